/*
 * Runs timed listener callbacks and recycles GameEventInfo records through a stack. Callers take a
 * record from getBufferedGameEventInfo, fill it, and pass it to addEvent. An event with no delay
 * fires onAdd, onTick and onRemove at once; otherwise it stays in eventsInfos until tick, a
 * removal method or clearEventsList returns it to the buffer. Nothing is synchronized, and
 * callbacks run on the calling thread.
 */
package com.zenneTia.utils.events;

import java.util.ArrayList;
import java.util.Stack;

public final class GameEventManager {
	
	private ArrayList<GameEventInfo> eventsInfos;
	
	private Stack<GameEventInfo> bufferedEventsInfo;
	
	public GameEventManager()
	{
		eventsInfos = new ArrayList<GameEventInfo>(20);
		bufferedEventsInfo = new Stack<GameEventInfo>();
		// Pre-fills twenty records; getBufferedGameEventInfo allocates new ones once the stack
		// runs out.
		for(int i = 0; i < 20; i++)
		{
			bufferedEventsInfo.push(new GameEventInfo());
		}
	}
	
	
	
	public final GameEventInfo getBufferedGameEventInfo()
	{
		return bufferedEventsInfo.isEmpty() ? new GameEventInfo() : bufferedEventsInfo.pop();
	}
	
	public void free()
	{

		// The buffer is emptied first, so afterwards it holds only the records that were active.
		bufferedEventsInfo.clear();
		clearEventsList();
	}
	
	
	public void clearEventsList()
	{
		GameEventInfo ei;
		while(!eventsInfos.isEmpty())
		{
			// Unlike the other removal paths, this calls no onRemove.
			ei = eventsInfos.remove(0);
			ei.reset();
			bufferedEventsInfo.push(ei);
		}
	}
	
	public void removeAllEventsByListener(GameEventListener listener)
	{
		{
			if(listener != null && !eventsInfos.isEmpty())
			{
				GameEventInfo tmp;
				int i = eventsInfos.size();
				// Walks backward so remove(i) does not shift entries still to be visited; the
				// record's listener field stays set.
				while(--i >= 0)
				{		
					tmp = eventsInfos.get(i);
					if(tmp.listener == listener)
					{
						tmp.listener.onRemove(tmp);
						tmp.isProcessed = false;
						tmp.eventID = -1;
						tmp.eventObject = null;
						bufferedEventsInfo.push(tmp);
						eventsInfos.remove(i);
					}
				}
			}
		}
	}
	
	
	public GameEventInfo removeEventObjByEventIDAndListener(GameEventListener listener,int eventID)
	{
		{
			
			GameEventInfo tmp;
			GameEventInfo info = null;
			if(listener != null && !eventsInfos.isEmpty())
			{
				int i = eventsInfos.size();
				while(--i >= 0)
				{		
					tmp = eventsInfos.get(i);
					// Stops at the latest-added match; the returned record is already back in the
					// buffer with eventID -1.
					if(tmp.listener == listener && tmp.eventID == eventID)
					{
						tmp.listener.onRemove(tmp);
						tmp.isProcessed = false;
						tmp.eventID = -1;
						tmp.eventObject = null;
						bufferedEventsInfo.push(tmp);
						info = eventsInfos.remove(i);
						break;
					}
				}
			}		
			return info;
		}
	}
	
	public void addEvent(GameEventListener event,GameEventInfo eventInfo)
	{
		{
			if(event == null || eventInfo == null)
			{
				return;
			}
			
			eventInfo.isProcessed = true;
			event.onAdd(eventInfo);
			event.onTick(eventInfo);
			event.onRemove(eventInfo);
			// The record is buffered without being stored in eventsInfos and without its listener
			// field being set.
			bufferedEventsInfo.push(eventInfo);
			eventInfo.isProcessed = false;
		}
		
		
	}
	
	public void addEvent(GameEventListener event,GameEventInfo eventInfo,int tickDelay)
	{
		{
			if(event == null || eventInfo == null)
			{
				return;
			}
			if(tickDelay > 0)
			{
				
				eventInfo.activeDelay = 0;
				eventInfo.tickDelay = tickDelay;
				// tickCount starts at 0, so tick removes this event after its first full delay
				// without ever calling onTick.
				eventInfo.tickCount = 0;
				eventInfo.listener = event;		
				eventsInfos.add(eventInfo);
				eventInfo.isProcessed = true;
				event.onAdd(eventInfo);
			}
			else
			{
				
				eventInfo.isProcessed = true;
				event.onAdd(eventInfo);
				event.onTick(eventInfo);
				event.onRemove(eventInfo);
				eventInfo.isProcessed = false;
				bufferedEventsInfo.push(eventInfo);
			}
		}
		
	}
	
	
	public void addEvent(GameEventListener event,GameEventInfo eventInfo,int tickDelay,int tickCount)
	{
		{
			if(event == null || eventInfo == null)
			{
				return;
			}
			// With tickDelay 0 and tickCount above 0, the event is still stored, and the next tick
			// removes it through the zero-delay branch without onTick.
			if(tickDelay > 0 || tickCount > 0)
			{				
				eventInfo.activeDelay = 0;
				eventInfo.tickDelay = tickDelay;
				eventInfo.tickCount = tickCount;
				eventInfo.listener = event;		
				eventsInfos.add(eventInfo);
				eventInfo.isProcessed = true;
				event.onAdd(eventInfo);
			}
			else
			{
				
				eventInfo.isProcessed = true;
				event.onAdd(eventInfo);
				event.onTick(eventInfo);
				event.onRemove(eventInfo);
				eventInfo.isProcessed = false;
				bufferedEventsInfo.push(eventInfo);
			}
		}
	}
	
	
	
	
	public void tick(int dt)
	{
		int i;		
		GameEventInfo eventInfo;
		
		i = eventsInfos.size();
		// Backward iteration keeps remove(i) from skipping the entries not yet visited.
		while(--i >= 0)
		{		
			eventInfo = eventsInfos.get(i);
			if(eventInfo.tickDelay == 0)
			{
				eventInfo.listener.onRemove(eventInfo);
				eventInfo.isProcessed = false;
				eventInfo.eventID = -1;
				eventInfo.eventObject = null;
				bufferedEventsInfo.push(eventInfo);
				eventsInfos.remove(i);
			}
			else
			{
				eventInfo.activeDelay += dt;
				// Several ticks can fire in one call: with tickDelay 10, tickCount 2 and dt 25,
				// onTick runs twice, leaving activeDelay 5 and tickCount 0; a later dt of 5
				// reaches 10 and removes the event.
				while(eventInfo.activeDelay >= eventInfo.tickDelay)
				{
					eventInfo.activeDelay -= eventInfo.tickDelay;
					if(eventInfo.tickCount <= 0)
					{
						eventInfo.listener.onRemove(eventInfo);	
						eventInfo.eventID = -1;
						eventInfo.eventObject = null;
						bufferedEventsInfo.push(eventInfo);
						eventInfo.isProcessed = false;
						eventsInfos.remove(i);
						break;
					}
					else
					{
						eventInfo.listener.onTick(eventInfo);
						eventInfo.tickCount--;
					}
				}
			}
		}
	}
	

}
