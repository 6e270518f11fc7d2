/*
 * Runs the texture environment stack against a recording GL10 proxy and checks the sequence of
 * modes that reaches glTexEnvf.
 */
package com.zenneTia.gl;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

/** The texture environment stack sets the GL mode when it changes, and a pop restores the mode beneath. */
public class GLEnvStateTest {

	@Test
	public void pushesSetEachNewModeAndPopsRestoreTheModesBeneath() {
		List<Float> modes = new ArrayList<>();
		// Records the third argument of every glTexEnvf call, the mode value, and ignores every
		// other call.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glTexEnvf"))
						modes.add((Float) args[2]);
					return null;
				});
		new GLEnvState();
		GLEnvState.clearAllEnvStates(gl);

		GLEnvState.pushStateModulate(gl);
		GLEnvState.pushStateReplace(gl);
		GLEnvState.pushState(gl, GLEnvState.ENV_STATE_MODULATE);
		GLEnvState.popState(gl);
		GLEnvState.popState(gl);
		GLEnvState.popState(gl);

		float modulate = GL10.GL_MODULATE, replace = GL10.GL_REPLACE;
		// The pushes set modulate, replace, modulate. The first two pops restore replace, then
		// modulate. The last pop, off the first push, records no call.
		assertEquals(Arrays.asList(modulate, replace, modulate, replace, modulate), modes);
	}
}
