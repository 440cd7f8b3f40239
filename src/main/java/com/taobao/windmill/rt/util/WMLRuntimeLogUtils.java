/*
 * Builds a JSON log record from a stage, code, message, optional appId and key/value pairs, and
 * sends it to the IWMLLogService registered with WMLServiceManager, mirroring it to logcat when
 * ApiMappingRegistry.isDebug() is true. Both log overloads share the static logWatcher set through
 * setWMLDevtoolLogWatcher, which receives each record that reaches a present log service. When no
 * log service is registered, nothing is logged or forwarded. JSCoreCrashMonitor is a thin caller
 * that reports native JSCore crashes at ERROR level.
 */
package com.taobao.windmill.rt.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLogService;

public class WMLRuntimeLogUtils {

    public static final String TLOG_MODULE = "windmill:runtime";
    public static final String TAG = "windmill:pipeline";

    /**
     * One process-wide watcher shared by both log overloads; setting a new one replaces the old,
     * and null turns forwarding off.
     */
    private static WMLDevtoolLogWatcher logWatcher;

    public enum Stage {
        JSCORE,         //JSCore运行期
        RUNTIME,        //Windmill框架JS运行期
        LEFECYCLE,      //小程序声明周期
        RENDER,
        WVWINDMILLPLUGIN
    }

    public static class JSCoreCrashMonitor {
        public static final String FAIL_JSCORE_NATIVE_CRASH = "FAIL_JSCORE_NATIVE_CRASH";   //JSCore执行native crash

        public static void monitorJSCoreNativeCrash(String msg) {
            // The code is also prefixed to the message, so a msg of "x" is logged as
            // "[FAIL_JSCORE_NATIVE_CRASH] x".
            log(Log.ERROR, Stage.JSCORE, FAIL_JSCORE_NATIVE_CRASH, "[" + FAIL_JSCORE_NATIVE_CRASH + "] " + msg);
        }
    }


    /**
     * keyValue is read as alternating key and value strings; buildData decides what happens with
     * odd or empty input.
     */
    public static void log(int level, Stage stage, String code, String msg, String... keyValue) {
        JSONObject logData = new JSONObject();
        logData.put("stage", stage.toString());
        logData.put("code", code);
        logData.put("msg", msg);
        logData.put("data", buildData(keyValue));

        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);

        // Without a log service the method does nothing at all, so logcat and the watcher are
        // skipped too.
        if (logService != null) {
            if (Log.DEBUG == level) {
                logService.logd(TLOG_MODULE, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.d(TAG, logData.toJSONString());
                }
            } else if (Log.INFO == level) {
                logService.logi(TLOG_MODULE, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.i(TAG, logData.toJSONString());
                }
            } else if (Log.WARN == level) {
                // WARN records go to the service through loge, the same call as ERROR; only the
                // logcat mirror tells them apart.
                logService.loge(TLOG_MODULE, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.w(TAG, logData.toJSONString());
                }
            } else if (Log.ERROR == level) {
                logService.loge(TLOG_MODULE, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.e(TAG, logData.toJSONString());
                }
            }

            // This check sits outside the level chain, so a level such as Log.VERBOSE sends
            // nothing to the service or logcat yet still reaches the watcher.
            if (logWatcher != null) {
                logWatcher.onLog(level, TLOG_MODULE, logData.toJSONString());
            }
        }
    }

    public static void log(int level, String appId, Stage stage, String code, String msg, String... keyValue) {
        JSONObject logData = new JSONObject();
        logData.put("stage", stage.toString());
        logData.put("code", code);
        logData.put("msg", msg);
        logData.put("appId", appId);
        logData.put("data", buildData(keyValue));

        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);

        if (logService != null) {
            if (Log.DEBUG == level) {
                // The appId is appended to both module and tag, so appId "abc" logs under
                // "windmill:runtime.abc".
                logService.logd(TLOG_MODULE + "." + appId, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.d(TAG + "." + appId, logData.toJSONString());
                }
            } else if (Log.INFO == level) {
                logService.logi(TLOG_MODULE + "." + appId, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.i(TAG + "." + appId, logData.toJSONString());
                }
            } else if (Log.WARN == level) {
                logService.loge(TLOG_MODULE + "." + appId, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.w(TAG + "." + appId, logData.toJSONString());
                }
            } else if (Log.ERROR == level) {
                logService.loge(TLOG_MODULE + "." + appId, logData.toJSONString());
                if (ApiMappingRegistry.isDebug()) {
                    Log.e(TAG + "." + appId, logData.toJSONString());
                }
            }

            if (logWatcher != null) {
                // Unlike the other overload, the watcher is given TAG rather than the module name,
                // and without the appId suffix.
                logWatcher.onLog(level, TAG, logData.toJSONString());
            }
        }
    }

    /**
     * Pairs keyValues into a JSON object, returning null for null, empty or odd-length input;
     * pairs whose key is null or empty are dropped. For example ("a","1","","x") gives {"a":"1"},
     * while ("a") gives null.
     */
    private static JSONObject buildData(String... keyValues) {
        JSONObject data = null;

        if (keyValues != null && keyValues.length != 0 && keyValues.length % 2 == 0) {
            data = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!TextUtils.isEmpty(keyValues[i])) {
                    data.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }

        return data;
    }


    public interface WMLDevtoolLogWatcher {
        //暂不支持批量日志
        void onLog(int level, String tag, String log);
    }

    public static void setWMLDevtoolLogWatcher(WMLDevtoolLogWatcher watcher) {
        logWatcher = watcher;
    }

}
