/*
 * Device stand-in for an EGL context of the GPU driver (see EGLImpl). The platform's copy gives
 * each context a JNI GLImpl, whose class cannot load without the driver; this one gives a GL10
 * whose calls fail, since the app draws through GLES20 and never calls GL10.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;
    private final GL mGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
        mGLContext = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            throw new UnsupportedOperationException("GL10 is not part of the GPU stand-in");
        });
    }

    @Override
    public GL getGL() {
        return mGLContext;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass() && mEGLContext == ((EGLContextImpl) o).mEGLContext);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
