/*
 * Plain holder pairing an event id with a time in milliseconds.
 */
package com.fensatec.game;

public class SummaryEvent {
	public int eventID;
	public float timeMs;
	
	
	public SummaryEvent()
	{
		
	}
	
	
}
