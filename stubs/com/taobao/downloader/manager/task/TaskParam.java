// Stand-in for the file downloader SDK's TaskParam: one request's id, its terms, its files and whom to tell.
package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.util.List;

public class TaskParam {
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_CANCELED = 2;

    public int taskId;
    public int status = STATUS_RUNNING;
    public Param userParam;
    public List<Item> inputItems;
    public Listener listener;

    /** What the task manager tells a request about its files. */
    public interface Listener {
        void onProgress(long progress);

        void onResult(SingleTask task);

        void onDownloadStateChange(String url, boolean downloading);

        void onNetworkLimit(int netType, Param param, DownloadListener.NetworkLimitCallback callback);
    }
}
