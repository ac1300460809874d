/*
 * Device stand-in for an encoder's input surface. createInputSurface gives a Surface; an EGL14
 * window surface made on it (DeviceEgl14) hands each swapped frame to this encoder as one input
 * buffer, at the time that EGLExt.eglPresentationTimeANDROID set, and signalEndOfInputStream
 * queues the end of the stream. There is no GPU, so a frame holds no pixels: it is the tag
 * "FRAME" and its presentation time in microseconds. Buffers otherwise flow as in Robolectric's
 * codec, which passes each input buffer through to the output unchanged.
 */
package device;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class DeviceMediaCodec extends ShadowMediaCodec {
    static final byte[] FRAME_TAG = "FRAME".getBytes(StandardCharsets.US_ASCII);
    /** How long a swap waits for a free input buffer before the frame is dropped. */
    private static final long INPUT_TIMEOUT_US = 100_000;
    private static final Map<Surface, DeviceMediaCodec> encoders = Collections.synchronizedMap(new IdentityHashMap<>());

    @RealObject
    private MediaCodec codec;
    private long lastPresentationTimeUs;

    /** The encoder whose input surface this is, or null. */
    static DeviceMediaCodec encoderOf(Object window) {
        return window instanceof Surface ? encoders.get(window) : null;
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(false));
        encoders.put(surface, this);
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queue(new byte[0], lastPresentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /** One swapped frame into the encoder. */
    void takeFrame(long presentationTimeNs) {
        long timeUs = presentationTimeNs / 1000;
        byte[] frame = ByteBuffer.allocate(FRAME_TAG.length + 8).put(FRAME_TAG).putLong(timeUs).array();
        queue(frame, timeUs, 0);
        lastPresentationTimeUs = timeUs;
    }

    private void queue(byte[] data, long timeUs, int flags) {
        int index = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
        if (index >= 0) {
            codec.getInputBuffer(index).put(data);
            codec.queueInputBuffer(index, 0, data.length, timeUs, flags);
        }
    }
}
