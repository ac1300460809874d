/*
 * Opens MainActivity with the aspect ratio chosen on the ratio screen and the saved quote text.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.video.VideoInfo;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.SelectRatioActivity;

public final class RatioClickListener implements View.OnClickListener {
    public final SelectRatioActivity activity;

    public RatioClickListener(SelectRatioActivity selectRatioActivity) {
        super();
        this.activity = selectRatioActivity;
    }

    @Override
    public void onClick(View view) {
        VideoInfo videoInfo = new VideoInfo();
        SelectRatioActivity selectRatioActivity = this.activity;
        // Width and height travel as a Parcelable VideoInfo inside a Bundle stored under the extra
        // "bundle", so the receiver must unwrap both levels.
        videoInfo.width = selectRatioActivity.ratioWidth;
        videoInfo.height = selectRatioActivity.ratioHeight;
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", videoInfo);
        Intent intent = new Intent(selectRatioActivity, MainActivity.class);
        intent.putExtra("bundle", bundle);
        // Text comes from the "quotes" preference and is empty if never saved; the ratio screen is
        // not finished, so back returns to it.
        intent.putExtra("text", selectRatioActivity.prefs.getString("quotes", ""));
        selectRatioActivity.startActivity(intent);
    }
}
