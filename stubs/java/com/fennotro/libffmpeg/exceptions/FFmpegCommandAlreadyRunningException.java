// Stand-in for the FFmpeg Android wrapper library's FFmpegCommandAlreadyRunningException:
// thrown by FFmpeg.execute while an earlier command is still running.
package com.fennotro.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
