/*
 * Shows the settings screen, with rows for update check, about, feedback, multi-account and
 * logout, all wired to one click handler that dispatches on view id. The injected services decide
 * which rows are visible. When autoExit is set, onCreate clicks logout itself, which opens the
 * same confirmation sheet a user would see. A bus receiver for "login_success_finish" shows the
 * logout area again after a later login and is removed in onDestroy.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Routed at "/mine/setting"; launch builds the same path string, so both must change together.
 */
@SPM("a2c3c.10419782")
@Route(path = "/mine/setting")
public class SettingActivity extends AliyunBaseActivity implements View.OnClickListener {

    @Autowired
    AccountService accountService;

    /**
     * When true, onCreate opens the logout sheet at once; nothing is logged out until the user
     * picks an option.
     */
    @Autowired
    boolean autoExit;

    @Autowired
    SubUserService subuserService;

    private KAliyunHeader2 mHeader;
    private ItemView moreUpgraView;
    private ItemView moreAboutView;
    private ItemView moreQaView;
    private TextView logout_btn;
    private LinearLayout logout_area;
    private ItemView multiAccount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initListViewAttrs runs before renderHeader because the header step may flash
        // moreUpgraView. Both must finish before the autoExit click so that logout_btn is found
        // and has its listener.
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_setting);
        // 初始化各种控件
        initListViewAttrs();
        // 初始化头部
        renderHeader();

        if (autoExit) {
            logout_btn.performClick();
        }

        initBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same event key as initBus, so the receiver, which refers to this activity, is
        // not called after destroy.
        Bus.getInstance().unregist(this,"login_success_finish");
    }

    private void initBus(){
        Bus.getInstance().regist(this, "login_success_finish", new Receiver(getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> context, Bundle transmitParams) {
                // The view change is posted to the UI thread, so it works whichever thread
                // delivers the event.
                SettingActivity.this.runOnUiThread(
                        new Runnable(){
                            @Override
                            public void run() {
                                if(logout_area!=null) {
                                    logout_area.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Starts this screen by its route path with no extras, so autoExit keeps its default false and
     * no row is highlighted.
     */
    public static void launch(Activity activity) {
        ARouter.getInstance().build("/mine/setting").navigation(activity);
    }

    /**
     * 各种控件
     */
    private void initListViewAttrs() {
        // 初始化各种控件
        moreUpgraView = findViewById(R.id.moreUpgraView);
        moreAboutView = findViewById(R.id.moreAboutView);
        moreQaView = findViewById(R.id.moreQaView);
        multiAccount = findViewById(R.id.multiAccount);
        logout_area = findViewById(R.id.logout_area);

        // 设置监听器
        moreQaView.setOnClickListener(this);
        moreUpgraView.setOnClickListener(this);
        moreAboutView.setOnClickListener(this);
        multiAccount.setOnClickListener(this);
        // The multi-account row is made visible only for a logged-in primary account; otherwise it
        // keeps the visibility the layout gives it.
        if (accountService.isLogin() && !subuserService.isSubUser()) {
            multiAccount.setVisibility(View.VISIBLE);
        }

        logout_btn = (TextView) findViewById(R.id.logout_btn);
        // AccountService is looked up again here. If the lookup or isLogin throws, the logout area
        // is hidden, just as for a logged-out user.
        try {
            AccountService service = ARouter.getInstance().navigation(AccountService.class);
            if(!service.isLogin()) {
                logout_area.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            logout_area.setVisibility(View.GONE);
        }
        logout_btn.setOnClickListener(this);
    }

    /**
     * 初始化头部
     */
    private void renderHeader() {
        mHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.setting));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Optional extra naming a row to draw attention to; only "update" is recognised and any
        // other value is ignored.
        String highLightCell = getIntent().getStringExtra("highLight_");
        if (!TextUtils.isEmpty(highLightCell)) {
            switch (highLightCell) {
                case "update":
                    moreUpgraView.flash();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each branch matches a view whose listener was set in initListViewAttrs.
        int id = v.getId();
        if (id == R.id.moreQaView) {
            // RAM sub-users get a toast and return before any tracking is counted.
            if (subuserService.isSubUser()) {
                AliyunUI.showNewToast("此功能暂不支持 RAM 用户使用", 2);
                return;
            }
            TrackUtils.count("Setting", "Feedback");
            if (isLogin()) {
                // Feedback page URL is read from the app cache under "lingting_url"; if it was
                // never stored, an empty URL is passed to the web view route.
                String lingtingUrl = CacheUtils.app.getString("lingting_url", "");
                // 反馈与建议
                ARouter.getInstance().build("/h5/windvane").withString("url_", lingtingUrl).withString("title_", getString(R.string.setting_qa)).navigation(this);
            } else {
                AccountService service = ARouter.getInstance().navigation(AccountService.class);
                if (service != null) {
                    service.login();
                }
            }
        } else if (id == R.id.moreUpgraView) {
            // A missing AppService surfaces as an exception here and is reported as a failed
            // update check; the click is still counted afterwards.
            try {
                AppService appService = ARouter.getInstance().navigation(AppService.class);
                appService.checkUpdate(this);
            } catch (Exception ex) {
                Logger.error("actions_", "检查更新失败！");
                AliyunUI.showToast("检查更新失败,请稍候重试！");
            }
            TrackUtils.count("Setting", "checkUpdate");
        } else if (id == R.id.moreAboutView) {
            ARouter.getInstance().build("/mine/about").navigation();
            TrackUtils.count("Setting", "About");
        } else if (id == R.id.logout_btn) {
            TrackUtils.count("Setting", "Exit");
            SessionList sl = SecurityGuardManagerWraper.getSessionListFromFile();
            // A primary account with more than one stored session chooses between leaving the
            // current account or all accounts; otherwise one confirm item is shown. Example: two
            // saved sessions and not a sub-user gives the two-item sheet.
            if (!subuserService.isSubUser() && sl.sessionModels.size() > 1) {
                final UIActionSheet actionSheet = AliyunUI.makeActionSheet(this, "当前为多账号登录，请选择退出方式", new ArrayList<String>(){{add("退出当前账号");add("退出所有账号");}} , new UIActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // Index 0 is the first label in the list, so it logs out one account; any
                        // other index logs out every account.
                        if(i==0) {
                            TrackUtils.count("Setting", "Exit_One");
                            ARouter.getInstance().navigation(AccountService.class).logout();
                        } else {
                            TrackUtils.count("Setting", "Exit_All");
                            ARouter.getInstance().navigation(AccountService.class).logoutAll();
                        }
                    }
                });
                actionSheet.showMenu();
            } else  {
                final UIActionSheet actionSheet = AliyunUI.makeActionSheet(this, "您确定要注销么？", new ArrayList<String>(){{add("确定");}} , new UIActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        // The sheet has one item, so any pick logs out the current account.
                        ARouter.getInstance().navigation(AccountService.class).logout();
                    }
                });
                actionSheet.showMenu();
            }
        } else if (id == R.id.multiAccount) {
            TrackUtils.count("Setting", "Multi-account");
            accountService.openMultiAccountPage(this);
        }
    }
}
