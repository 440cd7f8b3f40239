// Stand-in for the image picker's picture query (com.taobao.android.pissarro.album.loader.ImageCursorLoader): the
// media store's pictures, newest first, of one album (bucket) or of all of them. (A raw loader: its callers fetch it
// back from the loader manager by a cast.)
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import androidx.loader.content.AsyncTaskLoader;

import com.taobao.android.pissarro.album.entities.MediaAlbums;

@SuppressWarnings("rawtypes")
public class ImageCursorLoader extends AsyncTaskLoader {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID};

    private String selection;
    private String[] selectionArgs;
    private Cursor cursor;

    private ImageCursorLoader(Context context, String bucketId) {
        super(context);
        setBucket(bucketId);
    }

    public static ImageCursorLoader newInstance(Context context, String bucketId) {
        return new ImageCursorLoader(context, bucketId);
    }

    private void setBucket(String bucketId) {
        if (bucketId == null || MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            selection = MediaStore.Images.Media.SIZE + ">0";
            selectionArgs = null;
        } else {
            selection = MediaStore.Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.BUCKET_ID + "=?";
            selectionArgs = new String[]{bucketId};
        }
    }

    /** Narrows the query to one album (the All album lifts the filter) and loads again. */
    public void updateLoaderByBucketId(String bucketId) {
        setBucket(bucketId);
        onContentChanged();
    }

    @Override
    public Object loadInBackground() {
        return getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deliverResult(Object data) {
        Cursor old = cursor;
        cursor = (Cursor) data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
