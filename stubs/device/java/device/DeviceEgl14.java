/*
 * Device stand-in for the GPU's EGL 1.4 driver (android.opengl.EGL14), as the export uses it. It
 * answers as Robolectric's EGL14 does, and a window surface made on an encoder's input surface
 * (DeviceMediaCodec) hands each eglSwapBuffers to that encoder as one frame, at the time that
 * eglPresentationTimeANDROID (DeviceEglExt) last set for the surface.
 */
package device;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

@Implements(EGL14.class)
public class DeviceEgl14 extends ShadowEGL14 {
    private static final Map<EGLSurface, DeviceMediaCodec> encoderWindows = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Map<EGLSurface, Long> presentationTimes = Collections.synchronizedMap(new IdentityHashMap<>());

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
        DeviceMediaCodec encoder = DeviceMediaCodec.encoderOf(window);
        if (encoder != null) {
            encoderWindows.put(surface, encoder);
        }
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        DeviceMediaCodec encoder = encoderWindows.get(surface);
        if (encoder != null) {
            Long time = presentationTimes.get(surface);
            encoder.takeFrame(time != null ? time : System.nanoTime());
        }
        return ShadowEGL14.eglSwapBuffers(display, surface);
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        encoderWindows.remove(surface);
        presentationTimes.remove(surface);
        return true;
    }

    static void setPresentationTime(EGLSurface surface, long timeNs) {
        presentationTimes.put(surface, timeNs);
    }
}
