package com.alibaba.aliyun.launcher;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.util.Log;

import com.alibaba.aliyun.ShareModule;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Starts the app's base modules, one method each, for AppContext (main process) and InitServiceImpl.
 */
public class AppBaseModuleInit {
    private static final String TAG = "AppBaseModuleInit";
    private static volatile AppBaseModuleInit instance;

    private final Application application;
    private int accsEnv = -1;

    private AppBaseModuleInit(Application application) {
        this.application = application;
    }

    public static AppBaseModuleInit getInstance(Application application) {
        if (instance == null) {
            synchronized (AppBaseModuleInit.class) {
                if (instance == null) {
                    instance = new AppBaseModuleInit(application);
                }
            }
        }
        return instance;
    }

    public void initWindVaneSDK(EnvEnum env) {
        WindVaneSDK.init(application, env);
    }

    /** Loads the route tables; AppContext resolves AppService through it right after. */
    public void initARouter() {
        ARouter.init(application);
    }

    /** The platform's TLS stack is used as it is. */
    public void initSSLManager() {
        Log.d(TAG, "SSL: platform defaults");
    }

    /** No privacy API is intercepted beyond what AopEntry sets up. */
    public void initPrivacyDoubleList() {
        Log.d(TAG, "privacy lists: none");
    }

    public void initShare() {
        ShareModule.preInit(application);
    }

    /** Remembers the push channel's environment (0 online, 1 pre, 2 daily) for the push binding. */
    public void initAccs(int env) {
        accsEnv = env;
    }

    public int getAccsEnv() {
        return accsEnv;
    }
}
