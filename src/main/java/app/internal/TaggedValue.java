/*
 * Holds an int kind and optional text, where kind 0 prints its text in angle brackets. Because the
 * kind-only constructor leaves text null, kind 0 built that way prints "<null>"; other kinds fall
 * back to Object.toString.
 */
package app.internal;

public final class TaggedValue {
   public final int kind;
   public String text;

   public TaggedValue(int kind) {
      this.kind = kind;
   }

   @Override
   public String toString() {
      switch(this.kind) {
      case 0:
         return "<" + this.text + '>';
      default:
         return super.toString();
      }
   }

   public TaggedValue(String text) {
      this.kind = 0;
      this.text = text;
   }
}
