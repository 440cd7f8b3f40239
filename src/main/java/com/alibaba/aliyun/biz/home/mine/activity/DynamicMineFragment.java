/*
 * Builds the account tab: a header with avatar, name, id and a certification badge, then a list of
 * shortcut rows that either comes from a fixed layout or is built from the "app_mine" JSON config.
 * onCreate registers event-bus receivers, and onActivityCreated reads the config and the
 * id-to-default map and builds the views once. refreshData is reached from reload, pull-to-refresh
 * and the bus events. It re-checks the config, switches the header between logged-in and
 * logged-out states, and for a logged-in user loads the cached account, certification status and
 * recommend hint. Taps go through onClick or per-row listeners, and a row that needs login first
 * runs login(), whose callback picks the page to open afterwards.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse;
import com.alibaba.aliyun.base.event.bus.Event;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.home.console.ConsoleUtils;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.paramset.RealNameQueryCertifyInfo;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.RouterHelper;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.galaxy.facade.FetchOptions;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.manager.DataManager;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener, so fixed-layout rows, the profile block and the order
 * and fee shortcuts all share the single switch in onClick, while dynamically built rows get their
 * own listeners.
 */
@SPM(value = "a2c3c.10416204")
public class DynamicMineFragment extends AliyunBaseFragment implements View.OnClickListener {
    private static final String TAG = "DynamicMineFragment";
    public static final String LASTEST_USER_CLICK_RED_POINT_TIME = "lastest_user_click_red_point_time";

    /**
     * Codes handed to login() so its success callback knows which default page to open;
     * LOGIN_FROM_MAIN matches no branch there, so a login started from the profile block opens
     * nothing afterwards.
     */
    private static final int LOGIN_FROM_MAIN = 19;
    private static final int LOGIN_FROM_SCORE = 20;
    private static final int LOGIN_FROM_RECOMMEND = 22;
    private static final int LOGIN_FROM_SERVICE_CENTER = 18;
    private static final int LOGIN_FROM_YQ = 17;
    private static final int LOGIN_FROM_YUNSCHOOL = 21;
    private static final int LOGIN_FROM_FEEDBACK = 23;
    /**
     * Fallback destinations used when neither a config entry nor a dynamic item supplies a URL;
     * login() and defaultItemMap both refer to them.
     */
    private static final String DEFAULT_YUNQI_URL = "https://cdn.cloudvendor.example/cloudvendor/weex-cloud-yunqi/0.0.29/user.weex.js?wh_weex=true";
    private static final String DEFAULT_YUN_COLLEGE_URL = "https://edu.cloudvendor.example/my/courses/learning?homepage=1";
    private static final String DEFAULT_SCORE_URL = "https://club.cloudvendor.example/app/index.htm";
    private static final String DEFAULT_RECOMMEND_URL = "https://promotion.cloudvendor.example/ntms/yunparter/personal-center.html";
    private static final String DEFAULT_SERVICE_CENTER_URL = "https://market.m.cloudvendor.example/app/Cloud-Yuntai-html/ticket-app/service-record?wh_weex=true";
    private static final String DEFAULT_FEEDBACK_URL = "https://app.cloudvendor.example/apps/market/connect/add-suggest.html?wh_weex=true";

    /**
     * onActivityResult acts only on results carrying this code.
     */
    public static final int REQUEST_CODE = 1;

    private NestedPullToRefreshScrollView pullToRefreshScrollView;
    private NestedScrollView scrollView;
    private View feedbackLayout;
    private ItemView feedback;
    private View securityLayout;
    private ItemView security;
    private ItemView setting;
    private ItemView testLauncher;
    private View yunSchoolLayout;
    private ItemView yunSchool;
    private View recommendLayout;
    private ItemView recommend;
    private View mineYunqiLayout;
    private ItemView mineYunqi;
    private View serviceCenterLayout;
    private ItemView serviceCenter;
    /**
     * Copied from the dynamic recommend item's clickOnceDisappear in initUserRecommend;
     * setRecommendReadFlag clears the hint only while this is true.
     */
    private boolean isRecommendClickOnceDisapperHint = false;
    //我的积分
    private View mineScoreLayout;
    private ItemView mineScore;

    /**
     * Keyed by entry name; showItemView and onClick read title, hint and url overrides from it,
     * and a missing key leaves the layout text and the DEFAULT_* URL in use.
     */
    private Map<String, MineEntry> mineCofnig = new HashMap<String, MineEntry>();

    private AliyunImageView avatar;
    private TextView name, email;
    private ImageView certify;
    private View unlogin, login;
    private View accountView;
    private View profile;

    private LinearLayout llDefaultContainer;//默认包裹容器
    private LinearLayout llDynamicContainer;//动态包裹容器

    /**
     * These four are assigned by DynamicMineFragment$$ARouter$$Autowired.inject; onReload,
     * onClick, refreshData and the row listeners dereference them, so that injection has to happen
     * before any of those run.
     */
    @Autowired
    MessageService messageService;
    @Autowired
    AccountService accountService;
    @Autowired
    SecurityService securityService;
    @Autowired
    AppService appService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 180000 ms is three minutes.
        setAutoFreshInterval(180000L);
        // Receivers are registered here rather than in onActivityCreated, so they exist once per
        // fragment instance and are removed by the matching unregist in onDestroy.
        initBus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mineCofnig == null) {
            mineCofnig = new HashMap<>();
        }

        // getDynamicConfig returns null when the "app_mine" key is absent; the empty fallback has
        // an empty functions list, which makes initView pick the fixed layout.
        dynamicMineConfigBean = getDynamicConfig(ViperUtils.getValueJSONObject("app_mine"));
        if(dynamicMineConfigBean == null){
            dynamicMineConfigBean = new DynamicMineConfig();
        }
        // Keyed by dynamic item id; gives each id a login code and a fallback URL. For example, an
        // item with id "yunqi", needLogin true and no targetUrl, tapped while logged out, calls
        // login(17, item), and after success opens DEFAULT_YUNQI_URL under "module_mine_yunqi".
        defaultItemMap = new HashMap<String, DefaultMineItem>();
        defaultItemMap.put("score",new DefaultMineItem(LOGIN_FROM_SCORE,DEFAULT_SCORE_URL));
        defaultItemMap.put("recommend",new DefaultMineItem(LOGIN_FROM_RECOMMEND,DEFAULT_RECOMMEND_URL));
        defaultItemMap.put("serviceSenter",new DefaultMineItem(LOGIN_FROM_SERVICE_CENTER,DEFAULT_SERVICE_CENTER_URL));
        defaultItemMap.put("yunqi",new DefaultMineItem(LOGIN_FROM_YQ,DEFAULT_YUNQI_URL));
        defaultItemMap.put("yunCollege",new DefaultMineItem(LOGIN_FROM_YUNSCHOOL,DEFAULT_YUN_COLLEGE_URL));
        defaultItemMap.put("feedback",new DefaultMineItem(LOGIN_FROM_FEEDBACK,DEFAULT_FEEDBACK_URL));

        // Views are looked up and filled only when isFirstCreateUI() is true, while the config and
        // default map above are rebuilt on every call.
        if (isFirstCreateUI()) {
            initView();
        }
    }

    @Override
    public void onReload() {
        final boolean isLogin = accountService.isLogin();
        refreshData(isLogin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes every receiver registered in initBus, since all four were registered under this
        // same class-name key.
        EventBus.getInstance().unregist(mActivity, DynamicMineFragment.class.getName());
    }

    /**
     * Binds header views and wires the pull-to-refresh. It then shows exactly one of the two row
     * containers, based on whether the config has any function categories. It has to run before
     * refreshData, which dereferences these view fields.
     */
    private void initView() {
        pullToRefreshScrollView = (NestedPullToRefreshScrollView) mView.findViewById(R.id.scroll_view);
        scrollView = pullToRefreshScrollView.getRefreshableView();
        scrollView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.grey_bg));
        // Resets the scroll position to the top whenever the views are first built.
        scrollView.smoothScrollTo(0, 0);
        avatar = (AliyunImageView) mView.findViewById(R.id.avatar);
        name = (TextView) mView.findViewById(R.id.name);
        certify = (ImageView) mView.findViewById(R.id.certify);
        email = (TextView) mView.findViewById(R.id.email);

        unlogin = mView.findViewById(R.id.unlogin_layout);
        login = mView.findViewById(R.id.login_layout);

        accountView = mView.findViewById(R.id.account_manage_item);

        profile = mView.findViewById(R.id.profile);
        profile.setOnClickListener(this);

        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                refreshData(accountService.isLogin());
                // Completes the refresh gesture as soon as refreshData returns, without waiting
                // for the certification callback started inside it.
                refreshView.onRefreshComplete();
            }
        });

        mView.findViewById(R.id.order_manager).setOnClickListener(this);
        mView.findViewById(R.id.fee_center).setOnClickListener(this);

        llDefaultContainer = (LinearLayout)  mView.findViewById(R.id.ll_default_container);
        llDynamicContainer = (LinearLayout)  mView.findViewById(R.id.ll_dynamic_container);

        // With no categories, the fixed rows are used: each config-backed row goes through
        // showItemView, while security and setting are only wired to onClick and take no
        // overrides.
        if(dynamicMineConfigBean.functions.size()==0){
            llDefaultContainer.setVisibility(View.VISIBLE);
            llDynamicContainer.setVisibility(View.GONE);

            mineScoreLayout = mView.findViewById(R.id.mineScore_layout);
            mineScore = (ItemView)mView.findViewById(R.id.mineScore);
            showItemView(mineCofnig.get("score"),mineScoreLayout,mineScore);

            recommendLayout = mView.findViewById(R.id.recommend_layout);
            recommend = (ItemView)mView.findViewById(R.id.recommend);
            showItemView(mineCofnig.get("recommend"),recommendLayout,recommend);

            serviceCenterLayout = mView.findViewById(R.id.serviceCenter_layout);
            serviceCenter = (ItemView)mView.findViewById(R.id.serviceCenter);
            showItemView(mineCofnig.get("service_center"),serviceCenterLayout,serviceCenter);

            mineYunqiLayout = mView.findViewById(R.id.myYunqi_layout);
            mineYunqi = (ItemView)mView.findViewById(R.id.myYunqi);
            showItemView(mineCofnig.get("yunqi"),mineYunqiLayout,mineYunqi);

            yunSchoolLayout = mView.findViewById(R.id.yunSchool_layout);
            yunSchool = (ItemView)mView.findViewById(R.id.yunSchool);
            showItemView(mineCofnig.get("yun_college"),yunSchoolLayout,yunSchool);

            securityLayout = mView.findViewById(R.id.security_layout);
            security = (ItemView)mView.findViewById(R.id.security);
            security.setOnClickListener(this);

            security.setHintTextColor(ContextCompat.getColor(mActivity, R.color.status_hignlight_red));// 设置提示颜色为红色
            security.setHintBackground(R.drawable.bg_oval_red_empty);
            // The security hint is styled red with an oval background but starts hidden.
            security.setHintViewVisibility(View.GONE);
            security.setHintTextSize(12);

            feedbackLayout = mView.findViewById(R.id.feedback_layout);
            feedback = (ItemView)mView.findViewById(R.id.feedback);
            showItemView(mineCofnig.get("feedback"),feedbackLayout,feedback);

            setting = (ItemView)mView.findViewById(R.id.setting);
            setting.setOnClickListener(this);
        }else{
            llDefaultContainer.setVisibility(View.GONE);
            llDynamicContainer.setVisibility(View.VISIBLE);

            // One vertical block per category is appended, in the order the config lists them.
            for (MineFunctionCategory mineFunctionCategory : dynamicMineConfigBean.functions){
                View fucntionView = getDynamicFunctionView(mineFunctionCategory);
                llDynamicContainer.addView(fucntionView);
            }


        }

        // The test-launcher row stays hidden unless the app reports a debug build.
        if(appService.isDebug()) {
            testLauncher = (ItemView) mView.findViewById(R.id.testLauncher);
            testLauncher.setVisibility(View.VISIBLE);
            testLauncher.setOnClickListener(this);
        }
    }

    /**
     * Always makes the row visible and sets this fragment as its click listener before applying
     * overrides, so a row with a null entry still shows its layout text. Only non-empty title and
     * detailText replace the content and hint. An exception stops the method silently, leaving the
     * row partly configured.
     */
    private void showItemView(MineEntry entry, View layout, ItemView itemView){
        try {
            itemView.setOnClickListener(this);
            layout.setVisibility(View.VISIBLE);
            if (entry != null) {
                if (!TextUtils.isEmpty(entry.title)) {
                    itemView.setItemContent(entry.title);
                }
                if (!TextUtils.isEmpty(entry.detailText)) {
                    itemView.setHint(entry.detailText);
                }
            }
        }catch (Exception e){
            return;
        }
    }







    /**
     * The account row is shown in both states; only the logged-out branch resets the avatar,
     * because the logged-in avatar is set later by loadLocalCache.
     */
    private void updateLoginStatusView(boolean isLogin) {
        if (isLogin) {
            login.setVisibility(View.VISIBLE);
            unlogin.setVisibility(View.GONE);
            accountView.setVisibility(View.VISIBLE);
        } else {
            avatar.setImageResource(R.drawable.ic_default_unlogin_avatar);
            login.setVisibility(View.GONE);
            unlogin.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AccountService is fetched through ARouter here instead of the injected field. On success,
     * loginCode picks a module name and default URL. A dynamic item with a non-empty targetUrl
     * takes priority and is routed under "module_mine_" plus its id with its own title. A code
     * with no branch, such as LOGIN_FROM_MAIN or the -1 sent for unmapped ids, opens nothing
     * unless the item has a URL. onFail ignores the result, and an exception thrown while starting
     * login is only logged.
     */
    private void login(final int loginCode, final MineFunctionItem item){
        try {
            ARouter.getInstance().navigation(AccountService.class).login(new ICallback() {
                @Override
                public void onSuccess(Object o) {
                    //登陆后处理跳转问题
                    String module = "";
                    String targetUrl = null;
                    if(loginCode==LOGIN_FROM_YQ){
                        module = "module_mine_yunqi";
                        targetUrl = DEFAULT_YUNQI_URL;
                    } else if(loginCode==LOGIN_FROM_SERVICE_CENTER){
                        module = "module_mine_service_center";
                        targetUrl = DEFAULT_SERVICE_CENTER_URL;
                    } else if(loginCode==LOGIN_FROM_SCORE){//积分
                        module = "module_mine_score";
                        targetUrl = DEFAULT_SCORE_URL;
                    }else if(loginCode==LOGIN_FROM_YUNSCHOOL){//云学堂
                        module = "module_mine_yun_school";
                        targetUrl = DEFAULT_YUN_COLLEGE_URL;
                    }else if(loginCode==LOGIN_FROM_RECOMMEND){//推荐有惊喜
                        // Treats the post-login open as a click, so a click-once recommend hint is
                        // cleared here as well.
                        setRecommendReadFlag();
                        module = "module_mine_recommend";
                        targetUrl = DEFAULT_RECOMMEND_URL;
                    }else if(loginCode==LOGIN_FROM_FEEDBACK){
                        module = "module_mine_feedback";
                        targetUrl = DEFAULT_FEEDBACK_URL;
                    }

                    // Example: logged out, tapping a dynamic "score" item whose targetUrl is empty
                    // gives loginCode 20, so after login DEFAULT_SCORE_URL opens under
                    // "module_mine_score" with a null title.
                    if (item != null && !TextUtils.isEmpty(item.targetUrl)) {
                        RouterHelper.routerControl(mActivity, "module_mine_" + item.id, item.targetUrl, item.title);
                    } else if (targetUrl != null) {
                        RouterHelper.routerControl(mActivity, module, targetUrl, null);
                    }

                }

                @Override
                public void onFail(Object o) {

                }
            });
        }catch (Exception e){
            AppLogger.error("actions_","我的Tab跳转登陆失败！"+loginCode);
        }
    }

    /**
     * With a null argument, it reads the account of the current user from AccountService. Name and
     * id text are filled only when aliyunId is non-empty. Otherwise only the default logged-in
     * avatar is set. Any exception while reading leaves the header as it was.
     */
    private void loadLocalCache(AccountData ui) {
        try {
            if (ui == null) {
                ui = ARouter.getInstance().navigation(AccountService.class).getCurrentUser().account;
            }

            if (ui != null && !TextUtils.isEmpty(ui.aliyunId)) {
                if (TextUtils.isEmpty(ui.aliyunAvatar)) {
                    avatar.setImageResource(R.drawable.ic_default_login_avatar);
                } else {
                    avatar.setImageUrl(ui.aliyunAvatar);
                    // reload() is called after setting the URL so the image request is issued for
                    // the new address.
                    avatar.reload();
                }

                name.setText(ui.aliyunName);
                email.setText(ui.aliyunId);
            } else {
                avatar.setImageResource(R.drawable.ic_default_login_avatar);
            }
        }catch (Exception e){
            //no need to load
        }
    }

    /**
     * Last certifyStatus received: null before any response, and "" when a response carried no
     * entity. The profile tap passes it to AccountManagerActivity.
     */
    private String certificationStatus;

    /**
     * fetchData both returns a response and later invokes the callback, and each path calls
     * updateCertifyStatus, so the badge can be set twice with different data.
     */
    private void loadCertifyInfo() {
        OneConsoleResponse result = DataManager.getInstance().fetchData(new RealNameQueryCertifyInfo(),
                FetchOptions.make(false, false, false), new FetchCallback<OneConsoleResponse<CertificationInfoEntity>>() {
                    @Override
                    public void onSuccess(OneConsoleResponse<CertificationInfoEntity> result) {
                        OneConsoleResponse<CertificationInfoEntity> oneConsoleResult = result;
                        super.onSuccess(result);
                        if(oneConsoleResult!=null){
                            updateCertifyStatus(oneConsoleResult.result);
                        }
                    }
                });

        if (result != null) {
            updateCertifyStatus((CertificationInfoEntity) result.result);
        }
    }

    /**
     * A null entity clears the stored status but leaves the badge icon and visibility untouched.
     * Only the exact string "certified" gets the certified icon; every other status gets the
     * uncertified one.
     */
    private void updateCertifyStatus(CertificationInfoEntity certificationInfoEntity) {
        if (certificationInfoEntity == null) {
            certificationStatus = "";
            return;
        }

        certificationStatus = certificationInfoEntity.certifyStatus;
        certify.setVisibility(View.VISIBLE);
        switch (certificationInfoEntity.certifyStatus) {
            case "certified":
                certify.setImageResource(R.drawable.ic_mine_certificated);
                break;
            default:
                certify.setImageResource(R.drawable.ic_mine_uncertificate);
                break;
        }
    }

    /**
     * Works from recommendConfig, which only getDynamicFunctionView sets, so it returns early when
     * no dynamic "recommend" item was built. The hint is shown when the row was never clicked or
     * is not click-once. Otherwise it is shown again only when the configured text differs from
     * the cached one. For example, with cached "New" and configured "NEW", the equalsIgnoreCase
     * check finds them equal, so the hint stays cleared. With configured "Gift", the hint shows
     * and "Gift" is cached.
     */
    private void initUserRecommend(){
        try{
        if(isLogin()) {
            Boolean recommendClicked = (Boolean) CacheUtils.user.getObject("_mine_recommend_clicked", Boolean.class);
            String recommendConfigText = CacheUtils.user.getString("_mine_recommend_config", null);
            if(recommendConfig == null){
                return;
            }
            isRecommendClickOnceDisapperHint = recommendConfig.clickOnceDisappear;

            String detailText = recommendConfig.detailText;
            if (recommendClicked == null || !isRecommendClickOnceDisapperHint) {
                if(appService!=null){
                    recommend.setHintTextColor(appService.getContext().getResources().getColor(2131100429));
                }
                recommend.setHint(detailText);
                // Caches the text just shown, as "" when empty, so the next call can compare
                // against it.
                CacheUtils.user.saveString("_mine_recommend_config",TextUtils.isEmpty(detailText)?"":detailText);
            } else {
                if((recommendConfigText != null && !recommendConfigText.equalsIgnoreCase(detailText))||
                        (TextUtils.isEmpty(recommendConfigText)&&!TextUtils.isEmpty(detailText))||
                        (!TextUtils.isEmpty(recommendConfigText)&&TextUtils.isEmpty(detailText))){
                    if(appService!=null) {
                        recommend.setHintTextColor(appService.getContext().getResources().getColor(2131100429));
                    }
                    recommend.setHint(detailText);
                    CacheUtils.user.saveString("_mine_recommend_config",TextUtils.isEmpty(detailText)?"":detailText);
                }
            }
        }
        }catch (Exception e){
            //no need to load
        }

    }

    /**
     * Acts only when the click-once flag is set and the fixed recommend row exists; the stored
     * true is what initUserRecommend later reads as "clicked".
     */
    private void setRecommendReadFlag(){
        if (isRecommendClickOnceDisapperHint) {
            if (recommend != null) {
                recommend.setHint("");
                CacheUtils.user.saveObject("_mine_recommend_clicked", true);
            }
        }
    }

    /**
     * Fee and order shortcuts open console pages without a login check. Each config-backed row
     * opens the mineCofnig url, or its default URL, when logged in. When logged out it calls login
     * with a null item, so after login the default URL opens even if the entry had its own url.
     * For example, tapping score while logged out with an entry url set still ends at
     * DEFAULT_SCORE_URL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fee_center:
                ProductRecord productRecord = new ProductRecord();
                productRecord.name = getString(R.string.mine_fee_center);
                productRecord.product = getString(R.string.mine_fee_center);
                productRecord.url = "aliyun://forward/sign?target_=/mine/consumption/monthly";
                ConsoleUtils.startProduct(mActivity, productRecord);
                TrackUtils.count("Mine", "Expense");
                break;
            case R.id.order_manager:
                productRecord = new ProductRecord();
                productRecord.product = getString(R.string.mine_order_manager);
                productRecord.name = getString(R.string.mine_order_manager);
                productRecord.url = "aliyun://forward/sign?target_=/order/management";
                ConsoleUtils.startProduct(mActivity, productRecord);
                TrackUtils.count("Mine", "Order");
                break;

            case R.id.mineScore://跳转我的积分
                if(accountService.isLogin()){
                    MineEntry entry = mineCofnig.get("score");
                    if(entry!=null&&!TextUtils.isEmpty(entry.url)){
                        RouterHelper.routerControl(mActivity,"module_mine_score", entry.url,entry.title);
                    }else{
                        RouterHelper.routerControl(mActivity, "module_mine_score",DEFAULT_SCORE_URL,null);
                    }
                }else{
                    login(LOGIN_FROM_SCORE,null);
                }
                TrackUtils.count("Mine", "Point");

                break;
            case R.id.recommend:

                if(accountService.isLogin()){
                    MineEntry entry = mineCofnig.get("recommend");
                    if(entry!=null&&!TextUtils.isEmpty(entry.url)){
                        RouterHelper.routerControl(mActivity, "module_mine_recommend",entry.url,entry.title);
                    }else{
                        RouterHelper.routerControl(mActivity, "module_mine_recommend",DEFAULT_RECOMMEND_URL,null);
                    }
                    // The read flag is set only on the logged-in path here; the logged-out path
                    // sets it in the login callback instead.
                    setRecommendReadFlag();
                }else{
                    login(LOGIN_FROM_RECOMMEND,null);
                }

                TrackUtils.count("Mine", "Recommend");

                break;
            case R.id.myYunqi://我的云起
                if(accountService.isLogin()){
                    MineEntry entry = mineCofnig.get("yunqi");
                    if(entry!=null&&!TextUtils.isEmpty(entry.url)){
                        RouterHelper.routerControl(mActivity, "module_mine_yunqi",entry.url,entry.title);
                    }else{
                        RouterHelper.routerControl(mActivity, "module_mine_yunqi",DEFAULT_YUNQI_URL,null);
                    }
                }else{
                    login(LOGIN_FROM_YQ,null);
                }
                TrackUtils.count("Mine", "Yunqi");

                break;
            case R.id.yunSchool://云学堂
                if(accountService.isLogin()){
                    MineEntry entry = mineCofnig.get("yun_college");
                    if(entry!=null&&!TextUtils.isEmpty(entry.url)){
                        RouterHelper.routerControl(mActivity, "module_mine_yun_school",entry.url,entry.title);
                    }else{
                        RouterHelper.routerControl(mActivity, "module_mine_yun_school", DEFAULT_YUN_COLLEGE_URL,null);
                    }
                }else{
                    login(LOGIN_FROM_YUNSCHOOL,null);
                }
                TrackUtils.count("Mine", "Edu");
                break;
            case R.id.serviceCenter:
                if(accountService.isLogin()){
                    MineEntry entry = mineCofnig.get("service_center");
                    if(entry!=null&&!TextUtils.isEmpty(entry.url)){
                        RouterHelper.routerControl(mActivity, "module_mine_service_center",entry.url,entry.title);
                    }else{
                        RouterHelper.routerControl(mActivity, "module_mine_service_center",DEFAULT_SERVICE_CENTER_URL,null);
                    }
                }else{
                    login(LOGIN_FROM_SERVICE_CENTER,null);
                }
                TrackUtils.count("Mine", "Service");
                break;
            case R.id.feedback:
                if(accountService.isLogin()){
                    MineEntry entry = mineCofnig.get("feedback");
                    if(entry!=null&&!TextUtils.isEmpty(entry.url)){
                        RouterHelper.routerControl(mActivity, "module_mine_feedback",entry.url,entry.title);
                    }else{
                        RouterHelper.routerControl(mActivity, "module_mine_feedback",DEFAULT_FEEDBACK_URL,null);
                    }
                }else{
                    login(LOGIN_FROM_FEEDBACK,null);
                }
                // This tap is counted under "Setting", not "Mine".
                TrackUtils.count("Setting", "Feedback");
                break;
            case R.id.security:
                ARouter.getInstance().build("/mine/security").navigation(mActivity);
                TrackUtils.count("Mine", "Security");
                break;
            case R.id.setting:
                ARouter.getInstance().build("/mine/setting").navigation(mActivity);
                TrackUtils.count("Mine", "Setting");
                break;
            case R.id.profile:
                if(accountService.isLogin()){
                    // The status may still be null if no certification response has arrived yet.
                    AccountManagerActivity.launch(mActivity, certificationStatus);
                    TrackUtils.count("Mine", "Profile");
                }else{
                    login(LOGIN_FROM_MAIN,null);
                }
                break;
            // Reachable only in debug builds, since initView makes this row visible and clickable
            // only then.
            case R.id.testLauncher:
                ARouter.getInstance().build("/test/launcher").navigation(mActivity);
                break;
        }
    }

    /**
     * Login success, account-info updates and user changes all refresh as logged in; logout
     * refreshes as logged out, which switches the header and skips every account load.
     */
    private void initBus() {
        EventBus.getInstance().regist(mActivity, "update_account_infoN", new EventReceiver(DynamicMineFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventData, Bundle bundle) {
                refreshData(true);
            }
        });

        EventBus.getInstance().regist(mActivity, "login_success_finish", new EventReceiver(DynamicMineFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventData, Bundle bundle) {
                refreshData(true);
            }
        });

        EventBus.getInstance().regist(mActivity, "logout_app_user", new EventReceiver(DynamicMineFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventData, Bundle bundle) {
                refreshData(false);
            }
        });

        EventBus.getInstance().regist(mActivity, "login_change_user", new EventReceiver(DynamicMineFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventData, Bundle bundle) {
                refreshData(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_v4;
    }

    /**
     * A null value or one with an empty functions list counts as "not loaded" in loadUIConfig.
     */
    private DynamicMineConfig dynamicMineConfigBean = null;
    private Map<String,DefaultMineItem> defaultItemMap = null;
    /**
     * Once a non-empty config is held, every later call returns at once, so dynamic rows are never
     * rebuilt. While the config is empty, each call re-reads "app_mine". For example, if creation
     * saw no categories and a later refresh finds two, the fixed container is hidden and the
     * dynamic one is cleared and filled with two blocks.
     */
    private void loadUIConfig(){
        if(dynamicMineConfigBean == null || dynamicMineConfigBean.functions.size() == 0){
            dynamicMineConfigBean = getDynamicConfig(ViperUtils.getValueJSONObject("app_mine"));
            if(dynamicMineConfigBean == null){
                dynamicMineConfigBean = new DynamicMineConfig();
            }
            if(dynamicMineConfigBean.functions.size()==0){
                llDefaultContainer.setVisibility(View.VISIBLE);
                llDynamicContainer.setVisibility(View.GONE);
                return;
            }else{
                llDefaultContainer.setVisibility(View.GONE);
                llDynamicContainer.setVisibility(View.VISIBLE);
            }
        }else{
            return;
        }
        // Clearing first avoids duplicating blocks if this container already holds views.
        llDynamicContainer.removeAllViews();
        for (MineFunctionCategory mineFunctionCategory : dynamicMineConfigBean.functions){
            View fucntionView = getDynamicFunctionView(mineFunctionCategory);
            llDynamicContainer.addView(fucntionView);
        }
    }



    /**
     * The config check runs first so the right container is visible before the header updates.
     * Logged-out users stop after the header switch. Subusers get a hidden badge and skip the
     * certification fetch, the recommend hint and the "new_message" event.
     */
    private void refreshData(boolean isLogin) {
        loadUIConfig();

        updateLoginStatusView(isLogin);

        if (!isLogin) {
            return;
        }

        loadLocalCache(null);

        if (accountService.isSubuser()) {
            certify.setVisibility(View.GONE);
        } else {
            certify.setVisibility(View.VISIBLE);

            loadCertifyInfo();

            initUserRecommend();
            // Broadcasts a "new_message" event with no data payload.
            EventBus.getInstance().send(mActivity, new Event("new_message", null));
        }
    }

    /**
     * Only on API 23 and above: when the app may now write system settings, it shows a toast and
     * opens the "/yunqi/event" route; otherwise it only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(mActivity)) {
                    AliyunUI.showToast("granted");
                    ARouter.getInstance().build("/yunqi/event").navigation(mActivity);
                } else {
                    AliyunUI.showToast("no granted");
                }
            }

        }
    }

    /**
     * A null config gives null. Any failure while reading or parsing "functions" is swallowed,
     * which keeps the empty list from the DynamicMineConfig constructor. The array is turned back
     * into a string and parsed into MineFunctionCategory objects by fastjson.
     */
    private DynamicMineConfig getDynamicConfig(JSONObject config){
        if(config == null){
            return null;
        }

        DynamicMineConfig dynamicMineConfig = null;
        try{
            dynamicMineConfig = new DynamicMineConfig();
        }catch (Exception e){
            return dynamicMineConfig;
        }

        try {
            dynamicMineConfig.functions = JSON.parseArray(config.getJSONArray("functions").toString(),MineFunctionCategory.class);
        }catch (Exception e){

        }
        return dynamicMineConfig;
    }

    /**
     * functions starts as an empty list so callers can call size() without a null test;
     * getDynamicConfig replaces it with the parsed list.
     */
    public static class DynamicMineConfig{
        public List<MineFunctionCategory> functions = new ArrayList<MineFunctionCategory>();
        public MineItemConfig score;
        public MineItemConfig my_exam;
        public MineItemConfig yunqi;
        public MineItemConfig yunqi_meeting;
        public MineItemConfig service_center;
        public MineItemConfig yun_college;
        public MineItemConfig feedback;
        public MineItemConfig recommend;
    }

    public static class MineItemConfig{
        public String icon;
        public String iconfont;
        public boolean isEnabled;
        public String title;
        public String url;
        public String detailText;
        public boolean clickOnceDisappear = false;
    }

    /**
     * items defaults to an empty list, though parsed JSON may still set it to null, which
     * getDynamicFunctionView treats as an empty block.
     */
    public static class MineFunctionCategory{
        public String categoryName;
        public List<MineFunctionItem> items = new ArrayList<MineFunctionItem>();
    }

    /**
     * Filled by fastjson from each config item by field name. id starts as "" so an item that
     * omits it matches no special id and is routed as "module_mine_". When needLogin is false,
     * both the login and subuser checks are skipped.
     */
    public static class MineFunctionItem{
        public String icon;
        public String title;
        public boolean isEnabled;
        public String id = "";
        public String targetUrl;
        public boolean needLogin;
        public String detailText;
        public String spmC;
        public String spmD;
        public boolean clickOnceDisappear;
        public boolean supportSubuser;
    }

    /**
     * Holds the login code and fallback URL for one dynamic item id.
     */
    public static class DefaultMineItem{
        public int defaultLoginCode;
        public String defaultTargetUrl;
        DefaultMineItem(int code,String url){
            defaultLoginCode = code;
            defaultTargetUrl = url;
        }
    }

    /**
     * Override values for one fixed-layout row: title and detailText change its labels, and url
     * changes where a logged-in tap goes.
     */
    public static class MineEntry{
        public String icon;
        public boolean isEnabled;
        public String title;
        public String url;
        public String detailText;
        public boolean clickOnceDisppear = false;
    }

    /**
     * Holds the last enabled dynamic item with id "recommend" built so far, and is what
     * initUserRecommend reads.
     */
    private MineFunctionItem recommendConfig = null;
    /**
     *
     * @param functionCategory 配置
     * @return 视图
     */
    private View getDynamicFunctionView(MineFunctionCategory functionCategory){
        // Returns a vertical block with a 12dp top margin, which stays empty when the category or
        // its items are null. Each enabled item adds a 60dp row and then a 1px divider indented by
        // 50dp; disabled items are skipped.
        LinearLayout functionLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        functionLayout.setOrientation(LinearLayout.VERTICAL);
        paramsTemp.topMargin = dip2px(12f);
        functionLayout.setLayoutParams(paramsTemp);
        if(functionCategory == null||functionCategory.items==null){
            return functionLayout;
        }

        for (final MineFunctionItem item : functionCategory.items){
            if(!item.isEnabled){
                continue;
            }

            ItemView dynamicView = new ItemView(getActivity());
            dynamicView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(60f)));
            dynamicView.setIconUrl(item.icon);
            dynamicView.setItemContent(item.title);
            dynamicView.setHint(item.detailText);

            // Security rows get the same hidden red hint styling as the fixed security row.
            if (item.id.equals("security")) {
                dynamicView.setHintTextColor(ContextCompat.getColor(mActivity, R.color.status_hignlight_red));// 设置提示颜色为红色
                dynamicView.setHintBackground(R.drawable.bg_oval_red_empty);
                dynamicView.setHintViewVisibility(View.GONE);
                dynamicView.setHintTextSize(12);
            }

            if(item.id.equals("recommend")){
                recommendConfig = item;
            }

            final MineFunctionItem finalItem = item;
            // A needLogin item tapped while logged out starts login and returns without tracking.
            // A logged-in subuser on an item without supportSubuser sees a toast, is not
            // navigated, and is still tracked.
            dynamicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean canNavigate = true;
                    if(finalItem.needLogin){
                        if(accountService.isLogin()){
                            if (!finalItem.supportSubuser && accountService.isSubuser()) {//不支持自用户功能
                                AliyunUI.showNewToast(mActivity.getString(R.string.msg_ram_not_supported), 2);
                                canNavigate = false;
                            }
                        }else{
                            // Ids missing from defaultItemMap send -1, which matches no branch in
                            // login(), so only the item's own targetUrl can be opened after login.
                            login(defaultItemMap.get(finalItem.id)==null?-1:defaultItemMap.get(finalItem.id).defaultLoginCode,finalItem);
                            return;
                        }

                    }

                    if(canNavigate){
                        // "security" and "settings" always go to fixed routes, and "mfa" uses the
                        // common navigator with its targetUrl. All other ids go through
                        // routerControl.
                        if (finalItem.id.equals("security")) {
                            ARouter.getInstance().build("/mine/security").navigation(mActivity);
                        } else if(finalItem.id.equals("settings")){
                            ARouter.getInstance().build("/mine/setting").navigation(mActivity);
                        }else if(finalItem.id.equals("mfa")) {
                            com.alibaba.android.utils.router.RouterHelper.commonNavigator(mActivity, finalItem.targetUrl, finalItem.title);
                        }else{
                            // The title is passed only when the item's own URL is used. For
                            // example, id "feedback" with no targetUrl routes to
                            // DEFAULT_FEEDBACK_URL with a null title, while an unmapped id with no
                            // targetUrl routes to "".
                            RouterHelper.routerControl(mActivity, "module_mine_" + finalItem.id, !TextUtils.isEmpty(finalItem.targetUrl)?finalItem.targetUrl:defaultItemMap.get(finalItem.id)==null?"":defaultItemMap.get(finalItem.id).defaultTargetUrl,!TextUtils.isEmpty(finalItem.targetUrl)?finalItem.title:null);
                        }
                    }
                    // Every tap that did not return for login is counted with the item's spmC and
                    // spmD.
                    TrackUtils.count(finalItem.spmC,finalItem.spmD);
                }
            });

            functionLayout.addView(dynamicView);

            View line = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            params.leftMargin = dip2px(50f);
            line.setLayoutParams(params);
            line.setBackgroundColor(getResources().getColor(R.color.CD_2));
            functionLayout.addView(line);

        }
        return functionLayout;
    }

    /**
     * Density falls back to 2 when the activity or its resources are unavailable. The result is
     * rounded by adding 0.5 and truncating, so 12dp at density 3 gives 36.5, then 36. Any positive
     * result below 1 is raised to 1, so 0.2dp at density 1 gives 0.7, then 1 instead of 0.
     */
    private int dip2px(float dpValue) {
        float scale = 2;
        try{
            scale =  getActivity().getResources().getDisplayMetrics().density;
        }catch (Exception e){
            // do nothing
        }
        float px = dpValue * scale + 0.5f;
        if(px > 0 && px < 1){
            return 1;
        }
        return (int) px;
    }

}
