/*
 * A plain holder of sensor readings and derived orientation data. InputManager keeps one shared
 * instance, which is filled from each sensor event and passed to listeners.
 */
package com.zenneTia.input;

public final class InputSensorInfo
{	
	public float accX;
	public float accY;
	public float accZ;

	public float accuracy;

	public int mCount;
	public int sensorType;
	public static final int SENSOR_TYPE_ACCELEROMETER = 1;
	public static final int SENSOR_TYPE_ORIENTATION = 2;
	public static final int SENSOR_TYPE_MAGNETIC_FIELD = 3;

	public long lastUpdate = 0;
	public long lastShake = 0;

	/**
	 * Multiplying radians by this factor, about 57.2958, gives degrees.
	 */
	public final static float rad2deg = (float)(180.0f / Math.PI);
	public double pitch;
	public double roll;
	public double azimuth;
	
	/**
	 * 16 floats hold a 4x4 matrix.
	 */
	public final int matrix_size = 16;
	public float[] rotationMatrix = new float[matrix_size];
	public float[] ourRotationMatrix = new float[matrix_size];
	public float[] accelGData = new float[3];
	public float[] bufferedAccelGData = new float[3];
	public float[] magnetData = new float[3];
	public float[] bufferedMagnetData = new float[3];
	public float[] orientationData = new float[3];
	public float[] resultingAngles = new float[3];
}
