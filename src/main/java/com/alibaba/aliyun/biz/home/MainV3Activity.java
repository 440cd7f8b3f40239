/*
 * Runs the app's main screen: a footer menu plus a content area in which each tab runs as a child
 * activity held by an ActivityGroupDelegate under the tab's enum name. onCreate registers bus
 * receivers, builds the container and footer, opens the first tab, then starts background work:
 * update check, config preloads, message, red-dot and dig fetches and the pop-up processor, ending
 * with appService.appReady(). switchTab resolves an ARouter route to a class, starts it in the
 * content area and syncs the footer. Returning to the foreground may show the welcome ad screen
 * again, and back presses go to the current tab before a press-twice-to-exit guard.
 */
package com.alibaba.aliyun.biz.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.ad.pop.AdPopProcesser;
import com.alibaba.aliyun.biz.giftOperating.GiftOperatingActivity;
import com.alibaba.aliyun.biz.home.yunqi.BackPressHandler;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.biz.lottery.DigBaoRequest;
import com.alibaba.aliyun.biz.raindrop.RedDotRequest;
import com.alibaba.aliyun.biz.raindrop.RedPoint;
import com.alibaba.aliyun.biz.raindrop.RedPointConfig;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.cardkit.model.CardInfo;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.cardkit.paramset.WelcomePageRequest;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.paramset.console.ListProductByDevice;
import com.alibaba.aliyun.component.datasource.paramset.message.MessageCenterListRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.textview.RemindView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.module.mine.utils.Helper;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.aliyun.widget.footer.FooterMenuClickListener;
import com.alibaba.aliyun.widget.footer.FooterMenuFragment;
import com.alibaba.aliyun.widget.tab.ActivityGroupDelegate;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.raindrop.bean.Raindrop;
import com.alibaba.android.raindrop.bean.RaindropPolicy;
import com.alibaba.android.raindrop.bean.RaindropStyle;
import com.alibaba.android.raindrop.bean.RaindropType;
import com.alibaba.android.raindrop.service.RaindropService;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.ACCSManager;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 主框架页
 *
 */
@Route(path = "/app/home")
public class MainV3Activity extends AliyunBaseCompatActivity {// 使用ActivityGroupDelegate

    /**
     * Log tag used when the cached welcome card JSON can't be parsed.
     */
    private static final String TAG = "MainV3Activity";

    /**
     * Injected by type through ARouter; onCreate uses it to log out when the free-login key is
     * cached.
     */
    @Autowired
    AccountService accountService;

    /**
     * Injected by type and may be null; checkSecurityRedDot then shows the reminder, and reopenAds
     * shows no ad.
     */
    @Autowired
    SecurityService securityService;

    /**
     * Required, so injection throws if no AppService is found; onCreate calls checkUpdate and
     * appReady on it without a null check.
     */
    @Autowired(required = true)
    AppService appService;

    /**
     * Holds the tabs' child activities keyed by FooterMenu name; switchTab starts them,
     * onNewIntent destroys them, and dispatchKeyEvent asks the current one about back presses.
     */
    private ActivityGroupDelegate agd;

    /**
     * The view into which the selected tab's child activity is started.
     */
    private LinearLayout content;

    private FragmentManager mFragmentManager;

    /**
     * Footer fragment from the layout; it also keeps the selected view and active menu that
     * syncFooterMenu swaps.
     */
    private FooterMenuFragment mFooterMenuFragment;

    //运营位卡片
    private CardInfo mWelcomeCard;

    //物料
    private MaterialInfo mWelcomeMaterial;

    /**
     * Receives the red-point set built in checkRedDotConfig, merged or replaced depending on the
     * version string.
     */
    @Autowired
    RaindropService raindropService;

    /**
     * Created and started at the end of onCreate with this activity and the pop_layout view.
     */
    AdPopProcesser popProcess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v3_layout);
        /** 清除掉免登缓存的key */
        String freeLogin = ACache.getInstance().get("hu4ifhueroaw", (String) null);
        // A non-empty value under this key forces a logout, and the key is then removed, so the
        // logout happens once per cached value.
        if (!TextUtils.isEmpty(freeLogin)) {
            accountService.logout();
            ACache.getInstance().remove("hu4ifhueroaw");
        }
        // Receivers are registered before any tab is opened.
        initBus();
        // The tracker call is wrapped so a failure there doesn't stop start-up.
        try {
             UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
        } catch (Exception ep) {

        }

        // Must run before switchTab, which needs agd, content and the footer fragment.
        initContainerAndFooter();
        // The "tab_" extra names a FooterMenu constant, ignoring case. An empty, missing or
        // unknown value opens ALIYUN.
        String whichTabToGo = getIntent().getStringExtra("tab_");
        FooterMenu firstTab = FooterMenu.ALIYUN;
        try {
            if (!TextUtils.isEmpty(whichTabToGo)) {
                firstTab = FooterMenu.valueOf(whichTabToGo.toUpperCase());
            }
        } catch (IllegalArgumentException ignore) {
            //不是合理的tab名称
        }
        // Opens the chosen tab and marks it selected in the footer.
        switchTab(firstTab);

        //检查更新
        appService.checkUpdate(true, null);

        // The installed-package check runs as a background task; any dialog it shows is posted
        // back to the UI thread.
        new MercuryTask(new Runnable() {
            @Override
            public void run() {
                checkOldApp();
            }
        }).submit();

        /** 预加载配置服务*/
        OrangeConfig.getInstance().getConfigs("app_code_map");
        // The return values are discarded; these calls are made only for their effect on the
        // config client.
        OrangeConfig.getInstance().getConfigs("cloud_monitor_codemap");
        OrangeConfig.getInstance().getConfigs("console_oss_codemap");
        OrangeConfig.getInstance().getConfigs("app_product_map");
        OrangeConfig.getInstance().getConfigs("biz_dtrade_config");

        /** 如果登录了，拉取消息*/
        if (isLogin()) {
            // Only when logged in: fetch messages, bind the push user and tag crash reports with
            // the account's aliyunId.
            getMessages();
            checkUserBind();
            AccountEntity accountEntity = Helper.getUserInfo();
            if (accountEntity != null && accountEntity.account != null) {
                MotuCrashReporter.getInstance().setUserNick(accountEntity.account.aliyunId);
            }
        }
        // Fills Consts.PRODUCTS from the cached product list.
        initData();

        checkSecurityRedDot();

        checkDigBaoActivity();

        checkRedDotConfig();

        // The pop-up processor gets this activity and the pop_layout view and is started at once.
        popProcess = new AdPopProcesser(this, findViewById(R.id.pop_layout));
        popProcess.startProcess();


        //App初始化完成
        appService.appReady();
    }

    /**
     * 预拉取产品列表
     */
    private void initData() {
        // The request, built from the device's utdid, is used here only for its id, the key passed
        // to fetchObject together with a List<ProductEntity> type.
        ListProductByDevice request = new ListProductByDevice(UTDevice.getUtdid(this));
        List<ProductEntity> list = (List<ProductEntity>) Mercury.getInstance().fetchObject(request.getId(),
                new TypeReference<List<ProductEntity>>() {
                }.getType());
        // A null or empty list leaves Consts.PRODUCTS untouched; otherwise each product is put
        // under Integer.valueOf of its pluginId.
        if (CollectionUtils.isNotEmpty(list)) {
            for (ProductEntity vo : list) {
                Consts.PRODUCTS.put(Integer.valueOf(vo.pluginId), vo);
            }
        }
    }

    /**
     * 初始化掘宝活动数据
     */
    private void checkDigBaoActivity() {
        // Called from onCreate and again on every return to the foreground; on success the
        // response is cast to a Map and its "result" value replaces Consts.digBaoMap as a whole.
        Mercury.getInstance().fetchData(new DigBaoRequest(), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Map result = (Map) o;
                result = (Map) result.get("result");
                Consts.digBaoMap = result;
            }
        });
    }

    /**
     * 通过接口拉取红点配置，并更新本地配置数据
     */
    private void checkRedDotConfig() {
        // The stored config version, "0" when none is stored, is sent with the request and
        // compared with the version in the reply.
        final String configCacheVersion = CacheUtils.user.getString("RED_POINT_CONFIG_VERSION", "0");
        Mercury.getInstance().fetchData(new RedDotRequest(configCacheVersion), new GenericsCallback<RedPointConfig>() {
            @Override
            public void onSuccess(RedPointConfig config) {
                // An equal version means nothing changed and the local red points are left alone.
                // Otherwise the new version is saved first, and each RedPoint becomes a Raindrop
                // keyed by its name, so a repeated name keeps the last entry.
                if (!configCacheVersion.equals(config.version)) {
                    CacheUtils.user.saveString("RED_POINT_CONFIG_VERSION", config.version);
                    List<RedPoint> redPoints = config.redPoints;
                    Map<String, Raindrop> raindrops = new HashMap<>();
                    for (RedPoint redPoint : redPoints) {
                        Raindrop raindrop = new Raindrop();
                        raindrop.setName(redPoint.name);
                        raindrop.setContent(redPoint.content);
                        raindrop.setEnable(redPoint.enable);
                        // style, type and policy are ordinals: a style of "1" picks
                        // RaindropStyle.values()[1], the second constant, so the server's numbers
                        // must follow each enum's order.
                        raindrop.setStyle(RaindropStyle.values()[Integer.valueOf(redPoint.style)]);
                        raindrop.setType(RaindropType.values()[Integer.valueOf(redPoint.type)]);
                        raindrop.setPolicy(RaindropPolicy.values()[Integer.valueOf(redPoint.policy)]);
                        raindrop.setExpireMillis(redPoint.expireMillis);
                        raindrop.setAppVersion(redPoint.appVersion);
                        raindrop.setImgUrl(redPoint.imgUrl);
                        raindrops.put(redPoint.name, raindrop);
                    }
                    //如果红点后台设置的配置版本包含.则为增量，否则全量.
                    if (config.version.contains(".")) {
                        // For example, version "12.1" merges through update, while "12" replaces
                        // the whole set through set.
                        raindropService.update(raindrops);
                    } else {
                        raindropService.set(raindrops);
                    }
                }
            }
        });
    }


    private void initContainerAndFooter() {
        agd = new ActivityGroupDelegate(this, null);
        content = (LinearLayout) findViewById(R.id.content);
        mFragmentManager = getSupportFragmentManager();
        // The footer is a fragment declared in the layout and found by id; each of its clicks is
        // routed to switchTab.
        mFooterMenuFragment = (FooterMenuFragment) mFragmentManager.findFragmentById(R.id.fragment_footer_menu);
        mFooterMenuFragment.setFooterMenuClickListener(new FooterMenuClickListener() {
            @Override
            public void onClick(FooterMenu category) {
                switchTab(category);
            }
        });
    }

    /**
     * Each case logs a tab count and picks an ARouter route; LogisticsCenter.completion fills in
     * the postcard's destination class so it can be started as a plain Intent in content, keyed by
     * category.name(), the same key onNewIntent uses to destroy it.
     */
    private void switchTab(final FooterMenu category) {
        Postcard postCard = null;
        switch (category) {
            case ALIYUN: {
                TrackUtils.count("App", "HomeTab");
                /**首页降级逻辑*/
                String aliyunVersion = CacheUtils.app.getString("degradeAliyunV4", "false");
                if ("true".equalsIgnoreCase(aliyunVersion)) {
                    postCard = ARouter.getInstance().build("/aliyun/main");
                } else {
                    postCard = ARouter.getInstance().build("/aliyunv4/main");
                }
                /**首页降级逻辑结束*/
                break;
            }
            case CONSOLE: {
                TrackUtils.count("App", "ConsoleTab");
                TrackUtils.count("App", "Console_Mine");
                postCard = ARouter.getInstance().build("/console/main");
                break;
            }
            case YUNQI: {
                TrackUtils.count("App", "YunqiTab");
                /**子tab跳转，默认为yqRecommends*/
                String childTab = getIntent().getStringExtra("childTab_");
                postCard = ARouter.getInstance().build("/yunqi/main").withString("childTab_", TextUtils.isEmpty(childTab) ? "yqRecommends" : childTab);
                break;
            }
            case MINE: {
                TrackUtils.count("App", "MineTab");
                TrackUtils.count("App", "Console_Mine");
                postCard = ARouter.getInstance().build("/mine/main");
                break;
            }
            default:
                break;
        }
        LogisticsCenter.completion(postCard);
        agd.startChildActivity(content, category.name(), new Intent(this, postCard.getDestination()));
        //同步FooterView切换显示效果
        syncFooterMenu(category);
    }

    /**
     * 更新footer视图为选中状态
     */
    private void syncFooterMenu(FooterMenu category) {
        // Nothing changes when the tab is already the active one; any exception while swapping the
        // selection, such as a missing view, is only logged.
        if (category != mFooterMenuFragment.getCurrentActivitedMenu()) {
            try {
                mFooterMenuFragment.getCurrentSelectedView().setSelected(false);
                // Each FooterMenu constant carries the view id of its footer item.
                View view = mFooterMenuFragment.getView().findViewById(category.id);
                mFooterMenuFragment.setCurrentSelectedView(view);
                view.setSelected(true);
                mFooterMenuFragment.setCurrentActivitedMenu(category);
            } catch (Exception ignore) {//保护
                Logger.error("actions_", "同步Footer失败，" + ignore.getMessage());
            }
        }
    }

    /**
     * 未设置手势密码时显示红点
     */
    private void checkSecurityRedDot() {
        // The reminder goes on the MINE footer item when no security service was injected or no
        // pattern is set for the current uid.
        if (securityService == null || !securityService.isPatternSet(AppContext.getCurrentUid())) {
            RemindView uapFooter = (RemindView) findViewById(FooterMenu.MINE.id).findViewById(R.id.remind);
            uapFooter.setRemindId("KEY_OF_USER_OPEN_SECURITY_SETTINGS");
            uapFooter.setRemindEnable(true);
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing instance of this screen in the task when it
     * is launched again.
     */
    public static void launch(Context c) {
        Intent intent = new Intent(c, MainV3Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(intent);
        Logger.info("activity_", "用户进入首页");
    }

    /**
     * 绑定当前登录用户
     */
    private void checkUserBind() {
        // Looks the service up again instead of using the injected field, and binds the push
        // channel to the current uid only when logged in.
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (accountService != null && accountService.isLogin()) {
            ACCSManager.bindUser(this, accountService.getCurrentUid());
        }
    }

    /**
     * 检测旧版本安装程序，提示卸载
     */
    private void checkOldApp() {
        try {
            // Only when the given package is installed is the uninstall dialog posted to the UI
            // thread; any exception from the check is dropped.
            if (AppTools.isAppExist(this, "com.alibaba.cconsole")) {//检测成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackUtils.count("Uninstall", "check");
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainV3Activity.this);
                            builder.setMessage("\u3000\u4eb2\uff0c\u606d\u559c\u60a8\u5df2\u7ecf\u5347\u7ea7\u5230\u6700\u65b0\u7248\uff0c\u68c0\u6d4b\u5230\u60a8\u7684\u624b\u673a\u4e2d\u8fd8\u4fdd\u7559\u7740\u65e7\u7248\u672c\uff0c\u5efa\u8bae\u6e05\u9664\u54e6~");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("一键卸载!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TrackUtils.count("Uninstall", "done");
                                    dialog.dismiss();
                                    // ACTION_DELETE with a package: URI opens the system uninstall
                                    // screen for that package.
                                    Intent it = new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.alibaba.cconsole"));
                                    startActivity(it);
                                }
                            });
                            // Errors while building or showing the dialog are dropped.
                            builder.create().show();
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 事件总线初始化
     */
    private void initBus() {
        // Each "new_message" event refetches messages, but only while logged in; the receiver is
        // tagged with this class's name, which onDestroy uses to unregister.
        Bus.getInstance().regist(this, "new_message", new Receiver(MainV3Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                if (isLogin()) {
                    getMessages();
                }
            }
        });
        initNewUserActivitiesBus();
    }

    private void initNewUserActivitiesBus() {


        // This receiver is tagged with AppContext's class name. After a login event, if the
        // account service reports a login, it waits 3000 ms on a Handler and then lets
        // GiftOperatingActivity decide whether to launch, using the application context.
        Bus.getInstance().regist(this, "login_success_finish", new Receiver(AppContext.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventData, Bundle bundle) {
                //判断登录状态
                if (ARouter.getInstance().navigation(AccountService.class).
                        isLogin()) {
                    //延迟弹出框
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GiftOperatingActivity.launchOrNot(
                                    getApplicationContext());
                        }
                    }, 3000);
                }
            }
        });

    }

    /**
     * 重新回到前台显示广告页的规则控制
     */
    @Override
    public void onBackToFront() {
        // On return to the foreground: maybe reopen the welcome ad, refresh the dig data, then
        // tell the config client.
        super.onBackToFront();
        reopenAds();
        //更新掘宝活动数据
        checkDigBaoActivity();
        OrangeConfig.getInstance().enterForeground();
    }


    @Override
    public void onFrontToBack() {
        super.onFrontToBack();
        OrangeConfig.getInstance().enterBackground();
    }

    /**
     * Reads the cached welcome page JSON, parses it into mWelcomeCard, then picks the first
     * material of the first location that is running now and has an image URL. mWelcomeMaterial is
     * reset first, so it stays null when nothing matches; materials missing a start or end time
     * are skipped.
     */
    private void loadWelcomeCard() {
        mWelcomeMaterial = null;
        String result = (String) Mercury.getInstance().fetchObject(new WelcomePageRequest().getId(), String.class);
        parseResult(result);
        if (mWelcomeCard == null || !CollectionUtils.isNotEmpty(mWelcomeCard.locations)
                || !CollectionUtils.isNotEmpty(mWelcomeCard.locations.get(0).materials)) {
            return;
        }
        List<MaterialInfo> materialInfos = mWelcomeCard.locations.get(0).materials;
        long now = System.currentTimeMillis();
        for (MaterialInfo materialInfo : materialInfos) {
            if (materialInfo.startTime == null | materialInfo.endTime == null) {
                continue;
            }
            // Times are strings parsed as longs and compared with System.currentTimeMillis(), both
            // bounds exclusive: with start 1000 and end 2000, now 1500 qualifies and now 2000 does
            // not.
            if (Long.valueOf(materialInfo.startTime) < now & Long.valueOf(materialInfo.endTime) > now) {
                if (TextUtils.isEmpty(materialInfo.imgURL)) {//如果物料的图片为空
                    continue;
                }
                mWelcomeMaterial = materialInfo;
                break;
            }
        }
    }

    /**
     * The ad screen returns only when a material was found, its period is set, and more seconds
     * than that period have passed since the last show time stored in the app cache.
     */
    private void reopenAds() {
        try {
            loadWelcomeCard();
            if (mWelcomeMaterial != null) {
                String time_of_last_show_ads_str = CacheUtils.app.getString("time_of_last_show_ads", "666");
                // For example, a stored time of 1000000 ms and now 1400000 ms give 400 s: a period
                // of "300" qualifies and "600" does not.
                if (mWelcomeMaterial.period != null &&
                        (System.currentTimeMillis() - Long.valueOf(time_of_last_show_ads_str)) / 1000 > Long.valueOf(mWelcomeMaterial.period)) {
                    // The ad screen isn't started directly: a listener is added to the security
                    // service, and KWelcomeActivity opens only on its success, with no redirect,
                    // no new ad request and no transition animation.
                    if (securityService != null) {

                        //恢复手机手势验证
                        securityService.addSecurityResultListener(new SecurityCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Intent intent = new Intent(MainV3Activity.this, KWelcomeActivity.class);
                                intent.putExtra("key_of_if_redirect", false);
                                intent.putExtra("need_ad_request", false);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }

                            @Override
                            public void onFail(Object o) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric time or period, is logged here and no ad screen
            // is opened.
            Logger.error("actions_", "App重新回到前台之后唤起广告页失败");
        }
    }

    /**
     * Expects a JSON object whose "content" key holds a list of cards and takes the first card;
     * empty input, a missing key, an empty list or a parse error leave mWelcomeCard unchanged,
     * with parse errors logged.
     */
    private void parseResult(String result) {
        List<CardInfo> mCardList;
        if (!com.alibaba.android.arouter.utils.TextUtils.isEmpty(result)) {
            try {
                HashMap<String, List<CardInfo>> map = JSON.parseObject(result, new TypeReference<HashMap<String, List<CardInfo>>>() {
                });
                if (map != null && map.containsKey("content")) {
                    mCardList = map.get("content");
                } else {
                    return;
                }
                if (CollectionUtils.isNotEmpty(mCardList)) {
                    mWelcomeCard = mCardList.get(0);
                }
            } catch (Exception e) {
                Logger.error(TAG, "parse raw result error!");
            }
        }
    }


    /**
     * 拉取消息列表
     */
    private void getMessages() {
        Mercury.getInstance().fetchData(new MessageCenterListRequest()
                , Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<MessageIndexResult>() {
                    @Override
                    public void onSuccess(final MessageIndexResult entity) {
                        // Both latest push times are saved as strings on every successful reply,
                        // even when the message list is empty.
                        CacheUtils.user.saveString("lastest_non_p0_message_exist_time",
                                "" + entity.lastestNonP0MessagePushtime);
                        CacheUtils.user.saveString("lastest_p1_message_exist_time",
                                "" + entity.lastestP1MessagePushtime);

                        if (entity.messageCenterLists != null && entity.messageCenterLists.size() > 0) {
                            // Merging the list into MessageCenterDao runs as a separate background
                            // task, not in the callback itself.
                            new MercuryTask(new Runnable() {
                                @Override
                                public void run() {
                                    MessageCenterDao.mergeAll(entity.messageCenterLists, true);
                                }
                            }).submit();
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without extras are ignored.
        if (intent != null && intent.getExtras() != null) {
            /**如果需要清缓存*/
            if (intent.getBooleanExtra("NEED_REFRESH", false)) {
                // With NEED_REFRESH, the ALIYUN child is destroyed and started again through
                // switchTab, and the other three tab activities are destroyed after it.
                agd.getLocalActivityManager().destroyActivity(
                        FooterMenu.ALIYUN.name(), true);
                switchTab(FooterMenu.ALIYUN);
                agd.getLocalActivityManager().destroyActivity(
                        FooterMenu.CONSOLE.name(), true);
                agd.getLocalActivityManager().destroyActivity(
                        FooterMenu.YUNQI.name(), true);
                agd.getLocalActivityManager().destroyActivity(
                        FooterMenu.MINE.name(), true);
                return;
            }
            Logger.debug("actions_", "Main页面重入");
            String whichTabToGo = intent.getStringExtra("tab_");
            if (!TextUtils.isEmpty(whichTabToGo)) {
                // MEETING, in any case, is not a tab: it navigates to /yunqi/meeting. Other names
                // go through valueOf after upper-casing, and an unknown name is ignored, leaving
                // the current tab.
                if ("MEETING".equalsIgnoreCase(whichTabToGo)) {
                    ARouter.getInstance().build("/yunqi/meeting").navigation();
                } else {
                    try {
                        switchTab(FooterMenu.valueOf(whichTabToGo.toUpperCase()));
                    } catch (Exception ignore) {
                        //不是合理的推送tab名称
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receivers registered under this class's name.
        Bus.getInstance().unregist(this, MainV3Activity.class.getName());
    }


    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private long doubleClickTimer = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back goes first to the current tab if it is a BackPressHandler that can go
                    // back; only otherwise does the exit guard run, and the ACTION_DOWN is
                    // consumed in both cases.
                    if (agd.getLocalActivityManager().getCurrentActivity()
                            instanceof BackPressHandler) {
                        BackPressHandler bph = (BackPressHandler) agd.getLocalActivityManager().getCurrentActivity();
                        if (bph.canGoBack()) {
                            bph.doGoBack();
                            consumed = true;
                            break;
                        }
                    }
                    consumed = antiInadvertently();
                    break;
                default:
                    consumed = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    /**
     * 【防止误操作】
     */
    private boolean antiInadvertently() {
        // A second press within 1500 ms moves the app to the back instead of finishing it. For
        // example, presses at 10000 and 11000 ms exit, while presses at 10000 and 12000 ms just
        // show the toast again and restart the window.
        if (System.currentTimeMillis() - doubleClickTimer > 1500) {
            AliyunUI.showToast("再按一次退出应用");
            doubleClickTimer = System.currentTimeMillis();
        } else {
            AliyunUI.cancelToast();
            AppTools.onMoveToBack(this);
        }
        return true;
    }


}
