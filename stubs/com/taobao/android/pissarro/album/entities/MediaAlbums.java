// Stand-in for the image picker's album entity (com.taobao.android.pissarro.album.entities.MediaAlbums): one bucket row of the
// album cursor (bucket id, display name, cover path, image count); the "All" row has All_BUCKET_ID.
package com.taobao.android.pissarro.album.entities;

import android.database.Cursor;
import android.provider.MediaStore;

public class MediaAlbums {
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

    public String getCoverPath() {
        return coverPath;
    }

    public long getCount() {
        return count;
    }
}
