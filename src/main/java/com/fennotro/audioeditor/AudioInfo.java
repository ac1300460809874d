/*
 * Holds one audio clip's settings (volume, file path, display name and several integer time
 * fields) and lets it travel between Android components as a Parcelable. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: volume, path, name, start, end,
 * crop start, duration, timeline duration, crop end. A change to either side must be mirrored on
 * the other, or values land in the wrong fields.
 */
package com.fennotro.audioeditor;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioInfo implements Parcelable {
    /**
     * These defaults keep a new object's strings non-null and its times at zero until a setter
     * changes them.
     */
    private float volume = 0;
    private String path = "";
    private String audioName="";
    private int startTime = 0;
    private int endTime = 0;
    private int cropStartTime = 0;
    private int duration = 0;
    private int timeLineDuration=0;
    private int cropEndTime=0;

    public AudioInfo() {
    }

    /**
     * Reads in write order; because the last six fields are all ints, a misordered read raises no
     * error and quietly swaps values between fields.
     */
    protected AudioInfo(Parcel in) {
        volume = in.readFloat();
        path = in.readString();
        audioName=in.readString();
        startTime = in.readInt();
        endTime = in.readInt();
        cropStartTime = in.readInt();
        duration = in.readInt();
        timeLineDuration=in.readInt();
        cropEndTime = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCropStartTime() {
        return cropStartTime;
    }

    public void setCropStartTime(int cropStartTime) {
        this.cropStartTime = cropStartTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCropEndTime() {
        return cropEndTime;
    }

    public void setCropEndTime(int cropEndTime) {
        this.cropEndTime = cropEndTime;
    }

    public int getTimeLineDuration() {
        return timeLineDuration;
    }

    public void setTimeLineDuration(int timeLineDuration) {
        this.timeLineDuration = timeLineDuration;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeFloat(volume);
        dest.writeString(path);
        dest.writeString(audioName);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(cropStartTime);
        dest.writeInt(duration);
        dest.writeInt(timeLineDuration);
        dest.writeInt(cropEndTime);

    }
}
