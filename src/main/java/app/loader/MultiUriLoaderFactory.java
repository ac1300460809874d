/*
 * Factory that builds a MediaStoreUriLoader, asking the registry for a File loader and a Uri
 * loader that both produce modelClass.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.ModelLoaderRegistry;

import java.io.File;

public final class MultiUriLoaderFactory implements ModelLoaderFactory {
    public final Context context;
    public final Class modelClass;

    public MultiUriLoaderFactory(Context context, Class modelClass) {
        this.context = context;
        this.modelClass = modelClass;
    }

    @Override
    public ModelLoader build(ModelLoaderRegistry modelLoaderRegistry) {
        // Each build asks the registry for new delegate loaders. The context passes through
        // unchanged and is narrowed to the application context by the loader itself.
        return new MediaStoreUriLoader(this.context, modelLoaderRegistry.buildModelLoader(File.class, this.modelClass), modelLoaderRegistry.buildModelLoader(Uri.class, this.modelClass), this.modelClass);
    }
}
