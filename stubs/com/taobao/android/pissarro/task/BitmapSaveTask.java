// Stand-in for the image picker's save task (com.taobao.android.pissarro.task.BitmapSaveTask): stores a captured
// bitmap off the main thread; the result is the file's path.
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.android.pissarro.storage.BitmapStorage;

public class BitmapSaveTask extends AsyncTask<Bitmap, Void, String> {
    private final Context context;

    public BitmapSaveTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }
        return BitmapStorage.syncStoreBitmap(context, bitmaps[0], "capture_" + System.currentTimeMillis());
    }
}
