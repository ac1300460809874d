package com.dorvinia.textro.service;

/**
 * The interface for listening to the results of an FFMPEG command.
 * Implement this interface to handle the outcome of an FFMPEG command.
 */
public interface GetResponseFFmpegInterface {
    /**
     * Called when the result of an FFMPEG command is available.
     *
     * @param result The result of the FFMPEG command: true if the command succeeded,
     *               false if it failed.
     */
    void onFfmpegResult(boolean result);
}
