package com.zenneTia.geometry.buffer;

import static org.junit.Assert.assertArrayEquals;

import com.zenneTia.gl.GLWndManager;

import org.junit.Test;

/**
 * Updates of a direct vertex buffer through the native copy.
 */
public class VertArrayTest {

	@Test
	public void updateWritesAtItsStartAndLeavesTheRest() {
		// As GLWndManager.getAPI() sets it on a device: above level 3 buffers are direct.
		GLWndManager.API_LEVEL = 35;
		VertArray va = new VertArray(VertArray.BUFF_VERTEX_3D, true, false);
		va.add(new float[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		va.flush();

		va.update(new float[] { 100, 101, 102 }, 6, 3);
		va.update(new float[] { 50, 51 }, 0, 2);
		float[] want = { 50, 51, 2, 3, 4, 5, 100, 101, 102, 9, 10, 11 };
		assertArrayEquals(want, va.getFloatArray(), 0);

		// The buffer alone takes this one.
		va.updateBuffOnly(new float[] { 7 }, 10, 1);
		want[10] = 7;
		float[] buffer = new float[12];
		va.mBuff.asFloatBuffer().get(buffer);
		assertArrayEquals(want, buffer, 0);
	}
}
