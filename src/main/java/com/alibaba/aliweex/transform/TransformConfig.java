/*
 * Decides from remote config whether the 3D page transition must be disabled on this device. It
 * checks a model blocklist first, then the device score, then memory use, reading its settings
 * from the "pagetransform" config group.
 */
package com.alibaba.aliweex.transform;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public final class TransformConfig {

    /**
     * Parses a ';'-separated blocklist in which each term is a regular expression that must match
     * the whole model name.
     */
    private static final class DeviceList {
        public static final String TAG= "TBCatchDeviceList";
        private ArrayList<String> blackList = new ArrayList<String>();

        public DeviceList(String bList) {
            if (!TextUtils.isEmpty(bList)) {
                String[] terms = bList.split(";");
                blackList.addAll(Arrays.asList(terms));
            }
        }

        /**
         * check the device model if in the black list
         * @param deviceId
         * @return
         */
        public final boolean isInBlackList(String deviceId) {
            boolean find = false;
            if (!TextUtils.isEmpty(deviceId)) {
                try {
                    String deviceLower = deviceId.toLowerCase();
                    String deviceUpper = deviceId.toUpperCase();

                    // Each term is tried against the model as given, upper-cased and lower-cased,
                    // so "SM-G9.*" matches "sm-g930f" through the upper-cased form. An invalid
                    // pattern throws, which is caught and ends the search with the result found so
                    // far.
                    for (String item : blackList) {
                        if (!TextUtils.isEmpty(item)) {
                            if (Pattern.matches(item, deviceId) || Pattern.matches(item, deviceUpper)
                                    || Pattern.matches(item, deviceLower)) {
                                find = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            return find;
        }
    }


    public static String getConfig(String key, String defaultValue) {
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter != null) {
            return configAdapter.getConfig("pagetransform", key, defaultValue);
        }
        // Returns null, not defaultValue, when no config adapter is set.
        return null;
    }

    /**
     * 端Android降级可配
     * transitionDevices：黑名单机型
     * deviceScore：机型得分，默认70
     * memoryThreshold：当前使用内存占总内存的比率，默认0.7
     */
    public static boolean blockTransform3D() {
        String model = Build.MODEL.toLowerCase();
        DeviceList deviceList = new DeviceList(getConfig("transitionDevices", ""));
        boolean blackModel = deviceList.isInBlackList(model);
        if (!blackModel) {
            float memoryThreshold = WXUtils.getFloat(getConfig("memoryThreshold", "0.7"));
            float minDeviceScope = WXUtils.getFloat(getConfig("deviceScore", "70"));
            OnLineMonitor.PerformanceInfo performanceInfo = OnLineMonitor.getOnLineStat().performanceInfo;
            // A missing performance record, or a device score below deviceScore (default 70),
            // blocks the transition.
            if((performanceInfo == null || performanceInfo.deviceScore < minDeviceScope)){
                blackModel = true;
            }else {
                float total = Runtime.getRuntime().maxMemory();
                long free = Runtime.getRuntime().freeMemory();
                long using = Runtime.getRuntime().totalMemory() - free;
                // Compares heap in use with the maximum heap in floating point, because total is a
                // float. For example, 160 MB used of a 256 MB maximum gives 0.625, under the
                // default 0.7, so the transition is not blocked.
                blackModel = (using / total) > memoryThreshold;
            }
        }
        return blackModel;
    }
}
