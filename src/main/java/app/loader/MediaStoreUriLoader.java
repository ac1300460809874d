/*
 * Model loader for Uri models. It accepts a model only on API 29 or later and only if a library
 * helper also accepts the URI. For each load it builds a MediaStoreFetcher holding both a
 * File-model loader and a Uri-model loader, plus the requested size and options. The load data is
 * keyed by a UriKey of the URI.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.keys.UriKey;
import app.model.LoadData;
import app.model.ModelLoader;
import app.options.DecodeOptions;

public final class MediaStoreUriLoader implements ModelLoader {
    public final Context context;
    public final ModelLoader fileLoader;
    public final Class modelClass;
    public final ModelLoader uriLoader;

    public MediaStoreUriLoader(Context context, ModelLoader fileLoader, ModelLoader uriLoader, Class modelClass) {
        // Keeps only the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.modelClass = modelClass;
    }

    @Override
    public boolean handles(Object model) {
        // The model is cast to Uri, so a model of another type throws ClassCastException.
        Uri uri = (Uri) model;
        return Build.VERSION.SDK_INT >= 29 && com.bumptech.glide.c.i(uri);
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, DecodeOptions options) {
        Uri uri = (Uri) model;
        return new LoadData(new UriKey(uri), new MediaStoreFetcher(this.context, this.fileLoader, this.uriLoader, uri, width, height, options, this.modelClass));
    }
}
