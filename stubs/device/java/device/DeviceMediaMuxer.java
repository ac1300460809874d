/*
 * Device stand-in for the MP4 muxer. It keeps each added track's format and the samples written
 * to it, and stop() writes a real MP4 to the output path with the machine's ffmpeg: a video stream
 * of the video track's width and height with one frame at each video sample's presentation time
 * (blank: there is no GPU, see DeviceMediaCodec), and the audio track's samples, 16-bit PCM from
 * the pass-through AAC encoder at the track's sample rate and channel count, encoded as AAC.
 * MediaMuxer's own checks of its state and of the samples run as on a device.
 */
package device;

import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaMuxer.class)
public class DeviceMediaMuxer extends ShadowMediaMuxer {
    private static final Map<Long, Output> outputs = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    /** One muxer's output file and its tracks by index. */
    private static final class Output {
        final String path;
        final Map<Integer, Track> tracks = new TreeMap<>();

        Output(String path) {
            this.path = path;
        }
    }

    /** A track's format and its samples in the order written. */
    private static final class Track {
        final Map<String, Object> format = new HashMap<>();
        final List<Long> timesUs = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        boolean is(String kind) {
            return String.valueOf(format.get("mime")).startsWith(kind) && !timesUs.isEmpty();
        }
    }

    @Implementation
    @Override
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        outputs.put(ReflectionHelpers.getField(muxer, "mNativeObject"), new Output(path));
    }

    @Implementation
    protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
        int index = ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
        Track track = new Track();
        for (int i = 0; i < keys.length; i++) {
            track.format.put(keys[i], values[i]);
        }
        outputs.get(nativeObject).tracks.put(index, track);
        return index;
    }

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf,
                                                int offset, int size, long presentationTimeUs, int flags) {
        byte[] sample = new byte[size];
        ByteBuffer view = byteBuf.duplicate();
        view.position(offset);
        view.get(sample);
        Track track = outputs.get(nativeObject).tracks.get(trackIndex);
        track.timesUs.add(presentationTimeUs);
        track.data.write(sample, 0, size);
    }

    @Implementation
    protected static void nativeStop(long nativeObject) {
        ShadowMediaMuxer.nativeStop(nativeObject);
        Output output = outputs.remove(nativeObject);
        try {
            Path work = Files.createTempDirectory("muxer");
            try {
                write(output, work);
            } finally {
                for (File file : work.toFile().listFiles()) {
                    file.delete();
                }
                work.toFile().delete();
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Failed to stop the muxer", e);
        }
    }

    private static void write(Output output, Path work) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        List<String> codecs = new ArrayList<>();
        int inputs = 0;
        for (Track track : output.tracks.values()) {
            if (track.is("video/")) {
                // One blank picture, shown at each sample's time until the next one.
                int width = (Integer) track.format.get("width");
                int height = (Integer) track.format.get("height");
                byte[] header = ("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII);
                Files.write(work.resolve("blank.pgm"), Arrays.copyOf(header, header.length + width * height));
                StringBuilder list = new StringBuilder("ffconcat version 1.0\n");
                List<Long> times = track.timesUs;
                for (int i = 0; i < times.size(); i++) {
                    // The last frame lasts as long as the one before it.
                    int from = i + 1 < times.size() ? i : i - 1;
                    long length = from >= 0 ? times.get(from + 1) - times.get(from) : times.get(i);
                    list.append("file blank.pgm\noption framerate 1000000\nduration ").append(length).append("us\n");
                }
                Files.write(work.resolve("frames.txt"), list.toString().getBytes(StandardCharsets.US_ASCII));
                command.addAll(Arrays.asList("-itsoffset", times.get(0) + "us", "-f", "concat", "-safe", "0",
                        "-i", work.resolve("frames.txt").toString()));
                codecs.addAll(Arrays.asList("-map", inputs++ + ":v", "-c:v", "libx264", "-preset", "ultrafast",
                        "-pix_fmt", "yuv420p", "-fps_mode", "passthrough"));
            } else if (track.is("audio/")) {
                Files.write(work.resolve("audio.pcm"), track.data.toByteArray());
                command.addAll(Arrays.asList("-itsoffset", track.timesUs.get(0) + "us", "-f", "s16le",
                        "-ar", String.valueOf(track.format.get("sample-rate")), "-ac", String.valueOf(track.format.get("channel-count")),
                        "-i", work.resolve("audio.pcm").toString()));
                codecs.addAll(Arrays.asList("-map", inputs++ + ":a", "-c:a", "aac"));
            }
        }
        command.addAll(codecs);
        command.addAll(Arrays.asList("-movie_timescale", "1000000", "-f", "mp4", output.path));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("Failed to stop the muxer");
        }
    }
}
