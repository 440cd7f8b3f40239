/*
 * Trims a cache directory in the background each time a file is touched. touch creates one
 * single-thread executor on first use and submits a TouchTask, so trims run one at a time off the
 * caller's thread. Each task calls trimDirectory, which touches the file, lists the files in its
 * parent directory and passes them to trimFiles. Subclasses decide through shouldKeep which files
 * survive.
 */
package cache.disk;

import com.taobao.android.tbexecutor.threadpool.TBExecutors;
import com.taobao.taobaoavsdk.cache.library.file.DiskUsage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public abstract class DiskUsageCache implements DiskUsage {

    public static final String CACHE_TAG = "ProxyCache";

    public ExecutorService touchExecutor;

    public class TouchTask implements Callable<Void> {

        public final File file;

        public TouchTask(File file) {
            this.file = file;
        }

        @Override
        public Void call() throws Exception {
            trimFromTask(DiskUsageCache.this, file);
            return null;
        }
    }

    public static void trimFromTask(DiskUsageCache cache, File file) throws IOException {
        cache.trimDirectory(file);
    }

    public final long totalLength(List<File> files) {
        long length = 0;
        for (File file : files) {
            length += file.length();
        }
        return length;
    }

    public final void trimDirectory(File file) throws IOException {
        FileUtils2.touch(file);

        File dir = file.getParentFile();
        List<File> files = FileUtils2.listFiles(dir);
        trimFiles(files);
    }

    /**
     * shouldKeep is called with running totals that still include the file being judged, and each
     * successful delete lowers them. For example, three 40 MB files start at 120 MB and count 3;
     * once the first is deleted, the next file sees 80 MB and 2. A failed delete leaves both
     * totals unchanged.
     */
    public final void trimFiles(List<File> files) {
        long totalSize = totalLength(files);
        int totalCount = files.size();
        for (File file : files) {
            boolean shouldBeKept = shouldKeep(file, totalSize, totalCount);
            if (!shouldBeKept) {
                long fileSize = file.length();
                boolean deleted = file.delete();
                if (deleted) {
                    totalCount--;
                    totalSize -= fileSize;
                }
            }
        }
    }

    public abstract boolean shouldKeep(File file, long totalSize, int totalCount);

    @Override
    public synchronized void touch(File file) throws IOException {
        if (touchExecutor == null) {
            touchExecutor = TBExecutors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "file_cache_touch_thread");
                }
            });
        }

        touchExecutor.submit(new TouchTask(file));
    }
}
