// Stand-in for the JS engine's host delegate contract (the engine itself is absent): context, config,
// the web core library, cross-process locks and logs; its log lines, disk facts and debug flag none unless
// a host gives them.
package com.alipay.mobile.jsengine;

import android.content.Context;

public abstract class Delegate {
    public abstract Context getContext();

    public abstract String getConfig(String key, String defaultValue);

    public abstract String getWebViewCoreSoPath();

    public abstract void unzipWebViewCoreSo();

    public abstract Object takeProcessLock(String lockName);

    public abstract void releaseProcessLock(Object lockHandler);

    public abstract void log(LogData logData);

    public void d(String tag, String message) {
    }

    public void w(String tag, String message) {
    }

    public void e(String tag, String message) {
    }

    public void e(String tag, String message, Throwable e) {
    }

    public String getDiskInfo() {
        return null;
    }

    public boolean isDebug() {
        return false;
    }
}
