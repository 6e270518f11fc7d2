/*
 * Fills a 512x512 atlas with two half-height images, removes one and refits a third into the freed
 * half.
 */
package com.zenneTia.gl.texture.packer;

import static org.junit.Assert.assertEquals;

import com.zenneTia.gl.texture.GLTexInfoRect;

import org.junit.Test;

/** The atlas packer that swapped achievement icons go through. */
public class GLTexPackerTreeRectTest {

	@Test
	public void removingAnImageFreesItsPlaceAndKeepsTheOthers() {
		// One 512x512 area at the origin.
		GLTexPackerTreeRect packer = new GLTexPackerTreeRect(0, 0, 512, 512);
		GLTexInfoRect a = new GLTexInfoRect(0, 0, 512, 256);
		GLTexInfoRect b = new GLTexInfoRect(0, 0, 512, 256);
		assertEquals(GLTexPackerBase.INSERT_TEXTURE_OK, packer.insertImage(a));
		assertEquals(GLTexPackerBase.INSERT_TEXTURE_OK, packer.insertImage(b));
		// a took the top half at y 0, so b went below it at y 256.
		assertEquals(256, b.mY);

		packer.removeImage(a);
		GLTexInfoRect c = new GLTexInfoRect(0, 0, 512, 256);
		assertEquals(GLTexPackerBase.INSERT_TEXTURE_OK, packer.insertImage(c));
		// c reuses the place a freed.
		assertEquals(0, c.mY);
		// b still holds the other half
		assertEquals(GLTexPackerBase.INSERT_TEXTURE_FAILED_TO_BIG, packer.insertImage(new GLTexInfoRect(0, 0, 512, 256)));
	}
}
