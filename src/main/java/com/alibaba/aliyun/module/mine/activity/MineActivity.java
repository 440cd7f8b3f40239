/*
 * Shows the account tab: a header with avatar, name, certification badge and message reminder, and
 * a list of rows that open routed screens or web pages. onCreate builds the views, registers two
 * bus receivers and a message observer, then calls refreshData. refreshData also runs when the app
 * returns to the foreground and when an account-update bus event arrives. It switches the header
 * between logged-in and logged-out layouts, hides several rows for sub-users, and starts fetches
 * whose callbacks update those rows. Many fetches first render the value fetchData returns at
 * once, then replace it with the callback's result. onDestroy removes the observer and the
 * receivers.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.paramset.QueryCertifiyInfoRequest;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.InternalTaskEntity;
import com.alibaba.aliyun.module.mine.datasource.entity.MineRecommendConfigEntity;
import com.alibaba.aliyun.module.mine.datasource.entity.MineSectionEntity;
import com.alibaba.aliyun.module.mine.datasource.entity.SecurityActivityVo;
import com.alibaba.aliyun.module.mine.datasource.request.CountUnpaidOrdersRequest;
import com.alibaba.aliyun.module.mine.datasource.request.GetInteralTaskRequest;
import com.alibaba.aliyun.module.mine.datasource.request.GetSecurityActivity;
import com.alibaba.aliyun.module.mine.datasource.request.MineSectionRequest;
import com.alibaba.aliyun.module.mine.datasource.request.UserAccountRequest;
import com.alibaba.aliyun.module.mine.utils.Helper;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.verification.devicemanager.DeviceManager;
import com.taobao.android.verification.devicemanager.DeviceStatusCallback;

import org.apache.commons.collections4.MapUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reached through route /mine/main. Most rows share this activity as their click listener, and
 * onClick tells them apart by view id.
 */
@SPM("a2c3c.10416204")
@Route(path = "/mine/main")
public class MineActivity extends AliyunBaseCompatActivity implements View.OnClickListener {

    /**
     * Per-user cache key read in updateSecurityActivity. A stored value of "false", or no value at
     * all (the default is "false"), makes device status 5 show the activity's unsetTip instead of
     * checking the pattern.
     */
    public static final String KEY_OF_FIRST_ENABLE_SECURITY = "h37sehrghs835herg";
    //登录后已经点击过
    public static final String LASTEST_USER_CLICK_RED_POINT_TIME = "lastest_user_click_red_point_time";
    private static final String TAG = "MineActivity";
    /**
     * Origin codes passed to login so its success callback knows where to continue.
     * LOGIN_FROM_MAIN, or any code other than YQ, SERVICE_CENTER and SCORE, falls through to the
     * home route with the mine tab.
     */
    private static final int LOGIN_FROM_YQ = 17;
    private static final int LOGIN_FROM_SERVICE_CENTER = 18;
    private static final int LOGIN_FROM_MAIN = 19;
    private static final int LOGIN_FROM_SCORE = 20;

    /**
     * Request code used to start the write-settings screen; onActivityResult reacts only to this
     * code.
     */
    public static final int REQUEST_CODE = 1;

    private AliyunImageView avatar;
    private TextView name;
    private TextView certify;
    private TextView email;
    private RelativeLayout profile;
    private TextView unlogin;
    private TextView login;
    private ItemView yunqiMeeting;
    private ItemView mineYunqi;
    private ItemView inviteCode;
    private ItemView testLauncher;
    private ItemView yunSchool;
    private ItemView serviceCenter;
    private ItemView mineScore;
    private ItemView ramManager;
    private ItemView mOrderManagerView;
    ItemView security;
    private ItemView examValidate;

    // 鉴定器
    @Autowired
    SecurityService securityService;
    @Autowired
    SubUserService subuserService;
    @Autowired
    AppService appService;
    // Account
    @Autowired
    AccountService accountService;
    @Autowired
    MessageService messageService;

    /**
     * Title and link for the personal row. After initYQZone it is never null: it falls back to a
     * default title and an empty moreUrl when the fetch returns nothing.
     */
    private MineSectionEntity mineSection = null;
    /**
     * Set from the value fetchData returns and again from its callback. While it is null,
     * updateCertifyStatus leaves the badge untouched.
     */
    private CertificationInfoEntity certificationInfo;

    // 服务中的URL
    private String serviceCenterUrl = null;

    // 积分中的URL
    private String scoreUrl = null;

    private TextView mRemindIcon;

    /**
     * Created in initBus and registered with messageService; onDestroy unregisters the same
     * instance.
     */
    private BroadcastReceiver messageUpdater;

    /**
     * Copied from the recommend config. When true, the first tap on the invite row clears its hint
     * and stores a per-user clicked marker, so initUserRecommend stops setting the hint.
     */
    private boolean isRecommendClickOnceDisapperHint = false;

    /**
     * Passed back into CommonDialog.create on every call and replaced by what that call returns.
     */
    private CommonDialog mCommonDialog = null;

    @Override
    public boolean iSImmersive() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_mine_v3);
        // initView must run before refreshData, because refreshData and the methods it calls
        // dereference the view fields that initView assigns.
        initView();
        initBus();
        refreshData();

        // show remind if login
		if (accountService.isLogin()) {
            showOrHideRemind(true);
        } else {
            // showOrHideRemind does nothing when given false, so a logged-out start leaves the
            // reminder as the layout defines it.
            showOrHideRemind(false);
        }
    }

    @Override
    public void onBackToFront() {
        super.onBackToFront();
        // Re-running the full refresh here picks up logins, logouts and account changes made on
        // other screens.
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in initBus. The bus call then drops every receiver
        // registered under this class's name, which is the tag both initBus receivers use.
        messageService.unregisterContentOberver(this, messageUpdater);
        Bus.getInstance().unregist(this, MineActivity.class.getName());
    }

    /**
     * Binds the views and their listeners. The invite, school, score and exam rows become visible
     * and clickable only when their URL key in the app cache is non-empty; optional icon and title
     * keys then restyle each row.
     */
    private void initView() {
        avatar = (AliyunImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        certify = (TextView) findViewById(R.id.certify);
        certify.setOnClickListener(this);
        email = (TextView) findViewById(R.id.email);
        unlogin = (TextView) findViewById(R.id.unlogin);
        login = (TextView) findViewById(R.id.login);

        profile = (RelativeLayout) findViewById(R.id.profile);

        mRemindIcon = (TextView) findViewById(R.id.remind_count);

        // consume event even if not login
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountService.isLogin()) {
                    // The action sheet opens only for a logged-in user. Sub-users get only the
                    // exit item (tag 1002); other users also get switch account (tag 1001). The
                    // listener branches on the tag, not on the position.
                    AliyunUI.makeExtendActionSheet(MineActivity.this, "",
                            new ArrayList<UIActionSheet.ActionSheetItem>() {
                                {
                                    if (!subuserService.isSubUser()) {
                                        add(new UIActionSheet.ActionSheetItem("切换账号", UIActionSheet.COLOR_NORMAL,
                                                1001));
                                    }
                                    add(new UIActionSheet.ActionSheetItem("退出", UIActionSheet.COLOR_WRAN,
                                            1002));
                                }
                            }, new UIActionSheet.ExtendMenuItemClickListener() {
                                @Override
                                public void onItemClick(int position, int tag) {
                                    switch (tag) {
                                        case 1002:
                                            TrackUtils.count("Mine", "Exit");
                                            // Exit logs out directly for a sub-user, or when the
                                            // saved session file holds at most one session. With,
                                            // for example, two sessions, a second sheet appears:
                                            // position 0 logs out the current account, and any
                                            // other position logs out all of them.
                                            SessionList sessionList = SecurityGuardManagerWraper
                                                    .getSessionListFromFile();
                                            if (subuserService.isSubUser()
                                                || sessionList.sessionModels.size() <= 1)
                                            {
                                                ARouter.getInstance().navigation(AccountService.class).logout();
                                            } else {
                                                AliyunUI.makeActionSheet(MineActivity.this, "当前为多账号登录，请选择退出方式",
                                                        new ArrayList<String>() {
                                                            {
                                                                add("退出当前账号");
                                                                add("退出所有账号");
                                                            }
                                                        }
                                                        , new UIActionSheet.MenuItemClickListener() {
                                                            @Override
                                                            public void onItemClick(int position) {
                                                                if (position == 0) {
                                                                    TrackUtils.count("Mine", "Exit_One");
                                                                    ARouter.getInstance().navigation(
                                                                            AccountService.class).logout();
                                                                } else {
                                                                    TrackUtils.count("Mine", "Exit_All");
                                                                    ARouter.getInstance()
                                                                            .navigation(AccountService.class)
                                                                            .logoutAll();
                                                                }
                                                            }
                                                        }).showMenu();
                                            }
                                            break;
                                        case 1001:
                                            TrackUtils.count("Mine", "SwitchAccount");
                                            accountService.openMultiAccountPage(MineActivity.this);
                                            break;
                                    }
                                }
                            }).showMenu();
                }
            }
        });

        findViewById(R.id.message_button).setOnClickListener(this);

        // RAM子账号管理
        ramManager = (ItemView) findViewById(R.id.ramManagerView);
        ramManager.setOnClickListener(this);

        // 订单中心
        mOrderManagerView = (ItemView) findViewById(R.id.orderManagerView);
        mOrderManagerView.setOnClickListener(this);
        // White hint text is meant for the count badge, which showOrderInfo draws on a filled
        // background and recolors again each time it shows.
        mOrderManagerView.setHintTextColor(ContextCompat.getColor(this, R.color.white));

        // 费用中心
        findViewById(R.id.feeCenterView).setOnClickListener(this);

        inviteCode = (ItemView) findViewById(R.id.userInviteCodeView);
        // The invite row stays in its layout state unless a URL is cached. onClick reads the URL
        // again at tap time, so the target can change after this check.
        String inviteUrl = CacheUtils.app.getString("mine:ambUrl", null);
        if (!TextUtils.isEmpty(inviteUrl)) {
            inviteCode.setVisibility(View.VISIBLE);
            inviteCode.setOnClickListener(this);
            String iconUrl = CacheUtils.app.getString("mine:ambIconUrl", null);
            inviteCode.setIconUrl(iconUrl);
            String ambTitle = CacheUtils.app.getString("mine:ambTitle", null);
            if (!TextUtils.isEmpty(ambTitle)) {
                inviteCode.setItemContent(ambTitle);
            }
        }

        yunSchool = (ItemView) findViewById(R.id.yunSchool);
        String yunSchoolUrl = CacheUtils.app.getString("mine:yunSchoolUrl", null);
        if (!TextUtils.isEmpty(yunSchoolUrl)) {
            yunSchool.setVisibility(View.VISIBLE);
            yunSchool.setOnClickListener(this);
            String yunSchoolIconUrl = CacheUtils.app.getString("mine:yunSchoolIconUrl", null);
            if (!TextUtils.isEmpty(yunSchoolIconUrl)) {
                yunSchool.setIconUrl(yunSchoolIconUrl);
            }
            String ambTitle = CacheUtils.app.getString("mine:yunSchoolTitle", null);
            if (!TextUtils.isEmpty(ambTitle)) {
                yunSchool.setItemContent(ambTitle);
            }
        }

        mineScore = (ItemView) findViewById(R.id.mineScore);
        // Starts with a black hint; loadUserScore switches it to grey once task data arrives.
        mineScore.setHintTextColor(ContextCompat.getColor(this, R.color.black));
        String mineScoreUrl = CacheUtils.app.getString("mine:scoreUrl", null);
        if (!TextUtils.isEmpty(mineScoreUrl)) {
            mineScore.setVisibility(View.VISIBLE);
            mineScore.setOnClickListener(this);
            String scoreIconUrl = CacheUtils.app.getString("mine:scoreIconUrl", null);
            mineScore.setIconUrl(scoreIconUrl);
            String scoreTitle = CacheUtils.app.getString("mine:scoreTitle", null);
            if (!TextUtils.isEmpty(scoreTitle)) {
                mineScore.setItemContent(scoreTitle);
            }
        }

        // 服务中心
        serviceCenter = (ItemView) findViewById(R.id.serviceCenter);
        serviceCenter.setOnClickListener(this);

        security = (ItemView) findViewById(R.id.security);
        security.setOnClickListener(this);

        findViewById(R.id.settingView).setOnClickListener(this);

        examValidate = (ItemView) findViewById(R.id.exam);
        String examUrl = CacheUtils.app.getString("mine:examUrl", null);
        if (!TextUtils.isEmpty(examUrl)) {
            examValidate.setVisibility(View.VISIBLE);
            examValidate.setOnClickListener(this);
            String examTitle = CacheUtils.app.getString("mine:examTitle", null);
            if (!TextUtils.isEmpty(examTitle)) {
                examValidate.setItemContent(examTitle);
            }
            String examIconUrl = CacheUtils.app.getString("mine:examIconUrl", null);
            examValidate.setIconUrl(examIconUrl);
        }
        // The security hint is styled as a red-outlined oval with 12-unit text and starts hidden.
        // updateSecurityActivity alone decides its text and whether it shows.
        security.setHintTextColor(ContextCompat.getColor(this,
            R.color.security_unsetting_tips));
        security.setHintBackground(R.drawable.bg_oval_red_empty);
        security.setHintViewVisibility(View.GONE);
        security.setHintTextSize(12);

        // The test launcher row is shown and wired up only when appService reports a debug build;
        // otherwise testLauncher stays null.
        if (appService.isDebug()) {
            testLauncher = (ItemView) findViewById(R.id.testLauncher);
            testLauncher.setVisibility(View.VISIBLE);
            testLauncher.setOnClickListener(this);
        }

        // 初始化云栖个人动态区
        initYQZone();
    }

    /**
     * The profile area starts a login only while the user is logged out. Once logged in, its
     * listener is cleared, so taps on it do nothing.
     */
    private void updateLoginStatusView() {
        if (!accountService.isLogin()) {
            login.setVisibility(View.VISIBLE);
            unlogin.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            certify.setVisibility(View.GONE);
            profile.setOnClickListener(this);

        } else {
            login.setVisibility(View.GONE);
            unlogin.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            email.setVisibility(View.VISIBLE);
            certify.setVisibility(View.VISIBLE);

            profile.setOnClickListener(null);
        }
    }

    private void updateYqZone() {
        // Only the title is applied here; moreUrl is read when the row is tapped or after a login.
        if (mineSection != null) {
            mineYunqi.setItemContent(mineSection.title);
        }
    }

    private void initYQZone() {
        yunqiMeeting = (ItemView) findViewById(R.id.yunqiMeetingView);
        yunqiMeeting.setOnClickListener(this);
        mineYunqi = (ItemView) findViewById(R.id.myYunqiView);
        mineYunqi.setOnClickListener(this);
        // The value returned right away may be null. The callback later replaces mineSection and
        // the row title, but only with a non-null entity.
        mineSection = Mercury.getInstance()
                .fetchData(new MineSectionRequest(), Conditions.make(true, true, false),
                        new GenericsCallback<MineSectionEntity>() {
                            @Override
                            public void onSuccess(MineSectionEntity mineSectionEntity) {
                                super.onSuccess(mineSectionEntity);
                                if (mineSectionEntity != null) {
                                    MineActivity.this.mineSection = mineSectionEntity;
                                    updateYqZone();
                                }
                            }
                        });
        if (mineSection == null) {
            mineSection = new MineSectionEntity();
            mineSection.title = "我的云栖";
            mineSection.moreUrl = "";
        }
        updateYqZone();
    }

    /**
     * Looks up the account service through ARouter and starts a login. On success it continues to
     * the page that matches the origin code. Failures are ignored, and any exception thrown while
     * starting the login is logged together with the origin code, then swallowed.
     */
    private void login(final int from) {
        try {
            AccountService service = ARouter.getInstance().navigation(AccountService.class);
            service.login(new ICallback() {
                @Override
                public void onSuccess(Object result) {
                    if (from == LOGIN_FROM_YQ) {
                        Helper.commonNavigator(MineActivity.this, mineSection.moreUrl, mineSection.title);
                    } else if (from == LOGIN_FROM_SERVICE_CENTER) {
                        // Sub-user status is checked after login because the account that just
                        // logged in may be a sub-user. That user gets a toast instead of the page.
                        if (subuserService.isSubUser()) {
                            AliyunUI.showNewToast("此功能暂不支持 RAM 用户使用", 2);
                        } else {
                            Helper.commonNavigator(MineActivity.this, serviceCenterUrl, "服务中心");
                        }
                    } else if(from == LOGIN_FROM_SCORE){
                        if (subuserService.isSubUser()) {
                            AliyunUI.showNewToast("此功能暂不支持 RAM 用户使用", 2);
                        } else {
                            Helper.commonNavigator(MineActivity.this, scoreUrl, "积分");
                        }
                    } else {
                        // Reached from the profile tap (LOGIN_FROM_MAIN). It routes to /app/home
                        // with extra tab_ set to mine.
                        ARouter.getInstance().build("/app/home").withString("tab_", "mine").navigation();
                    }
                }

                @Override
                public void onFail(Object data) {

                }
            });
        } catch (Exception e) {
            Logger.error("actions_", "我的Tab跳转登陆失败！" + from);
        }
    }

    private void loadLocalCache() {
        // Fills the header only when the stored user info has a non-empty aliyunId. Otherwise the
        // texts and avatar already on screen stay as they are.
        AccountEntity tmp = Helper.getUserInfo();
        if (tmp != null && !TextUtils.isEmpty(tmp.account.aliyunId)) {
            avatar.setImageUrl(tmp.account.aliyunAvatar);
            name.setText(tmp.account.aliyunName);
            email.setText(tmp.account.aliyunId);
        }
    }

    private void loadCertifyInfo() {
        // Sub-users never see the badge. For other users, the value returned at once is rendered
        // first, and then the callback's non-null result is rendered.
        if (subuserService != null && subuserService.isSubUser()) {
            certify.setVisibility(View.GONE);
        } else {
            certificationInfo = Mercury.getInstance()
                    .fetchData(new QueryCertifiyInfoRequest(), Conditions.make(true, true, false),
                            new GenericsCallback<CertificationInfoEntity>() {
                                @Override
                                public void onSuccess(CertificationInfoEntity certificationInfoEntity) {
                                    super.onSuccess(certificationInfoEntity);
                                    if (certificationInfoEntity != null) {
                                        MineActivity.this.certificationInfo = certificationInfoEntity;
                                        updateCertifyStatus();
                                    }
                                }
                            });
            updateCertifyStatus();
        }
    }

    private void updateCertifyStatus() {
        // 认证状态
        // 已认证：certified
        // 认证中：certifying
        // 其他状态按未认证显示
        if (certificationInfo != null) {
            certify.setVisibility(View.VISIBLE);
            String certifyStatus = certificationInfo.certifyStatus;
            // A switch on a null String throws NullPointerException, so null is mapped to "". Any
            // status other than the two handled ones, for example "", uses the default uncertified
            // style.
            switch (certifyStatus == null ? "" : certifyStatus) {
                case "certified":
                    certify.setText("已实名认证");
                    certify.setTextColor(ContextCompat.getColor(this, R.color.V3));
                    certify.setBackgroundResource(R.drawable.shape_rectangle_line_v3);
                    break;
                case "certifying":
                    certify.setText("认证中");
                    certify.setTextColor(ContextCompat.getColor(this,
                            R.color.certify_status_certifying));
                    certify.setBackgroundResource(R.drawable.shape_rectangle_line_orange);
                    break;
                default:
                    certify.setText("实名认证");
                    certify.setTextColor(ContextCompat.getColor(this, R.color.V2));
                    certify.setBackgroundResource(R.drawable.shape_rectangle_line_blue);
                    break;
            }
        }
    }

    private void updateUnpayOrder() {
        // Only the callback's result is used. A null entity leaves the order badge as it was;
        // otherwise intValue goes to showOrderInfo.
        Mercury.getInstance().fetchData(new CountUnpaidOrdersRequest(),
                Conditions.make(false, false, false), new GenericsCallback<PlainResult>() {
                    @Override
                    public void onSuccess(PlainResult entity) {
                        if (entity != null) {
                            int num = entity.intValue;
                            showOrderInfo(num);
                        }
                    }
                });
    }

    /**
     * 查看邀请码上的红点是否隐藏
     */
    private void initUserRecommend() {
        // Runs only for a logged-in user whose per-user cache has no clicked marker. Without the
        // app-cache config, the flag and the hint stay unchanged.
        if (isLogin()) {
            Boolean isAlreadyClick = (Boolean)(CacheUtils.user.getObject("_mine_recommend_clicked",Boolean.class));
            if (isAlreadyClick == null) {
                MineRecommendConfigEntity recommendConfigEntity = (MineRecommendConfigEntity)CacheUtils.app.getObject("biz_activity_config:mine_recommend_config",MineRecommendConfigEntity.class);
                if (recommendConfigEntity != null) {
                    isRecommendClickOnceDisapperHint = recommendConfigEntity.clickOnceDisappear;
                    inviteCode.setHintTextColor(getResources().getColor(R.color.color_999ba4));
                    inviteCode.setHint(recommendConfigEntity.promptText);
                }
            }
        }
    }

    /**
     * 积分ItemView信息初始化
     */
    private void loadUserScore(InternalTaskEntity response) {
        // Skips a null response and a hidden row. An empty title falls back to the default label,
        // and the hint shows subTitle, or point when subTitle is empty.
        if (mineScore.getVisibility() == View.VISIBLE && response != null) {
            mineScore.setItemContent(TextUtils.isEmpty(response.title) ? "积分" : response.title);
            if (!TextUtils.isEmpty(response.imgURL)) {
                mineScore.setIconUrl(response.imgURL);
            }
            // Overwrites the cached score URL that onClick reads, so the next tap opens this
            // response's targetURL.
            CacheUtils.app.saveString("mine:scoreUrl", response.targetURL);
            mineScore.setHintTextColor(getResources().getColor(R.color.color_999ba4));
            mineScore.setHint(TextUtils.isEmpty(response.subTitle) ? response.point : response.subTitle);
        }
    }

    /**
     * 订单个数信息显示
     */
    private void showOrderInfo(int count) {
        // Zero or negative counts hide the badge. A count of 7 shows "7" in a 20dp circle; 42
        // shows " 42 " on a wrap-content rounded rectangle; 150 shows "99+". The right margin of
        // 16 passed to setMargins is in raw pixels, not dp.
        if (count <= 0) {
            mOrderManagerView.setHintViewVisibility(View.GONE);
        } else {
            mOrderManagerView.setHintViewVisibility(View.VISIBLE);
            mOrderManagerView.setHintTextColor(ContextCompat.getColor(this, R.color.white));

            if (count > 0 && count < 10) {
                int mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mHeight, mHeight);
                lp.setMargins(0, 0, 16, 0);
                mOrderManagerView.setHintBackground(R.drawable.bg_circle_v5_full);
                mOrderManagerView.changeHintLayout(lp);
                mOrderManagerView.setHint(String.valueOf(count));
            } else if (count < 100) {
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 16, 0);

                mOrderManagerView.setHintBackground(R.drawable.bg_rectangle_v5_full_round_10);
                mOrderManagerView.changeHintLayout(lp);
                mOrderManagerView.setHint(" " + String.valueOf(count) + " ");
            } else {
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 16, 0);
                mOrderManagerView.setHintBackground(R.drawable.bg_rectangle_v5_full_round_20);
                mOrderManagerView.changeHintLayout(lp);
                mOrderManagerView.setHint("99+");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_button) {
			// Records the tap time in the per-user cache before opening the message center.
			CacheUtils.user.saveString(LASTEST_USER_CLICK_RED_POINT_TIME, ""+System.currentTimeMillis());
            ARouter.getInstance().build("/message/center").navigation(MineActivity.this);
        } else if (id == R.id.feeCenterView) {
            ARouter.getInstance().build("/mine/consumption/monthly").navigation(this);
            TrackUtils.count("Mine","Expense");
        } else if (id == R.id.ramManagerView) {
            ARouter.getInstance().build("/ram/home").navigation(this);
            TrackUtils.count("Mine","Ram");
        } else if (id == R.id.orderManagerView) {
            ARouter.getInstance().build("/order/management").navigation(this);
            TrackUtils.count("Mine","Order");
        } else if (id == R.id.settingView) {
            ARouter.getInstance().build("/mine/setting").navigation(this);
            TrackUtils.count("Mine","Setting");
        } else if (id == R.id.security) {
            ARouter.getInstance().build("/mine/security").navigation(this);
            TrackUtils.count("Mine","Security");
        } else if (id == R.id.exam) {
            // The exam URL is read from the cache at tap time, and nothing happens when it is
            // empty.
            String examAuthUrl = CacheUtils.app.getString("mine:examUrl", null);
            if (!TextUtils.isEmpty(examAuthUrl)) {
                ARouter.getInstance().build("/h5/windvane").withString("url_", examAuthUrl).navigation(this);
                TrackUtils.count("Mine","Medal");
            }
        } else if (id == R.id.profile) {
            // Only reachable while logged out, because updateLoginStatusView removes this listener
            // after login.
            login(LOGIN_FROM_MAIN);
        } else if (id == R.id.certify) {
            ARouter.getInstance().build("/certification/center").navigation(this);
            TrackUtils.count("Mine","Auth");
        } else if (id == R.id.userInviteCodeView) {
            TrackUtils.count("Mine","Recommend");
            String ambUrl = CacheUtils.app.getString("mine:ambUrl", null);
            ARouter.getInstance().build("/h5/windvane").withString("url_", ambUrl).navigation(this);
            // 点击之后
            if (isRecommendClickOnceDisapperHint && inviteCode != null) {
                inviteCode.setHint("");
                CacheUtils.user.saveObject("_mine_recommend_clicked",true);
            }
        } else if (id == R.id.yunSchool) {
            TrackUtils.count("Mine","Edu");
            String yunSchoolUrl = CacheUtils.app.getString("mine:yunSchoolUrl", null);
            ARouter.getInstance().build("/h5/windvane").withString("url_", yunSchoolUrl).navigation(this);
        } else if (id == R.id.testLauncher) {
            ARouter.getInstance().build("/test/launcher").navigation(this);
        } else if (id == R.id.serviceCenter) {
            TrackUtils.count("Mine","Service");
            // 服务中心
            serviceCenterUrl = CacheUtils.app.getString("mine:serviceCenterUrl", null);
            if (!TextUtils.isEmpty(serviceCenterUrl)) {
                if (accountService.isLogin()) {
                    Helper.commonNavigator(MineActivity.this, serviceCenterUrl, "服务中心");
                } else {
                    login(LOGIN_FROM_SERVICE_CENTER);
                }
            }
        } else if (id == R.id.mineScore) {
            TrackUtils.count("Mine", "Point");
            // 积分
            scoreUrl = CacheUtils.app.getString("mine:scoreUrl", null);
            if (!TextUtils.isEmpty(scoreUrl)) {
                if (accountService.isLogin()) {
                    Helper.commonNavigator(MineActivity.this, scoreUrl, "积分");
                } else {
                    login(LOGIN_FROM_SCORE);
                }
            }
        } else if (id == R.id.myYunqiView) {
            TrackUtils.count("Mine","Yunqi");
            // mineSection is never null here, because initYQZone always leaves it set; an empty
            // moreUrl is still passed to the navigator.
            if (accountService.isLogin()) {
                Helper.commonNavigator(MineActivity.this, mineSection.moreUrl, mineSection.title);
            } else {
                login(LOGIN_FROM_YQ);
            }
        } else if (id == R.id.yunqiMeetingView) {
            // Opens a fixed link through the shared navigator. No login check and no cached value
            // are involved.
            Helper.commonNavigator(MineActivity.this,
                "aliyun://forward/b9c71484d543fe617b4c1005045c6f29?target_=/yunqi/event", "云栖大会");

            TrackUtils.count("Mine","Meeting");
        }
    }

    private void initBus() {
        // 绑定事件总线
        Bus.getInstance().regist(this, "update_account_infoN", new Receiver(MineActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                refreshData();
            }
        });

        //绑定事件总线
        Bus.getInstance().regist(this, "security_master_device_has_enabled", new Receiver(MineActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                updateSecurityActivity();
            }
        });

        messageUpdater = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast recomputes the reminder, passing true so it runs regardless of
                // the state at creation.
                showOrHideRemind(true);
            }
        };
        messageService.registerContentObserver(this, messageUpdater);
    }

    private void showOrHideRemind(boolean ifShow) {
        // Does nothing for false, before initView sets the icon, or for sub-users. A null result
        // from calcMessage hides the icon. An empty result shows an 8dp dot with 13dp top and 14dp
        // right margins. A text result such as "3" shows a 16dp badge with that text and 9dp and
        // 10dp margins.
        if (ifShow && mRemindIcon != null && !subuserService.isSubUser()) {
            String result = messageService.calcMessage();
            if (result == null) {
                mRemindIcon.setVisibility(View.GONE);
            } else {
                mRemindIcon.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRemindIcon.getLayoutParams();
                if (TextUtils.isEmpty(result)) {
                    lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            8, getResources().getDisplayMetrics());
                    lp.width = lp.height;
                    lp.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            13, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            14, getResources().getDisplayMetrics()), 0);
                } else {
                    mRemindIcon.setText(result);
                    lp.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            16, getResources().getDisplayMetrics());
                    lp.width = lp.height;
                    lp.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            9, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, getResources().getDisplayMetrics()), 0);
                }
                mRemindIcon.setLayoutParams(lp);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void judgeSettingPerm() {
        // Settings.System.canWrite exists from API 23, hence the TargetApi annotation. When the
        // permission is missing, the dialog's right button opens the write-settings screen for
        // this package under REQUEST_CODE; when it is granted, the screen routes straight to
        // /yunqi/event.
        if (!Settings.System.canWrite(this)) {
            Logger.debug("Mine", "no setting priviledge");

            mCommonDialog = CommonDialog.create(this, mCommonDialog, "",
                "云栖大会页面需要修改设置项，若要继续访问，"
                            + "请在设置中允许", "取消", null, "去设置", new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            Intent settingIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri
                                .parse("package:" + MineActivity.this.getPackageName()));
                            MineActivity.this.startActivityForResult(settingIntent, REQUEST_CODE);
                        }
                    });
            if (mCommonDialog != null) {
                mCommonDialog.show();
            }
        } else {
            Logger.debug("Mine", "already have setting priviledge");
            ARouter.getInstance().build("/yunqi/event").navigation(this);
        }
    }

    private void refreshData() {
        // Header visibility is updated first, so both login states get the correct layout before
        // any branch-specific work runs.
        updateLoginStatusView();
        if (accountService.isLogin()) {
            loadLocalCache();

            // 进入页面更新账户信息
            name.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 200ms after the refresh through the name view's handler. On success it
                    // records a monitor success and re-reads the stored user info into the header,
                    // which loadLocalCache has already filled once from the older data.
                    Mercury.getInstance().fetchData(new UserAccountRequest(), new GenericsCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            AppMonitor.Alarm.commitSuccess("HomeV2Fragment", "getUserAccountInfo");

                            loadLocalCache();
                        }
                    });
                }
            }, 200);

            // Sub-users lose the score, invite, certification and service rows, and none of their
            // data is fetched. All other users get those rows made visible every time, before the
            // fetches fill them.
            if (subuserService.isSubUser()) {
                mineScore.setVisibility(View.GONE);
                inviteCode.setVisibility(View.GONE);
                certify.setVisibility(View.GONE);
                serviceCenter.setVisibility(View.GONE);
            } else {
                mineScore.setVisibility(View.VISIBLE);
                inviteCode.setVisibility(View.VISIBLE);
                certify.setVisibility(View.VISIBLE);
                serviceCenter.setVisibility(View.VISIBLE);

                loadCertifyInfo();
                updateUnpayOrder();

                // The task entity returned at once is rendered immediately, and the callback
                // renders the later result through the same null-checked method.
                InternalTaskEntity cacheObj = Mercury.getInstance()
                        .fetchData(new GetInteralTaskRequest(), new GenericsCallback<InternalTaskEntity>() {
                            @Override
                            public void onSuccess(InternalTaskEntity internalTaskEntity) {
                                loadUserScore(internalTaskEntity);
                            }
                        });
                loadUserScore(cacheObj); // 先显示缓存的内容
                initUserRecommend(); // 新的页面查看红点显示或隐藏
                // Posts a new_message bus event with no parameters each time a non-sub-user
                // refresh completes.
                Bus.getInstance().send(this, new Message("new_message", null));
            }
        }
        // The security hint is refreshed in every login state, including logged out.
        updateSecurityActivity();
    }

    // 安全活动展示
    private void updateSecurityActivity() {
        final int queryCondition = Conditions.make(false, false, false);
        // Fetches the reward activity under this fixed code and sets the security row's hint from
        // the result. Every path ends with the hint either shown with some text or hidden.
        Mercury.getInstance()
                .fetchData(new GetSecurityActivity("app_safecheck_rewards"), queryCondition, new GenericsCallback<SecurityActivityVo>() {
                    @Override
                    public void onSuccess(SecurityActivityVo object) {
                        final SecurityActivityVo activity = object;
                        // The activity counts only when it is non-null, its extraInfo map is
                        // non-empty, and its endTime in milliseconds is still in the future;
                        // otherwise the last else falls back to the plain pattern check.
                        if (activity != null && MapUtils.isNotEmpty(activity.extraInfo)  && activity.endTime > System.currentTimeMillis()) {
                            // 已经登陆后的安全服务未设置红点 有中奖优先展示中奖信息，否则展示未设置的
                            if (accountService.isLogin()) {
                                // A lottery tip wins over everything else: with userLotteryCount
                                // above 0 and a non-empty hasLotteryTip, that text is shown and
                                // the device status is never queried.
                                if (activity.userLotteryCount > 0 && !TextUtils.isEmpty(activity.extraInfo.get("hasLotteryTip"))) {
                                    security.setHint(activity.extraInfo.get("hasLotteryTip"));
                                    security.setHintViewVisibility(View.VISIBLE);
                                } else {
                                    // check是否设置了图案或密码
                                    DeviceManager.checkMasterDeviceStatus(new DeviceStatusCallback() {
                                        @Override
                                        public void getStatus(int value) {
                                            // Status values -1 and 4 share one path. Any value
                                            // other than -1, 4 or 5 leaves the hint exactly as it
                                            // was.
                                            switch (value) {
                                                // 注册设备失败，白名单封禁等导致异常 -1
                                                // NOT_SETTINGS 未设置 4
                                                case -1:
                                                case 4:
                                                    if (securityService != null && securityService.isPatternSet(AppContext.getCurrentUid())) {
                                                        security.setHintViewVisibility(View.GONE);
                                                    } else {
                                                        //设置未设置红点
                                                        security.setHint("未设置");
                                                        security.setHintViewVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                                // HAS_SETTINGS 已设置 5
                                                case 5:
                                                    // A missing key counts as "false". In that case the
                                                    // unsetTip is shown if present; when it is empty,
                                                    // the hint keeps its previous state.
                                                    if ("false"
                                                        .equals(CacheUtils.user.getString(KEY_OF_FIRST_ENABLE_SECURITY, "false"))) {
                                                        //首次展示未设置密码提示
                                                        if (!TextUtils.isEmpty(activity.extraInfo.get("unsetTip"))) {
                                                            security.setHint(activity.extraInfo.get("unsetTip"));
                                                            security.setHintViewVisibility(View.VISIBLE);
                                                        }
                                                    } else{
                                                        // 已设置，再进一步check是否设置了图案或密码

                                                        if (securityService != null && securityService.isPatternSet(AppContext.getCurrentUid())) {
                                                            security.setHintViewVisibility(View.GONE);
                                                        } else {
                                                            //设置未设置红点
                                                            security.setHint("未设置");
                                                            security.setHintViewVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                }

                            } else {
                                // 未登录显示未设置
                                if (!TextUtils.isEmpty(activity.extraInfo.get("unsetTip"))) {
                                    security.setHint(activity.extraInfo.get("unsetTip"));
                                    security.setHintViewVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Without a valid activity, the red "未设置" hint shows unless
                            // securityService exists and reports a pattern for the current uid.
                            if (securityService != null && securityService.isPatternSet(AppContext.getCurrentUid())) {
                                security.setHintViewVisibility(View.GONE);
                            } else {
                                //设置未设置红点
                                security.setHint("未设置");
                                security.setHintViewVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the write-settings request. Below API 23 there is nothing to recheck, so no
        // toast appears and nothing navigates.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 再次检测
                if (Settings.System.canWrite(this)) {
                    // 获取到权限
                    AliyunUI.showToast("granted");
                    ARouter.getInstance().build("/yunqi/event").navigation(this);
                } else {
                    // 没有获取到权限
                    AliyunUI.showToast("no granted");
                }
            }
        }
    }
}
