// Stand-in for the image picker's album loading (com.taobao.android.pissarro.album.loader.AlbumLoaderHelper): runs the
// album query through the activity's loader manager and hands the cursor to a callback.
package com.taobao.android.pissarro.album.loader;

import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class AlbumLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int ALBUM_LOADER_ID = 1;

    public interface LoaderCallback {
        void onLoadFinished(Cursor cursor);

        void onLoaderReset();
    }

    private final FragmentActivity activity;
    private LoaderCallback callback;

    public AlbumLoaderHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void start(LoaderCallback callback) {
        this.callback = callback;
        LoaderManager.getInstance(activity).initLoader(ALBUM_LOADER_ID, null, this);
    }

    public void destory() {
        LoaderManager.getInstance(activity).destroyLoader(ALBUM_LOADER_ID);
        callback = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumCursorLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (callback != null) {
            callback.onLoadFinished(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (callback != null) {
            callback.onLoaderReset();
        }
    }
}
