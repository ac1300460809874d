/*
 * Keeps no fields and forwards each call to RandomSource.defaultInstance, looked up when the call
 * runs.
 */
package random;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomSource implements Serializable {
  @Override
  public final int nextInt2() {
    return defaultInstance.nextInt2();
  }

  @Override
  public final int nextBoundedInt() {
    return defaultInstance.nextBoundedInt();
  }
}
