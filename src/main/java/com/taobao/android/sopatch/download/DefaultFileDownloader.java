/*
 * Downloads a URL into a local file on the calling thread over HttpURLConnection, and reports the
 * result through the callback only after both streams are closed. Success requires an HTTP 200
 * response and a non-null body stream that is copied fully into the file. Any other status, or any
 * exception while connecting, reading or writing, leads to onFail.
 */
package com.taobao.android.sopatch.download;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.utils.CloseableUtils;
import com.taobao.android.sopatch.utils.Input2OutputUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultFileDownloader implements FileDownloader {

    @Override
    public void download(String url, File file, Callback callback) {
        boolean downloadSucc = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            // Both the connect phase and each read are bounded, so a stalled
            // transfer fails instead of blocking the calling thread.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // Any status other than 200 falls through to onFail, including other 2xx codes.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                is = conn.getInputStream();
                if (is != null) {
                    fos = new FileOutputStream(file);
                    Input2OutputUtils.input2Output(is, fos);
                    downloadSucc = true;
                    // Logger.e writes regardless of the debug flag, so a successful download is
                    // always logged.
                    Logger.e("DefaultFileDownloader", url, "success");
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }finally {
            CloseableUtils.close(is);
            CloseableUtils.close(fos);
        }
        // The callback is invoked outside the try block, so an exception thrown by onSuccess or
        // onFail is not caught here.
        if (downloadSucc) {
            callback.onSuccess();
        } else {
            callback.onFail();
            Logger.e("DefaultFileDownloader", url, "fail");
        }
    }
}
