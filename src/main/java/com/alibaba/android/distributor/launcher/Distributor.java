/*
 * Static entry point that forwards everything to Distributor2. Configuration calls and init go to
 * its static methods. Request handling, install and uninstall go through
 * Distributor2.getInstance(). init must run before getInstance, which throws otherwise.
 */
package com.alibaba.android.distributor.launcher;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.distributor.core.Distributor2;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.galaxy.facade.Features;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.ILogger;

public class Distributor {

    public static volatile Distributor instance;
    public static volatile boolean initialized;

    private Distributor() {
    }

    /**
     * Synchronized, so concurrent callers run init2 at most once. The flag is set only after init2
     * returns, so if init2 throws, a later call retries.
     */
    public static synchronized void init(Context context) {
        if (!initialized) {
            Distributor2.init2(context); // 框架初始化
            initialized = true;
        }
    }

    public static Distributor getInstance() {
        if (!initialized) {
            throw new RuntimeException("Distributor::Init::Invoke init(context) first!");
        }
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // object.
        if (null == instance) {
            synchronized (Distributor.class) {
                if (null == instance) {
                    instance = new Distributor();
                }
            }
        }
        return instance;
    }

    public static void openDebug(Features features) {
        Distributor2.setDebuggable(features);
    }

    public static synchronized void openLog(Features features) {
        Distributor2.setLogMode(features);
    }

    public static synchronized void printStackTrace(Features features) {
        Distributor2.setPrintStackTrace(features);
    }

    public static void setLogger(ILogger logger) {
        Distributor2.setLogger(logger);
    }

    public void process(Context context, String authority, Bundle bundle, ICallback callback) {
        Distributor2.getInstance().handle(context, authority, bundle, callback);
    }

    public Distributor install(String pkgName) {
        Distributor2.getInstance().install(pkgName);
        // Returns the shared singleton rather than this; they are the same object because only
        // getInstance constructs one, which lets calls chain.
        return instance;
    }

    public Distributor uninstall(String pkgName) {
        Distributor2.getInstance().uninstall(pkgName);
        return instance;
    }

    public Distributor install(Class<? extends IProcessor> processor) {
        Distributor2.getInstance().register(processor);
        return instance;
    }

}
