/*
 * Holds the settings for one template render and builds a native TemplateSystemNative from them.
 * createRenderer reads context, imagePath, the template and colour ids, the font, the text and the
 * video size once, so all of them must be set before it runs.
 */
package app.listeners;

import android.content.Context;
import android.util.Log;

import com.dorvinia.textro.TemplateSystemNative;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class TemplateRenderer {
    public TemplateSystemNative renderer;
    public Context context;
    public String errorLog;
    public boolean ready;
    public boolean failed;
    public long startTime;
    public String overlayText;
    public float videoHeight;
    public float videoWidth;
    public String imagePath;
    public String fontName;
    public int colorOptionId;
    public int templateId;
    public boolean initialized;
    public boolean released;
    public Runnable pendingTask;

    public final void createRenderer() {
        renderer = new TemplateSystemNative(context, imagePath, templateId, colorOptionId, fontName, overlayText, videoWidth, videoHeight, videoWidth, videoHeight, false);
        Log.d("MyGLRenderer", "onSurfaceCreated");
        // On success, startTime is taken and ready is set. On failure, the native error's stack
        // trace is kept as text in errorLog and failed is set, so callers check these flags
        // instead of catching an exception.
        if (renderer.valid) {
            renderer.onSurfaceCreated();
            startTime = System.nanoTime();
            ready = true;
        } else {
            failed = true;
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            renderer.error.printStackTrace(pw);
            errorLog = sw.toString();
        }
    }
}
