/*
 * Brings up the app's shared services and SDKs in a fixed order when init receives the Application
 * context. init first looks up AppService, RaindropService, SecurityService and AccountService
 * through ARouter and keeps them in fields, because later steps such as registerRaindrops read
 * them. It then swaps the network library's worker and scheduled executors by reflection, runs
 * initCoreModules and then initSdkLibraries, and finally tells AppService and the event bus that
 * startup is over. The service-lookup, executor-swap, core and SDK stages each catch their own
 * exceptions, so a failure there is logged or ignored and the later stages still run.
 */
package com.alibaba.aliyun.launcher;

import com.alibaba.aliyun.component.poplayer.AliYunPopLayer;
import android.app.Application;
import android.content.Context;

import anet.channel.thread.ThreadPoolExecutorFactory;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.InitService;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.uikit.raindrop.bean.Raindrop;
import com.alibaba.aliyun.uikit.raindrop.service.RaindropService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.KAliyunUI;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;
import com.alibaba.aliyun.utils.SPUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.thread.GalaxyPoolExecutor;
import com.alibaba.android.galaxy.thread.GalaxyThreadFactory;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.sqliteorm.SQLiteOrmManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.collections4.map.HashedMap;

@Route(path = "/app/init/service")
public class InitServiceImpl implements InitService {
    /**
     * Default MTOP app key; init replaces it with AppService's key when that service resolves. It
     * is static, so the value is shared by every instance and read by whatever runs after init.
     */
    public static String appKey = "23252149";
    /**
     * Set by init before anything else runs; initSdkLibraries uses it for the UI and database
     * setup, so calling that method before init leaves it null.
     */
    public Context context;
    public AppBaseModuleInit appBaseModuleInit;
    /**
     * Filled by init through ARouter and needed by registerRaindrops, which calls register on it.
     */
    public RaindropService raindropService;
    public SecurityService securityService;
    public AppService appService;
    public AccountService accountService;

    /**
     * Returns true when the VM name contains "lemur" in any letter case, or when the property
     * ro.yunos.version holds non-blank text. For example, a version of "  " trims to length 0, and
     * with any other VM name the result is false. Any exception while reading the properties
     * leaves the result false.
     */
    public static boolean isYunos() {
        boolean ret = false;
        try {
            String version = System.getProperty("ro.yunos.version");
            String vmName = System.getProperty("java.vm.name");
            if ((vmName != null && vmName.toLowerCase().contains("lemur"))
                    || (version != null && version.trim().length() > 0)) {
                ret = true;
            }
        } catch (Exception e) {
            // default is false
        }
        return ret;
    }

    /**
     * Runs the four core inits in one try, so if one throws, the ones after it are skipped. For
     * example, an exception in initUpdate means neither initUniConf nor initPhenix runs.
     */
    public final void initCoreModules() {
        try {
            // 崩溃日志收集
            appBaseModuleInit.initCrashReporter();
            // 移动版本
            appBaseModuleInit.initUpdate();
            // 统一配置
            appBaseModuleInit.initUniConf();
            appBaseModuleInit.initPhenix();
        } catch (Exception e) {
            // Logs a fixed message only; the exception and the step that failed are not recorded.
            Logger.error("App", "Init error.");
        }
    }

    /**
     * Uses the context field, so init must have set it first. All steps share one try, so an
     * exception in any step skips every later step, including registerRaindrops at the end.
     */
    public final void initSdkLibraries() {
        try {
            // 加载xml配置文件
            ResUtils.init("com.alibaba.aliyun");
            // 初始化UI库
            AliyunUI.init(context);
            // 初始化Kotlin UI库
            KAliyunUI.INSTANCE.init(context);
            // Opens or creates the SQLite file "aliyun_app_tmp.db" for the ORM manager.
            SQLiteOrmManager.getInstance().init(context, "aliyun_app_tmp.db", false);
            appBaseModuleInit.initDistributor();
            appBaseModuleInit.initTBRest();
            appBaseModuleInit.initWeex();
            appBaseModuleInit.initJsBridge();
            appBaseModuleInit.initMiniApp();
            // setup takes an Application, so the application context is cast rather than passing
            // the raw context.
            AliYunPopLayer.getInstance().setup((android.app.Application) context.getApplicationContext());
            // 初始化hacana安全SDK
            appBaseModuleInit.initHavanaSecuritySDK();

            appBaseModuleInit.initTestGalileo();
            // 初始化Raindrop
            registerRaindrops();
        } catch (Exception e) {
            Logger.error("App", "Init error.");
        }
    }

    /**
     * Builds a two-level tree of named nodes. There are four roots, aliyun, yunqi, console and
     * mine, and each child's name starts with its root's name and a dot. Every node, root or
     * child, also goes into one flat map keyed by getName, giving 4 + 15 + 16 + 6 + 10 = 51
     * entries, and that map is handed to raindropService in a single register call.
     */
    public final void registerRaindrops() {
        // Apache Commons HashedMap does not keep insertion order, so register cannot depend on the
        // order of the puts below. Because a duplicate name would overwrite an earlier entry,
        // every name here must be unique.
        Map<String, Raindrop> raindrops = new HashedMap();
        // 首页
        Raindrop aliyun = Raindrop.build("aliyun");
        // 云栖
        Raindrop yunqi = Raindrop.build("yunqi");
        // 管理会话
        Raindrop console = Raindrop.build("console");
        // 我的
        Raindrop mine = Raindrop.build("mine");
        raindrops.put(aliyun.getName(), aliyun);
        raindrops.put(yunqi.getName(), yunqi);
        raindrops.put(console.getName(), console);
        raindrops.put(mine.getName(), mine);

        // 构造首页的子raindrop
        Raindrop aliyunProductDomain = Raindrop.build("aliyun.domain");
        Raindrop aliyunProductEcs = Raindrop.build("aliyun.ecs");
        Raindrop aliyunProductAegis = Raindrop.build("aliyun.aegis");
        Raindrop aliyunProductOss = Raindrop.build("aliyun.oss");
        Raindrop aliyunProductCdn = Raindrop.build("aliyun.cdn");
        Raindrop aliyunProductRds = Raindrop.build("aliyun.rds");
        Raindrop aliyunProductSlb = Raindrop.build("aliyun.slb");
        Raindrop aliyunMoreProduct = Raindrop.build("aliyun.moreproduct");
        Raindrop aliyunShowCaseLeft = Raindrop.build("aliyun.showcase.left");
        Raindrop aliyunShowCaseRight = Raindrop.build("aliyun.showcase.right");
        Raindrop aliyunShowCaseBottom = Raindrop.build("aliyun.showcase.bottom");
        Raindrop aliyunMarketSoftware = Raindrop.build("aliyun.market.software");
        Raindrop aliyunMarketWebsite = Raindrop.build("aliyun.market.website");
        Raindrop aliyunMarketTraining = Raindrop.build("aliyun.market.training");
        Raindrop aliyunMarketData = Raindrop.build("aliyun.market.data");

        // The put order here differs from the addChild order below; only the child order passed to
        // addChild can matter, since the map is unordered.
        raindrops.put(aliyunMoreProduct.getName(), aliyunMoreProduct);

        raindrops.put(aliyunProductDomain.getName(), aliyunProductDomain);
        raindrops.put(aliyunProductEcs.getName(), aliyunProductEcs);
        raindrops.put(aliyunProductAegis.getName(), aliyunProductAegis);
        raindrops.put(aliyunProductOss.getName(), aliyunProductOss);
        raindrops.put(aliyunProductCdn.getName(), aliyunProductCdn);
        raindrops.put(aliyunProductRds.getName(), aliyunProductRds);
        raindrops.put(aliyunProductSlb.getName(), aliyunProductSlb);
        raindrops.put(aliyunShowCaseLeft.getName(), aliyunShowCaseLeft);
        raindrops.put(aliyunShowCaseRight.getName(), aliyunShowCaseRight);
        raindrops.put(aliyunShowCaseBottom.getName(), aliyunShowCaseBottom);
        raindrops.put(aliyunMarketSoftware.getName(), aliyunMarketSoftware);
        raindrops.put(aliyunMarketWebsite.getName(), aliyunMarketWebsite);
        raindrops.put(aliyunMarketData.getName(), aliyunMarketData);
        raindrops.put(aliyunMarketTraining.getName(), aliyunMarketTraining);

        aliyun.addChild(aliyunProductDomain);
        aliyun.addChild(aliyunProductEcs);
        aliyun.addChild(aliyunProductAegis);
        aliyun.addChild(aliyunProductOss);
        aliyun.addChild(aliyunProductCdn);
        aliyun.addChild(aliyunProductRds);
        aliyun.addChild(aliyunProductSlb);
        aliyun.addChild(aliyunMoreProduct);
        aliyun.addChild(aliyunShowCaseLeft);
        aliyun.addChild(aliyunShowCaseRight);
        aliyun.addChild(aliyunShowCaseBottom);
        aliyun.addChild(aliyunMarketSoftware);
        aliyun.addChild(aliyunMarketWebsite);
        aliyun.addChild(aliyunMarketTraining);
        aliyun.addChild(aliyunMarketData);

        // 构造管理会话的子-即产品列表
        Raindrop consoleProductEcs = Raindrop.build("console.ecs");
        Raindrop consoleProductAegis = Raindrop.build("console.aegis");
        Raindrop consoleProductRds = Raindrop.build("console.rds");
        Raindrop consoleProductOss = Raindrop.build("console.oss");
        Raindrop consoleProductSlb = Raindrop.build("console.slb");
        Raindrop consoleProductCdn = Raindrop.build("console.cdn");
        Raindrop consoleProductDomain = Raindrop.build("console.domain");
        Raindrop consoleProductDns = Raindrop.build("console.dns");
        Raindrop consoleProductBeian = Raindrop.build("console.beian");
        Raindrop consoleProductVm = Raindrop.build("console.vm");
        Raindrop consoleProductOcs = Raindrop.build("console.ocs");
        Raindrop consoleProductProphet = Raindrop.build("console.prophet");
        Raindrop consoleProductSas = Raindrop.build("console.sas");
        Raindrop consoleProductDdos = Raindrop.build("console.ddos");
        Raindrop consoleProductWaf = Raindrop.build("console.waf");
        Raindrop consoleProductAdd = Raindrop.build("console.add");

        raindrops.put(consoleProductEcs.getName(), consoleProductEcs);
        raindrops.put(consoleProductAegis.getName(), consoleProductAegis);
        raindrops.put(consoleProductRds.getName(), consoleProductRds);
        raindrops.put(consoleProductOss.getName(), consoleProductOss);
        raindrops.put(consoleProductSlb.getName(), consoleProductSlb);
        raindrops.put(consoleProductCdn.getName(), consoleProductCdn);
        raindrops.put(consoleProductDomain.getName(), consoleProductDomain);
        raindrops.put(consoleProductDns.getName(), consoleProductDns);
        raindrops.put(consoleProductBeian.getName(), consoleProductBeian);
        raindrops.put(consoleProductVm.getName(), consoleProductVm);
        raindrops.put(consoleProductOcs.getName(), consoleProductOcs);
        raindrops.put(consoleProductProphet.getName(), consoleProductProphet);
        raindrops.put(consoleProductSas.getName(), consoleProductSas);
        raindrops.put(consoleProductDdos.getName(), consoleProductDdos);
        raindrops.put(consoleProductWaf.getName(), consoleProductWaf);
        raindrops.put(consoleProductAdd.getName(), consoleProductAdd);

        console.addChild(consoleProductEcs);
        console.addChild(consoleProductAegis);
        console.addChild(consoleProductRds);
        console.addChild(consoleProductOss);
        console.addChild(consoleProductSlb);
        console.addChild(consoleProductCdn);
        console.addChild(consoleProductDomain);
        console.addChild(consoleProductDns);
        console.addChild(consoleProductBeian);
        console.addChild(consoleProductVm);
        console.addChild(consoleProductOcs);
        console.addChild(consoleProductProphet);
        console.addChild(consoleProductSas);
        console.addChild(consoleProductDdos);
        console.addChild(consoleProductWaf);
        console.addChild(consoleProductAdd);

        // 构造云栖的子
        Raindrop yunqiRecommend = Raindrop.build("yunqi.recommends");
        Raindrop yunqiRoundtable = Raindrop.build("yunqi.roundtable");
        Raindrop yunqiArticles = Raindrop.build("yunqi.articles");
        Raindrop yunqiMeetings = Raindrop.build("yunqi.meetings");
        Raindrop yunqiWebinar = Raindrop.build("yunqi.webinar");
        Raindrop yunqiLive = Raindrop.build("yunqi.live");

        // For this group, children are attached before the map puts, unlike the other groups; both
        // steps still happen before register.
        yunqi.addChild(yunqiRecommend);
        yunqi.addChild(yunqiRoundtable);
        yunqi.addChild(yunqiArticles);
        yunqi.addChild(yunqiMeetings);
        yunqi.addChild(yunqiWebinar);
        yunqi.addChild(yunqiLive);

        raindrops.put(yunqiRecommend.getName(), yunqiRecommend);
        raindrops.put(yunqiRoundtable.getName(), yunqiRoundtable);
        raindrops.put(yunqiArticles.getName(), yunqiArticles);
        raindrops.put(yunqiMeetings.getName(), yunqiMeetings);
        raindrops.put(yunqiWebinar.getName(), yunqiWebinar);
        raindrops.put(yunqiLive.getName(), yunqiLive);

        // 构造我的的子
        Raindrop mineOrder = Raindrop.build("mine.order");
        Raindrop mineCostCenter = Raindrop.build("mine.costcenter");
        Raindrop mineYunqi = Raindrop.build("mine.yunqi");
        Raindrop mineMeeting = Raindrop.build("mine.meeting");
        Raindrop mineScore = Raindrop.build("mine.score");
        Raindrop mineRecommend = Raindrop.build("mine.recommendreward");
        Raindrop mineService = Raindrop.build("mine.servicecenter");
        Raindrop mineSecurity = Raindrop.build("mine.security");
        Raindrop mineExamination = Raindrop.build("mine.exam");
        Raindrop mineSetting = Raindrop.build("mine.setting");

        raindrops.put(mineOrder.getName(), mineOrder);
        raindrops.put(mineSecurity.getName(), mineSecurity);
        raindrops.put(mineExamination.getName(), mineExamination);
        raindrops.put(mineSetting.getName(), mineSetting);
        raindrops.put(mineService.getName(), mineService);
        raindrops.put(mineCostCenter.getName(), mineCostCenter);
        raindrops.put(mineYunqi.getName(), mineYunqi);
        raindrops.put(mineMeeting.getName(), mineMeeting);
        raindrops.put(mineScore.getName(), mineScore);
        raindrops.put(mineRecommend.getName(), mineRecommend);

        // Children of mine are attached in a different order than they were built, and this order
        // matches the puts above.
        mine.addChild(mineOrder);
        mine.addChild(mineSecurity);
        mine.addChild(mineExamination);
        mine.addChild(mineSetting);
        mine.addChild(mineService);
        mine.addChild(mineCostCenter);
        mine.addChild(mineYunqi);
        mine.addChild(mineMeeting);
        mine.addChild(mineScore);
        mine.addChild(mineRecommend);

        // Depends on raindropService having been resolved in init; this is the only place the tree
        // is handed over.
        raindropService.register(raindrops);
    }

    /**
     * Asks the security guard's simulator-detection component whether the device is an emulator.
     */
    public final boolean isSimulator2(Context context) {
        // 获取模拟器安防组件
        return SecurityGuardManager.getInstance(context).getSimulatorDetectComp().isSimulator();
    }

    /**
     * The negation of isSimulator2.
     */
    public final boolean isNotSimulator(Context context) {
        return !isSimulator2(context);
    }

    /**
     * The steps run in order: service lookup and early SDKs, executor swap, core modules, SDK
     * libraries, then the final notifications. Later steps rely on fields and state set by earlier
     * ones.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        // Casts the argument to Application outside any try, so a non-Application context makes
        // init throw before any service is looked up.
        appBaseModuleInit = AppBaseModuleInit.getInstance((Application) context);
        Logger.setLoggable(false);
        try {
            // Only this lookup is null-checked; the other services are stored as returned.
            appService = ARouter.getInstance().navigation(AppService.class);
            if (appService != null) {
                appKey = appService.getMtopAppKey();
            }
            raindropService = ARouter.getInstance().navigation(RaindropService.class);
            securityService = ARouter.getInstance().navigation(SecurityService.class);

            accountService = ARouter.getInstance().navigation(AccountService.class);
            // This and every step down to initNetworkDiagnosis share one try. If any of them
            // throws, including a call through an unresolved service, the rest of the block is
            // skipped and only a log line remains.
            appBaseModuleInit.initAccs(appService.getAccsEnv());
            appBaseModuleInit.initTlog(this.context);
			// Registers the data-source provider; UploadServiceImpl later reads the user id
			// through DataSourceLauncher.mProvider, so uploads need this step to have run.
			DataSourceLauncher.init(context, new DataSourceProvider(this.context));
            appBaseModuleInit.initMercury();
            appBaseModuleInit.bindAppAndUser(this.accountService, true);
            appBaseModuleInit.initHavanaSDK(appService);
            appBaseModuleInit.initOrange(appService);
            appBaseModuleInit.initThirdLogin();
            appBaseModuleInit.initAPICall();
            // The result is discarded. ARouter creates and initializes a provider on its first
            // lookup, so this call only brings ShareService up.
            ARouter.getInstance().navigation(ShareService.class);

            // Copies env_code from the CacheUtils preferences into SPUtils, and writes "0" when no
            // value is cached.
            SPUtils.putString("env_code", CacheUtils.app.getString("env_code", "0"));

            appBaseModuleInit.registerThirdPushChannel();

            appBaseModuleInit.initNetworkDiagnosis();
        } catch (Exception e) {
            // Every failure in the block above is logged under this one accs tag and message.
            Logger.error("accs_", "initAccs error");
        }

        // 用Galaxy线程池替换网络库的线程池
        try {
            // Replaces the library's private static worker executor with the shared Galaxy pool;
            // the field is static, so the target object is null.
            Field field1 = ThreadPoolExecutorFactory.class.getDeclaredField("workerThreadPoolExecutor");
            field1.setAccessible(true);
            field1.set(null, GalaxyPoolExecutor.getInstance());
            // getField finds only public fields. The replacement scheduled executor has one core
            // thread whose threads come from GalaxyThreadFactory.
            Field field = ThreadPoolExecutorFactory.class.getField("scheduleThreadPoolExecutor");
            field.setAccessible(true);
            field.set(null, new ScheduledThreadPoolExecutor(1, new GalaxyThreadFactory()));
        } catch (Exception e) {

        }

        // The core modules are started before the SDK libraries, and both come after the network
        // executors are replaced.
        initCoreModules();

        initSdkLibraries();

        // This call and everything below sit outside any try, so an exception here ends init
        // before the finish notifications are sent.
        appBaseModuleInit.initARUP_RPSDK();
        // 启动埋点
        TrackUtils.count("App", "AppStart", TrackUtils.Channal.AppMonitor);

        // 初始化完成
        if (appService != null) {
            // Tells AppService that startup is complete, but only when the lookup in init
            // succeeded.
            appService.appInit();
        }

        // The last step of init: bus listeners get "message_init_finished" only after every stage
        // above has run or failed and been logged.
        Bus.getInstance().send(this.context, new Message("message_init_finished", null));

    }
}
