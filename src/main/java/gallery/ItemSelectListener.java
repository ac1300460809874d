package gallery;

/**
 * A listener the media picker (another version's screen, not part of this build) hands to
 * ImageTextBuilder as its selectListener (ImageTextRecycler.selectionListenerRef). Nothing in this build calls a member of it.
 */
public interface ItemSelectListener {
}
