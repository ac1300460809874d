/*
 * Keeps, in one atomic int, how many pointers reference a linked segment and how many of its slots
 * are cleaned. tryAcquirePointer and releasePointer change the pointer count, and markCleaned
 * changes the cleaned count. isRemovable and releasePointer report true only when no pointers
 * remain, every slot is cleaned and a next segment exists.
 */
package app.internal;

import context.CoroutineContext;
import coroutine.Reclaimable;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class RefCountedSegment extends LinkedNode implements Reclaimable {
   public static final AtomicIntegerFieldUpdater POINTERS_UPDATER = AtomicIntegerFieldUpdater.newUpdater(RefCountedSegment.class, "cleanedAndPointers");
   // Upper 16 bits count pointers to this segment, lower bits count cleaned slots.
   private volatile int cleanedAndPointers;
   public final long index;

   public RefCountedSegment(long index, RefCountedSegment previous, int pointers) {
      super(previous);
      this.index = index;
      // Shifting by 16 puts the initial pointer count in the upper half and starts the cleaned
      // count at zero; for example, 2 pointers give 131072.
      this.cleanedAndPointers = pointers << 16;
   }

   public abstract void cancelSlot(int index, CoroutineContext context);

   public abstract int getSegmentSize();

   @Override
   public final boolean isRemovable() {
      int state = POINTERS_UPDATER.get(this);
      boolean removable = true;
      // The state equals the segment size only when the pointer half is zero and every slot is
      // cleaned; for example, size 32 with no pointers and 32 cleaned slots gives 32. A segment
      // with no next is never removable.
      if (state != this.getSegmentSize() || this.getNext() == null) {
         removable = false;
      }

      return removable;
   }

   public final boolean releasePointer() {
      boolean removable;
      // Adding 0xffff0000 is the same as adding -65536, which drops the pointer count by one and
      // leaves the cleaned count alone.
      if (POINTERS_UPDATER.addAndGet(this, 0xffff0000) == this.getSegmentSize() && this.getNext() != null) {
         removable = true;
      } else {
         removable = false;
      }

      return removable;
   }

   public final void markCleaned() {
      if (POINTERS_UPDATER.incrementAndGet(this) == this.getSegmentSize()) {
         this.remove();
      }

   }

   public final boolean tryAcquirePointer() {
      int state;

      do {
         state = POINTERS_UPDATER.get(this);
         // A segment that is already removable can't gain a pointer, so a segment being unlinked
         // isn't revived. Otherwise the CAS retries until the increment lands on an unchanged
         // state.
         if (state == this.getSegmentSize() && this.getNext() != null) {
            return false;
         }
      } while(!POINTERS_UPDATER.compareAndSet(this, state, state + 65536));

      return true;
   }
}
