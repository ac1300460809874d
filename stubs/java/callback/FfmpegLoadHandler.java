// Stand-in for the app's load handler callback.FfmpegLoadHandler, passed to FFmpeg.loadBinary by
// ImageUtil.loadFFMpegBinary. It tells ImageUtil.getResponseFFmpegInterface (set just before the
// load) whether an ffmpeg binary was found. Only mode 2 is used by the callers.
package callback;

import com.dorvinia.textro.ImageUtil;
import com.dorvinia.textro.service.GetResponseFFmpegInterface;
import com.fennotro.libffmpeg.LoadBinaryResponseHandler;

public class FfmpegLoadHandler extends LoadBinaryResponseHandler {

    private final int mode;

    public FfmpegLoadHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void onSuccess() {
        report(true);
    }

    @Override
    public void onFailure() {
        report(false);
    }

    private void report(boolean loaded) {
        GetResponseFFmpegInterface listener = ImageUtil.getResponseFFmpegInterface;
        if (listener != null) {
            listener.onFfmpegResult(loaded);
        }
    }
}
