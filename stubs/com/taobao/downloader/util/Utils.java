// Stand-in for the file downloader SDK's Utils: its threads, file checks, connections and statistics.
package com.taobao.downloader.util;

import com.taobao.downloader.download.huc.HUCConnection;
import com.taobao.downloader.download.protocol.Config;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {
    /** Calls of the downloader's API run one after another; downloads run side by side. */
    private static final ExecutorService API = Executors.newSingleThreadExecutor();
    private static final ExecutorService DOWNLOADS = Executors.newCachedThreadPool();

    public static void execute(Runnable task, boolean serial) {
        (serial ? API : DOWNLOADS).execute(task);
    }

    /** Every download uses its own folder for its partial file. */
    public static boolean useUniformTmpDir() {
        return false;
    }

    /** The MD5 of the text, as 32 lower-case hex digits. */
    public static String getTextMd5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** True when no MD5 is asked for, or the file's MD5 is the one asked for (any case). */
    public static boolean isMd5Same(String md5, String path) {
        if (md5 == null || md5.isEmpty()) {
            return true;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return md5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())));
        } catch (Exception e) {
            return false;
        }
    }

    /** Moves a file, replacing the target; copies when a rename can't. */
    public static boolean mvFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            to.delete();
            return false;
        }
        from.delete();
        return true;
    }

    /** A plain HTTP connection for every item. */
    public static DLConnection getConnection(Item item, Config config) {
        return new HUCConnection();
    }

    /** No host-to-address table is known here: the URL keeps its host. */
    public static String replaceUrlByIp(String url, int connectTime) {
        return url;
    }

    public static int getBufferSize() {
        return Config.BUFFER_SIZE;
    }

    public static void monitorFail(String point, String arg, String code, String msg) {
        Log.debug("monitor", "{} fail {} code {} {}", point, arg, code, msg);
    }

    public static void statDownload(DownloadStat stat) {
        Log.debug("stat", "{}", stat);
    }
}
