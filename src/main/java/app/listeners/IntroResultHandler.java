/*
 * Handles three ActivityResult callbacks for IntroTextActivity; the kind passed at construction
 * picks which one. Kind 0 receives the Uri of a chosen video, resolves it to a file path and reads
 * its metadata. On success it saves the typed quote and opens MainActivity with the video and the
 * quote. Kind 1 and all other kinds receive a permission result map but decide by checking
 * permission 5 again. If access is granted they open the gallery or launch the video content
 * picker; otherwise they show a rationale dialog tied to a permission launcher.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.files.BitmapUtils;
import app.media.MediaUtils;
import app.media.PermissionHelper;
import app.video.VideoInfo;

import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

import java.util.Map;

public final class IntroResultHandler implements ActivityResultCallback {
    // Selects which result this callback handles
    public final int kind;
    public final IntroTextActivity activity;

    public IntroResultHandler(IntroTextActivity introTextActivity, int i) {
        this.kind = i;
        this.activity = introTextActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        VideoInfo videoInfo;
        IntroTextActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) obj;
                int actualHeight2 = IntroTextActivity.defaultInt;
                activity.getClass();
                // A null Uri ends the callback without any message.
                if (uri != null) {
                    String dataPath = BitmapUtils.getDataPath(activity, uri, new CrashReporter());
                    Log.i("Selected_Uri", "Path From Uri : " + dataPath);
                    if (dataPath != null) {
                        videoInfo = MediaUtils.getVideoMetadata(dataPath);
                    } else {
                        videoInfo = null;
                    }
                    // An unresolved path and unreadable metadata both lead to the same
                    // unable_to_load_video toast.
                    if (videoInfo != null) {
                        String quote = activity.quoteEditText.getText().toString();
                        // The quote is saved before MainActivity starts, and it is also sent as
                        // the text extra.
                        activity.saveQuotes(quote);
                        Bundle bundle = new Bundle();
                        // VideoInfo travels inside a nested Bundle stored under the bundle extra,
                        // so the receiver must unwrap it from there.
                        bundle.putParcelable("videoInfo", videoInfo);
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("text", quote);
                        activity.startActivityForResult(intent, 8569);
                        return;
                    }
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.unable_to_load_video), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 1:
                Map result = (Map) obj;
                int actualHeight3 = IntroTextActivity.defaultInt;
                activity.getClass();
                // The result map is not read; access is decided by asking PermissionHelper again
                // for permission 5.
                if (PermissionHelper.hasPermission(activity, 5)) {
                    Intent intent2 = new Intent(activity, GalleryActivity.class);
                    intent2.putExtra("way", "intro");
                    activity.startActivity(intent2);
                    return;
                }
                // Kind 1 and the default case differ only in what they open when access is granted
                // and in which launcher the rationale dialog receives.
                PermissionHelper.showRationaleDialog(activity, activity.getString(R.string.photosandstorage_permission), activity.galleryPermissionRequested, 5, activity.permissionLauncher);
                return;
            default:
                Map result2 = (Map) obj;
                int actualHeight4 = IntroTextActivity.defaultInt;
                activity.getClass();
                if (PermissionHelper.hasPermission(activity, 5)) {
                    activity.contentLauncher.launch("video/mp4");
                    return;
                } else {
                    PermissionHelper.showRationaleDialog(activity, activity.getString(R.string.photosandstorage_permission), activity.galleryPermissionRequested, 5, activity.multiPermissionLauncher);
                    return;
                }
        }
    }
}
