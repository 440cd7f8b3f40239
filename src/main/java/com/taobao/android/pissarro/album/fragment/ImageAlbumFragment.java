/*
 * Lists the device's albums in a ListView backed by a cursor from AlbumLoaderHelper. Loading
 * starts in onViewCreated, and each finished load swaps the new cursor into the adapter. A loader
 * reset swaps in null, and onDestroy tears the helper down.
 */
package com.taobao.android.pissarro.album.fragment;

import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

public class ImageAlbumFragment extends BaseFragment implements AlbumLoaderHelper.LoaderCallback {
    private AlbumLoaderHelper mAlbumLoaderHelper;
    private AlbumAdapter mAlbumAdapter;
    private ListView mListView;
    /**
     * Applied to the list only in onViewCreated, so it must be set before the view is created.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public int getLayoutResId() {
        return PissarroResources.LayoutRes.pissarro_album_fragment;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(PissarroResources.IdRes.list);
        // Starts with no cursor; rows appear once onLoadFinished supplies one.
        mAlbumAdapter = new AlbumAdapter(getContext(), null, false);
        mListView.setAdapter(mAlbumAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mAlbumLoaderHelper = new AlbumLoaderHelper(getActivity());
        mAlbumLoaderHelper.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAlbumLoaderHelper.destory();
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        mAlbumAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        mAlbumAdapter.swapCursor(null);
    }

    /**
     * Null until onViewCreated has run.
     */
    public AlbumAdapter getAdapter() {
        return mAlbumAdapter;
    }
}
