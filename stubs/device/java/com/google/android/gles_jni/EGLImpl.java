/*
 * Device stand-in for the GPU's EGL 1.0 driver (javax.microedition.khronos.egl, as
 * EGLContext.getEGL() hands it to GLRenderThread). On a device this class is a JNI binding into
 * libEGL; here there is no GPU, so it answers as a device with one RGBA8888, OpenGL ES 2.0 window
 * config and keeps the EGL state itself: the display is initialized and terminated, contexts and
 * window surfaces are created and destroyed, each thread has its current context and surfaces,
 * and a swap succeeds on a live window surface that is current. Nothing is drawn.
 *
 * Robolectric never loads javax.* classes into its sandbox, so EGLContext and the driver behind it
 * cannot be shadowed; this class and EGLContextImpl are found before the platform's copies on the
 * test class path instead.
 */
package com.google.android.gles_jni;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /** The one config: attribute, value pairs. */
    private static final int[] CONFIG = {
            EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
            EGL_DEPTH_SIZE, 0, EGL_STENCIL_SIZE, 0, EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT};
    private static final long DISPLAY = 1;
    private static final long CONFIG_ID = 1;

    private final Set<Long> contexts = new HashSet<>();
    private final Set<Long> surfaces = new HashSet<>();
    private long nextHandle = 1;
    /** As on Android, eglInitialize and eglTerminate are counted: the display ends with the last terminate. */
    private int initCount;
    /** Per thread: current context, draw surface, read surface, last error. */
    private static final ThreadLocal<long[]> current = ThreadLocal.withInitial(() -> new long[]{0, 0, 0, EGL_SUCCESS});

    private static boolean fail(int error) {
        current.get()[3] = error;
        return false;
    }

    private static long handle(Object eglObject) {
        if (eglObject instanceof EGLContextImpl) return ((EGLContextImpl) eglObject).mEGLContext;
        if (eglObject instanceof EGLSurfaceImpl) return ((EGLSurfaceImpl) eglObject).mEGLSurface;
        if (eglObject instanceof EGLDisplayImpl) return ((EGLDisplayImpl) eglObject).mEGLDisplay;
        return eglObject instanceof EGLConfigImpl ? ((EGLConfigImpl) eglObject).get() : 0;
    }

    /** A call on an unknown display fails with EGL_BAD_DISPLAY, on a terminated one with EGL_NOT_INITIALIZED. */
    private synchronized boolean ready(EGLDisplay display) {
        if (handle(display) != DISPLAY) return fail(EGL_BAD_DISPLAY);
        return initCount > 0 || fail(EGL_NOT_INITIALIZED);
    }

    @Override
    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return nativeDisplay == EGL_DEFAULT_DISPLAY ? new EGLDisplayImpl(DISPLAY) : EGL_NO_DISPLAY;
    }

    @Override
    public synchronized boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (handle(display) != DISPLAY) return fail(EGL_BAD_DISPLAY);
        initCount++;
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public synchronized boolean eglTerminate(EGLDisplay display) {
        if (handle(display) != DISPLAY) return fail(EGL_BAD_DISPLAY);
        if (initCount > 0 && --initCount == 0) {
            contexts.clear();
            surfaces.clear();
        }
        return true;
    }

    /** Sizes are minimums and the renderable type a mask, as in EGL; other attributes are not checked. */
    @Override
    public synchronized boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] numConfig) {
        if (!ready(display)) return false;
        boolean matches = true;
        for (int i = 0; attribs != null && i + 1 < attribs.length && attribs[i] != EGL_NONE; i += 2) {
            for (int c = 0; c < CONFIG.length; c += 2) {
                if (CONFIG[c] != attribs[i]) continue;
                matches &= attribs[i] == EGL_RENDERABLE_TYPE
                        ? (attribs[i + 1] & ~CONFIG[c + 1]) == 0 : attribs[i + 1] <= CONFIG[c + 1];
            }
        }
        int count = matches ? 1 : 0;
        if (configs != null && size > 0 && matches) configs[0] = new EGLConfigImpl(CONFIG_ID);
        if (numConfig != null) numConfig[0] = configs == null ? count : Math.min(count, size);
        return true;
    }

    /** Only OpenGL ES 2.0 contexts (EGL_CONTEXT_CLIENT_VERSION 2) are made; others fail with EGL_BAD_ATTRIBUTE. */
    @Override
    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribs) {
        if (!ready(display)) return EGL_NO_CONTEXT;
        if (handle(config) != CONFIG_ID) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        int version = 1;
        for (int i = 0; attribs != null && i + 1 < attribs.length && attribs[i] != EGL_NONE; i += 2) {
            if (attribs[i] == EGL_CONTEXT_CLIENT_VERSION) version = attribs[i + 1];
        }
        if (version != 2) {
            fail(EGL_BAD_ATTRIBUTE);
            return EGL_NO_CONTEXT;
        }
        long context = nextHandle++;
        contexts.add(context);
        return new EGLContextImpl(context);
    }

    @Override
    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
        if (!ready(display)) return EGL_NO_SURFACE;
        if (handle(config) != CONFIG_ID) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_SURFACE;
        }
        if (nativeWindow == null) {
            fail(EGL_BAD_NATIVE_WINDOW);
            return EGL_NO_SURFACE;
        }
        long surface = nextHandle++;
        surfaces.add(surface);
        return new EGLSurfaceImpl(surface);
    }

    @Override
    public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        if (!ready(display)) return false;
        return contexts.remove(handle(context)) || fail(EGL_BAD_CONTEXT);
    }

    @Override
    public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        if (!ready(display)) return false;
        return surfaces.remove(handle(surface)) || fail(EGL_BAD_SURFACE);
    }

    /** EGL_NO_SURFACE and EGL_NO_CONTEXT together release the thread's current context. */
    @Override
    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        long c = handle(context), d = handle(draw), r = handle(read);
        if (c == 0 && d == 0 && r == 0) {
            long[] state = current.get();
            state[0] = state[1] = state[2] = 0;
            return true;
        }
        if (!ready(display)) return false;
        if (!contexts.contains(c)) return fail(EGL_BAD_CONTEXT);
        if (!surfaces.contains(d) || !surfaces.contains(r)) return fail(EGL_BAD_SURFACE);
        long[] state = current.get();
        state[0] = c;
        state[1] = d;
        state[2] = r;
        return true;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        long c = current.get()[0];
        return c == 0 ? EGL_NO_CONTEXT : new EGLContextImpl(c);
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        long s = current.get()[readdraw == EGL_READ ? 2 : 1];
        return s == 0 ? EGL_NO_SURFACE : new EGLSurfaceImpl(s);
    }

    @Override
    public synchronized boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        if (!ready(display)) return false;
        long s = handle(surface);
        if (!surfaces.contains(s)) return fail(EGL_BAD_SURFACE);
        return current.get()[1] == s || fail(EGL_BAD_SURFACE);
    }

    /** Returns the thread's last error and resets it to EGL_SUCCESS. */
    @Override
    public int eglGetError() {
        long[] state = current.get();
        int error = (int) state[3];
        state[3] = EGL_SUCCESS;
        return error;
    }

    // Not used by the app; a device would answer them, this stand-in does not.
    @Override public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) { throw unsupported(); }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { throw unsupported(); }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribs) { throw unsupported(); }
    @Override public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { throw unsupported(); }
    @Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] numConfig) { throw unsupported(); }
    @Override public EGLDisplay eglGetCurrentDisplay() { throw unsupported(); }
    @Override public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { throw unsupported(); }
    @Override public String eglQueryString(EGLDisplay display, int name) { throw unsupported(); }
    @Override public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { throw unsupported(); }
    @Override public boolean eglReleaseThread() { throw unsupported(); }
    @Override public boolean eglWaitGL() { throw unsupported(); }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { throw unsupported(); }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not part of the EGL stand-in");
    }
}
