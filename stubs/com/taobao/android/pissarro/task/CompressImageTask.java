// Stand-in for the image picker's compress task (com.taobao.android.pissarro.task.CompressImageTask): decodes a picked
// picture at most 1280 px on its longer side and stores it as JPEG; the result is an Image with the new path and the
// picture's sequence (the original path when it can't be read).
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.storage.BitmapStorage;

public class CompressImageTask extends AsyncTask<MediaImage, Void, Object> {
    static final int MAX_SIDE = 1280;
    private final Context context;

    public CompressImageTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Object doInBackground(MediaImage... images) {
        MediaImage mediaImage = images[0];
        Image image = new Image();
        image.setSequence(mediaImage.getSequence());
        image.setPath(mediaImage.getPath());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mediaImage.getPath(), o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mediaImage.getPath(), o);
        if (bitmap != null) {
            String path = BitmapStorage.syncStoreBitmap(context, bitmap, "compress_" + System.nanoTime());
            if (path != null) {
                image.setPath(path);
            }
            bitmap.recycle();
        }
        return image;
    }
}
