/*
 * Adapts the JS engine's Delegate hooks to the host container. Log calls go to H5Log, config
 * lookups go to the ConfigService A/B config, and LogData records are copied into H5LogData for
 * tech logging. The class also finds and starts the UC webview core through H5 services. It wraps
 * a ProcessLock as an opaque object that the engine takes and later hands back, and it reports
 * disk space in megabytes.
 */
package com.alipay.mobile.worker.v8worker;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.h5container.service.UcService;
import com.alipay.mobile.jsengine.Delegate;
import com.alipay.mobile.jsengine.LogData;
import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.process.ProcessLock;
import com.alipay.mobile.nebula.provider.H5UCProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.quinox.utils.DiskUtil;

import java.util.Map;

public class JSEngineDelegate extends Delegate {
    public static String TAG = "jsengine";

    @Override
    public void d(String tag, String message) {
        H5Log.d(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        H5Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        H5Log.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable e) {
        H5Log.e(tag, message, e);
    }

    @Override
    public Context getContext() {
        return H5Utils.getContext();
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        // Falls back to defaultValue when the service is missing, when the lookup throws, or when
        // it returns null or an empty string. Null is passed as the service-side default so that
        // the emptiness check catches an unset key.
        ConfigService configService = (ConfigService) H5Utils.findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            try {
                String config = configService.getConfigForAB(key, null);
                if (!TextUtils.isEmpty(config)) {
                    return config;
                }
            } catch (Exception e) {
                H5Log.e(TAG, "getConfigForAB exception", e);
            }
        }

        return defaultValue;
    }

    @Override
    public String getWebViewCoreSoPath() {
        // Returns null when no UC provider is registered, so callers must handle a missing path.
        H5UCProvider ucProvider = (H5UCProvider) H5Utils.getProvider(H5UCProvider.class.getName());
        if (null == ucProvider) {
            return null;
        }
        return ucProvider.getWebViewCoreSoPath();
    }

    @Override
    public void unzipWebViewCoreSo() {
        // The polling below blocks the calling thread for up to about 8 seconds when the service
        // never appears.
        UcService service = null;
        //  try 80 times, Max timeout is 8000ms
        for (int i = 0; i < 80; i++) {
            service = H5ServiceUtils.getUcService();
            if (service != null) {
                break;
            }
            // The sleep runs only after a miss, so a service found on the first try returns at
            // once.
            sleepBriefly();
        }
        if (service != null) {
            H5Log.d(TAG, "UC Service Initializing...");
            service.init(true);
        } else {
            H5LogData logData = H5LogData.seedId("TINY_APP_JS_ENGINE");
            logData.param1().add("type", "exception");
            logData.param2().add("message", "H5ServiceUtils.getUcService return null");
            H5LogUtil.logNebulaTech(logData);
        }
    }

    @Override
    public Object takeProcessLock(String threadName) {
        // The lock is returned as a plain Object so the engine never depends on ProcessLock. It
        // must be passed back to releaseProcessLock, whose cast throws ClassCastException for any
        // other type.
        ProcessLock processLock = new ProcessLock(threadName);
        processLock.lock();
        return processLock;
    }

    @Override
    public void releaseProcessLock(Object object) {
        ProcessLock processLock = (ProcessLock) object;
        processLock.unlock();
    }

    @Override
    public void log(LogData logData) {
        H5LogData h5LogData = H5LogData.seedId(logData.getSeedId());

        Map<String, String> param1Map = logData.getParam1Map();
        // Each non-null map is copied into the matching H5LogData slot, and putAll overwrites any
        // keys already in that slot.
        if (param1Map != null) h5LogData.param1().getParam1Map().putAll(param1Map);

        Map<String, String> param2Map = logData.getParam2Map();
        if (param2Map != null) h5LogData.param2().getParam2Map().putAll(param2Map);

        Map<String, String> param3Map = logData.getParam3Map();
        if (param3Map != null) h5LogData.param3().getParam3Map().putAll(param3Map);

        Map<String, String> param4Map = logData.getParam4Map();
        if (param4Map != null) h5LogData.param4().getParam4Map().putAll(param4Map);

        H5LogUtil.logNebulaTech(h5LogData);
    }

    @Override
    public String getDiskInfo() {
        long availableSpace = DiskUtil.getAppAvailableSpace();
        long totalSpace = DiskUtil.getTotalSpace();
        // Integer division truncates to whole megabytes, so 1,572,864 bytes shows as 1MB.
        return "availableSpace:" + availableSpace / 1024 / 1024 + "MB, totalSpace:" + totalSpace / 1024 / 1024 + "MB";
    }

    private static void sleepBriefly() {
        // Sleep 100ms
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public boolean isDebug() {
        return H5Utils.isDebug();
    }
}
