/*
 * Device stand-in for the media metadata reader: setDataSource(path) reads a real file with the
 * machine's ffprobe, and extractMetadata gives its duration (ms) and its video's width, height
 * and rotation (degrees clockwise, as Android reads the track matrix). A missing file or one that
 * ffprobe can't read fails setDataSource with IllegalArgumentException, as on a device. Other
 * data sources stay as in Robolectric's retriever.
 */
package device;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class DeviceMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    private Map<Integer, String> metadata;

    @Implementation
    protected void setDataSource(String path) {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        Uri uri = Uri.parse(path);
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            super.setDataSource(path);
            return;
        }
        File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : path);
        if (!file.isFile()) {
            throw new IllegalArgumentException(path + " does not exist");
        }
        Map<String, String> probed = new HashMap<>();
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "format=duration:stream=width,height:stream_side_data=rotation", "-of", "default=nw=1", file.getPath())
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader out = new BufferedReader(new InputStreamReader(ffprobe.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    int equals = line.indexOf('=');
                    if (equals > 0) {
                        probed.putIfAbsent(line.substring(0, equals), line.substring(equals + 1));
                    }
                }
            }
            if (ffprobe.waitFor() != 0) {
                throw new IllegalArgumentException("setDataSource failed");
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalArgumentException("setDataSource failed", e);
        }
        metadata = new HashMap<>();
        String duration = probed.get("duration");
        if (duration != null && !"N/A".equals(duration)) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(Double.parseDouble(duration) * 1000)));
        }
        if (probed.containsKey("width")) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probed.get("width"));
            metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probed.get("height"));
            // ffprobe gives the display matrix's turn counterclockwise; Android gives it clockwise.
            int counterclockwise = (int) Math.round(Double.parseDouble(probed.getOrDefault("rotation", "0")));
            metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(((-counterclockwise % 360) + 360) % 360));
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        return metadata != null ? metadata.get(keyCode) : super.extractMetadata(keyCode);
    }
}
