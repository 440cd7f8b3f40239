/*
 * Captures stack-trace snapshots of monitorTrace callers during a narrow startup window so they
 * can be inspected later. needTrace gates each call using a cached preference switch and startup
 * state. monitorTrace then records a TraceInfo with stack text, time and thread name into the
 * main-thread list or the worker list. Both lists and their counters are static and shared, and
 * each list stops at six entries.
 */
package com.alipay.mobile.aspect.security;

import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.quinox.startup.StartupParam;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SecurityGuardMonitor {
    public static SecurityGuardMonitor INSTANCE = new SecurityGuardMonitor();

    public static List<TraceInfo> childStacks = new ArrayList<>();

    public static List<TraceInfo> mainStacks = new ArrayList<>();

    /**
     * Checked with > 5, so counts 0 to 5 still record: at most six entries per list.
     */
    private static int mainTraceCount = 0;
    private static int childTraceCount = 0;

    private Boolean monitorAllStack = null;

    /**
     * note stack
     */
    public void monitorTrace() {

        if (needTrace()) {
            if (isMainThread()) {
                if (mainTraceCount > 5) {
                    return;
                }
                TraceInfo traceInfo = new TraceInfo();
                traceInfo.setStack(getStackTrace("SGTraces"));
                traceInfo.setInvokeTime(System.currentTimeMillis());
                traceInfo.setThreadName("main");

                mainStacks.add(traceInfo);
                mainTraceCount++;
            } else {
                // Worker threads update their list and counter under the class lock, since several
                // of them can arrive at once.
                synchronized (SecurityGuardMonitor.class) {
                    if (childTraceCount > 5) {
                        return;
                    }
                    TraceInfo traceInfo = new TraceInfo();
                    traceInfo.setStack(getStackTrace("SGTraces"));
                    traceInfo.setInvokeTime(System.currentTimeMillis());
                    traceInfo.setThreadName(Thread.currentThread().getName());

                    childStacks.add(traceInfo);
                    childTraceCount++;
                }
            }
        }
    }

    /**
     * Builds the tag, then '-StackTrace:', then each frame of the current thread prefixed by ' ###
     * '.
     */
    public String getStackTrace(String tag) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(tag).append("-StackTrace:");
            for (StackTraceElement mStackTrace : elements) {
                builder.append(" ### ").append(mStackTrace.toString());
            }
            return builder.toString();
        }
        return "";
    }

    private boolean isMonitorAllStack() {
        // The preference is read once and later calls reuse the cached value. Anything other than
        // exactly 'no', including a missing key, turns monitoring on.
        if (monitorAllStack == null) {
            SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(LoggerFactory.getLogContext().getApplicationContext());
            String isOpen = sp.getString("MONITOR_ALL_SG_STACK", "yes");
            if ("no".equals(isOpen)) {
                monitorAllStack = false;
            } else {
                monitorAllStack = true;
            }
        }
        return monitorAllStack;
    }

    public boolean needTrace() {
        if (!isMonitorAllStack()) {
            return false;
        }

        // Traces only when the home first frame has not finished, isPreloadSg is false, login user
        // info exists and the process was started from the launcher icon.
        if (!StartupParam.getInstance().ismIsHomeFirstFrameFinish() && !StartupParam.getInstance().isPreloadSg()
                && StartupParam.getInstance().isLoginUserInfoExisted()
                && LoggingUtil.isProcessStartByClickLauncherIcon()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMainThread() {
        // Decided by thread name, case-insensitive, so any thread named 'main' counts.
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            return true;
        } else {
            return false;
        }
    }
}
