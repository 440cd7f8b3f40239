package com.alibaba.aliyun.launcher;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.open.core.callback.InitResultCallback;
import com.alibaba.aliyun.AccountUtils;
import com.alibaba.aliyun.module.account.interceptor.LoginInterceptor;
import com.alibaba.aliyun.ShareModule;
import com.alibaba.aliyun.biz.h5.ALYRecentUseJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.ALYDownloadJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.CommonWVJsBridge;
import com.alibaba.aliyun.biz.h5.ALYCredentialsCameraJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.ALYIDCardCameraJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.ChargeAccountJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.UnionPayJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.AISubContentJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.CloudShellJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.CommonJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.NewRecordJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.RecordJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.ScanJsBridgeHandler;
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
import com.alibaba.aliyun.biz.h5.NetworkDiagnosisJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.YunQiBridgeHandler;
import com.alibaba.aliyun.biz.h5.YunQiIndoorMapJsBridgeHandler;
import com.alibaba.aliyun.biz.h5.wvplugin.ALYOpenAIAgentPanelBridgeHandler;
import com.alibaba.aliyun.biz.h5.wvplugin.AIAgentJsBridge;
import com.alibaba.aliyun.biz.h5.wvplugin.MtopWVPlugin;
import com.alibaba.aliyun.biz.h5.wvplugin.WVAccount;
import com.alibaba.aliyun.bridge.AliyunWVBridge;
import com.alibaba.aliyun.bridge.SendUXLogBridgeHandler;
import com.alibaba.aliyun.weex.AliyunWXSDKEngine;
import com.alibaba.aliyun.windvane.AliyunWVEngine;
import com.alibaba.aliyun.windvane.plugin.ALYWVCamera;
import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.AccsBindService;
import com.alibaba.aliyun.component.update.UpdateDialogImpl;
import com.alibaba.aliyun.component.update.UpdateToastImpl;
import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.aliyun.hybrid.proxy.FeedbackProxyImpl;
import com.alibaba.aliyun.hybrid.proxy.PageLoadProxyImpl;
import com.alibaba.aliyun.hybrid.proxy.RouterProxyImpl;
import com.alibaba.aliyun.hybrid.proxy.ShareProxyImpl;
import com.alibaba.aliyun.module.security.impl.DeviceVerificationImpl;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.Features;
import com.alibaba.android.galaxy.utils.ClassUtils;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.IShareProxy;
import com.taobao.android.verification.devicemanager.DeviceManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.orange.OrangeConfig;
import com.taobao.update.adapter.UIConfirm;
import com.taobao.update.adapter.UIToast;
import com.taobao.update.framework.ServiceLocator;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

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

    /** Where the request pipeline's requesters and parsers (@Component) live. */
    public static final String DATASOURCE_COMPONENTS = "com.alibaba.aliyun.component.datasource.impl";
    /** Where the Distributor's processors (@Processor) live. */
    public static final String DISTRIBUTOR_PROCESSORS = "com.alibaba.aliyun.component.rules.processors";

    /** Crash reports carry the app's version and channel; the reporter sends nothing here. */
    public void initCrashReporter() {
        MotuCrashReporter.getInstance().enable(application, AppTools.getVersionName(application),
                Config.getPackageTTID(application));
    }

    /** The update SDK's prompts are the app's: its confirm dialog offers a newer version, its toast says there is none. */
    public void initUpdate() {
        ServiceLocator.registerInstance(UIConfirm.class, new UpdateDialogImpl());
        ServiceLocator.registerInstance(UIToast.class, new UpdateToastImpl());
    }

    /**
     * Remote settings come through the viper cache and Orange: fetches the namespaces that app-wide code and the main
     * screen read from the cache (the trusted link list, the global activity dialog, the home tabs and console texts,
     * sign-in and system links, mini-apps, product icons, payment, copy writing).
     */
    public void initUniConf() {
        for (String namespace : new String[]{AliyunUriUtils.whiteListKey, "android_global_activity_view", "home_v5",
                "home_nologin_v3", "home_overview_page_config", "language", "miniapp", "app_login", "system_config",
                "biz_business_common_config", "biz_copywriting", "app_waf", "app_product_iconfont",
                "default_control_recent_use_list", "app_pay_2"}) {
            ViperConfigUtils.getViperConfigItem(namespace, null);
        }
    }

    /** The image loader loads through its stand-in and needs no set-up. */
    public void initPhenix() {
        Log.d(TAG, "phenix: ready");
    }

    /** Starts the Distributor and installs every @Processor of the app's processors package. */
    @SuppressWarnings("unchecked")
    public void initDistributor() {
        Distributor.init(application);
        Distributor distributor = Distributor.getInstance();
        for (Class<?> c : ClassUtils.getClassesWithAnnotation(application, DISTRIBUTOR_PROCESSORS, Processor.class)) {
            if (IProcessor.class.isAssignableFrom(c)) {
                distributor.install((Class<? extends IProcessor>) c);
            }
        }
    }

    /** No REST log upload here. */
    public void initTBRest() {
        Log.d(TAG, "tbrest: no upload");
    }

    /** Starts the Weex engine (a stand-in, no script engine) with the app's adapters, modules and components. */
    public void initWeex() {
        AliyunWXSDKEngine.initSDKEngine();
    }

    /**
     * The app's JS object ("Aliyun") and the bridge handlers whose methods it offers to every page
     * (each handler is made per web view when the plugin starts).
     */
    public void initJsBridge() {
        WVPluginManager.registerPlugin(AliyunWVPlugin.getPluginName(), AliyunWVPlugin.class);
        AliyunWVEngine.registerBizHandler("ALYStarNewGuideJsBridgeHandler", ALYStarNewGuideJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYTinyH5HeaderJsBridgeHandler", ALYTinyH5HeaderJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("MFAJsBridgeHandler", MFAJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("NavigatorHandler", NavigatorHandler.class);
        AliyunWVEngine.registerBizHandler("DarkModeJsBridgeHandler", DarkModeJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("YunQiIndoorMapJsBridgeHandler", YunQiIndoorMapJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("YunQiBridgeHandler", YunQiBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("IdentityCertifyJsBridgeHandler", IdentityCertifyJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYInputMethodBridgeHandler", ALYInputMethodBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("StudentCertifyJsBridgeHandler", StudentCertifyJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("LoginWithoutAPJsBridgeHandler", LoginWithoutAPJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYReaderBookJsBridgeHandler", ALYReaderBookJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYUploadJsBridgeHandler", ALYUploadJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYIDCardCameraJsBridgeHandler", ALYIDCardCameraJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYCredentialsCameraJsBridgeHandler", ALYCredentialsCameraJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYOpenAIAgentPanelBridgeHandler", ALYOpenAIAgentPanelBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("RecordJsBridgeHandler", RecordJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("NewRecordJsBridgeHandler", NewRecordJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ScanJsBridgeHandler", ScanJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("NetworkDiagnosisJsBridgeHandler", NetworkDiagnosisJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYRecentUseJsBridgeHandler", ALYRecentUseJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("CloudShellJsBridgeHandler", CloudShellJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("CommonJsBridgeHandler", CommonJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ChargeAccountJsBridgeHandler", ChargeAccountJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("UnionPayJsBridgeHandler", UnionPayJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("AISubContentJsBridgeHandler", AISubContentJsBridgeHandler.class);
        AliyunWVEngine.registerBizHandler("ALYDownloadJsBridgeHandler", ALYDownloadJsBridgeHandler.class);
        WVPluginManager.registerPlugin("WVAccount", WVAccount.class);
        WVPluginManager.registerPlugin("AliyunWVBridge", AliyunWVBridge.class);
        AliyunWVBridge.registerHandler(new SendUXLogBridgeHandler());
        WVPluginManager.registerPlugin("AIAgent", AIAgentJsBridge.class);
        // Named as it counts its calls ("WVNative.<action>").
        WVPluginManager.registerPlugin("WVNative", CommonWVJsBridge.class);
        // The camera plugin takes the place of WindVane's own (its actions are counted as "WVCamera.<action>").
        WVPluginManager.registerPlugin("WVCamera", ALYWVCamera.class);
        // The code gives the older plugin no page name; it goes under its class name, as AliyunWVBridge does.
        WVPluginManager.registerPlugin("WindVaneJsBridge", com.alibaba.aliyun.biz.h5.WindVaneJsBridge.class);
        MtopWVPlugin.register();
    }

    /**
     * The mini-app manifest (`TinyAppManifest`), registered as the mini-app kernel registers the manifest it is given
     * at start: its proxies (the gateway environment, the "more" menu, the package requests) with RVProxy, each made
     * on first use. Its JS-API and extension lists are the kernel's to read; no kernel runs here. Then the app's own
     * mini-app kit proxies: share, feedback, page load (title bar) and router, which ask the main app through its
     * service, bound here so that a mini app's first call is answered.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void initMiniApp() {
        for (com.alibaba.ariver.integration.RVManifest.IProxyManifest proxy
                : new com.alibaba.aliyun.tiny.TinyAppManifest().getProxies()) {
            if (proxy instanceof com.alibaba.ariver.integration.RVManifest.LazyProxyManifest) {
                com.alibaba.ariver.kernel.common.RVProxy.setLazy((Class) proxy.getProxyClass(),
                        ((com.alibaba.ariver.integration.RVManifest.LazyProxyManifest) proxy).getLazyGetter());
            } else {
                com.alibaba.ariver.kernel.common.RVProxy.set((Class) proxy.getProxyClass(), proxy.getProxy());
            }
        }
        com.alibaba.ariver.kernel.common.RVProxy.set(IShareProxy.class, new ShareProxyImpl());
        com.alibaba.ariver.kernel.common.RVProxy.set(IFeedbackProxy.class, new FeedbackProxyImpl());
        com.alibaba.ariver.kernel.common.RVProxy.set(IPageLoadProxy.class, new PageLoadProxyImpl());
        com.alibaba.ariver.kernel.common.RVProxy.set(IRouterProxy.class, new RouterProxyImpl());
        HybridManager.getInstance();
    }

    /**
     * The security guard the sign-in SDK uses (AppContext has already initialised it), and the device manager's second
     * check: the app's gesture password.
     */
    public void initHavanaSecuritySDK() {
        SecurityGuardManager.getInstance(application);
        DeviceManager.init(new DeviceVerificationImpl(application));
    }

    /** Test tooling, off in this build. */
    public void initTestGalileo() {
        Log.d(TAG, "galileo: off");
    }

    /** TLog for this process, with the signed-in user's name. */
    public void initTlog(Context context) {
        CloudTLogInitializer.init(application, Application.getProcessName());
    }

    /**
     * The request pipeline: its cache, its task pool (a request held for verification keeps its task id, and is sent
     * again once the check passes) and the @Component requesters and parsers of the data source package, found by
     * their annotation.
     */
    public void initMercury() {
        Mercury.openCache(Features.ON);
        Mercury.multiThreadMode(Features.ON, 4);
        Mercury.getInstance().enableAnnotationDriven(application, DATASOURCE_COMPONENTS);
    }

    /**
     * Binds the app to the push channel and, when asked, the signed-in user: the AccsBindService
     * provider does both when it is made.
     */
    public void bindAppAndUser(AccountService accountService, boolean bindUser) {
        AccsBindService service = ARouter.getInstance().navigation(AccsBindService.class);
        if (service == null) {
            Log.w(TAG, "push binding: no AccsBindService routed");
        }
    }

    /** The sign-in SDK started with its data provider: app key, environment, channel and device. */
    public void initHavanaSDK(AppService appService) {
        DataProvider provider = new DataProvider();
        provider.setContext(application);
        provider.setTTID(Config.getPackageTTID(application));
        if (appService != null) {
            provider.setAppkey(appService.getMtopAppKey());
            provider.setEnvType(appService.getLoginEnv());
            provider.setDeviceId(appService.getDeviceId());
        }
        Login.init(application, provider.getTTID(), AppTools.getVersionName(application),
                LoginEnvType.getType(provider.getEnvType()), provider);
        AccountUtils.registerHavanaLoginFilter(application);
        // The app's own sign-in pages and the login broadcasts' bus events, as the login interceptor sets them up.
        LoginInterceptor loginInterceptor = new LoginInterceptor();
        loginInterceptor.init(application);
        loginInterceptor.appService = appService;
        if (appService != null) {
            loginInterceptor.initLogin();
        }
    }

    /** Remote config: no server here, the callers' defaults apply. */
    public void initOrange(AppService appService) {
        OrangeConfig.getInstance();
        Log.d(TAG, "orange: env " + (appService == null ? null : appService.getOrangeEnv()));
    }

    /** The open-account SDK and the two third-party sign-in platforms. */
    public void initThirdLogin() {
        AccountUtils.initThirdLogin(application, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "third login ready");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.w(TAG, "third login: " + errorCode + " " + errorMsg);
            }
        });
    }

    /** Prefetches the ECS regions into the user cache. */
    public void initAPICall() {
        AppInitAPICall.callEcsAPI();
    }

    /** No phone-maker push channel here: messages come through ACCS. */
    public void registerThirdPushChannel() {
        Log.d(TAG, "vendor push: none");
    }

    /** The network diagnosis SDK's probes are native and its library is not here, so it is not started; pages reach it through NetworkDiagnosisJsBridgeHandler. */
    public void initNetworkDiagnosis() {
        Log.d(TAG, "network diagnosis: none");
    }

    /** The real-person verification SDK, in the mtop environment, with the uploader it sends through. */
    public void initARUP_RPSDK() {
        AccountUtils.initFaceSDK();
    }
}
