// Stand-in for the login SDK's head-image loader (com.ali.user.mobile.utils.LoadImageTask): fetches the image at a URL,
// scales it to the size asked, keeps it in the memory cache under the URL's MD5 and shows it in the view.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> view;
    private final String folder;
    private final int size;
    private String key;

    public LoadImageTask(Context context, ImageView view, String folder, int size) {
        this.view = new WeakReference<>(view);
        this.folder = folder;
        this.size = size;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        key = MD5Util.getMD5(urls[0]);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && size > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                }
                return bitmap;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImageUtil.addBitmapToMemoryCache(key, bitmap);
        ImageView target = view.get();
        if (target != null) {
            target.setImageBitmap(bitmap);
        }
    }
}
