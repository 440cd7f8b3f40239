// Stand-in for the image picker's album chooser (com.taobao.android.pissarro.album.view.AlbumPopupWindow): a popup
// list of the media store's albums, loaded through the activity's loader manager.
package com.taobao.android.pissarro.album.view;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

public class AlbumPopupWindow extends PopupWindow implements AlbumLoaderHelper.LoaderCallback {
    private final ListView listView;
    private final AlbumAdapter adapter;
    private final AlbumLoaderHelper loaderHelper;

    public AlbumPopupWindow(FragmentActivity activity) {
        super(activity);
        listView = new ListView(activity);
        adapter = new AlbumAdapter(activity, null, false);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
        loaderHelper = new AlbumLoaderHelper(activity);
        loaderHelper.start(this);
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        adapter.swapCursor(null);
    }
}
