/*
 * Holds an immutable width and height pair in floats; toString output such as "600.0:300.0" parses
 * back through the string constructor.
 */
package app.carousel;

/**
 * Item width and height, written as "width:height".
 */
public final class ItemSize {
  public final float width;
  public final float height;

  public ItemSize(float width, float height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public String toString() {
    return width + ":" + height;
  }

  /**
   * Input with no colon throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
   * NumberFormatException.
   */
  public ItemSize(String size) {
    final String[] split = size.split(":");
    this.width = Float.parseFloat(split[0]);
    this.height = Float.parseFloat(split[1]);
  }
}
