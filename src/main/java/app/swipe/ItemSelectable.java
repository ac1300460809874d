package app.swipe;

/**
 * An adapter whose items SwipeCallback can move and swipe away; app.carousel.GalleryAdapter
 * implements it.
 */
public interface ItemSelectable {
}
