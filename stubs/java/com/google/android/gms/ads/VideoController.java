package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK video controller; the stand-in ads never carry video. */
public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public VideoController() {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Callbacks for video events; there is no video here, so none are ever called. */
    public abstract static class VideoLifecycleCallbacks {
    }
}
