/*
 * Fills the ratio picker once the RecyclerView has a size. It builds a RatioAdapter whose cells
 * are the view's height less 2 dp tall and half that wide, then selects the first ratio and
 * applies it.
 */
package app.listeners;

import android.util.Log;

import app.config.TaskDispatcher;
import app.picker.RatioAdapter;
import app.util.DensityUtil;
import com.dorvinia.textro.SelectRatioActivity;

public final class PostRatioListener implements Runnable {
    public final SelectRatioActivity activity;

    public PostRatioListener(SelectRatioActivity selectRatioActivity) {
        this.activity = selectRatioActivity;
    }

    @Override
    public final void run() {
        SelectRatioActivity activity = this.activity;
        Log.w("ratiolog", activity.recyclerView.getWidth() + " and " + activity.recyclerView.getHeight());
        // Needs a laid-out view: for example, a 306 px list at 2 dp = 6 px gives cells 300 px tall
        // and 150 px wide. Before layout the height is 0 and the sizes turn negative.
        int height = (activity.recyclerView.getHeight() - DensityUtil.dpToPx(activity, 2.0f));
        int i = height / 2;
        String[] stringArray = TextureAssets.aspectRatios;
        String[] stringArray2 = TextureAssets.iconNames;
        RatioAdapter ratioAdapter = new RatioAdapter();
        ratioAdapter.selectedSize = "";
        ratioAdapter.selectedDrawable = "";
        ratioAdapter.context = activity;
        ratioAdapter.sizes = stringArray;
        ratioAdapter.drawableNames = stringArray2;
        ratioAdapter.cellWidth = i;
        ratioAdapter.cellHeight = height;
        ratioAdapter.borderInset = (int) Math.floor(DensityUtil.dpToPx(activity, 1.0f));
        activity.recyclerView.setAdapter(ratioAdapter);
        ratioAdapter.selection = new TaskDispatcher(6, this, ratioAdapter);
        // Set after the adapter is attached; notifyDataSetChanged then redraws so the first entry
        // shows as selected.
        ratioAdapter.selectedSize = stringArray[0];
        ratioAdapter.selectedDrawable = stringArray2[0];
        ratioAdapter.notifyDataSetChanged();
        SelectRatioActivity.applyRatio(activity, stringArray[0]);
    }
}
