/*
 * Builds the "Mine" tab: an account header, a two-column grid of entries and grouped rows of
 * functions. The layout comes from the remote "app_mine_v3" config, with a bundled asset as
 * fallback. Login state reaches the view through refreshData, which is called from lifecycle
 * callbacks, pull-to-refresh and event-bus receivers. refreshData switches the header, loads the
 * cached and then the refreshed account, and queries certification status. Red dots on the header
 * and on items are hidden once consumed, and that state is kept in preferences under
 * RedDot.PREFIX_REDDOT plus the hint id.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventMessage;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.home.SystemNotice;
import com.alibaba.aliyun.biz.home.console.ProductLauncher;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.biz.home.mine.adapter.MineSecondPartAdapter;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.paramset.QueryCertifyStatus;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.AccountUpdateListener;
import com.alibaba.aliyun.module.account.service.model.AccountInfo;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.toolkit.UIStyles;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecoration;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.galaxy.facade.FetchOptions;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.core.DataFetcher;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.config.ConfigHelper;
import com.alibaba.android.utils.display.DensityUtils;
import com.alibaba.android.utils.storage.CacheUtils;
import com.alibaba.android.utils.storage.FileUtils;
import com.alibaba.android.utils.text.PatternUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page identifier used by the tracking framework for this fragment.
 */
@SPM("a2c3c.Mine.0.0")
public class MineFragment extends AliyunBaseFragment implements View.OnClickListener, MineSecondPartAdapter.OnItemClickListener{

    /**
     * Preference key exposed for other code; nothing in this class reads or writes it.
     */
    public static final String LASTEST_USER_CLICK_RED_POINT_TIME = "lastest_user_click_red_point_time";

    private static final String TAG = "MineFragment";

    /**
     * Layout description chosen in onActivityCreated, either parsed from remote config or read
     * from the asset default; initItemViews draws from it.
     */
    private MineConfig mineConfig;

    private View unlogin;
    private View login;
    private View accountView;
    private View profile;
    private RecyclerView secondPart;
    private LinearLayout thirdPart;
    private View testLauncher;

    private AliyunImageView avatar;
    private TextView name;
    private ImageView showHide;
    private TextView description;

    private ImageView gotoCertification;

    //认证状态
    private String certificationStatus;

    private TextView redDot;

    private NestedPullToRefreshScrollView pullToRefreshScrollView;
    private NestedScrollView scrollView;

    /**
     * These four services are filled by MineFragment$$ARouter$$Autowired.inject, not in this
     * class; they are null until that runs.
     */
    @Autowired
    AccountService accountService;
    @Autowired
    SecurityService securityService;
    @Autowired
    AppService appService;
    @Autowired
    MessageService messageService;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the base fragment's auto-refresh interval before the event receivers are
        // registered.
        setAutoFreshInterval(180000);
        initBus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception while reading or parsing the remote config, including a missing "entries"
        // or "functions" array inside getConfig, falls back to the asset default instead of
        // leaving mineConfig null.
        try {
            JSONObject content = ConfigHelper.getValueJSONObject("app_mine_v3");
            if (content != null) {
                mineConfig = getConfig(content);
                // A partly parsed config is not used; both lists must be present, otherwise the
                // whole default replaces it.
                if (mineConfig.entries == null || mineConfig.functions == null) {
                    mineConfig = getDefaultConfig();
                }
            } else {
                mineConfig = getDefaultConfig();
            }
        } catch (Exception e) {
            mineConfig = getDefaultConfig();
        }
        // Views are looked up and config-driven rows added only on the first UI creation, so rows
        // in thirdPart are not appended twice.
        if (isFirstCreateUI()) {
            initView();
        }
    }

    /**
     * Gson maps the JSON field names directly onto MineConfig, so the asset must use the same
     * names, including "peppleInfo".
     */
    private MineConfig getDefaultConfig() {
        return new Gson().fromJson(FileUtils.readAssetsFile(getContext(), "mine_default_config.json"), MineConfig.class);
    }

    @Override
    protected void loadDataFromNetwork() {
        // Refresh path used by the base fragment's network loading; it redraws for whatever login
        // state the account service reports now.
        refreshData(accountService.isLogin());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (accountService != null) {
            // The visibility of the logged-in layout records which state was last drawn. A refresh
            // happens only when that differs from the service, for example after logging out on
            // another screen.
            boolean isCurrentLogin = login.getVisibility() == View.VISIBLE;
            if (isCurrentLogin != accountService.isLogin()) {
                refreshData(accountService.isLogin());
            }
        }
    }

    /**
     * 补充ut业务上的setuservisiblehint
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports page appear or disappear to UT analytics when the tab becomes visible or hidden,
        // and only while attached to an activity.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity());
            } else {
                UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "Mine");
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "Mine");
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The key must equal the hashCode string used for every receiver in initBus, or those
        // receivers stay registered.
        EventBus.getInstance().unregist(mActivity,String.valueOf(this.hashCode()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        pullToRefreshScrollView = (NestedPullToRefreshScrollView) mView.findViewById(R.id.scroll_view);
        // The inner NestedScrollView holds the content; the outer view only adds the pull gesture.
        scrollView = pullToRefreshScrollView.getRefreshableView();
        scrollView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.grey_bg));
        scrollView.smoothScrollTo(0, 0);

        avatar = mView.findViewById(R.id.avatar);
        name = (TextView) mView.findViewById(R.id.name);
        showHide = (ImageView) mView.findViewById(R.id.show_hide);
        description = (TextView) mView.findViewById(R.id.slogan);
        gotoCertification = (ImageView) mView.findViewById(R.id.goto_certification);

        unlogin = mView.findViewById(R.id.unlogin_layout);
        login = mView.findViewById(R.id.login_layout);
        accountView = mView.findViewById(R.id.cloud_account_info);

        profile = mView.findViewById(R.id.profile);
        profile.setOnClickListener(this);

        // Pull-to-refresh redraws from the current login state and then ends the refresh indicator
        // right away, since refreshData's network work runs in callbacks.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                refreshData(accountService.isLogin());
                refreshView.onRefreshComplete();
            }
        });

        secondPart = mView.findViewById(R.id.secondPart);
        thirdPart = mView.findViewById(R.id.thirdPart);
        redDot = mView.findViewById(R.id.red_dot);

        initItemViews();

        // The test launcher row is shown and made clickable only in debug builds; otherwise
        // testLauncher stays null.
        if (appService.isDebug()) {
            testLauncher = mView.findViewById(R.id.testLauncher);
            testLauncher.setVisibility(View.VISIBLE);
            testLauncher.setOnClickListener(this);
        }
    }

    private void initItemViews() {
        if (mineConfig == null) {
            return;
        }
        // The header dot is shown only when the config defines one; render may still hide it if it
        // has no hint id, has been consumed or has an unknown style.
        if (mineConfig.peppleInfo != null && mineConfig.peppleInfo.redDot != null) {
            redDot.setVisibility(View.VISIBLE);
            mineConfig.peppleInfo.redDot.render(redDot, mineConfig.peppleInfo.hintId, getContext());
        } else {
            redDot.setVisibility(View.GONE);
        }
        if (mineConfig.entries != null) {
            // Entries are laid out two per row. On devices below Lollipop the decoration reference
            // stays null.
            secondPart.setLayoutManager(new GridLayoutManager(getContext(), 2));
            DividerGridItemDecoration dividerGridItemDecoration = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dividerGridItemDecoration = new DividerGridItemDecoration(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.grid_vertical_divider));
            }
            secondPart.addItemDecoration(dividerGridItemDecoration);
            MineSecondPartAdapter adapter = new MineSecondPartAdapter(mineConfig.entries);
            adapter.setOnItemClickListener(this);
            secondPart.setAdapter(adapter);
        }
        if (mineConfig.functions != null) {
            // Each inner list is one visual group. Rows are separated by 1px lines with none after
            // the last row, so a group of three gives row, line, row, line, row. Only the first
            // row of each group gets a top margin.
            for (List<MineItem> items : mineConfig.functions) {
                for(int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        addItemView(thirdPart, items.get(i), true);
                    } else {
                        addItemView(thirdPart, items.get(i), false);
                    }
                    // The divider goes between rows only, so a single-item group gets no line.
                    if (i < items.size() - 1) {
                        addLine(thirdPart);
                    }
                }
            }
        }
    }

    private void addLine(LinearLayout parent) {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.divider_color));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        parent.addView(view);
    }

    private void addItemView(LinearLayout parent, MineItem item, boolean first) {
        // Inflated with the parent for layout params but not attached, so that addView below can
        // supply its own params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_third_part, parent, false);
        AliyunImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);
        TextView tipContent = view.findViewById(R.id.tipContent);
        TextView redDot = view.findViewById(R.id.red_dot);
        icon.setImageUrl(item.icon);
        UIStyles.imageViewAdaptUIStyle(icon, Color.WHITE);
        title.setText(item.title);
        tipContent.setText(item.detailText);
        if (item.redDot != null) {
            redDot.setVisibility(View.VISIBLE);
            item.redDot.render(redDot, item.hintId, getContext());
        } else {
            redDot.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNext(item, redDot);
            }
        });
        // Each row is 56dp tall. The first row of a group gets a 10dp top margin, which gives the
        // gap between groups.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                        getResources().getDisplayMetrics()));
        if (first)
            lp.setMargins(0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics()),0,0);
        parent.addView(view, lp);
    }

    private void toNext(MineItem item, TextView redDot) {
        // Click tracking is sent only when both SPM parts are non-empty.
        if (item != null && !TextUtils.isEmpty(item.spmC) && !TextUtils.isEmpty(item.spmD)) {
            TrackUtils.count(item.spmC, item.spmD);
        }
        // A logged-in sub-user is blocked from items not marked supportSubuser; a toast is shown
        // and nothing opens.
        if (accountService.isLogin() && accountService.isSubuser() && !item.supportSubuser) {
            ToastUtils.showNewToast(getString(R.string.msg_ram_not_supported), 2);
            return;
        }
        // Items that need login send a logged-out user to login, without opening the target or
        // consuming the dot.
        if (item.needLogin && !accountService.isLogin()) {
            login();
        } else {
            ProductRecord record = new ProductRecord();
            record.url = item.targetUrl;
            ProductLauncher.startProduct(mActivity, record);
            // Opening an item consumes its hint, so render keeps this dot hidden on later draws
            // too, not just in this view.
            consumeRedDot(item.hintId);
            redDot.setVisibility(View.GONE);
            // The system-notice check runs only for the fee-center or service-center rows, matched
            // by their localized titles, when pushAlert is set.
            if ((getString(R.string.mine_fee_center).equals(item.title) || getString(R.string.mine_service_center).equals(item.title)
            ) && (item.pushAlert)) {
                SystemNotice.systemNoticeCheck(getActivity(), 1000);
            }
        }
    }

    /**
     * When logged out, the avatar is reset here. When logged in, the avatar and name are filled
     * later by loadLocalCache.
     */
    private void updateLoginStatusView(boolean isLogin) {
        if(isLogin) {
            login.setVisibility(View.VISIBLE);
            unlogin.setVisibility(View.GONE);
        } else {
            avatar.setImageResource(R.drawable.ic_default_unlogin_avatar);
            login.setVisibility(View.GONE);
            unlogin.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
        }
    }

    private void login() {
        try{
            // Both callbacks are empty, so any redraw after login comes from the event-bus
            // receivers or the onResume state check.
            ARouter.getInstance().navigation(AccountService.class).login(new ICallback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFail(Object o) {
                }
            });
        }catch (Exception e){
            Logger.error("actions_","我的Tab跳转登陆失败！");
        }
    }

    //隐藏用户名中间部分
    private String hideLoginName(String loginName) {
        // split("") gives one element per character, and depending on the runtime the array may
        // begin with an extra empty element. The block below adds a leading "" when it is missing,
        // so temp[i] is always the i-th character counting from one.
        String temp[] = loginName.split("");
        if (temp.length == 0 || !temp[0].isEmpty()) {
            String[] shifted = new String[temp.length + 1];
            shifted[0] = "";
            System.arraycopy(temp, 0, shifted, 1, temp.length);
            temp = shifted;
        }
        StringBuilder sb = new StringBuilder();
        // Phone numbers keep characters 1–3 and 10–11 around six stars, so "13812345678" becomes
        // "138******78".
        if (PatternUtils.isPhone(loginName)) {
            //如果是手机号码格式
            for (int i = 1; i < temp.length; i++) {
                if (i == 1 || i == 2 || i == 3) {
                    sb.append(temp[i]);
                } else if (i == 4) {
                    sb.append("******");
                } else if (i == 10 || i == 11) {
                    sb.append(temp[i]);
                }
            }
        } else if (PatternUtils.isEmail(loginName)) {
            //如果是邮箱格式
            int indexOfAtChar = 0;
            // Records the last '@' in the string, using the same one-based index as temp.
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].equals("@")) {
                    indexOfAtChar = i;
                }
            }
            if (indexOfAtChar > 5) {
                for (int i = 0; i < temp.length; i++) {
                    if (i < 3) {
                        sb.append(temp[i]);
                    } else if (i == 3) {
                        sb.append(temp[i]);
                        sb.append("***");
                    } else if (i >= indexOfAtChar) {
                        sb.append(temp[i]);
                    }
                }
            } else {
                for (int i = 0; i < temp.length; i++) {
                    if (i == 1) {
                        sb.append(temp[i]);
                        sb.append("***");
                    } else if (i >= indexOfAtChar) {
                        sb.append(temp[i]);
                    }
                }
            }
        } else {
            // Other names keep the first and last characters, so "admin" gives "a***n". Names of
            // two characters or fewer give only the first character and stars.
            if (temp.length > 3) {
                sb.append(temp[1]);
                sb.append("***");
                sb.append(temp[temp.length - 1]);
            } else {
                sb.append(temp[1]);
                sb.append("***");
            }
        }
        return sb.toString();
    }

    /**
     * Called with null to draw the cached user at once, and again with fresh data from
     * refreshAccount. Any exception is swallowed, so a failed draw leaves the previous header.
     */
    private void loadLocalCache(AccountInfo account) {
        try {
            if(account == null) {
                account = ARouter.getInstance().navigation(AccountService.class).getCurrentUser();
            }
            if (account != null  && !TextUtils.isEmpty(account.aliyunId)) {
                if (TextUtils.isEmpty(account.aliyunAvatar)) {
                    avatar.setImageResource(R.drawable.ic_default_login_avatar);
                } else {
                    avatar.setImageUrl(account.aliyunAvatar);
                    avatar.reload();
                }
                final String completeLoginName = account.aliyunId;
                final String hiddenLoginName = hideLoginName(account.aliyunId);
                final SharedPreferences preferences = mActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                // The flag under "aBoolean" in the "userinfo" preferences defaults to true,
                // meaning the full login name is shown. The masked form is shown only after the
                // user toggles it.
                Boolean isVisibility = preferences.getBoolean("aBoolean", true);
                if (isVisibility) {
                    //可见
                    name.setText(completeLoginName);
                } else {
                    //不可见
                    name.setText(hiddenLoginName);
                }
                description.setText(account.slogan);
                showHide.setImageResource(isVisibility ? R.drawable.view_line : R.drawable.view_off_line);
                // The click reads the flag again instead of the captured value, so repeated taps
                // keep flipping it. It commits at once so the choice survives restarts.
                showHide.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Boolean isVisibility = preferences.getBoolean("aBoolean", true);
                        if (isVisibility) {
                            showHide.setImageResource(R.drawable.view_off_line);
                            name.setText(hiddenLoginName);
                            editor.putBoolean("aBoolean", false);
                            editor.commit();
                        } else {
                            showHide.setImageResource(R.drawable.view_line);
                            name.setText(completeLoginName);
                            editor.putBoolean("aBoolean", true);
                            editor.commit();
                        }
                    }
                });
            } else {
                avatar.setImageResource(R.drawable.ic_default_login_avatar);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile:
                if (accountService.isLogin()) {
                    // The certification status from the last successful query is passed on as
                    // "status"; it is null if that query has not returned.
                    ARouter.getInstance().build("/mine/accountMgr").withString("status", certificationStatus).navigation(mActivity);
                    if (mineConfig != null && mineConfig.peppleInfo != null) {
                        consumeRedDot(mineConfig.peppleInfo.hintId);
                    }
                    redDot.setVisibility(View.GONE);
                    TrackUtils.count("Mine","Profile");
                } else {
                    login();
                }
                break;
            case R.id.testLauncher:
                ARouter.getInstance().build("/test/launcher").navigation(mActivity);
                break;
        }
    }

    private void initBus(){
        // Each receiver is keyed by this fragment's hashCode string, the same key onDestroyView
        // unregisters. Account update, login success and user change all redraw as logged in;
        // logout redraws as logged out.
        EventBus.getInstance().regist(mActivity, "update_account_infoN",
                new EventReceiver(String.valueOf(this.hashCode())) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        refreshData(true);
                    }
                });
        EventBus.getInstance().regist(mActivity, "login_success_finish",
                new EventReceiver(String.valueOf(this.hashCode())) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        refreshData(true);
                    }
                });
        EventBus.getInstance().regist(mActivity, "logout_app_user",
                new EventReceiver(String.valueOf(this.hashCode())) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        refreshData(false);
                    }
                });
        EventBus.getInstance().regist(mActivity, "login_change_user",
                new EventReceiver(String.valueOf(this.hashCode())) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle extras) {
                        refreshData(true);
                    }
                });
    }

    /**
     * Requires initView to have run, since the header views are used directly.
     */
    private void refreshData(boolean isLogin) {
        //更新登陆、未登陆的view
        updateLoginStatusView(isLogin);

        if (isLogin) {
            // Shows the cached user right away, then redraws when the account refresh succeeds. A
            // failed refresh leaves the cached data on screen.
            loadLocalCache(null);
            //拉取用户信息
            ARouter.getInstance().navigation(AccountService.class).refreshAccount(new AccountUpdateListener() {
                @Override
                public void onSuccess(AccountInfo accountInfo) {
                    loadLocalCache(accountInfo);
                }

                @Override
                public void onFail() {
                }
            });
            // Sub-users never see the certification shortcut and skip both the status query and
            // the "new_message" event.
            if (accountService.isSubuser()) {
                gotoCertification.setVisibility(View.GONE);
            } else {
                loadCertificationStatus();
                EventBus.getInstance().send(mActivity,new EventMessage("new_message", null));
            }
        }
    }

    @Override
    public void onItemClick(MineItem item, TextView redDot) {
        toNext(item, redDot);
    }

    private void loadCertificationStatus() {
        if (accountService.isLogin()) {
            // The query runs only while logged in. Its result updates certificationStatus and the
            // shortcut's visibility from the callback.
            DataFetcher.getInstance().fetchData(
                    new QueryCertifyStatus(),
                    FetchOptions.make(false, false, false),
                    new DataCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onCertificationLoaded((OneConsoleResponse)result);
                        }

                        public void onCertificationLoaded(OneConsoleResponse<CertificationInfoEntity> response) {
                            super.onSuccess(response);
                            if (response != null &&
                                    response.result != null) {
                                certificationStatus = response.result.certifyStatus;
                                // Only a case-insensitive "certified" hides the shortcut. Any
                                // other status, including unknown ones, shows it and links it to
                                // the certification center.
                                if ("certified"
                                        .equalsIgnoreCase(response.result.certifyStatus)) {
                                    gotoCertification.setVisibility(View.GONE);
                                } else {
                                    gotoCertification.setVisibility(View.VISIBLE);
                                    gotoCertification.setOnClickListener(v -> showCertificationCenter(v));
                                }
                            }
                        }

                        private void showCertificationCenter(View v) {
                            ARouter.getInstance().build("/certification/center")
                                    .navigation(getActivity());
                        }
                    }
            );
        }
    }

    /**
     * Reads "peppleInfo" as an object and each element of "functions" as its own list of items. A
     * missing "entries" or "functions" array throws here, which the caller turns into the default
     * config.
     */
    private MineConfig getConfig(JSONObject json) {
        MineConfig config = new MineConfig();
        config.peppleInfo = json.getObject("peppleInfo", PeopleInfo.class);
        config.entries = JSON.parseArray(json.getJSONArray("entries").toJSONString(), MineItem.class);
        JSONArray functions = json.getJSONArray("functions");
        List<List<MineItem>> result = new ArrayList<>();
        for (int i = 0; i < functions.size(); i++) {
            result.add(JSON.parseArray(functions.getJSONArray(i).toJSONString(), MineItem.class));
        }
        config.functions = result;
        return config;
    }

    /**
     * Empty hint ids are ignored. Any non-empty stored value marks the hint as read, which is the
     * condition render checks.
     */
    public void consumeRedDot(String hintId) {
        if (TextUtils.isEmpty(hintId)) {
            return;
        }
        //只要保存有值，就表示消费成功，不在乎具体内容
        CacheUtils.Prefs.saveString(RedDot.PREFIX_REDDOT + hintId, "nn");
    }

    /**
     * Config for the tab: the header's red-dot info, the grid entries, and function rows grouped
     * into inner lists.
     */
    public static class MineConfig {
        public PeopleInfo peppleInfo;
        public List<MineItem> entries;
        public List<List<MineItem>> functions;
    }

    /**
     * Header hint data; only hintId and redDot are read in this class.
     */
    public static class PeopleInfo {
        public String id;
        public String hintId;
        public String tips;
        public RedDot redDot;
    }

    /**
     * One grid entry or function row. needLogin, supportSubuser and pushAlert steer toNext, while
     * hintId and redDot drive the dot. Booleans default to false when absent from the config.
     */
    public static class MineItem {
        public String icon;
        public String title;
        public String detailText;
        public String targetUrl;
        public String hintId;
        public boolean needLogin;
        public boolean pushAlert;
        public boolean supportSubuser;
        public boolean isEnabled;
        public String spmC;
        public String spmD;
        public RedDot redDot;
        public String id = "";
    }

    /**
     * Config-driven badge. style picks how it is drawn, and the default empty style hides it.
     */
    public static class RedDot {

        public static final String PREFIX_REDDOT = "mine_reddot_";

        String style = "";
        String text = "";

        public void render(TextView textView, String hintId, Context context) {
            // 无hint，直接隐藏
            if (TextUtils.isEmpty(hintId)) {
                textView.setVisibility(View.GONE);
                return;
            }
            // 已消费，隐藏
            String isRead = CacheUtils.Prefs.getString(PREFIX_REDDOT + hintId, null);
            // A stored value means the hint was consumed, so the badge stays hidden regardless of
            // style.
            if (!TextUtils.isEmpty(isRead)) {
                textView.setVisibility(View.GONE);
                return;
            }
            textView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            // Visibility is set to VISIBLE before the switch, so every branch that must not show
            // the badge sets GONE itself.
            switch (style) {
                // A plain 5dp square with no text.
                case "dot":
                    int dotSize = DensityUtils.dp2px(context, 5);
                    params.height = params.width = dotSize;
                    textView.setLayoutParams(params);
                    return;
                // Both text styles draw a 15dp-high pill with 2dp side padding and a 15dp minimum
                // width, so one digit renders as a circle. Empty text hides it.
                case "number":
                case "string":
                    if (TextUtils.isEmpty(text)) {
                        textView.setVisibility(View.GONE);
                        return;
                    }
                    int size = DensityUtils.dp2px(context, 15);
                    int paddingV = DensityUtils.dp2px(context, 2);
                    textView.setMinWidth(size);
                    textView.setGravity(Gravity.CENTER);
                    params.height = size;
                    textView.setPadding(paddingV, 0, paddingV, 0);
                    textView.setText(text);
                    textView.setLayoutParams(params);
                    break;
                // Any unrecognised style, including the empty default, hides the badge.
                default:
                    textView.setVisibility(View.GONE);
            }
        }
    }
}
