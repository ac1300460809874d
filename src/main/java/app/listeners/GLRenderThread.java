/*
 * Runs a dedicated OpenGL ES 2 render loop for a GLTextureView. run sets up EGL on the view's
 * SurfaceTexture, waits for the view to attach a renderer and builds it. It then either reports a
 * failed template or draws frames at the view's fps until stopRequested is set or a surface fails.
 * Other threads steer the loop through the view's flags and this thread's volatile fields.
 * releaseEgl tears down the native renderer and EGL after a stop during the wait, after the loop
 * ends, and after a failed swap.
 */
package app.listeners;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.GLTextureView;
import com.dorvinia.textro.TemplateSystemNative;

import app.logging.ErrorLogger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class GLRenderThread extends Thread {
    public final GLTextureView textureView;
    public EGL10 egl;
    public EGLDisplay eglDisplay;
    public EGLSurface eglSurface;
    public EGLConfig eglConfig;
    public int viewWidth;
    public int viewHeight;
    public EGLContext eglContext;
    public GL gl;
    public final SurfaceTexture surfaceTexture;
    /**
     * Volatile, so a stop or resize flagged from another thread is seen on the loop's next pass.
     */
    public volatile boolean stopRequested;
    public volatile boolean sizeChanged;

    public GLRenderThread(GLTextureView textureView, SurfaceTexture surfaceTexture) {
        this.textureView = textureView;
        viewWidth = textureView.getWidth();
        viewHeight = textureView.getHeight();
        // Starts true, so the first loop pass recreates the surface and gives the renderer its
        // size, even though run already made a surface.
        sizeChanged = true;
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * eglGetError returns and resets the thread's last EGL error; this only logs it and never
     * throws.
     */
    public final void checkEglError() {
        int error = egl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            Log.e("PanTextureView", "EGL error = 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Needs egl, eglDisplay and eglConfig set by run, and throws if any is missing. On success the
     * new surface is made current with eglContext; on failure eglSurface is left unusable, which
     * the loop checks after a resize.
     */
    public final void createEglSurface() {
        if (egl == null) {
            throw new RuntimeException("egl not initialized");
        }
        if (eglDisplay == null) {
            throw new RuntimeException("eglDisplay not initialized");
        }
        if (eglConfig == null) {
            throw new RuntimeException("eglConfig not initialized");
        }

        // The old surface is unbound before being destroyed, because EGL defers destroying a
        // surface that is still current.
        if (eglSurface != null && eglSurface != javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE) {
            egl.eglMakeCurrent(eglDisplay,
                    javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE,
                    javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE,
                    javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }

        try {
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
        } catch (Exception e) {
            Log.e("GLTextureView", "eglCreateWindowSurface", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("Exception");
            return;
        }


        if (eglSurface == null || eglSurface == javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE) {
            int error = egl.eglGetError();
            if (error == javax.microedition.khronos.egl.EGL10.EGL_BAD_NATIVE_WINDOW) {
                Log.e("GLTextureView", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
            }
        } else {
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                Log.e("GLTextureView", "eglMakeCurrent failed " +
                        GLUtils.getEGLErrorString(egl.eglGetError()));
            }
        }
    }

    /**
     * The native template renderer is released first, before the context is unbound, and then the
     * surface, context and display are torn down. egl is nulled, so a later createEglSurface
     * throws "egl not initialized".
     */
    public final void releaseEgl() {
        Log.e("PanTextureView", "Finishing Thread");
        TemplateRenderer previewState = textureView.renderer;
        if (previewState != null) {
            Log.d("MyGLRenderer", "on Surface Destroyed");
            TemplateSystemNative templateRenderer = previewState.renderer;
            if (templateRenderer != null && templateRenderer.valid) {
                templateRenderer.release();
            }
        }
        egl.eglMakeCurrent(eglDisplay,
                javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE,
                javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE,
                javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT);
        if (eglSurface != null && eglSurface != javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE) {
            egl.eglDestroySurface(eglDisplay, eglSurface);
        }
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
        egl = null;
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public final void run() {
        Log.e("PanTextureView", "Starting Thread");
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == javax.microedition.khronos.egl.EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed " +
                    GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        int[] version = new int[2];
        if (!egl.eglInitialize(eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed " +
                    GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        EGLConfig configs[] = new EGLConfig[1];
        int[] numConfigs = new int[1];
        int attributes[] = new int[]{
                javax.microedition.khronos.egl.EGL10.EGL_RENDERABLE_TYPE, 4, // EGL_OPENGL_ES2_BIT
                javax.microedition.khronos.egl.EGL10.EGL_RED_SIZE, 8,
                javax.microedition.khronos.egl.EGL10.EGL_GREEN_SIZE, 8,
                javax.microedition.khronos.egl.EGL10.EGL_BLUE_SIZE, 8,
                javax.microedition.khronos.egl.EGL10.EGL_ALPHA_SIZE, 8,
                javax.microedition.khronos.egl.EGL10.EGL_DEPTH_SIZE, 0,
                javax.microedition.khronos.egl.EGL10.EGL_STENCIL_SIZE, 0,
                javax.microedition.khronos.egl.EGL10.EGL_NONE
        };

        // Only one config is asked for; if numConfigs reports zero matches, eglConfig becomes null
        // and the thread throws just below.
        if (!egl.eglChooseConfig(eglDisplay, attributes, configs, 1, numConfigs)) {
            throw new IllegalArgumentException("eglChooseConfig failed " +
                    GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        eglConfig = (numConfigs[0] > 0) ? configs[0] : null;

        if (eglConfig == null) {
            throw new RuntimeException("eglConfig not initialized");
        }
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT,
                new int[]{
                        0x3098 /*EGL_CONTEXT_CLIENT_VERSION*/, 2,
                        javax.microedition.khronos.egl.EGL10.EGL_NONE});

        // createEglSurface already tries to make the context current; this second call turns a
        // failed surface into an exception before any drawing.
        createEglSurface();
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed "
                    + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        gl = eglContext.getGL();
        Log.e("PanTextureView", "GL initialize");
        GL10 gl10 = (GL10) gl;
        TemplateRenderer previewState = null;
        // Wait until the view has a renderer attached
        while ((previewState = this.textureView.renderer) == null) {
            // Polls every 100 ms and checks stopRequested only after each sleep, releasing EGL
            // before returning. An interrupted sleep is reported and waiting continues.
            try {
                Thread.sleep(100);
                if (stopRequested) {
                    releaseEgl();
                    return;
                }
            } catch (Exception e) {
                ErrorLogger.report(e, e, "Exception");
            }
        }
        previewState.createRenderer();

        // A stop requested during setup skips all drawing and goes straight to releaseEgl.
        if (!stopRequested) {
            // A template reload flagged by the view rebuilds the renderer, gives it the current
            // size and resets startTime, so animation time restarts at 0.
            if (textureView.templateReloaded) {
                this.textureView.renderer.createRenderer();
                TemplateRenderer reloadedState = this.textureView.renderer;
                Log.d("MyGLRenderer", "onSurfaceChanged");
                TemplateSystemNative reloadedRenderer = reloadedState.renderer;
                if (reloadedRenderer != null && reloadedRenderer.valid) {
                    reloadedRenderer.onSurfaceChanged(viewWidth, viewHeight);
                    reloadedState.startTime = System.nanoTime();
                }
                textureView.templateReloaded = false;
            }

            // Even a renderer built without failing may have counted failures; their log is shown
            // on the UI thread first. The wait below ends only when the view clears
            // nullCountNotifyEnabled and does not check stopRequested.
            if (!textureView.renderer.failed) {
                int fails = this.textureView.renderer.renderer.failureCount;
                if (fails > 0) {
                    String errorLog = this.textureView.renderer.renderer.errorLog != null ? this.textureView.renderer.renderer.errorLog.toString() : "No Logs Found";
                    ((Activity) textureView.context).runOnUiThread(new TaskRunnable(0, this, errorLog));
                    this.textureView.nullCountNotifyEnabled = true;
                }

                // Wait until the log dialog has been dismissed
                while (this.textureView.nullCountNotifyEnabled) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        ErrorLogger.report(e, e, "Exception");
                    }
                }

                this.textureView.restartAnimation();
            } else {
                // Failed template: if a listener is set, the UI thread gets the renderer's error
                // text, plus the native log when failures were counted. The thread then stops
                // without drawing a frame.
                String logs = null;
                if (textureView.listener != null) {
                    String errorLog = this.textureView.renderer.errorLog;
                    int fails = this.textureView.renderer.renderer.failureCount;
                    if (fails > 0) {
                        logs = this.textureView.renderer.renderer.errorLog != null ? this.textureView.renderer.renderer.errorLog.toString() : "No Logs Found";
                    }
                    ((Activity) textureView.context).runOnUiThread(new ResponseRunnable(this, errorLog, logs));
                }
                stopRequested = true;
            }

            // One pass per frame: rebind the context if another is current, apply a pending
            // resize, restart animation if flagged, sleep one frame, then draw and swap unless
            // paused.
            while (!stopRequested) {
                if (!eglContext.equals(egl.eglGetCurrentContext()) ||
                        !eglSurface.equals(egl.eglGetCurrentSurface(
                                javax.microedition.khronos.egl.EGL10.EGL_DRAW))) {
                    checkEglError();
                    if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                        throw new RuntimeException("eglMakeCurrent failed "
                                + GLUtils.getEGLErrorString(egl.eglGetError()));
                    }
                    checkEglError();
                }

                // A resize recreates the window surface; if that fails, the loop breaks and EGL is
                // released.
                if (sizeChanged) {
                    createEglSurface();
                    if (eglSurface == null || eglSurface == javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE) {
                        break;
                    }
                    TemplateRenderer resizedState = this.textureView.renderer;
                    Log.d("MyGLRenderer", "onSurfaceChanged");
                    TemplateSystemNative resizedRenderer = resizedState.renderer;
                    if (resizedRenderer != null && resizedRenderer.valid) {
                        resizedRenderer.onSurfaceChanged(viewWidth, viewHeight);
                        resizedState.startTime = System.nanoTime();
                    }
                    sizeChanged = false;
                }

                if (textureView.animationStarted) {
                    TemplateSystemNative currentRenderer = this.textureView.renderer.renderer;
                    this.textureView.restartAnimation();
                    textureView.animationStarted = false;
                }


                try {
                    // Frame pacing, for example fps 25 sleeps 40 ms; drawing time is not
                    // subtracted, so the real rate ends up somewhat lower.
                    float sleepTime = 1000 / textureView.fps;
                    Thread.sleep((long) sleepTime);
                } catch (Exception e) {
                    ErrorLogger.report(e, e, "Exception");
                }

                // While paused, nothing is drawn or swapped and the flag is checked again every
                // 100 ms; if that sleep is interrupted, the frame is drawn anyway.
                if (this.textureView.paused) {
                    try {
                        Thread.sleep(100);
                        continue;
                    } catch (Exception e) {
                        ErrorLogger.report(e, e, "Exception");
                    }
                }
                TemplateRenderer drawState = this.textureView.renderer;
                float opacity = textureView.backgroundOpacity;
                // Seconds since startTime; for example 2,500,000,000 ns gives 2.5 s.
                float elapsedSeconds = (System.nanoTime() - drawState.startTime) / 1E09F;
                TemplateSystemNative drawRenderer = drawState.renderer;
                if (drawRenderer != null && drawRenderer.valid) {
                    drawRenderer.drawFrame(elapsedSeconds, opacity);
                }
                // A failed swap releases EGL and then ends the thread with an exception.
                if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                    releaseEgl();
                    throw new RuntimeException("Cannot swap buffers");
                }

            }
        }
        releaseEgl();
    }
}
