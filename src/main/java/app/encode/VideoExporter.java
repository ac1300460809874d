/*
 * Renders a template animation into an MP4 file with an AAC soundtrack, taken from an audio file
 * or a raw resource. prepare copies its arguments into the instance fields and the native recorder
 * parameters into the static encoder settings. It then runs a TaskRunnable holding this instance
 * on a new thread, waits for it, and rethrows any error the task recorded. runExport creates the
 * surface-input AVC encoder and a VideoSession that draws into it, opens the MediaMuxer and hands
 * both to muxSamples. muxSamples decodes the audio to a temporary PCM file, encodes it with an AAC
 * encoder while drawing and draining video frames, and starts the muxer once every enabled track's
 * format is known.
 */
package app.encode;

import app.files.BitmapUtils;
import app.logging.ErrorLogger;

import app.media.SignatureVerifier;

import app.listeners.CrashReporter;
import app.listeners.TaskRunnable;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.CustomLogException;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.TemplateSystemNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class VideoExporter {


    /**
     * Audio source file; when null, decodeAudioToFile reads the raw resource sourceResId instead.
     */
    public String sourcePath;

    public String title;

    public String subtitle;

    public boolean muted;


    public int videoWidth;

    public int videoHeight;

    /**
     * Raw resource id of the audio, used only when sourcePath is null.
     */
    public int sourceResId;

    public int offsetX;

    public int offsetY;

    public String label;

    public MainActivity activity;


    /**
     * Passed on to VideoSession only; the AAC encoder takes its bitrate and sample rate from the
     * decoded track instead.
     */
    public int audioBitrate;

    public int audioSampleRate;

    /**
     * Set to 2 by prepare and passed to the VideoSession constructor.
     */
    public int state;

    /**
     * Path the MediaMuxer writes the MPEG-4 file to.
     */
    public String outputPath;

    public float playbackSpeed;

    /**
     * Export length in seconds, set by runExport to the template's elapsedTime plus one (0 for an
     * invalid template); muxSamples derives the frame count from it and stops audio at it.
     */
    public float duration;

    /**
     * prepare sets both flags true; muxSamples clears audioEnabled when no temporary file can be
     * made or the source has no audio track, and the main loop then waits only for video.
     */
    public boolean videoEnabled;

    public boolean audioEnabled;


    /**
     * Static, so shared by every exporter; prepare overwrites these four defaults from the native
     * recorder parameters before each export.
     */
    public static int bitRate = 2024;

    /**
     * Frames per second: fixes each frame's timestamp and, with duration, the number of frames.
     */
    public static int frameRate = 15;

    /**
     * Passed to the video encoder as its i-frame-interval.
     */
    public static int iFrameInterval = 0;

    /**
     * Timeout in microseconds for each video output dequeue in muxSamples.
     */
    public static int outputTimeoutUs = 240;

    static {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * Blocks the caller until the export task's thread ends; a Throwable stored in the task's
     * second field, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public final void prepare(float playbackSpeed, String title, String subtitle, String sourcePath, int sourceResId, MainActivity activity, int audioBitrate, int audioSampleRate, int videoWidth, int videoHeight, int offsetX, int offsetY, String label, String outputPath, boolean muted) {
        try {
            this.title = title;
            this.subtitle = subtitle;
            this.sourcePath = sourcePath;
            this.outputPath = outputPath;
            this.muted = muted;
            this.playbackSpeed = playbackSpeed;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.activity = activity;

            // Get Recording Parameters
            int[] recordingParams = TemplateSystemNative.getRecorderParams(activity);
            // The native array must hold at least seven values; indices 0 to 3 replace the static
            // encoder settings for this and every later export.
            outputTimeoutUs = recordingParams[0];
            bitRate = recordingParams[1];
            frameRate = recordingParams[2];
            iFrameInterval = recordingParams[3];
            int compressionQuality = recordingParams[4];
            int pngCompressionLevel = recordingParams[5];
            int bitmapScalingQuality = recordingParams[6];

            this.sourceResId = sourceResId;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.label = label;
            this.audioBitrate = audioBitrate;
            this.audioSampleRate = audioSampleRate;
            state = 2;

            // Video and audio are both switched on here; muxSamples may later switch audio off.
            boolean videoEncoder = true;
            audioEnabled = true;
            videoEnabled = videoEncoder;

            // Run the task on a separate thread and wait for it
            TaskRunnable task = new TaskRunnable();
            task.first = this;
            Thread thread = new Thread(task, "codec test");
            thread.start();
            // join keeps prepare synchronous, so task.second is read only after the task has
            // finished writing it.
            thread.join();

            // Check for exceptions and throw if present
            Throwable error = (Throwable) task.second;
            if (error != null) {
                throw error;
            }
        } catch (Throwable throwable) {
            // sneakyThrow throws the same object, so an InterruptedException from join or an error
            // from the task keeps its own type.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Performs the whole export synchronously on the calling thread; every failure, including
     * checked ones, leaves through sneakyThrow after the resources created so far are released.
     */
    public static void runExport(VideoExporter exporter) {
        try {
            // Find video and audio encoders
            MediaCodecInfo videoEncoder = VideoExporter.findEncoder("video/avc");
            MediaCodecInfo audioEncoder = VideoExporter.findEncoder("audio/mp4a-latm");
            // Without an AVC and an AAC encoder no video can be made; the export fails, so the
            // caller shows its error prompt instead of saving an empty file.
            if (videoEncoder == null || audioEncoder == null) {
                throw new RuntimeException("No encoder found for video/avc or audio/mp4a-latm");
            }

            MediaCodec videoCodec = null;
            MediaMuxer mediaMuxer = null;
            VideoSession mediaCodecWrapper = null;

            try {
                // Setup video codec
                if (exporter.videoEnabled) {
                    MediaFormat format = MediaFormat.createVideoFormat("video/avc", exporter.videoWidth, exporter.videoHeight);
                    // COLOR_FormatSurface makes the encoder take frames from an input Surface,
                    // which is why createInputSurface is called between configure and start, the
                    // order MediaCodec requires.
                    format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    format.setInteger("bitrate", bitRate);
                    format.setInteger("frame-rate", frameRate);
                    format.setInteger("i-frame-interval", iFrameInterval);
                    AtomicReference<Surface> videoInputSurface = new AtomicReference<>();
                    MediaCodec encoder;
                    try {
                        encoder = MediaCodec.createByCodecName(videoEncoder.getName());
                    } catch (Exception exception) {
                        ErrorLogger.report(exception, exception, "Exception");
                        throw exception;
                    }
                    try {
                        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    } catch (Exception exception) {
                        ErrorLogger.report(exception, exception, "Exception");
                        // videoCodec is not yet assigned, so the cleanup below would not see this
                        // codec; it is released here before rethrowing.
                        encoder.release();
                        throw exception;
                    }
                    videoInputSurface.set(encoder.createInputSurface());
                    encoder.start();
                    // Only a started encoder is released on failure
                    videoCodec = encoder;

                    float speed = exporter.playbackSpeed;
                    String title = exporter.title;
                    String subtitle = exporter.subtitle;

                    Surface surface = videoInputSurface.get();
                    MainActivity mainActivity = exporter.activity;
                    int audioBitrate = exporter.audioBitrate;
                    int audioSampleRate = exporter.audioSampleRate;
                    int width = exporter.videoWidth;
                    int height = exporter.videoHeight;
                    int offsetX = exporter.offsetX;
                    int offsetY = exporter.offsetY;
                    // The session draws into the encoder's input surface; muxSamples later uses
                    // its template, display, surface and timeOffset.
                    mediaCodecWrapper = new VideoSession(speed, title, subtitle, surface, mainActivity, audioBitrate, audioSampleRate, width, height, offsetX, offsetY, exporter.label, exporter.state, exporter.muted);
                }

                // A template that failed to load aborts before the muxer is created, with the
                // session's errorMessage as the exception text.
                if (mediaCodecWrapper != null && !mediaCodecWrapper.template.valid) {
                    throw new RuntimeException(mediaCodecWrapper.errorMessage);
                }

                TemplateSystemNative templateSystemNative = mediaCodecWrapper.template;
                // Example: a template whose elapsedTime is 5.0 gives a 6.0 second export.
                exporter.duration = templateSystemNative.valid ? templateSystemNative.elapsedTime + 1.0f : 0.0f;
                mediaMuxer = new MediaMuxer(exporter.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                exporter.muxSamples(videoCodec, mediaMuxer, mediaCodecWrapper);
                // Failures counted by the template while drawing still fail the export after all
                // samples were written, as a CustomLogException carrying errorMessage.
                if (mediaCodecWrapper.template.failureCount > 0) {
                    CustomLogException exception = new CustomLogException();
                    exception.message = mediaCodecWrapper.errorMessage;
                    throw exception;
                }
            } catch (Throwable th) {
                // Same release order as the success path below, but each release error is only
                // logged so that th is the throwable rethrown.
                if (videoCodec != null) {
                    try {
                        videoCodec.stop();
                        videoCodec.release();
                    } catch (Exception exception) {
                        Log.e("b", "error while releasing videoEncoder", exception);
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        FirebaseCrashlytics.getInstance().log("Exception");
                    }
                }

                if (mediaMuxer != null) {
                    try {
                        // MediaMuxer.stop throws if the muxer was never started, for example when
                        // muxSamples fails before both track formats arrive; the catch keeps that
                        // from replacing th.
                        mediaMuxer.stop();
                        mediaMuxer.release();
                    } catch (Exception exception) {
                        Log.e("b", "error while releasing muxer", exception);
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        FirebaseCrashlytics.getInstance().log("Exception");
                    }
                }

                if (mediaCodecWrapper != null) {
                    try {
                        mediaCodecWrapper.release();
                    } catch (Exception exception) {
                        Log.e("b", "error while releasing inputSurface", exception);
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        FirebaseCrashlytics.getInstance().log("Exception");
                    }
                }

                throw th;
            }

            // The first error raised while releasing is rethrown afterwards
            Exception releaseError = null;

            // The video encoder is stopped first, then the muxer, and the session holding the EGL
            // display and surface last.
            if (videoCodec != null) {
                try {
                    videoCodec.stop();
                    videoCodec.release();
                } catch (Exception exception) {
                    Log.e("b", "error while releasing videoEncoder", exception);
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    FirebaseCrashlytics.getInstance().log("Exception");
                    releaseError = exception;
                }
            }

            if (mediaMuxer != null) {
                try {
                    mediaMuxer.stop();
                    mediaMuxer.release();
                } catch (Exception exception) {
                    Log.e("b", "error while releasing muxer", exception);
                    if (releaseError == null) {
                        releaseError = exception;
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    FirebaseCrashlytics.getInstance().log("Exception");
                }
            }

            if (mediaCodecWrapper != null) {
                try {
                    mediaCodecWrapper.release();
                } catch (Exception exception) {
                    Log.e("b", "error while releasing inputSurface", exception);
                    if (releaseError == null) {
                        releaseError = exception;
                    }
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    FirebaseCrashlytics.getInstance().log("Exception");
                }
            }

            // Thrown only after all three releases, so one failing stop does not leave the later
            // resources open.
            if (releaseError != null) {
                throw releaseError;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Expects duration set and the video encoder started but the muxer not yet started, because it
     * adds the tracks and calls start itself.
     */
    public final void muxSamples(MediaCodec videoCodec, MediaMuxer mediaMuxer, VideoSession videoSession) {
        // At 15 fps and a 6.0 second duration this is 15 * 6.0 + 1 = 91 frames, numbered 1 to 91.
        int totalFrames = (int) (frameRate * duration) + 1;
        ByteBuffer[] outputBuffers;
        MediaCodec.BufferInfo videoBufferInfo;
        if (videoEnabled) {
            outputBuffers = videoCodec.getOutputBuffers();
            videoBufferInfo = new MediaCodec.BufferInfo();
        } else {
            outputBuffers = null;
            videoBufferInfo = null;
        }

        // Scratch array for PCM reads; it is replaced to match each input buffer's capacity.
        byte[] data = new byte[4096];

        MediaCodec inputEncoder = null;
        FileInputStream fIn = null;
        try {
            ByteBuffer[] destinationBuffer = null;
            ByteBuffer[] audioOutputBuffers = null;
            int audioChannels = 0;
            long audioByteRate = 0L;

            if (audioEnabled) {
                String sourceWavFilePath = sourcePath;
                // The decoded PCM goes to a temporary file named temp.cvr; a null result turns
                // audio off for this export.
                File sourceInternalTemporalAudioFile = SignatureVerifier.createFile(activity, "temp.cvr", new CrashReporter());

                if (sourceInternalTemporalAudioFile != null) {
                    // A null result means the source has no audio track, which also turns audio
                    // off.
                    AudioTrackInfo info = decodeAudioToFile(sourceWavFilePath, sourceInternalTemporalAudioFile.getAbsolutePath(), activity, sourceResId);
                    if (info == null) {
                        audioEnabled = false;
                    } else {
                        // Bytes per second of one 16-bit PCM channel
                        audioByteRate = info.sampleRate * 16L / 8L;
                        long bitrate = info.bitrate;
                        audioChannels = info.channelCount;

                        try {
                            fIn = new FileInputStream(sourceInternalTemporalAudioFile);
                        } catch (FileNotFoundException exception) {
                            exception.printStackTrace();
                            // muxSamples returns before writing any sample; the finally block
                            // still runs.
                            return;
                        }

                        // The encoder reuses the decoded track's sample rate, channel count and
                        // bitrate, so the output audio follows the source rather than the
                        // audioBitrate and audioSampleRate fields.
                        inputEncoder = createAacEncoder((int) info.sampleRate, (int) bitrate, info.channelCount);

                        // createAacEncoder only configures, so start is needed here before the
                        // buffer arrays can be fetched.
                        inputEncoder.start();
                        destinationBuffer = inputEncoder.getInputBuffers();
                        audioOutputBuffers = inputEncoder.getOutputBuffers();
                    }
                } else {
                    audioEnabled = false;
                    RuntimeException exception = new RuntimeException("Unable to create 'OPENGLESTEMP' Dir");
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    FirebaseCrashlytics.getInstance().log("Unable to create 'OPENGLESTEMP' Dir");
                }
            }

            MediaCodec.BufferInfo audioEncoderBufferInfo = new MediaCodec.BufferInfo();
            // -1 lets the first audio buffer, at time 0, pass the strictly increasing check below.
            long lastAudioPresentationTime = -1L;
            // Becomes true once the muxer starts; before that, output is drained only until each
            // track's format is known.
            boolean muxing = false;
            int audioTrackIndex = -1;
            int frameIndex = 0;
            int videoTrackIndex = -1;
            MediaFormat videoMediaFormat = null;
            MediaFormat audioMediaFormat = null;
            boolean outputDone = false;
            boolean audioReadyToStop = false;
            boolean audioInputDone = false;
            long lastVideoPresentationTime = 0L;
            long audioTotalByteCount = 0L;
            long presentationTimeStamp = 0L;

            // Each pass renders at most one frame, drains at most one video buffer, feeds and
            // drains audio until it would block, then tries to start the muxer; the loop ends when
            // every enabled track is finished.
            while ((videoEnabled && !outputDone) || (audioEnabled && !audioReadyToStop)) {
                if (frameIndex < totalFrames) {
                    frameIndex++;
                    int fps = frameRate;
                    // EGL timestamps are in nanoseconds: frame 3 at 15 fps gets 3 * 1000000000 /
                    // 15 = 200000000 ns, 0.2 s; numbering starts at 1, so the first frame is at 1
                    // / fps rather than 0.
                    long framePresentationTime = frameIndex * 1000000000L / fps;
                    if (frameIndex <= 1) {
                        float intermediateValueInLoop = (float) frameIndex / fps;
                        // 16384 is GL_COLOR_BUFFER_BIT, clearing the previous frame before the
                        // template draws at frameIndex / fps seconds with the session's
                        // timeOffset; an invalid template leaves a blank frame.
                        GLES20.glClear(16384);
                        if (videoSession.template.valid) {
                            videoSession.template.drawFrame(intermediateValueInLoop, videoSession.timeOffset);
                        }
                    } else {
                        float intermediateValue = (float) frameIndex / fps;
                        GLES20.glClear(16384);
                        if (videoSession.template.valid) {
                            videoSession.template.drawFrame(intermediateValue, videoSession.timeOffset);
                        }
                    }
                    // The timestamp must be set before the swap, because eglSwapBuffers is what
                    // submits the frame to the encoder's input surface.
                    EGLExt.eglPresentationTimeANDROID(videoSession.display, videoSession.surface, framePresentationTime);
                    EGL14.eglSwapBuffers(videoSession.display, videoSession.surface);
                    // After the last frame the encoder is told no more input follows, so it
                    // eventually emits an end-of-stream buffer that sets outputDone.
                    if (frameIndex >= totalFrames) {
                        videoCodec.signalEndOfInputStream();
                    }
                }

                // Drain the video encoder until the muxer has its format, then keep draining once muxing
                if (videoEnabled && !outputDone && (videoMediaFormat == null || muxing)) {
                    // One dequeue per pass, waiting up to outputTimeoutUs microseconds, so
                    // rendering continues between drains.
                    int bufferIndex = videoCodec.dequeueOutputBuffer(videoBufferInfo, outputTimeoutUs);
                    if (bufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = videoCodec.getOutputBuffers();
                        } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // Only recorded here; the track is added later together with audio,
                            // because the muxer needs every track before start.
                            videoMediaFormat = videoCodec.getOutputFormat();
                        } else {
                            // Process the encoded data.
                            ByteBuffer encodedDataBuffer = outputBuffers[bufferIndex];
                            // Skip codec config buffers.
                            if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                // Codec config data is carried by the output format passed to
                                // addTrack, so it is released without being written as a sample.
                                videoCodec.releaseOutputBuffer(bufferIndex, false);
                            } else {
                                long presentationTime = videoBufferInfo.presentationTimeUs;
                                if (lastVideoPresentationTime < presentationTime) {
                                    lastVideoPresentationTime = presentationTime;
                                }
                                if (videoBufferInfo.size != 0) {
                                    // videoTrackIndex is set by now, since data buffers follow the
                                    // format change and draining pauses from the format change
                                    // until the muxer starts.
                                    mediaMuxer.writeSampleData(videoTrackIndex, encodedDataBuffer, videoBufferInfo);
                                }
                                // Check if this is the end-of-stream buffer and set the outputDone flag.
                                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    outputDone = true;
                                }
                                videoCodec.releaseOutputBuffer(bufferIndex, false);
                            }
                        }
                    }
                }

                // Repeats until the encoder would block, emits a config buffer or reports its
                // format; like video, audio is not drained while its format is known but the muxer
                // has not started.
                while (audioEnabled && !audioInputDone && (audioMediaFormat == null || muxing)) {
                    // Handle input buffer
                    int inputBufferIndex = inputEncoder.dequeueInputBuffer(10000);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = destinationBuffer[inputBufferIndex];
                        inputBuffer.clear();
                        int remainingBufferCapacity = inputBuffer.remaining();
                        // The read size follows the codec's buffer capacity, so one read fills one
                        // input buffer.
                        if (remainingBufferCapacity != data.length) {
                            data = new byte[remainingBufferCapacity];
                        }
                        int byteCountRead = fIn.read(data);
                        // Because the file is rewound at its end, audio input never runs out; the
                        // audio stream instead ends at the duration check below.
                        if (byteCountRead == -1) {
                            // Loop the decoded audio from its start
                            fIn.getChannel().position(0);
                            byteCountRead = fIn.read(data);
                        }
                        inputBuffer.put(data, 0, byteCountRead);
                        audioTotalByteCount += byteCountRead;
                        inputEncoder.queueInputBuffer(inputBufferIndex, 0, byteCountRead, presentationTimeStamp, 0);
                        // Start time in microseconds of the next buffer, from bytes queued so far:
                        // stereo 44100 Hz after 4096 bytes gives 4096 / 2 * 1000000 / 88200 =
                        // 23219; the buffer just queued used the previous value, its own start
                        // time.
                        presentationTimeStamp = audioTotalByteCount / audioChannels * 1000000L / audioByteRate;
                    }

                    // Handle output buffer
                    int audioBufferIndex = inputEncoder.dequeueOutputBuffer(audioEncoderBufferInfo, 10000);
                    if (audioBufferIndex >= 0) {
                        // A config buffer is released unwritten and ends the inner loop for this
                        // pass.
                        if ((audioEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            inputEncoder.releaseOutputBuffer(audioBufferIndex, false);
                            break;
                        }
                        // Data buffers that arrive before the muxer holds an audio track are
                        // released unwritten.
                        if (audioEncoderBufferInfo.size != 0 && audioTrackIndex >= 0) {
                            ByteBuffer outputAudioBuffer = audioOutputBuffers[audioBufferIndex];
                            outputAudioBuffer.position(audioEncoderBufferInfo.offset);
                            outputAudioBuffer.limit(audioEncoderBufferInfo.offset + audioEncoderBufferInfo.size);
                            long presentationTimeUs = audioEncoderBufferInfo.presentationTimeUs;

                            // duration is in seconds and timestamps in microseconds: with 6.0 s,
                            // buffers from 6000000 on end audio instead of being written, trimming
                            // the looped PCM to the video's length.
                            if (presentationTimeUs < duration * 1000000.0f) {
                                // Only strictly increasing timestamps are written, as the muxer
                                // needs them monotonic; an equal or earlier buffer is dropped.
                                if (lastAudioPresentationTime < presentationTimeUs) {
                                    mediaMuxer.writeSampleData(audioTrackIndex, outputAudioBuffer, audioEncoderBufferInfo);
                                    lastAudioPresentationTime = audioEncoderBufferInfo.presentationTimeUs;
                                }
                            } else {
                                audioReadyToStop = true;
                                audioInputDone = true;
                            }
                        }
                        inputEncoder.releaseOutputBuffer(audioBufferIndex, false);
                        if ((audioEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            audioReadyToStop = true;
                            audioInputDone = true;
                        }
                    } else if (audioBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        audioOutputBuffers = inputEncoder.getOutputBuffers();
                    } else if (audioBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Leaves the inner loop so the audio track can be added below before more
                        // audio is drained.
                        audioMediaFormat = inputEncoder.getOutputFormat();
                        break;
                    } else if (audioBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // No output ready; the outer loop goes on to render the next frame.
                        break;
                    }
                }

                // Adding video and audio tracks.
                if (!muxing && (!audioEnabled || audioMediaFormat != null)) {
                    boolean videoActive = videoEnabled;
                    if (!videoActive || videoMediaFormat != null) {
                        if (videoActive) {
                            videoTrackIndex = mediaMuxer.addTrack(videoMediaFormat);
                        }
                        audioTrackIndex = audioEnabled ? mediaMuxer.addTrack(audioMediaFormat) : audioTrackIndex;
                        mediaMuxer.start();
                        muxing = true;
                    }
                }

            } // While Loop End
        } catch (Exception exception) {
            // Any codec, muxer or IO failure leaves unchecked through sneakyThrow, after the
            // finally block releases the audio encoder and stream.
            exception.printStackTrace();
            throw sneakyThrow(exception);
        } finally {
            if (inputEncoder != null) {
                try {
                    // stop throws IllegalStateException when the encoder is not in a started
                    // state, for example if start failed; release still runs.
                    inputEncoder.stop();
                } catch (IllegalStateException ignored) {
                }
                inputEncoder.release();
            }
            // fIn is still null here when audio was off or the file failed to open.
            BitmapUtils.closeQuietly(fIn);
        }
    }

    /**
     * Decodes the first audio track of audioFilePath, or of raw resource resId when the path is
     * null, into raw PCM at sourceOutputFilePath. It returns that track's channel count, sample
     * rate and bitrate with the output path, or null when there is no audio track. Failures during
     * decoding release the decoder, stream and extractor before rethrowing.
     */
    public static AudioTrackInfo decodeAudioToFile(String audioFilePath, String sourceOutputFilePath, MainActivity activity, int resId) throws IOException {
        System.currentTimeMillis();
        MediaExtractor mediaExtractor = new MediaExtractor();
        if (audioFilePath == null) {
            AssetFileDescriptor assetFileDescriptor = activity.getResources().openRawResourceFd(resId);
            try {
                // Offset and length confine the extractor to this resource's bytes within the
                // descriptor; the descriptor is closed even if setDataSource fails.
                mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } finally {
                assetFileDescriptor.close();
            }
        } else {
            mediaExtractor.setDataSource(audioFilePath);
        }
        MediaFormat inputAudioMediaFormat = null;
        // Only the first track whose mime starts with audio/ is selected; any later audio tracks
        // are ignored.
        for (int l = 0; l < mediaExtractor.getTrackCount(); l++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(l);
            if (trackFormat.getString("mime").startsWith("audio/")) {
                mediaExtractor.selectTrack(l);
                inputAudioMediaFormat = trackFormat;
                break;
            }
        }
        if (inputAudioMediaFormat == null) {
            mediaExtractor.release();
            return null;
        }

        AudioTrackInfo audioTrackInfo = new AudioTrackInfo();

        try {
            // Each missing key falls back to a default: 2 channels, 44100 Hz.
            audioTrackInfo.channelCount = inputAudioMediaFormat.getInteger("channel-count");
        } catch (Exception exception) {
            ErrorLogger.report(exception, exception, "Exception");
            audioTrackInfo.channelCount = 2;
        }
        try {
            audioTrackInfo.sampleRate = inputAudioMediaFormat.getInteger("sample-rate");
        } catch (Exception exception) {
            ErrorLogger.report(exception, exception, "Exception");
            audioTrackInfo.sampleRate = 44100L;
        }

        // The bitrate is looked up under bitrate, then bit-rate, and defaults to 128000 when
        // neither key is present; -1 marks the first lookup failing.
        try {
            audioTrackInfo.bitrate = inputAudioMediaFormat.getInteger("bitrate");
        } catch (Exception exception) {
            ErrorLogger.report(exception, exception, "Exception");
            audioTrackInfo.bitrate = -1;
        }

        if (audioTrackInfo.bitrate < 0) {
            try {
                audioTrackInfo.bitrate = inputAudioMediaFormat.getInteger("bit-rate");
            } catch (Exception exception) {
                ErrorLogger.report(exception, exception, "Exception");
                audioTrackInfo.bitrate = 128000;
            }
        }

        inputAudioMediaFormat.getString("mime");
        audioTrackInfo.path = sourceOutputFilePath;

        // Opened before the decoder is created; each failure path below closes it.
        FileOutputStream audioEncode = new FileOutputStream(audioTrackInfo.path);


        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createDecoderByType(inputAudioMediaFormat.getString("mime"));

            // Configured from the extractor's track format with no surface, so decoded output
            // comes back in ByteBuffers.
            mediaCodec.configure(inputAudioMediaFormat, null, null, 0);

            mediaCodec.start();
        } catch (Throwable throwable) {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            audioEncode.close();
            mediaExtractor.release();
            throw throwable;
        }

        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();

        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

        inputAudioMediaFormat.getLong("durationUs");

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean outputDone = false;
        boolean inputDone = false;

        // Decode the whole track to raw PCM in the output file
        while (!outputDone) {
            try {
                if (!inputDone) {
                    int dequeueInputBuffer = mediaCodec.dequeueInputBuffer(5000);

                    if (dequeueInputBuffer >= 0) {
                        int sampleSize = mediaExtractor.readSampleData(inputBuffers[dequeueInputBuffer], 0);
                        if (sampleSize < 0) {
                            // An empty buffer with flag 4, MediaCodec's end-of-stream flag, tells
                            // the decoder no samples follow; input stops, but output keeps
                            // draining until the flag comes back.
                            mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, 0, 0, 4);
                            inputDone = true;
                        } else {
                            // Each compressed sample keeps the extractor's timestamp; advance then
                            // moves to the next sample.
                            mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, sampleSize, mediaExtractor.getSampleTime(), 0);
                            mediaExtractor.advance();
                        }
                    }
                }
                int dequeueOutputBuffer = mediaCodec.dequeueOutputBuffer(bufferInfo, 5000);

                if (dequeueOutputBuffer >= 0) {
                    // Flag 2 marks codec config data, which is not PCM and is released unwritten.
                    if ((bufferInfo.flags & 2) != 0) {
                        mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
                    } else {
                        if (bufferInfo.size != 0) {
                            ByteBuffer buffer = outputBuffers[dequeueOutputBuffer];
                            buffer.position(bufferInfo.offset);
                            buffer.limit(bufferInfo.offset + bufferInfo.size);
                            // Only the valid range, offset to offset + size, is copied to the
                            // file.
                            byte[] bytes = new byte[bufferInfo.size];
                            buffer.get(bytes);

                            audioEncode.write(bytes);
                        }
                        mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
                        // The end-of-stream flag 4 on an output buffer ends decoding once that
                        // buffer is written.
                        if ((bufferInfo.flags & 4) != 0) {
                            outputDone = true;
                        }
                    }
                } else if (dequeueOutputBuffer == -3) {
                    // -3 is MediaCodec's output-buffers-changed code, so the cached array is
                    // fetched again.
                    outputBuffers = mediaCodec.getOutputBuffers();
                } else if (dequeueOutputBuffer == -2) {
                    mediaCodec.getOutputFormat();
                }
            } catch (Throwable throwable) {
                // Closes the file and releases decoder and extractor before rethrowing.
                audioEncode.close();
                mediaCodec.stop();
                mediaCodec.release();
                mediaExtractor.release();
                throw throwable;
            }
        }

        audioEncode.close();
        mediaCodec.stop();
        mediaCodec.release();
        mediaExtractor.release();


        return audioTrackInfo;
    }

    /**
     * Returns an AAC-LC encoder configured for the given PCM layout but not started; the caller
     * must start and later release it.
     */
    public static MediaCodec createAacEncoder(int sampleRate, int bitrate, int channelCount) throws IOException {
        MediaCodec mediaCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString("mime", "audio/mp4a-latm");
        mediaFormat.setInteger("bitrate", bitrate);
        mediaFormat.setInteger("channel-count", channelCount);
        mediaFormat.setInteger("sample-rate", sampleRate);
        mediaFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return mediaCodec;
    }

    /**
     * Returns the first encoder in MediaCodecList order that lists mime, compared without case, or
     * null when none does; decoders are skipped.
     */
    public static MediaCodecInfo findEncoder(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        return codecInfo;
                    }
                }
            }
        }

        return null;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler sees the branch end.
        throw (T) throwable;
    }
}
