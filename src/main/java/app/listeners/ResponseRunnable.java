package app.listeners;

import com.dorvinia.textro.MainActivity;

import app.logging.ErrorLogger;

/**
 * kind 0 shows a prompt with a title and message (the render thread's failure report); its OK
 * button leads to request 4785, which closes the editor.
 */
public final class ResponseRunnable implements Runnable {

    public final int kind;
    public final Object payload;
    public final Comparable request;
    public final Runnable callback;

    /**
     * In this form, callback holds the render thread, request holds the title and payload holds the
     * content.
     */
    public ResponseRunnable(GLRenderThread renderThread, String title, String content) {
        this.kind = 0;
        this.callback = renderThread;
        this.request = title;
        this.payload = content;
    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0: {
                GLRenderThread callback = (GLRenderThread) this.callback;
                String title = (String) this.request;
                String message = (String) payload;
                String splitMsg = title;
                // The message follows a blank line, e.g. "Error" and "Retry" give
                // "Error\n\nRetry". A null message shows the title alone.
                if (message != null) {
                    splitMsg = ErrorLogger.concat(title, "\n\n", message);
                }
                // The view's frame listener must be an AdsDispatcher whose payload is a
                // MainActivityRunnable.
                final MainActivity activity = ((MainActivityRunnable) ((AdsDispatcher) callback.textureView.listener).payload).activity;
                MainActivity.showPromptDialog(activity, splitMsg, 4785);
                break;
            }
        }
    }
}
