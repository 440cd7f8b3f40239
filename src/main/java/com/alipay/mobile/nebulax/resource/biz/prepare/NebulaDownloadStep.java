/*
 * Replaces the main-package check of the download prepare step with two faster paths. If a bundled
 * preset package matches the app's version exactly, it is installed on an IO thread; the step then
 * continues, or falls back to the parent download if the install fails. Otherwise a CCDN preload
 * is tried: when the package service exists and the app is enabled, the controller is locked, the
 * app is registered under its start token, and the step continues only once every monitored
 * resource is reported ready. A static IPC listener tells CCDN the app has exited when its client
 * unregisters. Whenever CCDN cannot be used, "ccdnPrePareFail" is set and the parent flow runs.
 */
package com.alipay.mobile.nebulax.resource.biz.prepare;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.alibaba.ariver.app.ipc.IpcServerUtils;
import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.ariver.resource.prepare.steps.DownloadStep;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import com.alipay.mobile.nebulax.resource.biz.receiver.PresetUtil;
import com.alipay.mobile.network.ccdn.api.AsynExecResult;
import com.alipay.mobile.network.ccdn.api.CCDN;
import com.alipay.mobile.network.ccdn.api.CCDNContext;
import com.alipay.mobile.network.ccdn.api.PackageService;
import com.alipay.mobile.network.ccdn.api.PreloadListener;
import com.alipay.mobile.network.ccdn.api.TinyAppInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持CCDN和其他一些魔改
 */
public class NebulaDownloadStep extends DownloadStep {
    private static final String TAG = "NebulaX.AriverInt:NebulaDownloadStep";

    /**
     * Paths, each starting with "/", that must be ready before the step moves on; the set grows
     * with each CCDN attempt and removes duplicates.
     */
    private final Set<String> waitResources = new HashSet<>();

    /**
     * Maps start token to the CCDN app info; every access synchronizes on this map, because
     * tryLoadCcdn writes to it and the IPC listener reads from it.
     */
    private static final LongSparseArray<TinyAppInfo> tinyAppInfos = new LongSparseArray<>();

    static {
        // Runs once when the class loads, so a single listener serves every instance.
        IpcChannelManager.getInstance().registerClientListener(new IpcChannelManager.ClientListener() {
            @Override
            public final void onRegister(long startToken, IIpcChannel clientChannel) {

            }

            @Override
            public final void onUnRegister(long startToken) {
                // The entry is removed whether or not it exists, and onAppExit is called only for
                // tokens that went through the CCDN path; errors are logged and not thrown back to
                // the IPC manager.
                synchronized (tinyAppInfos) {
                    try {
                        TinyAppInfo tinyAppInfo = tinyAppInfos.get(startToken);
                        tinyAppInfos.remove(startToken);
                        if (tinyAppInfo != null) {
                            PackageService packageService = CCDN.createContext().getPackageService(false);
                            packageService.onAppExit(tinyAppInfo);
                        }
                    } catch (Throwable t) {
                        RVLogger.w(TAG, "ccdn onAppExit exception!", t);
                    }
                }
            }
        });
    }

    /**
     * Example: an h5_necessaryResList of ["index.js","a.css"] gives
     * {"/appConfig.json","/index.js","/a.css"}; if reading the list fails, only "/appConfig.json"
     * is awaited.
     */
    private void loadNecessaryResources() {
        waitResources.add("/appConfig.json");
        try {
            JSONArray necessaryResList = RVProxy.get(RVConfigService.class).getConfigJSONArray("h5_necessaryResList");
            if (necessaryResList != null && necessaryResList.size() > 0) {
                int size = necessaryResList.size();
                for (int i = 0; i < size; i++) {
                    String resource = necessaryResList.getString(i);
                    waitResources.add("/" + resource);
                }
            }
        } catch (Throwable tt) {
            RVLogger.e(TAG, "read h5_necessaryResList exception", tt);
        }
    }


    @Override
    protected void checkMainPackage(final PrepareController prepareController, final PrepareContext context, final PrepareCallback callback) {
        final AppModel appModel = context.getAppModel();
        // Without an app model neither the preset nor the CCDN path can run, so the parent
        // behaviour is used.
        if (appModel == null) {
            super.checkMainPackage(prepareController, context, callback);
            return;
        }
        RVResourcePresetProxy.PresetPackage presetPackage = PresetUtil.getPresetPackage(appModel.getAppId());
        // TextUtils.equals returns false for a null version, so a preset without a version never
        // matches.
        if (presetPackage != null && TextUtils.equals(presetPackage.getVersion(), appModel.getAppVersion())) {
            RVLogger.d(TAG, "checkMainPackage find preset package! " + appModel.getAppId() + ", " + appModel.getAppVersion());
            // Locking before the async install keeps the controller waiting until
            // unlockAndMoveToNext or the parent check takes over.
            prepareController.lock(this);
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    boolean ret = InternalUtils.installApp(appModel, presetPackage.getInputStream());
                    RVLogger.d(TAG, "checkMainPackage unzip preset package result: " + ret);
                    if (callback != null) {
                        if (ret) {
                            // "is_local" true marks that the package came from the device and not
                            // from a download.
                            context.getStartParams().putBoolean("is_local", true);
                            unlockAndMoveToNext(prepareController);
                        } else {
                            NebulaDownloadStep.super.checkMainPackage(prepareController, context, callback);
                        }
                    }
                }
            });
        } else {
            // tryLoadCcdn returns true when CCDN has taken control of the step, and false when the
            // caller must continue with the parent check.
            boolean fallback = !tryLoadCcdn(prepareController, context, callback, appModel);
            if (fallback) {
                try {
                    // Failure to record the flag is only logged, so the fallback still runs.
                    context.getPrepareData().getData().putBoolean("ccdnPrePareFail", true);
                } catch (Throwable throwable) {
                    RVLogger.w(TAG, "ccdn log exception, just ignore it!" + throwable.getMessage());
                }
                super.checkMainPackage(prepareController, context, callback);
            }
        }
    }

    private boolean tryLoadCcdn(final PrepareController prepareController,
                                final PrepareContext context, final PrepareCallback callback,
                                final AppModel appModel) {
        try {
            CCDNContext ccdnContext = CCDN.createContext();
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            TinyAppInfo tinyAppInfo = new TinyAppInfo(appModel.getAppId(), appModel.getAppVersion());
            String realUrl = null;
            // The "whole" sub-package URL is preferred; the package URL is used when it is missing
            // or empty.
            if (appInfoModel.getSubPackages() != null) {
                realUrl = JSONUtils.getString(appInfoModel.getSubPackages(), "whole");
            }
            if (TextUtils.isEmpty(realUrl)) {
                realUrl = appInfoModel.getPackageUrl();
                RVLogger.d(TAG, "tryLoadCCDN use packageUrl url: " + realUrl);
            } else {
                RVLogger.d(TAG, "tryLoadCCDN use subPackage whole url: " + realUrl);
            }
            tinyAppInfo.setEntryUrl(realUrl);
            PackageService packageService = ccdnContext.getPackageService(true);
            // These early returns come before the controller is locked or the app is registered,
            // so the caller can fall back cleanly.
            if (packageService == null) {
                return false;
            }
            if (!packageService.isEnabled(tinyAppInfo)) {
                RVLogger.d(TAG, context.getAppId() + " not in ccdn white list!");
                return false;
            }

            loadNecessaryResources();
            RVLogger.d(TAG, "go into ccdn procedure finally WAIT_RESOURCES: " + waitResources);
            // The app is registered before onAppStart so the exit listener can find it later.
            synchronized (tinyAppInfos) {
                tinyAppInfos.put(context.getStartToken(), tinyAppInfo);
            }

            // A copy, so removing ready paths does not change the set that getMonitorResources
            // returns.
            final Set<String> pendingResources = new HashSet<>(this.waitResources);
            // hasDownloaded records whether onStartDownloading was called; hasFinished makes the
            // completion block run once, even if several ready reports arrive after the set is
            // already empty.
            final AtomicBoolean hasDownloaded = new AtomicBoolean(false);
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            packageService.onAppStart(tinyAppInfo);
            prepareController.lock(this);
            packageService.preload(tinyAppInfo, new PreloadListener() {
                @Override
                public Set<String> getMonitorResources() {
                    return waitResources;
                }

                @Override
                public void onResourceReady(Set<String> readyResources) {
                    RVLogger.d(TAG, "ccdn preload onResourceReady: " + readyResources);
                    boolean allReady;
                    // Example: pending {/appConfig.json,/index.js}; a report of {/index.js} leaves
                    // one path, and a later {/appConfig.json} empties the set and lets the step
                    // continue.
                    synchronized (pendingResources) {
                        pendingResources.removeAll(readyResources);
                        allReady = pendingResources.isEmpty();
                    }
                    if (allReady && hasFinished.compareAndSet(false, true)) {
                        RVLogger.d(TAG, "ccdn preload waitResources empty now moveToNext, hasDownload: " + hasDownloaded.get());
                        // The end time is set only if a download actually started.
                        if (hasDownloaded.get()) {
                            context.getPrepareData().setDownloadEndTime(System.currentTimeMillis());
                        }
                        onDownloadFinish(context);
                        // The package counts as local only when everything was ready without any
                        // download.
                        context.getStartParams().putBoolean("is_local", !hasDownloaded.get());
                        context.getSceneParams().putBoolean("enableCCDN", true);
                        unlockAndMoveToNext(prepareController);
                    }
                }

                @Override
                public void onStartDownloading() {
                    RVLogger.d(TAG, "ccdn preload onStartDownloading");
                    // The timeout and loading UI start only once a download begins, not when
                    // everything is already cached.
                    prepareController.postTimeOut(context.getTimeout());
                    callback.showLoading(true, context.getEntryInfo());
                    context.getPrepareData().setDownloadTime(System.currentTimeMillis());
                    context.getPrepareData().getData().putLong("ccdnPrePareStart", System.currentTimeMillis());
                    hasDownloaded.set(true);
                    onDownloadStart(context);
                }

                @Override
                public void onMetrics(String key, String value) {
                    // Metrics are forwarded to the client process identified by app id and start
                    // token.
                    IpcServerUtils.addAttrToClient(context.getAppId(), context.getStartToken(), key, value);
                }

                @Override
                public void onCompleted(AsynExecResult<Void> result) {
                    RVLogger.d(TAG, "ccdn preload onCompleted isSuccess: " + result.isSuccess());

                    context.getPrepareData().getData().putLong("ccdnPrePareEnd", System.currentTimeMillis());

                    // Success does nothing here, because continuing is handled in onResourceReady;
                    // on failure the parent check runs again, and any exception it throws is
                    // swallowed.
                    if (!result.isSuccess()) {
                        //失败的话重走逻辑
                        context.getPrepareData().getData().putBoolean("ccdnPrePareFail", true);
                        try {
                            NebulaDownloadStep.super.checkMainPackage(prepareController, context, callback);
                        } catch (Throwable t) {
                            //忽略
                        }
                    }
                }
            });
        } catch (Throwable t) {
            // Any exception during setup sets the fail flag and returns false, so checkMainPackage
            // falls back to the parent check.
            RVLogger.w(TAG, "ccdn load exception, just ignore it!" + t.getMessage());
            context.getPrepareData().getData().putBoolean("ccdnPrePareFail", true);
            return false;
        }
        return true;
    }
}
