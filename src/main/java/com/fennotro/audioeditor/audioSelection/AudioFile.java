package com.fennotro.audioeditor.audioSelection;

/**
 * One audio file on the device, as read from MediaStore: its file path and the title shown in the
 * list.
 */
public class AudioFile {

    private final String path;
    private final String name;

    public AudioFile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /** Absolute file path (MediaStore DATA column). */
    public String getPath() {
        return path;
    }

    /** Title shown in the list. */
    public String getName() {
        return name;
    }
}
