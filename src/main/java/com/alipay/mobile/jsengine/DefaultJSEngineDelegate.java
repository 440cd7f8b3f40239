/*
 * Supplies a JS engine with the application context, config values, the WebView core library path
 * and cross-process locks by forwarding to Ariver services and the WindVane core. takeProcessLock
 * hands back whatever ProcessLock.tryLock yields as an opaque handle, and that handle must be
 * passed to releaseProcessLock, which unlocks only a ProcessLock instance.
 */
package com.alipay.mobile.jsengine;

import android.content.Context;
import android.taobao.windvane.extra.core.WVCore;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class DefaultJSEngineDelegate extends Delegate {

    private static final String LOG_TAG = "AriverEngine:TriverJSEngineDelegate";

    private final String defaultSoName = "libwebviewuc.so";
    // chosen by the reported CPU architecture
    private final String soName;

    public DefaultJSEngineDelegate() {
        // Any other os.arch value, including null (equalsIgnoreCase returns false for it), falls
        // through to the 32-bit name.
        if ("aarch64".equalsIgnoreCase(System.getProperty("os.arch"))) {
            soName = "libwebviewuc_64.so";
        } else {
            soName = "libwebviewuc.so";
        }
        RVLogger.d(LOG_TAG, "got soname: " + soName);
    }
    @Override
    public Context getContext() {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext();
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        return RVProxy.get(RVConfigService.class).getConfig(key, defaultValue);
    }

    @Override
    public String getWebViewCoreSoPath() {
        // The path comes from WindVane's core, not from soName.
        return WVCore.getInstance().getV8SoPath();
    }

    @Override
    public void unzipWebViewCoreSo() {
    }

    @Override
    public Object takeProcessLock(String lockName) {
        return new ProcessLock(lockName).tryLock();
    }

    @Override
    public void releaseProcessLock(Object lockHandler) {
        // A null handle or any non-ProcessLock value fails this check and is ignored.
        if (lockHandler instanceof ProcessLock) {
            ((ProcessLock) lockHandler).unlock();
        }
    }

    @Override
    public void log(LogData logData) {

    }
}
