/*
 * Logging helpers that send debug, info and error messages to TLog, using SoLoader as the default
 * tag.
 */
package com.taobao.soloader;

import com.taobao.tao.log.TLog;

public class LogUtils {

    public static final String TAG = "SoLoader";

    /**
     * The single-argument forms fill in the SoLoader tag and delegate to the two-argument forms.
     */
    public static void d(String message){
        d(TAG, message);
    }

    public static void i(String message){
        i(TAG, message);
    }

    public static void e(String message){
        e(TAG,message);
    }

    public static void throwAble(Throwable throwable) {
        // A throwable is logged as its full stack trace text at error level under the default tag.
        e(SoLoaderUtils.getStackTrace(throwable));
    }

    public static void d(String tag,String message) {
        ConfigManager.getInstance().isDebug();
        TLog.logd(tag, message);
    }

    public static void i(String tag,String message) {
        ConfigManager.getInstance().isDebug();
        TLog.logi(tag, message);
    }

    public static void e(String tag,String message) {
        TLog.loge(tag, message);
    }

    public static void log_test(String st) {
    }

}
