/*
 * Loads and starts every plugin script listed in the app config during launch, and fails the
 * launch job if any script is missing, fails to start or does not start in time. Each plugin's
 * bundle path is read through the launcher context's file loader. The collected scripts are then
 * handed to the runtime instance, whose callbacks count down a shared latch and record failures in
 * a shared LaunchResult that is locked on itself. The launcher thread waits up to ten seconds on
 * the latch and then reads the result. A failure is reported through onJobError and the analyzer
 * log, and also through the launch reporter and monitor outside preview and debug modes.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.LogTracker;
import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;
import com.taobao.windmill.bundle.container.utils.DebugLog;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PluginJsJob extends AbsLauncherJob {

    public PluginJsJob(String jobId, LauncherJobConfig launcherJobConfig) {
        super(jobId, launcherJobConfig);
    }

    /**
     * Returns true when no plugins are configured or when all of them started. Returns false after
     * calling onJobError. The call blocks its thread while it waits for the plugins to start.
     */
    @LauncherMode(desc = "read plugin.js,run plugin.js", thread = ThreadType.Launcher, tag = "PluginJs", track = "pluginJsComplete")
    @Override
    public boolean execute(Context context, IWMLContext IWMLContext, LauncherContext launcherContext) {
        AppConfigModel configModel = launcherContext.appConfig;
        // A null or empty plugin map skips all work and the job succeeds.
        if (null != configModel.plugins && !configModel.plugins.isEmpty()) {
            AppCodeModel codeModel = launcherContext.appCode;
            RunMode runMode = codeModel.runMode;
            AppFileLoader<?> fileLoader = launcherContext.fileLoader;
            JsPerformanceLogger performanceLogger = launcherContext.performanceLogger;
            AppInstance runtimeInstance = launcherContext.runtimeInstance;
            AppInfoModel infoModel = launcherContext.appInfo;
            String type = launcherContext.storageType;

            //获取 plugin 文件
            boolean havePlugin = true;
            Set<String> keySet = configModel.plugins.keySet();
            ArrayList<Pair<String,String>> plugins=new ArrayList<>();
            StringBuilder pluginIds=new StringBuilder();
            // Walks the map's key set and stops at the first entry with a null model, an empty
            // bundle path or an empty script, so one gap fails the whole job. Each script is kept
            // with its map key so the start loop can look the model up again.
            for(String key :keySet){
                AppConfigModel.PluginModel plugin= configModel.plugins.get(key);
                if(plugin==null|| TextUtils.isEmpty(plugin.bundlePath)){
                    havePlugin=false;
                    break;
                }
                // The id is appended before the script is loaded, so a plugin whose script comes
                // back empty still appears in the logged list, which ends with a trailing comma,
                // e.g. "a,b,".
                pluginIds.append(plugin.pluginId).append(",");
                String js = fileLoader.loadPageJs(plugin.bundlePath);
                if (!TextUtils.isEmpty(js)) {
                    plugins.add(new Pair(key,js));
                }else {
                    havePlugin=false;
                    break;
                }
            }
            // The id list is logged whether or not loading succeeded.
            LogTracker.addOption(getLogId(),"pluginIds",pluginIds.toString());

            if(!havePlugin) {
                LauncherJobError error = new LauncherJobError();
                error.errorCode = "PL_PLUGIN_FILE_LOSE";
                error.errorMsg = "\u63d2\u4ef6\u6587\u4ef6\u7f3a\u5931";
                onJobError(error);
                // The final argument is true in every run mode except DEBUG.
                LogTracker.AnalyzerLogSender.e(getLogId(),"launch","PLUGIN_JS", LogStatus.ERROR,error.errorCode,error.errorMsg,null,runMode!=RunMode.DEBUG);

                // Preview and debug runs skip the launch reporter and performance monitor.
                if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                    ContainerUtils.LaunchReporter.commitLaucherFail(codeModel.getAppId(),infoModel.appInfo.templateAppId,infoModel.appInfo.version,
                            "FAIL_PLUGIN_PLUGIN_FILE_LOSE","\u63d2\u4ef6\u6587\u4ef6\u7f3a\u5931");
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, IWMLContext, performanceLogger, type,
                            "FAIL_PLUGIN_PLUGIN_FILE_LOSE", "\u63d2\u4ef6\u6587\u4ef6\u7f3a\u5931");
                }
                return false;
            }

            if (null != launcherContext.timingLogger) {
                launcherContext.timingLogger.addProperties("pluginCount",""+plugins.size());
                launcherContext.timingLogger.addSplit("pluginJsReadComplete");
            }

            // Starts out as success with the timeout code and message, so a wait that runs out
            // with no failure callback reports the timeout. Any onFailed callback overwrites both.
            final LaunchResult launchResult = new LaunchResult();
            launchResult.success = true;
            launchResult.errorCode = "PL_PLUGIN_EXECUTE_TIME_OUT";
            launchResult.errorMsg = "\u63d2\u4ef6\u521d\u59cb\u5316\u8d85\u65f6";
            // The count equals the number of collected scripts. It is at least one here, because
            // the map is non-empty and any gap already returned above.
            final CountDownLatch latch = new CountDownLatch(plugins.size());
            for(Pair<String,String> pair :plugins){
                 // The model is fetched again by key for its id and bundle path, which the start
                 // call needs along with the script text.
                 AppConfigModel.PluginModel plugin= configModel.plugins.get(pair.first);
                 runtimeInstance.startPluginContext(plugin.pluginId, pair.second, plugin.bundlePath, new AppInstance.LaunchCallback() {
                    @Override
                    public void onCompleted() {
                        latch.countDown();
                    }

                    @Override
                    public void onFailed(String message, String code) {
                        // Callbacks may arrive on other threads, even after the wait below has
                        // given up, so every write is made under this lock. When several plugins
                        // fail, the last failure to arrive sets the code and message.
                        synchronized (launchResult) {
                            launchResult.success = false;
                            launchResult.errorMsg = message;
                            launchResult.errorCode=code;
                        }
                        latch.countDown();
                    }
                });
            }


            boolean success;
            String errorCode;
            String errorMsg;
            try {
                // not all plugins finished in time: report the preset timeout error
                if (!latch.await(10, TimeUnit.SECONDS)) {
                    synchronized (launchResult) {
                        launchResult.success = false;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupted wait is logged and treated as a failure, since plugins may still
                // be running.
                DebugLog.e("[AppLauncher]","thread dispatch error", e);
                Thread.currentThread().interrupt();
                synchronized (launchResult) {
                    launchResult.success = false;
                }
            }
            // The fields are copied under the lock so a late callback cannot change them between
            // the check and the reporting.
            synchronized (launchResult) {
                success = launchResult.success;
                errorCode = launchResult.errorCode;
                errorMsg = launchResult.errorMsg;
            }
            if (!success) {
                LauncherJobError error = new LauncherJobError();
                // Example: a plain timeout gives job code "PL_PL_PLUGIN_EXECUTE_TIME_OUT" and
                // report code "FAIL_PLUGIN_PL_PLUGIN_EXECUTE_TIME_OUT". A callback failure with
                // code "X" gives "PL_X" and "FAIL_PLUGIN_X".
                error.errorCode = "PL_"+errorCode;
                error.errorMsg = errorMsg;
                onJobError(error);

                LogTracker.AnalyzerLogSender.e(getLogId(),"launch","PLUGIN_JS", LogStatus.ERROR,error.errorCode,error.errorMsg,null,runMode!=RunMode.DEBUG);
                if (runMode != RunMode.PREVIEW && runMode != RunMode.DEBUG) {
                    ContainerUtils.LaunchReporter.commitLaucherFail(codeModel.getAppId(),infoModel.appInfo.templateAppId,infoModel.appInfo.version,
                            "FAIL_PLUGIN_"+errorCode,errorMsg);
                    ContainerUtils.LaunchMonitor.commitLaunchPerformance(context, IWMLContext, performanceLogger, type,
                            "FAIL_PLUGIN_"+errorCode, errorMsg);
                }
                return false;
            }

            LogTracker.AnalyzerLogSender.d(getLogId(),"launch","PLUGIN_JS", LogStatus.SUCCESS,null);
        }
        return true;
    }


    /**
     * Mutable result shared between the waiting thread and the plugin callbacks; every access is
     * synchronized on the instance.
     */
    private class LaunchResult {
        boolean success;
        String errorCode;
        String errorMsg;
    }

}
