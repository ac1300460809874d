// Stand-in for the FFmpeg Android wrapper library's FFmpeg entry point. Instead of a bundled
// binary it runs the machine's ffmpeg found on PATH (e.g. /usr/bin/ffmpeg). One command at a time.
package com.fennotro.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.fennotro.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class FFmpeg {

    /** Shared instance; callers create and store it themselves. */
    public static FFmpeg instance;

    /** The current (or last) command; null before the first execute. */
    public FFmpegExecuteTask executeTask;

    private final Context context;
    private String binaryPath;

    public FFmpeg(Context context) {
        this.context = context;
    }

    /**
     * Load binary: looks for an ffmpeg executable on PATH and reports onStart, onSuccess or
     * onFailure, onFinish on the main looper.
     *
     * @throws FFmpegNotSupportedException if there is no PATH to search at all
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String path = System.getenv("PATH");
        if (path == null || path.isEmpty()) {
            throw new FFmpegNotSupportedException("No PATH to search for an ffmpeg binary");
        }
        binaryPath = findOnPath(path);
        final boolean found = binaryPath != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (handler == null) return;
            handler.onStart();
            if (found) {
                handler.onSuccess();
            } else {
                handler.onFailure();
            }
            handler.onFinish();
        });
    }

    /**
     * Runs ffmpeg with the given arguments (without the program name) in the background.
     *
     * @throws FFmpegCommandAlreadyRunningException while the previous command is still running
     */
    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (executeTask != null && executeTask.isRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        if (cmd == null) {
            cmd = new String[0];
        }
        if (binaryPath == null) {
            String path = System.getenv("PATH");
            binaryPath = path == null ? null : findOnPath(path);
        }
        String[] command = new String[cmd.length + 1];
        command[0] = binaryPath != null ? binaryPath : "ffmpeg";
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        FFmpegExecuteTask task = new FFmpegExecuteTask(command, handler);
        executeTask = task;
        task.start();
    }

    private static String findOnPath(String path) {
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.isEmpty()) continue;
            File candidate = new File(dir, "ffmpeg");
            if (candidate.isFile() && candidate.canExecute()) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }
}
