/*
 * Declares two int random methods and keeps a platform-supplied default plus a serializable
 * instance that forwards to it.
 */
package random;

import platform.PlatformSupport;

public abstract class RandomSource {

  public static final SerializableRandomSource serializableInstance = new SerializableRandomSource();
  public static final RandomSource defaultInstance = PlatformSupport.instance.defaultRandom();

  public abstract int nextInt2();

  public abstract int nextBoundedInt();
}
