package app.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's video description that travels between screens in the "videoInfo"
 * Parcelable extra: the source file and name, its (rotation-corrected) size and whole-second
 * duration, and the selected range. An empty {@link #path} means "no source video": the export
 * is saved directly and no intro merge follows.
 */
public class VideoInfo implements Parcelable {

    /** Source video path; "" when there is none. */
    public String path = "";
    /** File name without extension. */
    public String name;
    public int width;
    public int height;
    /** Whole seconds. */
    public int duration;
    /** Start of the clip, in seconds. */
    public int start;
    /** End of the clip, in seconds. */
    public int end;
    /** Start of the selected (cropped) range, in seconds. */
    public int offset;
    /** End of the selected (cropped) range, in seconds. */
    public int length;
    /** 1 when the clip is used. */
    public int count;

    public VideoInfo() {
    }

    protected VideoInfo(Parcel in) {
        path = in.readString();
        name = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
        start = in.readInt();
        end = in.readInt();
        offset = in.readInt();
        length = in.readInt();
        count = in.readInt();
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Sets {@link #name}. */
    public void setAudioName(String name) {
        this.name = name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Sets {@link #start}. */
    public void setStartTime(int start) {
        this.start = start;
    }

    /** Sets {@link #end}. */
    public void setEndTime(int end) {
        this.end = end;
    }

    /** Sets {@link #offset}. */
    public void setCropStartTime(int offset) {
        this.offset = offset;
    }

    /** Sets {@link #length}. */
    public void setCropEndTime(int length) {
        this.length = length;
    }

    /** Sets {@link #count}. */
    public void setEnable(int count) {
        this.count = count;
    }

    /** Sets {@link #width}. */
    public void setVideoWidth(int width) {
        this.width = width;
    }

    /** Sets {@link #height}. */
    public void setVideoHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(offset);
        dest.writeInt(length);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
