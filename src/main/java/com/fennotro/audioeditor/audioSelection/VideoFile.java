package com.fennotro.audioeditor.audioSelection;

/**
 * One video file on the device, as read from MediaStore.
 */
public class VideoFile {

    private final String path;

    public VideoFile(String path) {
        this.path = path;
    }

    /** Absolute file path (MediaStore DATA column). */
    public String getPath() {
        return path;
    }
}
