package app.carousel;

/**
 * The owner a CarouselView and its GalleryAdapter refer back to; ImageTextRecycler implements it.
 */
public interface CarouselOwner {
}
