package com.fennotro.audioeditor.audioSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * A device folder and the media files found in it, in the order they were added.
 */
public class Directory<T> {

    private final String name;
    private final List<T> files = new ArrayList<>();

    public Directory(String name) {
        this.name = name;
    }

    /** Folder name shown in the folder list. */
    public String getName() {
        return name;
    }

    /** The folder's files; the same list each call. */
    public List<T> getFiles() {
        return files;
    }

    public void addFile(T file) {
        files.add(file);
    }
}
