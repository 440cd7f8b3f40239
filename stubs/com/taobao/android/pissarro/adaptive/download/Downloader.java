// Stand-in for the image picker's file downloader (com.taobao.android.pissarro.adaptive.download.Downloader): fetches a
// URL over HTTP in the background into a cache file named after the URL.
package com.taobao.android.pissarro.adaptive.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public File getCacheFile(DownloadRequest request) {
        File dir = new File(request.getContext().getCacheDir(), "pissarro");
        return new File(dir, Integer.toHexString(String.valueOf(request.getUrl()).hashCode()));
    }

    public void download(final DownloadRequest request, final DownloadListener listener) {
        final File target = getCacheFile(request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    target.getParentFile().mkdirs();
                    HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        c.disconnect();
                    }
                    listener.onDownloadFinish(request.getUrl(), target.getAbsolutePath());
                } catch (Exception e) {
                    target.delete();
                    listener.onDownloadError(request.getUrl(), String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
