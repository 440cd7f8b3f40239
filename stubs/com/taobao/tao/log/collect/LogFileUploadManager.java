// Stand-in for TLog's file upload manager (com.taobao.tao.log.collect.LogFileUploadManager): there is no upload
// service here; it keeps what the file log last told it (a flush done, a file renamed for upload).
package com.taobao.tao.log.collect;

import android.content.Context;

public class LogFileUploadManager {
    private static LogFileUploadManager instance;

    private volatile Boolean lastFlush;
    private volatile String renamedFile;

    public static synchronized LogFileUploadManager getInstances(Context context) {
        if (instance == null) {
            instance = new LogFileUploadManager();
        }
        return instance;
    }

    /** The file log flushed its buffer (true) or had no file to flush (false). */
    public void flushFinish(boolean flushed) {
        lastFlush = flushed;
    }

    /** The current file was renamed (or not) to the path, ready to upload. */
    public void renameFileNotification(boolean renamed, String path) {
        renamedFile = renamed ? path : null;
    }

    public Boolean getLastFlush() {
        return lastFlush;
    }

    public String getRenamedFile() {
        return renamedFile;
    }
}
