// Stand-in for the image picker's image loader (com.taobao.android.pissarro.adaptive.image.ImageLoader): loads a
// local path or a URL (in the background) into a view or a callback, decoded to the options' size.
package com.taobao.android.pissarro.adaptive.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public void display(String path, ImageOptions options, final ImageView view) {
        if (options != null && options.placeholder != 0) {
            view.setImageResource(options.placeholder);
        }
        view.setTag(path);
        final String key = path;
        load(path, options, new ImageLoaderListener() {
            @Override
            public void onSuccess(ImageResult imageResult) {
                if (key == null || key.equals(view.getTag())) {
                    view.setImageDrawable(imageResult.getDrawable());
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void display(String path, ImageOptions options, ImageLoaderListener listener) {
        load(path, options, listener);
    }

    private void load(final String path, final ImageOptions options, final ImageLoaderListener listener) {
        if (path == null || path.isEmpty()) {
            listener.onFailure();
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, options);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            listener.onFailure();
                        } else {
                            listener.onSuccess(new ImageResult(new BitmapDrawable(null, bitmap)));
                        }
                    }
                });
            }
        });
    }

    static Bitmap decode(String path, ImageOptions options) {
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
                try (InputStream in = c.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    c.disconnect();
                }
            }
            String file = path.startsWith("file://") ? path.substring(7) : path;
            BitmapFactory.Options o = new BitmapFactory.Options();
            int w = options == null ? 0 : options.overrideWidth;
            int h = options == null ? 0 : options.overrideHeight;
            if (w > 0 && h > 0) {
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file, o);
                int sample = 1;
                while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) {
                    sample *= 2;
                }
                o = new BitmapFactory.Options();
                o.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(file, o);
        } catch (Exception e) {
            return null;
        }
    }
}
