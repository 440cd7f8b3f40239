// Stand-in for the framework's device performance toolset, read from the platform's ActivityManager:
// memory sizes, low-memory state, open file descriptors, a level from the device's total memory; no CPU sampling (load 0).
package com.alipay.mobile.monitor.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class DevicePerformanceToolset {

    public enum LEVEL {
        UNKNOWN, LOW, MIDDLE, HIGH
    }

    private static final long GB = 1024L * 1024L * 1024L;

    private final StaticDeviceInfo staticDeviceInfo = new StaticDeviceInfo();
    private final DynamicMemoryChecker dynamicMemoryChecker = new DynamicMemoryChecker();
    private final DynamicCpuChecker dynamicCpuChecker = new DynamicCpuChecker();

    static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public StaticDeviceInfo getStaticDeviceInfo() {
        return staticDeviceInfo;
    }

    public DynamicMemoryChecker getDynamicMemoryChecker() {
        return dynamicMemoryChecker;
    }

    public DynamicCpuChecker getDynamicCpuChecker() {
        return dynamicCpuChecker;
    }

    /** Under 2 GB of memory is low, under 4 GB middle, else high; unknown when the size is not known. */
    public LEVEL getPerformanceLevel(Context context) {
        long total = memoryInfo(context).totalMem;
        if (total <= 0) {
            return LEVEL.UNKNOWN;
        }
        return total < 2 * GB ? LEVEL.LOW : total < 4 * GB ? LEVEL.MIDDLE : LEVEL.HIGH;
    }

    /** Facts of the device that do not change while it runs. */
    public static class StaticDeviceInfo {
        public long getTotalMemory(Context context) {
            return memoryInfo(context).totalMem;
        }

        public long getMaxMemory(Context context) {
            return Runtime.getRuntime().maxMemory();
        }

        public long getLowMemoryThreshold(Context context) {
            return memoryInfo(context).threshold;
        }
    }

    /** Memory figures of the moment. */
    public static class DynamicMemoryChecker {
        /** This app's total PSS, in bytes. */
        public long getAlipayMemory(Context context) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            Debug.getMemoryInfo(info);
            return info.getTotalPss() * 1024L;
        }

        public long getAvailableMemory(Context context) {
            return memoryInfo(context).availMem;
        }

        public boolean isLowMemory(Context context) {
            return memoryInfo(context).lowMemory;
        }

        /** This process's open file descriptors (entries of /proc/self/fd); -1 when they cannot be read. */
        public int getFdSize(Context context) {
            String[] fds = new java.io.File("/proc/self/fd").list();
            return fds == null ? -1 : fds.length;
        }
    }

    /** CPU figures of the moment: no sampling here. */
    public static class DynamicCpuChecker {
        public float getAlipayCpuLoad() {
            return 0f;
        }
    }
}
