/*
 * Caches the JVM's available processor count, read once when the class initializes.
 */
package app.internal;

public abstract class Processors {
   public static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();
}
