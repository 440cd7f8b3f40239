/*
 * Checks that DownloadManager drops its downloaderMap entry once a single task ends, here one that
 * fails on an unparseable URL. A StartAction carrying the task is passed to update, and its
 * onResult releases a latch. The test then polls the map for up to 5 seconds, so it does not
 * assume the entry is removed before the result callback runs.
 */
package com.taobao.downloader.manager;

import static org.junit.Assert.assertTrue;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.manager.task.Action;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void aFinishedDownloadLeavesNoDownloaderBehind() throws Exception {
        Configuration.sContext = RuntimeEnvironment.getApplication();
        Item item = new Item();
        // A string that is not a URL makes the task end without any network traffic.
        item.url = "not a url";
        Param param = new Param();
        param.fileStorePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dm").getPath();
        final SingleTask task = new SingleTask(item, param);
        final CountDownLatch done = new CountDownLatch(1);
        Action.StartAction start = new Action.StartAction() {
            @Override public void onProgress(long progress) { }
            @Override public void onResult(SingleTask t) { done.countDown(); }
        };
        start.task = task;
        DownloadManager manager = new DownloadManager();

        manager.update(null, start);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        long deadline = System.currentTimeMillis() + 5000;
        while (!manager.downloaderMap.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(manager.downloaderMap.isEmpty());
    }
}
