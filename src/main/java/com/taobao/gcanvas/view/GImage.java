/*
 * Holds a bitmap for offscreen drawing and fills it from assets, resources or a URL. The
 * synchronous loaders set mBitmap and the completion flag before they return. setSource downloads
 * on a background AsyncTask and reports the outcome to the registered OnLoadCallback once the task
 * finishes. isComplete returns the flag the loaders set.
 */
package com.taobao.gcanvas.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alibaba.mobile.canvas.log.CLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 离屏Image加载类
 */
public class GImage {
    Bitmap mBitmap;

    Map<Long, Integer> mTextureIdMap = new HashMap<>();

    boolean mIsComplete = false;
    OnLoadCallback mCallback = null;

    public interface OnLoadCallback {
        void onSuccess();
        void onError();
    }
    public GImage() {

    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }
    /**
     * 根据ImageUrl获取图片
     */
    public Bitmap getImageInputStream(String imageUrl){
        // Fetches and decodes the URL on the calling thread, with a 6000 ms connect timeout and
        // caching off; Task calls it from doInBackground. Any failure, including a malformed URL,
        // prints the stack trace and returns null. decodeStream also yields null when the data is
        // not an image.
        HttpURLConnection conn;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 获取加载情况
     */
    public boolean isComplete()
    {
        return mIsComplete;
    }

    /**
     * 从assets里面读取资源
     *
     * @param context  上下文
     * @param filePath 文件路径
     */
    public Bitmap loadFromAsset(Context context, String filePath) {
        // A null context yields null and leaves mBitmap and mIsComplete unchanged.
        if (context == null) {
            return null;
        }

        AssetManager asset = context.getAssets();

        InputStream stream;
        Bitmap result = null;

        try {
            stream = asset.open(filePath);
            result = BitmapFactory.decodeStream(stream);

            mBitmap = result;
            // Completion is marked even when decodeStream returns null for data it cannot decode.
            // An IOException from opening the asset leaves both fields unchanged, and the method
            // returns null.
            mIsComplete = true;
            stream.close();
        } catch (IOException e) {
            CLog.w("GCanvas", e);
        }

        return result;
    }

    /**
     * 从res里面读取资源
     *
     * @param resId 资源路径
     */
    public Bitmap loadFromRes(Context context, int resId) {
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Decoding failures are caught and logged. mBitmap and mIsComplete are set whenever
            // decodeResource returns normally, even if it returns null.
            result = BitmapFactory.decodeResource(context.getResources(), resId);
            mBitmap = result;
            mIsComplete = true;
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }

        return result;
    }

    /**
     * 设置Bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // Does not change mIsComplete.
        mBitmap = bitmap;
    }

    /**
     * 设置加载完成的回调
     */
    public void setOnLoadCallback(OnLoadCallback callback) {
        mCallback = callback;
    }

    /**
     * 根据URL加载
     */
    public void setSource(String iamgeUrl) {
        // Returns at once. The download runs in doInBackground, and the callback fires from
        // onPostExecute on the main thread.
        new Task().execute(iamgeUrl);
    }

    public class Task extends AsyncTask<String, Integer, Void> {

        @Override
        public Void doInBackground(String... params) {

            // Only the first URL argument is used.
            mBitmap = getImageInputStream(params[0]);

            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // Here, unlike the synchronous loaders, completion means a bitmap was actually
            // decoded. A null bitmap triggers onError and a decoded one triggers onSuccess. With
            // no callback set, only the flag changes.
            mIsComplete = mBitmap != null;
            if (mCallback != null) {
                if (mBitmap == null) {
                    mCallback.onError();
                } else {
                    mCallback.onSuccess();
                }
            }
        }

        public Task() {
        }
    }
}
