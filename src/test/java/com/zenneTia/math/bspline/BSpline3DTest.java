package com.zenneTia.math.bspline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenneTia.math.Vec3D;

import org.junit.Test;

/**
 * Points along a curve from the native knot vector and blend function.
 */
public class BSpline3DTest {

	@Test
	public void curveOverPointsInARowRunsFromFirstToLastThroughTheMiddle() {
		BSpline3D spline = new BSpline3D();
		spline.setNumControlVerts(4);
		for (int i = 0; i <= 4; i++)
			spline.setControlVert(i, i, 1, 2);

		Vec3D[] out = new Vec3D[9];
		for (int i = 0; i < out.length; i++)
			out[i] = new Vec3D();
		spline.genOutputPoints(out, out.length, 0, out.length);

		assertEquals(0, out[0].x, 1e-5f);
		// The middle of the parameter range is, by symmetry, the middle vert.
		assertEquals(2, out[4].x, 1e-5f);
		assertEquals(4, out[8].x, 1e-5f);
		for (int i = 0; i < out.length; i++) {
			// The weights sum to 1 over the whole range, so the curve stays on the line.
			assertEquals(1, out[i].y, 1e-5f);
			assertEquals(2, out[i].z, 1e-5f);
			if (i > 0)
				assertTrue(out[i].x > out[i - 1].x);
		}

		assertEquals(2, spline.getOutputPointAtTime(spline.getEndTimeMS() / 2).x, 1e-5f);
	}
}
