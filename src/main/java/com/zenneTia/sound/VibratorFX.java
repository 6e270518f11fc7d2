/*
 * Wraps the system vibrator: initVibraServiceFromContext must run first to fetch the service and
 * enable vibration, vibrate works only while enabled, and free cancels any vibration and drops the
 * service.
 */
package com.zenneTia.sound;

import android.content.Context;
import android.os.Vibrator;

public class VibratorFX {
	private Vibrator vibrator;
	public boolean vibrationEnabled;
	
    public void initVibraServiceFromContext(Context c)
    {
    	vibrationEnabled = true;
        vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
       
    }
    
    public void setVibrationEnabled(boolean aVibrationEnable){
    	vibrationEnabled = aVibrationEnable;
    }
    
    public void vibrate(long milliseconds)
    {
    	if(vibrator != null && vibrationEnabled)
    	{
	        vibrator.vibrate(milliseconds);
    	}
    }
    
    public void stop()
    {
    	if(vibrator != null)
    	{
    		vibrator.cancel();
    	}
    }
    
    public void free()
    {
    	stop();
    	vibrationEnabled = false;
    	vibrator = null;
    } 
    
}
