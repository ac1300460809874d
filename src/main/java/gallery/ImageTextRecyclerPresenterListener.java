package gallery;

/**
 * The presenter listener an ImageTextRecycler reports item selections to. kind picks the owner's
 * role and target is the owner: ImageTextRecycler.selectItem opens the more-apps link of a
 * MoreAppsPanel target for kind 4 (the media picker's kinds 0 to 3 are not part of this build).
 */
public final class ImageTextRecyclerPresenterListener {
    public final int kind;
    public final Object target;

    public ImageTextRecyclerPresenterListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
