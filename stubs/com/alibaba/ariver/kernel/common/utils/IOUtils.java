// Stand-in for the mini-app kernel's IO helpers: reading an asset as text and closing quietly.
package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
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

    /** A buffer of at least the given size (no pool here: a new one each time). */
    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    /** Gives a buffer back (no pool here: nothing to do). */
    public static void returnBuf(byte[] buf) {
    }
}
