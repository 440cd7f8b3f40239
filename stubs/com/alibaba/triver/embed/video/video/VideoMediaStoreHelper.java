// Stand-in for the mini-app video kit's media-store helper: records a video file in the platform's media store.
package com.alibaba.triver.embed.video.video;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

public final class VideoMediaStoreHelper {
    private VideoMediaStoreHelper() {
    }

    public static void insertVideoToMediaStore(Context context, String path, long createTime, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
