package pools;

/**
 * Interface for preparing pooled objects used in {@link FactoryPools}
 */
public interface Clearer {

     /**
      * Resets an object as it is released, before it goes back into its pool.
      */
     void clear(Object object);

}
