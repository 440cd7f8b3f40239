package com.alibaba.aliyun.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.widget.CommonNoticeActivity;
import com.alibaba.aliyun.widget.ScreenShotFeedbackView;
import com.alibaba.aliyun.widget.ScreenShotView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screenshot watcher the app starts: once the app comes back to the front it watches the image table, and a
 * fresh screenshot there shows the feedback popup over the screen in front, whose button opens the feedback sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotWatcherTest {

    @Rule
    public final SignedIn signedIn = new SignedIn();

    /** The media store's image table, as the watcher reads it: its newest row; an insert tells the observers. */
    public static class Images extends ContentProvider {
        private ContentValues newest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // As the platform's media store does from Android 11 on: a limit belongs in the query arguments.
            if (sortOrder != null && sortOrder.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit");
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            if (newest != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = newest.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            newest = values;
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A screen opened after the app's start, the app sent to the back and brought to the front again. */
    private static Activity backInFront() {
        Robolectric.setupContentProvider(Images.class, "media");
        ActivityController<CommonNoticeActivity> screen = Robolectric.buildActivity(CommonNoticeActivity.class).setup();
        screen.pause().stop();
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private static void newImage(String path) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, path);
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.Images.ImageColumns.WIDTH, 100);
        row.put(MediaStore.Images.ImageColumns.HEIGHT, 200);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aScreenshotShowsThePopupWhoseButtonOpensTheFeedbackSheet() {
        Activity front = backInFront();
        newImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_20261216.png");

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ScreenShotView && popup.isShowing());
        assertTrue(((ScreenShotView) popup).activity == front);

        popup.getContentView().findViewById(R.id.confirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ScreenShotFeedbackView && sheet.isShowing());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void aCameraPhotoShowsNothing() {
        backInFront();
        newImage("/storage/emulated/0/DCIM/Camera/IMG_20261216.jpg");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
