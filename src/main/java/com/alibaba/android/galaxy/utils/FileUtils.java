/*
 * Keeps two working directories under the app files directory and copies files. init creates both
 * directories and stores their path suffixes in static fields. getTempDir and getCacheDir rebuild
 * File objects from those suffixes, so init must run first.
 */
package com.alibaba.android.galaxy.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.galaxy.exception.InitException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * Suffixes are appended with no separator added; before init they are null, and the built path
     * ends in "null".
     */
    public static String tempPath;
    public static String cachePath;

    public static File getTempDir(Context context) {
        return new File(context.getFilesDir().getAbsolutePath() + tempPath);
    }

    public static File getCacheDir(Context context) {
        return new File(context.getFilesDir().getAbsolutePath() + cachePath);
    }

    public static void init(Context context, String temp, String cache) {
        File tempFile = new File(context.getFilesDir().getAbsolutePath() + temp);
        File cacheFile = new File(context.getFilesDir().getAbsolutePath() + cache);

        // These are stored before the directory checks, so they stay set even if init then throws.
        tempPath = temp;
        cachePath = cache;

        // An existing directory is kept; otherwise mkdirs must succeed, and it returns false if a
        // plain file already occupies the path.
        if (!(tempFile.exists() && tempFile.isDirectory()) && !tempFile.mkdirs())
            throw new InitException("临时路径创建失败！");
        if (!(cacheFile.exists() && cacheFile.isDirectory()) && !cacheFile.mkdirs())
            throw new InitException("缓存路径创建失败！");
    }

    public static void copy(String src, String tgr) {
        FileChannel in = null, out = null;
        File file1 = new File(src);
        File file2 = new File(tgr);
        try {
            try {
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                in = new FileInputStream(file1).getChannel();
                out = new FileOutputStream(file2).getChannel();
                in.transferTo(0, in.size(), out);
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            Log.e("galaxy", "文件复制出错！" + e.getMessage());
        }
    }
}
