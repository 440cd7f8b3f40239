/*
 * Turns each row of an album cursor into a list item. newView inflates an empty album layout, and
 * bindView reads the current row into a MediaAlbums and fills that view with the album name, item
 * count and cover. CursorAdapter decides when each method is called and recycles inflated views,
 * so bindView overwrites every field it shows.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;

/**
 * 相册专辑的适配器
 */

public class AlbumAdapter extends CursorAdapter {

    private Context mContext;
    /**
     * Shared by every row so that covers load as 300 by 300 thumbnails rather than as full-size
     * images.
     */
    private ImageOptions mOptions = new ImageOptions.Builder()
            .asThembnail()
            .override(300, 300)
            .build();

    public AlbumAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mContext = context;
    }

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(PissarroResources.LayoutRes.pissarro_album_item,
                parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this item's row, and MediaAlbums.valueOf
        // reads only that row.
        MediaAlbums mediaAlbums = MediaAlbums.valueOf(cursor);

        TextView albumName = view.findViewById(PissarroResources.IdRes.album_display_name);
        albumName.setText(mediaAlbums.getBucketDisplayName(mContext));

        TextView albumCount = view.findViewById(PissarroResources.IdRes.album_total);
        // The album's count is passed as the argument of the localized pissarro_album_total format
        // string.
        albumCount.setText(String.format(mContext.getString(PissarroResources.StringRes
                        .pissarro_album_total),
                mediaAlbums.getCount()));

        ImageView albumCover = view.findViewById(PissarroResources.IdRes.album_cover);
        PissarroManager.getImageLoader().display(mediaAlbums.getCoverPath(), mOptions, albumCover);
    }

}
