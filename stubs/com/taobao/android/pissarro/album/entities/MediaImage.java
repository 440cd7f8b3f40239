// Stand-in for the image picker's image entity (com.taobao.android.pissarro.album.entities.MediaImage): one picture of the
// media store (id, file path, MIME type) and its place in the picked sequence.
package com.taobao.android.pissarro.album.entities;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.Serializable;

public class MediaImage implements Serializable, Parcelable {
    private String id;
    private String path;
    private String mimeType;
    private int sequence;
    private boolean edited;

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

    /** Whether the picture was changed in the editor. */
    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(sequence);
        dest.writeInt(edited ? 1 : 0);
    }

    public static final Creator<MediaImage> CREATOR = new Creator<MediaImage>() {
        @Override
        public MediaImage createFromParcel(Parcel in) {
            MediaImage image = new MediaImage();
            image.id = in.readString();
            image.path = in.readString();
            image.mimeType = in.readString();
            image.sequence = in.readInt();
            image.edited = in.readInt() == 1;
            return image;
        }

        @Override
        public MediaImage[] newArray(int size) {
            return new MediaImage[size];
        }
    };
}
