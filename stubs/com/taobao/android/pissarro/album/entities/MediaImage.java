// Stand-in for the image picker's image entity (com.taobao.android.pissarro.album.entities.MediaImage): one picture of the
// media store (id, file path, MIME type) and its place in the picked sequence.
package com.taobao.android.pissarro.album.entities;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class MediaImage implements Serializable {
    private String id;
    private String path;
    private String mimeType;
    private int sequence;

    /** The image of the cursor's current row. */
    public static MediaImage valueOf(Cursor cursor) {
        MediaImage image = new MediaImage();
        image.id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        image.path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        int mime = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        image.mimeType = mime < 0 ? null : cursor.getString(mime);
        return image;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
