// Stand-in for the login SDK's avatar loader: fetches the head picture of the account at the given position over HTTP, caches it by the link's MD5 and shows it.
package com.ali.user.mobile.login.ui.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.MD5Util;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LoadSessionImageTask extends AsyncTask<Integer, Void, Bitmap> {
    private final WeakReference<ImageView> view;
    private final List<SessionModel> sessions;

    public LoadSessionImageTask(ImageView view, List<SessionModel> sessions) {
        this.view = new WeakReference<>(view);
        this.sessions = sessions;
    }

    @Override
    protected Bitmap doInBackground(Integer... positions) {
        if (positions == null || positions.length == 0 || sessions == null) {
            return null;
        }
        int position = positions[0];
        if (position < 0 || position >= sessions.size()) {
            return null;
        }
        String link = sessions.get(position).headPicLink;
        if (link == null || link.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link.startsWith("//") ? "https:" + link : link).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ImageUtil.addBitmapToMemoryCache(MD5Util.getMD5(link), bitmap);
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
        ImageView target = view.get();
        if (bitmap != null && target != null) {
            target.setImageBitmap(bitmap);
        }
    }
}
