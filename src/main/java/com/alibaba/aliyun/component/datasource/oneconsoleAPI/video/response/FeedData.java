/*
 * One feed item that Android can pass between components as a Parcel. writeToParcel writes every
 * field in a fixed order and the Parcel constructor reads them back in that same order, so the two
 * lists must change together. CREATOR is the hook the framework uses to rebuild single items and
 * arrays, and the nested video URLs, author and category travel as Parcelables of their own.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FeedData implements Parcelable {
    public String type;
    public long id;
    public String title;
    public VideoUrl videoUrls;
    public String description;
    public String coverUrl;
    public List<String> coverUrls;
    public int duration;
    public int likeCount;
    public int viewCount;
    public int collectCount;
    public long collectTime;
    public long publishTime;
    public Author author;
    public boolean isLiked;
    public boolean isCollected;
    public Category category;
    public String link;
    public long linkId;
    /**
     * The -1 remains only for objects built with the no-arg constructor; the Parcel constructor
     * overwrites it with whatever value was written.
     */
    public float aspectRatio = -1;

    public String tag;

    /**
     * Each read must mirror writeToParcel one for one; reading a value of a different type out of
     * turn misaligns every later field.
     */
    public FeedData(Parcel in) {
        id = in.readLong();
        type = in.readString();
        title = in.readString();
        description = in.readString();
        // The class loader lets the nested Parcelable be rebuilt; a null written by
        // writeParcelable reads back as null.
        videoUrls = in.readParcelable(VideoUrl.class.getClassLoader());
        coverUrl = in.readString();
        coverUrls = in.createStringArrayList();
        duration = in.readInt();
        likeCount = in.readInt();
        viewCount = in.readInt();
        collectCount = in.readInt();
        collectTime = in.readLong();
        publishTime = in.readLong();
        author = in.readParcelable(Author.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isLiked = in.readByte() != 0;
        isCollected = in.readByte() != 0;
        category = in.readParcelable(Category.class.getClassLoader());
        link = in.readString();
        linkId = in.readLong();
        aspectRatio = in.readFloat();
        tag = in.readString();
    }

    public FeedData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(videoUrls, flags);
        dest.writeString(coverUrl);
        // A null list is written so that createStringArrayList reads it back as null rather than
        // as an empty list.
        dest.writeStringList(coverUrls);
        dest.writeInt(duration);
        dest.writeInt(likeCount);
        dest.writeInt(viewCount);
        dest.writeInt(collectCount);
        dest.writeLong(collectTime);
        dest.writeLong(publishTime);
        dest.writeParcelable(author, flags);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeByte((byte) (isCollected ? 1 : 0));
        dest.writeParcelable(category, flags);
        dest.writeString(link);
        dest.writeLong(linkId);
        dest.writeFloat(aspectRatio);
        dest.writeString(tag);
    }


    public static final Creator<FeedData> CREATOR = new Creator<FeedData>() {
        @Override
        public FeedData createFromParcel(Parcel in) {
            return new FeedData(in);
        }

        @Override
        public FeedData[] newArray(int size) {
            return new FeedData[size];
        }
    };
}
