/*
 * Hosts the app's main screen: a header with search, scan, message badge and more-menu, a
 * four-page ViewPager2, and a footer menu that drives switchTab. prepareDynamicData runs before
 * the layout and attaches remote tab config to the FooterMenu constants. initFragment and
 * switchTab later read that config to pick pages, titles and tracking names. Page setup is
 * deferred: initGlobalBus starts doDelayTask once the app service reports init, and only then do
 * fragmentAdapter and the hot keys exist. A pure-mode flag in CacheStore removes the first and
 * third pages, and bus events refresh the badge, tracking globals and pages.
 */
package com.alibaba.aliyun.biz.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.home.aliyun.HomeFragment;
import com.alibaba.aliyun.biz.home.community.KCommunityFragment;
import com.alibaba.aliyun.biz.home.console.ConsoleHomeFragmentNew;
import com.alibaba.aliyun.biz.home.console.CommonConsoleRequest;
import com.alibaba.aliyun.biz.home.console.CustomHomeActivity;
import com.alibaba.aliyun.biz.home.guide.GuideViewManager;
import com.alibaba.aliyun.biz.home.mine.activity.MineFragment;
import com.alibaba.aliyun.biz.search.AllSearchHotKey;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.component.ChannelCookieUtils;
import com.alibaba.aliyun.component.InitService;
import com.alibaba.aliyun.component.datasource.entity.message.NotifyOverviewInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchHotKeyOccAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetUnreadCount;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.NotifyMessageRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetMessageNotifiedRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.launcher.AppServiceImpl;
import com.alibaba.aliyun.measure.UXLogger;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.uikit.actionbar.ActionItem;
import com.alibaba.aliyun.uikit.actionbar.ActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.aliyun.utils.NotificationsUtils;
import com.alibaba.aliyun.utils.viper.ViperConfigUtils;
import com.alibaba.aliyun.weex.activity.WXNewPageFragment;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.aliyun.widget.footer.FooterMenuClickListener;
import com.alibaba.aliyun.widget.footer.FooterMenuFragment;
import com.alibaba.aliyun.windvane.uc.WindvaneUCFragment;
import com.alibaba.android.acache.store.CacheStore;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.mercury.task.AsyncRunner;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.OpenerDetector;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.ScreenUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTTeamWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomUtils;

/**
 * Main
 */
@SPM("a2c3c.Main.0.0")
@Route(path = "/app/home")
public class MainV4Activity extends AliyunBaseActivity {
    /**
     * Set true in onStart and false in onDestroy, so it stays true while the activity is stopped
     * in the background.
     */
    public static boolean isMainV4ActivityStarted;
    /**
     * Bus message sent on every onStart, with no payload.
     */
    public static final String MSG_MAINACTIVITY_STARTED = "msg_mainactivity_started";
    private static final String TAG = "MainV4Activity";
    private View header;
    private TextView headerTitle;
    private View searchArea;
    private TextView search;
    private View scan;
    private ViewPager2 viewPager;
    private TextView messageCount;
    /**
     * Banner for the latest unread notification; showNotifyView fills it and animator slides it.
     */
    ViewGroup notifyView;
    private ImageView notifyIcon;
    private TextView notifyTitle;
    private TextView notifyMessage;
    private AliyunImageView signIn;
    /**
     * Value of home_tab_main_config, read in prepareDynamicData; null makes signInShow hide the
     * sign-in entry.
     */
    private JSONObject jsonSignIn;
    /**
     * Holds whether config enables the sign-in entry. signInShow sets it, and switchTab reuses it
     * so the entry shows only on the first tab.
     */
    private boolean isShow = false;
    /**
     * Tab last applied by switchTab. Its id selects the tracking names in the click handlers, is
     * saved as current_tab_index, and is passed to pages as tab_current_.
     */
    private HomeTab.TAB currentTAB = HomeTab.TAB.T_MAIN;
    /**
     * Time of the back press that last showed the exit hint; see antiInadvertently.
     */
    private long doubleClickTimer = 0;
    private View content;
    private HomeFragmentPageAdapter fragmentAdapter;
    private FooterMenuFragment footerMenuFragment;
    private FragmentManager fragmentManager;
    /**
     * Time of the last foreground refresh; onBackToFront skips refreshing within 10 seconds of it.
     */
    private long back2FrontTimer = 0;
    /**
     * Filled by loadHotKey. An empty currentHotKey makes a tap on the search area only record
     * tracking.
     */
    private ArrayList<AllSearchHotKey> hotKeyList = new ArrayList<>();
    private String currentHotKey = "";
    private BroadcastReceiver messageUpdater;
    private BroadcastReceiver subuserTipReceiver;
    /**
     * With required = true, ARouter injection throws if no provider is registered, so both fields
     * are non-null after injection.
     */
    @Autowired(required = true)
    InitService initService;
    @Autowired(required = true)
    AppService appService;
    @Autowired
    AccountService accountService;
    private ImageView mfa;

    /**
     * Created once the banner is laid out. It runs translationY from 0 to the banner's measured
     * height, and reverse() plays it back.
     */
    private ValueAnimator animator;
    /**
     * Flips to true when the slide-in ends, so the next animation end (from reverse) hides the
     * banner.
     */
    boolean animBack = false;
    Handler animHandler = new Handler(Looper.getMainLooper());
    // 通知弹层自动收起
    Runnable animBackRunnable = () -> {
        if (animator != null) {
            // Counts an auto-close, then plays the slide backwards; onAnimationEnd then sees
            // animBack true and hides the view.
            TrackUtils.count("GlobalPop", "Close");
            animator.reverse();
        }
    };
    private RelativeLayout customArea;
    private TextView customNotify;
    private View message;
    /**
     * Null until initMoreMenu runs from a config callback; the mfa button does nothing before
     * that.
     */
    private ActionViewImpl actionMoreMenu;
    /**
     * Scratch slot shared by the Phenix success listener and the initMoreMenu loop.
     */
    private Drawable drawable;
    /**
     * Gate for the unread badge: showOrHideRemind hides it while false. Logout sets it false,
     * login events set it true, and login_change_user takes it from its isSubuser extra.
     */
    private Boolean isSubuser = true;
    /**
     * Menu entries from remote config or the asset file. A list index doubles as the ActionItem
     * id, and configList.size() is the id of the trailing SSH entry.
     */
    private List<MoreMenuItem> configList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are requested with a null listener before prepareDynamicData reads the same
        // keys through ViperUtils.
        ViperConfigUtils.getViperConfigItem("home_v4", null);
        ViperConfigUtils.getViperConfigItem("home_tab_main_config", null);
        // Runs before setContentView, so the FooterMenu constants already carry remote tab config
        // when initFragment and switchTab read them. It also loads jsonSignIn for signInShow.
        prepareDynamicData();
        setContentView(R.layout.activity_main_v4_layout);
        if (!AppServiceImpl.hasLaunch) {
            AppServiceImpl.hasLaunch = true;
        }
        // Automatic page tracking is turned off and this page is skipped, while exposure tracking
        // is started for the activity.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
        UTTeamWork.getInstance().startExpoTrack(this);
        content = findViewById(R.id.content);
        // Needs content found first, because setStatusBar pads that view.
        setStatusBar(true);
        header = findViewById(R.id.header);
        headerTitle = findViewById(R.id.header_title);
        searchArea = findViewById(R.id.search_area);
        search = findViewById(R.id.search);
        scan = findViewById(R.id.scan);
        viewPager = findViewById(R.id.view_pager);
        messageCount = findViewById(R.id.message_count);
        message = findViewById(R.id.message);
        notifyView = findViewById(R.id.notifyView);
        notifyIcon = findViewById(R.id.notifyIcon);
        signIn = findViewById(R.id.sign_in);
        notifyTitle = findViewById(R.id.notifyTitle);
        notifyMessage = findViewById(R.id.msg);
        customArea = findViewById(R.id.rl_custom);
        customNotify = findViewById(R.id.custom_notify);
        mfa = findViewById(R.id.mfa);
        // Cleared before getViperConfigUtils appends, because the remote success path adds items
        // without clearing.
        configList.clear();
        getViperConfigUtils();
        // The item click listener is set again on every tap, using the configList in effect at
        // that moment.
        mfa.setOnClickListener(v -> {
            if (actionMoreMenu != null) {
                actionMoreMenu.setOnActionItemClickListener((source, position, actionId) -> {
                    //配置的菜单项在前，最后一项为SSH工具
                    if (actionId >= 0 && actionId < configList.size()) {
                        RouterHelper.commonNavigator(MainV4Activity.this, configList.get(actionId).url, null);
                        TrackUtils.count("APP_" + HomeTab.getLogName(currentTAB), configList.get(actionId).id);
                    } else if (actionId == configList.size()) {
                        TrackUtils.count("App", "MainTab_MFA");
                        ARouter.getInstance().build("/ssh/home").navigation(this);
                    }
                });
                actionMoreMenu.show(mfa);
            }
        });
        // Once the custom area has been pressed, the hint stays hidden across launches; the flag
        // is stored as the string true.
        if (CacheStore.getInstance().get("isCustomNotifyPressed", "false").equals("true")) {
            customNotify.setVisibility(View.GONE);
        }

        fragmentManager = getSupportFragmentManager();
        // Footer fragment declared in the layout; initView and changeFooterMenu rely on it being
        // present.
        footerMenuFragment = (FooterMenuFragment) fragmentManager.findFragmentById(R.id.fragment_footer_menu);
        customArea.setOnClickListener(v -> {
            // Only tab id 1 records a tracking count for this tap.
            switch (currentTAB.getId()) {
                case 1:
                    TrackUtils.count("App", "Console_Custom");
                    break;
                default:
                    break;
            }
            customNotify.setVisibility(View.GONE);
            CacheStore.getInstance().set("isCustomNotifyPressed", "true");
            // Login is required before the custom home screen opens. The hint is hidden and
            // flagged even when the user is sent to log in instead.
            if (!accountService.isLogin()) {
                accountService.login();
                return;
            }
            CustomHomeActivity.launch(MainV4Activity.this);
        });
        AppUtils.INSTANCE.checkOsVersion(this);
        // Registers bus receivers and schedules doDelayTask once the app service reports init.
        // appService is called right after this.
        initGlobalBus();
        appService.appReady();
        //应用启动后更新ttid
        ChannelCookieUtils.updateAppTtidCookie();

        AppUtils.jumpToChannelIDBiz(this, "10008134", "/domain/home", true);

        //检测通知推送状态
        notificationTrack();

        //检测强制退出标记
        if (!TextUtils.isEmpty(CacheStore.getInstance().get("hu4ifhueroaw", (String) null))) {
            // A non-empty value under this key logs the user out, and removing the key makes it
            // take effect only once.
            accountService.logout();
            CacheStore.getInstance().remove("hu4ifhueroaw");
        }

        //签到入口
        signInShow();
        // Fetches the grayscale config asynchronously; when active, it desaturates the whole
        // window.
        loadViperMode();
        //更新隐私政策
        com.alibaba.aliyun.biz.login.PrivatePolicyManager.INSTANCE.updatePrivatePolicy(this);
    }

    /**
     * Loads more-menu entries from the remote namespace and falls back to the bundled asset file
     * on failure. Both paths parse an array of objects with id, icon, title and url, then call
     * initMoreMenu, which builds the popup only once.
     */
    private void getViperConfigUtils() {
        ViperConfigUtils.getViperV2ItemByNamespace("app_main_more_menu_config", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onSuccess(String namespace, String config) {
                JSONArray jsonArray;
                Log.e(TAG, "key=====" + namespace);
                Log.e(TAG, "value====" + config);
                try {
                    jsonArray = JSONArray.parseArray(config);
                    // A null array returns early, skipping both initMoreMenu and initAssets.
                    if (jsonArray == null) {
                        return;
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MoreMenuItem moreMenuItem = new MoreMenuItem();
                        moreMenuItem.id = jsonObject.getString("id");
                        moreMenuItem.icon = jsonObject.getString("icon");
                        moreMenuItem.title = jsonObject.getString("title");
                        moreMenuItem.url = jsonObject.getString("url");
                        configList.add(moreMenuItem);
                    }
                    initMoreMenu();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The raw remote text is handed on so initAssets can store it in the app cache.
                if (config != null) {
                    initAssets(namespace, config);
                }
            }

            @Override
            public void onFail(String namespace) {
                // The fallback reads the bundled copy and, unlike the success path, clears the
                // list before refilling it.
                String config = FileUtil.readAssetsFile(MainV4Activity.this, "app_main_more_menu_config.json");
                JSONArray jsonArray;
                try {
                    jsonArray = JSONArray.parseArray(config);
                    configList.clear();
                    if (jsonArray == null) {
                        return;
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MoreMenuItem moreMenuItem = new MoreMenuItem();
                        moreMenuItem.id = jsonObject.getString("id");
                        moreMenuItem.icon = jsonObject.getString("icon");
                        moreMenuItem.title = jsonObject.getString("title");
                        moreMenuItem.url = jsonObject.getString("url");
                        configList.add(moreMenuItem);
                    }
                    initMoreMenu();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the popup once; later calls return at once. Each icon is fetched with Phenix, whose
     * success listener writes the shared drawable field. An item uses that drawable only if the
     * field is set when fetch() returns. Otherwise positions 0 to 2 get bundled icons and later
     * positions get no item. The SSH entry, with id configList.size(), is always appended last so
     * the click handler in onCreate can tell it apart.
     */
    private void initMoreMenu() {
        if (actionMoreMenu != null) {
            return;
        }
        actionMoreMenu = new ActionViewImpl(this,
                false, 2, -ScreenUtils.dp2px(this, 2.0F), -ScreenUtils.dp2px(this, 6.0F), 2, 0);
        if (configList != null) {
            for (int i = 0; i < configList.size(); i++) {
                MoreMenuItem moreMenuItem = configList.get(i);
                PhenixCreator phenixCreator = Phenix.instance().load(moreMenuItem.icon)
                        .notSharedDrawable(true)
                        .addLoaderExtra("bundle_biz_code", "70")
                        .addLoaderExtra("needCookies", "true");
                phenixCreator.succListener(new IPhenixListener() {

                    @Override
                    public boolean onHappen(PhenixEvent event) {
                        return setLoadedDrawable((SuccPhenixEvent) event);
                    }

                    public boolean setLoadedDrawable(final SuccPhenixEvent event) {
                        drawable = event.getDrawable();
                        return false;
                    }
                });
                // Reset before each fetch so the previous item's drawable is not reused.
                drawable = null;
                phenixCreator.fetch();
                // Non-null only if a success callback has written the field since the reset above.
                if (drawable != null) {
                    ActionItem action = new ActionItem(i, moreMenuItem.title, drawable);
                    actionMoreMenu.addActionItem(action, true);
                } else {
                    switch (i) {
                        case 0:
                            ActionItem action = new ActionItem(i, moreMenuItem.title, ResourcesCompat.getDrawable(getResources(), R.drawable.home_mfa, null));
                            actionMoreMenu.addActionItem(action, true);
                            break;
                        case 1:
                            ActionItem action1 = new ActionItem(i, moreMenuItem.title, ResourcesCompat.getDrawable(getResources(), R.drawable.network_detection_line, null));
                            actionMoreMenu.addActionItem(action1, true);
                            break;
                        case 2:
                            ActionItem action2 = new ActionItem(i, moreMenuItem.title, ResourcesCompat.getDrawable(getResources(), R.drawable.network_call_test_line, null));
                            actionMoreMenu.addActionItem(action2, true);
                            break;
                        default:
                    }

                }
            }

        }
        ActionItem action2 = new ActionItem(configList.size(), "SSH工具", ResourcesCompat.getDrawable(getResources(), R.drawable.ssh_tool_line, null));
        actionMoreMenu.addActionItem(action2, false);
        actionMoreMenu.setRootViewBackground(getResources().getDrawable(R.drawable.action_item_pop_more));

    }

    /**
     * Saves the remote config in the app cache under the asset file's name when it parses to a
     * JSON object; a null parse result saves nothing.
     */
    private void initAssets(String namespace, String config) {
        JSONObject assetCache = (JSONObject) CacheUtils.app.getObject("app_main_more_menu_config.json", JSONObject.class);
        String configJson = FileUtil.readAssetsFile(this, "app_main_more_menu_config.json");
        JSONObject assetConfiguration = JSONObject.parseObject(config);
        if (assetConfiguration != null) {
            CacheUtils.app.saveObject("app_main_more_menu_config.json", assetConfiguration, false);
        }
    }

    /**
     * 动静黑白化
     */
    private void loadViperMode() {
        // Failures and null values are ignored; only a present config reaches parseMode.
        ViperConfigUtils.getViperV2ItemByNamespace("app_grayscale_mode_cfg", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onSuccess(String namespace, String config) {
                if (namespace == null || config == null) {
                    return;
                }
                parseMode(config);
            }

            @Override
            public void onFail(String namespace) {

            }
        });

    }

    /**
     * Turns on grayscale only when status is on (any letter case) and the current
     * epoch-millisecond time lies strictly between startTime and endTime. For example, start 1000
     * and end 2000 with now 1500 switches it on, while now 2000 does not. A missing startTime or
     * endTime, or any parse error, is swallowed and leaves colours unchanged.
     */
    private void parseMode(String config) {

        try {
            JSONObject blackModel = JSONObject.parseObject(config);
            if (blackModel == null) {
                return;
            }
            String status = blackModel.getString("status");
            if (TextUtils.isEmpty(status)) {
                return;
            }
            if (!"on".equalsIgnoreCase(status)) {
                return;
            }
            long startTime = blackModel.getLong("startTime");
            long endTime = blackModel.getLong("endTime");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis > startTime && currentTimeMillis < endTime) {
                setBlackWhiteMode();
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * 黑白色模式
     */
    private void setBlackWhiteMode() {
        // A saturation-0 colour matrix on the hardware layer paint desaturates everything the
        // decor view draws, so every view in the window renders in gray.
        View dView = getWindow().getDecorView();
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        dView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

    }

    private void routerTab() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String tab_ = intent.getStringExtra("tab_");
        if (TextUtils.isEmpty(tab_)) {
            return;
        }
        switch (tab_) {
            default:
                break;
        }
    }

    /**
     * Shows the image from jsonSignIn.operation_entry when its isShow is true, and hides the entry
     * if any part is missing. A tap opens targetUrl through the web-container route. isShow is
     * kept for switchTab.
     */
    private void signInShow() {
        if (jsonSignIn == null) {
            signIn.setVisibility(View.GONE);
        } else {
            JSONObject configData = jsonSignIn.getJSONObject("operation_entry");
            if (configData == null) {
                signIn.setVisibility(View.GONE);
                return;
            }
            isShow = configData.getBooleanValue("isShow");
            String targetUrl = configData.getString("targetUrl");
            String picUrl = configData.getString("picUrl");
            if (isShow) {
                signIn.setVisibility(View.VISIBLE);
                signIn.setImageUrl(picUrl);
                // The listener captures this call's targetUrl; onNewIntent calls signInShow again,
                // which replaces it.
                signIn.setOnClickListener(view -> {
                    TrackUtils.count("App", "MainTab_OPER");
                    ARouter.getInstance().
                            build("/h5/windvane")
                            .withString("url_", targetUrl)
                            .navigation(MainV4Activity.this);
                });

            } else {
                signIn.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads the tab_index array from home_v4, treats each entry as a further config key, and
     * parses each object found into a TabConfig, in order. Keys with no object are skipped, so
     * later tabs move up: with [a, b, c] and nothing for b, a and c fill the first two slots. An
     * exception stops collecting but keeps what was gathered, and setMenuList then attaches the
     * list to FooterMenu.
     */
    private void prepareDynamicData() {
        jsonSignIn = ViperUtils.getValueJSONObject("home_tab_main_config");
        JSONObject tabConfig = ViperUtils.getValueJSONObject("home_v4");
        List<String> paths = new ArrayList<>();
        dynamicTabConfigBean = new TabConfigBean();
        try {
            if (tabConfig != null) {
                JSONArray tabIndex = tabConfig.getJSONArray("tab_index");
                if (tabIndex != null && tabIndex.size() > 0) {
                    for (int i = 0; i < tabIndex.size(); i++) {
                        paths.add(tabIndex.getString(i));
                    }
                }
            }
            if (paths.size() > 0) {
                for (String tabItem : paths) {
                    JSONObject configItemJsonObject = ViperUtils.getValueJSONObject(tabItem);
                    if (configItemJsonObject == null) {
                        continue;
                    }
                    TabConfig tabItemConfig = getDynamicConfig(configItemJsonObject);
                    if (tabItemConfig != null) {
                        dynamicTabConfigBean.tabbar.add(tabItemConfig);
                    }
                }
            }

        } catch (Exception ignored) {

        }
        setMenuList();
    }

    /**
     * Reports on each create whether system notifications are enabled for the app.
     */
    private void notificationTrack() {
        TrackUtils.count("MessagePush", NotificationsUtils.isNotificationEnabled(this) ? "Opened" : "Closed");
    }


    /**
     * Refreshes the unread badge on every resume while logged in. When isFirstIn() holds, it also
     * reports activation, fetches the widget refresh interval and counts dark mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (accountService != null && accountService.isLogin()) {
            getMessages();
        }

        if (isFirstIn()) {
            OperationsWork.reportChannelData(this, "activate");
            OperationsWork.getWidgetRefreshInterval();
            if (DarkModeUtil.isAppDarkMode(this)) {
                TrackUtils.count("UIStyle", "DarkMode");
            }
        }
    }

    @Override
    protected void onDestroy() {
        isMainV4ActivityStarted = false;
        super.onDestroy();
        // Undoes the receivers and bus registrations made in initGlobalBus. subuserTipReceiver is
        // null-checked because it is assigned only when registration is reached.
        MessageCenterDao.unregisterContentOberver(this, messageUpdater);
        if (subuserTipReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(subuserTipReceiver);
        }
        // Every bus receiver was created with this class name as its tag, which this call passes.
        EventBus.getInstance().unregist(this, MainV4Activity.class.getName());
    }

    /**
     * Handles re-entry that carries extras: it reloads remote tab config and the sign-in entry,
     * then either refreshes all pages (NEED_REFRESH) or switches to the tab named in tab_. An
     * intent without extras is ignored entirely, and setIntent is not called for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        setIntent(intent);
        prepareDynamicData();
        signInShow();
        try {
            // fragmentAdapter is null until doDelayTask runs. The resulting exception is
            // swallowed, and handling continues with tab_.
            int tabCount = fragmentAdapter.getItemCount();
            boolean needRefresh = intent.getBooleanExtra("NEED_REFRESH", false);
            if (needRefresh) {
                // With NEED_REFRESH, every page is refreshed with currentTab false, so base
                // fragments are not force-reloaded.
                for (int position = 0; position < tabCount; position++) {
                    refreshFragment(fragmentAdapter.getItem(position), false);
                }
                // Switches to the second tab when the adapter has at least as many pages as that
                // constant's ordinal, then returns without reading tab_.
                if (tabCount >= FooterMenu.DYNAMIC_MENU_TAB_2nd.ordinal()) {
                    switchTab(FooterMenu.DYNAMIC_MENU_TAB_2nd, true);
                }
                return;
            }
        } catch (Exception ignored) {

        }

        Logger2.debug("actions_", "Main页面重入");
        String tab = intent.getStringExtra("tab_");
        boolean isToCommunity = false;
        boolean isToConsole = false;
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        try {
            FooterMenu menu = null;
            // The four names map to the dynamic tabs. Any other string must be a FooterMenu
            // constant name, or valueOf throws and the catch ignores it. For example,
            // tab_=developer switches to the third tab and forwards tab, rankFilter and filterList
            // to the community page.
            switch (tab) {
                case "aliyun":
                    menu = FooterMenu.DYNAMIC_MENU_TAB_1st;
                    break;
                case "console":
                    menu = FooterMenu.DYNAMIC_MENU_TAB_2nd;
                    isToConsole = true;
                    break;
                case "developer":
                    menu = FooterMenu.DYNAMIC_MENU_TAB_3rd;
                    isToCommunity = true;
                    break;
                case "mine":
                    menu = FooterMenu.DYNAMIC_MENU_TAB_4th;
                    break;
                default:
                    menu = FooterMenu.valueOf(tab);
                    break;
            }
            switchTab(menu, true);
            if (isToCommunity) {
                showCommunitySpecificPosition(intent);
            } else if (isToConsole) {
                showConsoleSpecificPosition(intent);
            }
        } catch (Exception e) {
            // 启动不存在的tab
        }

    }

    @Override
    public void onBackToFront() {
        super.onBackToFront();
        OrangeConfig.getInstance().enterForeground();
        // 10秒内重复切回前台不刷新
        if (fragmentAdapter == null || System.currentTimeMillis() - back2FrontTimer <= 10000L) {
            return;
        }
        // Refreshes every page but forces only the visible one, by comparing currentTAB's id with
        // the adapter position.
        for (int i = 0; i < fragmentAdapter.getItemCount(); i++) {
            Fragment fragment = fragmentAdapter.getItem(i);
            refreshFragment(fragment, currentTAB.getId() == i);
        }
        // Updated only after a refresh, so returns that were skipped do not extend the 10-second
        // window.
        back2FrontTimer = System.currentTimeMillis();
    }

    @Override
    public boolean iSImmersive() {
        return false;
    }

    /**
     * super is not called, so back never finishes the activity through the default path.
     */
    @Override
    public void onBackPressed() {
        antiInadvertently();
    }

    /**
     * Posts page setup 300 ms ahead on the main looper. initView builds the pager and restores the
     * last tab, and initData loads hot keys. When logged in, the badge, analytics globals and
     * crash-report nick are also set. It starts either directly or on message_init_finished, as
     * decided in initGlobalBus.
     */
    private void doDelayTask() {
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                initData();
                String tab = getIntent().getStringExtra("tab_");
                if (accountService != null && accountService.isLogin()) {
                    isSubuser = true;
                    getMessages();
                    addGlobalParamToSPM();
                    try {
                        AccountEntity user = accountService.getCurrentUser();
                        if (user != null) {
                            // Errors reading the current user are swallowed so crash-reporter
                            // setup cannot stop page setup.
                            MotuCrashReporter.getInstance().setUserNick(user.account.aliyunId);
                        }
                    } catch (Exception ignored) {

                    }

                }
            }
        }, 300);
    }


    /**
     * Fetches the unread count and passes the result string to showOrHideRemind; only success is
     * handled.
     */
    private void getMessages() {
        MercuryClient.getInstance().fetchData(new GetUnreadCount(),
                FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<String>>() {
                    @Override
                    public void onSuccess(ApiResponse<String> unreadCount) {
                        super.onSuccess(unreadCount);
                        showOrHideRemind(unreadCount.result);
                    }
                });
    }

    /**
     * Merges the messages into the message cache inside an AsyncRunner task rather than directly
     * on the caller.
     */
    private void persistedData(List<MessageIndexResult.MessageCenterCell> msgList) {
        new AsyncRunner(new Runnable() {
            @Override
            public void run() {
                MessageCenterDao.mergeAll(msgList, true);
            }
        }).submit();
    }

    /**
     * Wires footer clicks to switchTab with needPost false, so the choice is not synced back to
     * the footer. Then it builds the pager from initFragment. The stored tab is applied to
     * currentTAB before the pages are built, so they receive it as tab_current_; the visible
     * switch is posted by restoreLastTab.
     */
    private void initView() {
        footerMenuFragment.setFooterMenuClickListener(new FooterMenuClickListener() {
            @Override
            public void onClick(FooterMenu footerMenu) {
                switchTab(footerMenu, false);
            }

            @Override
            public void onRefreshClick(FooterMenu footerMenu) {
                refreshTab(footerMenu);
            }
        });
        // switchTab stores currentTAB's id under this key; parseInt throws on anything
        // non-numeric.
        int lastTabIndex = Integer.parseInt(CacheStore.getInstance().get("current_tab_index", "0"));
        initCurrentTab(lastTabIndex);
        fragmentAdapter = new HomeFragmentPageAdapter(this, initFragment());
        viewPager.setAdapter(fragmentAdapter);
        restoreLastTab(lastTabIndex);

        // 关闭状态恢复
        viewPager.setSaveEnabled(false);
        // Swiping is off, so pages change only through setCurrentItem in switchTab.
        viewPager.setUserInputEnabled(false);
        // There are at most four pages, so a limit of 3 on each side keeps every page created.
        viewPager.setOffscreenPageLimit(3);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scanner for a result, then counts the tap under the current tab's id.
                AlipayScanQrActivity.launchForResult(MainV4Activity.this);
                switch (currentTAB.getId()) {
                    case 0:
                        TrackUtils.count("App", "Main_Scan");
                        break;
                    case 1:
                        TrackUtils.count("App", "Console_Scan");
                        break;
                    case 2:
                        TrackUtils.count("App", "Product_Scan");
                        break;
                    case 3:
                        TrackUtils.count("App", "Mine_Scan");
                        break;
                }
            }
        });
        searchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentTAB.getId()) {
                    case 0:
                        TrackUtils.count("App", "Main_Search");
                        break;
                    case 1:
                        TrackUtils.count("App", "Console_Search");
                        break;
                    default:
                        break;
                }
                // Search opens only when a hot key was chosen, and it passes both the full list
                // and the word shown.
                if (!TextUtils.isEmpty(currentHotKey)) {
                    ARouter.getInstance().build("/all/search").
                            withParcelableArrayList("hotKey", hotKeyList)
                            .withString("showKey", currentHotKey)
                            .navigation(MainV4Activity.this);
                }
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentTAB.getId()) {
                    case 1:
                        TrackUtils.count("App", "Console_MessageBox");
                        break;
                    case 2:
                        TrackUtils.count("App", "Product_MessageBox");
                        break;
                    case 3:
                        TrackUtils.count("App", "Mine_MessageBox");
                        break;
                    default:
                        break;
                }
                // 记录用户最后一次点击消息的时间
                CacheUtils.app.saveString("lastest_user_click_red_point_time", "" + System.currentTimeMillis());
                ARouter.getInstance().build("/message/center").navigation(MainV4Activity.this);
            }
        });
    }

    private void refreshTab(FooterMenu menu) {
        menu.ordinal();
    }

    /**
     * Applies a footer selection. It maps the menu to a pager position, sets which header controls
     * are visible, and updates currentTAB, the header title and the saved tab index; it may also
     * show a first-run guide. Tracking uses the tab config's spmC and spmD, or fixed fallbacks. In
     * pure mode the first and third tabs are refused with a toast and nothing changes, and the
     * remaining pages move: the second tab is page 0 and the fourth is page 1.
     */
    private void switchTab(FooterMenu menu, boolean needPost) {
        Log.e(TAG, "switchTab: " + menu);
        // Read fresh on every switch, because the pure_mode bus handler writes it to CacheStore.
        boolean isPureMode = Boolean.parseBoolean(CacheStore.getInstance().get("app_pure_mode", "false"));
        TabConfig config = menu.getTabItemconfig();
        switch (menu) {
            case DYNAMIC_MENU_TAB_1st:
                if (isPureMode) {
                    ToastUtils.showToast(getString(R.string.pure_mode_not_show_home));
                    return;
                }
                String firstSpmc = config != null ? config.spmC : "App";
                String firstSpmd = config != null ? config.spmD : "MainTab";
                TrackUtils.count(firstSpmc, firstSpmd);
                viewPager.setCurrentItem(0);
                searchArea.setVisibility(View.VISIBLE);
                scan.setVisibility(View.VISIBLE);
                customArea.setVisibility(View.GONE);
                mfa.setVisibility(View.VISIBLE);
                signIn.setVisibility(isShow ? View.VISIBLE : View.GONE);
                header.setVisibility(View.VISIBLE);
                currentTAB = HomeTab.TAB.T_MAIN;
                break;
            case DYNAMIC_MENU_TAB_2nd:
                String secondSpmc = config != null ? config.spmC : "App";
                String secondSpmd = config != null ? config.spmD : "ConsoleTab";
                TrackUtils.count(secondSpmc, secondSpmd);
                // Pure mode has only the console and mine pages, so the console is at 0.
                viewPager.setCurrentItem(isPureMode ? 0 : 1);
                searchArea.setVisibility(View.VISIBLE);
                scan.setVisibility(View.VISIBLE);
                customArea.setVisibility(View.GONE);
                mfa.setVisibility(View.VISIBLE);
                signIn.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                currentTAB = HomeTab.TAB.T_CONSOLE;
                break;
            case DYNAMIC_MENU_TAB_3rd:
                if (isPureMode) {
                    ToastUtils.showToast(getString(R.string.pure_mode_not_show_community));
                    return;
                }
                String thirdSpmc = config != null ? config.spmC : "App";
                String thirdSpmd = config != null ? config.spmD : "VideoTab";
                TrackUtils.count(thirdSpmc, thirdSpmd);
                viewPager.setCurrentItem(2);
                // The search area is INVISIBLE, keeping its layout space, while the header itself
                // is hidden for this tab.
                searchArea.setVisibility(View.INVISIBLE);
                scan.setVisibility(View.GONE);
                customArea.setVisibility(View.GONE);
                mfa.setVisibility(View.GONE);
                signIn.setVisibility(View.GONE);
                header.setVisibility(View.GONE);
                currentTAB = HomeTab.TAB.T_COMMUNITY;
                break;
            case DYNAMIC_MENU_TAB_4th:
                String fourthSpmc = config != null ? config.spmC : "App";
                String fourthSpmd = config != null ? config.spmD : "MineTab";
                TrackUtils.count(fourthSpmc, fourthSpmd);
                // In pure mode the mine page is at position 1, after the console.
                viewPager.setCurrentItem(isPureMode ? 1 : 3);
                searchArea.setVisibility(View.INVISIBLE);
                scan.setVisibility(View.VISIBLE);
                customArea.setVisibility(View.GONE);
                mfa.setVisibility(View.VISIBLE);
                signIn.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                currentTAB = HomeTab.TAB.T_MINE;
                break;
            default:
                // Any other FooterMenu value shows page 0 with the custom area and records it as
                // the console tab.
                String defaultSpmc = config != null ? config.spmC : "App";
                String defaultSpmd = config != null ? config.spmD : "ConsoleTab";
                TrackUtils.count(defaultSpmc, defaultSpmd);
                viewPager.setCurrentItem(0);
                searchArea.setVisibility(View.VISIBLE);
                scan.setVisibility(View.VISIBLE);
                customArea.setVisibility(View.VISIBLE);
                mfa.setVisibility(View.GONE);
                signIn.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                currentTAB = HomeTab.TAB.T_CONSOLE;
                break;
        }
        // A tab config title wins over the built-in tab name.
        headerTitle.setText(menu.getTabItemconfig() != null ? menu.getTabItemconfig().title : currentTAB.getTab());
        // Callers pass true when the switch does not come from a footer click, so the footer
        // highlight follows.
        if (needPost) {
            syncFooterMenu(menu);
        }
        // initView reads this id back on the next launch to restore the tab.
        CacheStore.getInstance().set("current_tab_index", String.valueOf(currentTAB.getId()));
        // 新安装或升级后展示引导
        if (AppUtils.isNewInstall() || AppUtils.isNewUpdate()) {
            try {
                // Guide 1 is shown for the second tab and guide 4 for the fourth, only after a new
                // install or update; guide errors are ignored.
                if (menu == FooterMenu.DYNAMIC_MENU_TAB_2nd) {
                    GuideViewManager.getInstance().showGuideView(this, 1, null);
                } else if (menu != FooterMenu.DYNAMIC_MENU_TAB_2nd && menu == FooterMenu.DYNAMIC_MENU_TAB_4th) {
                    GuideViewManager.getInstance().showGuideView(this, 4, null);
                }
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Builds pager pages in FooterMenu order. Built-in pages fill four slots, with null for home
     * and community in pure mode; those two slots are skipped, so pure mode yields two pages. A
     * slot whose FooterMenu carries a TabConfig uses generateDynamicFragment and falls back to the
     * built-in page when that returns null. Each page gets tab_index_ (its slot, not its pager
     * position) and tab_current_.
     */
    private List<Fragment> initFragment() {
        boolean isPureMode = Boolean.parseBoolean(CacheStore.getInstance().get("app_pure_mode", "false"));
        List<Fragment> baseFragmentList = new ArrayList<>();
        if (!isPureMode) {
            baseFragmentList.add(new HomeFragment());
        } else {
            baseFragmentList.add(null);
        }
        baseFragmentList.add(new ConsoleHomeFragmentNew());
        if (!isPureMode) {
            baseFragmentList.add(new KCommunityFragment());
        } else {
            baseFragmentList.add(null);
        }
        baseFragmentList.add(new MineFragment());

        List<Fragment> fragments = new ArrayList<>();
        FooterMenu[] menus = FooterMenu.values();
        for (int i = 0; i < baseFragmentList.size(); i++) {
            // Requires FooterMenu to declare at least four values, in the same order as the slots.
            FooterMenu menu = menus[i];
            //以下两个tab 在精简模式下屏蔽
            if (isPureMode && (menu == FooterMenu.DYNAMIC_MENU_TAB_1st || menu == FooterMenu.DYNAMIC_MENU_TAB_3rd)) {
                continue;
            }
            TabConfig config = menu.getTabItemconfig();
            Bundle extras = new Bundle();
            Fragment fragment;
            if (config != null) {
                fragment = generateDynamicFragment(config);
                if (fragment == null) {
                    fragment = baseFragmentList.get(i);
                    buildH5Url(fragment, extras);
                } else {
                    // A dynamic page keeps its own arguments, such as the url bundle of an h5
                    // page, and the tab keys are added to them.
                    if (fragment.getArguments() != null) {
                        extras = fragment.getArguments();
                    }
                }
            } else {
                fragment = baseFragmentList.get(i);
                buildH5Url(fragment, extras);
            }
            // 通过这个来区分自己是哪个tab上的
            extras.putInt("tab_index_", i);
            extras.putInt("tab_current_", currentTAB.getId());
            fragment.setArguments(extras);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Adds a default page url only for web-view fragments; native built-in pages get nothing.
     */
    private void buildH5Url(Fragment fragment, Bundle extras) {
        if (fragment instanceof WindvaneUCFragment) {
            extras.putString("extra_param_url", "https://developer.example/app-mobile/index.html");
        }
    }

    private void syncFooterMenu(FooterMenu index) {
        footerMenuFragment.syncTab(index);
    }

    public String getCurrentTab() {
        return currentTAB.getTab();
    }

    public Fragment getCurrentFragment() {
        return fragmentAdapter.getItem(currentTAB.getId());
    }

    //防误触
    private boolean antiInadvertently() {
        // Two back presses within 1.5 s send the app to the background. The first press shows a
        // hint and starts the timer. Presses at 0 s and 1.2 s exit; presses at 0 s and 2 s show
        // the hint twice.
        if (System.currentTimeMillis() - doubleClickTimer > 1500L) {
            ToastUtils.showToast("再按一次退出应用");
            doubleClickTimer = System.currentTimeMillis();
        } else {
            ToastUtils.cancelToast();
            AppTools.onMoveToBack(this);
        }
        return true;
    }

    /**
     * 处理消息的红点提示
     */
    private void showOrHideRemind(String unreadCount) {
        // Badge rules: hidden while isSubuser is false or the count is null, empty or 0. Counts
        // above 99 show 99+, and others show the raw string, so "150" gives 99+ and "7" gives 7. A
        // non-numeric count makes Long.parseLong throw.
        if (messageCount != null) {
            if (isSubuser) {
                if (unreadCount == null) {
                    messageCount.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageCount.getLayoutParams();
                    if (TextUtils.isEmpty(unreadCount) || Long.parseLong(unreadCount) == 0) {
                        messageCount.setVisibility(View.GONE);
                    } else if (Long.parseLong(unreadCount) > 99) {
                        messageCount.setText("99+");
                        messageCount.setLayoutParams(layoutParams);
                        messageCount.setVisibility(View.VISIBLE);
                    } else {
                        messageCount.setText(unreadCount);
                        messageCount.setLayoutParams(layoutParams);
                        messageCount.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                messageCount.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Hot keys load every time; the product list loads only while logged in.
     */
    private void initData() {
        initHotKeyRequest();
        if (accountService != null && accountService.isLogin()) {
            // 初始化产品配置信息
            CommonConsoleRequest.ListAllProductRequest(this, null);
        }
    }

    /**
     * fetchData returns a list that is shown at once, and a later success callback replaces it
     * through the same loadHotKey.
     */
    private void initHotKeyRequest() {
        SearchHotKeyOccAPI hotKeyRequest = new SearchHotKeyOccAPI();
        OneConsoleContainerRequest oneConsoleContainerRequest = new OneConsoleContainerRequest(hotKeyRequest.appName(), hotKeyRequest.action(), hotKeyRequest.buildJsonParams());
        List<String> jsonObjects = MercuryClient.getInstance().fetchData(oneConsoleContainerRequest, FacadeFactory.make(true, true, true), new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> hotKeyResultList) {
                super.onSuccess(hotKeyResultList);
                loadHotKey(hotKeyResultList);
            }
        });
        loadHotKey(jsonObjects);
    }

    /**
     * Each call clears the old keys first, so a null or empty result blanks the search text. Each
     * non-empty string is parsed for label and word, and one key is picked at random for the hint.
     * nextInt excludes its upper bound, so 3 keys give index 0, 1 or 2. A bad JSON string ends the
     * loop, keeping the keys parsed so far but leaving currentHotKey empty and the text as it was.
     */
    private void loadHotKey(List<String> hotKeyResultList) {
        hotKeyList.clear();
        currentHotKey = "";
        try {
            if (hotKeyResultList == null || hotKeyResultList.size() <= 0) {
                search.setText(currentHotKey);
                return;
            }
            for (String jsonString : hotKeyResultList) {
                if (TextUtils.isEmpty(jsonString)) {
                    continue;
                }
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                AllSearchHotKey hotKey = new AllSearchHotKey();
                hotKey.label = jsonObject.getString("label");
                hotKey.word = jsonObject.getString("word");
                hotKeyList.add(hotKey);
            }
            if (hotKeyList.size() > 0) {
                int random = RandomUtils.nextInt(0, hotKeyList.size());
                currentHotKey = hotKeyList.get(random).word;
                search.setText(String.format(getString(R.string.search_hint_prefix), currentHotKey));
            }
        } catch (Exception ignored) {

        }
    }

    private void refreshData() {
        initHotKeyRequest();
    }

    /**
     * Requests the notification overview for the current uid and shows the banner for a non-null
     * result; failures are only logged.
     */
    private void fetchPushData() {
        MercuryClient.getInstance().fetchData(new NotifyMessageRequest(accountService.getCurrentUid()),
                FacadeFactory.make(false, false, false), new RequestCallback<NotifyOverviewInfoResult>() {
                    @Override
                    public void onSuccess(NotifyOverviewInfoResult result) {
                        Log.e(TAG, "onSuccess: NotifyMessage  " + JSON.toJSONString(result));
                        if (result == null) {
                            return;
                        }
                        showNotifyView(result);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        Log.e(TAG, "onFail:NotifyMessage " + o);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        Log.e(TAG, "onException:NotifyMessage " + e.getMessage());
                    }
                });
    }

    /**
     * Marks messages as notified on the server; the outcome is only logged.
     */
    private void setNotifyRead() {
        MercuryClient.getInstance().fetchData(new SetMessageNotifiedRequest(),
                FacadeFactory.make(false, false, false), new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e(TAG, "onSuccess: setNotifyRead  " + result);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        Log.e(TAG, "onFail:NotifyMessage " + o);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        Log.e(TAG, "onException:NotifyMessage " + e.getMessage());
                    }
                });
    }

    /**
     * 展示全局通知弹层
     */
    private void showNotifyView(NotifyOverviewInfoResult result) {
        if (result.getResult() == null) {
            return;
        }
        // Nothing is shown unless at least one message has not been notified yet.
        if (result.getResult().getNotNotifiedMessageCount() <= 0) {
            return;
        }
        TrackUtils.count("GlobalPop", "Show");
        NotifyOverviewInfoResult.NotificationOverviewVo.MessageVo latestMessage = result.getResult().getLatestNotNotifiedMessage();
        // Fills the banner from the latest message before making it visible; the slide starts
        // after layout.
        Phenix.instance().load(latestMessage.getIcon()).into(notifyIcon);
        notifyTitle.setText(latestMessage.getTitle());
        notifyMessage.setText(latestMessage.getContent());
        notifyView.setVisibility(View.VISIBLE);
        NotifyOverviewInfoResult.NotificationOverviewVo.MessageVo.Extra extra = latestMessage.getExtra();
        // A tap marks messages notified, cancels the pending auto-close and slides the banner back
        // at once, then routes to the message target if one is set.
        notifyView.setOnClickListener(view -> {
            TrackUtils.count("GlobalPop", "Open");
            setNotifyRead();
            animHandler.removeCallbacks(animBackRunnable);
            animator.reverse();
            if (extra != null && !TextUtils.isEmpty(extra.getTarget_())) {
                RouterHelper.commonNavigator(this, extra.getTarget_(), extra.getAction_());
            }
        });
        // Posted so the banner has been measured. The animator runs from 0 to the measured height,
        // moving the banner by its own height over 500 ms.
        notifyView.post(() -> {
            animator = ValueAnimator.ofFloat(notifyView.getMeasuredHeight());
            animator.setDuration(500L);
            animator.addUpdateListener(valueAnimator -> {
                notifyView.setTranslationY((Float) valueAnimator.getAnimatedValue());
                Log.e(TAG, "showNotifyView: " + valueAnimator.getAnimatedValue());
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 收起动画结束后隐藏，展开动画结束后延时收起
                    if (animBack) {
                        notifyView.setVisibility(View.GONE);
                        return;
                    }
                    // Auto-closes after 5 s through animBackRunnable; animBack flips so the end of
                    // the reverse run hides the view.
                    animHandler.postDelayed(animBackRunnable, 5000L);
                    animBack = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            animator.start();
        });
    }

    /**
     * Registers bus receivers, each tagged with this class name so onDestroy can unregister them,
     * then decides when doDelayTask runs. isAppInit returns readiness directly. If it returns
     * true, the task starts now; if the callback reports false, the task waits for
     * message_init_finished. Finally it registers the local broadcast receiver.
     */
    private void initGlobalBus() {
        EventBus.getInstance().regist(this, "new_message", new EventReceiver(MainV4Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle localData) {
                // new_message refreshes the badge only while logged in.
                if (accountService != null && accountService.isLogin()) {
                    isSubuser = true;
                    getMessages();
                }
            }
        });
        EventBus.getInstance().regist(this, "login_success_finish", new EventReceiver(MainV4Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle localData) {
                if (accountService != null && accountService.isLogin()) {
                    isSubuser = true;
                    getMessages();
                    // 如果login成功 去更新下产品列表
                    CommonConsoleRequest.ListAllProductRequest(MainV4Activity.this, null);
                    OperationsWork.reportChannelData(getBaseContext(), "login");
                    addGlobalParamToSPM();
                }
            }
        });
        EventBus.getInstance().regist(this, "logout_app_user", new EventReceiver(MainV4Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle localData) {
                // Logout hides the badge through the isSubuser gate and drops the two analytics
                // globals that addGlobalParamToSPM sets.
                isSubuser = false;
                showOrHideRemind("0");
                UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty("yunpk");
                UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty("yunnick");
            }
        });

        EventBus.getInstance().regist(this, "login_change_user", new EventReceiver(MainV4Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle localData) {
                addGlobalParamToSPM();
                if (extras != null) {
                    // With extras, the isSubuser entry decides whether the badge may show; without
                    // extras, the badge is allowed.
                    isSubuser = (Boolean) extras.get("isSubuser");
                    getMessages();
                } else {
                    isSubuser = true;
                    getMessages();
                }
            }
        });

        EventBus.getInstance().regist(this, "message_refresh_home", new EventReceiver(MainV4Activity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle localData) {
                refreshData();
            }
        });


        EventBus.getInstance().regist(this, "pure_mode", new EventReceiver(MainV4Activity.class.getName()) {
            @RequiresApi(api = 24)
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle localData) {
                // getOrDefault needs API 24, hence the annotation. The mode is saved first so
                // initFragment and switchTab read the new value, then the pages are rebuilt and
                // the footer is moved.
                Boolean isPureMode = (Boolean) extras.getOrDefault("pure_mode", false);
                CacheStore.getInstance().set("app_pure_mode", isPureMode ? "true" : "false");
                if (fragmentAdapter != null) {
                    fragmentAdapter.setPageList(initFragment());
                    fragmentAdapter.notifyDataSetChanged();
                }
                changeFooterMenu(isPureMode);
            }
        });

        boolean result = appService.isAppInit(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                if (result) {
                    return;
                }
                // Registered only when init has not finished; message_init_finished then starts
                // page setup.
                EventBus.getInstance().regist(MainV4Activity.this, "message_init_finished", new EventReceiver(MainV4Activity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> extras, Bundle localData) {
                        Log.d("activity_", "bus delay task");
                        doDelayTask();
                    }
                });
            }
        });
        // true means the app has already initialised, so pages are built now.
        if (result) {
            Log.d("activity_", "main delay task");
            doDelayTask();
        }
        // 注册子账号登录提示（本地广播）
        registerSubuserTipMessage();
    }

    /**
     * 注册子账号登录提示（本地广播）
     */
    private void registerSubuserTipMessage() {
        // Shows a one-button dialog only when both the isSubuser and isShowLongLogin extras are
        // true. The local isSubuser shadows the field and leaves it unchanged, and the button
        // callback only calls the base implementation.
        subuserTipReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcastIntent) {
                if ("login_inner_success".equals(broadcastIntent.getAction())) {
                    boolean isSubuser = broadcastIntent.getBooleanExtra("isSubuser", false);
                    Boolean isShowLongLogin = broadcastIntent.getBooleanExtra("isShowLongLogin", false);
                    if (isSubuser && isShowLongLogin) {
                        //子账号登录且需要提示长登录时弹窗
                        final String confirmMsg = context.getString(R.string.open_long_login_title);
                        final String tipMsg = context.getString(R.string.open_long_login_content);
                        String btnText = context.getString(R.string.action_get_it);
                        CommonDialog.create(MainV4Activity.this, null, confirmMsg, tipMsg,
                                null,
                                btnText,
                                null,
                                new CommonDialog.DialogListener() {
                                    @Override
                                    public void buttonMClick() {
                                        super.buttonMClick();
                                    }
                                }).show();
                    }
                }
            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent within this process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(subuserTipReceiver, new IntentFilter("login_inner_success"));
    }

    /**
     * Reports how the app was opened. Without opener info, only the type (user action or unknown
     * url) is reported. Info older than 86400000 ms (24 hours) reports type, channel and age only.
     * A user-action launch reports open codes 3 and 6; any other launch reports codes 1, 2, 4 and
     * 5. Any other code within 24 hours is reported as error 22.
     */
    private void detectOpener() throws Throwable {
        OpenerDetector openerDetector = OpenerDetector.getInstance();
        OpenerDetector.OpenerModel openerInfo = openerDetector.detectOpener(getApplicationContext());
        OpenerDetector.OpenerType type = openerDetector.getLaunchedByUserAction() ?
                OpenerDetector.OpenerType.UserAction : OpenerDetector.OpenerType.UnknownURL;
        if (openerInfo == null) {
            UXLogger.reportNativeOpener(type.ordinal(), null, 0);
        } else {
            long timeDiff = openerInfo.getElapse();
            boolean checkRes = false;
            //超过24小时的只上报打开类型
            if (timeDiff > 86400000L) {
                UXLogger.reportNativeOpener(type.ordinal(), openerInfo.channel, timeDiff);
                return;
            } else if (openerDetector.getLaunchedByUserAction()) {
                checkRes = openerInfo.open == 3 || openerInfo.open == 6;
                if (checkRes) {
                    UXLogger.reportNativeOpener(openerInfo.open, openerInfo.channel, timeDiff);
                }
            } else if (openerInfo.open == 1
                    || openerInfo.open == 2
                    || openerInfo.open == 4
                    || openerInfo.open == 5) {
                UXLogger.reportNativeOpener(openerInfo.open, openerInfo.channel, timeDiff);
                checkRes = true;
            }
            if (!checkRes) {
                UXLogger.reportNativeError(22, openerInfo.channel, "MainV4Activity", "doDelayTask");
            }
        }
    }

    /**
     * Maps a stored index to a tab and falls back to the main tab for anything outside 0 to 3.
     */
    private void initCurrentTab(int index) {
        switch (index) {
            case 0:
                currentTAB = HomeTab.TAB.T_MAIN;
                break;
            case 1:
                currentTAB = HomeTab.TAB.T_CONSOLE;
                break;
            case 2:
                currentTAB = HomeTab.TAB.T_COMMUNITY;
                break;
            case 3:
                currentTAB = HomeTab.TAB.T_MINE;
                break;
            default:
                // 默认首页
                currentTAB = HomeTab.TAB.T_MAIN;
                break;
        }
    }

    /**
     * Rebuilt by each prepareDynamicData call; the order of its tabbar decides which FooterMenu
     * each TabConfig attaches to.
     */
    private TabConfigBean dynamicTabConfigBean = null;

    public static class TabConfigBean {
        public List<TabConfig> tabbar = new ArrayList<>();
    }

    /**
     * Field names must match the config JSON keys, because getDynamicConfig maps them by name with
     * fastjson.
     */
    public static class TabConfig {
        //页面类型
        public String pageType;
        public String bundleName;
        //native页面包名
        public String packageName;
        public String className;
        //native页面类名
        public String clazzName;
        //H5页面或weex页面地址
        public String pageLoadUrl;
        //标题
        public String title;
        public String image;
        public String selectedImage;
        //导航未选中图标
        public String imageUrl;
        //导航选中图标
        public String selectedImageUrl;
        /**
         * Tracking pair that switchTab uses in place of the per-tab defaults.
         */
        public String spmC;
        public String spmD;
    }

    /**
     * Serialises the object to text and parses it back as a TabConfig. On failure the empty
     * TabConfig created just before is returned, not null. That empty config has no pageType, so
     * initFragment falls back to the built-in page.
     */
    private TabConfig getDynamicConfig(JSONObject json) {

        TabConfig result = null;
        if (json != null) {
            try {
                result = new TabConfig();
                result = com.alibaba.fastjson.JSON.parseObject(json.toString(), TabConfig.class);
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * Attaches tab configs to FooterMenu constants by position and stops after four. An empty list
     * leaves any earlier attachments in place.
     */
    private void setMenuList() {

        if (this.dynamicTabConfigBean == null || this.dynamicTabConfigBean.tabbar.size() == 0) {
            return;
        }

        FooterMenu[] menus = FooterMenu.values();

        for (int i = 0; i < this.dynamicTabConfigBean.tabbar.size(); i++) {
            if (i >= 4) {
                return;
            }
            FooterMenu menu = menus[i];
            TabConfig tabConfig = this.dynamicTabConfigBean.tabbar.get(i);
            menu.setTabItemConfig(tabConfig);
        }
    }

    /**
     * In pure mode the active tab becomes the second tab unless it is the fourth, since only those
     * two pages remain; the first or third tab moves to the second. Leaving pure mode keeps the
     * active tab. The footer and the pager are then synced through switchTab.
     */
    private void changeFooterMenu(boolean isPureMode) {
        if (footerMenuFragment == null) {
            return;
        }
        FooterMenu currentActiveMenu = footerMenuFragment.getCurrentActiveMenu();
        if (isPureMode) {
            currentActiveMenu = changeToPureModeMenu(currentActiveMenu);
        }
        footerMenuFragment.setCurrentActiveMenu(currentActiveMenu, isPureMode);
        switchTab(currentActiveMenu, true);
    }

    private FooterMenu changeToPureModeMenu(FooterMenu currentMenu) {
        FooterMenu menu = FooterMenu.DYNAMIC_MENU_TAB_2nd;
        if (currentMenu == FooterMenu.DYNAMIC_MENU_TAB_4th) {
            menu = currentMenu;
        }
        return menu;
    }

    /**
     * Builds a page from pageType. native instantiates packageName.clazzName by reflection, h5
     * makes a web-view page with the url and the pager's measured size, and weex makes a Weex page
     * from the url. miniApp, unknown types, missing fields or a failed instantiation return null,
     * and initFragment then uses the built-in page.
     */
    private Fragment generateDynamicFragment(TabConfig tabConfig) {
        Fragment fragment = null;
        if (tabConfig == null || TextUtils.isEmpty(tabConfig.pageType)) {
            return null;
        }
        switch (tabConfig.pageType) {
            case "native":
                if (!TextUtils.isEmpty(tabConfig.packageName) && !TextUtils.isEmpty(tabConfig.clazzName)) {
                    String fullClassName = tabConfig.packageName + "." + tabConfig.clazzName;
                    try {
                        // A class that is not an AliyunBaseFragment fails the cast; that exception
                        // is caught as well and gives null.
                        fragment = (AliyunBaseFragment) Fragment.instantiate(this, fullClassName, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "h5":
                if (!TextUtils.isEmpty(tabConfig.pageLoadUrl)) {
                    String h5Url = tabConfig.pageLoadUrl;
                    WindvaneUCFragment aliyunWVUCWebview = new WindvaneUCFragment();
                    aliyunWVUCWebview.setMode(PullToRefreshBase.Mode.DISABLED);
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_param_url", h5Url);
                    // Measured sizes are 0 if the pager has not been laid out yet.
                    bundle.putInt("containerWidth", viewPager.getMeasuredWidth());
                    bundle.putInt("containerHeight", viewPager.getMeasuredHeight());
                    aliyunWVUCWebview.setArguments(bundle);
                    fragment = aliyunWVUCWebview;
                }
                break;
            case "miniApp":

                break;
            case "weex":
                if (!TextUtils.isEmpty(tabConfig.pageLoadUrl)) {
                    fragment = WXNewPageFragment.newInstance(this, WXNewPageFragment.class, tabConfig.pageLoadUrl, tabConfig.pageLoadUrl);
                }
                break;

            default:
                break;
        }

        return fragment;
    }

    /**
     * Base fragments get setForceReload with the currentTab flag; web-view and Weex pages reload
     * immediately. Null and other types are ignored.
     */
    private void refreshFragment(Fragment fragment, boolean currentTab) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof AliyunBaseFragment) {
            ((AliyunBaseFragment) fragment).setForceReload(currentTab);
        } else if (fragment instanceof WindvaneUCFragment) {
            WindvaneUCFragment webViewFragment = (WindvaneUCFragment) fragment;
            if (webViewFragment.getAliyunWVWebview() != null) {
                webViewFragment.getAliyunWVWebview().reload();
            }
        } else if (fragment instanceof WXNewPageFragment) {
            WXNewPageFragment weexFragment = (WXNewPageFragment) fragment;
            weexFragment.reload();
        }


    }

    @Override
    protected void onStart() {
        // Runs on every start, including returns from the background, so listeners get the message
        // each time.
        super.onStart();
        isMainV4ActivityStarted = true;
        EventBus.getInstance().send(this, new BusMessage(MSG_MAINACTIVITY_STARTED, null));
    }

    /**
     * Parsed from each config entry; a tap on the matching popup item opens its url through
     * RouterHelper.
     */
    private static class MoreMenuItem {
        //菜单项ID
        String id;
        //图标地址
        String icon;
        //标题
        String title;
        //跳转地址
        String url;
    }

    /**
     * Posted to header so the switch runs after the adapter is attached. Indexes other than 1 to 3
     * go to the first tab, which in pure mode only shows a toast.
     */
    private void restoreLastTab(int index) {
        header.post(() -> {
            switch (index) {
                case 3:
                    switchTab(FooterMenu.DYNAMIC_MENU_TAB_4th, true);
                    break;
                case 2:
                    switchTab(FooterMenu.DYNAMIC_MENU_TAB_3rd, true);
                    break;
                case 1:
                    switchTab(FooterMenu.DYNAMIC_MENU_TAB_2nd, true);
                    break;
                default:
                    switchTab(FooterMenu.DYNAMIC_MENU_TAB_1st, true);
                    break;
            }
        });
    }

    /**
     * Reads the status bar height on first use (0 means not read yet). In status-bar mode it pads
     * content by that height; otherwise it removes the padding. StatusBarTool receives the inverse
     * flag.
     */
    public void setStatusBar(boolean isStatusBarMode) {
        if (statusBarHeight == 0) {
            statusBarHeight = StatusBarTool.getStatusBarHeight(this);
        }
        content.setPadding(0, isStatusBarMode ? statusBarHeight : 0, 0, 0);
        StatusBarTool.setBar(this, !isStatusBarMode);
    }

    private int statusBarHeight;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when the app follows the system theme. A night-mode change stores the new
        // mode, recreates the activity and notifies other screens through dark_mode_changed.
        if (!DarkModeUtil.getSystemMode()) {
            return;
        }
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                // 非夜间模式
                DarkModeUtil.setDarkMode(false);
                recreate();
                EventBus.getInstance().send(this, new BusMessage("dark_mode_changed", null));
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // 夜间模式
                DarkModeUtil.setDarkMode(true);
                recreate();
                EventBus.getInstance().send(this, new BusMessage("dark_mode_changed", null));

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets uid and nick as analytics global properties only for a logged-in main account. Any
     * error, such as a missing current user, is printed and ignored.
     */
    public void addGlobalParamToSPM() {
        try {
            if (accountService != null && accountService.isLogin()
                    && !accountService.isSubuser()) {

                String uid = accountService.getCurrentUser().account.aliUid;

                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(
                        "yunpk", uid);
                String nick = accountService.getCurrentUser().account.aliyunName;
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(
                        "yunnick", nick);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the tab, rankFilter and filterList extras to the community page at adapter position
     * 2. If the adapter is not built yet, it retries once after 1.5 s and gives up if it is still
     * missing. In pure mode it shows a toast instead, because that page is absent.
     */
    private void showCommunitySpecificPosition(Intent intent) {
        try {
            String anchor = intent.getStringExtra("tab");
            String rankFilter = intent.getStringExtra("rankFilter");
            String filterList = intent.getStringExtra("filterList");
            if (fragmentAdapter != null) {
                boolean isPureMode = Boolean.parseBoolean(CacheStore.getInstance().get("app_pure_mode", "false"));
                if (isPureMode) {
                    ToastUtils.showToast(getString(R.string.pure_mode_not_show_community));
                    return;
                }
                Fragment fragment = fragmentAdapter.getItem(2);
                if (fragment instanceof KCommunityFragment) {
                    KCommunityFragment homeFragment = (KCommunityFragment) fragment;
                    homeFragment.jumpToPosition(anchor, rankFilter, filterList);
                }
            } else {
                // new Handler() binds to the calling thread's looper; the caller is onNewIntent on
                // the main thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (fragmentAdapter == null) {
                            return;
                        }
                        boolean isPureMode = Boolean.parseBoolean(CacheStore.getInstance().get("app_pure_mode", "false"));
                        if (isPureMode) {
                            ToastUtils.showToast(getString(R.string.pure_mode_not_show_community));
                            return;
                        }
                        Fragment fragment = fragmentAdapter.getItem(2);
                        if (fragment instanceof KCommunityFragment) {
                            KCommunityFragment homeFragment = (KCommunityFragment) fragment;
                            homeFragment.jumpToPosition(anchor, rankFilter, filterList);
                        }
                    }
                }, 1500);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a non-empty anchor to the console page, at position 0 in pure mode and 1 otherwise.
     * Like the community variant, it retries once after 1.5 s when the adapter is missing and
     * ignores a page of any other type.
     */
    private void showConsoleSpecificPosition(Intent intent) {
        try {
            String anchor = intent.getStringExtra("anchor");
            if (TextUtils.isEmpty(anchor)) {
                return;
            }
            if (fragmentAdapter != null) {
                Fragment fragment;
                boolean isPureMode = Boolean.parseBoolean(CacheStore.getInstance().get("app_pure_mode", "false"));
                if (isPureMode) {
                    fragment = fragmentAdapter.getItem(0);
                } else {
                    fragment = fragmentAdapter.getItem(1);
                }
                if (fragment instanceof ConsoleHomeFragmentNew) {
                    ConsoleHomeFragmentNew homeFragment = (ConsoleHomeFragmentNew) fragment;
                    homeFragment.jumpToPosition(anchor);
                }
            } else {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (fragmentAdapter == null) {
                            return;
                        }
                        Fragment fragment;
                        boolean isPureMode = Boolean.parseBoolean(CacheStore.getInstance().get("app_pure_mode", "false"));
                        if (isPureMode) {
                            fragment = fragmentAdapter.getItem(0);
                        } else {
                            fragment = fragmentAdapter.getItem(1);
                        }
                        if (fragment instanceof ConsoleHomeFragmentNew) {
                            ConsoleHomeFragmentNew homeFragment = (ConsoleHomeFragmentNew) fragment;
                            homeFragment.jumpToPosition(anchor);
                        }
                    }
                }, 1500);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
