package com.zenneTia.gl.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.Snake3DRevengeFull;
import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main font is cut from its glyph grid (assets main_white), and a word is as wide as its
 * glyphs.
 */
@RunWith(RobolectricTestRunner.class)
public class GLFontTest {

	/** Stands in for the phone's GL: draws nothing, hands out fresh ids, answers the queries. */
	static GL11 gl() {
		AtomicInteger ids = new AtomicInteger();
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, (proxy, m, args) -> {
			switch (m.getName()) {
			case "glGenTextures":
			case "glGenBuffers":
				int[] out = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++)
					out[(Integer) args[2] + i] = ids.incrementAndGet();
				return null;
			case "glGetString":
				int name = (Integer) args[0];
				return name == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : name == GL10.GL_RENDERER ? "stand-in" : "GL_OES_draw_texture";
			case "glGetIntegerv":
				if ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE)
					((int[]) args[1])[(Integer) args[2]] = 1024;
				return null;
			}
			Class<?> r = m.getReturnType();
			return r == int.class ? 0 : r == boolean.class ? false : r == float.class ? 0f : null;
		});
	}

	@Test
	public void wordIsAsWideAsItsGlyphs() throws Exception {
		AppManager.getIns().setActivity(Robolectric.buildActivity(Snake3DRevengeFull.class).get());
		GLWndManager.getInstance().wrap(gl());

		GLFontManager.loadFontMainWhite();
		GLFont font = GLFontManager.getCachedFontFromCacheID(0);

		float i = font.getStringWidth("i");
		float w = font.getStringWidth("W");
		assertTrue("i " + i + ", W " + w, i > 2 && i < w && w < GLFontManager.FONT_MAIN_W);
		assertEquals(i + w + i, font.getStringWidth("iWi"), 0f);
	}
}
