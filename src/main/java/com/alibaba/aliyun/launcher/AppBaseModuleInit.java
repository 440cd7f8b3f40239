package com.alibaba.aliyun.launcher;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

import com.alibaba.aliyun.ShareModule;
import com.alibaba.aliyun.biz.h5.ALYInputMethodBridgeHandler;
import com.alibaba.aliyun.biz.h5.ALYReaderBookJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.ALYStarNewGuideJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.ALYTinyH5HeaderJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.ALYUploadJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.DarkModeJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.IdentityCertifyJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.LoginWithoutAPJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.MFAJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.NavigatorHandler;
import com.alibaba.aliyun.biz.h5.StudentCertifyJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.YunQiBridgeHandler;
import com.alibaba.aliyun.biz.h5.YunQiIndoorMapJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.wvplugin.ALYOpenAIAgentPanelBridgeHandler;
import com.alibaba.aliyun.biz.h5.wvplugin.WVAccount;
import com.alibaba.aliyun.bridge.AliyunWVBridge;
import com.alibaba.aliyun.windvane.AliyunWVEngine;
import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin;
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

    /**
     * The web pages' bridge: the plugins pages call by name, and the handlers whose actions the
     * "Aliyun" plugin dispatches.
     */
    public void initJsBridge() {
        WVPluginManager.registerPlugin(AliyunWVPlugin.getPluginName(), AliyunWVPlugin.class);
        WVPluginManager.registerPlugin("WVAccount", WVAccount.class);
        WVPluginManager.registerPlugin("AliyunWVBridge", AliyunWVBridge.class);
        AliyunWVEngine.registerBizHandler("ALYInputMethod", ALYInputMethodBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYReaderBook", ALYReaderBookJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYStarNewGuide", ALYStarNewGuideJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYTinyH5Header", ALYTinyH5HeaderJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYUpload", ALYUploadJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("DarkMode", DarkModeJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("IdentityCertify", IdentityCertifyJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("LoginWithoutAP", LoginWithoutAPJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("MFA", MFAJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("Navigator", NavigatorHandler.class);
        AliyunWVEngine.registerBizHandler("StudentCertify", StudentCertifyJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("YunQi", YunQiBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("YunQiIndoorMap", YunQiIndoorMapJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYOpenAIAgentPanel", ALYOpenAIAgentPanelBridgeHandler.class);
    }
}
