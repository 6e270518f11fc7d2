/*
 * Keeps the game clock in static fields. tick receives each frame's delta in milliseconds, adds it
 * to a whole-millisecond total, and advances the elapsed and survival second counters. It also
 * raises a flag that isTimerTickedOneSec consumes. A maximum set by setTimeCounterMaxInSecound
 * turns the elapsed count into a time-left countdown. The formatters split a second count into
 * hours, minutes and seconds, either as text built in shared buffers or as digit arrays handed to
 * GLFont.convertTimeToGLString, and the no-argument variants only rebuild when the count changes.
 */
package com.fensatec.game;

import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontString;

public final class GameTimer
{
	/**
	 * Set to 0.005 by the constructor and replaced by every tick.
	 */
	public static float currentDeltaTime;
	//--- Timer in second ----	
	public static boolean timerSecTick;
	/**
	 * Sum of tick deltas in milliseconds. Fractions of a millisecond are carried between ticks.
	 */
	public static long gamePlayMsTimer; //---- a timer in milisecounds
	/**
	 * Holds what tick has not yet moved into gamePlayMsTimer; for non-negative deltas it stays
	 * below one after each tick.
	 */
	private static float gamePlayMsFraction;
	/**
	 * Whole seconds since reset, with one added on each tick that crosses the 1000 ms mark.
	 */
	public static int gameTimeCounter;
	/**
	 * Countdown length in seconds; reset keeps it, so only setTimeCounterMaxInSecound changes it.
	 */
	public static int gameTimeCounterMAXInSec;
		
	public static int timeCounterSurvival;
	/**
	 * Milliseconds gathered toward the next second; tick subtracts 1000 instead of zeroing it, so
	 * any overshoot carries over.
	 */
	private static float oneSecoundCounter;
	
	/**
	 * The count that gameTimeLeftFormated was last built from, shared by getFormatedTime and
	 * getFormatedTimeLeftStoryMode; reset sets it to -1 to force a rebuild.
	 */
	private static int prevTimeSecounds;
	private static String prevTimeSecoundsFormated;
	/**
	 * Scratch buffer for the two formatters that take explicit counts; it is emptied before each
	 * use, so its starting text is never returned.
	 */
	private static StringBuffer tmpTimeFormated = new StringBuffer().append("00:00");
	private static StringBuffer gameTimeLeftFormated = new StringBuffer().append("00:00");
	
	/**
	 * Cached result of the two cached GL formatters, keyed by mGLTimeListTime.
	 */
	private static GLFontString mGLTimeText;
	/**
	 * Result of the uncached GL formatters, passed back to convertTimeToGLString on their next
	 * call.
	 */
	private static GLFontString mGLTimeTextOut;
	private static int mGLTimeListTime;
	private static int[] mSeconds = new int[2];
	private static int[] mMinuts = new int[2];
	
	private final static class SingletonHolder {
        private final static GameTimer INSTANCE = new GameTimer();
    }
	
	/**
	 * Runs once, when the first getIns call loads the holder class.
	 */
	private GameTimer() {
		mGLTimeListTime = 0;
		currentDeltaTime = 0.005f;
		reset();
	}
    public final static GameTimer getIns() {
    	return SingletonHolder.INSTANCE;
    }
    
    /**
     * Zeroes the counters and the millisecond total but keeps the maximum and the GL cache key.
     */
    public static void reset()
    {
    	timerSecTick = false;
    	timeCounterSurvival = 0;
    	gameTimeCounter = 0;
    	oneSecoundCounter = 0.0f;
    	gamePlayMsTimer = 0;
    	gamePlayMsFraction = 0.0f;
    	prevTimeSecounds = -1;
    }
    
    public final static void setTimeCounterMaxInSecound( int timeSecoundCounterMax)
    {
    	gameTimeCounterMAXInSec = timeSecoundCounterMax;
    	// Counting restarts from zero against the new maximum.
    	reset();
    }
    
    public static int getTimeSec(){ return gameTimeCounter; }
    public static int getSurvivalTimeSec(){ return timeCounterSurvival; }
    /**
     * Goes negative once the elapsed count passes the maximum.
     */
    public static int getTimeLeftInSecounds(){ return gameTimeCounterMAXInSec - gameTimeCounter; }
    public static int getTimeMAXInSecounds(){ return gameTimeCounterMAXInSec; }
    
  //GL font based timer formater   
    public static GLFontString getFormatedTimeGLFontString(GLFont font)
    {
    	// The cache key is only the number and is shared with
    	// getFormatedTimeLeftStoryModeGLFontString, so an elapsed count equal to that method's
    	// last time-left value reuses its text.
    	if(mGLTimeText == null || mGLTimeListTime != gameTimeCounter) //--- only reformat if needed
    	{
    		mGLTimeListTime = gameTimeCounter;
    		
    	    // Example: 754 s gives 0 hours, 12 minutes and 34 seconds, so mMinuts becomes {2, 1}
    	    // and mSeconds becomes {4, 3}.
    	    int hours = gameTimeCounter / 3600;
    	    int minuts = (gameTimeCounter / 60) - (hours * 60);
    	    int secounds = gameTimeCounter - ((hours * 3600) + (minuts * 60));
    	    
    	    if (minuts < 10) 
    	    {
    	      // Integer division truncates toward zero, so a negative count gives negative minutes
    	      // or seconds, and these are shown as 0.
    	      if (minuts < 0)
    	        minuts = 0;
    	      
    	      mMinuts[0] = minuts;
    	      mMinuts[1] = 0;
    	    }
    	    else 
    	    {
    	    	mMinuts[0] = minuts % 10;
     	    	mMinuts[1] = minuts / 10;
    	    }
    	    if (secounds < 10) 
    	    {
    	      if (secounds < 0)
    	        secounds = 0;
    	      
    	      mSeconds[0] = secounds;
    	      mSeconds[1] = 0;
    	    }
    	    else 
    	    {
    	      mSeconds[0] = secounds % 10;
    	      mSeconds[1] = secounds / 10;
    	    }
    	    
  	      // The previous string goes back in with the digit arrays; hours pass through as a plain
  	      // count.
  	      mGLTimeText = font.convertTimeToGLString(hours, mMinuts, mSeconds, mGLTimeText);
    	}
    	return mGLTimeText;
    }
    
    public static GLFontString getFormatedTimeLeftStoryModeGLFontString(GLFont font)
    {
     	// Not clamped, so once the maximum is passed the guards below show zero minutes and
     	// seconds.
     	int time = gameTimeCounterMAXInSec - gameTimeCounter;
    	if(mGLTimeText == null || mGLTimeListTime != time) //--- only reformat if needed
    	{
    		mGLTimeListTime = time;
    		
    	    int hours = time / 3600;
    	    int minuts = (time / 60) - (hours * 60);
    	    int secounds = time - ((hours * 3600) + (minuts * 60));
    	    
    	    if (minuts < 10) 
    	    {
    	      if (minuts < 0)
    	        minuts = 0;
    	      
    	      mMinuts[0] = minuts;
    	      mMinuts[1] = 0;
    	    }
    	    else 
    	    {
    	    	mMinuts[0] = minuts % 10;
     	    	mMinuts[1] = minuts / 10;
    	    }
    	    if (secounds < 10) 
    	    {
    	      if (secounds < 0)
    	        secounds = 0;
    	      
    	      mSeconds[0] = secounds;
    	      mSeconds[1] = 0;
    	    }
    	    else 
    	    {
    	      mSeconds[0] = secounds % 10;
    	      mSeconds[1] = secounds / 10;
    	    }
  	      mGLTimeText = font.convertTimeToGLString(hours, mMinuts, mSeconds, mGLTimeText);
    	}
    	
    	return mGLTimeText;
    }
    
    /**
     * Formats any count without caching and leaves the elapsed-time cache alone, but still
     * overwrites the shared digit arrays.
     */
    public static GLFontString getFormatedTimeGLFontString(GLFont font, int timeCnt)
    {
	    int hours = timeCnt / 3600;
	    int minuts = (timeCnt / 60) - (hours * 60);
	    int secounds = timeCnt - ((hours * 3600) + (minuts * 60));
	    
	    if (minuts < 10) 
	    {
	      if (minuts < 0)
	        minuts = 0;
	      
	      mMinuts[0] = minuts;
	      mMinuts[1] = 0;
	    }
	    else 
	    {
	    	mMinuts[0] = minuts % 10;
 	    	mMinuts[1] = minuts / 10;
	    }
	    if (secounds < 10) 
	    {
	      if (secounds < 0)
	        secounds = 0;
	      
	      mSeconds[0] = secounds;
	      mSeconds[1] = 0;
	    }
	    else 
	    {
	      mSeconds[0] = secounds % 10;
	      mSeconds[1] = secounds / 10;
	    }
	    
	      mGLTimeTextOut = font.convertTimeToGLString(hours, mMinuts, mSeconds, mGLTimeTextOut);
	
	    return mGLTimeTextOut;
    }
    
    //time left into the time cnt
    public static GLFontString getFormatedTimeLeftStoryModeGLFontString(GLFont font, int timeCnt, int timeMax)
    {
    	// Clamped at zero, so a count past the maximum formats as zero hours, minutes and seconds.
    	int time =  ( timeMax - timeCnt);
    	if(time < 0)
    		time = 0;
    	    
	    int hours = time / 3600;
	    int minuts = (time / 60) - (hours * 60);
	    int secounds = time - ((hours * 3600) + (minuts * 60));
	    
	    if (minuts < 10) 
	    {
	      if (minuts < 0)
	        minuts = 0;
	      
	      mMinuts[0] = minuts;
	      mMinuts[1] = 0;
	    }
	    else 
	    {
	    	mMinuts[0] = minuts % 10;
 	    	mMinuts[1] = minuts / 10;
	    }
	    if (secounds < 10) 
	    {
	      if (secounds < 0)
	        secounds = 0;
	      
	      mSeconds[0] = secounds;
	      mSeconds[1] = 0;
	    }
	    else 
	    {
	      mSeconds[0] = secounds % 10;
	      mSeconds[1] = secounds / 10;
	    }
	      mGLTimeTextOut = font.convertTimeToGLString(hours, mMinuts, mSeconds, mGLTimeTextOut);
	     
	    return mGLTimeTextOut;
    }
    
    /**
     * The text is two-digit minutes and two-digit seconds, with the hour count added after a third
     * colon when it is nonzero: 3725 s gives "02:05:1".
     */
    public static String getFormatedTime(){
    	
        int time = gameTimeCounter;
        
        // Shares its cache with getFormatedTimeLeftStoryMode, so if that method last built the
        // same number, its text is returned unchanged.
        if (prevTimeSecounds != time)
        {
          int hours = time / 3600;
          int minuts = (time / 60) - (hours * 60);
          int secounds = time - ((hours * 3600) + (minuts * 60));
          
          gameTimeLeftFormated.delete(0, gameTimeLeftFormated.length());
          if (minuts < 10) 
          {
            if (minuts < 0)
              minuts = 0;
            
            gameTimeLeftFormated.append("0" + minuts);
          }
          else 
          {
        	  gameTimeLeftFormated.append(""+minuts);
          }
          
          gameTimeLeftFormated.append(':');
          
          if (secounds < 10) 
          {
            if (secounds < 0)
              secounds = 0;
            
            gameTimeLeftFormated.append("0" + secounds);
          }
          else 
          {
        	  gameTimeLeftFormated.append(""+secounds);
          }
          
          if (hours > 0)
          {
            gameTimeLeftFormated.append(':');
            // Both branches append the hour count without padding.
            if (hours < 10)
            	gameTimeLeftFormated.append(hours);
            else
            	gameTimeLeftFormated.append(""+hours);
          }
          prevTimeSecounds = time;
        }
       
        // A new String copy is returned, so callers can keep it after the buffer is rebuilt.
        prevTimeSecoundsFormated = gameTimeLeftFormated.toString();
        
        return prevTimeSecoundsFormated;
      }
      
      public static String getFormatedTimeLeftStoryMode(){
   		
          // Not clamped here, but a negative count still formats as "00:00": the guards clamp
          // minutes and seconds to 0, and the hour suffix needs hours above 0.
          int time = gameTimeCounterMAXInSec - gameTimeCounter;
          
          if (prevTimeSecounds != time)
          {
            int hours = time / 3600;
            int minuts = (time / 60) - (hours * 60);
            int secounds = time - ((hours * 3600) + (minuts * 60));
            
            gameTimeLeftFormated.delete(0, gameTimeLeftFormated.length());
            if (minuts < 10) 
            {
              if (minuts < 0)
                minuts = 0;
              
              gameTimeLeftFormated.append("0" + minuts);
            }
            else 
            {
            	gameTimeLeftFormated.append(""+minuts);
            }
            
            gameTimeLeftFormated.append(':');
            
            if (secounds < 10) 
            {
              if (secounds < 0)
                secounds = 0;
              
              gameTimeLeftFormated.append("0" + secounds);
            }
            else 
            {
            	gameTimeLeftFormated.append(""+secounds);
            }
            
            if (hours > 0)
            {
              gameTimeLeftFormated.append(':');
              if (hours < 10)
            	  gameTimeLeftFormated.append(hours);
              else
            	  gameTimeLeftFormated.append(""+hours);
            }
            prevTimeSecounds = time;
          }
         
          prevTimeSecoundsFormated = gameTimeLeftFormated.toString();
          
          return prevTimeSecoundsFormated;
        }
      
      public static String getFormatedTime(int timeCnt) {
    		
          int time = timeCnt;
          
            int hours = time / 3600;
            int minuts = (time / 60) - (hours * 60);
            int secounds = time - ((hours * 3600) + (minuts * 60));
            
            // Rebuilt on every call with no cache; the returned String stays valid after the
            // buffer is reused.
            tmpTimeFormated.setLength(0);
            if (minuts < 10) 
            {
              if (minuts < 0)
                minuts = 0;
              
              tmpTimeFormated.append("0" + minuts);
            }
            else 
            {
            	tmpTimeFormated.append(""+minuts);
            }
            
            tmpTimeFormated.append(':');
            
            if (secounds < 10) 
            {
              if (secounds < 0)
                secounds = 0;
              
              tmpTimeFormated.append("0" + secounds);
            }
            else 
            {
            	tmpTimeFormated.append(""+secounds);
            }
            
            if (hours > 0)
            {
              tmpTimeFormated.append(':');
              if (hours < 10)
            	  tmpTimeFormated.append(hours);
              else
            	  tmpTimeFormated.append(""+hours);
            }
          
          return tmpTimeFormated.toString();
        }
      public static String getFormatedTimeLeftStoryMode(int timeCnt, int timeMax) {
      		
            // Clamped at zero, so an overrun reads "00:00".
            int time = timeMax - timeCnt;
            if(time < 0)
            	time = 0;
              int hours = time / 3600;
              int minuts = (time / 60) - (hours * 60);
              int secounds = time - ((hours * 3600) + (minuts * 60));
              
              tmpTimeFormated.setLength(0);
              if (minuts < 10) 
              {
                if (minuts < 0)
                  minuts = 0;
                
                tmpTimeFormated.append("0" + minuts);
              }
              else 
              {
              	tmpTimeFormated.append(""+minuts);
              }
              
              tmpTimeFormated.append(':');
              
              if (secounds < 10) 
              {
                if (secounds < 0)
                  secounds = 0;
                
                tmpTimeFormated.append("0" + secounds);
              }
              else 
              {
              	tmpTimeFormated.append(""+secounds);
              }
              
              if (hours > 0)
              {
                tmpTimeFormated.append(':');
                if (hours < 10)
                	tmpTimeFormated.append(hours);
                else
                	tmpTimeFormated.append(""+hours);
              }
            
            return tmpTimeFormated.toString();
          }
    
    /**
     * Clears the flag as it reports it, so only the first caller after a counted second sees true;
     * several seconds between calls collapse into one true.
     */
    public final static boolean isTimerTickedOneSec()
    {
    	boolean state = false;
    	if(timerSecTick)
    	{
    		timerSecTick = false;
    		state = true;
    	}
    	
    	return state;
    }
    
    public static void tick(float dt) 
	{
    	// dt is in milliseconds: a second is counted once 1000 of them build up.
    	currentDeltaTime = dt; //--- defines the current tic in the game
    	//----- one second counter ----
    	oneSecoundCounter += dt; 
    	// Example: two ticks of 16.7 add 16 and then 17 ms to gamePlayMsTimer, carrying 0.7 and
    	// then 0.4.
    	gamePlayMsFraction += dt;
    	long wholeMs = (long)gamePlayMsFraction;
    	gamePlayMsTimer += wholeMs;
    	gamePlayMsFraction -= wholeMs;
    	// The test is strictly greater, and each tick counts at most one second: a 2500 ms delta
    	// adds one second and leaves 1500, which counts another second on the next tick.
    	if(oneSecoundCounter > 1000.0f) //--- wait one second
    	{
    		timerSecTick = true;
    		gameTimeCounter++;
    		timeCounterSurvival++;
    		oneSecoundCounter -= 1000.0f;
    	}
	}

    
}
