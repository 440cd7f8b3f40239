package com.alibaba.doraemon.utils;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The kit's debug log: lines are gathered in memory and appended to {@code doraemon_debug.log} in the
 * app's files folder when flushed.
 */
public final class CommonUtils {

    public static final String DEBUG_LOG_FILE = "doraemon_debug.log";

    private static final StringBuilder PENDING = new StringBuilder();

    private CommonUtils() {
    }

    public static void printDebugLogToFile(String text) {
        synchronized (PENDING) {
            PENDING.append(text);
        }
    }

    public static void flushDebugLogToFile() {
        Context context = Doraemon.getContext();
        String text;
        synchronized (PENDING) {
            if (context == null || PENDING.length() == 0) {
                return;
            }
            text = PENDING.toString();
            PENDING.setLength(0);
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), DEBUG_LOG_FILE), true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // A debug log that can't be written is dropped.
        }
    }
}
