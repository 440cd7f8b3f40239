/*
 * Holds four playback URL strings for a video and makes them Parcelable; FeedData writes and reads
 * it as a nested Parcelable.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoUrl implements Parcelable {

    /**
     * Int codes 0 to 4 kept as plain constants; the Parcel carries only the four URL strings.
     */
    public final static int VIDEO_UNKNOWN = 0;
    public final static int VIDEO_SD = 1;
    public final static int VIDEO_HD = 2;
    public final static int VIDEO_FHD = 3;
    public final static int VIDEO_ORIGIN = 4;


    public String SD;
    public String FHD;
    public String HD;
    public String ORIGIN;

    public VideoUrl() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is SD, FHD, HD, ORIGIN, not the declaration order; the Parcel constructor
        // must read in this same order or the URLs land in the wrong fields.
        dest.writeString(this.SD);
        dest.writeString(this.FHD);
        dest.writeString(this.HD);
        dest.writeString(this.ORIGIN);
    }

    public VideoUrl(Parcel in) {
        this.SD = in.readString();
        this.FHD = in.readString();
        this.HD = in.readString();
        this.ORIGIN = in.readString();
    }

    public static final Creator<VideoUrl> CREATOR = new Creator<VideoUrl>() {
        @Override
        public VideoUrl createFromParcel(Parcel source) {
            return new VideoUrl(source);
        }

        @Override
        public VideoUrl[] newArray(int size) {
            return new VideoUrl[size];
        }
    };
}
