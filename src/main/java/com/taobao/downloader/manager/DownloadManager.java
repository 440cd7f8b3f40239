/*
 * Turns start, stop and cancel actions published by an Observable into work on downloaders,
 * keeping one downloader per started action in downloaderMap. A start picks the downloader from
 * the task's downloadStrategy, records it, then runs the download through Utils.execute. The
 * DownloadListener passes progress and the result back to the StartAction and drops the map entry.
 * Stop pauses and cancel cancels the recorded downloader, and both remove it from the map.
 */
package com.taobao.downloader.manager;

import com.taobao.downloader.download.DefaultDownloader;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;
import com.taobao.downloader.download.impl.DMDownloader;
import com.taobao.downloader.manager.task.Action;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * manager层下载管理器
 *
 */
public final class DownloadManager implements Observer {

    /**
     * Keyed by the action passed to update. Entries leave on stop, cancel or a finished result, so
     * a later stop for a finished download finds nothing and does nothing.
     */
    Map<Action, IDownloader> downloaderMap = new HashMap<Action, IDownloader>();

    @Override
    public final void update(Observable observable, Object data) {
        Log.debug("DownloadManager", "on update " + data);

        if (data instanceof Action.StartAction) {
            final Action.StartAction action = (Action.StartAction) data;
            Log.debug("DownloadManager", "start downloading " + action.task.item.url);
            final IDownloader downloader;
            // Strategy 1 selects DMDownloader; any other value, including 0, falls back to
            // DefaultDownloader.
            if (1 == action.task.param.downloadStrategy) {
                downloader = new DMDownloader();
            }else {
                downloader = new DefaultDownloader();
            }
            downloaderMap.put(action, downloader);
            Utils.execute(new Runnable() {
                @Override
                public final void run() {
                    SingleTask downloadTask = action.task;
                    // A task that has not yet succeeded starts this attempt with no leftover error
                    // from an earlier one.
                    if (!downloadTask.success) {
                        downloadTask.errorCode = 0;
                        downloadTask.errorMsg = null;
                    }
                    File file = new File(downloadTask.storeDir);
                    if (!file.exists()) {
                        // Creates the store directory and any missing parents before the
                        // downloader writes into it.
                        file.mkdirs();
                    }

                    downloader.download(downloadTask, new DownloadListener(action, downloaderMap));
                    // Reads errorCode and errorMsg after download returns, so it reports whatever
                    // the downloader left on the task.
                    Utils.monitorFail("url", downloadTask.item.url, String.valueOf(downloadTask.errorCode), downloadTask.errorMsg);
                }
            }, false);

        } else if (data instanceof Action.StopAction) {
            Action.StopAction stopTask = (Action.StopAction) data;
            Log.debug("DownloadManager", "stop downloading " + stopTask.task.item.url);
            IDownloader downloader = downloaderMap.get(stopTask);
            if (downloader != null) {
                downloader.pause();
                downloaderMap.remove(stopTask);
            }
        } else if (data instanceof Action.CancelAction) {
            Action.CancelAction cancelTask = (Action.CancelAction) data;
            Log.debug("DownloadManager", "cancel downloading " + cancelTask.task.item.url);
            IDownloader downloader = downloaderMap.get(cancelTask);
            if (downloader != null) {
                downloader.cancel();
                downloaderMap.remove(cancelTask);
            }
        }
    }

    final static class DownloadListener implements IListener {

        private Action.StartAction downloadTask;

        private Map<Action, IDownloader> downloaderMap;

        public DownloadListener(Action.StartAction downLoadTaskArg, Map<Action, IDownloader> downloaderMapArg) {
            this.downloadTask = downLoadTaskArg;
            this.downloaderMap = downloaderMapArg;
        }

        @Override
        public final void onProgress(long progress) {
            this.downloadTask.onProgress(progress);
        }

        @Override
        public final void onResult(SingleTask downloadTask) {
            Log.debug("DownloadManager", "on result " + downloadTask);
            this.downloadTask.onResult(downloadTask);
            // Removes by the StartAction, the same key used when the downloader was stored.
            this.downloaderMap.remove(this.downloadTask);
        }

    }

}
