/*
 * Drives the console home screen: a pull-to-refresh list whose rows are DinamicX templates, plus a
 * separate template-rendered login prompt shown when no user is signed in. The server layout, a
 * list of HomeResult, fixes the row order in homeResults, while each template's data lives in
 * templateResultMap keyed by template name. fillArray joins the two into the JSON array the
 * adapter shows, skipping templates that have no data yet. Data comes first from the preference
 * cache, then per template from the network, and every change goes through a cloneData variant
 * that rebuilds the array, downloads templates and rebinds on the UI thread. Network results
 * parsed on the executor work on a snapshot of the map, which is merged back in refreshUI. Bus
 * events, DinamicX tap events and the chart's time segment each update one template's data and
 * rebind its row.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.home.HomeAdapter;
import com.alibaba.aliyun.biz.home.OperationsWork;
import com.alibaba.aliyun.biz.home.MainV4Activity;
import com.alibaba.aliyun.biz.home.guide.GuideViewManager;
import com.alibaba.aliyun.cache.bean.Point;
import com.alibaba.aliyun.cache.bean.ProductData;
import com.alibaba.aliyun.cache.bean.TemplateCallbackModel;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.HomeTemplateAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.GetHomeLayout;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.DeleteFollow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListAllProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.DeleteFollowResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.DXChartPointEntity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.aliyun.widget.DXALYFlowLayoutWidgetNode;
import com.alibaba.aliyun.widget.PullToRefreshRecyclerview;
import com.alibaba.aliyun.widget.DXALYChartViewWidgetNode;
import com.alibaba.aliyun.widget.DXALYSegmentViewWidgetNode;
import com.alibaba.android.acache.core.CacheManager;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchOptions;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.aliyun.biz.home.console.ConsoleUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.ut.mini.UTAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SPM(value = "a2c3c.Console.0.0")
public class ConsoleHomeFragmentNew extends AliyunBaseFragment {
    private static final String TAG = "ConsoleFragmentNew";
    private static final String MODULE = "aliyun_home";
    /**
     * Must be injected before initBus runs, because initBus calls it without a null check.
     */
    @Autowired(required = true)
    AppService appService;
    private DinamicXEngine dinamicXEngine;
    private PullToRefreshRecyclerview pullToRefresh;
    private RecyclerView templateRecyclerView;
    private HomeAdapter templateAdapter;
    /**
     * Parses template and chart responses off the callback thread. It is shut down in onDestroy,
     * and after that those results are dropped.
     */
    private ExecutorService service = Executors.newCachedThreadPool();
    /**
     * The array the adapter currently shows. fillArray(null) refills it in place, and refreshUI
     * replaces it with a fresh array.
     */
    private JSONArray templateJsonArray = new JSONArray();
    private DTemplateManager.CacheStrategy cacheStrategy;
    /**
     * Per-locale text keyed as zh_CN, en_US and so on. It stays null until fetchLanguage loads it,
     * and while it is null no content is injected into rows.
     */
    private JSONObject languages;
    /**
     * Data of each template keyed by its name, each entry carrying its template descriptor under
     * template. It is written from the UI thread and from request callbacks, while executor work
     * copies it first.
     */
    private Map<String, JSONObject> templateResultMap = new HashMap<>();
    /**
     * Row order from the layout response or its cached copy. A template appears on screen only
     * when it also has data in templateResultMap.
     */
    private List<HomeResult> homeResults = new ArrayList<>();
    private AccountService accountService;
    private Gson gson = new Gson();
    /**
     * Set once content has been pushed to the adapter or the login template rendered.
     * fetchLanguage uses it to rerun the requests when languages arrive after that point.
     */
    private boolean dxLoaded = false;
    private FrameLayout noLoginContainer;
    private LinearLayout noLoginNativeContainer;
    private TextView login;
    private TextView mfaOpen;
    /**
     * Adapter positions already reported as exposed. Entries are only ever added, so each position
     * is reported at most once.
     */
    private List<Integer> exposureItems = new ArrayList<>();
    private FrameLayout noLoginContainerWrapper;
    /**
     * Index of the chart segment: 0, 1 and 2 select one, six and twelve hours in setTimeRange.
     */
    private int timeDimension = 0; // 横轴时间维度选择
    /**
     * 横轴时间
     */
    private long mStartTime;
    /**
     * Upper bound of the chart window in epoch milliseconds, with mStartTime as the lower bound.
     * Both are written only by setTime and sent as endTime and startTime.
     */
    private long mEndTime;

    /**
     * 横轴时间纬度
     */
    private enum Time {
        ONE_HOUR,
        SIX_HOUR,
        TWELVE_HOUR
    }

    /**
     * Every receiver here except the message_init_finished one is registered under this fragment's
     * hashCode string, which is the key onDestroyView unregisters. Login, user change and logout
     * rebuild the whole page through refresh. The three followed-list events refetch only one
     * template's array, and the template-info event reorders rows from a supplied layout.
     */
    private void initBus() {
        EventBus.getInstance().regist(mActivity, "update_console_current_use_product", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                Log.e(TAG, "onReceiver: 最近使用列表刷新");
                initRecentUse();
            }
        });

        EventBus.getInstance().regist(mActivity, "login_success_finish", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                if (accountService != null && accountService.isLogin()) {
                    //每次登录后初始化最近使用产品列表
                    refresh(true);
                }
            }
        });

        EventBus.getInstance().regist(mActivity, "logout_app_user", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                refresh(false);
            }
        });

        EventBus.getInstance().regist(mActivity, "login_change_user", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                refresh(true);
            }
        });

        EventBus.getInstance().regist(mActivity, "update_followed_resource_list", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                Log.e(TAG, "onReceiver: 关注资源列表刷新");
                refreshSpecialList("aly_home_focused_resource", "resources");
            }
        });

        EventBus.getInstance().regist(mActivity, "update_followed_product_list", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                Log.e(TAG, "onReceiver: 云产品列表刷新");
                refreshSpecialList("aly_home_product_v2", "products");
            }
        });

        EventBus.getInstance().regist(mActivity, "update_followed_app_list", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                Log.e(TAG, "onReceiver: 我的应用刷新");
                refreshSpecialList("aly_home_app_center", "applications");
            }
        });

        EventBus.getInstance().regist(mActivity, "update_display_template_info", new EventReceiver(String.valueOf(hashCode())) {
            @Override
            public void onReceiver(Map<String, Object> result, Bundle bundle) {
                // The payload must be a List of HomeResult under template_data; an empty or absent
                // list is ignored.
                List<HomeResult> templates = (List<HomeResult>)result.get("template_data");
                if (templates != null && !templates.isEmpty()){
                    checkTemplate(templates);
                }
            }
        });

        // When isAppInit returns true, the requests start right away. When its callback reports
        // false instead, they wait for the message_init_finished event.
        if (appService.isAppInit(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isAppInit) {
                super.onSuccess(isAppInit);
                if (!isAppInit){
                    EventBus.getInstance().regist(mActivity, "message_init_finished",
                            new EventReceiver(MainV4Activity.class.getName()) {
                                @Override
                                public void onReceiver(Map<String, Object> result, Bundle bundle) {
                                    Log.d("activity_", "bus delay task");
                                    doRequestTask();
                                }
                            });
                }
            }
        })) {
            Log.d("activity_", "main delay task");
            doRequestTask();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViperConfigUtils.getViperConfigItem("home_nologin", null);
        accountService = ARouter.getInstance().navigation(AccountService.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and receivers are set up only on the first UI creation or when a user is signed
        // in. refresh and the other view methods assume initView has already run.
        if (isFirstCreateUI()||accountService.isLogin()) {
            initView();
        }

    }

    private void initView() {
        // The engine must exist before HomeAdapter is built with it below.
        initDinamicX();
        pullToRefresh = mView.findViewById(R.id.pull_to_refresh_recyclerview);
        noLoginContainer = mView.findViewById(R.id.noLoginContainer);
        noLoginNativeContainer = mView.findViewById(R.id.noLoginNativeContainer);
        login = mView.findViewById(R.id.login);
        mfaOpen = mView.findViewById(R.id.tv_mfa_open);
        noLoginContainerWrapper = mView.findViewById(R.id.noLoginContainerWrapper);
        templateRecyclerView = pullToRefresh.getRefreshableView();
        // The indicator is completed at once, without waiting for initHomeData's asynchronous
        // result.
        pullToRefresh.setOnRefreshListener(refreshView -> {
            initHomeData();
            refreshView.onRefreshComplete();
        });
        templateRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        templateAdapter = new HomeAdapter(mActivity, dinamicXEngine);
        templateRecyclerView.setAdapter(templateAdapter);
        templateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView == null || templateAdapter == null) {
                        return;
                    }
                    JSONArray data = templateAdapter.getAdapterData();
                    int[] currentIndex = getCurrentRecycleViewVisibleItems(recyclerView);
                    if (currentIndex == null) {
                        return;
                    }
                    // Bail out when the adapter holds no item at the last visible position, for
                    // example while the data is still empty after a reset.
                    if (data.size() <= currentIndex[1]) {
                        return;
                    }
                    // Reports each visible position from first to last inclusive, labelled as
                    // name_version of that row's template. For example, first 2 and last 4 report
                    // positions 2, 3 and 4, once each over the fragment's life.
                    for (int i = currentIndex[0]; i < currentIndex[1] + 1; i++) {
                        JSONObject item = data.getJSONObject(i);
                        JSONObject temp = item.getJSONObject("template");
                        String point = temp.getString("name") + "_" + temp.getString("version");
                        if (!exposureItems.contains(i)) {
                            exposureItems.add(i);
                            //曝光打点
                            Log.e(TAG, "point : " + point);
                            TrackUtils.count("ConsoleModExposure", point);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Tapping login when already signed in reloads the page instead of opening login.
        login.setOnClickListener(v -> {
            if (accountService != null) {
                if (accountService.isLogin()) {
                    refresh(true);
                } else {
                    accountService.login();
                }
            }
        });

        mfaOpen.setOnClickListener(v -> ARouter.getInstance().build("/mfa/home").navigation(mActivity));

        // The guide is shown only after a fresh install or update, and any failure while showing
        // it is ignored.
        if (AppUtils.isNewInstall() || AppUtils.isNewUpdate()) {
            try {
                GuideViewManager.getInstance().showGuideView(mActivity, 6, null);
            } catch (Throwable ignored) {
            }
        }
        // Receivers are registered last because their handlers call refresh, which needs the views
        // found above.
        initBus();
    }

    /**
     * Builds the engine and registers the three custom widgets under their numeric ids. Every
     * alyBaseEvent is routed through one handler, which dispatches on the handler name inside the
     * event's JSON argument.
     */
    private void initDinamicX() {
        DXEngineConfig config = new DXEngineConfig.Builder(MODULE)
                .withDowngradeType(1)
                .build();
        dinamicXEngine = new DinamicXEngine(config);
        //注册widget
        dinamicXEngine.registerWidget(7272002211687825161L, new DXALYFlowLayoutWidgetNode());
        dinamicXEngine.registerWidget(8342945285843968383L, new DXALYChartViewWidgetNode.Builder());
        dinamicXEngine.registerWidget(1188821869287081058L, new DXALYSegmentViewWidgetNode.Builder());

        dinamicXEngine.registerNotificationListener(notification -> {
            // When templates finish downloading or ask for an update, the adapter is rebound with
            // the current array and no names list.
            if (notification.templateUpdateRequestList.size() > 0 || notification.finishedTemplateItems.size() > 0) {
                for (com.taobao.android.dinamicx.notification.DXTemplateUpdateRequest request : notification.templateUpdateRequestList) {
                    // For update requests with reason code 1000, the adapter drops the view type
                    // it mapped for that template name.
                    if (request.reason == 1000) {
                        templateAdapter.removeTemplate2Type(request.item.name);
                    }
                }
                templateAdapter.setData(templateJsonArray, null);
                templateAdapter.notifyDataSetChanged();
            }
        });

        //注册事件
        long alyBaseEvent = com.taobao.android.dinamicx.template.utils.DXHashUtil.hash("alyBaseEvent");
        dinamicXEngine.registerEventHandler(alyBaseEvent, new DXAbsEventHandler() {
            @Override
            public void handleEvent(com.taobao.android.dinamicx.expression.event.DXEvent event, Object[] args, DXRuntimeContext context) {
                // args[0] must be a JSON string for TemplateCallbackModel. args[1], when used, is
                // the row's own data object, so changes made to it show up in templateResultMap.
                if (args.length < 1) {
                    return;
                }
                String _args = (String) args[0];
                TemplateCallbackModel model;
                try {
                    model = JSONObject.parseObject(_args, TemplateCallbackModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Tracking runs before any other check, so an event that later stops on an error
                // still counts.
                traceUtData(model);
                if (model == null || model.getExtBizData() == null) {
                    return;
                }
                // A server-side error carried in the event is only shown as a toast.
                if (model.getExtBizData().getError() != null) {
                    ToastUtils.showToast(model.getExtBizData().getError().getMessage());
                    return;
                }
                String handler = model.getExtBizData().getHandler();
                int type;
                // Each handler name maps to a type code; an unknown name gives -1, and the second
                // switch then does nothing.
                switch (handler) {
                    case "ALYDXTapEventHandler":
                        type = 0;
                        break;
                    case "ALYDXUnfollowTapEventHandler":
                        type = 1;
                        break;
                    case "ALYDXTapBoolEventHandler":
                        type = 2;
                        break;
                    case "ALYDXLoadMoreEventHandler":
                        type = 3;
                        break;
                    case "ALYDXSegmentChangeEventHandler":
                        type = 4;
                        break;
                    default:
                        type = -1;
                }
                switch (type) {
                    case 0:
                        handleRouter(model);
                        break;
                    case 1:
                        // 取消收藏
                        if (args.length < 2) {
                            return;
                        }
                        handleUnfollow(model.getExtBizData().getExtArgs(), (JSONObject) args[1]);
                        break;
                    case 2:
                        if (args.length < 2) {
                            return;
                        }
                        handleBoolean(model.getExtBizData(), (JSONObject) args[1]);
                        break;
                    case 3:
                        if (args.length < 2) {
                            return;
                        }
                        handleLoadMore(model.getExtBizData().getExtArgs(), (JSONObject) args[1]);
                        break;
                    case 4:
                        // Only a DXALYSegmentViewWidgetNode.ChangeEvent carries the selected index, so other event
                        // types are ignored here.
                        if (event instanceof DXALYSegmentViewWidgetNode.ChangeEvent){
                            handleChangeChartTime((DXALYSegmentViewWidgetNode.ChangeEvent) event, model);
                        }
                        break;
                }
            }
        });

        //设置模版的缓存策略
        cacheStrategy = DTemplateManager.CacheStrategy.STRATEGY_DEFAULT;
        DTemplateManager.templateManagerWithModule(getString(R.string.module_name)).setCacheStrategy(cacheStrategy);
        //设置监控级别
        com.taobao.android.dinamicx.monitor.DXAppMonitor.setMonitorLevel(1);

    }

    /**
     * Requests the page after the resources already loaded: with 5 loaded and extArgs size 5,
     * offset is 5 and size is 5. The returned resources are appended to the array stored for that
     * template name, then the row is rebound. If the template has no stored data, the page is
     * dropped.
     */
    private void handleLoadMore(JSONObject extArgs, JSONObject object) {
        int size = extArgs.getIntValue("size");
        JSONObject pageParam = new JSONObject();
        pageParam.put("offset", object.getJSONArray("resources").size());
        pageParam.put("size", size);

        JSONObject temp = object.getJSONObject("template");
        String action = temp.getString("apiAction");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String appName = temp.getString("apiAppName");
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        HomeTemplateAPI apiAction = new HomeTemplateAPI(appName, action, gson.toJson(pageParam));
        OneConsoleContainerRequest loadMoreRequest = new OneConsoleContainerRequest(apiAction.appName, apiAction.action, apiAction.params);
        MercuryClient.getInstance().fetchData(loadMoreRequest, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject res;
                try {
                    res = JSONObject.parseObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                String name = object.getJSONObject("template").getString("name");
                JSONObject oldResult = templateResultMap.get(name);
                if (oldResult == null) {
                    return;
                }
                JSONArray newResources = res.getJSONArray("resources");
                JSONArray oldResources = oldResult.getJSONArray("resources");
                oldResources.addAll(newResources);
                cloneData(name);
                Log.e(TAG, "onSuccess: load more follow data" + result);
            }
        });

    }

    /**
     * Flips each extArgs key on the row data. A key already present is negated and the new value
     * is written back into extArgs; a missing key is set to true while extArgs keeps its value.
     * Example: extArgs {open:true} on data {open:false} gives data open true and extArgs open
     * true. When extSaveInfo holds true under the template name, extArgs is saved as name_status,
     * which restoreTemplateStatus copies onto later loads.
     */
    private void handleBoolean(TemplateCallbackModel.ExtBizDataBean bizData, JSONObject object) {
        String name = object.getJSONObject("template").getString("name");
        boolean needSave = false;
        if (bizData.getExtSaveInfo() != null) {
            needSave = bizData.getExtSaveInfo().getBooleanValue(name);
        }
        JSONObject extArgsObject = bizData.getExtArgs();
        if (extArgsObject == null) {
            return;
        }
        JSONObject temp;
        for (Map.Entry<String, Object> each : extArgsObject.entrySet()) {
            String key = each.getKey();
            if (object.containsKey(key)) {
                boolean oldValue = object.getBooleanValue(key);
                boolean newValue = !oldValue;
                object.put(key, newValue);
                each.setValue(newValue);
            } else {
                object.put(key, true);
            }
        }
        if (needSave) {
            temp = extArgsObject;
            CacheUtils.user.saveObject(name + "_status", temp);
        }
        templateResultMap.put(name, object);
        cloneData(name);
    }

    /**
     * Ignores a tap on the segment already selected. Otherwise it clears the chart points so the
     * row shows empty while the window is recomputed and the data refetched.
     */
    private void handleChangeChartTime(DXALYSegmentViewWidgetNode.ChangeEvent segmentEvent, TemplateCallbackModel model) {
        int selectIndex = segmentEvent.selectIndex;
        if (this.timeDimension == selectIndex) {
            return;
        }
        this.timeDimension = selectIndex;
        setTimeRange(this.timeDimension);
        loadingCloudMonitor();
        updateCloudMonitorChartData();
    }

    /**
     * After a one-second delay, scrolls to the row of the layout entry whose id matches, ignoring
     * case. Without a match, or when that template has no row, it scrolls to the top. Nothing
     * happens while the list is hidden, as it is when signed out.
     */
    public void jumpToPosition(String id) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (templateRecyclerView == null || templateAdapter == null) {
                        return;
                    }
                    if (homeResults == null) {
                        return;
                    }
                    if (pullToRefresh == null || pullToRefresh.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    int position = 0;
                    for (int i = 0; i < homeResults.size(); i++) {
                        if (id.equalsIgnoreCase(homeResults.get(i).getId())) {
                            position = Math.max(0, getTemplatePositionByName(homeResults.get(i).getName(), templateAdapter.getAdapterTemplateNames()));
                            break;
                        }
                    }
                    templateRecyclerView.smoothScrollToPosition(position);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the stored datapoints and records the selected segment, then rebinds just that row. It
     * does nothing before chart data first arrives.
     */
    private void loadingCloudMonitor() {
        JSONObject aly_home_cloud_monitor = templateResultMap.get("aly_home_cloud_monitor");
        if (aly_home_cloud_monitor == null) {
            return;
        }
        JSONObject model = (JSONObject)aly_home_cloud_monitor.get("model");
        if (model != null) {
            model.put("datapoints", null);
        }
        aly_home_cloud_monitor.put("selectedIndex", timeDimension);
        templateResultMap.put("aly_home_cloud_monitor", aly_home_cloud_monitor);
        cloneData("aly_home_cloud_monitor");
    }

    /**
     * The action sheet holds a single entry, so any selection removes the follow.
     */
    private void handleUnfollow(JSONObject extArgs, JSONObject object) {
        String product = extArgs.getString("product");
        String instanceId = extArgs.getString("instanceId");
        ToastUtils.makeActionSheet(mActivity, null, new ArrayList<String>() {
            {
                add(getString(R.string.home_cancel_follow_resource));
            }
        }, index -> {
            deleteFollow(product, instanceId, object);
            TrackUtils.count("Console", "Unpin");
        }).showMenu();
    }

    /**
     * Prefers jumpUrl and otherwise decodes jumpBase64Url. A missing or undecodable value ends the
     * tap with nothing opened.
     */
    private void handleRouter(TemplateCallbackModel model) {
        final JSONObject jsonObject = model.getExtBizData().getExtArgs();
        String jumpUrl = jsonObject.getString("jumpUrl");
        String base64JumpUrl = jsonObject.getString("jumpBase64Url");
        if (jumpUrl == null) {
            try {
                byte[] bytes = Base64.decode(base64JumpUrl, Base64.DEFAULT);
                jumpUrl = new String(bytes, Charset.defaultCharset());
            } catch (Exception ignore) {
            }
        }
        if (jumpUrl == null) {
            return;
        }
        // Links containing /beian/home go through ConsoleUtils.startBeiAn; all others use the
        // common navigator.
        if (jumpUrl.contains("/beian/home")) {
            ConsoleUtils.startBeiAn(mActivity, jumpUrl);
        } else {
            RouterHelper.commonNavigator(mActivity, jumpUrl, null);
            // 跳转系统通知
            if (isPushAlert(jumpUrl)) {
                OperationsWork.systemNoticeCheck(getActivity(), 300);
            }
        }
        TemplateCallbackModel.ExtBizDataBean.RecentUseBean recentUseBean = model.getExtBizData().getRecentUse();
        //保存最近使用
        if (recentUseBean != null && !TextUtils.isEmpty(recentUseBean.getName())) {
            String product = recentUseBean.getName();
            ProductRecord record = new ProductRecord();
            record.name = product;
            record.product = product;
            record.url = jumpUrl;
            ConsoleUtils.updateCurrentUseProduct(mActivity, record);
        }
    }

    /**
     * True only when the query has pushAlert exactly equal to true. For example, ?pushAlert=true
     * gives true and ?pushAlert=TRUE gives false.
     */
    private boolean isPushAlert(String uri) {
        Map<String, String> stringStringMap = com.alibaba.android.utils.network.CommonUriUtils.splitQueryParameters(Uri.parse(uri));
        return stringStringMap.containsKey("pushAlert") && "true".equals(stringStringMap.get("pushAlert"));
    }

    private void traceUtData(TemplateCallbackModel models) {
        if (models == null) {
            return;
        }
        TemplateCallbackModel.UtDataBean utDataBean = models.getUtData();
        if (utDataBean != null) {
            TrackUtils.count(utDataBean.getModule(), utDataBean.getMonitorPoint());
        }
    }

    /**
     * stopRequest is true when the loaded resource count differs from totalResourceCount, since
     * local removal could not keep a partial page right. Example: with 3 of 3 loaded, the matching
     * item is removed locally and count 2 is stored as a string. With 5 of 10 loaded, the template
     * is refetched with its apiParams instead.
     */
    private void deleteFollow(String _product, String _instanceId, JSONObject object) {
        int size = object.getIntValue("totalResourceCount");
        JSONArray resourceArrays = object.getJSONArray("resources");
        boolean stopRequest = resourceArrays.size() != size;
        DeleteFollow request = new DeleteFollow();
        request.product = _product;
        request.instanceId = _instanceId;
        OneConsoleContainerRequest containerRequest = new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams());
        MercuryClient.getInstance().fetchData(containerRequest, new RequestCallback<DeleteFollowResult>() {
            @Override
            public void onSuccess(DeleteFollowResult response) {
                super.onSuccess(response);
                if (stopRequest) {
                    JSONObject pageParam = new JSONObject();
                    pageParam.put("offset", 0);
                    pageParam.put("size", resourceArrays.size());
                    JSONObject temp = object.getJSONObject("template");
                    String action = temp.getString("apiAction");
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    String appName = temp.getString("apiAppName");
                    if (TextUtils.isEmpty(appName)) {
                        return;
                    }
                    JSONObject params = temp.getJSONObject("apiParams");
                    if (params == null) {
                        return;
                    }
                    HomeTemplateAPI apiAction = new HomeTemplateAPI(appName, action, gson.toJson(params));
                    OneConsoleContainerRequest refreshRequest = new OneConsoleContainerRequest(apiAction.appName, apiAction.action, apiAction.params);
                    MercuryClient.getInstance().fetchData(refreshRequest, new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            JSONObject res = null;
                            try {
                                res = JSONObject.parseObject(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // The refetched result replaces the stored data, with the template
                            // descriptor copied over so the row keeps its name and API.
                            JSONObject temp = object.getJSONObject("template");
                            String name = temp.getString("name");
                            res.put("template", temp);
                            templateResultMap.put(name, res);
                            cloneData(name);
                            Log.e(TAG, "onSuccess: load more follow data" + result);
                        }
                    });
                } else if (response != null) {
                    JSONObject deleteItem = null;
                    // There is no break, so if several entries match, the last one is removed.
                    for (int i = 0; i < resourceArrays.size(); i++) {
                        JSONObject each = resourceArrays.getJSONObject(i);
                        if (each.containsKey("product") && each.getString("product").equals(_product) && each.containsKey("instanceId") && each.getString("instanceId").equals(_instanceId)) {
                            deleteItem = each;
                        }
                    }
                    if (deleteItem == null) {
                        return;
                    }
                    resourceArrays.remove(deleteItem);
                    object.put("totalResourceCount", String.valueOf(size - 1));
                    templateResultMap.put(object.getJSONObject("template").getString("name"), object);
                }
                // The row is rebound after both branches, and again when a refetch returns.
                cloneData(object.getJSONObject("template").getString("name"));
            }
        });
    }

    /**
     * spmId is the template name used as key, and resultCount is the array field in both the
     * response and the stored data, for example products for aly_home_product_v2. Only that array
     * is replaced, and nothing happens when the template has no stored data.
     */
    private void refreshSpecialList(final String spmId, final String resultCount) {
        HomeTemplateAPI action = getAPIModel(spmId);
        if(action == null){
            return;
        }
        OneConsoleContainerRequest request = new OneConsoleContainerRequest(action.appName, action.action, action.params);
        MercuryClient.getInstance().fetchData(request, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                if ("aly_home_product_v2".equals(spmId)) {/*全部云产品数据另存一份缓存*/
                    cacheProduct(result);
                }
                JSONObject res = null;
                try {
                    res = JSONObject.parseObject(result);
                } catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                JSONArray resourceArrays = res.getJSONArray(resultCount);
                JSONObject temp = templateResultMap.get(spmId);
                if (temp == null) {
                    return;
                }
                temp.put(resultCount, resourceArrays);
                cloneData(spmId);
            }
        });
    }

    /**
     * Stored under the cache id a ListAllProduct would use, so a cache lookup for that request
     * finds this list. An empty or unparsable list leaves the cache unchanged.
     */
    private void cacheProduct(String result) {
        ListAllProduct request = new ListAllProduct();
        OneConsoleContainerRequest containerRequest = new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams());
        try {
            ProductData productData = JSON.parseObject(result, ProductData.class);
            if(productData.getProducts() != null && !productData.getProducts().isEmpty()){
                CacheManager.getInstance().set(containerRequest.getId(), productData.getProducts(), false);
            }
        } catch (Exception e) {
            Log.e(TAG, "cacheProduct: " + e.getMessage());
        }
    }

    /**
     * Rebuilds the request from the template descriptor stored with the data. Returns null when
     * the template has no data or no descriptor.
     */
    private HomeTemplateAPI getAPIModel(String templateId) {
        JSONObject temp = templateResultMap.get(templateId);
        if (temp == null) {
            return null;
        }
        temp = temp.getJSONObject("template");
        if (temp == null) {
            return null;
        }
        return new HomeTemplateAPI(temp.getString("apiAppName"), temp.getString("apiAction"), temp.getString("apiParams"));
    }

    /**
     * Starts the language load, then loads the page for the current sign-in state.
     */
    private void doRequestTask() {
        fetchLanguage();
        refresh(accountService.isLogin());
    }

    /**
     * Resets the engine and dxLoaded, then takes one of two paths. Signed in, it shows the list,
     * painting cached data before the network reload. Signed out, it shows the login prompt.
     */
    private void refresh(boolean isLogined) {
        dxLoaded = false;
        dinamicXEngine.reset();
        if (isLogined) {
            noLoginContainerWrapper.setVisibility(View.GONE);
            pullToRefresh.setVisibility(View.VISIBLE);
            loadDataFromCache();
            initHomeData();
        } else {
            noLoginContainerWrapper.setVisibility(View.VISIBLE);
            pullToRefresh.setVisibility(View.GONE);
            //判断登录页是需要重新刷新
            if (noLoginContainer.getChildCount() > 0) {
                return;
            }
            // The prompt template comes from the home_nologin config. When that config is empty, a
            // built-in name, version and url are used.
            Map<String, String> data = ViperUtils.getValueMap("home_nologin");
            if (data.isEmpty()) {
                data.put("name", "aly_home_guide_login");
                data.put("version", "1682335365122");
                data.put("url", "https://dinamicx.alibabausercontent.com/pub/aly_home_guide_login/1682335365122/aly_home_guide_login.zip");
            }
            final String name = data.get("name");
            final String version = data.get("version");
            final String url = data.get("url");

            JSONObject templateItem = new JSONObject();
            templateItem.put("name", name);
            templateItem.put("version", version);
            templateItem.put("url", url);

            JSONObject origin = new JSONObject();
            origin.put("template", templateItem);

            // When languages are loaded but lack the current locale, the prompt is not rendered at
            // all; when languages are null, it renders without content. zh and en are mapped to
            // zh_CN and en_US first.
            if (languages != null) {
                String currentLocale = CacheManager.getInstance().get("locale", "zh");
                if ("zh".equals(currentLocale)) {
                    currentLocale = "zh_CN";
                }
                if ("en".equals(currentLocale)) {
                    currentLocale = "en_US";
                }
                if (!languages.containsKey(currentLocale)) {
                    return;
                }
                origin.put("content", languages.getJSONObject(currentLocale));
            }

            // dxLoaded is set before rendering, so a later fetchLanguage success reruns
            // doRequestTask.
            dxLoaded = true;
            DXTemplateItem item = new DXTemplateItem();
            item.name = name;
            // An empty version leaves the item's default version, and a non-numeric one throws
            // from parseLong.
            if (!TextUtils.isEmpty(version)) {
                item.version = Long.parseLong(version);
            }
            item.templateUrl = url;
            dinamicXEngine.downLoadTemplates(Collections.singletonList(item));
            DXResult<DXRootView> createResult = dinamicXEngine.createView(mActivity, item);
            DXResult<DXRootView> renderResult = dinamicXEngine.renderTemplate(createResult.result, origin);
            DXRootView dxView = renderResult.result;
            // The native container is the fallback, shown only when rendering reported an error
            // and produced no view.
            if (renderResult.getDxError() != null && dxView == null) {
                noLoginNativeContainer.setVisibility(View.VISIBLE);
            } else {
                noLoginNativeContainer.setVisibility(View.GONE);
                // Adding the view is posted to the container's message queue rather than done
                // immediately.
                noLoginContainer.post(() -> noLoginContainer.addView(dxView));
            }
        }
    }

    /**
     * Rebuilds the last layout from preferences: the saved order is stored under the
     * GetHomeLayout action, and each template's data under its own name. Templates without saved
     * data are skipped. homeResults is replaced even when nothing was saved.
     */
    private void loadDataFromCache() {
        GetHomeLayout homeRequestAPI = new GetHomeLayout();
        homeResults = (List<HomeResult>) CacheUtils.user.getObject(homeRequestAPI.action(), new TypeReference<List<HomeResult>>() {
        }.getType());
        if (homeResults == null || homeResults.isEmpty()) {
            return;
        }
        // Data is looked up by template name, the same key loadSingleTemplate and
        // fetchNetTemplateData save under.
        for (HomeResult each : homeResults) {
            JSONObject object = (JSONObject) CacheUtils.user.getObject(each.getName(), JSONObject.class);
            if (object != null) {
                templateResultMap.put(each.getName(), object);
            }
        }

        JSONArray arrays = new JSONArray();
        List<String> names = fillArray(arrays);
        // The adapter gets a deep copy, so later edits to stored data do not change rows already
        // bound.
        JSONArray realTime = cloneTemplateJsonArray(arrays);
        if (realTime != null) {
            downLoadTemplate(realTime);
            refreshUI(realTime, names);
        }
        Log.e(TAG, "loadDataFromCache: 从缓存加载刷新");
    }

    /**
     * 下载 dinamicx 模版
     */
    private void downLoadTemplate(JSONArray jsonArray) {
        // Every item must carry a template with a name, a numeric version and a url, or
        // getDynamicTemplate throws.
        List<DXTemplateItem> notifyTemplates = new ArrayList<>(jsonArray.size());
        for (Object _item : jsonArray) {
            notifyTemplates.add(getDynamicTemplate((JSONObject) _item));
        }
        Log.i(TAG, "开始下载模板");
        dinamicXEngine.downLoadTemplates(notifyTemplates);
    }

    /**
     * Long.parseLong throws on a missing or non-numeric version.
     */
    public static DXTemplateItem getDynamicTemplate(JSONObject item) {
        DXTemplateItem template = new DXTemplateItem();
        JSONObject _template = item.getJSONObject("template");
        template.name = _template.getString("name");
        template.version = Long.parseLong(_template.getString("version"));
        template.templateUrl = _template.getString("url");
        return template;
    }


    /**
     * Makes a shallow copy: the snapshot holds the same JSONObject instances as the original.
     * Returns false and leaves the snapshot untouched when the original is null or empty, or the
     * snapshot is null.
     */
    private boolean copyTemplateResultMap(Map<String, JSONObject> original, Map<String, JSONObject> snapshot) {
        if (original == null || original.isEmpty() || snapshot == null) {
            return false;
        }
        snapshot.clear();
        // Map.forEach needs API level 24, so older versions use the entry loop; both fill the
        // snapshot the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            original.forEach((String key, JSONObject value) -> {
                snapshot.put(key, value);
            });
        } else {
            for (Map.Entry<String, JSONObject> entry : original.entrySet()) {
                snapshot.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    /**
     * When templateResults is given, its entry for cacheKey is copied into templateResultMap on the
     * UI thread and the list is rebuilt from the map, so background workers never write the shared
     * map themselves. Only the item at
     * position is rebound when the adapter already showed the same template name there; otherwise
     * the whole list is rebound.
     */
    private void refreshUI(Map<String, JSONObject> templateResults, JSONArray realTime, List<String> names, int position, String cacheKey) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                templateAdapter.setPrefetch(true);
                // Names are read before setData, so the check below compares against the rows that
                // were on screen.
                List<String> originNames = templateAdapter.getAdapterTemplateNames();
                JSONArray shown = realTime;
                List<String> shownNames = names;
                int shownPosition = position;
                // When a snapshot is passed, the row list is rebuilt from the merged map, so the
                // position is recomputed rather than taken from the caller.
                if (templateResults != null) {
                    templateResultMap.put(cacheKey, templateResults.get(cacheKey));
                    shown = new JSONArray();
                    shownNames = fillArray(shown);
                    shownPosition = getTemplatePositionByName(cacheKey, shownNames);
                }
                ConsoleHomeFragmentNew.this.templateJsonArray = shown;
                setLanguage();
                templateAdapter.setData(templateJsonArray, shownNames);
                // Example: rows were a, b, c and b changed at position 1, so only that item is
                // rebound. If the new list puts b at 2 while c was shown there, the whole list is
                // rebound.
                if (originNames != null && shownPosition >= 0 && originNames.size() > shownPosition) {
                    String originName = originNames.get(shownPosition);
                    if (!TextUtils.isEmpty(originName) && originName.equals(cacheKey)) {
                        templateAdapter.notifyItemChanged(shownPosition);
                        return;
                    }
                }
                templateAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Always rebinds the whole list with the given array and names on the UI thread. It is skipped
     * when the fragment has no activity.
     */
    private void refreshUI(final JSONArray realTime, List<String> names) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                templateAdapter.setPrefetch(true);
                ConsoleHomeFragmentNew.this.templateJsonArray = realTime;
                setLanguage();
                templateAdapter.setData(templateJsonArray, names);
                templateAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the row layout, caches it under the action name that loadDataFromCache reads, then
     * loads each template. A null or empty layout leaves the screen as it was, though homeResults
     * is still replaced.
     */
    private void initHomeData() {
        GetHomeLayout action = new GetHomeLayout();
        OneConsoleContainerRequest request = new OneConsoleContainerRequest(action.appName(), action.action(), action.buildJsonParams());
        MercuryClient.getInstance().fetchData(request, FetchOptions.make(false, false, false), new RequestCallback<List<HomeResult>>() {
            @Override
            public void onSuccess(List<HomeResult> result) {
                super.onSuccess(result);
                Log.e(TAG, "onSuccess: " + result);
                homeResults = result;
                if (homeResults == null || homeResults.isEmpty()) {
                    return;
                }
                if (templateResultMap == null) {
                    templateResultMap = new HashMap<>(homeResults.size());
                }
                CacheUtils.user.saveObject(action.action(), homeResults);
                // Refills templateJsonArray in place for the new order using data already held,
                // before the per-template loads return.
                fillArray(null);
                loadEveryTemplate(homeResults);
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                Log.e(TAG, "onFail: ---------->>>>  error");
            }

            @Override
            public void onException(HandlerException error) {
                super.onException(error);
                error.printStackTrace();
                Log.e(TAG, "onFail: ---------->>>>  onException");
            }
        });
    }

    /**
     * Tools and recent-use rows are built locally from the layout entry (recent-use also gets its
     * records), cached and shown at once. The cloud monitor row fetches chart data for the
     * selected window. Any other template fetches its data from its own API.
     */
    private void loadSingleTemplate(HomeResult model) {
        if ("aly_home_tools".equals(model.getName())) {
            JSONObject temp = new JSONObject();
            temp.put("name", model.getName());
            temp.put("url", model.getUrl());
            temp.put("version", model.getVersion());
            JSONObject origin = new JSONObject();
            origin.put("template", temp);
            templateResultMap.put("aly_home_tools", origin);
            CacheUtils.user.saveObject("aly_home_tools", origin);
            restoreTemplateStatus(origin);
            cloneData(model.getName());
        } else if ("aly_home_recentuse".equals(model.getName())) {
            JSONObject temp = new JSONObject();
            temp.put("name", model.getName());
            temp.put("url", model.getUrl());
            temp.put("version", model.getVersion());
            JSONObject origin = new JSONObject();
            origin.put("template", temp);
            origin.put("recentuse", getRecentUse());
            templateResultMap.put("aly_home_recentuse", origin);
            CacheUtils.user.saveObject("aly_home_recentuse", origin);
            restoreTemplateStatus(origin);
            cloneData(model.getName());
        } else if ("aly_home_cloud_monitor".equals(model.getName())) {
            initCloudMonitorData(model);
        } else {
            fetchNetTemplateData(model);
        }
    }

    private void fetchNetTemplateData(HomeResult model) {
        HomeTemplateAPI action = new HomeTemplateAPI(model.getApiAppName(), model.getApiAction(), model.getApiParams());
        // The request sends the layout entry's own apiParams.
        OneConsoleContainerRequest request = new OneConsoleContainerRequest(action.appName, action.action, model.getApiParams());
        MercuryClient.getInstance().fetchData(request, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // The snapshot is taken on the callback thread before work moves to the executor,
                // which then writes only to the snapshot.
                Map<String, JSONObject> tempResultMapSnapshot = new HashMap<>();
                copyTemplateResultMap(templateResultMap, tempResultMapSnapshot);
                if (service.isShutdown()) {
                    return;
                }
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        if ("aly_home_product_v2".equals(model.getName())) {/*全部云产品数据另存一份缓存*/
                            cacheProduct(result);
                        }
                        Log.e(TAG, "onSuccess: loadEveryTemplate" + model.getName() + result);
                        JSONObject res = null;
                        try {
                            res = JSONObject.parseObject(result);
                            if (res == null) {
                                return;
                            }
                            JSONObject temp = new JSONObject();
                            temp.put("name", model.getName());
                            temp.put("url", model.getUrl());
                            temp.put("version", model.getVersion());
                            temp.put("apiParams", model.getApiParams());
                            temp.put("apiAction", model.getApiAction());
                            temp.put("apiAppName", model.getApiAppName());
                            // The template descriptor, including its API fields, is stored with
                            // the data so getAPIModel and later refetches can rebuild the request.
                            res.put("template", temp);
                            CacheUtils.user.saveObject(model.getName(), res);
                            restoreTemplateStatus(res);
                            tempResultMapSnapshot.put(model.getName(), res);
                            cloneDataSync(model.getName(), tempResultMapSnapshot);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps chartType line, area and pie to LineChart, AreaChart and PieChart. Any other or missing
     * type gives an empty string.
     */
    private String getStandardChartType(JSONObject model) {
        if (model == null) {
            return "";
        }
        String chartType = (String)model.get("chartType");
        if (chartType == null) {
            return "";
        }
        switch (chartType) {
            case "line":
                return "LineChart";
            case "area":
                return "AreaChart";
            case "pie":
                return "PieChart";
        }
        return "";
    }

    /**
     * True exactly for the three chart types that getStandardChartType maps.
     */
    private boolean isChartSupportShow(JSONObject model) {
        if (model == null) {
            return false;
        }
        String chartType = (String)model.get("chartType");
        if (chartType == null) {
            return false;
        }
        switch (chartType) {
            case "line":
                return true;
            case "area":
                return true;
            case "pie":
                return true;
        }
        return false;
    }

    /**
     * Parses the datapoints string into one entity per element. Returns null when the model or
     * datapoints is missing or parsing fails.
     */
    private DXChartPointEntity[] getStandardPointData(JSONObject model) {
        if (model == null) {
            return null;
        }
        String datapoints = (String)model.get("datapoints");
        if (datapoints == null) {
            return null;
        }
        try {
            JSONArray array = (JSONArray) JSONArray.parse(datapoints);
            if (array == null || array.size() < 0) {
                return null;
            }
            DXChartPointEntity[] result = new DXChartPointEntity[array.size()];
            for (int i=0;i<array.size();i++) {
                result[i] = JSONObject.parseObject(String.valueOf(array.get(i)), DXChartPointEntity.class);
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refetches every network-backed template in layout order, skipping the locally built tools
     * and recent-use rows. The cloud monitor entry goes through fetchNetTemplateData here.
     */
    private void refreshTemplateData() {
        if (homeResults == null || homeResults.isEmpty()) {
            return;
        }
        for (HomeResult model : homeResults) {
            if ("aly_home_tools".equals(model.getName())) {
                continue;
            }
            if ("aly_home_recentuse".equals(model.getName())) {
                continue;
            }
            fetchNetTemplateData(model);
        }
    }

    /**
     * Overlays toggle values that handleBoolean saved under name_status onto freshly loaded data,
     * overwriting same-named fields.
     */
    private void restoreTemplateStatus(JSONObject object) {
        if (object == null) {
            return;
        }
        JSONObject temp = object.getJSONObject("template");
        if (temp == null) {
            return;
        }
        String name = temp.getString("name");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        JSONObject saveStatus = (JSONObject) CacheUtils.user.getObject(name + "_status", JSONObject.class);
        if (saveStatus == null) {
            return;
        }
        for (Map.Entry<String, Object> each : saveStatus.entrySet()) {
            Log.e(TAG, "restoreTemplateStatus: key: " + each.getKey() + "  value: " + each.getValue());
            object.put(each.getKey(), each.getValue());
        }
    }

    /**
     * Replaces the layout in place with the given order. Templates without data are loaded, and
     * each rebinds its own row when done; only when every template already has data is the whole
     * list rebuilt here.
     */
    private void checkTemplate(List<HomeResult> homeResults) {
        if (this.homeResults == null) {
            return;
        }
        this.homeResults.clear();
        this.homeResults.addAll(homeResults);
        boolean needFetchAgain = false;
        for (HomeResult each : this.homeResults) {
            if (!templateResultMap.containsKey(each.getName())) {
                needFetchAgain = true;
                loadSingleTemplate(each);
            }
        }
        if (!needFetchAgain) {
            cloneData(); //通知adapter更新数据
        }
    }

    /**
     * Local templates appear at once, while network ones appear as their responses arrive, in any
     * order.
     */
    private void loadEveryTemplate(List<HomeResult> homeResults) {
        if (homeResults == null || homeResults.isEmpty()) {
            return;
        }
        for (HomeResult each : homeResults) {
            loadSingleTemplate(each);
        }
    }

    /**
     * Joins layout order with stored data. With layout a, b, c and data for a and c, the array
     * holds a and c and names is [a, c], so c sits at position 1. A null target refills
     * templateJsonArray in place, and names always lines up with the array.
     */
    private List<String> fillArray(JSONArray targetTempArray) {
        List<String> names = new ArrayList<>();
        JSONArray temp;
        if (targetTempArray == null) {
            temp = templateJsonArray;
        } else {
            temp = targetTempArray;
        }
        temp.clear();
        // Reads homeResults under the fragment lock, the same lock setLanguage and fillArraySync
        // take.
        synchronized (this) {
            if (homeResults != null) {
                for (HomeResult each : homeResults) {
                    String name = each.getName();
                    if (templateResultMap.containsKey(name)) {
                        temp.add(templateResultMap.get(name));
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    /**
     * Same join as fillArray, but it reads from a snapshot map and writes into a caller's array,
     * for executor threads.
     */
    private List<String> fillArraySync(Map<String, JSONObject> templateResultMapSnapshot, JSONArray targetTempArray) {
        List<String> names = new ArrayList<>();
        JSONArray temp = targetTempArray;
        temp.clear();
        synchronized (this) {
            if (homeResults != null) {
                for (HomeResult each : homeResults) {
                    String name = each.getName();
                    if (templateResultMapSnapshot.containsKey(name)) {
                        temp.add(templateResultMapSnapshot.get(name));
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    /**
     * Makes a deep copy through Java serialization, so every value in the array must be
     * serializable. Any failure returns null, and callers then skip the refresh.
     */
    private JSONArray cloneTemplateJsonArray(JSONArray origin) {
        if (origin == null) {
            return null;
        }
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try {
            // 序列化
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(origin);
            // 反序列化
            ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (JSONArray) ois.readObject();
        } catch (Exception e) {
            Log.e(TAG, "克隆对象失败:" + e.getMessage());
            return null;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    Log.e(TAG, "close oos error:" + e.getMessage());
                }
            }

            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    Log.e(TAG, "close ois error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Rebuilds the rows, copies them, downloads their templates and rebinds the whole list.
     */
    private void cloneData() {
        JSONArray arrays = new JSONArray();
        List<String> names = fillArray(arrays);
        // This tags the array currently on screen; refreshUI tags the new array again after
        // assigning it.
        setLanguage();

        dxLoaded = true;
        JSONArray realTime = cloneTemplateJsonArray(arrays);
        if (realTime != null) {
            downLoadTemplate(realTime);
            refreshUI(realTime, names);
        }
    }

    /**
     * Works like cloneData() but rebinds only when cacheKey has a row. A template without data, or
     * one missing from the layout, gives position -1 and no UI update.
     */
    private void cloneData(String cacheKey) {
        JSONArray arrays = new JSONArray();
        List<String> names = fillArray(arrays);
        setLanguage();

        dxLoaded = true;
        JSONArray realTime = cloneTemplateJsonArray(arrays);
        if (realTime == null) {
            return;
        }
        downLoadTemplate(realTime);
        int position = getTemplatePositionByName(cacheKey, names);
        if (position != -1) {
            refreshUI(null, realTime, names, position, cacheKey);
        }

    }

    /**
     * Executor-side variant: builds rows from the snapshot without a deep copy. refreshUI then
     * merges the snapshot's cacheKey entry into templateResultMap on the UI thread.
     */
    private void cloneDataSync(String cacheKey, Map<String, JSONObject> templateResultMapSnapshot) {
        JSONArray arrays = new JSONArray();
        List<String> names = fillArraySync(templateResultMapSnapshot, arrays);
        setLanguage();

        dxLoaded = true;
        JSONArray realTime = arrays;
        downLoadTemplate(realTime);
        int position = getTemplatePositionByName(cacheKey, names);
        if (position != -1) {
            refreshUI(templateResultMapSnapshot, realTime, names, position, cacheKey);
        }

    }

    /**
     * Returns the index of the first equal name, or -1 for a null or empty name, a null list, or
     * no match.
     */
    int getTemplatePositionByName(String templateName, List<String> templateNames){
        if (templateName == null || templateName.equals("") || templateNames == null) {
            return -1;
        }
        int position = -1;
        for (int j = 0; j < templateNames.size(); j++) {
            if (templateName.equals(templateNames.get(j))) {
                position = j;
                break;
            }
        }
        return position;
    }

    /**
     * Same search as getTemplatePositionByName, but over the names of layout entries.
     */
    int getTemplatePosition(String templateName, List<HomeResult> homeResults){
        if (templateName == null || templateName.equals("") || homeResults == null) {
            return -1;
        }
        int position = -1;
        for (int j = 0; j < homeResults.size(); j++) {
            if (templateName.equals(homeResults.get(j).getName())) {
                position = j;
                break;
            }
        }
        return position;
    }

    /**
     * Attaches the current locale's text object as content on every row, so all rows share that
     * one object. Nothing changes when languages is null or lacks the locale.
     */
    private void setLanguage() {
        if (languages == null) {
            return;
        }
        String currentLocale = CacheManager.getInstance().get("locale", "zh");
        if ("zh".equals(currentLocale)) {
            currentLocale = "zh_CN";
        }
        if ("en".equals(currentLocale)) {
            currentLocale = "en_US";
        }
        if (!languages.containsKey(currentLocale)) {
            return;
        }
        JSONObject language = languages.getJSONObject(currentLocale);
        synchronized (this) {
            if (templateJsonArray != null && templateJsonArray.size() > 0) {
                for (Object each : templateJsonArray) {
                    if (each instanceof JSONObject) {
                        ((JSONObject) each).put("content", language);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receivers registered with this fragment's hashCode key.
        EventBus.getInstance().unregist(mActivity, String.valueOf(hashCode()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dinamicXEngine.onDestroy();
        // Interrupts running parse tasks; later fetch callbacks see isShutdown and drop their
        // results.
        service.shutdownNow();
    }

    @Override
    public void onStop() {
        super.onStop();
        dinamicXEngine.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        dinamicXEngine.onResume();
        // Each resume while signed in reloads the whole page, cache first and then network.
        if (accountService != null && accountService.isLogin()) {
            refresh(true);
        }
        // Whenever the list is visible, the chart window is moved to end at the current time and
        // refetched.
        if (pullToRefresh != null && pullToRefresh.getVisibility() == View.VISIBLE) {
            setTimeRange(timeDimension);
            updateCloudMonitorChartData();
        }
    }

    /**
     * Attaches fresh recent-use records to the stored row and rebinds it. Without stored data for
     * that row, nothing is rebound.
     */
    private void initRecentUse() {
        JSONArray recentUse = getRecentUse();
        JSONObject aly_home_recentuse = templateResultMap.get("aly_home_recentuse");
        if (aly_home_recentuse != null) {
            aly_home_recentuse.put("recentuse", recentUse);
        }
        cloneData("aly_home_recentuse");
    }

    /**
     * Returns null when the loader gives no list; otherwise it returns each record with a
     * non-empty product as JSON. accountService must be non-null.
     */
    private JSONArray getRecentUse() {
        List<ProductRecord> data = ConsoleUtils.loadCurrentUseProduct(accountService.getCurrentUid());
        JSONArray result = new JSONArray();
        if (data == null) {
            return null;
        }
        for (ProductRecord record : data) {
            if (TextUtils.isEmpty(record.product)) {
                continue;
            }
            result.add(record.getJsonOBJ());
        }
        return result;
    }

    /**
     * Needs a url under the language config. A copy cached in app storage is used without a
     * request.
     */
    private void fetchLanguage() {
        String webAddress = null;
        JSONObject root = ViperUtils.getValueJSONObject("language");
        if (root != null) {
            webAddress = root.getString("url");
        }
        if (TextUtils.isEmpty(webAddress)) {
            return;
        }

        languages = (JSONObject) CacheUtils.app.getObject("dx_languages", JSONObject.class);
        if (languages != null) {
            return;
        }
        CommonJsonAPI action = new CommonJsonAPI(webAddress);
        MercuryClient.getInstance().fetchData(action, FetchOptions.make(true, true, false), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    languages = JSONObject.parseObject(result);
                    CacheUtils.app.saveObject("dx_languages", languages);
                    // If content was already shown without languages, the page is requested again
                    // so the text gets applied.
                    if (dxLoaded) {
                        doRequestTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(HandlerException error) {
                super.onException(error);
            }
        });
    }


    /**
     * Index 0, 1 and 2 select one, six and twelve hours ending now; any other index keeps the
     * previous window.
     */
    private void setTimeRange(int selectIndex) {
        if (selectIndex == 0) {
            setTime(Time.ONE_HOUR);
        } else if (selectIndex == 1) {
            setTime(Time.SIX_HOUR);
        } else if (selectIndex == 2) {
            setTime(Time.TWELVE_HOUR);
        }
    }

    /**
     * 设置横轴跨度
     */
    private void setTime(Time time){
        // The start is the current time minus the span, and the end is read from the clock
        // separately, so both describe about the same moment. Example: index 1 at 14:00 gives a
        // window from 08:00 to 14:00 in epoch milliseconds.
        switch (time){
            case ONE_HOUR:
                Calendar oneHour = Calendar.getInstance();
                oneHour.add(Calendar.HOUR_OF_DAY, -1);
                mStartTime = oneHour.getTimeInMillis();
                mEndTime = System.currentTimeMillis();
                break;
            case SIX_HOUR:
                Calendar sixHour = Calendar.getInstance();
                sixHour.add(Calendar.HOUR_OF_DAY, -6);
                mStartTime = sixHour.getTimeInMillis();
                mEndTime = System.currentTimeMillis();
                break;
            case TWELVE_HOUR:
                Calendar twelveHour = Calendar.getInstance();
                twelveHour.add(Calendar.HOUR_OF_DAY, -12);
                mStartTime = twelveHour.getTimeInMillis();
                mEndTime = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Exposure is reported here as well as on scroll stop, so rows seen without scrolling are
        // counted when the tab becomes visible.
        if (isVisibleToUser && templateRecyclerView != null && templateAdapter != null) {
            // get current visible items
            if (pullToRefresh != null && pullToRefresh.getVisibility() == View.VISIBLE){
                setTimeRange(timeDimension);
                updateCloudMonitorChartData();
            }
            JSONArray data = templateAdapter.getAdapterData();
            int[] currentIndex = getCurrentRecycleViewVisibleItems(templateRecyclerView);
            // Proceeds when the adapter holds at least as many rows as are visible.
            if (currentIndex != null && data.size() >= (currentIndex[1] - currentIndex[0] + 1)) {
                for (int i = currentIndex[0]; i < currentIndex[1] + 1; i++) {
                    JSONObject item = data.getJSONObject(i);
                    JSONObject temp = item.getJSONObject("template");
                    String point = temp.getString("name") + "_" + temp.getString("version");
                    if (!exposureItems.contains(i)) {
                        exposureItems.add(i);
                        //曝光打点
                        Log.e(TAG, "point : " + point);
                        TrackUtils.count("ConsoleModExposure", point);
                    }
                }
            }
        }

        // Page tracking: on show, it reports the page as appearing and may pop the widget guide;
        // on hide, it sets the page name and reports it as gone.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                //统计UT打点
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity());
                OperationsWork.popUpWidgetGuideDialogIfNeed(getActivity());
            } else {
                UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "Console");
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
                Log.e(TAG, "Fragment is not visible");
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        // Reports the page as gone each time the fragment pauses.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), "Console");
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        super.onPause();
    }

    /**
     * Returns the first and last visible positions, both inclusive. Returns null when the manager
     * is not linear or nothing is laid out.
     */
    private int[] getCurrentRecycleViewVisibleItems(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return null;
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) {
                return null;
            }

            int[] currentVisibleItems = new int[2];
            currentVisibleItems[0] = firstVisibleItemPosition;
            currentVisibleItems[1] = lastVisibleItemPosition;
            Log.e(TAG, "Items : " + firstVisibleItemPosition + " " + lastVisibleItemPosition);
            return currentVisibleItems;
        }
        return null;
    }

    /**
     * Groups points by instanceId, with time and value as strings. Example: entries (i1,100,5),
     * (i2,100,7) and (i1,160,6) give i1 with two points and i2 with one. A null list gives an
     * empty map.
     */
    private Map<String, List<Point>> getLinesMap(DXChartPointEntity[] list){
        Map map = new HashMap();
        if(list == null){
            return map;
        }
        for(DXChartPointEntity entity : list){
            Point point = new Point();
            point.t = String.valueOf(entity.getTimestamp());
            point.v = String.valueOf(entity.getValue());
            if(map.containsKey(entity.getInstanceId())){
                ((List<Point>)map.get(entity.getInstanceId())).add(point);
            } else {
                List<Point> pointList = new ArrayList<>();
                pointList.add(point);
                map.put(entity.getInstanceId(), pointList);
            }
        }
        return map;
    }

    /**
     * Overwrites the layout entry's apiParams with startTime and endTime for the selected window,
     * so the descriptor stored with the result carries that window.
     */
    private void initCloudMonitorData(HomeResult model) {
        setTimeRange(timeDimension);
        JSONObject params = new JSONObject();
        params.put("startTime", mStartTime);
        params.put("endTime", mEndTime);
        model.setApiParams(params.toJSONString());
        HomeTemplateAPI action = new HomeTemplateAPI(model.getApiAppName(), model.getApiAction(), model.getApiParams());
        OneConsoleContainerRequest request = new OneConsoleContainerRequest(action.appName, action.action, model.getApiParams());

        MercuryClient.getInstance()
                .fetchData(
                        request,
                        new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }

                                Map<String, JSONObject> tempResultMapSnapshot = new HashMap<>();
                                copyTemplateResultMap(templateResultMap, tempResultMapSnapshot);

                                processCloudMonitorData(result, model, tempResultMapSnapshot);
                            }
                        });
    }

    /**
     * 按当前横轴时间重新拉取云监控图表数据
     */
    private void updateCloudMonitorChartData() {
        if (templateResultMap == null) {
            return;
        }
        JSONObject results = templateResultMap.get("aly_home_cloud_monitor");
        if (results == null){
            return;
        }
        Object tempObject = results.get("template");
        if (tempObject == null) {
            return;
        }

        // The stored descriptor is turned back into a HomeResult. action supplies only the app
        // name and action, while the request sends the new window as params; for example, index 2
        // sends a twelve-hour window.
        HomeResult model = JSONObject.toJavaObject((JSON) tempObject, HomeResult.class);
        HomeTemplateAPI action = new HomeTemplateAPI(model.getApiAppName(), model.getApiAction(), model.getApiParams());
        JSONObject params = new JSONObject();
        params.put("startTime", mStartTime);
        params.put("endTime", mEndTime);
        model.setApiParams(params.toJSONString());
        OneConsoleContainerRequest request = new OneConsoleContainerRequest(action.appName, action.action, model.getApiParams());

        MercuryClient.getInstance().fetchData(
                        request,
                        new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }

                                Map<String, JSONObject> tempResultMapSnapshot = new HashMap<>();
                                copyTemplateResultMap(templateResultMap, tempResultMapSnapshot);

                                processCloudMonitorData(result, model, tempResultMapSnapshot);
                            }
                        });
    }

    /**
     * On the executor, keeps only responses whose success field equals the string true and that
     * carry a model object. It lifts chart type, support flag, product, chart name, unit and
     * segment index to the top level, then stores the result as the row's data.
     */
    private void processCloudMonitorData(String result, HomeResult model, Map<String, JSONObject> tempResultMapSnapshot) {
        if (service.isShutdown()) {
            return;
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject re = JSONObject.parseObject(result);
                    if (re != null && re.get("success").equals("true")) {
                        JSONObject modelObject = (JSONObject) re.get("model");
                        if (modelObject == null) {
                            return;
                        }
                        // 图例数
                        modelObject.put("legendNum", getLegendNum(modelObject));
                        getStandardPointData(modelObject);
                        re.put("isSupportShow", isChartSupportShow(modelObject));
                        re.put("chartType", getStandardChartType(modelObject));

                        String productCode = (String) modelObject.get("productCode");
                        if (productCode != null) {
                            re.put("productCode", productCode);
                        }
                        String chartName = (String)modelObject.get("chartName");
                        if (chartName != null) {
                            re.put("chartName", chartName);
                        }
                        String unit = (String)modelObject.get("chartUnit");
                        if (unit != null) {
                            re.put("chartUnit", unit);
                        }
                        re.put("selectedIndex", timeDimension);
                        JSONObject temp = new JSONObject();
                        temp.put("name", model.getName());
                        temp.put("url", model.getUrl());
                        temp.put("version", model.getVersion());
                        temp.put("apiParams", model.getApiParams());
                        temp.put("apiAction", model.getApiAction());
                        temp.put("apiAppName", model.getApiAppName());
                        re.put("template", temp);
                        CacheUtils.user.saveObject(model.getName(), re);
                        tempResultMapSnapshot.put(model.getName(), re);
                        restoreTemplateStatus(re);
                        cloneDataSync(model.getName(), tempResultMapSnapshot);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 数据按实例Id分类
     * @return 数据实例数
     */
    private int getLegendNum(JSONObject modelObject){
        // Counts distinct instanceIds in the datapoints string; for example, points with ids a, b,
        // a give 2, and an empty list gives 0. Each point must have instanceId and timestamp.
        // Timestamps are rewritten as strings, and the array is written back into datapoints.
        JSONArray jsonArray = (JSONArray) JSONArray.parse(((String) modelObject.get("datapoints")));
        HashSet set = new HashSet();
        if (jsonArray != null&&jsonArray.size()>0){
            for (int i = 0;i<jsonArray.size();i++){
                JSONObject object = (JSONObject) jsonArray.get(i);
                String instanceId = object.get("instanceId").toString();
                object.put("timestamp", object.get("timestamp").toString());
                set.add(instanceId);
            }
            modelObject.put("datapoints", jsonArray.toJSONString());
        }
        return set.size();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_console;
    }
}
