/*
 * Adapts the ZCache proxy point to the shared e_2 instance. Path lookups and removals are passed
 * straight through. updatePack turns the asynchronous update callback into a blocking call that
 * waits up to eight seconds and returns the callback's package name and error in a Bundle.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.zcache.e_2;
import com.taobao.zcachecorewrapper.IZCacheCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ZCacheProxyImpl implements IZCacheProxy.ZCachePoint {
    private static final String TAG = ".zcache";

    @Override
    public String getMiniAppFilePath(String packName, String packInfo) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "getMiniAppFilePath , packName = " + packName + ", packeInfo = " + packInfo);
        return e_2.instance().getMiniAppFilePath(packName, packInfo);
    }

    @Override
    public Bundle updatePack(String packName, String packeInfo, int flag) {
        final Bundle ret = new Bundle();
        // One count is enough: the calling thread blocks on it until the callback reports once, or
        // until the wait times out.
        final CountDownLatch latch = new CountDownLatch(1);
        // the flag argument is ignored; the pack is always updated with 6
        e_2.instance().updatePack(packName, packeInfo, 6, new IZCacheCore.UpdateCallback() {
            // Guards against the callback firing more than once, so only the first result is
            // written into the Bundle.
            volatile boolean finished = false;

            @Override public void finish(String packName, com.taobao.zcachecorewrapper.model.Error error) {
                synchronized (ret) {
                    // After the caller stops waiting, it drives the count to zero under the same
                    // lock, so a late callback finds zero and leaves the returned Bundle
                    // untouched.
                    if (!finished && latch.getCount() > 0) {
                        finished = true;
                        ret.putString("packName", packName);
                        ret.putSerializable("error", error);
                        latch.countDown();
                    }
                }
            }
        });
        try {
            // The timeout result is ignored. On timeout the Bundle is returned empty, with no
            // packName and no error entry.
            latch.await(8000, TimeUnit.MILLISECONDS);
            synchronized (ret) {
                // This closes the latch while holding the lock, so no finish call can write into
                // the Bundle after it is handed back.
                latch.countDown();
            }
            RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "updatePack success, packName = " + packName);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
            RVLogger.e(RVLogger.makeLogTag("TriverRes") + TAG, "updatePack fail, packName = " + packName);
            // Null is returned only when the waiting thread is interrupted.
            return null;
        }
        return ret;
    }

    @Override
    public void removeAZCache(String packageName) {
        RVLogger.d(RVLogger.makeLogTag("TriverRes") + TAG, "removeAZCache , packName = " + packageName);
        e_2.instance().removeAZCache(packageName);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
