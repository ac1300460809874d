/*
 * Allocates paired handle and value arrays of equal length, so each index addresses one slot in
 * both.
 */
package app.internal;

import context.CoroutineContext;
import coroutine.SlotHandle;

public final class SlotArrays {
   public final SlotHandle[] handles;
   public final Object[] values;

   public SlotArrays(int size, CoroutineContext context) {
      this.values = new Object[size];
      this.handles = new SlotHandle[size];
   }
}
