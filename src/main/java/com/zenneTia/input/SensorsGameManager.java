/*
 * Registers itself with the Android SensorManager for every sensor on the device and forwards each
 * reading to the application's InputManager, which queues it for listeners. It keeps flags for
 * which of the accelerometer, magnetic and orientation sensors registered. rotateGLViewBySensor
 * applies the static rotation matrix or angles to an OpenGL view, but only while both are
 * non-null; stopListening clears them.
 */
package com.zenneTia.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zenneTia.appframe.AppManager;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class SensorsGameManager implements SensorEventListener
{	
	/**
	 * These match SensorManager's SENSOR_DELAY_FASTEST, GAME, UI and NORMAL values and are passed
	 * straight to registerListener.
	 */
	public static final int DELAY_FASTEST = 0;
	public static final int DELAY_GAME = 1;
	public static final int DELAY_UI = 2;
	public static final int DELAY_NORMAL = 3;

	private SensorManager mSensorManager;
	private List<Sensor> mSensors;
	private boolean someSensorSupported;
	private boolean accelerometerRunning;
	private boolean orientationRunning;
	private boolean magneticRunning;
	
	public static boolean landscape = false;
	/**
	 * Picks the rotation path: 1 to 4 multiply by the rotation matrix, any other value, including
	 * the default 13, rotates by the angles.
	 */
	public static int MODUS = 13;
	
	public static float[] activeRotationMatrix;
	public static float[] activeSensorAngles;
	
	public static final boolean TRY_TRANSPOSED_VERSION = true;
	
	/**
	 * Returns 1 when the constructor exited early without a sensor manager.
	 */
	public float getGravityEarth()
	{
		return (mSensorManager == null ? 1 : SensorManager.GRAVITY_EARTH); //9.80665 m/s^2
	}
	
	/**
	 * Without an activity this returns early, leaving mSensorManager and mSensors null and
	 * someSensorSupported false, so startListening and stopListening then do nothing.
	 */
	public SensorsGameManager()
	{
		if(AppManager.getIns().mActivity == null) return;
		landscape = AppManager.getIns().isLandscapeMode();
		
		accelerometerRunning = false;
		orientationRunning = false;
		magneticRunning = false;

		//enumerate all available sensors on device
		mSensorManager = (SensorManager) AppManager.getIns().mActivity.getSystemService(Context.SENSOR_SERVICE);
		mSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
		someSensorSupported = (mSensors != null && !mSensors.isEmpty());
	}

	public boolean isAnySensorSupported()
	{
		return someSensorSupported;
	}

	public boolean isAnySensorListening()
	{
		return (accelerometerRunning || orientationRunning || magneticRunning);
	}
	
	public boolean isAccelerometerListening()
	{
		return accelerometerRunning;
	}
	
	public boolean isOrientationListening()
	{
		return orientationRunning;
	}
	
	public boolean isMagneticListening()
	{
		return magneticRunning;
	}
	
	/*
	 * Stop listening sensors
	 */
	public void stopListening()
	{
		if(someSensorSupported)
		{
	        // clean up the sensor listener (for these sensors to be disabled)
	        if(!mSensors.isEmpty())
	        {
	        	try
	    		{
	            	// This removes every registration of this listener. mSensors is kept, so a later
	            	// startListening on this instance registers them again.
	            	mSensorManager.unregisterListener(this);
	    		} catch(Exception e){}
	        }
	
			accelerometerRunning = false;
			orientationRunning = false;
			magneticRunning = false;
			
			activeRotationMatrix = null;
			activeSensorAngles = null;
		}
	}
	
	/*
	 * Start listening sensors
	 */
	public void startListening(int delay)
	{
		// The flags are reset first so they reflect only the registrations that succeed in this
		// call.
		accelerometerRunning = false;
		orientationRunning = false;
		magneticRunning  = false;
		
		if(mSensors != null && !mSensors.isEmpty())
		{
    		for(int i = 0; i < mSensors.size(); i++)
    		{
    			Sensor mSensor = mSensors.get(i);
    			int sensorType = mSensor.getType();
    			// Every listed sensor is registered, but only the three types below set a flag.
    			boolean runOk = mSensorManager.registerListener(this, mSensor, delay);			
    			if(runOk)
    			{
	    			switch(sensorType)
	    			{
	    				case Sensor.TYPE_ACCELEROMETER:
	    					accelerometerRunning = true;
	    					break;
	    				case Sensor.TYPE_MAGNETIC_FIELD:
	    					magneticRunning = true;
	    					break;
	    				case Sensor.TYPE_ORIENTATION:
	    					orientationRunning = true;
	    					break;
	    			}
    			}
    		}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// The enable flag is checked here and again inside handleSensorEvent, which also drops the
		// reading when the queue has no room.
		if(InputManager.isProcessSensorEventsEnabled() && AppManager.getIns().mInputManager != null)
		{
			AppManager.getIns().mInputManager.handleSensorEvent(event);
		}
	}

	public static final void rotateGLViewBySensor(GL10 gl)
	{
		if(activeRotationMatrix == null || activeSensorAngles == null) return;

		// With OpenGL the last rotation issued is applied first to vertices, so on the angle path
		// the rotation by angle 0 about Z affects vertices first.
		if(MODUS == 1 || MODUS == 2 || MODUS == 3 || MODUS == 4)
		{
			// The remap maps device axes for landscape by using Y as the new X and minus X as the
			// new Y.
			if(SensorsGameManager.landscape)
			{
				// swap the axes of the rotation matrix for landscape orientation
				float remapedRotationMatrix[] = new float[16];
				SensorManager.remapCoordinateSystem(activeRotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remapedRotationMatrix);
				gl.glMultMatrixf(remapedRotationMatrix, 0);
			}
			else
			{
				gl.glMultMatrixf(activeRotationMatrix, 0);
			}
		} else
		{
			// rotate by the sensor angles
			gl.glRotatef(activeSensorAngles[2], 0, 1, 0);
			gl.glRotatef(activeSensorAngles[1], 1, 0, 0);
			gl.glRotatef(activeSensorAngles[0], 0, 0, 1);
		}
	}
}
