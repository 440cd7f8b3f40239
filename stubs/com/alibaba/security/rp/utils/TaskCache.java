// Stand-in for the real-person SDK's cache of running video uploads, by upload id.
package com.alibaba.security.rp.utils;

import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

public final class TaskCache {
    private static final TaskCache INSTANCE = new TaskCache();
    private final Map<String, IUploaderTask> tasks = new HashMap<String, IUploaderTask>();

    public static TaskCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String id, IUploaderTask task) {
        tasks.put(id, task);
    }

    public synchronized IUploaderTask remove(String id) {
        return tasks.remove(id);
    }
}
