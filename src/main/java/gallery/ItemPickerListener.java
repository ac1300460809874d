package gallery;

/**
 * A listener the media picker (another version's screen, not part of this build) hands to
 * ImageTextBuilder as its itemListener (ImageTextRecycler.removeListenerRef). Nothing in this build calls a member of it.
 */
public interface ItemPickerListener {
}
