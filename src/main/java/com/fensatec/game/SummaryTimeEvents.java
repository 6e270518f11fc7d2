/*
 * Plays timed events one at a time. The inherited eventID and timeMs describe the current event, a
 * GLTimerInterp runs its time, and further SummaryEvent entries wait in a first-in first-out list.
 * setBeginEventState starts the current event, addEventState queues more, and show lets update and
 * moveToNext act. When the timer finishes, update reports the removal and then loads the next
 * queued event, or hides if none is queued. Both callbacks receive this object, so listeners read
 * the current event from it.
 */
package com.fensatec.game;

import com.zenneTia.utils.GLTimerInterp;

import java.util.ArrayList;

public class SummaryTimeEvents extends SummaryEvent{
	
	public boolean visible;
	
	/**
	 * Pending events, head first; the current event is never in this list.
	 */
	private ArrayList<SummaryEvent> events;
	private GLTimerInterp timer ;
	
	
	public interface ISummaryEventCallback
	{
		public void onSummaryCallbackEvent(float percent, SummaryEvent event);
		public void onSummaryCallbackEventRemove(SummaryEvent event);
	}
	 
	private ISummaryEventCallback summaryCallback;
	
	
	public SummaryTimeEvents()
	{
		 events = new ArrayList<SummaryEvent>();
		 timer = new GLTimerInterp();
	}
	
	public void setCallback(ISummaryEventCallback asummaryCallback)
	{
		summaryCallback = asummaryCallback;
	}
	
	public float getTimerInterpValue()
	{
		return timer.getInterpValue();
	}
	
	
	public void free()
	{
		if(events != null)
		{
			events.clear();
			// Once the list and timer are null, any later call that touches them throws
			// NullPointerException.
			events = null;
		}
		timer = null;
		
	}

	//---- use this function after clearing events
	public void setBeginEventState(int aeventID, int atimeMs)
	{
		// Changes neither the queue nor visibility, so show is still needed before update has any
		// effect.
		eventID = aeventID;
		timeMs = atimeMs;
		
		timer.restart();
		timer.setTimeMS(atimeMs);
		
		// Reports the starting interpolation value at once, before any update.
		if(summaryCallback != null)
			summaryCallback.onSummaryCallbackEvent(getTimerInterpValue(), this);
	}
	
	//---- queues an event to be shown after the current one ------
	public void addEventState(int aeventID, int atimeMs)
	{
		SummaryEvent obj = new SummaryEvent();
		obj.eventID = aeventID;
		obj.timeMs = atimeMs;
		
		events.add(obj);
		
	}
	
	//---- moves to the next event -
	public void moveToNext()
	{
		if(visible)
		{
			// With nothing queued, a skip only hides once the current timer has finished, so the
			// last event still runs its full time.
			if(events.isEmpty())
			{
				if(timer.isFinished())
				{
					//----- remove completed event here-----
					if(summaryCallback != null)
						summaryCallback.onSummaryCallbackEventRemove(this);
					
					hide();
				}
			}
			else
			{
				//----- remove completed event here-----
				if(summaryCallback != null)
					summaryCallback.onSummaryCallbackEventRemove(this);
				
				// Unlike update, this sends no progress callback for the new event until the next
				// update.
				SummaryEvent event = events.get( 0);
				// eventID and timeMs are copied from the queued event.
				eventID = event.eventID;
				timeMs = event.timeMs;
				
				timer.restart();
				timer.setTimeMS( event.timeMs );
			
				events.remove(0);
				
			}
		}
		
	}
	
	
	//---- advances the current event timer and switches to the next event when it is finished --
	public void update(long dt)
	{
		if(visible)
		{
			if(events.isEmpty())
			{
				// The finish is seen one update after the timer runs out, so the last event hides
				// on the call after its final progress report.
				if(timer.isFinished())
				{
					//----- remove completed event here-----
					if(summaryCallback != null)
						summaryCallback.onSummaryCallbackEventRemove(this);
					
					hide();
				}
				else
				{
					timer.update(dt);
					if(summaryCallback != null)
						summaryCallback.onSummaryCallbackEvent(getTimerInterpValue(), this);
					
				}
			}
			else
			{
				timer.update(dt);
				if(summaryCallback != null)
					summaryCallback.onSummaryCallbackEvent(getTimerInterpValue(), this);
				
				// Progress is reported before the switch, so listeners see the finishing value and
				// then the removal of the same event.
				if(timer.isFinished())
				{
					//----- remove completed event here-----
					if(summaryCallback != null)
						summaryCallback.onSummaryCallbackEventRemove(this);
					
					SummaryEvent event = events.get( 0);
					eventID = event.eventID;
					timeMs = event.timeMs;
					
					timer.restart();
					timer.setTimeMS( event.timeMs );
				
					events.remove(0);
				}
			}
		}
	}
	
	public void show()
	{
		visible = true;
	}
	
	public void hide()
	{
		visible = false;
	}
	
	public void clearEvents()
	{
		// No removal callback is sent, and the current eventID and timeMs are left as they were.
		events.clear();
		timer.restart();
		visible = false;
	}
	
	public boolean isFadeFinished()
	{ 
		return  timer.isFinished();
	}
}
