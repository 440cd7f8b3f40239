/*
 * Starts and stops several runtime monitors as framework broadcasts report the app moving between
 * foreground and background. It also does one-time setup in onSetupMonitor. onReceive dispatches
 * on the intent action: coming to the foreground starts analysed-runnable tracking, the activity
 * reference watcher and the memory monitor. A user-leave hint stops them and schedules a memory
 * maps parse. The static analysedRunnableStarted flag is shared by the receiver, the background
 * delegate and the startup restore, so that a start is not repeated until a background event has
 * cleared the flag and called stopWorking. onSetupMonitor registers the delegate in every process,
 * but the maps dump setup and the restore run only in the main process.
 */
package com.alipay.android.phone.mobilesdk.apm.pipeline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.mobilesdk.apm.memory.HAMemoryMonitor;
import com.alipay.android.phone.mobilesdk.apm.resource.diagnos.MeminfoMapsDump;
import com.alipay.android.phone.mobilesdk.apm.resource.diagnos.PerfMemMonitor;
import com.alipay.android.phone.mobilesdk.apm.resource.watcher.ActivityRefWatcher;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.pipeline.analysis.AnalysedRunnableManager;
import com.alipay.mobile.mdap.MdapLogDispatcher;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApmLocalReceiver extends BroadcastReceiver {

    /**
     * True once a start attempt was made, even when that attempt returned without calling
     * startWorking. Only a background event clears it.
     */
    private static boolean analysedRunnableStarted = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LoggerFactory.getTraceLogger().info(
                "ApmLocalReceiver", "receive by intent: "
                        + intent);
        try {
            // Actions are matched ignoring case. An unknown action is only logged.
            if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equalsIgnoreCase(action)) { // BROUGHT_TO_FOREGROUND
                startAnalysedRunnable(context);
                ActivityRefWatcher.onAlipayForeground();
                HAMemoryMonitor.getInstance().start();
            } else if ("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(action)) {
                if (analysedRunnableStarted) {
                    analysedRunnableStarted = false;
                    AnalysedRunnableManager.stopWorking();
                }
                ActivityRefWatcher.onAlipayBackground();
                // The maps parse runs 30 seconds after the user leaves, on the handler returned by
                // PerfMemMonitor.a().
                PerfMemMonitor.a().postDelayed(new MeminfoMapsDump.MeminfoMapsParseRunnable(), 30*1000);
                HAMemoryMonitor.getInstance().stop();
            } else if ("com.alipay.mobile.framework.ACTIVITY_RESUME".equalsIgnoreCase(action)) {
                HAMemoryMonitor.getInstance().start();
            } else if ("com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED".equalsIgnoreCase(action)) {
                HAMemoryMonitor.getInstance().stop();
            } else {
                LoggerFactory.getTraceLogger().warn("ApmLocalReceiver", "no such action: " + action);
            }
        } catch (Throwable e) {
            // Any failure in a handler is logged here, so one failing monitor does not escape
            // onReceive.
            LoggerFactory.getTraceLogger().error("ApmLocalReceiver", e);
        }
    }

    public static void onSetupMonitor(Context context) {
        // Registered under the receiver's name. Its background callback clears the flag and stops
        // the manager, just like the user-leave branch.
        TianyanMonitorDelegator.putClientAutoEventDelegate("ApmLocalReceiver", new TianyanMonitorDelegator.ClientAutoEventDelegate() {
            @Override
            public Object onMonitorForeground(String s, Context context, String s1, long l) {
                return null;
            }

            @Override
            public Object onMonitorBackground(String s, Context context, String s1, long l) {
                if (analysedRunnableStarted) {
                    analysedRunnableStarted = false;
                    AnalysedRunnableManager.stopWorking();
                }
                return null;
            }
        });

        // The delegate above is registered in every process, while the dump setup and the restore
        // below are limited to the main process.
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            return;
        }

        setupMemMapsDump(context);
        restoreAnalysedRunnable(context);
    }

    private static void startAnalysedRunnable(Context context) {
        if (analysedRunnableStarted) {
            return;
        }

        // The flag is set before the process and config checks, so later foreground events skip
        // this method, even when nothing was started, until a background event resets it.
        analysedRunnableStarted = true;
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            return;
        }

        // 新安装或者升级安装时直接开启
        UpgradeHelper.UpgradeEnum upgrade = UpgradeHelper.getInstance(context).getUpgrade();
        // A fresh install or an upgrade starts the manager at once, without reading the remote key
        // or setting a switcher map.
        if (UpgradeHelper.UpgradeEnum.NEW == upgrade
                || UpgradeHelper.UpgradeEnum.UPGRADE == upgrade) {
            AnalysedRunnableManager.startWorking();
            return;
        }

        String value = TianyanLoggingStatus.getConfigValueByKey("perf_opt_analyse_runnable", "");
        LoggerFactory.getTraceLogger().info("ApmLocalReceiver", "startAnalysedRunnableManager: " + value);
        Map<String, Boolean> switcherMap;
        // Only the exact string "true" enables every runnable through the "default" entry. Any
        // other value goes through parseSwitcherConfig.
        if ("true".equals(value)) {
            switcherMap = new HashMap<>();
            switcherMap.put("default", true);
            ClientMonitorAgent.setAnalysedRunnableSwitcher(switcherMap);
            AnalysedRunnableManager.startWorking();
        } else {
            // The parsed map, or null, is handed to the agent either way. The manager starts only
            // if "default" is TRUE, which holds for every non-null result.
            switcherMap = parseSwitcherConfig(value);
            ClientMonitorAgent.setAnalysedRunnableSwitcher(switcherMap);
            if (switcherMap != null && Boolean.TRUE.equals(switcherMap.get("default"))) {
                AnalysedRunnableManager.startWorking();
            }
        }

    }

    /**
     * Parses a config like "true|name:true#name:false" into a switch map,
     * or returns null if it does not start with "true|".
     */
    private static Map<String, Boolean> parseSwitcherConfig(String configStr) {
        try {
            // Anything not starting with "true|" gives null, which leaves the manager stopped.
            if (!configStr.startsWith("true|")) {
                return null;
            }
            String configBody = configStr.substring("true|".length());
            String[] configItems = configBody.split("#");
            Map<String, Boolean> switcherMap = new HashMap<>();
            for (String s : configItems) {
                String[] value = s.split(":");
                // An item without exactly one colon is skipped. Values other than the exact string
                // "true" become false, so "a:true#b:yes" gives a=true and b=false.
                if (value.length == 2) {
                    switcherMap.put(value[0], "true".equals(value[1]));
                }
            }
            // Added last, so any "default" item in the config is overwritten and a parsed map
            // always enables the default.
            switcherMap.put("default", true);
            return switcherMap;
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("ApmLocalReceiver", t);
            return null;
        }
    }

    private static void restoreAnalysedRunnable(Context context) {
        // Restores tracking only when an activity launched the process.
        if (!LoggerFactory.getProcessInfo().isStartupByAnyActivity()) {
            return;
        }

        boolean value = false;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A failed read only logs, and value stays false so nothing is restored.
            value = sharedPreferences.getBoolean("perf_opt_analyse_runnable", false);
        } catch (Throwable t) {
            Log.w("ApmLocalReceiver", t);
        }

        if (value) {
            // The flag is set so a later background event stops the manager and the next
            // foreground event does not start it again.
            analysedRunnableStarted = true;
            AnalysedRunnableManager.startWorking();
        }
    }


    private static void setupMemMapsDump(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Expected to hold six comma-separated fields: the first is the on switch and the second
        // an interval in seconds. All six are passed to PerfMemMonitor.
        String value = sharedPreferences.getString("config_mem_maps_dump", "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String[] values = value.split(",");
        if (values.length != 6) {
            return;
        }
        // 判断开关和间隔
        try {
            if (!"true".equals(values[0])) {
                return;
            }
            int interval = Integer.parseInt(values[1]);
            long lastTime = sharedPreferences.getLong("perf_mem_dump_last_timestamp", -1);
            long currentTime = SystemClock.elapsedRealtime();
            // Skips setup if the last run is within the interval. If the clock reads earlier than
            // the stored time, the wait is bypassed. With an interval of 3600 s, last=1,000,000
            // and now=2,000,000, the gap of 1,000,000 ms is under 3,600,000 ms, so setup is
            // skipped.
            if (currentTime >= lastTime && currentTime - lastTime < TimeUnit.SECONDS.toMillis(interval)) {
                return;
            }
            // The timestamp is stored before the monitor is registered. A non-numeric interval
            // throws first, so nothing is stored then.
            sharedPreferences.edit().putLong("perf_mem_dump_last_timestamp", currentTime).apply();
        } catch (Throwable t) {
            return;
        }

        // 开启
        PerfMemMonitor perfMemMonitor = new PerfMemMonitor(values);
        // The monitor gets behaviour events and also advice on each call to the listed startApp
        // method.
        MdapLogDispatcher.registerBehaviorEventListener(perfMemMonitor);
        String[] points = new String[]{"void com.alipay.mobile.core.impl.MicroApplicationContextImpl.startApp(String, String, Bundle)"};
        FrameworkPointCutManager.getInstance().registerPointCutAdvice(points, perfMemMonitor);
    }
}
