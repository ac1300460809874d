// Stand-in for the FFmpeg Android wrapper library's FFmpegNotSupportedException:
// thrown by FFmpeg.loadBinary when this environment offers no way to find an ffmpeg binary.
package com.fennotro.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
