/*
 * Model loader that accepts every model, treats it as a GlideUrl, and returns load data backed by
 * an HttpUrlFetcher. When a dispatcher is supplied, equal URLs are collapsed to the first instance
 * seen through its target cache. The fetch timeout is read from the request options.
 */
package app.loader;

import app.listeners.AdsDispatcher;
import app.model.GlideUrl;
import app.model.KeyPool;
import app.model.LoadData;
import app.model.ModelLoader;
import app.options.DecodeOptions;
import app.options.Option;

import com.bumptech.glide.load.data.HttpUrlFetcher;

public final class StreamUrlLoader implements ModelLoader {
    public static final Option TIMEOUT = Option.memory(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final AdsDispatcher modelLoader;

    public StreamUrlLoader(AdsDispatcher modelLoader) {
        this.modelLoader = modelLoader;
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, DecodeOptions options) {
        GlideUrl glideUrl = (GlideUrl) model;
        GlideUrl cached = glideUrl;
        // A pooled KeyPool key looks up the cache, then goes back to the shared KeyPool.pool under
        // its lock. On a miss, the URL is stored under a freshly obtained key, so later equal URLs
        // reuse this instance.
        if (this.modelLoader != null) {
            KeyPool pool = KeyPool.obtain(glideUrl);
            cached = (GlideUrl) this.modelLoader.target.get(pool);
            synchronized (KeyPool.pool) {
                KeyPool.pool.offer(pool);
            }
            if (cached == null) {
                this.modelLoader.target.put(KeyPool.obtain(glideUrl), glideUrl);
                cached = glideUrl;
            }
        }

        // The same resolved URL serves as the load-data key and as the fetcher's model.
        int timeout = (Integer) options.get(TIMEOUT);
        return new LoadData(cached, new HttpUrlFetcher(cached, timeout));
    }
}
