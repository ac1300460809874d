// Stand-in for the FFmpeg Android wrapper library's ExecuteBinaryResponseHandler, the base class
// callers extend to follow one ffmpeg run. Every method is a no-op here; all are called on the main
// looper in the order onStart, b (once per output line), then c (exit code 0) or a (otherwise),
// then onFinish.
package com.fennotro.libffmpeg;

public class ExecuteBinaryResponseHandler {

    /** Called once before the process starts. */
    public void onStart() {
    }

    /** Progress: one line of ffmpeg output (stdout and stderr merged), without the line break. */
    public void b(String line) {
    }

    /** Success: the whole output, lines joined with '\n', when ffmpeg exited with code 0. */
    public void c(String output) {
    }

    /** Failure: the whole output (or the start error) when ffmpeg exited non-zero or could not start. */
    public void a(String output) {
    }

    /** Called last, after c or a. */
    public void onFinish() {
    }
}
