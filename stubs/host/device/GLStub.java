/*
 * Each create() makes one proxy whose texture and buffer names share one counter from 1, unlike
 * GL's separate name spaces.
 */
package device;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Stand-in for the device's OpenGL ES 1.1 driver: draws nothing. It reports a hardware GL 1.1
 * with vertex buffer objects, hands out increasing texture and buffer names, reads matrices back
 * as identity, and answers every other call with nothing (0, false or null).
 */
public class GLStub {
	public static GL10 create() {
		int[] names = {0};
		return (GL10) Proxy.newProxyInstance(GLStub.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class, GL10Ext.class, GL11Ext.class},
				(proxy, m, args) -> call(proxy, m, args, names));
	}

	private static Object call(Object proxy, Method m, Object[] args, int[] names) {
		String name = m.getName();
		switch (name) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return "GLStub";
			case "glGetString":
				switch ((Integer) args[0]) {
					case GL10.GL_VERSION:
						return "OpenGL ES-CM 1.1";
					case GL10.GL_EXTENSIONS:
						return "GL_OES_vertex_buffer_object GL_OES_matrix_get";
					case GL10.GL_RENDERER:
						return "GL stand-in";
					default:
						return "stand-in";
				}
			case "glGenTextures":
			case "glGenBuffers":
				int n = (Integer) args[0];
				for (int i = 0; i < n; i++) {
					if (args[1] instanceof IntBuffer) {
						IntBuffer b = (IntBuffer) args[1];
						b.put(b.position() + i, ++names[0]);
					} else {
						((int[]) args[1])[(Integer) args[2] + i] = ++names[0];
					}
				}
				return null;
			case "glGetFloatv":
				for (int i = 0; i < 16; i++) {
					// Any pname reads identity (1 at 0, 5, 10, 15), unlike real GL, which returns
					// the queried state.
					float v = (i % 5 == 0) ? 1.0f : 0.0f;
					if (args[1] instanceof FloatBuffer) {
						FloatBuffer b = (FloatBuffer) args[1];
						if (b.position() + i < b.limit())
							b.put(b.position() + i, v);
					} else if ((Integer) args[2] + i < ((float[]) args[1]).length) {
						((float[]) args[1])[(Integer) args[2] + i] = v;
					}
				}
				return null;
		}
		Class<?> t = m.getReturnType();
		if (t == int.class)
			return 0;
		if (t == boolean.class)
			return false;
		return null;
	}
}
