package com.zenneTia.utils.events;

/**
 * Information for game event object. 
 */
public class GameEventInfo {
	
	/**
	 * -1 marks an info that holds no event.
	 */
	public int eventID;
	
	//time accumulated since the last tick.
	public int activeDelay;
	
	//how many more ticks will be called. When tickCount drops to zero the event is removed on its next tick.
	public int tickCount;
	
	//delay between ticks
	public int tickDelay;
	
	public Object eventObject;
	
	public GameEventListener listener;
	
	//whether the event info is currently being processed
	public boolean isProcessed;
	
	public GameEventInfo()
	{
		eventID = -1;
		eventObject = null;
		listener = null;
	}
	
	
	/**
	 * Clears identity only. Timing fields and isProcessed keep their values.
	 */
	public void reset()
	{
		eventID = -1;
		eventObject = null;
		listener = null;
	}
	
}
