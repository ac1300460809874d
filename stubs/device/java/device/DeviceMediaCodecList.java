/*
 * Device stand-in for the codec list: like a device's, it holds an H.264 and an AAC encoder (as
 * software codecs under their AOSP names), besides any codec that Robolectric's list was given.
 */
package device;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@Implements(MediaCodecList.class)
public class DeviceMediaCodecList extends ShadowMediaCodecList {
    static final String AVC_ENCODER = "c2.android.avc.encoder";
    static final String AAC_ENCODER = "c2.android.aac.encoder";
    /** COLOR_FormatSurface: the H.264 encoder takes its frames from an input surface. */
    private static final int COLOR_FORMAT_SURFACE = 0x7f000789;

    @Implementation
    protected static int native_getCodecCount() {
        boolean avc = false, aac = false;
        for (int i = 0; i < ShadowMediaCodecList.native_getCodecCount(); i++) {
            String name = ShadowMediaCodecList.getNewCodecInfoAt(i).getName();
            avc |= name.equals(AVC_ENCODER);
            aac |= name.equals(AAC_ENCODER);
        }
        if (!avc) {
            addCodec(encoder(AVC_ENCODER, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080),
                    new int[]{COLOR_FORMAT_SURFACE}));
        }
        if (!aac) {
            addCodec(encoder(AAC_ENCODER, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2), new int[0]));
        }
        return ShadowMediaCodecList.native_getCodecCount();
    }

    private static MediaCodecInfo encoder(String name, MediaFormat format, int[] colorFormats) {
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(format).setColorFormats(colorFormats).build())
                .build();
    }
}
