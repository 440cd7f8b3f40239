// Stand-in for the image picker's album entity (com.taobao.android.pissarro.album.entities.MediaAlbums): one bucket row of the
// album cursor (bucket id, display name, cover path, image count); the "All" row has All_BUCKET_ID.
package com.taobao.android.pissarro.album.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class MediaAlbums implements Parcelable {
    public static final String All_BUCKET_ID = String.valueOf(-1);

    private final String bucketId;
    private final String bucketDisplayName;
    private final String coverPath;
    private final long count;

    public MediaAlbums(String bucketId, String bucketDisplayName, String coverPath, long count) {
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
        this.coverPath = coverPath;
        this.count = count;
    }

    /** The album of the cursor's current row. */
    public static MediaAlbums valueOf(Cursor cursor) {
        return new MediaAlbums(
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndex("count")));
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    /** The album's name; the All album's is the picker's "all photos" text. */
    public String getBucketDisplayName(Context context) {
        if (All_BUCKET_ID.equals(bucketId)) {
            return context.getString(com.taobao.android.pissarro.R.string.pissarro_all_photos);
        }
        return bucketDisplayName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(coverPath);
        dest.writeLong(count);
    }

    public static final Creator<MediaAlbums> CREATOR = new Creator<MediaAlbums>() {
        @Override
        public MediaAlbums createFromParcel(Parcel in) {
            return new MediaAlbums(in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public MediaAlbums[] newArray(int size) {
            return new MediaAlbums[size];
        }
    };
}
