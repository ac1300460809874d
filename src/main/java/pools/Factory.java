package pools;

/**
 * Interface for creating new poolable objects used in {@link FactoryPools}
 */
public interface Factory {
    /**
     * FactoryPool calls this only when its pool is empty; with verbose logging on, a null result
     * throws.
     */
    Object create();
}
