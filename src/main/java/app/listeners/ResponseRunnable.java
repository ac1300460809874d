package app.listeners;

import com.android.volley.VolleyError;
import com.dorvinia.textro.MainActivity;

import app.logging.ErrorLogger;
import network.ResponseCallback;

/**
 * kind 0 shows a prompt with a title and message. kind 1 delivers a network result to the success
 * or failure listener, then runs the completion callback.
 */
public final class ResponseRunnable implements Runnable {

    public final int kind;
    public final Object payload;
    public final Comparable request;
    public final Runnable callback;

    public ResponseRunnable(h.i_2 var1, f.e var2, TaskRunnable var3) {
        this.kind = 1;
        this.request = var1;
        this.payload = var2;
        this.callback = var3;
    }

    /**
     * In this form, callback holds the provider, request holds the title and payload holds the
     * content.
     */
    public ResponseRunnable(BillingDatabaseProvider purchaseDao, String title, String content) {
        this.kind = 0;
        this.callback = purchaseDao;
        this.request = title;
        this.payload = content;
    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0: {
                BillingDatabaseProvider callback = (BillingDatabaseProvider) this.callback;
                String title = (String) this.request;
                String message = (String) payload;
                String splitMsg = title;
                // The message follows a blank line, e.g. "Error" and "Retry" give
                // "Error\n\nRetry". A null message shows the title alone.
                if (message != null) {
                    splitMsg = ErrorLogger.concat(title, "\n\n", message);
                }
                // The provider's parent listener must be a ConsentForm2 whose target is a
                // MainActivityRunnable.
                final MainActivity activity = ((MainActivityRunnable) ((ConsentForm2) callback.parent.listener).target).activity;
                MainActivity.showPromptDialog(activity, splitMsg, 4785);
                break;
            }
            default: {
                synchronized (((h.i_2) this.request).f) {
                }

                f.e result = (f.e) payload;

                // A null error means success. The listener is read under its lock but called
                // outside it.
                if ((VolleyError) result.d == null) {
                    h.i_2 volleyReq = (h.i_2) this.request;
                    String response = (String) result.b;
                    ResponseCallback a2;
                    synchronized (volleyReq.o) {
                        a2 = volleyReq.p;
                    }
                    if (a2 != null) {
                        a2.handler.onResponse(response);
                    }
                } else {
                    h.i_2 volleyReq = (h.i_2) this.request;
                    ResponseCallback a2;
                    synchronized (volleyReq.f) {
                        a2 = volleyReq.g_3;
                    }
                    if (a2 != null) {
                        a2.handler.onFailure();
                    }
                }

                if (((f.e) payload).a) {
                    ((h.i_2) this.request).a("intermediate-response");
                } else {
                    ((h.i_2) this.request).b("done");
                }

                // Runs after delivery. It may be null, in which case nothing more happens.
                TaskRunnable cb = (TaskRunnable) callback;
                if (cb != null) {
                    cb.run();
                }
                break;
            }
        }
    }
}
