package com.zenneTia.math;

/**
 * <p>
 * A Custom class for working with Cylindrical3D coordinate system.
 * </p>
 */
public class Cylindrical3D {
	/** Radius of the circle. */
	float r;
	/** Angle between axis X positive and point. */
	float theta;
	/** Height coordinate. */
	float z;
}
