/*
 * Holds a decoded audio track's channel count, sample rate, bitrate and PCM file path.
 */
package app.encode;

public final class AudioTrackInfo {

    public long bitrate;

    public int channelCount;

    public String path;

    public long sampleRate;
}
