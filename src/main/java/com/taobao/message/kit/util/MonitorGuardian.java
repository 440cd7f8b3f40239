/*
 * Forwards monitor events and log lines to the monitor and log adapters held by ConfigManager, and
 * does nothing when the needed adapter is absent.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;

import java.util.Map;

public class MonitorGuardian {

    /**
     * The int code and the map pass through unchanged. The overload below adds a duration and a
     * success flag.
     */
    public static void monitor(int f, Map<String, Object> map) {

        if (ConfigManager.getInstance().getMonitorAdapter() != null){
            ConfigManager.getInstance().getMonitorAdapter().monitor(f, map);
        }

    }
    public static void monitor(int f, Map<String, Object> map, long time, boolean success) {

        if (ConfigManager.getInstance().getMonitorAdapter() != null){
            ConfigManager.getInstance().getMonitorAdapter().monitor(f,map , time, success);
        }

    }

    /**
     * Same contract as LocalLog.log: a null message becomes "" and a missing adapter drops the
     * line.
     */
    public static void log2(int level, String tag, String message){
        if (message == null){
            message = "";
        }
        if (ConfigManager.getInstance().getLogAdapter() != null) {
            ConfigManager.getInstance().getLogAdapter().log(level, tag, message);
        }

    }

    /**
     * The literal levels match the LOG_LEVEL constants in LocalLog: v 0, i 1, d 2, w 3, e 4.
     */
    public static void v(String tag, String message){

        log2(0, tag, message);
    }

    public static void d(String tag, String message){

        log2(2, tag, message);
    }

    public static void i(String tag, String message){

        log2(1, tag, message);
    }

    public static void w(String tag, String message){

        log2(3, tag, message);
    }

    public static void e(String tag, String message){

        log2(4, tag, message);
    }


}
