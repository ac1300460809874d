/*
 * Device stand-in for the media extractor's WAV reader: a PCM WAV data source (a raw resource's
 * file descriptor or a path) gives one "audio/raw" track with its samples, which then flow as in
 * Robolectric's extractor. A path it can't read throws IOException, as on a device, unless a test
 * gave Robolectric a track for it.
 */
package device;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaExtractor.class)
public class WavMediaExtractor extends ShadowMediaExtractor {

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        ByteBuffer file = ByteBuffer.allocate((int) length);
        FileChannel channel = new FileInputStream(fd).getChannel();
        try {
            while (file.hasRemaining() && channel.read(file, offset + file.position()) > 0) {
                // positional reads leave the descriptor's own position alone
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!openWav(file.array())) {
            super.setDataSource(fd, offset, length);
        }
    }

    @Implementation
    protected void setDataSource(String path) {
        try {
            if (!Files.isRegularFile(Paths.get(path)) || !openWav(Files.readAllBytes(Paths.get(path)))) {
                super.setDataSource(path);
                if (getTrackCount() == 0) {
                    throw new IOException("Failed to instantiate extractor.");
                }
            }
        } catch (IOException e) {
            // MediaExtractor.setDataSource declares IOException; the shadow's signature does not.
            WavMediaExtractor.<RuntimeException>throwAsDevice(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAsDevice(Throwable e) throws T {
        throw (T) e;
    }

    /** Reads the "fmt " and "data" chunks of a PCM WAV file into this extractor's one track. */
    private boolean openWav(byte[] bytes) {
        ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || wav.getInt(0) != 0x46464952 /* RIFF */ || wav.getInt(8) != 0x45564157 /* WAVE */) {
            return false;
        }
        int channels = 0, sampleRate = 0, bits = 0;
        for (int chunk = 12; chunk + 8 <= bytes.length && wav.getInt(chunk + 4) >= 0; chunk += 8 + ((wav.getInt(chunk + 4) + 1) & ~1)) {
            int id = wav.getInt(chunk), size = wav.getInt(chunk + 4);
            if (id == 0x20746d66 /* "fmt " */ && wav.getShort(chunk + 8) == 1 /* PCM */) {
                channels = wav.getShort(chunk + 10);
                sampleRate = wav.getInt(chunk + 12);
                bits = wav.getShort(chunk + 22);
            } else if (id == 0x61746164 /* data */ && channels > 0 && (bits == 8 || bits == 16)) {
                byte[] samples = Arrays.copyOfRange(bytes, chunk + 8, Math.min(bytes.length, chunk + 8 + size));
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channels);
                format.setInteger(MediaFormat.KEY_PCM_ENCODING, bits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
                format.setLong(MediaFormat.KEY_DURATION, samples.length * 1_000_000L / ((long) sampleRate * channels * bits / 8));
                // Each extractor gets its own source name, so a file opened again is not one track more.
                String source = "wav:" + System.identityHashCode(this);
                addTrack(DataSource.toDataSource(source), format, samples);
                super.setDataSource(source);
                return true;
            }
        }
        return false;
    }
}
