/*
 * Connects a LoaderManager to a LoaderCallback for one album's images. It creates an
 * ImageCursorLoader for the bucket found in the Bundle under "ALBUM". When loading finishes, it
 * turns the cursor into MediaImage objects, drops HEIC/HEIF types, and passes the list on. The
 * activity is held weakly, and results are dropped once it is gone. onCreateLoader records the
 * bucket id, which restart compares against, and restart expects start to have registered the
 * loader first.
 */
package com.taobao.android.pissarro.album.loader;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;

import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.entities.MediaImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final int IMAGE_LOADER_ID = 201;

    private static final String MIMETYPE_IMAGE_HEIC = "image/heic";

    private static final String MIMETYPE_IMAGE_HEIF = "image/heif";

    private static final String MIMETYPE_IMAGE_HEIC_SEQUENCE = "image/heic-sequence";

    private static final String MIMETYPE_IMAGE_HEIF_SEQUENCE = "image/heif-sequence";

    private WeakReference<Activity> mWeakActivity;

    private LoaderCallback mLoaderCallback;

    private LoaderManager mLoaderManager;

    private String mCurrentBucketId;

    public interface LoaderCallback {
        void onLoadFinished(List<MediaImage> mediaImages);

        void onLoaderReset();
    }

    public ImageCursorHelper(final FragmentActivity activity, LoaderCallback loaderCallback) {
        mWeakActivity = new WeakReference<Activity>(activity);
        mLoaderCallback = loaderCallback;
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void start(Bundle bundle) {
        start(bundle, IMAGE_LOADER_ID);
    }

    public void start(Bundle bundle, int loaderId) {
        mLoaderManager.initLoader(loaderId, bundle, this);
    }

    /**
     * Skips reloading when the requested bucket matches the loaded one, ignoring case: loaded
     * "123" and requested "123" does nothing, while "456" reloads. An empty id always reloads.
     * restart always uses IMAGE_LOADER_ID and casts the registered loader, so it depends on start
     * having created an ImageCursorLoader under that id. restartLoader then calls onCreateLoader,
     * which updates mCurrentBucketId.
     */
    public void restart(Bundle bundle) {
        String restartedBucketId = getBucketId(bundle);

        // if loaded bucket id is same to restart bucket id, ignored.
        if (TextUtils.isEmpty(restartedBucketId)
                || !restartedBucketId.equalsIgnoreCase(mCurrentBucketId)) {
            ImageCursorLoader loader = (ImageCursorLoader) mLoaderManager.getLoader(IMAGE_LOADER_ID);
            loader.updateLoaderByBucketId(restartedBucketId);
            mLoaderManager.restartLoader(IMAGE_LOADER_ID, bundle, this);
        }
    }

    public void destory() {
        destory(IMAGE_LOADER_ID);
    }

    /**
     * Destroys the loader first, then drops the callback.
     */
    public void destory(int loadId) {
        mLoaderManager.destroyLoader(loadId);
        mLoaderCallback = null;
    }

    /**
     * A null bundle, or one without an "ALBUM" parcelable, falls back to the All bucket id.
     */
    private String getBucketId(Bundle bundle) {
        if (bundle == null) {
            return MediaAlbums.All_BUCKET_ID;
        }

        MediaAlbums album = bundle.getParcelable("ALBUM");
        return album == null ? MediaAlbums.All_BUCKET_ID : album.getBucketId();
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mCurrentBucketId = getBucketId(args);
        return ImageCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
    }

    /**
     * Results are ignored if the activity has been collected or the cursor is null.
     */
    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mWeakActivity.get() == null || data == null) {
            return;
        }
        // The cursor may already have been moved, so rewind it before the first row.
        data.moveToPosition(-1);

        List<MediaImage> list = new ArrayList<MediaImage>();
        while (data.moveToNext()) {
            // Rows are read in cursor order, and any row with a HEIC/HEIF MIME type is left out of
            // the list.
            MediaImage mediaImage = MediaImage.valueOf(data);
            if (!isHeif(mediaImage.getMimeType())) {
                list.add(mediaImage);
            }
        }
        mLoaderCallback.onLoadFinished(list);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoaderReset();
    }

    /**
     * The null check is needed because a Java switch on a null String throws NullPointerException.
     * A null MIME type counts as not HEIF, so that image is kept.
     */
    private static boolean isHeif(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        switch (mimeType) {
            case MIMETYPE_IMAGE_HEIC:
            case MIMETYPE_IMAGE_HEIC_SEQUENCE:
            case MIMETYPE_IMAGE_HEIF:
            case MIMETYPE_IMAGE_HEIF_SEQUENCE:
                return true;
            default:
                return false;
        }
    }
}
