package pools;

import androidx.core.util.Pools;

import common.DispatchHandler;

public abstract class FactoryPools {

    /**
     * Default {@link Clearer} handed to every pool made by {@link #createPool(int, Factory)}.
     */
    public static final DispatchHandler clearer = new DispatchHandler(1);

    /**
     * Returns a synchronized pool holding at most {@code maxPoolSize} objects, whose new objects
     * come from {@code factory}.
     */
    public static FactoryPool createPool(int maxPoolSize, Factory factory) {
        // SynchronizedPool rejects a maxPoolSize of zero or less with IllegalArgumentException.
        Pools.SynchronizedPool pool = new Pools.SynchronizedPool(maxPoolSize);

        // Every pool made here shares the same static clearer instance.
        return new FactoryPool(pool, factory, clearer);
    }

}
