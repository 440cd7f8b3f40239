/*
 * Builds a console home screen for the signed-in user. It shows count tiles filled from an
 * overview request, a balance value whose visibility toggle is saved in the user cache, a row of
 * recently used product chips, and a paged list of followed resources whose status is fetched page
 * by page. onCreate registers event-bus receivers that trigger refreshes on login, logout, user
 * switch and list updates. onActivityCreated binds views through initView, which ends with the
 * first refresh. refresh picks the logged-in or logged-out layout and starts loadOverview,
 * loadResource(1) and loadCurrentUseProduct, and their callbacks write into the views bound in
 * initView. The fields overviewResult, followPageNumber and loadFollowEnd carry state between
 * these calls.
 */
package com.alibaba.aliyun.biz.home.console;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.FollowResourceListRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.Overview;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.GetFollowStatus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.FollowResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.OverviewResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.ProductStatus;
import com.alibaba.aliyun.tiny.MiniAppLauncher;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.container.SelfAdaptionItemContainer;
import com.alibaba.aliyun.uikit.listview.ListviewForScrollview;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.galaxy.facade.RequestOptions;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.android.utils.text.MoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceOverviewFragment extends AliyunBaseFragment {
    /**
     * Cache key for the balance visibility flag; abEye clicks write it to CacheUtils.user and
     * onCreate reads it back.
     */
    private static final String SHOW_AVAILABLE_BALANCE = "show_available_balance";
    private ListviewForScrollview flList;
    private TextView footerView;
    private FollowResourceAdapter adapter;
    private SelfAdaptionItemContainer ruContainer;
    private View charge;
    private TextView abTip;
    private NestedPullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Page most recently requested for followed resources; loadResource(1) resets it to 1, and the
     * footer click pre-increments it before asking for the next page.
     */
    private int followPageNumber = 1;
    /**
     * Set true when a page arrives shorter than the page size or empty, and false when a full page
     * arrives; loadResource(1) resets it to false.
     */
    private boolean loadFollowEnd = false;
    private View ftSort;
    private View flEmpty, flEmptyHelp;

    private ImageView abEye;

    /**
     * A boxed Boolean because the cache read can return null; onCreate turns null into true, so
     * the balance is shown by default.
     */
    private Boolean isShowAb = true;

    private View securityEvent;
    private View workOrder;
    private View abLayout;
    private View emergencyRenewals;
    private View unpaidOrder;
    private View yesterConsume;
    private TextView maCount;
    private TextView seCount;
    private TextView woCount;
    private TextView abCount;
    private TextView erCount;
    private TextView uoCount;
    private TextView ycCount;
    private View recentUse;
    private TextView flEmptyTips;
    private View login;
    private View unloginLayout;
    private AccountService accountService;
    private TextView ftTitle;
    private View flAddTips;
    private NestedScrollView scrollView;
    /**
     * Last non-null overview response, null until the first success. changeEyeStatus reads it to
     * redraw the balance, and the yesterday-consume click reads it to choose a destination.
     */
    private OverviewResult overviewResult = null;
    private View monitorAlarm;

    /**
     * Map of navigation targets read under "home_overview_page_config"; action looks entries up by
     * key and does nothing while the map is null.
     */
    private Map<String, String> resourceOverviewConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountService = ARouter.getInstance().navigation(AccountService.class);
        resourceOverviewConfig = ViperUtils.getValueMap("home_overview_page_config");

        // All five receivers are registered under the class name, which is the same name onDestroy
        // passes to unregist.
        EventBus.getInstance().regist(mActivity, "update_console_current_use_product", new EventReceiver(ResourceOverviewFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                //刷新最近使用的产品
                loadCurrentUseProduct();
            }
        });
        //重新登錄成功
        EventBus.getInstance().regist(mActivity, "login_success_finish", new EventReceiver(ResourceOverviewFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                if (accountService != null && accountService.isLogin()) {
                    // Clears the followed list before reloading, so items from the previous
                    // session are not shown while the first page is in flight.
                    refresh(true, true);
                }

            }
        });
        //退出登錄
        EventBus.getInstance().regist(mActivity, "logout_app_user", new EventReceiver(ResourceOverviewFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // Clears the followed list and shows the logged-out layout; with isLogin false,
                // refresh starts no requests.
                refresh(false, true);
            }
        });
        //切換用戶
        EventBus.getInstance().regist(mActivity, "login_change_user", new EventReceiver(ResourceOverviewFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // Reloads without clearing. A non-empty first page replaces the list through
                // setList, while an empty first page only hides the list and leaves the old items
                // in the adapter.
                refresh(true, false);
            }
        });
        //刷新Follow Resource列表
        EventBus.getInstance().regist(mActivity, "update_followed_resource_list", new EventReceiver(ResourceOverviewFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // Page 1 resets the paging state, so the list is rebuilt from the start rather
                // than appended to.
                loadResource(1);
            }
        });

        isShowAb = (Boolean) CacheUtils.user.getObject(SHOW_AVAILABLE_BALANCE, Boolean.class);

        if (isShowAb == null) {
            isShowAb = true;
        }
        setAutoFreshInterval(0L);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound, listeners attached and the first refresh started only when
        // isFirstCreateUI reports true.
        if (isFirstCreateUI()) {
            initView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receivers registered in onCreate by the shared class-name key.
        EventBus.getInstance().unregist(mActivity, ResourceOverviewFragment.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_overview;
    }

    @Override
    public void onReload() {
        // Reloads without clearing the followed list, using the base class isLogin() instead of
        // accountService.
        refresh(isLogin(), false);
    }

    private void initView() {
        unloginLayout = mView.findViewById(R.id.unlogin_layout);
        login = mView.findViewById(R.id.login);

        pullToRefreshScrollView = mView.findViewById(R.id.scroll_view);
        scrollView = pullToRefreshScrollView.getRefreshableView();
        scrollView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
        scrollView.smoothScrollTo(0, 0);

        monitorAlarm = mView.findViewById(R.id.monitor_alarm);
        securityEvent = mView.findViewById(R.id.security_event);
        workOrder = mView.findViewById(R.id.work_order);

        abLayout = mView.findViewById(R.id.available_balance);
        emergencyRenewals = mView.findViewById(R.id.emergency_renewals);
        unpaidOrder = mView.findViewById(R.id.unpaid_order);
        yesterConsume = mView.findViewById(R.id.yesterday_consume);

        maCount = mView.findViewById(R.id.ma_count);
        seCount = mView.findViewById(R.id.se_count);
        woCount = mView.findViewById(R.id.wo_count);
        abCount = mView.findViewById(R.id.ab_count);
        erCount = mView.findViewById(R.id.er_count);
        uoCount = mView.findViewById(R.id.uo_count);
        ycCount = mView.findViewById(R.id.yc_count);

        recentUse = mView.findViewById(R.id.recent_use);
        ruContainer = mView.findViewById(R.id.ru_container);

        charge = mView.findViewById(R.id.charge_layout);
        abTip = mView.findViewById(R.id.ab_tip);
        abEye = mView.findViewById(R.id.ab_eye);

        ftSort = mView.findViewById(R.id.ft_sort);
        ftTitle = mView.findViewById(R.id.ft_title);
        flList = mView.findViewById(R.id.fl_list);
        flEmpty = mView.findViewById(R.id.fl_empty);
        flEmptyTips = mView.findViewById(R.id.fl_empty_tips);
        flEmptyHelp = mView.findViewById(R.id.fl_empty_help);
        flAddTips = mView.findViewById(R.id.fl_add_tips);

        // Chip row width is the display width in pixels minus 50dp. For example, a 1080 px wide
        // screen at density 3 gives a 150 px margin, which leaves 930 px for chips.
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics());
        ruContainer.setWidth(point.x - margin);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountService.login();
            }
        });

        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // onRefreshComplete runs as soon as the requests are issued, so the pull indicator
                // stops before their callbacks arrive.
                refresh(accountService.isLogin(), false);
                refreshView.onRefreshComplete();

                //刷新消息
                EventBus.getInstance().send(mActivity, new BusEvent("message_refresh_home", null));
            }
        });

        monitorAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing a null entry makes action route straight to the configured string for
                // "monitorAlarmURL"; if the key is missing or empty, the click only records the
                // count.
                action("monitorAlarmURL", null);
                TrackUtils.count("Console", "AlarmNotification");// 告警通知
            }
        });

        securityEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action("securityEventURL", null);
                TrackUtils.count("Console", "SecurityIncident");//安全事件
            }
        });

        workOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action("workOrderURL", null);
                TrackUtils.count("Console", "WorkOrder");//工单
            }
        });

        abLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ProductRecord productEntry = new ProductRecord();
                productEntry.name = getString(R.string.mine_fee_center);
                productEntry.product = getString(R.string.mine_fee_center);
                productEntry.url = "app://forward/sign?target_=/mine/consumption/monthly";
                ConsoleUtils.startProduct(mActivity, productEntry);

                TrackUtils.count("Console", "Balance");//余额
            }
        });

        emergencyRenewals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action("emergencyRenewURL", null);
                TrackUtils.count("Console", "RenewList");//到期续费
            }
        });

        unpaidOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens order management with pay_ set to 1.
                ARouter.getInstance().build("/order/management")
                    .withInt("pay_", 1)
                    .navigation(mActivity);
                TrackUtils.count("Console", "PendingOrder");//待支付订单
            }
        });

        yesterConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice depends on the last overview response. Before any overview succeeds,
                // overviewResult is null, isOpenSLS returns false and the mini-app branch runs.
                // After a response with a non-empty slsBill amount, the web page is opened with
                // the current user's aliUid in the path.
                if(isOpenSLS(overviewResult)){
                    try {
                        AccountEntity user = accountService.getCurrentUser();
                        if(user != null && user.account != null){
                            // %1$s in the format string is replaced by user.account.aliUid, so the
                            // page needs a current user that has an account.
                            WindvaneActivity.launch(mActivity,String.format("https://sls.console.example/logmobile/project/bill-analysis-%1$s/dashboard/bill_summary_cn",user.account.aliUid));
                        }
                    }catch (Exception e){

                    }
                }else{
                    MiniAppLauncher.jumpTo(mActivity, "https://m.miniapp.example?_ariver_appid=APP_ID_PLACEHOLDER");
                }

                TrackUtils.count("Console", "SLSBillCost");//昨日消耗
            }
        });

        flEmptyHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action("howto", null);
                TrackUtils.count("Console", "PinHelp");
            }
        });

        flAddTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action("howto", null);
                TrackUtils.count("Console", "PinHelp");
            }
        });

        // The adapter calls clearResource to swap the list for the empty-state view.
        adapter = new FollowResourceAdapter(mActivity, new FollowResourceAdapter.ActionListener() {

            @Override
            public void clearResource() {
                flList.setVisibility(View.GONE);
                flEmpty.setVisibility(View.VISIBLE);

            }
        });

        // The footer is inflated with no parent. Clicking it asks for followPageNumber + 1, for
        // example page 2 right after page 1 has loaded.
        View footer = LayoutInflater.from(mActivity).inflate(R.layout.list_more_footer, null);
        footerView = footer.findViewById(R.id.footer);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResource(++followPageNumber);
            }
        });
        flList.setDividerHeight(0);
        // The footer is added before setAdapter, matching the ListView order for header and footer
        // views.
        flList.addFooterView(footer);
        flList.setAdapter(adapter);

        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductRecord productEntry = new ProductRecord();
                productEntry.product = getString(R.string.recharge_into_balance);
                productEntry.name = getString(R.string.recharge_into_balance);
                productEntry.url = "app://forward/sign?target_=/mine/recharge";
                ConsoleUtils.startProduct(mActivity, productEntry);

                TrackUtils.count("Console", "Recharge");//充值
            }
        });

        abEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new flag is saved at once so it survives restarts. changeEyeStatus then
                // changes the icon, and changes the amount text only if an overview has loaded.
                isShowAb = !isShowAb;
                CacheUtils.user.saveObject(SHOW_AVAILABLE_BALANCE, isShowAb);
                changeEyeStatus();
            }
        });

        ftSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Followed-resource editing happens on a separate screen, and this list reloads
                // when "update_followed_resource_list" arrives.
                FollowResourceEditActivity.launch(mActivity);
                TrackUtils.count("Console", "PinSetting");//编辑
            }
        });
        flEmptyHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action("howto", null);
                TrackUtils.count("Console", "PinHelp");
            }
        });
        // Starts the first load based on the account's current login state.
        refresh(accountService.isLogin(), false);
    }


    /**
     * With shouldClear, the adapter is emptied, the empty view shown and the footer hidden before
     * anything else runs. The loaders are then started one after another, but their callbacks may
     * arrive in any order.
     */
    private void refresh(boolean isLogin, boolean shouldClear) {
        if (shouldClear) {
            flList.setVisibility(View.GONE);
            flEmpty.setVisibility(View.VISIBLE);
            adapter.setList(new ArrayList<FollowResourceAdapter.FollowItem>());
            adapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        }

        if (isLogin) {
            unloginLayout.setVisibility(View.GONE);
            pullToRefreshScrollView.setVisibility(View.VISIBLE);

            loadOverview();
            loadResource(1);
            try {
                // Reads local recent-use data synchronously and rebuilds the chip row on the
                // calling thread.
                loadCurrentUseProduct();
            } catch (Exception e) {

            }

        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            pullToRefreshScrollView.setVisibility(View.GONE);
        }

    }

    /**
     * Only a non-null response is stored and drawn; a null result leaves the previous values and
     * overviewResult unchanged.
     */
    private void loadOverview() {
        Overview request = new Overview();
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
            RequestOptions.make(false, false, false), new DataCallback<OverviewResult>() {
                @Override
                public void onSuccess(OverviewResult overviewResult) {
                    super.onSuccess(overviewResult);
                    if (overviewResult != null) {
                        ResourceOverviewFragment.this.overviewResult = overviewResult;
                        initOverView(overviewResult);
                    }

                }
            });
    }

    /**
     * Page 1 resets followPageNumber and loadFollowEnd. The final pageNumber captured by the
     * callback decides whether the result replaces the list or is appended to it.
     */
    private void loadResource(final int pageNumber) {
        if (pageNumber == 1) {
            followPageNumber = 1;
            loadFollowEnd = false;
        }
        final FollowResourceListRequest request = new FollowResourceListRequest();
        request.pageNumber = pageNumber;
        // Fixed page size of 5, which the callback also uses to detect the last page.
        request.pageSize = 5;
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
            RequestOptions.make(true, true, true), new DataCallback<List<FollowResource>>() {
                @Override
                public void onSuccess(List<FollowResource> followResources) {
                    super.onSuccess(followResources);
                    if (followResources != null && followResources.size() > 0) {
                        flList.setVisibility(View.VISIBLE);
                        flEmpty.setVisibility(View.GONE);

                        if (pageNumber == 1) {
                            // Page 1 replaces the list, and later pages are appended through
                            // setMoreList.
                            adapter.setList(buildContainer(followResources));
                        } else {
                            adapter.setMoreList(buildContainer(followResources));
                        }
                        // Status is requested only for the page just received, not for the whole
                        // list.
                        loadResourceStatus(followResources);

                        // A short page means there is nothing more. For example, 3 items against a
                        // page size of 5 hides the footer. A full page of 5 keeps the footer, even
                        // if the next page turns out to be empty.
                        if (followResources.size() < request.pageSize) {
                            loadFollowEnd = true;
                            footerView.setVisibility(View.GONE);
                        } else {
                            loadFollowEnd = false;
                            footerView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // An empty or null response ends paging. Only page 1 switches to the empty
                        // view; an empty later page keeps the items already shown and just hides
                        // the footer.
                        loadFollowEnd = true;
                        if (pageNumber == 1) {
                            flList.setVisibility(View.GONE);
                            flEmpty.setVisibility(View.VISIBLE);
                        }

                        footerView.setVisibility(View.GONE);
                    }
                }
            });

    }

    /**
     * Sends one product and instanceId pair for each non-null resource in the page. A null or
     * empty status response leaves the adapter's status untouched.
     */
    private void loadResourceStatus(List<FollowResource> followResources) {
        GetFollowStatus request = new GetFollowStatus();

        request.followInstances = new ArrayList<>();
        for (FollowResource resource : followResources) {
            if (resource != null) {
                GetFollowStatus.Params param = new GetFollowStatus.Params();
                param.product = resource.product;
                param.instanceId = resource.instanceId;

                request.followInstances.add(param);
            }
        }
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
            RequestOptions.make(true, true, true), new DataCallback<List<ProductStatus>>() {
                @Override
                public void onSuccess(List<ProductStatus> productStatuses) {
                    super.onSuccess(productStatuses);
                    if (productStatuses != null && productStatuses.size() > 0) {
                        adapter.setStatus(productStatuses);
                    }
                }
            });
    }

    /**
     * Fills the chip row from locally stored recent products. addItemView returns false when an
     * item does not fit. On the first chip that does not fit, the More button is placed instead,
     * and if the More button does not fit either, the last chip is removed to make room. Later
     * entries are skipped. If every chip fits, the More button is still appended with the same
     * fallback.
     */
    private void loadCurrentUseProduct() {
        List<ProductRecord> result = ConsoleUtils.loadCurrentUseProduct(accountService.getCurrentUid());

        if (result != null && result.size() != 0) {
            boolean isAdd = false;
            ruContainer.removeAllViews();
            View moreView = buildMore();
            // The More button is a square 28dp on each side, for example 84 px at density 3.
            int moreSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getContext().getResources().getDisplayMetrics());
            for (ProductRecord entry : result) {
                if (entry != null) {
                    TextView productNameView = new TextView(mActivity);
                    productNameView.setText(entry.name);
                    productNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    productNameView.setGravity(Gravity.CENTER);
                    productNameView.setLines(1);
                    productNameView.setEllipsize(TextUtils.TruncateAt.END);
                    productNameView.setTextColor(ContextCompat.getColor(mActivity, R.color.neutral_10));
                    // These paddings are raw pixels, not dp, so the chip spacing changes with
                    // screen density.
                    int padding = 20;
                    int padding_v = 15;
                    int padding_line = 10;
                    productNameView.setPadding(padding, padding_v, padding, padding_v);
                    productNameView.setBackgroundResource(R.drawable.bg_rectangle_neutral_4_empty_round_16);
                    // Each chip carries its ProductRecord as its tag, and the click handler reads
                    // the record back from the tag.
                    productNameView.setTag(entry);
                    productNameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Each chip carries its ProductRecord as its tag, so one listener
                                // shape serves all chips and reads the entry at click time.
                                if (view.getTag() != null && view.getTag() instanceof ProductRecord) {
                                    ProductRecord entry1 = (ProductRecord) view.getTag();
                                    ConsoleUtils.startProduct(mActivity, entry1);
                                    TrackUtils.count("Console", "History_" + entry1.name);
                                }

                            } catch (Exception e) {

                            }

                        }
                    });
                    // Measured chip width is the text width plus 2 × 20 of padding plus a 10 gap.
                    // A 100 px name gives 150 px.
                    int widthAdd = 2 * padding + padding_line;
                    int width = getStringWidth(productNameView, entry.name) + widthAdd;

                    // Chips pass a height of 0, while the More button passes moreSize for both
                    // dimensions.
                    if (!ruContainer.addItemView(productNameView, width, 0)) {
                        isAdd = true;//超过最右边
                        if (!ruContainer.addItemView(moreView, moreSize, moreSize)) {
                            //放不下更多按钮时，移除最后一个再添加
                            ruContainer.removeLastItemView();
                            ruContainer.addItemView(moreView, moreSize, moreSize);
                        }
                        // Stops at the first overflow, so entries after it are reached only
                        // through the More screen.
                        break;
                    }
                }
            }
            // Reached only when every entry fit in the row.
            if (!isAdd) {
                //不足以超过最右边，但结尾有剩余的可能
                if (!ruContainer.addItemView(moreView, moreSize, moreSize)) {
                    ruContainer.removeLastItemView();
                    ruContainer.addItemView(moreView, moreSize, moreSize);
                }
            }

            //显示recentUse
            recentUse.setVisibility(View.VISIBLE);

        } else {
            //隐藏recent use
            recentUse.setVisibility(View.GONE);
        }
    }

    /**
     * 构建更多
     */
    private View buildMore() {
        // Creates a fresh ImageView on each call; loadCurrentUseProduct builds one per rebuild and
        // adds it to the row once.
        ImageView moreView = new ImageView(mActivity);
        moreView.setImageResource(R.drawable.ic_black_more);
        moreView.setBackgroundResource(R.drawable.bg_oval_neutral_4_25);
        moreView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreView.setPadding(10, 10, 10, 10);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecentUseProductActivity.launch(mActivity);
                TrackUtils.count("Console", "History_More");
            }
        });
        return moreView;
    }

    /**
     * Looks up key in the config map and does nothing when the map is null or the value is empty.
     * A null entry routes directly through RouterHelper. A non-null entry has its url overwritten
     * with the config value and is started as a product. Every call in this class passes null.
     */
    private void action(String key, ProductRecord entry) {
        if (resourceOverviewConfig == null) return;
        String product = resourceOverviewConfig.get(key);

        if (!TextUtils.isEmpty(product)) {

            if (entry == null) {
                RouterHelper.commonNavigator(mActivity, product, "");
            } else {
                entry.url = product;
                ConsoleUtils.startProduct(mActivity, entry);
            }

        }
    }


    private void initOverView(OverviewResult result) {
        // Counts are shown as String.valueOf of the response fields, with no formatting.
        maCount.setText(String.valueOf(result.monitoringAlarm));
        seCount.setText(String.valueOf(result.securityEvent));
        woCount.setText(String.valueOf(result.workOrder));
        erCount.setText(String.valueOf(result.renew));
        uoCount.setText(String.valueOf(result.unpaidOrder));


        // The amount is written here unmasked; changeEyeStatus at the end replaces it with ***
        // when the balance is hidden.
        abCount.setText(MoneyUtils.formatDecimalString(result.cashAmount, 4));
        abCount.setTextColor(ContextCompat.getColor(mActivity, R.color.neutral_10));

        try {

            // Values longer than 7 characters drop from 24sp to 16sp. 12345678 has 8 characters
            // and gets 16sp, while 1234567 stays at 24sp.
            if (String.valueOf(result.unpaidOrder).length() > 7) {
                uoCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                uoCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            // A renew count above 0 is drawn in red; zero or less resets the size to 24sp and the
            // colour to neutral.
            if (result.renew > 0) {
                if (String.valueOf(result.renew).length() > 7) {
                    erCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    erCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }

                erCount.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            } else {
                erCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                erCount.setTextColor(ContextCompat.getColor(mActivity, R.color.neutral_10));

            }
            // Below the threshold, the tip is shown. The recharge button is visible only for a
            // logged-in account that is not a sub-user, and INVISIBLE keeps its space in the
            // layout. For example, with a threshold of 100, a cash amount of -5 shows the owe text
            // and 50 shows the not-enough text.
            if (result.cashAmount < result.threshold) {
                if (accountService.isLogin() && !accountService.isSubuser()) {
                    charge.setVisibility(View.VISIBLE);
                } else {
                    charge.setVisibility(View.INVISIBLE);
                }
                abTip.setVisibility(View.VISIBLE);
                if (result.cashAmount < 0) {
                    abTip.setText(getString(R.string.available_owe));
                } else {
                    abTip.setText(getString(R.string.available_not_enough));
                }
            } else {
                charge.setVisibility(View.INVISIBLE);
                abTip.setVisibility(View.INVISIBLE);
            }

            // Uses the same over-7-characters size rule, applied to the slsBill amount string.
            // Without an amount, the tile shows the open_consume text in the main colour.
            if(isOpenSLS(result)){
                if(result.slsBill.amount.length()>7){
                    ycCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }else{
                    ycCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
                ycCount.setText(result.slsBill.amount);
                ycCount.setTextColor(ContextCompat.getColor(mActivity, R.color.neutral_10));
            }else{
                ycCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                ycCount.setText(getString(R.string.open_consume));
                ycCount.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
            }
        } catch (Exception e) {
        }



        // Runs last so that the saved visibility choice overrides the amount just written.
        changeEyeStatus();
    }


    private boolean isOpenSLS(OverviewResult result){
        // True only when the response, its slsBill and a non-empty amount are all present.
        return (result != null && result.slsBill != null && !TextUtils.isEmpty(result.slsBill.amount))?true:false;
    }

    /**
     * Always updates the icon. The amount text changes only once an overview has loaded, so before
     * that the text from the layout stays.
     */
    private void changeEyeStatus() {
        if (isShowAb) {
            abEye.setImageResource(R.drawable.ic_black_eye);
            if (overviewResult != null) {
                abCount.setText(MoneyUtils.formatDecimalString(overviewResult.cashAmount, 4));
            }


        } else {
            abEye.setImageResource(R.drawable.ic_black_eye_close);
            if (overviewResult != null) {
                abCount.setText(String.valueOf("***"));
            }
        }
    }

    /**
     * Wraps each non-null resource in a FollowItem and drops nulls, so the result can be shorter
     * than the response. The last-page check in loadResource still uses the raw response size.
     */
    private List<FollowResourceAdapter.FollowItem> buildContainer(List<FollowResource> followResources) {

        List<FollowResourceAdapter.FollowItem> containers = new ArrayList<>();
        for (FollowResource resource : followResources) {
            if (resource != null) {

                FollowResourceAdapter.FollowItem container = new FollowResourceAdapter.FollowItem();
                container.resource = resource;
                containers.add(container);
            }
        }
        return containers;
    }


    /**
     * 得到字的横向长度
     */
    private int getStringWidth(TextView textView, String text) {
        // Uses the chip's own Paint, so the size must be set with setTextSize before measuring, as
        // loadCurrentUseProduct does. getTextBounds gives the tight glyph bounds, so an empty name
        // measures 0 wide.
        Paint paint = textView.getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

}
