/*
 * Decides for each plugin whether its files come from ZCache or from the basic
 * PluginResourceDelegate, and drives plugin download and install on that basis. A plugin uses
 * ZCache only when AppFileUtils yields pack info for it and IZCacheProxy reports ZCache open for
 * its app id; if the ZCache file path is empty, it falls back to the delegate. downloadPlugins
 * starts ZCache pack updates on an executor and delegate downloads side by side, joins them with a
 * latch, and retries each failed item through the delegate's synchronous download. installPlugins
 * and getInstallPath then map each plugin to its ZCache path or its delegate install path.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.BridgeUtils;
import com.alibaba.triver.resource.InnerPluginDownloadCallback;
import com.alibaba.triver.resource.PluginResourceDelegate;
import com.alibaba.triver.utils.AppFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TriverPluginResourceManager implements RVPluginResourceManager {

    /**
     * When null, isAvailable (for a non-empty list) returns false, downloadPlugins and
     * installPlugins report failure, and getInstallPath returns an empty string.
     */
    private PluginResourceDelegate pluginDelegate;

    public TriverPluginResourceManager(PluginResourceDelegate pluginDelegate) {
        this.pluginDelegate = pluginDelegate;
    }

    @Override
    public boolean isAvailable(List<PluginModel> pluginModels) {
        // An empty list counts as available and returns before the delegate check; pluginModels
        // itself must not be null, since size() is called on it.
        if (pluginModels.size() == 0) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "plugin list is null");
            return true;
        } else {
            if (pluginDelegate == null) {
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "plugin manager init fatal");
                return false;
            }
            RVLogger.d(RVLogger.makeLogTag("TriverRes"), "plugin isAvailable, num = " + pluginModels.size());
            boolean isAvailable;
            // Stops at the first unavailable plugin and returns true only after all of them pass.
            // Example: plugin A has a ZCache file and plugin B is on the basic route with the
            // delegate saying no, so A passes and the loop returns false at B.
            for (int i = 0; i < pluginModels.size(); i++) {
                AppFileUtils.PackInfo packInfo = AppFileUtils.parseSinglePackPluginData(pluginModels.get(i));
                String filePath;
                // Basic route: there is no pack info, or ZCache is switched off for this app id.
                if (packInfo == null || !RVProxy.get(IZCacheProxy.class)
                    .isZCacheOpenByAppKey(pluginModels.get(i).getAppId())) {
                    isAvailable = pluginDelegate.isAvailable(pluginModels.get(i));
                    if (!isAvailable) {
                        RVLogger.d(RVLogger.makeLogTag("TriverRes"),
                            "plugin " + i + ", id " + pluginModels.get(i).getAppId()
                                + " isAvailable false, basic");
                        return false;
                    }
                } else {
                    filePath = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(
                        packInfo.name, packInfo.config.toString());
                    // With no ZCache file yet, the plugin still counts as available if the
                    // delegate already has it. A ZCache path that is found passes without asking
                    // the delegate.
                    if (TextUtils.isEmpty(filePath)) {
                        isAvailable = pluginDelegate.isAvailable(pluginModels.get(i));
                        if (!isAvailable) {
                            RVLogger.d(RVLogger.makeLogTag("TriverRes"),
                                "plugin "
                                    + i
                                    + ", id "
                                    + pluginModels.get(i).getAppId()
                                    + " isAvailable false, both zcache and basic");
                            return false;
                        }
                    }
                    RVLogger.d(
                        RVLogger.makeLogTag("TriverRes"),
                        "plugin "
                            + i
                            + ", id "
                            + pluginModels.get(i).getAppId()
                            + " isAvailable true, "
                            + (TextUtils.isEmpty(filePath) ? "basic" : "zcache"));
                }
            }
            return true;
        }
    }

    @Override
    public void downloadPlugins(List<PluginModel> pluginModels,
                               final PluginDownloadCallback pluginDownloadCallback) {
        // The delegate is needed both for basic downloads and for the retry in onFailed, so
        // nothing is started without it.
        if (null == pluginDelegate) {
            pluginDownloadCallback.onFailed(3, "inner error");
            return;
        }
        // With an empty list, only an error is logged and neither onSuccess nor onFailed is
        // called.
        if (pluginModels.size() == 0) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "plugin downloadApp but no plugin model.");
        } else {
            // Sorts out the plugins that still need fetching. zcaches holds those with pack info
            // and ZCache on but no ZCache file; purePlugins holds basic-route plugins the delegate
            // does not have. Plugins already present go in neither list.
            List<PluginModel> zcaches = new ArrayList<PluginModel>();
            List<PluginModel> purePlugins = new ArrayList<PluginModel>();
            for (int i = 0; i < pluginModels.size(); i++) {
                AppFileUtils.PackInfo packInfo = AppFileUtils.parseSinglePackPluginData(pluginModels.get(i));
                if (packInfo == null
                    || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(
                        pluginModels.get(i).getAppId())) {
                    if (!pluginDelegate.isAvailable(pluginModels.get(i))) {
                        purePlugins.add(pluginModels.get(i));
                    }
                } else {
                    String filePath = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(
                        packInfo.name, packInfo.config.toString());
                    if (TextUtils.isEmpty(filePath)) {
                        zcaches.add(pluginModels.get(i));
                    }
                }
            }
            if (zcaches.size() > 0 || purePlugins.size() > 0) {
                RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
                // Holds one count for each started download. Example: two ZCache plugins and one
                // basic plugin give a count of 3, and await returns true once all three callbacks
                // have counted down.
                final CountDownLatch countDownLatch = new CountDownLatch(zcaches.size() + purePlugins.size());
                // Records that a failure has been reported to pluginDownloadCallback, so the
                // timeout path skips its own report and onSuccess is not called.
                final AtomicBoolean failedFlag = new AtomicBoolean(false);
                InnerPluginDownloadCallback callback = new InnerPluginDownloadCallback() {
                    @Override
                    public void onSuccess(PluginModel model) {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + model,
                                "Plugin", null, null, null);
                        RVLogger.d(RVLogger.makeLogTag("TriverRes"),
                            "plugin " + model.getAppId() + " downloadPlugin item success");
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(PluginModel model, int errorCode, String msg) {
                        // Every failed item is reported through onSingleFailed before the retry,
                        // even if the retry then succeeds.
                        pluginDownloadCallback.onSingleFailed(model, errorCode, msg);
                        RVLogger.d(RVLogger.makeLogTag("TriverRes"),
                            "plugin " + model.getAppId() + " downloadPlugin item failed, code = " + errorCode + ", msg = "
                                + msg);
                        if (pluginDelegate != null) {
                            // Retries the item with the delegate's downloadApp on this callback's
                            // thread. A non-empty install path counts as recovered, and the batch
                            // can still succeed.
                            String installPath = pluginDelegate.downloadApp(model);
                            if (!TextUtils.isEmpty(installPath)) {
                                RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + model,
                                        "Plugin", null, null, null);
                            } else {
                                RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_FAILED", "pluginId" + model,
                                        "Plugin", null, null, null);
                                // Only the first unrecovered failure calls onFailed, with code 1.
                                if (failedFlag.compareAndSet(false, true)) {
                                    pluginDownloadCallback.onFailed(1,
                                        model.getAppId() + " download failed");
                                }
                                RVLogger
                                    .e(RVLogger.makeLogTag("TriverRes"),
                                        "plugin " + model.getAppId() + " downloadPlugins failed because of "
                                            + model.getAppId());
                            }
                        }
                        // Counts down whether or not the retry succeeded, so a failed item does
                        // not keep await waiting until the timeout.
                        countDownLatch.countDown();
                    }
                };
                // Pack info is parsed again because the list keeps only the models; each update
                // runs as a PackUpdateTask on the URGENT_DISPLAY executor.
                for (int i = 0; i < zcaches.size(); i++) {
                    AppFileUtils.PackInfo packInfo = AppFileUtils.parseSinglePackPluginData(zcaches.get(
                        i));
                    if (packInfo != null) {
                        executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(
                            new PackUpdateTask(zcaches.get(i), packInfo, callback));
                    }
                }
                for (int i = 0; i < purePlugins.size(); i++) {
                    PluginModel model = purePlugins.get(i);
                    if (model != null) {
                        RVProxy.get(RVMonitor.class).flowLog("START_DOWNLOAD_PLUGIN", "pluginId" + model,
                                "Plugin", null, null, null);
                    }
                    // Delegate downloads report through the same callback, so a failed basic
                    // download is also retried through downloadApp.
                    pluginDelegate.downloadAppAsync(model, callback);
                }
                try {
                    // Waits at most 15000 ms (15 s). onSuccess is called only when every plugin
                    // finished in time and none failed; a timeout reports a single failure.
                    boolean finished = countDownLatch.await(15000L, TimeUnit.MILLISECONDS);
                    if (finished && !failedFlag.get()) {
                        pluginDownloadCallback.onSuccess();
                        RVLogger.d(RVLogger.makeLogTag("TriverRes"), "plugin downloadPlugins success");
                    } else if (!finished && failedFlag.compareAndSet(false, true)) {
                        pluginDownloadCallback.onFailed(2, "request timeout");
                        RVLogger.e(RVLogger.makeLogTag("TriverRes"), "plugin downloadPlugins failed");
                    }
                } catch (InterruptedException e) {
                    if (!failedFlag.get()) {
                        pluginDownloadCallback.onFailed(2, "request timeout");
                        RVLogger.e(RVLogger.makeLogTag("TriverRes"), "plugin downloadPlugins failed");
                    }
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            } else {
                // Every plugin was already available, so success is reported at once without
                // starting any download.
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "plugin we should have at least one plugin modle.");
                pluginDownloadCallback.onSuccess();
            }
        }
    }

    @Override
    public void installPlugins(List<PluginModel> pluginModels,
                              @Nullable PluginInstallCallback pluginInstallCallback) {
        // The callback is optional; with a null delegate, failure code 2 goes to it if present and
        // nothing else happens.
        if (null == pluginDelegate) {
            if (pluginInstallCallback != null) {
                pluginInstallCallback.onFailed(2, "delegate is null");
            }
        } else {
            // Pairs each plugin with the path it will be loaded from, in the same order as
            // pluginModels.
            List<Pair<PluginModel, String>> result = new ArrayList<Pair<PluginModel, String>>();
            for (int i = 0; i < pluginModels.size(); i++) {
                // Stays empty on the basic route, which sends the plugin to the delegate branch
                // below.
                String filePath = "";
                AppFileUtils.PackInfo packInfo = AppFileUtils.parseSinglePackPluginData(pluginModels.get(i));
                if (packInfo != null
                        && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginModels.get(i).getAppId())) {
                    filePath = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(
                            packInfo.name, packInfo.config.toString());
                }
                if (packInfo != null && !TextUtils.isEmpty(filePath)) {
                    result.add(Pair.create(pluginModels.get(i), filePath));
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "plugin " + i + ", appid = "
                            + pluginModels.get(i).getAppId() + " installPlugins use zcache, res = " + filePath);
                } else {
                    // Used on the basic route and whenever ZCache has no file for the plugin.
                    String installPath = pluginDelegate.getInstallPath(pluginModels.get(i));
                    result.add(Pair.create(pluginModels.get(i), installPath));
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "plugin " + i + ", appid = "
                            + pluginModels.get(i).getAppId() + " installPlugins use basic, res = " + installPath);
                }
            }
            // Once the delegate exists, the list always goes to onSuccess and this method never
            // reports failure.
            if (pluginInstallCallback != null) {
                pluginInstallCallback.onSuccess(result);
            }
        }
    }

    @Override
    public String getInstallPath(PluginModel pluginModel) {
        if (null == pluginDelegate) {
            return "";
        }
        String filePath = "";
        // Makes the same choice as installPlugins for a single plugin: the ZCache file path when
        // ZCache is on and has one, otherwise the delegate's install path.
        AppFileUtils.PackInfo packInfo = AppFileUtils.parseSinglePackPluginData(pluginModel);
        if (packInfo != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pluginModel.getAppId())) {
            filePath = RVProxy.get(IZCacheProxy.class).getMiniAppFilePath(
                packInfo.name, packInfo.config.toString());
        }
        if (packInfo != null && !TextUtils.isEmpty(filePath)) {
            RVLogger.d(RVLogger.makeLogTag("TriverRes"),
                "plugin " + pluginModel.getAppId() + " getInstallPath use zcache, res = " + filePath);
            return filePath;
        } else {
            filePath = pluginDelegate.getInstallPath(pluginModel);
            RVLogger.d(RVLogger.makeLogTag("TriverRes"),
                "plugin " + pluginModel.getAppId() + " getInstallPath use basic, res = " + filePath);
            return filePath;
        }
    }

    /**
     * Runs one ZCache pack update away from the caller's thread and turns the returned Bundle into
     * a success or failure on the shared download callback.
     */
    class PackUpdateTask implements Runnable {
        /**
         * Copied from PackInfo at construction; the pack config's string form is what goes into
         * updatePack's version argument.
         */
        String                      packName, configJson;

        PluginModel            plugin;

        InnerPluginDownloadCallback callback;

        public PackUpdateTask(PluginModel appModel, AppFileUtils.PackInfo packInfo,
                              InnerPluginDownloadCallback callback) {
            this.plugin = appModel;
            this.packName = packInfo.name;
            this.configJson = packInfo.config.toString();
            this.callback = callback;
        }

        @Override
        public void run() {
            // The Bundle is returned directly, so this executor thread waits for the whole update;
            // the third argument is updatePack's priority parameter.
            Bundle result = RVProxy.get(IZCacheProxy.class).updatePack(packName,
                configJson, 6);
            // A missing Bundle and a missing error entry are both failures with code -1, which
            // makes the callback retry through the delegate.
            if (null == result) {
                callback.onFailed(plugin, -1, "bundle is null");
                BridgeUtils.resourceHitRate(plugin, false, true, packName, configJson,
                    "UPDATE_PACK_RETURN_NULL");
            } else {
                // Only an Error with errCode 0 means success. Each outcome is also recorded
                // through BridgeUtils.resourceHitRate with a reason string.
                com.taobao.zcachecorewrapper.model.Error error =
                    (com.taobao.zcachecorewrapper.model.Error) result.get("error");
                if (null == error) {
                    callback.onFailed(plugin, -1, "error is null");
                    BridgeUtils.resourceHitRate(plugin, false, true, packName, configJson, "ERROR_IS_NULL");
                } else if (error.errCode != 0) {
                    callback.onFailed(plugin, error.errCode, error.errMsg);
                    BridgeUtils.resourceHitRate(plugin, false, true, packName, configJson, error.errCode + "");
                } else {
                    callback.onSuccess(plugin);
                    BridgeUtils.resourceHitRate(plugin, true, true, packName, configJson, "");
                }
            }
        }
    }

}
