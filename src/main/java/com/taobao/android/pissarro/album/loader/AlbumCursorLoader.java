/*
 * Queries MediaStore for image folders, one row per bucket, and puts a synthetic "All" row at the
 * top. The constructor fixes the URI, projection, selection and ordering. The selection's
 * parentheses are deliberately unbalanced: once the query wraps the selection in parentheses, it
 * closes early and appends GROUP BY bucket_id, so COUNT(*) counts the non-empty images in each
 * bucket. loadInBackground runs that query and prepends the All row through a MergeCursor.
 */
package com.taobao.android.pissarro.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;

import com.taobao.android.pissarro.album.entities.MediaAlbums;

/**
 * Cursor loader of album.
 */
public class AlbumCursorLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String COLUMN_COUNT = "count";

    /**
     * Column names of the synthetic All row; they match PROJECTION's order, but here count is a
     * plain name rather than the COUNT(*) expression.
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            COLUMN_COUNT};

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            "COUNT(*) AS " + COLUMN_COUNT};

    private static final String BUCKET_ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    private static final String SELECTION_ARGS[] = {String.valueOf(MediaStore.Files
            .FileColumns
            .MEDIA_TYPE_IMAGE)};

    private static final String SELECTION
            = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.Files.FileColumns.SIZE + ">0) GROUP BY "
            + "(" + MediaStore.MediaColumns.BUCKET_ID;

    private static final String SELECTIONS = "(media_type=? OR media_type=?) AND _size>0) GROUP BY (bucket_id";


    public AlbumCursorLoader(Context context) {
        super(context, QUERY_URI, PROJECTION, SELECTION, SELECTION_ARGS, BUCKET_ORDER_BY);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        return getCursorWithFirstAllAlbum(result);
    }

    /**
     * Sums the count column of every bucket row. For example, buckets holding 3 and 5 images give
     * the All row a count of 8. The first bucket row supplies the cover path and the _ID. With a
     * null cursor, the All row has count 0, a null cover and the All bucket id as its _ID.
     */
    private Cursor getCursorWithFirstAllAlbum(Cursor cursor) {
        int countMediaImage = 0;
        String cover = null;
        String bucketId = MediaAlbums.All_BUCKET_ID;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int countOfBucket = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
                countMediaImage += countOfBucket;
            }

            // The summing loop leaves the cursor past its last row, so it must be moved back to
            // the first row before reading the cover.
            if (cursor.moveToFirst()) {
                cover = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            }
        }
        MatrixCursor allAlbumCursor = new MatrixCursor(COLUMNS);
        // Values follow COLUMNS order: _ID, bucket id, display name, data path, count.
        allAlbumCursor.addRow(
                new String[]{bucketId, MediaAlbums.All_BUCKET_ID, "All", cover, String.valueOf(countMediaImage)});

        return new MergeCursor(new Cursor[]{allAlbumCursor, cursor});
    }
}
