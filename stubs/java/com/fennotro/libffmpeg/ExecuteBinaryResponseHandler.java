// Stand-in for the FFmpeg Android wrapper library's ExecuteBinaryResponseHandler, the base class
// callers extend to follow one ffmpeg run. Every method is a no-op here; all are called on the main
// looper in the order onStart, onProgress (once per output line), then onSuccess (exit code 0) or
// onFailure (otherwise), then onFinish.
package com.fennotro.libffmpeg;

public class ExecuteBinaryResponseHandler {

    /** Called once before the process starts. */
    public void onStart() {
    }

    /** Progress: one line of ffmpeg output (stdout and stderr merged), without the line break. */
    public void onProgress(String line) {
    }

    /** Success: the whole output, lines joined with '\n', when ffmpeg exited with code 0. */
    public void onSuccess(String output) {
    }

    /** Failure: the whole output (or the start error) when ffmpeg exited non-zero or could not start. */
    public void onFailure(String output) {
    }

    /** Called last, after onSuccess or onFailure. */
    public void onFinish() {
    }
}
