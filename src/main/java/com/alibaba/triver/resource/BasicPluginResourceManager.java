/*
 * Adapts a PluginResourceDelegate to RVPluginResourceManager, and each operation first checks that
 * the delegate exists. downloadPlugins keeps only plugins the delegate reports unavailable and
 * starts async downloads. It then blocks the calling thread for up to 15 seconds on a latch that
 * each per-plugin callback counts down. An AtomicBoolean ensures at most one overall failure is
 * reported. installPlugins does no installing; it only pairs each plugin with the delegate's
 * install path.
 */
package com.alibaba.triver.resource;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BasicPluginResourceManager implements RVPluginResourceManager {
    private PluginResourceDelegate delegate;

    public BasicPluginResourceManager(PluginResourceDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAvailable(List<PluginModel> plugins) {
        if (delegate != null) {
            // An empty list returns true, because no plugin fails the check.
            for (int i = 0; i < plugins.size(); i++) {
                if (!delegate.isAvailable(plugins.get(i))) {
                    return false;
                }
            }
            return true;
        }
        RVLogger.e(RVLogger.makeLogTag("TriverRes"), "delegate is null");
        return false;
    }

    @Override
    public void downloadPlugins(List<PluginModel> plugins, final PluginDownloadCallback callback) {
        if (delegate == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "delegate is null");
            callback.onFailed(3, "inner error");
            return;
        }

        // An empty list returns without calling the callback at all.
        if (plugins.size() == 0) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "downloadApp but no plugin model.");
            return;
        }

        List<PluginModel> willDownloadList = new ArrayList<>();
        for (int i = 0; i < plugins.size(); i++) {
            if (!delegate.isAvailable(plugins.get(i))) {
                willDownloadList.add(plugins.get(i));
            }
        }
        // If every plugin is already available, success is reported at once and nothing is
        // downloaded.
        if (willDownloadList.size() <= 0) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "we should have at least one plugin modle.");
            callback.onSuccess();
            return;
        }

        // The count equals the number of downloads started, so each delegate callback must fire
        // exactly once for the latch to open before the timeout.
        final CountDownLatch latch = new CountDownLatch(willDownloadList.size());

        final AtomicBoolean failed = new AtomicBoolean(false);
        InnerPluginDownloadCallback innerCallback = new InnerPluginDownloadCallback() {
            @Override
            public void onSuccess(PluginModel pluginModel) {
                latch.countDown();
            }

            @Override
            public void onFailed(PluginModel pluginModel, int errorCode, String errorMessage) {
                callback.onSingleFailed(pluginModel, errorCode, errorMessage);
                // onSingleFailed fires for every failing plugin, but compareAndSet lets only the
                // first failure send onFailed. For example, with three downloads where two fail:
                // onSingleFailed fires twice, onFailed(1, ...) fires once and onSuccess never
                // fires.
                if (failed.compareAndSet(false, true)) {
                    callback.onFailed(1, pluginModel.getAppId() + " download failed");
                }
                latch.countDown();
            }
        };

        for (int i = 0; i < willDownloadList.size(); i++) {
            delegate.downloadAppAsync(willDownloadList.get(i), innerCallback);
        }

        try {
            // On timeout, code 2 is sent only if no failure was reported yet. Callbacks arriving
            // later still send onSingleFailed but never a second onFailed, because the flag is
            // already set.
            if (!latch.await(15000, TimeUnit.MILLISECONDS)) {
                if (failed.compareAndSet(false, true)) {
                    callback.onFailed(2, "request timeout");
                }
            } else if (!failed.get()) {
                callback.onSuccess();
            }
        } catch (final InterruptedException e) {
            // On interruption, a timeout is reported unless a failure was already sent.
            if (!failed.get()) {
                callback.onFailed(2, "request timeout");
            }
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void installPlugins(List<PluginModel> plugins, @Nullable PluginInstallCallback callback) {
        if (delegate == null) {
            if (callback != null) {
                callback.onFailed(2, "delegate is null");
            }
        } else {
            List<Pair<PluginModel, String>> result = new ArrayList<>();
            for (int i = 0; i < plugins.size(); i++) {
                // The path comes straight from the delegate and may be null; no file is checked
                // here.
                String path = delegate.getInstallPath(plugins.get(i));
                result.add(Pair.create(plugins.get(i), path));
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    @Override
    public String getInstallPath(PluginModel plugin) {
        if (delegate == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "delegate is null");
            return null;
        }
        return delegate.getInstallPath(plugin);
    }
}
