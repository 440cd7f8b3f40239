// Stand-in for the network SDK's DownloadManager: fetches a URL on a background thread into a file of the given name under the temp folder and tells the listener.
package anetwork.channel.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    public interface DownloadListener {
        void onSuccess(int taskId, String filePath);

        void onFail(int taskId, int errorCode, String msg);

        void onProgress(int taskId, long pos, long total);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public int enqueue(final String url, final String fileName, final DownloadListener listener) {
        final int id = ids.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File out = new File(System.getProperty("java.io.tmpdir"), "download-" + id + "-" + new File(fileName).getName());
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    int code = c.getResponseCode();
                    if (code / 100 != 2) {
                        listener.onFail(id, code, c.getResponseMessage());
                        return;
                    }
                    long total = c.getContentLength();
                    long pos = 0;
                    try (InputStream in = c.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                            pos += n;
                            listener.onProgress(id, pos, total);
                        }
                    }
                    listener.onSuccess(id, out.getPath());
                } catch (Exception e) {
                    out.delete();
                    listener.onFail(id, -1, String.valueOf(e.getMessage()));
                }
            }
        });
        return id;
    }
}
