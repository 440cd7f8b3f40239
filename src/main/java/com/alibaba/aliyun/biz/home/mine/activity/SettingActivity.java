/*
 * Settings screen that shows a list of entries (update check, about, console mode, dark mode,
 * widget, permissions, messages, feedback, multi-account, privacy lists, logout) and routes every
 * tap through one onClick that branches on the view id, mostly to ARouter paths or to web pages
 * opened through the /h5/windvane route with a url_ extra. onCreate binds the views, sets their
 * visibility from login and sub-user state, builds the header, and then may start logout itself
 * when autoExit is set. Two event bus receivers are registered under the class name and removed in
 * onDestroy: one reshows logout after a login, the other closes the screen on app logout. onResume
 * refreshes the collection-list visibility and the dark-mode hint each time the screen returns.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.toolkit.StatusBarUtil;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends AliyunBaseActivity implements OnClickListener {
    private static final String TAG = "SettingActivity";
    /**
     * Views below are bound by id in initListViewAttrs; every item except the divider and the
     * header uses this activity as its click listener.
     */
    private ItemView moreUpgradeView;
    private ItemView moreAboutView;
    private ItemView pureConsoleModeView;
    private ItemView darkModeView;
    private ItemView widgetSettingView;
    private View multiAccountDivider;
    private ItemView multiAccount;
    private ItemView permissionSetting;
    private ItemView feedback;
    private ItemView shareList;
    private ItemView collectionList;
    private ItemView messageSetting;
    private TextView logout;
    private KAliyunHeader2 mHeader;

    private static final String COLLECTION_URL_PRE = "https://market.wapa.taobao.com/app/msd/m-privacy-center/index.html?aliAppName=Aliyun#/pinfolist/home";
    /**
     * Page opened by the collection list item through the web route.
     */
    private static final String COLLECTION_URL = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html?aliAppName=Aliyun#/pinfolist/home";
    /**
     * Page opened by the share list item through the web route.
     */
    private static final String SHARE_URL = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_simple/20230607221746843/20230607221746843.html";

    /**
     * Set through ARouter injection and dereferenced without a null check in initListViewAttrs and
     * the logout branch, so it must be set before onCreate runs.
     */
    @Autowired
    AccountService accountService;

    @Autowired
    SubUserService subuserService;

    /**
     * Read once in onCreate; when true the screen starts the logout flow as soon as its views are
     * ready.
     */
    @Autowired
    boolean autoExit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setStatusBarColor(this, R.color.ka_bg_color);
        initListViewAttrs();
        renderHeader();
        // Runs after initListViewAttrs so logout is bound and has its listener; performClick goes
        // to the logout branch of onClick, which shows no menu when the total account count is
        // zero.
        if (autoExit) {
            logout.performClick();
        }
        initBus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The collection list shows only for a logged-in main account; a null service or a
        // sub-user hides it. Checking on every resume reflects a login or account switch made
        // elsewhere.
        AccountService accountService = this.accountService;

        if (accountService != null && accountService.isLogin()           // 已登录
                && !this.accountService.isSubuser()                            // 主账号
        ) {
            collectionList.setVisibility(View.VISIBLE);
        } else {
            collectionList.setVisibility(View.GONE);
        }

        // 暗黑模式
        updateDarkModeTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both receivers from initBus, which were tagged with this same class name.
        EventBus.getInstance().unregist(this, this.getClass().getName());
    }

    /**
     * Event names must match the ones posted by the login and logout code; each receiver carries
     * the class name so onDestroy can remove them together.
     */
    private void initBus() {
        EventBus.getInstance().regist(this, "login_success_finish", new EventReceiver(this.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // The view change is posted with runOnUiThread so it happens on the main thread
                // whichever thread delivers the event.
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (logout != null)
                            logout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        EventBus.getInstance().regist(this, "logout_app_user", new EventReceiver(this.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // Any app logout closes settings, including one started from this screen's own
                // logout menu.
                SettingActivity.this.finish();
            }
        });
    }

    /**
     * Opens this screen through the /mine/settings route with no extras, so autoExit stays false
     * and no item is highlighted.
     */
    public static void launch(Activity fromActivity) {
        ARouter.getInstance()
                .build("/mine/settings")
                .navigation(fromActivity);
    }

    /**
     * Must run before renderHeader, which flashes moreUpgradeView, and before the autoExit click
     * in onCreate.
     */
    private void initListViewAttrs() {
        moreUpgradeView = (ItemView) findViewById(R.id.moreUpgraView);
        moreAboutView = (ItemView) findViewById(R.id.moreAboutView);
        pureConsoleModeView = (ItemView) findViewById(R.id.pureConsoleModeView);
        widgetSettingView = findViewById(R.id.widgetSetting);
        darkModeView = (ItemView) findViewById(R.id.darkModeView);
        multiAccountDivider = findViewById(R.id.multiAccountDivider);
        multiAccount = (ItemView) findViewById(R.id.multiAccount);
        permissionSetting = (ItemView) findViewById(R.id.permissionSetting);
        feedback = (ItemView) findViewById(R.id.feedback);
        messageSetting = (ItemView) findViewById(R.id.messageSetting);
        collectionList = (ItemView) findViewById(R.id.collection_list);
        shareList = (ItemView) findViewById(R.id.share_list);

        moreUpgradeView.setOnClickListener(this);
        messageSetting.setOnClickListener(this);
        moreAboutView.setOnClickListener(this);
        pureConsoleModeView.setOnClickListener(this);
        darkModeView.setOnClickListener(this);
        widgetSettingView.setOnClickListener(this);
        permissionSetting.setOnClickListener(this);
        multiAccount.setOnClickListener(this);
        feedback.setOnClickListener(this);
        collectionList.setOnClickListener(this);
        shareList.setOnClickListener(this);

        // Unlike onResume, this uses subuserService for the sub-user test; the multi-account entry
        // and its divider show only for a logged-in main account and are set once here.
        if (accountService.isLogin() && !subuserService.isSubUser()) {
            multiAccount.setVisibility(View.VISIBLE);
            multiAccountDivider.setVisibility(View.VISIBLE);
        } else {
            multiAccount.setVisibility(View.GONE);
            multiAccountDivider.setVisibility(View.GONE);
        }

        logout = (TextView) findViewById(R.id.logout);
        // Logout stays visible only when a freshly looked-up account service reports a login; a
        // failed lookup or call hides it just like a logged-out state.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (!accountService.isLogin()) {
                logout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logout.setVisibility(View.GONE);
        }
        // The listener is attached even when logout is hidden, so the autoExit performClick and a
        // later reshow after login still reach onClick.
        logout.setOnClickListener(this);
    }

    private void renderHeader() {
        mHeader = (KAliyunHeader2) findViewById(R.id.kah_header);
        mHeader.setTitle(getString(R.string.mine_setting));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });


        // Optional highLight_ extra: only the value "update" is handled, flashing the upgrade
        // item; null, empty or other values do nothing.
        String scrollToWhere = getIntent().getStringExtra("highLight_");
        if (!TextUtils.isEmpty(scrollToWhere)) {
            switch (scrollToWhere) {
                case "update":
                    moreUpgradeView.flash();
                    break;
            }
        }
    }

    @Override
    public void onClick(View clickedView) {
        // Ids are compared in an if-else chain; an id that matches none of them is ignored.
        int viewId = clickedView.getId();
        if (viewId == R.id.moreUpgraView) {
            // A failed update check, including one thrown from a null service lookup, is logged
            // and shown as a toast; the click is counted either way.
            try {
                AppService appService = ARouter.getInstance().navigation(AppService.class);
                appService.checkUpdate(this);
            } catch (Exception e) {
                Logger2.error("actions_", "检查更新失败！");
                ToastUtils.showToast(getString(R.string.msg_update_error));
            }
            TrackUtils.count("Setting", "checkUpdate");
        } else if (viewId == R.id.pureConsoleModeView) {
            ARouter.getInstance()
                    .build("/mine/console")
                    .navigation(this);
        } else if (viewId == R.id.darkModeView) {
            ARouter.getInstance()
                    .build("/settings/uiStyle")
                    .navigation(this);
            TrackUtils.count("Setting", "UIStyle");
        } else if (viewId == R.id.widgetSetting) {
            ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_","https://m.console.aliyun.com/appmonitor/widget?_console_base_disable_=MORE&navigationBar=false")
                    .navigation(this);

            // The attribute map is empty, so only the event name is reported.
            Map<String, String> attributes = new HashMap<>();
            ViewReporter.viewClickReporter(this, "Widget.Click", attributes);

        } else if (viewId == R.id.moreAboutView) {
            ARouter.getInstance()
                    .build("/mine/about")
                    .navigation(this);
            TrackUtils.count("Setting", "About");
        } else if (viewId == R.id.messageSetting) {
            ARouter.getInstance()
                    .build("/mine/messageSetting")
                    .navigation(this);
        } else if (viewId == R.id.permissionSetting) {
            ARouter.getInstance()
                    .build("/mine/permission")
                    .navigation(this);
        } else if (viewId == R.id.logout) {
            TrackUtils.count("Setting", "Exit");
            // Main plus sub-account counts choose the menu: above one offers logout current or
            // all, exactly one asks to confirm, and zero or less shows nothing. For example, 1
            // main and 2 sub accounts give 3 and the two-item sheet.
            final int myAccountCount = accountService.getMultiAccountCount();
            final int totalAccountCount = myAccountCount + accountService.getMultiSubAccountCount();

            if (totalAccountCount > 1) {
                ToastUtils.makeActionSheet(this, this.getString(R.string.account_logout_tip),
                        new ArrayList<String>() {{
                            add(SettingActivity.this.getString(R.string.account_logout_current));
                            add(SettingActivity.this.getString(R.string.account_logout_all));
                        }},
                        new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // Index 0 is the first entry added, logout current; any other
                                // index is handled as logout all.
                                if (index == 0) {
                                    TrackUtils.count("Setting", "Exit_One");
                                    ARouter.getInstance().navigation(AccountService.class).logoutCurrent();
                                } else {
                                    TrackUtils.count("Setting", "Exit_All");
                                    AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                                    // The order of the two calls depends on whether any main
                                    // account exists: with one or more, sub accounts are logged
                                    // out with false and then main accounts; with none, main
                                    // logout runs first and sub logout with true last.
                                    if (myAccountCount > 0) {
                                        accountService.subLogoutAll(false);
                                        accountService.logoutAll();
                                    } else {
                                        accountService.logoutAll();
                                        accountService.subLogoutAll(true);
                                    }
                                }
                            }
                        }).showMenu();
            } else if (totalAccountCount == 1) {
                ToastUtils.makeActionSheet(this, this.getString(R.string.account_logout_confirm),
                        new ArrayList<String>() {{
                            add(SettingActivity.this.getString(R.string.alert_button_logout));
                        }},
                        new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // The sheet has a single entry, so any index logs out the current
                                // account.
                                ARouter.getInstance().navigation(AccountService.class).logoutCurrent();
                            }
                        }).showMenu();
            }
        } else if (viewId == R.id.multiAccount) {
            AccountManagerActivity.launch(SettingActivity.this, "");
        } else if (viewId == R.id.feedback) {
            ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_","https://m.console.aliyun.com/feedback/submit")
                    .navigation(this);
            TrackUtils.count("Setting", "Feedback");
        } else if (viewId == R.id.collection_list) {
            ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", COLLECTION_URL)
                    .navigation(this);
        } else if (viewId == R.id.share_list) {
            ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", SHARE_URL)
                    .navigation(this);
        }
    }

    /**
     * 暗黑模式
     */
    private boolean updateDarkModeTip() {

        String tip;
        // Following the system mode takes precedence over the stored dark flag; the hint is set
        // only when darkModeView is bound, and the return value tells whether it was.
        boolean follow = DarkModeUtil.getSystemMode();
        boolean darkMode = DarkModeUtil.getDarkMode();
        if (follow) {
            tip = getString(R.string.ui_mode_follow_sys);
        } else {
            tip = getString(darkMode ? R.string.ui_mode_dark : R.string.ui_mode_light);
        }
        if (darkModeView != null) {
            darkModeView.setHint(tip);
            return true;
        }
        return false;
    }

}
