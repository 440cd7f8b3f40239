// Stand-in for the file downloader SDK's IDownloader: fetches one task, can be paused or cancelled meanwhile.
package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.SingleTask;

public interface IDownloader {
    void download(SingleTask task, IListener listener);

    void pause();

    void cancel();
}
