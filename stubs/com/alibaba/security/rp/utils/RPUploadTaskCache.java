// Stand-in for the real-person SDK's cache of running photo uploads, by photo id.
package com.alibaba.security.rp.utils;

import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

public final class RPUploadTaskCache {
    private static final RPUploadTaskCache INSTANCE = new RPUploadTaskCache();
    private final Map<String, IUploaderTask> tasks = new HashMap<String, IUploaderTask>();

    public static RPUploadTaskCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String id, IUploaderTask task) {
        tasks.put(id, task);
    }

    public synchronized IUploaderTask remove(String id) {
        return tasks.remove(id);
    }
}
