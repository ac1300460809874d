/*
 * A Guava Function whose kind c picks the call. Kind 0 passes e as a Network, together with d and
 * the input, to ImmutableNetwork.c. Any other kind passes e as a ValueGraph to
 * ImmutableValueGraph.a.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class d implements Function {
   public final int c;
   public final Object e;
   public final Object d;

   public d(int kind, Object graph, Object argument) {
      this.c = kind;
      this.e = graph;
      this.d = argument;
   }

   @Override
   public final Object apply(Object input) {
      switch(this.c) {
      case 0:
         input = ImmutableNetwork.c((Network)this.e, this.d, input);
         break;
      default:
         input = ImmutableValueGraph.a((ValueGraph)this.e, this.d, input);
      }

      return input;
   }
}
