package R;

/**
 * The presenter role the premium view's click listeners hold; R.PremiumPresenter plays it.
 */
public interface PresenterBase {
}
