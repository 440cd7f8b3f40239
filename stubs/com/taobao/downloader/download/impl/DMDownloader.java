// Stand-in for the file downloader SDK's DMDownloader (downloads through the system download service): no such
// service here, so the task is fetched by the SDK's own DefaultDownloader.
package com.taobao.downloader.download.impl;

import com.taobao.downloader.download.DefaultDownloader;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;
import com.taobao.downloader.manager.task.SingleTask;

public class DMDownloader implements IDownloader {
    private final DefaultDownloader downloader = new DefaultDownloader();

    @Override
    public void download(SingleTask task, IListener listener) {
        downloader.download(task, listener);
    }

    @Override
    public void pause() {
        downloader.pause();
    }

    @Override
    public void cancel() {
        downloader.cancel();
    }
}
