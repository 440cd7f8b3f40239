// Stand-in for the file downloader SDK's IListener: one task's bytes so far and its result.
package com.taobao.downloader.download;

import com.taobao.downloader.manager.task.SingleTask;

public interface IListener {
    void onProgress(long progress);

    void onResult(SingleTask task);
}
