/*
 * A Runnable whose kind c picks the call. Kind 0 passes d as an AggregateFuture and e as an
 * ImmutableCollection to AggregateFuture.a. Any other kind passes d as a Supplier and e as a
 * Runnable to Callables.a, and an argument of the wrong type fails with ClassCastException on run.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class c implements Runnable {
   public final int c;
   public final Object d;
   public final Object e;

   public c(int kind, Object first, Object second) {
      this.c = kind;
      this.d = first;
      this.e = second;
   }

   @Override
   public final void run() {
      switch(this.c) {
      case 0:
         AggregateFuture.a((AggregateFuture)this.d, (ImmutableCollection)this.e);
         break;
      default:
         Callables.a((Supplier)this.d, (Runnable)this.e);
      }

   }
}
