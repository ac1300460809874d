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
    public long startNanos;
    public String text;
    public float offsetY;
    public float offsetX;
    public String templatePath;
    public String fontPath;
    public int viewHeight;
    public int viewWidth;

    /**
     * Builds the native renderer from the current fields. On success it records the start time and
     * sets ready; otherwise it sets failed and keeps the error's stack trace text in errorLog.
     */
    public final void createRenderer() {
        renderer = new TemplateSystemNative(context, templatePath, viewWidth, viewHeight, fontPath, text, offsetX, offsetY, offsetX, offsetY, false);
        Log.d("MyGLRenderer", "onSurfaceCreated");
        if (renderer.valid) {
            renderer.onSurfaceCreated();
            startNanos = System.nanoTime();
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
