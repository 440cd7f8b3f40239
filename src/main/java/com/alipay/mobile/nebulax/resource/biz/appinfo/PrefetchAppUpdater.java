/*
 * Wraps a NebulaAppUpdater so an app update can be started early by triggerPrefetch and its
 * outcome handed to the first caller that later asks with a callback. The updated flag lets the
 * underlying update run at most once per instance. The consumed flag lets only the first non-null
 * callback be served. The lock makes storing a result and parking a waiting callback mutually
 * exclusive, so the outcome reaches that callback whether it arrives before or after the callback
 * is registered.
 */
package com.alipay.mobile.nebulax.resource.biz.appinfo;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrefetchAppUpdater implements IAppUpdater {

    private static final String TAG = "NebulaX.AriverRes:PrefetchAppUpdater";

    /**
     * Created on first use by getNebulaAppUpdater.
     */
    private NebulaAppUpdater appUpdater;
    private final String appId;
    private final Bundle extras;
    private final AtomicBoolean updated = new AtomicBoolean(false);
    private final AtomicBoolean consumed = new AtomicBoolean(false);
    private UpdateResult updateResult;
    private UpdateAppCallback pendingCallback = null;
    private final Object lock = new Object();

    public PrefetchAppUpdater(String appId, Bundle bundle) {
        this.appId = appId;
        this.extras = bundle;
    }

    public void triggerPrefetch() {
        // Requests any version ("*") with force and SYNC_FORCE mode. Passing no callback starts
        // the update without consuming its result.
        UpdateAppParam updateAppParam = new UpdateAppParam(this.appId, "*");
        updateAppParam.setForce(true);
        updateAppParam.setExtras(extras);
        updateAppParam.setUpdateMode(UpdateMode.SYNC_FORCE);
        updateApp(updateAppParam, null);
    }

    public synchronized NebulaAppUpdater getNebulaAppUpdater() {
        if (appUpdater == null) {
            appUpdater = new NebulaAppUpdater();
        }
        return appUpdater;
    }

    @Override
    public void updateApp(final UpdateAppParam param, @Nullable UpdateAppCallback callback) {

        if (callback != null) {

            // Any later caller with a callback returns here and receives nothing.
            if (!consumed.compareAndSet(false, true)) {
                RVLogger.d(TAG, "already consumed just return: " + this.appId);
                return;
            }

            synchronized (lock) {
                // If a result is already stored, it is delivered now on the caller's thread.
                // Otherwise the callback is parked for the inner callback to use.
                if (updateResult != null) {
                    RVLogger.d(TAG, "just deliver result: " + updateResult);
                    if (updateResult.success) {
                        callback.onSuccess(updateResult.appModels);
                    } else {
                        callback.onError(updateResult.exception);
                    }
                } else {
                    RVLogger.d(TAG, "save pendingCallback");
                    pendingCallback = callback;
                }
            }
        }

        // Runs after the callback handling, so a caller arriving after the prefetch is still
        // registered. Once an update has started, the param of any later call is ignored.
        if (updated.getAndSet(true)) {
            RVLogger.d(TAG, "already updated just return: " + this.appId);
            return;
        }

        RVLogger.d(TAG, "updateApp: " + this.appId);
        getNebulaAppUpdater().updateApp(param, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {
                RVLogger.d(TAG, "updateApp onSuccess:" + appId);
                // Holding the lock keeps the pendingCallback check and the result store from
                // interleaving with the same check in updateApp.
                synchronized (lock) {
                    if (pendingCallback != null) {
                        pendingCallback.onSuccess(list);
                    } else {
                        updateResult = new UpdateResult(list);
                    }
                }
            }

            @Override
            public void onError(UpdateAppException e) {
                RVLogger.d(TAG, "updateApp onError:" + appId);
                synchronized (lock) {
                    if (pendingCallback != null) {
                        pendingCallback.onError(e);
                    } else {
                        updateResult = new UpdateResult(e);
                    }
                }
            }
        });
    }

    @Override
    public void updatePlugin(UpdatePluginParam param, @Nullable UpdatePluginCallback callback) {
        // Plugin updates are passed straight through, without caching.
        getNebulaAppUpdater().updatePlugin(param, callback);
    }

    /**
     * Holds one finished outcome: either app models with success true, or an exception with
     * success false.
     */
    private class UpdateResult {
        boolean success;
        List<AppModel> appModels;
        UpdateAppException exception;

        UpdateResult(List<AppModel> appModels) {
            this.success = true;
            this.appModels = appModels;
        }

        UpdateResult(UpdateAppException exception) {
            this.success = false;
            this.exception = exception;
        }

        @Override
        public String toString() {
            // The model list is left out of the text.
            return "UpdateResult{" +
                    "success=" + success +
                    ", exception=" + exception +
                    '}';
        }
    }
}
