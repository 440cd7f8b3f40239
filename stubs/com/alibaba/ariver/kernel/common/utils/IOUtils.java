// Stand-in for the mini-app kernel's IO helpers: an asset or a whole UTF-8 file read as text, a string written
// to a file (its folders made), closing quietly; failures give null or false.
package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtils {
    private IOUtils() {
    }

    /** The asset's text (UTF-8), or null when it cannot be read. */
    public static String readAsset(Resources resources, String fileName) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            RVLogger.w("IOUtils", "readAsset " + fileName, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // closing only
            }
        }
    }

    public static String read(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            RVLogger.e("IOUtils", e);
            return null;
        }
    }

    public static boolean write(String path, String data, boolean append) {
        if (path == null || data == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            RVLogger.e("IOUtils", e);
            return false;
        }
    }

    /** A buffer of at least the given size (no pool here: a new one each time). */
    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    /** Gives a buffer back (no pool here: nothing to do). */
    public static void returnBuf(byte[] buf) {
    }
}
