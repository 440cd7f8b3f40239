// Stand-in for the real-person SDK's image helper: the verification's photo folder (under the app's cache), saving,
// deleting, MD5 and Base64 of photo files, and reading a liveness image file with its key through the SDK's DES coder.
package com.alibaba.security.rp.utils;

import android.content.Context;
import android.util.Base64;

import com.alibaba.security.rp.RPSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

public final class ImageUtils {
    /** The folder of this verification's photos, or null before the SDK has a context. */
    public static String getVerifyCacheDir() {
        Context context = RPSDK.getContext();
        return context == null ? null : new File(context.getCacheDir(), "rpverify").getAbsolutePath();
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static String md5File(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves the photo in the verification's folder (the app's cache when the SDK has no context yet). */
    public static String saveImage(byte[] data, Context context) {
        String dir = getVerifyCacheDir();
        File folder = dir != null ? new File(dir) : new File(context.getCacheDir(), "rpverify");
        folder.mkdirs();
        File file = new File(folder, System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** A liveness image file, decrypted with the result's key by the SDK's DES coder. */
    public static byte[] decodeImage(String path, String key) {
        try {
            return DESCoder.decrypt(Files.readAllBytes(new File(path).toPath()), DESCoder.initKey(key));
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
