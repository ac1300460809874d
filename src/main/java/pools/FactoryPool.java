/*
 * Wraps a synchronized pool so that acquire falls back to the factory when the pool is empty, and
 * release resets an object through the clearer before pooling it. Poolable objects carry a
 * verifier whose released flag is cleared on acquire and set on release.
 */
package pools;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPool implements Pools.Pool<Object> {

    public final Factory factory;

    public final Clearer clearer;

    public final Pools.SynchronizedPool pool;

    public FactoryPool(final Pools.SynchronizedPool pool, final Factory factory, final Clearer clearer
    ) {
        this.pool = pool;
        this.factory = factory;
        this.clearer = clearer;
    }

    @Override
    public final Object acquire() {
        Object result = pool.acquire();
        if (result == null) {
            result = factory.create();


            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                Log.v("FactoryPools", "Created new " + result.getClass());
            }
        }
        if (result instanceof Poolable) {
            ((Poolable) result).getVerifier().released = false;
        }
        return result;
    }

    @Override
    public final boolean release(Object instance) {
        if (instance instanceof Poolable) {
            ((Poolable) instance).getVerifier().released = true;
        }
        // Clearing runs even when a full pool rejects the instance, so a release that returns
        // false still leaves the object cleared.
        clearer.clear(instance);
        return pool.release(instance);
    }
}
