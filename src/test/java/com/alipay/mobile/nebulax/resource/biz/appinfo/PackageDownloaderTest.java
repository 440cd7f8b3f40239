/*
 * Replaces the network proxy with a recorder that logs each URL the downloader sends and keeps the
 * callback passed with it, so a test can finish or fail a job by hand and then see what the
 * downloader sends next. Each test drives PackageDownloader only through addDownload. It then
 * checks the order of URLs that reached the network and the order of events its own callbacks
 * received. The recorder's lists are written from whatever thread the downloader sends on and read
 * from the test thread, so they are copy-on-write and checked by polling.
 */
package com.alipay.mobile.nebulax.resource.biz.appinfo;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/** Mini-app packages are downloaded through the network layer, one job a URL, at most 21 non-urgent at once. */
@RunWith(RobolectricTestRunner.class)
public class PackageDownloaderTest {

    /**
     * URLs in the order the downloader handed them to the network proxy; index i matches index i
     * of jobs.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * The callback that came with each sent request; calling onFinish or onFailed on it plays the
     * network's answer to that job.
     */
    private final List<PackageDownloadCallback> jobs = new CopyOnWriteArrayList<>();
    /**
     * Events received by the test's own callbacks, each prefixed with the name the callback was
     * made with.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Before
    public void network() {
        RVProxy.set(NXResourceNetworkProxy.class, new NXResourceNetworkProxy() {
            public Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback) {
                sent.add(request.getDownloadUrl());
                jobs.add(callback);
                // The returned task is never run, so no job ends unless the test calls its
                // callback.
                return new FutureTask<>(() -> null);
            }

            public String getGatewayUrl() { return null; }
        });
    }

    private static PackageDownloadRequest request(String url, boolean urgent) {
        PackageDownloadRequest request = new PackageDownloadRequest();
        request.setAppId("2021001");
        request.setDownloadUrl(url);
        request.setIsUrgentResource(urgent);
        return request;
    }

    private PackageDownloadCallback callback(String name) {
        return new PackageDownloadCallback() {
            public void onPrepare(String url) { told.add(name + " prepare"); }
            public void onProgress(String url, int progress) { }
            public void onCancel(String url) { told.add(name + " cancel"); }
            public void onFinish(String path) { told.add(name + " finish " + path); }
            public void onFailed(String url, int errorCode, String errorMsg) { told.add(name + " failed"); }
        };
    }

    /**
     * Polls up to 200 times at 10 ms for at least n sends, then waits 30 ms more so a surplus send
     * would show up, and asserts exactly n; it fails both on too few and on too many requests.
     */
    private void awaitSent(int n) throws InterruptedException {
        for (int i = 0; i < 200 && sent.size() < n; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(30);
        assertEquals(n, sent.size());
    }

    @Test
    public void aSecondRequestForTheSameUrlJoinsTheRunningDownload() throws Exception {
        PackageDownloader downloader = new PackageDownloader();
        downloader.addDownload(request("https://cdn.test/app.amr", true), callback("first"));
        awaitSent(1);
        // Same URL while the first job is still open; both callbacks are told prepare, and no
        // second network request is made.
        downloader.addDownload(request("https://cdn.test/app.amr", true), callback("second"));
        // Completing the single network job fans its path out to both callbacks, the first before
        // the second.
        jobs.get(0).onFinish("/data/app.amr");
        // Still one send after the finish, so the joined request never got a job of its own.
        awaitSent(1);
        assertEquals("[first prepare, second prepare, first finish /data/app.amr, second finish /data/app.amr]",
                told.toString());
    }

    @Test
    public void nonUrgentDownloadsWaitForAFreeSlot() throws Exception {
        PackageDownloader downloader = new PackageDownloader();
        // Waiting after each add keeps the sends in index order, so jobs.get(0) is the job for
        // .../0.
        for (int i = 0; i < 21; i++) {
            downloader.addDownload(request("https://cdn.test/" + i, false), null);
            awaitSent(i + 1);
        }
        // The 22nd non-urgent request finds all 21 slots taken and is expected to queue.
        downloader.addDownload(request("https://cdn.test/waiting", false), null);
        // The urgent request is expected to skip the limit, so it is sent 22nd (index 21) ahead of
        // the queued one.
        downloader.addDownload(request("https://cdn.test/urgent", true), null);
        awaitSent(22);
        assertEquals("https://cdn.test/urgent", sent.get(21));
        // Failing one non-urgent job frees a slot, and the queued request takes it as the 23rd
        // send.
        jobs.get(0).onFailed("https://cdn.test/0", 404, "not found");
        awaitSent(23);
        assertEquals("https://cdn.test/waiting", sent.get(22));
    }
}
