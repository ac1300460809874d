/*
 * Implements both methods on the subclass's java.util.Random; the bounded one returns values from
 * 0 up to, not including, 2147418112.
 */
package random;

import java.util.Random;

public abstract class RandomSourceBase extends RandomSource {
  @Override
  public final int nextInt2() {
    return getRandom().nextInt();
  }

  @Override
  public final int nextBoundedInt() {
    return getRandom().nextInt(2147418112);
  }

  public abstract Random getRandom();
}
