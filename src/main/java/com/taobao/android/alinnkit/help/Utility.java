/*
 * Static helpers for file and stream work used during model preparation: copying streams, assets
 * and zip entries to disk, deleting directory contents, and checking whether the active network is
 * Wi-Fi. The copy helpers close their streams in finally blocks through closeQuietly, so a failed
 * copy does not leave handles open.
 */
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utility {

    private static final String TAG = "AliNNJava";

    /**
     * Null is accepted and ignored, and an IOException from close is swallowed, so callers can use
     * this inside finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[4092];
        int len;
        while ((len = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, len);
        }
    }

    /**
     * Deletes everything under directory except entries equal to one of excludes, recursing into
     * each subdirectory before deleting it; the directory itself is kept. A subdirectory that
     * still holds an excluded file stays, because File.delete fails on a non-empty directory and
     * its result is not checked.
     */
    public static void cleanDirectoryEx(File directory, File[] excludes) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                // File.equals compares paths, so an exclude must use the same path form that
                // listFiles returns.
                if (excludes == null || !Arrays.asList(excludes).contains(file)) {
                    if (file.isDirectory()) {
                        cleanDirectoryEx(file, excludes);
                    }
                    file.delete();
                }
            }
        }
    }

    public static void copyAssetResource2File(Context cxt, String assetPath, String outPath) throws IOException {
        File outFile = new File(outPath);
        // An existing output file is never overwritten, so whatever copy is already there stays in
        // place.
        if (outFile.exists()) {
            return;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        boolean copied = false;
        try {
            is = cxt.getAssets().open(assetPath);
            fos = new FileOutputStream(outFile);

            int byteCount = -1;
            byte[] buffer = new byte[4096];
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }

            fos.flush();
            is.close();
            fos.close();
            // copied becomes true only after both streams closed without error. Otherwise the
            // finally block deletes the partial file, so the next call does not mistake it for a
            // finished copy.
            copied = true;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
            if (!copied) {
                outFile.delete();
            }
        }
    }

    /**
     * Deletes every regular file in the tree but leaves the directories themselves in place, now
     * empty.
     */
    public static void deleteDirFiles(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            KLog.d(TAG, "begin clear directory: " + directory.getAbsolutePath());
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    KLog.d(TAG, "begin delete file: " + file.getPath());
                    file.delete();
                } else if (file.isDirectory()) {
                    KLog.d(TAG, "begin delete directory: " + file.getPath());
                    deleteDirFiles(file);
                }
            }
        }
    }

    public static void extractEntryToFile(ZipFile zipFile, ZipEntry zipEntry, String outPath) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = zipFile.getInputStream(zipEntry);
            fos = new FileOutputStream(outPath);
            copyStream(is, fos);
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    public static boolean isWifi(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network.
        NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(cm);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Deletes only the files whose names are listed, resolved against directory; a null or empty
     * list does nothing.
     */
    public static void deleteDirFiles(File directory, List<String> excludeFileNames) {
        if (directory != null && directory.exists() && directory.isDirectory() && excludeFileNames != null && !excludeFileNames.isEmpty()) {
            for (String excludeFileName : excludeFileNames) {
                File excludeFile = new File(directory, excludeFileName);
                if (excludeFile.exists()) {
                    excludeFile.delete();
                }
            }
        }
    }

}
