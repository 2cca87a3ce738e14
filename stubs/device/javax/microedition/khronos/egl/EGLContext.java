/*
 * Device stand-in, test scope: a copy of the Android API's EGLContext. The real class's static
 * initialiser creates the native EGLImpl, and this machine has no GPU or EGL; here getEGL()
 * returns a stand-in EGL10 that offers one config, a context and a surface, and whose every call
 * succeeds. It comes ahead of android-all on the test class path.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

	private static final EGLDisplay DISPLAY = new EGLDisplay() {};
	private static final EGLConfig CONFIG = new EGLConfig() {};
	private static final EGLSurface SURFACE = new EGLSurface() {};
	private static final EGLContext CONTEXT = new EGLContext() {
		public GL getGL() {
			return null;
		}
	};

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, new InvocationHandler() {
				public Object invoke(Object egl, Method method, Object[] args) {
					String name = method.getName();
					if (name.equals("eglChooseConfig") || name.equals("eglGetConfigs")) {
						EGLConfig[] configs = (EGLConfig[]) args[name.equals("eglChooseConfig") ? 2 : 1];
						if (configs != null && configs.length > 0) configs[0] = CONFIG;
						((int[]) args[args.length - 1])[0] = 1;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return true;
					if (type == int.class) return EGL10.EGL_SUCCESS;
					if (type == String.class) return "";
					if (type == EGLDisplay.class) return DISPLAY;
					if (type == EGLSurface.class) return SURFACE;
					return CONTEXT;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
