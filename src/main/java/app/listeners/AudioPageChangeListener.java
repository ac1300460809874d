/*
 * Drives the two-page audio list pager. A scroll that settles on the second page is let through
 * only when permission 6 is held. Otherwise the pager is pushed back to the first page and the
 * permission is requested, with a rationale dialog when the system suggests one. onPageSelected is
 * called directly from the scroll handler as well as by the pager, so the tab highlight follows
 * the page the code forces.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

import com.dorvinia.textro.AudioListActivity;
import com.dorvinia.textro.R;
import app.media.PermissionHelper;

/**
 * ViewPager OnPageChangeListener for {@link com.dorvinia.textro.AudioListActivity}.
 */
public final class AudioPageChangeListener implements ViewPager.OnPageChangeListener {

    public final AudioListActivity activity;

    public AudioPageChangeListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // no-op
    }

    @Override
    public final void onPageScrolled(int i, float v, int i2) {
        // React only when the scroll lands exactly on page 1, which needs permission 6.
        if ((float) i + v == 1.0f) {
            // Position plus offset equals 1.0 when resting on page 1 (1 + 0.0). Mid-swipe from
            // page 0, for example 0 + 0.5 = 0.5, does nothing.
            AudioListActivity outerThis = activity;
            if (PermissionHelper.hasPermission(outerThis, 6)) {
                onPageSelected(1);
                // On grant, the local fragment is refreshed and the adapter notified before the
                // pager is set to page 1.
                outerThis.mediaFragment.refresh();
                outerThis.pagerAdapter.notifyDataSetChanged();
                outerThis.viewPager.setCurrentItem(1);
            } else if (PermissionHelper.shouldShowRationale(outerThis, 6)) {
                // Stay on page 0, explain why the permission is needed, then request it.
                onPageSelected(0);
                outerThis.viewPager.setCurrentItem(0);
                outerThis.viewPager.getAdapter().notifyDataSetChanged();
                PermissionHelper.showRationaleDialog(outerThis,
                        outerThis.getString(R.string.permission_request_message),
                        outerThis.permissionRequested, 6, outerThis.permissionLauncher);
                // The dialog receives the flag's earlier value. The flag is then set so that every
                // later call passes true.
                outerThis.permissionRequested = true;
            } else {
                // Stay on page 0 and request the permission directly.
                onPageSelected(0);
                outerThis.viewPager.setCurrentItem(0);
                outerThis.viewPager.getAdapter().notifyDataSetChanged();
                PermissionHelper.requestPermissions(outerThis.permissionLauncher, 6);
            }
        }
    }

    @Override
    public final void onPageSelected(int i) {
        // Highlight the active tab title background.
        AudioListActivity outerThis = activity;
        // Any index other than 0 highlights the second tab, and setBackgroundResource(0) clears
        // the other tab's background.
        if (i == 0) {
            outerThis.tabOneText.setBackgroundResource(2131231100);
            outerThis.tabTwoText.setBackgroundResource(0);
        } else {
            outerThis.tabOneText.setBackgroundResource(0);
            outerThis.tabTwoText.setBackgroundResource(2131231102);
        }
    }
}
