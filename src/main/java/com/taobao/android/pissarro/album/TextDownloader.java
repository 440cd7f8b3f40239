/*
 * Downloads a text resource and delivers its content, decoded with a given charset, to a listener
 * on the main thread. If the downloader already has a cache file for the URL, that file is read on
 * a background thread without a network request. Otherwise the downloader fetches the resource and
 * the saved file is read. Failures reach the listener's onFail with the URL.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.download.DownloadRequest;
import com.taobao.android.pissarro.util.FileUtils2;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextDownloader {
    public interface TextDownloadListener {
        void onFinish(String url, String text);

        void onFail(String url);
    }

    private Downloader downloader;
    /**
     * Static, so every TextDownloader shares one background thread and cached reads run one after
     * another.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context mContext;

    public TextDownloader(Context context) {
        this.mContext = context;
        downloader = PissarroManager.getDownloader();
    }

    public void download(final String url, final TextDownloadListener listener) {
        // Uses the name of the platform's default charset.
        download(url, Charset.defaultCharset().name(), listener);
    }

    public void download(final String url, final String charsetName, final TextDownloadListener listener) {
        DownloadRequest request = new DownloadRequest(url, mContext);
        final File cacheFile = downloader.getCacheFile(request);
        // An existing cache file is used whatever its age; no expiry is checked here.
        if (cacheFile.exists()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String content = FileUtils2.readFile(cacheFile, charsetName);
                    // This branch reports the caller's URL, while the download branch reports the
                    // URL the downloader passes back; MultipleDownloadListenerWrapper matches
                    // results by this URL.
                    notifyFinish(url, content, listener);
                }
            });
        } else {
            downloader.download(request, new DownloadListener() {
                @Override
                public void onDownloadFinish(String downloadUrl, String filePath) {
                    // The file is read on whatever thread the downloader calls back on; only the
                    // delivery moves to the main thread.
                    String content = FileUtils2.readFile(new File(filePath), charsetName);
                    notifyFinish(downloadUrl, content, listener);
                }

                @Override
                public void onDownloadError(String downloadUrl, String e) {
                    // The downloader's URL, not the error text, reaches onFail.
                    notifyFail(downloadUrl, listener);
                }
            });
        }
    }

    private void notifyFinish(final String url, final String content, final TextDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because mainHandler is bound to the main looper.
                listener.onFinish(url, content);
            }
        });
    }

    /**
     * The message parameter receives the URL from the error path in download.
     */
    private void notifyFail(final String message, final TextDownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }
}
