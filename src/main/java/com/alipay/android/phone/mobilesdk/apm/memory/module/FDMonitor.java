/*
 * Watches how many file descriptors the process holds and reports once when the count passes a
 * configured warning line. Settings are loaded once in the private constructor, and the built-in
 * defaults are used when no module config exists. The warned flag gives the check a band: it is
 * set when a report goes out and cleared only after the count falls below the recovery line. On a
 * report, collectFdPaths walks the process's descriptor links in one pass and fills two lists. The
 * full list of resolved paths goes into the report payload. The filtered list is reduced to one
 * description, either by most common path prefix or by similarity grouping.
 */
package com.alipay.android.phone.mobilesdk.apm.memory.module;

import android.os.Process;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.memory.HAMConfig;
import com.alipay.android.phone.mobilesdk.apm.memory.base.BaseMonitor;
import com.alipay.android.phone.mobilesdk.apm.memory.base.DataUtil;
import com.alipay.android.phone.mobilesdk.apm.memory.base.ReportUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FDMonitor extends BaseMonitor {

    /**
     * Created lazily by getInstance, so the warned state below lives in one shared object across
     * check rounds.
     */
    private static FDMonitor instance;

    private DevicePerformanceToolset.DynamicMemoryChecker memoryChecker;

    private FDMonitorConfig config;

    /**
     * Set when a report goes out and cleared only by a low count. With the defaults 900/600,
     * counts 950, 800, 590 and 910 give a report, nothing, a re-arm and a second report.
     */
    private boolean warned = false;

    public static final String TAG = "HAMemoryMonitor.FDMonitor";

    public static FDMonitor getInstance() {
        if (instance == null) {
            synchronized (FDMonitor.class) {
                if (instance == null) {
                    instance = new FDMonitor();
                }
            }
        }
        return instance;
    }

    private FDMonitor() {
        // A null module config means nothing is configured, so the defaults in FDMonitorConfig
        // apply and the monitor stays disabled.
        config = HAMConfig.getModuleConfig(getModuleName(), FDMonitorConfig.class);
        if (config == null) {
            config = new FDMonitorConfig();
        }
        memoryChecker = MonitorFactory.getMonitorContext().getDevicePerformanceToolset().getDynamicMemoryChecker();
    }

    @Override
    public boolean isEnable() {
        return config.enable;
    }

    @Override
    public void check(long checkStartTime, long checkRound) {
        int found = memoryChecker.getFdSize(ContextHolder.getContext());
        // A non-positive count is treated as unreadable, so the round is skipped and warned is
        // left as it was.
        if (found <= 0) {
            return;
        }
        // The reset is checked before the warning test, so a count that dips below recoverFDCount
        // re-arms the report for a later round.
        if (warned && found < config.recoverFDCount) {
            warned = false;
        }
        //FD告警
        if (found > config.warnFDCount) {
            if (!warned) {
                warned = true;
                String desp = null;

                ArrayList<String> pathList = new ArrayList<String>();
                ArrayList<String> fdList = new ArrayList<String>();
                // Both lists are filled in one pass over the descriptor directory. Either list may
                // stay empty if the directory can't be read.
                collectFdPaths(pathList, fdList);

                String simType = config.simType;
                // An empty or missing simType falls back to prefix grouping. An unrecognised value
                // matches no case and ends as "Not Specific".
                if (TextUtils.isEmpty(simType)) {
                    simType = "path";
                }
                switch (simType) {
                    case "le":
                        String commonDesc = DataUtil.getMostCommonDesc(pathList, config.simRate, DataUtil.COMMON_TYPE.sameChars);// 统计最像的：基于编辑距离
                        desp = commonDesc;
                        break;
                    case "path":
                        desp = DataUtil.getMostPathPrefix(pathList);
                        break;
                }

                if (TextUtils.isEmpty(desp)) {
                    desp = "Not Specific";
                }
                Map<String, String> jsonInfo = new HashMap<>();
                // The payload holds every resolved path, including the /dev/null and
                // self-directory entries that are left out of pathList.
                jsonInfo.put("fdNameList", ReportUtil.list2JsonString(fdList));

                report(desp, jsonInfo);
            }
        }
    }

    private static void collectFdPaths(List<String> pathList,
                                       List<String> fdList) {
        try {
            // Each entry under /proc/<pid>/fd is a link named by descriptor number, and
            // getCanonicalPath resolves it to its target.
            String fdDirPath = "/proc/" + Process.myPid() + "/fd";
            File fdDir = new File(fdDirPath);
            if (fdDir.isDirectory()) {
                File[] fdFiles = fdDir.listFiles();
                int devNullCount = 0;
                int fdDirCount = 0;
                for (File f : fdFiles) {
                    String canonicalPath = f.getCanonicalPath();
                    fdList.add(canonicalPath);
                    // Entries fall into three groups: /dev/null, paths still under the fd
                    // directory itself, and real targets. Only real targets feed the similarity
                    // grouping directly.
                    if (canonicalPath.startsWith("/dev/null")) {
                        ++devNullCount;
                    } else if (canonicalPath.startsWith(fdDirPath)) {
                        ++fdDirCount;
                    } else {
                        pathList.add(canonicalPath);
                    }
                }
                // Counters are added as plain strings so they take part in the grouping too. For
                // example, three /dev/null links add "DevNullCount-3".
                if (devNullCount > 0) {
                    pathList.add("DevNullCount-".concat(String.valueOf(devNullCount)));
                }
                if (fdDirCount > 0) {
                    pathList.add("FDDirPathCount-".concat(String.valueOf(fdDirCount)));
                }
            }
        } catch (Throwable t) {
            // Any failure, such as a null listing or a resolve error, is only logged, and the
            // lists keep whatever was added before it.
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }
    }

    @Override
    public String getModuleName() {
        return "FDMonitor";
    }

    public static class FDMonitorConfig {
        //总开关
        public boolean enable = false;
        //自定义FD警戒线
        public int warnFDCount = 900;
        //恢复线，降到这个值下面才会再次触发
        public int recoverFDCount = 600;
        //相似度配置
        public String simType = "path";// 统计最像的类型：1. path,  2.le
        /**
         * Threshold passed to the similarity grouping when simType is "le". It is ignored for path
         * grouping.
         */
        public double simRate = 0.9;
    }
}
