/*
 * Downloads the single package described by bundleUpdateData into the context's downloadDir and
 * blocks until the downloader reports completion. The listener writes success, errorCode and
 * downloadPath onto the shared context, and a latch makes execute wait for onFinish before reading
 * them. A finished download is then checked against the expected md5, and a mismatch turns it into
 * a failure.
 */
package com.taobao.update.bundle.processor;

import android.text.TextUtils;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Utils;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * bundle下载过程
 */
public final class BundleDownloadProcessor implements Processor<BundleUpdateContext> {

    @Override
    public final void execute(final BundleUpdateContext updateContext) {
        List<Item> downloadList;
        BundleUpdateData bundle = updateContext.bundleUpdateData;
        // With no update data the list stays empty, and that leads to error -44 below. Otherwise
        // it always holds exactly one item, so bundle is non-null wherever it is used later.
        if (bundle == null) {
            downloadList = new ArrayList<Item>(0);
        }else{
            downloadList = new ArrayList<Item>(1);
            Item item = new Item();
            item.url =  bundle.getDownloadUrl();
            item.md5 = bundle.md5;
            item.size = bundle.size;
            downloadList.add(item);
        }

        if(downloadList!=null && !downloadList.isEmpty()) {
            // A count of one matches the single onFinish call that ends the request.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            DownloadListener listener = new DownloadListener() {
                @Override
                public final void onDownloadProgress(int process) {
                }

                @Override
                public final void onDownloadError(String url, int errorCode, String errorMsg) {
                    // The errorCode kept here survives, although onFinish later overwrites success
                    // with allSuccess.
                    updateContext.success = false;
                    updateContext.errorCode = errorCode;
                }

                @Override
                public final void onDownloadFinish(String url, String path) {
                    // The local file path is later read by the md5 check.
                    updateContext.downloadPath = path;
                }

                @Override
                public final void onFinish(boolean allSuccess) {
                    updateContext.success = allSuccess;
                    // Releasing the latch must come after success is set, so the waiting thread
                    // sees the final value.
                    countDownLatch.countDown();
                }

                @Override
                public final void onDownloadStateChange(String downloaderId, boolean isPause) {
                }

                @Override
                public final void onNetworkLimit(int networkStatus, Param downloadParam, NetworkLimitCallback callback) {
                }


            };
            DownloadRequest request = new DownloadRequest();
            request.downloadList = downloadList;

            Param downloadParam = new Param();
            // Update strategy 4 is also the case that DiskCheckProcessor rejects when not on
            // Wi-Fi.
            downloadParam.network = bundle.updateStrategy== 4? 5:7;
            // downloadDir is expected to have been set by DiskCheckProcessor, which leaves it
            // unset when its checks fail.
            downloadParam.fileStorePath = updateContext.downloadDir;
            downloadParam.callbackCondition = 0;
            downloadParam.foreground = false;
            request.downloadParam = downloadParam;
            downloadParam.priority = 20;
            downloadParam.bizId = "bundleupdate";
            UpdateRuntime.getDownloader().download(request, listener);
            try {
                // Blocks with no timeout until onFinish counts down. The latch also makes the
                // listener's writes visible to this thread.
                countDownLatch.await();
                if(updateContext.success && !TextUtils.isEmpty(updateContext.downloadPath)){
                    // Runs only when the download succeeded and produced a path. On a hash
                    // mismatch downloadPath is cleared, so later steps see no usable file, and the
                    // error is recorded as -150.
                    if(!Utils.isMd5Same(bundle.md5,updateContext.downloadPath)){
                        UpdateRuntime.log("check md5 file error");
                        updateContext.success = false;
                        updateContext.errorMsg = "md5校验失败";
                        updateContext.errorCode = -150;
                        updateContext.downloadPath="";
                    }
                }
            } catch (Throwable e) {
               // Any throwable, including an interrupted wait, is treated as a failed download.
               e.printStackTrace();
               updateContext.success = false;
            }
        }else{
            updateContext.success = false;
            updateContext.errorCode = -44;
        }
    }

}
