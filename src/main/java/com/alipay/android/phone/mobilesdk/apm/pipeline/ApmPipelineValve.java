/*
 * A one-shot task that runs only in the main process and applies remote configuration to the
 * monitoring features. It first initialises the app memory monitor. It then reads the
 * aspect-processor settings and copies them into the "apm-configurations" preferences, and
 * registers AspectConfigListener so later changes keep those preferences in step. Next it starts,
 * when configured, the activity reference watcher, the runnable task watcher and the heap dump
 * manager. Any throw along the way turns off the aspect processor and skips the remaining steps.
 */
package com.alipay.android.phone.mobilesdk.apm.pipeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mobilesdk.apm.diagnosis.RunnableTaskWatcher;
import com.alipay.android.phone.mobilesdk.apm.memory.appmem.AppMemoryMonitor;
import com.alipay.android.phone.mobilesdk.apm.resource.watcher.ActivityRefWatcher;
import com.alipay.android.phone.mobilesdk.apm.resource.watcher.DumpHprofManager;
import com.alipay.mobile.aspect.AliAspectCenter;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.pipeline.TaskDiagnosisManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ApmPipelineValve implements Runnable {

    public static final String TAG = "ApmPipelineValve";

    @Override
    @SuppressLint("CommitPrefEdits")
    public void run() {
        try {
            if (!LoggerFactory.getProcessInfo().isMainProcess()) {
                return;
            }

            // Runs before any config is read, so memory monitoring is set up even if a later step
            // throws.
            AppMemoryMonitor.getInstance().init();// 初始化内存监控

            final SharedPreferences sharedPreferences = LauncherApplicationAgent
                    .getInstance().getSharedPreferences("apm-configurations", Context.MODE_PRIVATE);
            ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            // This step can only switch the processor off; a "true" value leaves the current flag
            // unchanged.
            final boolean useAJProcessor = "true".equals(configService.getConfig("use_aj_processor"));
            if (!useAJProcessor) {
                AliAspectCenter.useAspectProcessor = false;
            }
            boolean useAJForML = "true".equals(configService.getConfig("use_aj_processor_with_massive_log"));
            String maxAJRecordSizeConfig = configService.getConfig("auth_monitor_max_num");
            // An empty value maps to -1. A non-numeric value throws, which lands in the catch, so
            // nothing is written to preferences and the processor is turned off.
            int maxAJRecordSize = TextUtils.isEmpty(maxAJRecordSizeConfig)?-1:Integer.valueOf(maxAJRecordSizeConfig);

            boolean defaultValue1 = false;
            boolean defaultValue2 = false;
            // Expected to be a JSON object with "switch" and "intercept" booleans; each missing
            // key reads as false. Malformed JSON throws into the catch.
            String config = configService.getConfig("intercept_invalid_file_delete");
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                defaultValue1 = jsonObject.optBoolean("switch",false);
                defaultValue2 = jsonObject.optBoolean("intercept",false);
            }

            // commit writes synchronously, so the stored snapshot is in place before the listener
            // is added. The two JSON flags are stored under the plain keys "switch" and
            // "intercept".
            sharedPreferences.edit()
                    .putBoolean("use_aj_processor", useAJProcessor)
                    .putBoolean("use_aj_processor_with_massive_log", useAJForML)
                    .putInt("auth_monitor_max_num", maxAJRecordSize)
                    .putBoolean("switch",defaultValue1)
                    .putBoolean("intercept",defaultValue2)
                    .commit();
            LoggerFactory.getTraceLogger().info(TAG, "Apm configurations have been loaded"
                    + ", useAJ: " + useAJProcessor + ", useAJForML: " + useAJForML + ", maxAJRecordSize: " + maxAJRecordSize);

            // Registered after the initial snapshot, so later changes to the listed keys overwrite
            // those stored values.
            configService.addConfigChangeListener(new AspectConfigListener());

            // 2.内存泄漏检测
            boolean useResourceCheck = "true".equals(configService.getConfig("apm_resource_check"));
            if (useResourceCheck) {
                ActivityRefWatcher activityRefWatcher = new ActivityRefWatcher(LauncherApplicationAgent
                        .getInstance().getApplicationContext(), LauncherApplicationAgent.getInstance().getBaseContext());
                activityRefWatcher.start();
            }
            LoggerFactory.getTraceLogger().info(TAG, "Memory resource check, useResourceCheck: " + useResourceCheck);

            // 3.树状任务卡顿
            String runnableTaskCheckConfig = configService.getConfig("apm_runnable_task_check");
            if (!TextUtils.isEmpty(runnableTaskCheckConfig)) {
                com.alibaba.fastjson.JSONObject task = JSON.parseObject(runnableTaskCheckConfig);
                Boolean useRunnableTaskCheck = false;
                // Enabled only when the object has "thread_check_enable" set to true; the whole
                // parsed object is passed to the watcher.
                if (task != null) {
                    if (task.containsKey("thread_check_enable")) {
                        useRunnableTaskCheck = task.getBoolean("thread_check_enable");
                    }
                    if (useRunnableTaskCheck) {
                        TaskDiagnosisManager.setTaskListener(new RunnableTaskWatcher(task));
                    }
                    LoggerFactory.getTraceLogger().info(TAG, "runnableTask check, useRunnableTaskCheck: " + useRunnableTaskCheck);
                }
            }

            // 4.hprof预dump
            String value = configService.getConfig("apm_dump_hprof");
            Log.d(TAG, "apm_dump_hprof_task config is " + value);

            if (!TextUtils.isEmpty(value)) {
                com.alibaba.fastjson.JSONObject e = JSON.parseObject(value);
                // Compared against the string "true", so this matches only when "dump_heap_enable"
                // holds that string.
                if ("true".equals(e.get("dump_heap_enable"))) {//分析总开关
                    new DumpHprofManager(LauncherApplicationAgent.getInstance().getApplicationContext());
                }
            }
        } catch (Throwable t) {
            // Any failure turns the processor off, so a bad config leaves aspect processing
            // disabled for this run.
            AliAspectCenter.useAspectProcessor = false;
            LoggerFactory.getTraceLogger().error(TAG, "Can't parse apm configurations, force close aj processor!", t);
        }
    }


    /**
     * Mirrors changes to the aspect-related keys into the same preferences that run() fills at
     * startup.
     */
    private static final class AspectConfigListener implements ConfigService.ConfigChangeListener {

        /**
         * Returned by getKeys; only these keys are handled in onConfigChange.
         */
        private final List<String> keys = Arrays.asList("use_aj_processor", "use_aj_processor_with_massive_log", "auth_monitor_max_num", "intercept_invalid_file_delete");

        @Override
        public final List<String> getKeys() {
            return keys;
        }

        @Override
        public final void onConfigChange(String key, String value) {
            try {
                LoggerFactory.getTraceLogger().info(TAG, "Found aspectJ configurations have been changed, "
                        + key + ": " + value);
                final SharedPreferences sharedPreferences = LauncherApplicationAgent.getInstance().getSharedPreferences("apm-configurations", Context.MODE_PRIVATE);
                switch (key) {
                    case "use_aj_processor":
                    case "use_aj_processor_with_massive_log":
                        boolean valueBoolean = "true".equals(value);
                        // Like startup, a change can only switch the processor off. This applies
                        // to both keys, so a false massive-log value also disables it.
                        if (!valueBoolean) {
                            AliAspectCenter.useAspectProcessor = false;
                        }
                        // apply writes asynchronously, unlike the commit in run().
                        sharedPreferences.edit()
                                .putBoolean(key, valueBoolean)
                                .apply();
                        break;
                    case "auth_monitor_max_num":
                        int temp = -1;
                        if (!TextUtils.isEmpty(value)) {
                            // A non-numeric value throws into the catch, so the stored number is
                            // left unchanged.
                            temp = Integer.valueOf(value);
                        }
                        sharedPreferences.edit()
                                .putInt(key, temp)
                                .apply();
                        break;
                    case "intercept_invalid_file_delete":
                        boolean defaultValue1 = false;
                        boolean defaultValue2 = false;
                        if (!TextUtils.isEmpty(value)) {
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(value);
                            // optBoolean without a default returns false for missing or
                            // non-boolean keys, which matches the startup parse.
                            defaultValue1 = jsonObject.optBoolean("switch");
                            defaultValue2 = jsonObject.optBoolean("intercept");
                        }
                        sharedPreferences.edit()
                                .putBoolean("switch", defaultValue1)
                                .putBoolean("intercept", defaultValue2)
                                .apply();
                        break;
                }
            } catch (Throwable t) {
                // A failure here is only logged; the processor flag and the other stored keys stay
                // as they were.
                LoggerFactory.getTraceLogger().error(TAG, "Can't process config value, " + key + ": " + value, t);
            }
        }
    }
}
