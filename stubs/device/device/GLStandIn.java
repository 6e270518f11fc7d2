// Stand-in for the phone's OpenGL ES 1.1 driver (javax.microedition.khronos.opengles.GL11, and so
// GL10): it draws nothing. It hands out fresh texture and buffer ids, answers a version, a renderer
// and extensions without vertex_buffer_object (so the engine keeps to client arrays), and a maximum
// texture size of 1024; every other call does nothing and answers 0, false or null.
package device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GLStandIn {
	private GLStandIn() {
	}

	public static GL11 create() {
		final AtomicInteger lastId = new AtomicInteger();
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "glGenTextures":
			case "glGenBuffers":
				int n = (Integer) args[0];
				for (int i = 0; i < n; i++) {
					if (args[1] instanceof int[])
						((int[]) args[1])[(Integer) args[2] + i] = lastId.incrementAndGet();
					else
						((IntBuffer) args[1]).put(lastId.incrementAndGet());
				}
				return null;
			case "glGetString":
				switch ((Integer) args[0]) {
				case GL10.GL_VERSION:
					return "OpenGL ES-CM 1.1";
				case GL10.GL_RENDERER:
					return "Device stand-in";
				case GL10.GL_VENDOR:
					return "Device stand-in";
				case GL10.GL_EXTENSIONS:
					return "GL_OES_byte_coordinates GL_OES_fixed_point GL_OES_single_precision GL_OES_read_format";
				}
				return null;
			case "glGetIntegerv":
				if ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) {
					if (args[1] instanceof int[])
						((int[]) args[1])[(Integer) args[2]] = 1024;
					else
						((IntBuffer) args[1]).put(0, 1024);
				}
				return null;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return "GLStandIn";
			}
			Class<?> type = method.getReturnType();
			if (type == boolean.class)
				return false;
			if (type == int.class)
				return 0;
			if (type == float.class)
				return 0f;
			return null;
		});
	}
}
