/*
 * A TextureView that hands its surface to a dedicated GL render thread and paces template playback
 * from the main thread. When the surface becomes available and a TextureAnimListener is set, that
 * listener is cast to MainActivity. Its compatibility dialog is shown, and a TemplateRenderer is
 * filled from the activity's fields and installed on the activity's texture view. After that a
 * Handler and a GLRenderThread are created and the thread is started. Size changes reach the
 * render thread under a lock on it, and destruction cancels the pending frame runnable and asks
 * the thread to stop. The handler and render thread exist only after onSurfaceTextureAvailable, so
 * restartAnimation and the size callback must come after it.
 */
package com.dorvinia.textro;

import app.listeners.MainActivityRunnable;
import app.listeners.DispatchRunnable;
import app.listeners.GLRenderThread;
import listeners.TextureAnimListener;
import listeners.TextureFrameListener;
import app.listeners.TemplateRenderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;

//TextureView based OpenGL rendering surface managing template lifecycle and frame updates
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener
{
    //Global Variables
    public Handler handler;
    /**
     * The DispatchRunnable currently queued on the handler; restartAnimation replaces it and
     * surface destruction removes it, so at most one frame loop is pending.
     */
    public DispatchRunnable frameRunnable;

    public GLRenderThread renderThread;
    public TemplateRenderer renderer; //renderer object
    public Context context;

    public int viewNum = 0; // 0= original view

    public TextureFrameListener listener;

    /**
     * Starts at 10; when the surface comes up with an anim listener, the activity's texture view
     * is set to 30 before its renderer is installed.
     */
    public int fps = 10;

    public float backgroundOpacity = 1.0f;

    public boolean animationStarted = false;
    public boolean paused = false;
    public boolean nullCountNotifyEnabled = false;
    public boolean surfaceReady = false;
    public boolean animationRepeatEnabled = false;
    public boolean templateReloaded = false;

    public TextureAnimListener animListener;

    public GLTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        setSurfaceTextureListener(this);
        this.context = context;

        setSurfaceTextureListener(this);
        this.context = context;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        if(animListener != null)
        {
            // The cast means any listener set through setTextureAnimListener must be a
            // MainActivity, or this throws ClassCastException.
            MainActivity ac = (MainActivity)animListener;
            ac.compatibilityDialog.textView.setText(ac.getResources().getString(R.string.txtr_compat_dialog));
            ac.compatibilityDialog.setCancelable(false);
            ac.compatibilityDialog.show();

            //before starting, it's good to assign fps
            ac.textureView.setFps(30);

            // The renderer takes a snapshot of the activity's image path, template, colour option,
            // font, text and video size when the surface appears, so those fields must be set
            // before then.
            TemplateRenderer templateRenderer = new TemplateRenderer();
            templateRenderer.initialized = false;
            templateRenderer.released = false;
            templateRenderer.pendingTask = null;
            templateRenderer.context = ac.textureView.context;
            templateRenderer.imagePath = ac.imagePath;
            templateRenderer.templateId = ac.templateId;
            templateRenderer.colorOptionId = ac.colorOptionId;
            templateRenderer.fontName = ac.fontName;
            templateRenderer.overlayText = ac.overlayText;
            templateRenderer.videoWidth = ac.videoWidth;
            templateRenderer.videoHeight = ac.videoHeight;
            ac.textureView.setRenderer(templateRenderer);

            // Cleared here and set to true again in onSurfaceTextureDestroyed, so the activity can
            // tell whether the surface went away.
            ac.skipNextResume = false;

        }

        //--- surface callbacks run on the main thread ---
        // Start our dedicated render thread
        handler = new Handler();
        // A Handler built with no Looper argument binds to the calling thread's looper, the main
        // thread here, so frameRunnable runs on the main thread, not the render thread.
        renderThread = new GLRenderThread(this, surfaceTexture);
        renderThread.start();

        surfaceReady = true;
    }


    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        // The pending frame is removed before the stop request so no queued frame runs against a
        // surface that is gone.
        handler.removeCallbacks(frameRunnable);
        surfaceReady = false;

        if(animListener != null)
        {
            MainActivity ac = (MainActivity)animListener;
            ac.skipNextResume = true;
            ac.compatibilityDialog.dismiss();

        }

        // Stop the render thread
        renderThread.stopRequested = true;
        // Returning false tells TextureView not to release the SurfaceTexture itself when this
        // callback returns.
        return false;
    }


    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        // Store desired viewport size on render thread
        synchronized (renderThread)
        {
            // Width, height and the sizeChanged flag are written inside one lock on the thread
            // object, so code reading them under the same lock sees all three together.
            renderThread.viewWidth = width;
            renderThread.viewHeight = height;
            renderThread.sizeChanged = true;
        }
    }


    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
    {
    }


    /// Restarts the template animation and schedules the next frame loop
    public final void restartAnimation()
    {
        if (renderer == null)
            return;

        paused = false;

        // restart timing and the native template
        renderer.startTime = System.nanoTime();
        // Resetting the start time and the native template together makes the animation play again
        // from its first frame.
        renderer.renderer.reset();

        // Notify UI that animation has started
        if (animListener != null)
        {
            MainActivity ac = (MainActivity) animListener;

            MediaPlayer player = ac.mediaPlayer;
            // Audio rewinds and plays only when a player exists and the user has not paused it, so
            // a manual pause survives a restart.
            if (player != null && !ac.isPausedByUser)
            {
                player.seekTo(0); // audio restart
                ac.mediaPlayer.start();
            }

            ac.runOnUiThread(new MainActivityRunnable(ac, 1));
        }

        // Kick the frame loop
        handler.removeCallbacks(frameRunnable);
        // Any earlier frame runnable is removed first, then a fresh one is queued, so restarts
        // never stack several loops.
        frameRunnable = new DispatchRunnable(this, 0);

        float delaySeconds = 0.0f;
        TemplateSystemNative r = renderer.renderer;

        if (r != null && r.valid)
        {
            // For example, a valid template with elapsedTime 4.5 gives 5.5 seconds, posted as 5500
            // ms.
            delaySeconds = r.elapsedTime + 1.0f;
        }

        //waits for the template duration plus one second; no delay if the template is not valid
        handler.postDelayed(frameRunnable, (long) (delaySeconds * 1000.0f));
    }



    public int getFps() {
        return fps;
    }

    public int getViewNum() {
        return viewNum;
    }

    public float getmBackgroundOpacity() {
        return backgroundOpacity;
    }

    public void setFps(int fps)
    {
        this.fps = fps;
    }

    public void setAnimationType(int animType)
    {
        this.animationStarted = true;
    }

    public void setAnimationRepeationEnabled(boolean animationRepeationEnabled) {
        this.animationRepeatEnabled = animationRepeationEnabled;
    }
    public void setmBackgroundOpacity(float transparency){

        this.backgroundOpacity = transparency;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    public void setViewNum(int surfaceIndex) {
        viewNum = surfaceIndex;
    }


    public void setListener(TextureFrameListener listener)
    {
        this.listener = listener;
    }

    public void setTextureAnimListener(TextureAnimListener listener)
    {
        this.animListener = listener;
    }


    public void setNeedToNotifyNullCount(boolean state)
    {
        this.nullCountNotifyEnabled = state;
    }

    public void setRenderer(TemplateRenderer renderer)
    {
        this.renderer = renderer;
    }

    public void setTemplateReloaded(boolean templateReloaded)
    {
        this.templateReloaded = templateReloaded;
    }
}
