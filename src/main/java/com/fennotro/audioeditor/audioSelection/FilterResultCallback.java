package com.fennotro.audioeditor.audioSelection;

import java.util.List;

/** Receives the device's media grouped by folder. */
public interface FilterResultCallback<T> {

    /** directories is empty when nothing was found. */
    void onResult(List<Directory<T>> directories);
}
