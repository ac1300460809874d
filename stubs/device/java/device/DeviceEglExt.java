/*
 * Device stand-in for the GPU's EGL Android extensions (android.opengl.EGLExt): the presentation
 * time of the next frame swapped on a surface, which DeviceEgl14 hands to the encoder.
 */
package device;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLExt.class)
public class DeviceEglExt {

    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
        DeviceEgl14.setPresentationTime(surface, timeNs);
        return true;
    }
}
