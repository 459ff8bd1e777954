// Stand-in for the device's OpenGL ES 2.0 renderer, which the JVM lacks: one object that answers
// libGDX's GL20 calls and the GL10 calls of its Android backend (the host hands it to the backend
// with AndroidGraphics.setGL20 and to the renderer callbacks). It hands out object ids, reports
// every shader compiled and every program linked, and draws nothing.
package gl;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL implements InvocationHandler {
    private int lastId;

    /** A new renderer: the object is a GL20 and a GL10 at once. */
    public static Object create() {
        return Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
                new Class<?>[] {GL20.class, GL10.class}, new StandInGL());
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int what = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, what == GL20.GL_COMPILE_STATUS || what == GL20.GL_LINK_STATUS ? 1 : 0);
        } else if ((name.startsWith("glGen") || name.startsWith("glCreate")) && type == int.class) {
            return ++lastId;
        } else if (name.equals("glGetString")) {
            return "OpenGL ES 2.0";
        } else if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (name.equals("equals")) {
            return proxy == args[0];
        }
        if (type == boolean.class) {
            return true;
        } else if (type == String.class) {
            return "";
        } else if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
