// Stand-in for Android's EGL context handle, whose GL binding needs the device's native library:
// on the JVM, EGL10's constants make these (this class comes before android-all on the class
// path). It has no GL of its own (see EGLImpl).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
