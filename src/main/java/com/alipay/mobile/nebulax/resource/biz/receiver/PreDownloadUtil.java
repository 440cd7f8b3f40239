/*
 * Schedules background pre-download and optional pre-install of app packages. preDownload proceeds
 * at most once per configured number of days, tracked in SharedPreferences. It queues a task that
 * loads the highest stored version of every app and calls preDownloadCheck for each. Each check is
 * queued on the same serial executor and stops unless the app passes the download gate. It then
 * lets the CCDN path take over when that accepts the package. Otherwise it downloads and
 * pre-installs on finish, or pre-installs directly when the package is already downloaded.
 */
package com.alipay.mobile.nebulax.resource.biz.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.task.AsyncTaskExecutor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;
import com.alipay.mobile.performance.PerformanceSceneHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PreDownloadUtil {
    /**
     * Returns immediately; the checks run later on the serial "nebulax_download" queue, one after
     * another with other tasks queued there.
     */
    public static void preDownloadCheck(final AppModel appModel, final String scene) {
        AsyncTaskExecutor.getInstance().executeSerially(new Runnable() {
            @Override
            public void run() {
                // A false result from the download gate ends this app's work, including the
                // performance scene check below.
                if (!H5AppUtil.downloadH5App(appModel, scene)) {
                    return;
                }

                if(!InsideUtils.isInside()){
                    PerformanceSceneHelper.getInstance().cyclicScenceCheck();
                }

                // A true result means the CCDN pre-download handled the package, so the regular
                // download and pre-install are skipped.
                if (NXResourceUtils.preDownloadCCDN(appModel.getAppId(), appModel.getAppVersion(), appModel.getAppInfoModel().getPackageUrl())) {
                    return;
                }
                final RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                if (!resourceManager.isDownloaded(appModel)) {
                    resourceManager.downloadApp(appModel, false, new MyPackageDownloadCallback(appModel));
                } else {
                    preInstallIfEnabled(appModel);
                }
            }
        }, "nebulax_download");
    }

    /**
     * Only onFinish acts; a failed or cancelled download does nothing, so no install is attempted
     * for it.
     */
    private static class MyPackageDownloadCallback implements PackageDownloadCallback {
        private final AppModel model;

        public MyPackageDownloadCallback(AppModel model) {
            this.model = model;
        }

        @Override
        public void onFinish(@Nullable String localFilePath) {
            preInstallIfEnabled(model);
        }

        @Override
        public void onPrepare(String appId) {
        }

        @Override
        public void onFailed(String appId, int errorCode, String errorMsg) {
        }

        @Override
        public void onCancel(String appId) {
        }

        @Override
        public void onProgress(String appId, int progress) {
        }
    }

    /**
     * Pre-installs only when the pre-install switch is on for this app, passing a null stream; the
     * install result is not used.
     */
    private static void preInstallIfEnabled(AppModel appModel) {
        if (!NXResourceUtils.enablePreInstall(appModel)) {
            return;
        }
        final RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        RVLogger.d("NebulaX.AriverRes:PreDownloadUtil", "needPreInstall " + appModel.getAppId() + " " + appModel.getAppVersion());
        resourceManager.installApp(appModel, null);
    }

    /**
     * 预加载下载
     */
    public static void preDownload(String scene) {
        String TAG = "NebulaX.AriverRes:PreDownloadUtil";
        RVLogger.d(TAG, "preDownload from scene: " + scene);

        final TaskScheduleService taskService = (TaskScheduleService)H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
        if (taskService == null) {
            return;
        }

        ConfigService configService = ((ConfigService)LauncherApplicationAgent.getInstance().
                getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName()));
        String configStr = configService.getConfig("nebulax_user_leave_config");
        JSONObject json = JSONUtils.parseObject(configStr);
        // The interval stays at one day when no config object is parsed or it lacks
        // "checkDownloadDay".
        int checkDownloadDay = 1;
        if (json != null && json.containsKey("checkDownloadDay")) {
            checkDownloadDay = JSONUtils.getInt(json, "checkDownloadDay");
        }

        final SharedPreferences sharedPreferences = H5Utils.getContext().getSharedPreferences("nebulax_download",
                Context.MODE_PRIVATE);
        long lastCheckTime = sharedPreferences.getLong("last_nebulax_download_check_time", 0);
        // Example: checkDownloadDay 2 gives 172,800,000 ms, so a call 30 hours after the last
        // check is ignored; a value of 0 lets every call proceed. Math.abs also lets a stored time
        // far in the future trigger a run.
        long CheckInterval = TimeUnit.DAYS.toMillis(checkDownloadDay);
        if (Math.abs(System.currentTimeMillis() - lastCheckTime) >= CheckInterval) {
            RVLogger.d(TAG, "checkDownloadTime match begin download");
            // The time is stored before the task is queued, so a run that later stops early
            // (config off, no apps) still starts a new interval.
            sharedPreferences.edit().putLong("last_nebulax_download_check_time", System.currentTimeMillis()).apply();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String initTime = sdf.format(lastCheckTime);
            RVLogger.d(TAG, "checkDownloadTime ignore, CheckInterval:" + CheckInterval + ", lastCheckTime:" + lastCheckTime + " " + initTime);
            return;
        }
        TaskControlManager.getInstance().suppressStart();
        AsyncTaskExecutor.getInstance().executeSerially(new DownloadRunnable(scene), "nebulax_download");
        TaskControlManager.getInstance().suppressEnd();
    }

    private static class DownloadRunnable implements Runnable {
        private String scene;

        DownloadRunnable(String scene) {
            this.scene = scene;
        }

        @Override
        public void run() {
            String TAG = "NebulaX.AriverRes:PreDownloadUtil";
            ConfigService configService = ((ConfigService)LauncherApplicationAgent.getInstance().
                    getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName()));
            // Config "ariver_preDownload" set to "no", in any letter case, turns pre-download off;
            // a missing config service also stops it.
            if (configService == null || "no".equalsIgnoreCase(configService.getConfig("ariver_preDownload"))) {
                return;
            }
            long start = System.currentTimeMillis();
            Map<String, AppModel> allMaxVersionApp = AppInfoStorage.getInstance().getAllHighestAppInfo();
            long getFromDBTime = System.currentTimeMillis() - start;
            if (allMaxVersionApp == null || allMaxVersionApp.isEmpty()) {
                return;
            }
            // Each model gets its own preDownloadCheck task on the same serial queue, so the
            // timing log below measures the storage read and scheduling, not the downloads.
            for (AppModel model : allMaxVersionApp.values()) {
                PreDownloadUtil.preDownloadCheck(model,scene);
            }
            RVLogger.d(TAG, "preDownload done AllCost:" + (System.currentTimeMillis() - start)
                    + " getFromDBTime:" + getFromDBTime + " size:" + allMaxVersionApp.size());
        }
    }
}
