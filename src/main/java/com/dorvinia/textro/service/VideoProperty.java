/*
 * Moves the settings across Android component boundaries as a Parcelable. writeToParcel writes the
 * fields in one fixed order. The Parcel constructor reads them back in that same order, and
 * CREATOR is the hook the framework calls to rebuild an instance. Nothing checks the values.
 */
package com.dorvinia.textro.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of one FFmpeg job, handed to VideoEncodeService in the "videoProperty" extra and
 * on to the native command builder. For an intro merge (FfmpegMergeHandler, mode 2): the rendered
 * intro (inputPath) is joined with the user's video (introPath) into outputPath; sizes are in
 * pixels and durations in milliseconds. The watermark fields serve ImageUtil.executeAddWmCommand.
 */
public class VideoProperty implements Parcelable {

    public String inputPath;
    public String introPath;
    /** The file the job writes; the service deletes it when the job fails or is cancelled. */
    public String outputPath;
    /**
     * Only mode 2 is described in the class comment. Other values are passed through unchanged.
     */
    public int mode;
    /** Length of the whole result (input plus intro). */
    public int totalDuration;
    public int videoWidth;
    public int videoHeight;
    public int introWidth;
    public int introHeight;
    public int outWidth;
    public int outHeight;
    public int offset;
    public int solidIndex;
    public int gradientIndex;
    public int videoDuration;
    public int introDuration;

    public String watermark;
    public String waterMarkPosition;
    public String outputFileSaveTempPath;
    public int videoScale;
    public int textColor;
    public int textSize;
    public int textPositionX;
    public int textPositionY;
    public int logoSizeX;
    public int logoSizeY;
    public int logoPositionX;
    public int logoPositionY;
    public int format;
    public int opacity;

    /**
     * Leaves every int at 0 and every String at null, the Java defaults, until a caller fills them
     * in.
     */
    public VideoProperty() {
    }

    /**
     * Must read exactly the types and order that writeToParcel writes. If a field is added to one
     * side but not the other, or the order differs, every later read is shifted and gets the wrong
     * value.
     */
    protected VideoProperty(Parcel in) {
        // A null string written by writeString comes back as null, so paths can be null after a
        // round trip.
        inputPath = in.readString();
        introPath = in.readString();
        outputPath = in.readString();
        mode = in.readInt();
        totalDuration = in.readInt();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        introWidth = in.readInt();
        introHeight = in.readInt();
        outWidth = in.readInt();
        outHeight = in.readInt();
        offset = in.readInt();
        solidIndex = in.readInt();
        gradientIndex = in.readInt();
        videoDuration = in.readInt();
        introDuration = in.readInt();
        // The three strings sit between the int blocks. Their position must match the writes at
        // the same point.
        watermark = in.readString();
        waterMarkPosition = in.readString();
        outputFileSaveTempPath = in.readString();
        videoScale = in.readInt();
        textColor = in.readInt();
        textSize = in.readInt();
        textPositionX = in.readInt();
        textPositionY = in.readInt();
        logoSizeX = in.readInt();
        logoSizeY = in.readInt();
        logoPositionX = in.readInt();
        logoPositionY = in.readInt();
        format = in.readInt();
        opacity = in.readInt();
    }

    /**
     * Ignores flags and writes every field unconditionally.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inputPath);
        dest.writeString(introPath);
        dest.writeString(outputPath);
        dest.writeInt(mode);
        dest.writeInt(totalDuration);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(introWidth);
        dest.writeInt(introHeight);
        dest.writeInt(outWidth);
        dest.writeInt(outHeight);
        dest.writeInt(offset);
        dest.writeInt(solidIndex);
        dest.writeInt(gradientIndex);
        dest.writeInt(videoDuration);
        dest.writeInt(introDuration);
        // Must stay at this position to mirror the read of watermark.
        dest.writeString(watermark);
        dest.writeString(waterMarkPosition);
        dest.writeString(outputFileSaveTempPath);
        dest.writeInt(videoScale);
        dest.writeInt(textColor);
        dest.writeInt(textSize);
        dest.writeInt(textPositionX);
        dest.writeInt(textPositionY);
        dest.writeInt(logoSizeX);
        dest.writeInt(logoSizeY);
        dest.writeInt(logoPositionX);
        dest.writeInt(logoPositionY);
        dest.writeInt(format);
        dest.writeInt(opacity);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android finds this by its exact name, and it must be public static final.
     */
    public static final Parcelable.Creator<VideoProperty> CREATOR = new Parcelable.Creator<VideoProperty>() {
        @Override
        public VideoProperty createFromParcel(Parcel in) {
            return new VideoProperty(in);
        }

        @Override
        public VideoProperty[] newArray(int size) {
            // Returns an array of nulls. The framework fills it.
            return new VideoProperty[size];
        }
    };
}
