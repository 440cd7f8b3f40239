// Stand-in for the mini-app kernel's file helpers: joining a host and a relative path, and the
// file checks, removal and digest the resource code calls.
package com.alibaba.ariver.kernel.common.utils;

public final class FileUtils {
    private FileUtils() {
    }

    /** The two parts joined by exactly one slash. */
    public static String combinePath(String base, String path) {
        if (base == null || base.isEmpty()) {
            return path;
        }
        if (path == null || path.isEmpty()) {
            return base;
        }
        boolean endSlash = base.endsWith("/");
        boolean startSlash = path.startsWith("/");
        if (endSlash && startSlash) {
            return base + path.substring(1);
        }
        return endSlash || startSlash ? base + path : base + "/" + path;
    }

    public static boolean exists(java.io.File file) {
        return file != null && file.exists();
    }

    /** Makes the file (and its folders) when it is not there yet; true when it is there afterwards. */
    public static boolean create(String path) {
        java.io.File file = new java.io.File(path);
        java.io.File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Removes the file, or the folder with everything in it. */
    public static void delete(java.io.File file) {
        java.io.File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (java.io.File c : children) {
                delete(c);
            }
        }
        if (file != null) {
            file.delete();
        }
    }

    /** The text of the file at the path (UTF-8), or null when it can't be read. */
    public static String read(String path) {
        try {
            return path == null ? null : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
    }

    public static boolean exists(String path) {
        return path != null && new java.io.File(path).exists();
    }

    public static void delete(String path) {
        if (path != null) {
            delete(new java.io.File(path));
        }
    }

    /** The MD5 of the text (UTF-8), as 32 lower-case hex digits. */
    public static String getMD5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
}
