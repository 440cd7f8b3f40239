// Stand-in for the file downloader SDK's facade (com.taobao.downloader.Downloader): hands a request's files to the
// SDK's task manager, whose download manager fetches them, and tells the listener each file's result and the end.
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.manager.DownloadManager;
import com.taobao.downloader.manager.TaskManager;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.manager.task.TaskParam;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {

    private static final Downloader INSTANCE = new Downloader();
    private final AtomicInteger ids = new AtomicInteger();
    private TaskManager taskManager;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    private synchronized TaskManager taskManager() {
        if (taskManager == null) {
            if (Configuration.sContext == null) {
                Context app = android.taobao.atlas.runtime.RuntimeVariables.androidApplication;
                Configuration.sContext = app;
            }
            taskManager = new TaskManager(Configuration.sContext);
            taskManager.addObserver(new DownloadManager());
        }
        return taskManager;
    }

    /** Queues the request's files; returns the request's id. */
    public int download(final DownloadRequest request, final DownloadListener listener) {
        TaskParam param = new TaskParam();
        param.taskId = ids.incrementAndGet();
        param.userParam = request.downloadParam;
        param.listener = new RequestListener(request.downloadList.size(), listener);
        List<SingleTask> tasks = new ArrayList<>();
        for (Item item : request.downloadList) {
            tasks.add(new SingleTask(item, request.downloadParam));
        }
        taskManager().addTask(tasks, param);
        return param.taskId;
    }

    /** Tells a request's listener each file's result, and the end once every file has one. */
    private static final class RequestListener implements TaskParam.Listener {
        private final int count;
        private final DownloadListener listener;
        private final Set<String> reported = new HashSet<>();
        private boolean allSuccess = true;

        RequestListener(int count, DownloadListener listener) {
            this.count = count;
            this.listener = listener;
        }

        @Override
        public void onProgress(long progress) {
        }

        @Override
        public synchronized void onResult(SingleTask task) {
            if (!reported.add(task.item.url)) {
                return;
            }
            if (task.success) {
                listener.onDownloadFinish(task.item.url, task.storeFilePath);
            } else {
                allSuccess = false;
                listener.onDownloadError(task.item.url, task.errorCode, task.errorMsg);
            }
            listener.onDownloadProgress(reported.size() * 100 / count);
            if (reported.size() == count) {
                listener.onFinish(allSuccess);
            }
        }

        @Override
        public void onDownloadStateChange(String url, boolean downloading) {
            listener.onDownloadStateChange(url, downloading);
        }

        @Override
        public void onNetworkLimit(int netType, Param param, DownloadListener.NetworkLimitCallback callback) {
            listener.onNetworkLimit(netType, param, callback);
        }
    }
}
