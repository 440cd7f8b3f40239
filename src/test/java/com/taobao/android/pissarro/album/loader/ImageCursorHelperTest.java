/*
 * Feeds ImageCursorHelper's loader callback a hand-built cursor and collects the images it passes
 * on to its LoaderCallback. Only the JPEG row is kept; rows whose MIME type is HEIC, HEIF or one
 * of their sequence types are dropped.
 */
package com.taobao.android.pissarro.album.loader;

import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.taobao.android.pissarro.album.entities.MediaImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The image picker's album query: HEIC and HEIF pictures are left out of the grid. */
@RunWith(RobolectricTestRunner.class)
public class ImageCursorHelperTest {
    @Test
    public void heifSequencesAreLeftOutLikeStillHeifPictures() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<MediaImage> loaded = new ArrayList<>();
        ImageCursorHelper helper = new ImageCursorHelper(activity, new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> mediaImages) {
                loaded.addAll(mediaImages);
            }

            @Override
            public void onLoaderReset() {
            }
        });
        // The cursor holds only the id, data path and MIME type columns, in that order, which is
        // all the helper reads here.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
        cursor.addRow(new Object[]{"1", "/sdcard/DCIM/a.jpg", "image/jpeg"});
        cursor.addRow(new Object[]{"2", "/sdcard/DCIM/b.heic", "image/heic"});
        cursor.addRow(new Object[]{"3", "/sdcard/DCIM/c.heic", "image/heic-sequence"});
        cursor.addRow(new Object[]{"4", "/sdcard/DCIM/d.heif", "image/heif-sequence"});
        // Calls onLoadFinished directly, with a null loader. The helper reads the cursor and hands
        // the kept images to the callback before returning, which the asserts right after it rely
        // on.
        helper.onLoadFinished(null, cursor);
        assertEquals(1, loaded.size());
        // The kept image carries its string id from the cursor row, 1 here.
        assertEquals("1", loaded.get(0).getId());
    }
}
