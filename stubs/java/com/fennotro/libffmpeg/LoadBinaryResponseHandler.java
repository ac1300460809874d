// Stand-in for the FFmpeg Android wrapper library's LoadBinaryResponseHandler, the base class of
// the handler given to FFmpeg.loadBinary. Every method is a no-op here; all are called on the
// main looper in the order onStart, onSuccess or onFailure, onFinish.
package com.fennotro.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    /** An ffmpeg binary was found. */
    public void onSuccess() {
    }

    /** No ffmpeg binary was found. */
    public void onFailure() {
    }

    public void onFinish() {
    }
}
