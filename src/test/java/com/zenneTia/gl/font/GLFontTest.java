package com.zenneTia.gl.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.Snake3DRevengeFull;
import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.GLStandIn;

/**
 * The main font is cut from its glyph grid (assets main_white), a word is as wide as its glyphs,
 * and a character finds its glyph.
 */
@RunWith(RobolectricTestRunner.class)
public class GLFontTest {

	@Test
	public void wordIsAsWideAsItsGlyphs() throws Exception {
		AppManager.getIns().setActivity(Robolectric.buildActivity(Snake3DRevengeFull.class).get());
		GLWndManager.getInstance().wrap(GLStandIn.create());

		GLFontManager.loadFontMainWhite();
		GLFont font = GLFontManager.getCachedFontFromCacheID(0);

		float i = font.getStringWidth("i");
		float w = font.getStringWidth("W");
		assertTrue("i " + i + ", W " + w, i > 2 && i < w && w < GLFontManager.FONT_MAIN_W);
		assertEquals(i + w + i, font.getStringWidth("iWi"), 0f);

		// A character's glyph is its index in the charset; one the font lacks is -1.
		int[] ids = font.convertStringToGLString("W\u2603", null).mCharIndices;
		assertEquals(new String(font.getCharSet()).indexOf('W'), ids[0]);
		assertEquals(-1, ids[1]);
	}
}
