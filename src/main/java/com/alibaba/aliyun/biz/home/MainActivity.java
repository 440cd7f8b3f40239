/*
 * Hosts the home screen: a footer menu plus four tab fragments (Aliyun, Console, YunQi, Mine),
 * shown one at a time in a single content container. onCreate sets the layout, builds the
 * fragments through initFragment, picks the first tab from the "tab_" extra, registers event-bus
 * receivers, and starts side work such as login refresh, update check, old-app check, message and
 * ad fetches, the security red dot and pop-up ads. switchFragment and eraseAndSelect share
 * mCurrentFragment and the footer's selected view, which keeps the hide/show transactions and the
 * highlighted tab in step. onNewIntent reuses switchFragmentByTabStr to jump to a tab.
 * onBackPressed lets the YunQi fragment handle back first, then needs two presses within 1.5
 * seconds to move the task to the back.
 */
package com.alibaba.aliyun.biz.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.ad.pop.AdPopProcesser;
import com.alibaba.aliyun.biz.home.aliyun.AliyunFragment;
import com.alibaba.aliyun.biz.home.console.ConsoleFragment;
import com.alibaba.aliyun.biz.home.mine.MineFragment;
import com.alibaba.aliyun.biz.home.yunqi.YunQiFragment;
import com.alibaba.aliyun.biz.login.KWelcomeActivity;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.component.datasource.entity.welcome.AdsEntity;
import com.alibaba.aliyun.component.datasource.paramset.message.MessageCenterListRequest;
import com.alibaba.aliyun.component.datasource.paramset.welcome.GetAds;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.textview.RemindView;
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.aliyun.widget.footer.FooterMenuClickListener;
import com.alibaba.aliyun.widget.footer.FooterMenuFragment;
import com.alibaba.android.acache.store.CacheStore;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.data.DataFetcher;
import com.alibaba.android.mercury.task.TaskRunner;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.google.common.collect.Lists;
import com.taobao.accs.ACCSManager;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;

import java.util.Map;

/**
 * 首页容器类
 */
@Route(path = "/app/home")
public class MainActivity extends AliyunBaseActivity {
    /**
     * Footer fragment found in the layout by id; eraseAndSelect reads and updates its selected
     * view and active menu.
     */
    private FooterMenuFragment mFooterMenuFragment;

    /**
     * Set at the start of initFragment; it must exist before cleanFragmentHistory and
     * switchFragment, which both begin transactions on it.
     */
    private FragmentManager mFragmentManager;

    /**
     * One instance per tab, created anew on each initFragment call; each is added to the content
     * container only the first time it is switched to, tagged with its FooterMenu name.
     */
    private AliyunFragment mAliyunFragment;
    private ConsoleFragment mConsoleFragment;
    private YunQiFragment mYunQiFragment;
    private MineFragment mMineFragment;

    /**
     * Fragment now shown; switchFragment hides it before showing another, and onBackPressed
     * compares it with mYunQiFragment.
     */
    private Fragment mCurrentFragment;
    private AccountService accountService;
    private SecurityService securityService;
    /**
     * Built lazily by createConfirmDialog and reused for every disconnect event; the connected
     * receiver dismisses it only if it was ever built.
     */
    private Dialog mConfirmDialog = null;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private long doubleClickTimer = 0;
    AdPopProcesser popProcess;

    /**
     * 首页启动器
     */
    public static void launch(Context context) {
        //打开首页
        Intent intent = new Intent(context, MainActivity.class);
        //需要加入默认的Flag
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // No "tab_" extra is added here, so a freshly created instance opens on the Aliyun tab.
        context.startActivity(intent);
        AppLogger.info("activity_", "用户进入首页");
    }

    /**
     * Builds the dialog only once; later calls leave the existing instance, whose texts and
     * listeners the disconnect receiver sets again each time.
     */
    private void createConfirmDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new Dialog(this, R.style.NoFrameDialog);// 创建自定义样式dialog
            // Back cancels the dialog, but a touch outside it does not.
            mConfirmDialog.setCancelable(true);
            mConfirmDialog.setCanceledOnTouchOutside(false);
            // requestWindowFeature has to run before setContentView, or Android throws.
            mConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mConfirmDialog.setContentView(R.layout.dialog_confirm_blue_style_small);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initFragment finds the footer fragment by id and
        // checkSecurityRedDot and the pop processor call findViewById.
        setContentView(R.layout.activity_v2_main_layout);
        // ARouter returns null when no provider is found; keepLogin below runs only when the
        // account service is non-null.
        accountService = ARouter.getInstance().navigation(AccountService.class);
        securityService = ARouter.getInstance().navigation(SecurityService.class);

        //刷新登录态
        if (accountService != null) {
            accountService.keepLogin();
        }

        //一次性清除Core的登录状态
        if (!TextUtils.isEmpty(CacheStore.getInstance().get("hu4ifhueroaw", (String) null))) {
            accountService.logout();
            CacheStore.getInstance().remove("hu4ifhueroaw");
        }

        // Receivers are registered under the class name, matching the unregister call in
        // onDestroy.
        initBus();

        AppLogger.debug("activity_", "用户进入MainActivity");

        // The "tab_" extra chooses the first tab; a null or empty value opens Aliyun.
        initFragment(getIntent().getStringExtra("tab_"));

        // The returned configs are discarded here.
        OrangeConfig.getInstance().getConfigs("app_code_map");

        AppService service = ARouter.getInstance().navigation(AppService.class);
        if (service != null) {
            // Update check is requested with true and no callback.
            service.checkUpdate(true, null);
        }

        // checkOldApp posts its dialog through runOnUiThread, so it works whichever thread the
        // TaskRunner uses.
        new TaskRunner(new Runnable() {
            @Override
            public void run() {
                checkOldApp();
            }
        }).submit();

        // Message fetch, push binding and the crash-report nickname apply only to a logged-in
        // user; getAds and the red dot check run either way.
        if (isLogin()) {
            getMessages();
            checkUserBind();
            AccountData userInfo = AccountUtils.getUserInfo();
            if (userInfo != null) {
                MotuCrashReporter.getInstance().setUserNick(userInfo.aliyunId);
            }
        }

        getAds();
        checkSecurityRedDot();
        // The pop processor draws into pop_layout and starts after every other startup step.
        popProcess = new AdPopProcesser(this, (RelativeLayout) findViewById(R.id.pop_layout));
        popProcess.startProcess();
    }

    /**
     * Turns on the Mine tab's remind dot when there is no security service or no pattern set for
     * the current uid; otherwise the dot is left as it is.
     */
    private void checkSecurityRedDot() {
        if (securityService == null || !securityService.isPatternSet(AppContext.getCurrentUid())) {
            // Looks up the remind view inside the Mine footer item, whose view id comes from
            // FooterMenu.MINE.
            RemindView redDot = (RemindView) findViewById(FooterMenu.MINE.id).findViewById(R.id.remind);
            redDot.setRemindId("KEY_OF_USER_OPEN_SECURITY_SETTINGS");
            redDot.setRemindEnable(true);
        }
    }

    /**
     * Opens the system Wi-Fi settings; the disconnect dialog's confirm button calls it.
     */
    public void goToNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Fetches its own AccountService rather than the field, and binds the current uid to ACCS only
     * while logged in.
     */
    private void checkUserBind() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (accountService != null && accountService.isLogin()) {
            ACCSManager.bindUser(this, accountService.getCurrentUid());
        }
    }

    /**
     * If the package com.alibaba.cconsole is installed, shows a dialog offering to uninstall it;
     * exceptions from the check or from building the dialog are swallowed, so failure shows
     * nothing.
     */
    private void checkOldApp() {
        try {
            if (AppTools.isAppExist(this, "com.alibaba.cconsole")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "check" is counted each time the dialog is offered; "done" only when the
                        // user taps the uninstall button.
                        TrackUtils.count("Uninstall", "check");
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                MainActivity.this);
                            builder.setMessage(
                                "　亲，恭喜您已经升级到最新版，检测到您的手机中还保留着旧版本，建议清除哦~");
                            builder.setTitle("温馨提示");
                            builder.setPositiveButton("一键卸载!",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TrackUtils.count("Uninstall", "done");
                                        dialog.dismiss();
                                        // ACTION_DELETE with a package: URI opens the system
                                        // uninstall prompt; the user still confirms there.
                                        Intent intent = new Intent(Intent.ACTION_DELETE,
                                            Uri.parse("package:com.alibaba.cconsole"));
                                        MainActivity.this.startActivity(intent);
                                    }
                                });
                            builder.create().show();
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 根据Tab状态，切换Fragment内容
     */
    private void switchFragmentByCategory(FooterMenu category) {
        // Each footer tab also records tracking counts; Console and Mine both add to the shared
        // "Console_Mine" count, and any other value does nothing.
        switch (category) {
            case ALIYUN:
                switchFragment(mAliyunFragment, FooterMenu.ALIYUN);
                TrackUtils.count("App", "HomeTab");
                break;
            case CONSOLE:
                switchFragment(mConsoleFragment, FooterMenu.CONSOLE);
                TrackUtils.count("App", "ConsoleTab");
                TrackUtils.count("App", "Console_Mine");
                break;
            case YUNQI:
                switchFragment(mYunQiFragment, FooterMenu.YUNQI);
                TrackUtils.count("App", "YunqiTab");
                break;
            case MINE:
                switchFragment(mMineFragment, FooterMenu.MINE);
                TrackUtils.count("App", "MineTab");
                TrackUtils.count("App", "Console_Mine");
                break;
            default:
                break;
        }
    }

    /**
     * Registers five receivers on the shared EventBus by event name; all of them touch this
     * activity, which is why onDestroy unregisters them.
     */
    private void initBus() {
        EventBus.getInstance().regist(this, "new_message",
            new EventReceiver(MainActivity.class.getName()) {
                @Override
                public void onReceiver(Map<String, Object> eventObj, Bundle bundle) {
                    // A new-message event refetches messages only for a logged-in user.
                    if (isLogin()) {
                        getMessages();
                    }
                }
            });

        EventBus.getInstance().regist(this, "network_connected",
            new EventReceiver(getClass().getName()) {
                @Override
                public void onReceiver(Map<String, Object> eventObj, Bundle bundle) {
                    // A connected event closes the disconnect dialog if it was ever created.
                    if (mConfirmDialog != null) {
                        mConfirmDialog.dismiss();
                    }
                }
            });
        EventBus.getInstance().regist(this, "network_disconnected",
            new EventReceiver(getClass().getName()) {
                @Override
                public void onReceiver(Map<String, Object> eventObj, Bundle bundle) {
                    // Ensures the dialog exists, then resets its texts and both listeners on every
                    // disconnect, so repeated events reuse one dialog.
                    createConfirmDialog();
                    try {
                        ((TextView) mConfirmDialog.findViewById(R.id.tv_title))
                            .setText("温馨提示");
                        ((TextView) mConfirmDialog.findViewById(R.id.tv_description))
                            .setText("检测到您的网络已断开，为了保证您的正常使用，请前往进行网络设置。");

                        TextView okButton =
                            (TextView) mConfirmDialog.findViewById(R.id.btn_confirm);
                        okButton.setText("点我设置");
                        TextView cancelButton =
                            (TextView) mConfirmDialog.findViewById(R.id.btn_cancel);
                        cancelButton.setText("含泪拒绝");

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mConfirmDialog.dismiss();
                                goToNetworkSettings();
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mConfirmDialog.dismiss();
                            }
                        });

                        mConfirmDialog.show();
                    } catch (Throwable throwable) {
                        // A failure finding or casting the dialog's views, or showing it, is
                        // logged instead of crashing the receiver.
                        AppLogger.error("actions_", "提示用户网络错误失败！");
                    }
                }
            });

        //应用进入后台
        EventBus.getInstance().regist(this, "app进入后台",
            new EventReceiver(getClass().getName()) {
                @Override
                public void onReceiver(Map<String, Object> eventObj, Bundle bundle) {
                    OrangeConfig.getInstance().enterBackground();
                }
            });

        //APP进入前台
        EventBus.getInstance().regist(this, "app进入前台",
            new EventReceiver(getClass().getName()) {
                @Override
                public void onReceiver(Map<String, Object> eventObj, Bundle bundle) {
                    // On return to foreground the cached ad is checked before Orange is told.
                    reopenAds(MainActivity.this);
                    OrangeConfig.getInstance().enterForeground();
                }
            });
    }

    /**
     * Reopens the welcome ad when the cached ad has a cover, the current time lies strictly
     * between startTime and endTime, and more than period seconds have passed since the stored
     * last-show time. Example: period 600, last show 1,000,000 ms ago gives 1000 s, which is above
     * 600, so the ad is shown; 500,000 ms ago gives 500 s and it is not.
     */
    private void reopenAds(Activity ctx) {
        try {
            AdsEntity adsCache =
                (AdsEntity)CacheUtils.app.getObject("adsCacheF", AdsEntity.class);
            boolean showAds = false;
            if (adsCache != null && !TextUtils.isEmpty(adsCache.cover)) {
                if (System.currentTimeMillis() > adsCache.startTime
                    && System.currentTimeMillis() < adsCache.endTime) {
                    showAds = true;
                }

                //展示过频率也有关系
                if (showAds) {
                    String lastShowTime =
                        CacheUtils.app.getString("time_of_last_show_ads", "666");
                    // Integer division turns milliseconds into whole seconds; a stored value that
                    // is not a number makes Long.valueOf throw, and the outer catch logs it.
                    long interval = (System.currentTimeMillis() - Long.valueOf(lastShowTime)) / 1000;
                    if (interval > adsCache.period) {
                        showAds = true;
                    } else {
                        showAds = false;
                    }
                }

                //如果满足展示页
                if (showAds) {
                    if (securityService != null) {
                        // The welcome page is not opened directly; it opens only when the security
                        // listener reports success, with key_of_if_redirect false. A failure does
                        // nothing, and with no security service no ad is opened.
                        securityService.addSecurityResultListener(new SecurityCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Intent intent = new Intent(MainActivity.this, KWelcomeActivity.class);
                                intent.putExtra("key_of_if_redirect", false);
                                MainActivity.this.startActivity(intent);
                            }

                            @Override
                            public void onFail(Object o) {

                            }
                        });
                    }
                }

            }

        } catch (Exception ex) {
            AppLogger.error("actions_", "App重新回到前台之后唤起广告页失败");
        }
    }

    /**
     * 启动之前预拉取的数据
     */
    private void getAds() {
        // Sends the cached ad's id, or null when nothing is cached, and the screen size as
        // "width&height", e.g. "1080&1920".
        AdsEntity adsInCache =
            (AdsEntity)CacheUtils.app.getObject("adsCacheF", AdsEntity.class);
        DataFetcher.getInstance().fetchData(
            new GetAds(adsInCache == null ? null : adsInCache.id,
                DisplayUtils.getDisplayWidth(this) + "&" + DisplayUtils.getDisplayHeight(this)),
            DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<AdsEntity>() {
                @Override
                public void onSuccess(AdsEntity data) {
                    handleAds(data);
                }

                // Only a non-null ad with a non-empty cover replaces the cached ad and has its
                // cover preloaded through Phenix; any other response keeps the previous cache.
                public void handleAds(AdsEntity data) {

                    if (data != null) {
                        if (!TextUtils.isEmpty(data.cover)) {
                            CacheUtils.app.saveObject("adsCacheF", data);

                            Phenix.instance()
                                .preload("aliyun_preload", Lists.newArrayList(data.cover))
                                .fetch();
                        }
                    }

                }

                @Override
                public void onFail(Object data) {
                    // Failures and exceptions fall back to FetchCallback's default handling; the
                    // cached ad is untouched.
                    super.onFail(data);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }

            });
    }

    /**
     * Stores the latest push times in the user cache, then merges any returned messages into
     * MessageCenterDao on a TaskRunner.
     */
    private void getMessages() {
        DataFetcher.getInstance().fetchData(new MessageCenterListRequest(),
            DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
            new FetchCallback<MessageIndexResult>() {
                @Override
                public void onSuccess(MessageIndexResult entity) {
                    handleMessages(entity);
                }

                public void handleMessages(final MessageIndexResult entity) {
                    //合并到数据库去
                    CacheUtils.user.saveString("lastest_non_p0_message_exist_time",
                        entity.lastestNonP0MessagePushtime + "");
                    CacheUtils.user.saveString("lastest_p1_message_exist_time",
                        entity.lastestP1MessagePushtime + "");

                    // The merge is skipped for a null or empty list.
                    if (entity.messageCenterLists != null && entity.messageCenterLists.size() > 0) {
                        new TaskRunner(new Runnable() {
                            @Override
                            public void run() {
                                MessageCenterDao.mergeAll(entity.messageCenterLists, true);
                            }
                        }).submit();
                    }
                }
            });
    }

    private void initFragment(String tabCode) {
        this.mFragmentManager = this.getSupportFragmentManager();
        // Removes any tab fragments still in the manager under FooterMenu tags, such as those
        // restored after recreation, before new instances are made, so old and new ones do not
        // stack in the container.
        cleanFragmentHistory();
        // 获取首页底部导航组件
        this.mFooterMenuFragment = (FooterMenuFragment) this.mFragmentManager
            .findFragmentById(R.id.fragment_footer_menu);

        // Fragments are only created here; none is added until switchFragment is called for it.
        this.mAliyunFragment = new AliyunFragment();
        this.mConsoleFragment = new ConsoleFragment();
        this.mYunQiFragment = new YunQiFragment();
        this.mMineFragment = new MineFragment();

        //首先决定第一个要打开的什么页面
        if (mCurrentFragment == null) {
            if (TextUtils.isEmpty(tabCode)) {
                // Setting mCurrentFragment to the target first still takes the add branch in
                // switchFragment, since neither it nor the target is added yet.
                mCurrentFragment = this.mAliyunFragment;
                switchFragment(this.mAliyunFragment, FooterMenu.ALIYUN);
            } else {
                // An unrecognised code matches no case in switchFragmentByTabStr, so no tab
                // fragment is added.
                switchFragmentByTabStr(getIntent(), tabCode);
            }
        }

        // 底部导航点击事件
        this.mFooterMenuFragment.setFooterMenuClickListener(new FooterMenuClickListener() {
            @Override
            public void onClick(FooterMenu category) {
                switchFragmentByCategory(category);
            }
        });
    }

    /**
     * Removes each tab fragment found by its FooterMenu tag in one transaction;
     * commitAllowingStateLoss lets it commit even after state has been saved.
     */
    private void cleanFragmentHistory() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        //清除自己
        for (FooterMenu tab : FooterMenu.values()) {
            String tagCode = tab.toString();
            Fragment existFragment = mFragmentManager.findFragmentByTag(tagCode);
            if (existFragment != null) {
                transaction.remove(existFragment);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Three cases: with no current fragment, or neither current nor target added, the target is
     * just added; if only the target is missing it is added while the current one is hidden; if
     * both are added, current is hidden and target shown. Re-selecting the shown tab hides and
     * shows the same fragment, so it stays visible.
     */
    private void switchFragment(Fragment targetFragment, FooterMenu targetMenu) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (mCurrentFragment == null || ((!mCurrentFragment.isAdded()) && (!targetFragment.isAdded()))) {
            transaction.add(R.id.fragment_main_content, targetFragment, targetMenu.toString())
                .commitAllowingStateLoss();
            eraseAndSelect(targetFragment, targetMenu);
        } else {
            if (!targetFragment.isAdded()) {
                transaction.hide(mCurrentFragment)
                    .add(R.id.fragment_main_content, targetFragment, targetMenu.toString())
                    .commitAllowingStateLoss();
            } else {
                transaction.hide(mCurrentFragment).show(targetFragment).commitAllowingStateLoss();
            }

            eraseAndSelect(targetFragment, targetMenu);
        }
    }

    /**
     * Deselects the previous footer view, selects the one for menu, records the menu and only then
     * updates mCurrentFragment; if any step throws, the catch logs it and mCurrentFragment keeps
     * its old value.
     */
    private void eraseAndSelect(Fragment fragment, FooterMenu menu) {
        try {
            // 重置上一个
            mFooterMenuFragment.getCurrentSelectedView().setSelected(false);
            // 设置已选择
            View currentSelected = mFooterMenuFragment.getView().findViewById(menu.id);
            mFooterMenuFragment.setCurrentSelectedView(currentSelected);
            // 设置选择状态
            currentSelected.setSelected(true);
            // 记录当前选中种类
            mFooterMenuFragment.setCurrentActivitedMenu(menu);

            mCurrentFragment = fragment;
        } catch (Exception ex) {
            AppLogger.error("actions_", "重选Fragment失败，" + ex.getMessage());
        }

    }

    /**
     * Maps a tab code to a fragment; "yunqi" and "meeting" also pass intent extras to YunQi and
     * pick one of its inner tabs.
     */
    private void switchFragmentByTabStr(Intent targetNav, String tabActivityStr) {
        switch (tabActivityStr) {
            case "aliyun":
                AppLogger.debug("actions_", "切换到Aliyun Fragment");
                switchFragment(this.mAliyunFragment, FooterMenu.ALIYUN);
                break;
            case "console":
                AppLogger.debug("actions_", "切换到Console Fragment");
                switchFragment(this.mConsoleFragment, FooterMenu.CONSOLE);
                break;
            case "yunqi":
                AppLogger.debug("actions_", "切换到YunQi Fragment");

                // With no "childTab_" extra, "yqRecommends" is written back into the intent so the
                // fragment's arguments carry it.
                String subCode = targetNav.getStringExtra("childTab_");
                if (!mYunQiFragment.isAdded()) {
                    if (TextUtils.isEmpty(subCode)) {
                        subCode = "yqRecommends";
                        targetNav.putExtra("childTab_", subCode);
                    }
                    // Arguments are set only while the fragment is not added; an added fragment
                    // instead gets gotoTabByCode below.
                    mYunQiFragment.setArguments(new Bundle(targetNav.getExtras()));
                }

                switchFragment(this.mYunQiFragment, FooterMenu.YUNQI);

                if (mYunQiFragment.isAdded()) {
                    mYunQiFragment.gotoTabByCode(subCode);
                }

                break;
            case "mine":
                AppLogger.debug("actions_", "切换到Mine Fragment");
                switchFragment(this.mMineFragment, FooterMenu.MINE);
                break;
            // Opens the YunQi tab, copying all extras as arguments if not yet added, then moves an
            // added fragment to its meeting tab.
            case "meeting":
                AppLogger.debug("actions_", "切换到YunQi Fragment");
                if (!mYunQiFragment.isAdded()) {
                    mYunQiFragment.setArguments(new Bundle(targetNav.getExtras()));
                }
                switchFragment(this.mYunQiFragment, FooterMenu.YUNQI);

                if (mYunQiFragment.isAdded()) {
                    mYunQiFragment.gotoMeetingTab();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with extras and a non-empty "tab_" changes the tab; others leave the
        // current tab shown.
        if (intent != null && intent.getExtras() != null) {
            AppLogger.debug("actions_", "Main页面重入");

            String category = intent.getStringExtra("tab_");
            if (!TextUtils.isEmpty(category)) {
                switchFragmentByTabStr(intent, category);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getClass().getName() used at registration equals this name for a MainActivity instance,
        // so all five receivers are removed.
        EventBus.getInstance().unregist(this, MainActivity.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed and consumed; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While the YunQi tab is shown and can go back, back navigates inside it instead of
        // counting toward exit.
        if (mCurrentFragment == mYunQiFragment && mYunQiFragment.canGoBack()) {
            mYunQiFragment.doGoBack();
        } else {
            // Example: a press at 10,000 ms shows the toast and stores that time; a press at
            // 11,000 (1,000 ≤ 1,500) moves the task back, while one at 12,000 (2,000 > 1,500)
            // shows the toast again.
            if (System.currentTimeMillis() - doubleClickTimer > 1500) {
                ToastUtils.showToast("再按一次退出应用");
                doubleClickTimer = System.currentTimeMillis();
            } else {
                ToastUtils.cancelToast();
                // super.onBackPressed is never called, so back never finishes this activity here.
                AppTools.onMoveToBack(MainActivity.this);
            }
        }


    }

}
