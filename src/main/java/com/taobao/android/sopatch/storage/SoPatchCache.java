/*
 * Stores the current SoPatchConfigure as a string in the cache file supplied by FileStorageProxy,
 * converting it with one shared StringConfigureTransfer. cachedConfig holds the last content read
 * or written, which lets updateSoPatchConfigureToDb skip the write when the serialized form is
 * unchanged. A read fills cachedConfig, so updates that follow a read avoid rewriting identical
 * content. Empty content deletes the file instead of writing it.
 */
package com.taobao.android.sopatch.storage;

import android.text.TextUtils;

import com.taobao.android.sopatch.logger.Logger;
import com.taobao.android.sopatch.model.SoPatchConfigure;
import com.taobao.android.sopatch.transfer.StringConfigureTransfer;
import com.taobao.android.sopatch.utils.CloseableUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 提供String的缓存处理
 */

public class SoPatchCache {

    /**
     * Null until a read or update sets it, and reset to null when a write fails.
     */
    public static String cachedConfig = null;
    public static final StringConfigureTransfer configureTransfer = new StringConfigureTransfer();

    private SoPatchCache() {
    }

    public static void writeCache(String content) {
        File file = FileStorageProxy.getSoPatchCacheFile();
        if (file != null) {
            BufferedWriter bw = null;
            try {
                // Null or empty content removes the file, so a later read finds no file and
                // returns null content.
                if (TextUtils.isEmpty(content)) {
                    //如果内容为空，直接移除文件
                    file.delete();
                } else {
                    //将文件内容写入到文件中
                    bw = new BufferedWriter(new FileWriter(file));
                    // FileWriter truncates any existing contents, so the file holds only the
                    // latest configuration.
                    bw.write(content, 0, content.length());
                    bw.flush();
                }
            } catch (Throwable e) {
                // Clearing the cache forces the next update to see a mismatch and write again.
                cachedConfig = null;
                Logger.printThrowable(e);
            } finally {
                CloseableUtils.close(bw);
            }
        }
    }

    public static SoPatchConfigure getSoPatchConfigureFromDb() {
        return getSoPatchConfigureFromFile(FileStorageProxy.getSoPatchCacheFile());
    }

    public static SoPatchConfigure getSoPatchConfigureFromFile(File configFile) {
        if (configFile == null) {
            return null;
        }
        // Set even when the file is missing, in which case it becomes null.
        cachedConfig = readFileString(configFile);
        return configureTransfer.transfer(cachedConfig);
    }

    public static String readFileString(File file) {
        // Stays null when the file does not exist or reading fails; an existing empty file yields
        // "".
        String content = null;
        try {
            if (file.exists()) {
                BufferedReader reader = null;
                try {
                    StringBuilder sb = new StringBuilder();
                    reader = new BufferedReader(new FileReader(file));
                    String tempString;
                    // readLine strips line terminators and the lines are joined with nothing
                    // between them, so "a\nb" reads back as "ab".
                    while ((tempString = reader.readLine()) != null) {
                        sb.append(tempString);
                    }
                    content = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseableUtils.close(reader);
                }
            }
        } catch (Throwable throwable) {
            Logger.printThrowable(throwable);
        }
        return content;
    }

    public static void updateSoPatchConfigureToDb(SoPatchConfigure soPatchConfigure) {
        // TextUtils.equals treats two nulls as equal, so a null serialization while the cache is
        // null writes nothing.
        String content = configureTransfer.antiTransfer(soPatchConfigure);
        // cachedConfig is updated before the write; writeCache clears it if the write fails, so the
        // same content is retried by a later call.
        if (!TextUtils.equals(content, cachedConfig)) {
            cachedConfig = content;
            writeCache(content);
        }
    }
}
