// Stand-in for the FFmpeg Android wrapper library's running-command task (FFmpeg.executeTask).
// Runs one ffmpeg process on a background thread (stderr merged into stdout) and reports to its
// ExecuteBinaryResponseHandler on the main looper. Once cancelled or killed, nothing more is
// reported.
package com.fennotro.libffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FFmpegExecuteTask {

    /** The running ffmpeg process; null until it has started (or if it could not start). */
    public volatile Process process;
    /** Set by callers before cancel to mark a deliberate stop; suppresses further reports. */
    public volatile boolean killed;

    private volatile boolean cancelled;
    private volatile boolean done;
    private final String[] command;
    private final ExecuteBinaryResponseHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FFmpegExecuteTask(String[] command, ExecuteBinaryResponseHandler handler) {
        this.command = command;
        this.handler = handler;
    }

    void start() {
        mainHandler.post(() -> {
            if (!isStopped() && handler != null) handler.onStart();
        });
        Thread thread = new Thread(this::run, "ffmpeg-execute");
        thread.setDaemon(true);
        thread.start();
    }

    /** True while the process has not ended and the task was not cancelled. */
    boolean isRunning() {
        return !done && !cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops reporting and destroys the process. Returns false if already finished or cancelled. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (done || cancelled) {
            return false;
        }
        cancelled = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
        return true;
    }

    private boolean isStopped() {
        return cancelled || killed;
    }

    private void run() {
        StringBuilder output = new StringBuilder();
        boolean success = false;
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            process = p;
            if (cancelled) {
                p.destroy();
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progressLine = line;
                    mainHandler.post(() -> {
                        if (!isStopped() && handler != null) handler.onProgress(progressLine);
                    });
                }
            }
            success = p.waitFor() == 0;
        } catch (IOException e) {
            output.append(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            output.append(e.getMessage());
        } finally {
            done = true;
        }
        final boolean ok = success;
        final String result = output.toString();
        mainHandler.post(() -> {
            if (isStopped() || handler == null) return;
            if (ok) {
                handler.onSuccess(result);
            } else {
                handler.onFailure(result);
            }
            handler.onFinish();
        });
    }
}
