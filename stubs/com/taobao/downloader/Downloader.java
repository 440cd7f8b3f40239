// Stand-in for the file downloader SDK's Downloader: fetches a request's files over HTTP on a background thread into its folder, then tells the listener.
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {

    private static final Downloader INSTANCE = new Downloader();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public int download(final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean all = true;
                int done = 0;
                for (Item item : request.downloadList) {
                    listener.onDownloadStateChange(item.url, true);
                    File out = new File(request.downloadParam.fileStorePath, item.name);
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(item.url).openConnection();
                        int code = c.getResponseCode();
                        if (code / 100 != 2) {
                            all = false;
                            listener.onDownloadError(item.url, code, c.getResponseMessage());
                            continue;
                        }
                        out.getParentFile().mkdirs();
                        try (InputStream in = c.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                os.write(buf, 0, n);
                            }
                        }
                        listener.onDownloadFinish(item.url, out.getPath());
                    } catch (Exception e) {
                        all = false;
                        out.delete();
                        listener.onDownloadError(item.url, -1, String.valueOf(e.getMessage()));
                    } finally {
                        listener.onDownloadStateChange(item.url, false);
                    }
                    done++;
                    listener.onDownloadProgress(done * 100 / request.downloadList.size());
                }
                listener.onFinish(all);
            }
        });
        return ids.incrementAndGet();
    }
}
