/*
 * Home screen that draws a server-driven list of DinamicX template cards. onCreate builds the
 * views, the DinamicX engine and the event-bus listeners. Once app init is confirmed, it loads
 * search hot keys and, for a logged-in user, the home layout: a Base64 list of HomeResult entries
 * whose data is fetched one request per entry. Each reply is tagged with its template metadata and
 * stored by name in templateResultMap and the user cache. fillArray flattens the map in layout
 * order into jsonArray, and cloneData deep-copies it for template download and the adapter.
 * Template events return through one handler that routes, unfollows, toggles or pages, then
 * updates a map entry and clones again.
 */
package com.alibaba.aliyun.biz.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.home.console.ConsoleUtils;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.biz.home.guide.GuideViewManager;
import com.alibaba.aliyun.base.service.MessageService;
import com.alibaba.aliyun.biz.search.AllSearchHotKey;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.component.datasource.entity.message.NotifyOverviewInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.GetHomeLayout;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.HomeTemplateAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchHotKeyOccAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.DeleteFollow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.DeleteFollowResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.MessageIndex;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.NotifyMessageRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DynamicResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.aliyun.widget.PullToRefreshRecyclerview;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.DefaultCallback;
import com.alibaba.android.galaxy.facade.RequestOption;
import com.alibaba.android.mercury.core.Mercury;
import com.alibaba.android.mercury.task.BackgroundTask;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.notification.DXTemplateUpdateRequest;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.phenix.intf.Phenix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.RandomUtils;

/**
 * Registered at route /app/home1, which lauch uses; appService is filled by the generated
 * DinamicXActivity$$ARouter$$Autowired injector.
 */
@Deprecated
@Route(path = "/app/home1")
public class DinamicXActivity extends AliyunBaseActivity {

    /**
     * Banner for the latest not-yet-notified push message; showNotifyView fills it and slides it
     * in, then back out.
     */
    ViewGroup notifyView;
    /**
     * Module name given to the DinamicX engine config in initDinamicX.
     */
    private static final String MODULE = "aliyun_home";
    private static final String TAG = "DinamicXActivity";
    private RecyclerView templateRecyclerView;
    private DinamicXAdapter templateAdapter;
    /**
     * Ordered card models handed to the adapter. fillArray refills it in place and cloneData then
     * replaces the reference with a deep copy, so do not hold on to an old reference across a
     * clone.
     */
    private JSONArray jsonArray = new JSONArray();
    private TextView headerTitle;
    private View searchArea;
    private TextView search;
    private ImageView scan;
    private ImageView apps;
    private ImageView notifyIcon;
    private TextView notifyTitle;
    private TextView notifyMessage;
    private TextView login;
    private View message;
    private LinearLayout unloginLayout;
    /**
     * Hot keys parsed by loadHotKey; the whole list is passed to the search page, with
     * currentHotKey as the word shown in the hint.
     */
    private ArrayList<AllSearchHotKey> hotKeyList = new ArrayList<>();
    /**
     * Stays empty until loadHotKey picks a word; while it is empty, a tap on the search area only
     * counts the click and does not navigate.
     */
    private String currentHotKey = "";
    private PullToRefreshRecyclerview pullToRefresh;
    private BroadcastReceiver messageUpdater;

    private AccountService accountService;
    /**
     * Card models keyed by template name. Each value is the API payload plus a template object
     * holding name, url and version, and for fetched cards also apiAppName, apiAction and
     * apiParams. Event handlers read these fields back and edit the values in place before calling
     * cloneData.
     */
    private Map<String, JSONObject> templateResultMap = new HashMap<>();
    private TextView messageCount;

    /**
     * Layout entries in display order, taken from the cache or the latest layout reply. Their
     * count is the target for checkLoadTemplateComplete, and their order decides card order in
     * fillArray.
     */
    private List<HomeResult> homeResults;

    private Gson gson = new Gson();
    private DinamicXEngine dinamicXEngine;
    private DTemplateManager.CacheStrategy cacheStrategy;

    /**
     * Filled by the generated injector, which throws if the service cannot be found; initData
     * calls it without a null check.
     */
    @Autowired(required = true)
    AppService appService;

    /**
     * Opens this screen through its ARouter path instead of an explicit Intent.
     */
    public static void lauch(Activity activity) {
        ARouter.getInstance().build("/app/home1").navigation(activity);
    }

    @RequiresApi(api = 16)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinamicx);

        // initView must run before initData, because it creates the engine and the adapter that
        // the refresh paths and event callbacks started by initData use.
        AppUtils.INSTANCE.checkOsVersion(this);

        initView();
        initData();

    }

    /**
     * Converts every card model into a DXTemplateItem and asks the engine to download them all;
     * finished or updated templates come back through the notification listener set up in
     * initDinamicX. Each model must carry a template object with a numeric version, or
     * getDinamicTemplate throws.
     */
    private void downLoadTemplate(JSONArray jsonArray) {
        List<DXTemplateItem> templateList = new ArrayList<>(jsonArray.size());
        for (Object jsonObject : jsonArray) {
            templateList.add(getDinamicTemplate((JSONObject) jsonObject));
        }

        Log.i("demo", "开始下载模板");
        dinamicXEngine.downLoadTemplates(templateList);
    }

    /**
     * Reads name, version and url from the model's template object. The version goes through
     * getString and then Long.parseLong, so a stored 12 or "12" both give 12L, while a missing
     * template object or a non-integer version such as "1.2" throws.
     */
    public static DXTemplateItem getDinamicTemplate(JSONObject jsonObject) {
        DXTemplateItem dinamicTemplate = new DXTemplateItem();
        JSONObject template = jsonObject.getJSONObject("template");
        dinamicTemplate.name = template.getString("name");
        dinamicTemplate.version = Long.parseLong(template.getString("version"));
        dinamicTemplate.templateUrl = template.getString("url");
        return dinamicTemplate;
    }

    /**
     * Pushes the current jsonArray to the adapter with prefetch on and redraws every row; it is
     * called after each cache load and each clone.
     */
    private void refreshUI() {
        templateAdapter.setPrefetch(true);
        templateAdapter.setData(jsonArray);
        templateAdapter.notifyDataSetChanged();
    }

    private void initView() {

        // The engine must exist before the adapter created below, which takes it as an argument.
        initDinamicX();

        headerTitle = (TextView) findViewById(R.id.header_title);
        searchArea = findViewById(R.id.search_area);
        search = (TextView) findViewById(R.id.search);
        scan = (ImageView) findViewById(R.id.scan);
        apps = (ImageView) findViewById(R.id.apps);
        login = findViewById(R.id.login);
        message = findViewById(R.id.message);
        notifyView = findViewById(R.id.notifyView);
        notifyIcon = findViewById(R.id.notify_icon);
        notifyTitle = findViewById(R.id.notify_title);

        notifyMessage = findViewById(R.id.msg);
        pullToRefresh = findViewById(R.id.pull_to_refresh);
        // The RecyclerView sits inside the pull-to-refresh wrapper, so it is taken from the
        // wrapper rather than found by id.
        templateRecyclerView = pullToRefresh.getRefreshableView();
        messageCount = findViewById(R.id.message_count);
        unloginLayout = findViewById(R.id.unlogin_layout);

        scan.setOnClickListener(view -> {
            AlipayScanQrActivity.launchForResult(this);
            TrackUtils.count("Console", "Scan");
        });

        message.setOnClickListener(v -> {
            // Stores the click time as a string of epoch milliseconds under the same user cache
            // where getMessages saves the latest message push times.
            CacheUtils.user.saveString("lastest_user_click_red_point_time", System.currentTimeMillis() + "");
            ARouter.getInstance().build("/message/center").navigation(this);
        });

        searchArea.setOnClickListener(v -> {
            TrackUtils.count("Search", "Activity");
            // Without a picked hot key the search page is not opened.
            if (!TextUtils.isEmpty(currentHotKey)) {
                ARouter.getInstance().build("/all/search")
                        .withParcelableArrayList("hotKey", hotKeyList)
                        .withString("showKey", currentHotKey)
                        .navigation(this);
            }
        });

        // Pull-to-refresh reloads as logged in and passes pullToRefresh true, so messages and the
        // push banner are not fetched again. onRefreshComplete runs right away, before any of the
        // asynchronous requests return.
        pullToRefresh.setOnRefreshListener(refreshView -> {
            refresh(true, true);
            refreshView.onRefreshComplete();
        });

        login.setOnClickListener(v -> accountService.login());

        templateRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        templateAdapter = new DinamicXAdapter(this, dinamicXEngine);

        templateRecyclerView.setAdapter(templateAdapter);

        // The guide is shown only after a fresh install or an update, and any Throwable it raises
        // is swallowed so the screen still opens.
        if (AppUtils.isNewInstall() || AppUtils.isNewUpdate()) {
            try {
                GuideViewManager.getInstance().showGuideView(this, 6, null);
            } catch (Throwable ignored) {
            }
        }
    }

    private void initData() {
        // Looked up here, after initView; the login button lambda reads it only when clicked.
        accountService = ARouter.getInstance().navigation(AccountService.class);
        // Every receiver is tagged with this class name, which onDestroy uses to unregister them
        // all in one call.
        EventBus.getInstance().regist(this, "update_console_current_use_product", new EventReceiver(DinamicXActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                android.util.Log.e(TAG, "onReceiver: 最近使用列表刷新");
                initRecentUse();
            }
        });
        // Login success reloads only if the account reports a login; a user change reloads
        // unconditionally; logout switches to the login prompt.
        EventBus.getInstance().regist(this, "login_success_finish", new EventReceiver(DinamicXActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                if (accountService != null && accountService.isLogin()) {
                    refresh(true, false);
                }
            }
        });

        EventBus.getInstance().regist(this, "logout_app_user", new EventReceiver(DinamicXActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                refresh(false, false);
            }
        });

        EventBus.getInstance().regist(this, "login_change_user", new EventReceiver(DinamicXActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                refresh(true, false);
            }
        });

        // Each follow-list event refetches just one card, by template name, and replaces a single
        // list key in its model.
        EventBus.getInstance().regist(this, "update_followed_resource_list", new EventReceiver(DinamicXActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                android.util.Log.e(TAG, "onReceiver: 关注资源列表刷新");
                refreshSpecialList("aly_home_focused_resource", "resources");
            }
        });

        EventBus.getInstance().regist(this, "update_followed_product_list", new EventReceiver(DinamicXActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                android.util.Log.e(TAG, "onReceiver: 云产品列表刷新");
                refreshSpecialList("aly_home_product", "products");
            }
        });

        EventBus.getInstance().regist(this, "update_followed_app_list", new EventReceiver(DinamicXActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle bundle) {
                android.util.Log.e(TAG, "onReceiver: 我的应用刷新");
                refreshSpecialList("aly_home_app_center", "applications");
            }
        });

        // Called through the MessageCenterDao content observer registered below. It shows the
        // unread badge only for a logged-in user and hides it otherwise.
        messageUpdater = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (accountService != null && accountService.isLogin()) {
                    showOrHideRemind(true);
                } else {
                    showOrHideRemind(false);
                }
            }
        };

        MessageCenterDao.registerContentObserver(this, MessageCenterDao.class, messageUpdater);

        // A true return starts the requests at once. A false flag in the callback defers them
        // until the message_init_finished event arrives.
        if (appService.isAppInit(new DefaultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                handleSuccess(o);
            }

            public void handleSuccess(Boolean flag) {
                super.onSuccess(flag);
                if (!flag) {
                    //等待消息初始化完成后再请求
                    EventBus.getInstance().regist(DinamicXActivity.this, "message_init_finished", new EventReceiver(DinamicXActivity.class.getName()) {
                        @Override
                        public void onReceiver(Map<String, Object> param, Bundle bundle) {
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

    /**
     * Calls the API stored in one card's template object again and swaps only its listKey array,
     * for example template aly_home_product with key products. Nothing happens if that card has
     * not been loaded, because getAPIModel then returns null; an empty reply is ignored.
     */
    private void refreshSpecialList(String template, String listKey) {
        HomeTemplateAPI apiModel = getAPIModel(template);
        if (apiModel == null) {
            return;
        }
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(apiModel.appName, apiModel.action, apiModel.params), new DefaultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            public void handleSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray(listKey);
                // The map is read again inside the callback, because a newer initHomeData may have
                // cleared it in the meantime; in that case the reply is dropped.
                JSONObject model = templateResultMap.get(template);
                if (model == null) {
                    return;
                }
                model.put(listKey, jsonArray);
                cloneData();
            }
        });
    }

    /**
     * Rebuilds the card's request from the apiAppName, apiAction and apiParams that
     * loadEveryTemplate copied into the template object. Returns null when the card or its
     * template object is absent.
     */
    private HomeTemplateAPI getAPIModel(String template) {
        final JSONObject model = templateResultMap.get(template);
        if (model == null) {
            return null;
        }
        final JSONObject templateObject = model.getJSONObject("template");
        if (templateObject == null) {
            return null;
        }
        return new HomeTemplateAPI(templateObject.getString("apiAppName")
                , templateObject.getString("apiAction")
                , templateObject.getString("apiParams"));
    }

    /**
     * Reached from both the direct path and the event-bus path in initData; the login state is
     * read at call time.
     */
    private void doRequestTask() {
        initHotKeyRequest();
        refresh(accountService.isLogin(), false);
    }

    /**
     * Asks for the notification overview with an empty argument and shows the banner only when a
     * non-empty body arrives; failures and exceptions are only logged.
     */
    private void fetchPushData() {
        NotifyMessageRequest request = new NotifyMessageRequest("");
        Mercury.getInstance().fetchData(request, RequestOption.make(false, false, false), new DefaultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            public void handleSuccess(String json) {
                Log.e(TAG, "onSuccess: NotifyMessage  " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                showNotifyView(json);
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                Log.e(TAG, "onFail:NotifyMessage " + errorResult);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Log.e(TAG, "onException:NotifyMessage " + e.getMessage());
            }
        });
    }

    /**
     * Parsed with Gson. The banner is skipped when the result or its payload is missing, or when
     * the not-notified count is zero or less.
     */
    private void showNotifyView(String json) {
        NotifyOverviewInfoResult result = gson.fromJson(json, NotifyOverviewInfoResult.class);
        if (result == null) {
            return;
        }

        if (result.getResult() == null) {
            return;
        }

        if (result.getResult().getNotNotifiedMessageCount() <= 0) {
            return;
        }

        // The latest message is used as returned; nothing here checks it for null.
        NotifyOverviewInfoResult.NotificationOverviewVo.MessageVo latestMsg = result.getResult().getLatestNotNotifiedMessage();

        Phenix.instance()
                .load(latestMsg.getIcon())
                .into(notifyIcon);

        notifyTitle.setText(latestMsg.getTitle());

        notifyMessage.setText(latestMsg.getContent());

        notifyView.setVisibility(View.VISIBLE);

        // Reset so that the first end of the animation schedules the slide back instead of hiding
        // the banner.
        animBack = false;

        notifyView.setVisibility(View.VISIBLE);
        NotifyOverviewInfoResult.NotificationOverviewVo.MessageVo.Extra extra = latestMsg.getExtra();
        // The banner becomes clickable only when the message has a target; the click routes with
        // that target and its action.
        if (extra != null && !TextUtils.isEmpty(extra.getTarget_())) {
            notifyView.setOnClickListener(view -> {
                RouterHelper.commonNavigator(this, extra.getTarget_(), extra.getAction_());
            });
        }

        // Posted so that the banner has been measured before its height is read as the animation
        // end value; the slide lasts 500 ms.
        notifyView.post(() -> {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(notifyView.getMeasuredHeight());
            valueAnimator.setDuration(500);//时间
            valueAnimator.addUpdateListener(animation -> {
                notifyView.setTranslationY((Float) animation.getAnimatedValue());//实时更新View的位置
                Log.e(TAG, "showNotifyView: " + animation.getAnimatedValue());
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The same animator is reused. The first end posts reverse after 3000 ms and
                    // sets animBack, so the end of the reversed run hides the banner.
                    if (animBack) {
                        notifyView.setVisibility(View.GONE);
                    } else {
                        notifyView.postDelayed(valueAnimator::reverse, 3000);
                        animBack = true;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();//开始动画
        });
    }

    /**
     * Shared with the banner animator listener: false means the next animation end is the slide
     * in, true means it is the slide back.
     */
    boolean animBack = false;

    /**
     * Logged in: shows the list, paints cached cards at once, then requests the live layout;
     * messages and the push banner follow 300 ms later unless this is a pull-to-refresh. Logged
     * out: shows only the login prompt and leaves the map and list as they are.
     */
    private void refresh(boolean isLogin, boolean pullToRefresh) {
        if (isLogin) {
            unloginLayout.setVisibility(View.GONE);
            this.pullToRefresh.setVisibility(View.VISIBLE);
            loadDataFromCache();
            initHomeData();
            if (!pullToRefresh) { //下拉刷新不get message
                MainLooper.getInstance().postDelayed(() -> {
                    getMessages();
                    fetchPushData();
                }, 300);
            }
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            this.pullToRefresh.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the map from the cached layout list and each card's cached model, so cards can
     * render before the network answers. Does nothing when no layout is cached. A card with no
     * cached model is left out by fillArray.
     */
    private void loadDataFromCache() {
        homeResults = (List<HomeResult>) CacheUtils.user.getObject(new GetHomeLayout().appName(), new TypeReference<List<HomeResult>>() {
        }.getType());
        if (homeResults == null || homeResults.isEmpty()) {
            return;
        }
        for (HomeResult result : homeResults) {
            JSONObject object = (JSONObject) CacheUtils.user.getObject(result.getName(), JSONObject.class);
            if (object != null) {
                templateResultMap.put(result.getName(), object);
            }
        }
        fillArray();
        // Unlike cloneData, this path passes jsonArray to the engine and the adapter without
        // copying it first.
        downLoadTemplate(jsonArray);
        refreshUI();
        android.util.Log.e(TAG, "loadDataFromCache: 从缓存加载刷新");
    }

    private void initHomeData() {
        // Reset so that the completion count for the new layout starts from zero.
        templateCount.set(0);
        GetHomeLayout request = new GetHomeLayout();
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), RequestOption.make(false, false, false), new DefaultCallback<DynamicResult<String>>() {

            @Override
            public void onSuccess(final DynamicResult<String> obj) {
                handleSuccess(obj);
            }

            public void handleSuccess(DynamicResult<String> result) {
                super.onSuccess(result);
                android.util.Log.e(TAG, "onSuccess: " + result);
                // The layout body is Base64 text; an empty body keeps the current cards and map.
                String base64str = result.getContent();
                if (TextUtils.isEmpty(base64str)) {
                    return;
                }
                // Decoded with the platform default charset and parsed by fastjson into the
                // HomeResult list that drives card order.
                String content = new String(Base64.decode(base64str, Base64.DEFAULT), Charset.defaultCharset());
                android.util.Log.e(TAG, "onSuccess: content = " + content);
                homeResults = JSON.parseObject(content, new TypeReference<List<HomeResult>>() {
                });
                // Old cards are dropped before the new fetches start. Until each reply arrives,
                // fillArray skips names that have no model yet.
                if (templateResultMap == null) {
                    templateResultMap = new HashMap<>(homeResults.size());
                } else {
                    templateResultMap.clear();
                }
                // Cached under the request's appName, the same key that loadDataFromCache reads.
                CacheUtils.user.saveObject(request.appName(), homeResults);
                loadEveryTemplate(homeResults);
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                android.util.Log.e(TAG, "onFail: ---------->>>>  error");
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                exception.printStackTrace();
                android.util.Log.e(TAG, "onFail: ---------->>>>  onException");
            }
        });
    }

    /**
     * Layout entries settled in the current initHomeData run. An entry whose fetch fails or
     * returns empty never counts, so the recent-use row is then not loaded by this run.
     */
    private AtomicInteger templateCount = new AtomicInteger(0);

    /**
     * One pass over the layout. The aly_home_tools entry needs no API call: its model is only the
     * template object and is added straight away. Every other entry fetches its own API, and the
     * reply is stored under its template name.
     */
    private void loadEveryTemplate(List<HomeResult> results) {
        for (HomeResult homeResult : results) {
            // This entry is counted right away, since it has no request whose reply could be
            // awaited.
            if ("aly_home_tools".equals(homeResult.getName()) && !templateResultMap.containsKey("")) {
                checkLoadTemplateComplete();
                JSONObject template = new JSONObject();
                template.put("name", homeResult.getName());
                template.put("url", homeResult.getUrl());
                template.put("version", homeResult.getVersion());
                JSONObject model = new JSONObject();
                model.put("template", template);
                templateResultMap.put("aly_home_tools", model);
                cloneData();
                continue;
            }
            HomeTemplateAPI apiModel = new HomeTemplateAPI(homeResult.getApiAppName(), homeResult.getApiAction(), homeResult.getApiParams());
            Mercury.getInstance().fetchData(new OneConsoleContainerRequest(apiModel.appName, apiModel.action, homeResult.getApiParams()), new DefaultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    handleSuccess(data);
                }

                public void handleSuccess(String result) {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    android.util.Log.e(TAG, "onSuccess: loadEveryTemplate" + homeResult.getName() + result);

                    // The reply object itself becomes the card model. The template object attached
                    // to it carries the download info plus the API fields that refreshSpecialList,
                    // handleLoadMore and deleteFollow read back later.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    JSONObject template = new JSONObject();
                    template.put("name", homeResult.getName());
                    template.put("url", homeResult.getUrl());
                    template.put("version", homeResult.getVersion());

                    jsonObject.put("template", template);
                    template.put("apiParams", homeResult.getApiParams());
                    template.put("apiAction", homeResult.getApiAction());
                    template.put("apiAppName", homeResult.getApiAppName());
                    // Cached per template name for the next loadDataFromCache.
                    CacheUtils.user.saveObject(homeResult.getName(), jsonObject);

                    templateResultMap.put(homeResult.getName(), jsonObject);

                    checkLoadTemplateComplete();

                    cloneData();
                }
            });
        }
    }

    /**
     * Example: with 4 layout entries, the fourth settled entry raises the counter to 4 and
     * triggers initRecentUse exactly once for that run.
     */
    private void checkLoadTemplateComplete() {
        if (templateCount.incrementAndGet() == homeResults.size()) {
            android.util.Log.e(TAG, "checkLoadTemplateComplete: load recent use");
            initRecentUse();
        }
    }

    /**
     * Walks homeResults in order, so cards keep layout order whichever fetch finishes first.
     * Example: layout [a, b, c] with only c and a loaded gives [a, c].
     */
    private void fillArray() {
        jsonArray.clear();
        for (HomeResult homeResult : homeResults) {
            String name = homeResult.getName();
            if (!templateResultMap.containsKey(name)) {
                continue;
            }
            jsonArray.add(templateResultMap.get(name));
        }
    }

    /**
     * Deep-copies jsonArray by a Java serialization round trip, then downloads templates and
     * redraws from the copy. The adapter therefore holds objects that are separate from the map
     * values the handlers edit in place. If serialization fails, the error is only logged and the
     * adapter keeps its old data, even though fillArray has already refilled jsonArray.
     */
    private void cloneData() {
        fillArray();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(jsonArray);
            ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bo
                    .toByteArray()));
            jsonArray = (JSONArray) oi.readObject();
            downLoadTemplate(jsonArray);
            refreshUI();
        } catch (Exception e) {
            android.util.Log.e(TAG, "克隆对象失败:" + e.getMessage());
        }

    }

    /**
     * Builds the engine for this screen's module, then registers the template notification
     * listener and the shared event handler that all cards' events go through.
     */
    private void initDinamicX() {
        DXEngineConfig dxEngineConfig = new DXEngineConfig.Builder(MODULE)
                .withDowngradeType(1)
                .build();
        dinamicXEngine = new DinamicXEngine(dxEngineConfig);

        // Redraws when the engine reports finished templates or update requests. A request with
        // reason 1000 also makes the adapter drop its type mapping for that template name before
        // the redraw.
        dinamicXEngine.registerNotificationListener((notification) -> {
            boolean update = false;
            if (notification.templateUpdateRequestList.size() > 0 || notification.finishedTemplateItems.size() > 0) {
                update = true;
                for (DXTemplateUpdateRequest request : notification.templateUpdateRequestList) {
                    if (request.reason == 1000) {
                        templateAdapter.removeTemplate2Type(request.item.name);
                    }
                }
            }

            if (update) {
                templateAdapter.setData(jsonArray);
                templateAdapter.notifyDataSetChanged();
            }
        });

        // A single handler for all template events, registered under the hash of alyBaseEvent. The
        // first argument is a JSON string parsed as HandlerResult; the second, when present, is
        // the card model the event came from.
        dinamicXEngine.registerEventHandler(com.taobao.android.dinamicx.template.utils.DXHashUtil.hash("alyBaseEvent"), new com.taobao.android.dinamicx.DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] objects, DXRuntimeContext runtimeContext) {
                if (objects.length < 1) {
                    return;
                }
                final HandlerResult result = JSON.parseObject((String) objects[0], HandlerResult.class);
                // An error in the payload is shown as a toast, and nothing is dispatched.
                if (result.getData().getError() != null) {
                    AliyunUI.showToast(result.getData().getError().getMessage());
                    return;
                } else {
                    String handler = result.getData().getHandler();
                    // Maps the handler name to a case number; an unknown name stays -1 and matches
                    // no case below. A null handler name throws in the string switch.
                    int i = -1;
                    switch (handler) {
                        case "ALYDXTapEventHandler":
                            i = 0;
                            break;
                        case "ALYDXUnfollowTapEventHandler":
                            i = 1;
                            break;
                        case "ALYDXTapBoolEventHandler":
                            i = 2;
                            break;
                        case "ALYDXLoadMoreEventHandler":
                            i = 3;
                            break;
                    }

                    switch (i) {
                        case 0:
                            handleRouter(result);
                            break;
                        case 1:
                            // Unfollow, toggle and load-more need the card model as the second
                            // argument and do nothing without it.
                            if (objects.length >= 2) {
                                handleUnfollow(result.getData().getExtArgs(), (JSONObject) objects[1]);
                            }
                            break;
                        case 2:
                            if (objects.length >= 2) {
                                hanleBoolean(result.getData().getExtArgs(), (JSONObject) objects[1]);
                            }
                            break;
                        case 3:
                            if (objects.length >= 2) {
                                handleLoadMore(result.getData().getExtArgs(), (JSONObject) objects[1]);
                            }
                            break;
                    }
                }
            }
        });

        // The default cache strategy is set on the template manager of the module named by the
        // aliyun_home_live string resource.
        cacheStrategy = DTemplateManager.CacheStrategy.STRATEGY_DEFAULT;

        DTemplateManager.templateManagerWithModule(getString(R.string.aliyun_home_live))
                .setCacheStrategy(cacheStrategy);

        com.taobao.android.dinamicx.monitor.DXAppMonitor.setMonitorLevel(1);
    }

    /**
     * The next page starts at the number of resources already shown. Example: with 10 shown and
     * extArgs size 5, the params are offset 10 and size 5. Only apiAppName and apiAction come from
     * the template; these paging params take the place of the stored apiParams. An empty action or
     * app name stops the request.
     */
    private void handleLoadMore(JSONObject extArgs, JSONObject original) {
        final int size = extArgs.getIntValue("size");
        final JSONObject params = new JSONObject();
        params.put("offset", original.getJSONArray("resources").size());
        params.put("size", size);
        final JSONObject template = original.getJSONObject("template");
        final String action = template.getString("apiAction");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        final String apiAppName = template.getString("apiAppName");
        if (TextUtils.isEmpty(apiAppName)) {
            return;
        }
        HomeTemplateAPI apiModel = new HomeTemplateAPI(apiAppName, action, gson.toJson(params));
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(apiModel.appName, apiModel.action, apiModel.params), new DefaultCallback<String>() {

            @Override
            public void onSuccess(final String obj) {
                handleSuccess(obj);
            }

            public void handleSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(result);
                // original is the rendered copy, so the page is appended to the map's model found
                // by template name; cloneData then copies that model out again.
                final JSONObject model = original.getJSONObject("template");
                String templateName = model.getString("name");
                final JSONObject data = templateResultMap.get(templateName);
                if (data == null) {
                    return;
                }
                final JSONArray resources = jsonObject.getJSONArray("resources");
                // Appends to the existing resources array; if the reply has no resources key,
                // addAll receives null.
                data.getJSONArray("resources").addAll(resources);
                cloneData();
                android.util.Log.e(TAG, "onSuccess: load more follow data" + result);
            }
        });

    }

    /**
     * For each key in extArgs, flips that boolean in the card model, or sets it to true if the key
     * is absent; the values in extArgs are ignored. Example: extArgs {expanded: 1} on a model with
     * expanded true sets it to false. The edited model then replaces the map entry for its
     * template name.
     */
    private void hanleBoolean(JSONObject extArgs, JSONObject original) {
        Set<Map.Entry<String, Object>> entries = extArgs.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            final String key = entry.getKey();
            if (original.containsKey(key)) {
                original.put(key, !original.getBooleanValue(key));
            } else {
                original.put(key, true);
            }
        }
        String templateName = original.getJSONObject("template").getString("name");
        templateResultMap.put(templateName, original);
        cloneData();
    }

    /**
     * Confirms through a one-item action sheet; choosing the item calls deleteFollow for that
     * product and instance and counts an Unpin event.
     */
    private void handleUnfollow(JSONObject extArgs, final JSONObject original) {
        final String productName = extArgs.getString("product");
        final String instanceId = extArgs.getString("instanceId");
        AliyunUI.makeActionSheet(this, null, new ArrayList<String>() {
            {
                add(getString(R.string.home_cancel_follow_resource));

            }
        }, which -> {
            deleteFollow(productName, instanceId, original);
            TrackUtils.count("Console", "Unpin");
        }).showMenu();
    }

    /**
     * Uses jumpUrl when present, otherwise decodes jumpBase64Url. A missing or undecodable value
     * ends the method without navigating, recording or tracking.
     */
    private void handleRouter(HandlerResult result) {
        JSONObject argment = result.getData().getExtArgs();
        String jumpUrl = argment.getString("jumpUrl");
        String jumpBase64Url = argment.getString("jumpBase64Url");
        if (jumpUrl == null) {
            jumpUrl = null;
            try {
                jumpUrl = new String(Base64.decode(jumpBase64Url, Base64.DEFAULT), Charset.defaultCharset());
            } catch (Exception ignore) {
            }
        }
        if (jumpUrl == null) {
            return;
        }
        // Filing-page URLs containing /beian/home go to ConsoleUtils.startBeiAn; every other URL
        // goes through the common router without an action.
        if (jumpUrl.contains("/beian/home")) {
            ConsoleUtils.startBeiAn(DinamicXActivity.this, jumpUrl);
        } else {
            RouterHelper.commonNavigator(this, jumpUrl, null);
        }
        // The opened URL is saved as a recent-use record only when the payload names one.
        final HandlerResult.EventPayload.RecentUse recentUse = result.getData().getRecentUse();
        if (recentUse != null && !TextUtils.isEmpty(recentUse.getName())) {
            String name = recentUse.getName();
            ProductRecord usedRecord = new ProductRecord();
            usedRecord.name = name;
            usedRecord.url = jumpUrl;
            ConsoleUtils.updateCurrentUseProduct(this, usedRecord);
        }
        // Counts a tracking event only when the payload carries monitor info.
        HandlerResult.MonitorInfo info = result.getMonitor();
        if (info != null) {
            TrackUtils.count(info.getModule(), info.getMonitorPoint());
        }
    }

    /**
     * reloadFlag is fixed before the request: it is true when the shown resources differ in number
     * from totalResourceCount, for example 10 shown of 25. In that case the card is fetched again
     * after the delete. Otherwise the matching item is removed locally, so 10 of 10 becomes 9
     * shown with a count of 9.
     */
    private void deleteFollow(String productName, String instanceId, final JSONObject original) {
        final int totalCount = original.getIntValue("totalResourceCount");
        final JSONArray resources = original.getJSONArray("resources");
        final boolean reloadFlag = resources.size() != totalCount;

        DeleteFollow request = new DeleteFollow();
        request.product = productName;
        request.instanceId = instanceId;
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), new DefaultCallback<DeleteFollowResult>() {

            @Override
            public void onSuccess(final DeleteFollowResult obj) {
                handleSuccess(obj);
            }

            public void handleSuccess(DeleteFollowResult result) {
                super.onSuccess(result);
                if (reloadFlag) {
                    final JSONObject params = new JSONObject();
                    params.put("offset", 0);
                    params.put("size", resources.size());
                    final JSONObject template = original.getJSONObject("template");
                    final String action = template.getString("apiAction");
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    final String apiAppName = template.getString("apiAppName");
                    if (TextUtils.isEmpty(apiAppName)) {
                        return;
                    }
                    // The reload is skipped when the template lacks an action, an app name or an
                    // apiParams object.
                    final JSONObject apiParams = template.getJSONObject("apiParams");
                    if (apiParams == null) {
                        return;
                    }
                    HomeTemplateAPI apiModel = new HomeTemplateAPI(apiAppName, action, gson.toJson(apiParams));
                    Mercury.getInstance().fetchData(new OneConsoleContainerRequest(apiModel.appName, apiModel.action, apiModel.params), new DefaultCallback<String>() {

                        @Override
                        public void onSuccess(final String obj) {
                            handleSuccess(obj);
                        }

                        public void handleSuccess(String result) {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            final JSONObject model = original.getJSONObject("template");
                            String templateName = model.getString("name");
                            // The fresh reply replaces the whole model, so the old template object
                            // is attached again to keep name, url and the API fields.
                            jsonObject.put("template", model);
                            templateResultMap.put(templateName, jsonObject);
                            cloneData();
                            android.util.Log.e(TAG, "onSuccess: load more follow data" + result);
                        }
                    });
                } else if (result != null) {
                    JSONObject temp = null;
                    for (int i = 0; i < resources.size(); i++) {
                        JSONObject item = resources.getJSONObject(i);
                        // Matches on both product and instanceId; if several items match, the last
                        // one found is removed.
                        if (item.containsKey("product") && item.getString("product").equals(productName)
                                && item.containsKey("instanceId") && item.getString("instanceId").equals(instanceId)) {
                            temp = item;
                        }
                    }
                    if (temp == null) {
                        return;
                    }
                    resources.remove(temp);
                    // The count is stored back as a string, for example 10 becomes "9";
                    // getIntValue still reads it as a number on the next delete.
                    original.put("totalResourceCount", String.valueOf(totalCount - 1));
                    templateResultMap.put(original.getJSONObject("template").getString("name"), original);
                }
                // Runs for both branches and also when result is null. In the reload case it runs
                // before the refetch returns, and once more after it.
                cloneData();
            }
        });
    }

    /**
     * The value returned by fetchData is shown at once, and the list from the callback replaces it
     * later; each loadHotKey call starts from an empty list.
     */
    private void initHotKeyRequest() {
        SearchHotKeyOccAPI hotKeyRequest = new SearchHotKeyOccAPI();
        final List<String> cachedData = Mercury.getInstance().fetchData(new OneConsoleContainerRequest(hotKeyRequest.appName(), hotKeyRequest.action(), hotKeyRequest.buildJsonParams()), RequestOption.make(true, true, true), new DefaultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                handleSuccess(data);
            }

            public void handleSuccess(List<String> data) {
                super.onSuccess(data);
                loadHotKey(data);
            }
        });
        loadHotKey(cachedData);
    }

    /**
     * Each string is a JSON object with label and word, and blank strings are skipped. A parse
     * error stops the loop silently and keeps the keys already added. A null or empty list clears
     * the hint text.
     */
    private void loadHotKey(List<String> list) {
        hotKeyList.clear();
        currentHotKey = "";
        if (list != null && list.size() > 0) {
            try {
                for (String s : list) {
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    AllSearchHotKey allSearchHotKey = new AllSearchHotKey();
                    allSearchHotKey.label = jsonObject.getString("label");
                    allSearchHotKey.word = jsonObject.getString("word");
                    hotKeyList.add(allSearchHotKey);
                }

                if (hotKeyList.size() > 0) {
                    // RandomUtils.nextInt excludes the upper bound, so 5 keys give an index from 0
                    // to 4.
                    int index = RandomUtils.nextInt(0, hotKeyList.size());
                    currentHotKey = hotKeyList.get(index).word;
                    search.setText(String.format(getString(R.string.search_hint_prefix), currentHotKey));
                }
            } catch (Exception e) {
            }
        } else {
            search.setText(currentHotKey);
        }

    }

    /**
     * Destroys the engine and removes every event-bus receiver tagged with this class name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dinamicXEngine.onDestroy();
        EventBus.getInstance().unregist(this, DinamicXActivity.class.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Engine lifecycle follows the activity: stopped here and resumed in onResume.
        dinamicXEngine.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dinamicXEngine.onResume();
    }

    /**
     * Loads recent products for the current uid, drops records with an empty product, and gives
     * the rest to the adapter. A null list leaves the adapter unchanged.
     */
    private void initRecentUse() {
        List<ProductRecord> records = ConsoleUtils.loadCurrentUseProduct(accountService.getCurrentUid());
        if (records == null) {
            return;
        }
        Iterator<ProductRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().product)) {
                iterator.remove();
            }
        }
        templateAdapter.setProductRecords(records);
    }

    /**
     * Saves the latest push times as strings, then replaces the local message table with the
     * returned list. An empty list or a missing payload hides the badge.
     */
    private void getMessages() {
            Mercury.getInstance().fetchData(new MessageIndex(), RequestOption.make(false, false, false), new DefaultCallback<OneConsoleResult<MessageIndexResult>>() {
                @Override
                public void onSuccess(OneConsoleResult<MessageIndexResult> data) {
                    handleSuccess(data);
                }

                public void handleSuccess(OneConsoleResult<MessageIndexResult> response) {
                    if (response != null && response.data != null) {
                        CacheUtils.user.saveString("lastest_non_p0_message_exist_time", response.data.lastestNonP0MessagePushtime + "");
                        CacheUtils.user.saveString("lastest_p1_message_exist_time", response.data.lastestP1MessagePushtime + "");

                        if (response.data.messageCenterLists != null && response.data.messageCenterLists.size() > 0) {
                            // deleteAll runs on the calling thread, while the merge in
                            // persistedData runs in a BackgroundTask.
                            MessageCenterDao.deleteAll();
                            if (response.data.messageCenterLists != null && response.data.messageCenterLists.size() > 0) {
                                persistedData(response.data.messageCenterLists);
                            }
                        } else {
                            showOrHideRemind(false);
                        }
                    } else {
                        showOrHideRemind(false);
                    }
                }
            });
    }

    private void persistedData(final List<MessageIndexResult.MessageCenterCell> messageCenterLists) {
        // Merges the list into MessageCenterDao off the calling thread, passing true as its flag.
        new BackgroundTask(() -> MessageCenterDao.mergeAll(messageCenterLists, true)).submit();
    }

    /**
     * Does nothing when the badge view is missing. When showing, MessageService.calcMessage
     * decides the badge: null hides it, an empty string turns it into an 8 dp dot with 8 dp top
     * and right margins, and any other string is shown as the count text.
     */
    private void showOrHideRemind(boolean show) {

        if (messageCount != null) {
            if (show) {
                String countStr = ARouter.getInstance().navigation(MessageService.class).calcMessage();

                if (countStr == null) {
                    messageCount.setVisibility(View.GONE);
                } else {
                    messageCount.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageCount.getLayoutParams();
                    if (TextUtils.isEmpty(countStr)) {
                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                        layoutParams.width = layoutParams.height;
                        layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0);
                    } else {
                        messageCount.setText(countStr);
                    }
                    messageCount.setLayoutParams(layoutParams);
                }
            } else {
                messageCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shape that fastjson parses from the first argument of alyBaseEvent. data holds the handler
     * name, its extArgs, an optional error and recent-use info; monitor holds the tracking module
     * and point.
     */
    private static class HandlerResult {
        private EventPayload data;
        private MonitorInfo monitor;

        public EventPayload getData() {
            return data;
        }

        public void setData(EventPayload data) {
            this.data = data;
        }

        public MonitorInfo getMonitor() {
            return monitor;
        }

        public void setMonitor(MonitorInfo monitor) {
            this.monitor = monitor;
        }

        public static class EventPayload {

            private EventError error;
            private RecentUse recentUse;
            private String handler;
            private JSONObject extArgs;

            public EventError getError() {
                return error;
            }

            public void setError(EventError error) {
                this.error = error;
            }

            public RecentUse getRecentUse() {
                return recentUse;
            }

            public void setRecentUse(RecentUse recentUse) {
                this.recentUse = recentUse;
            }

            public String getHandler() {
                return handler;
            }

            public void setHandler(String handler) {
                this.handler = handler;
            }

            public JSONObject getExtArgs() {
                return extArgs;
            }

            public void setExtArgs(JSONObject extArgs) {
                this.extArgs = extArgs;
            }

            public static class EventError {
                private String code;
                private String message;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getMessage() {
                    return message;
                }

                public void setMessage(String message) {
                    this.message = message;
                }
            }

            public static class RecentUse {
                private String name;
                private String jumpUrl;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getJumpUrl() {
                    return jumpUrl;
                }

                public void setJumpUrl(String jumpUrl) {
                    this.jumpUrl = jumpUrl;
                }
            }
        }

        public static class MonitorInfo {
            private String module;
            private String monitorPoint;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public String getMonitorPoint() {
                return monitorPoint;
            }

            public void setMonitorPoint(String monitorPoint) {
                this.monitorPoint = monitorPoint;
            }

        }
    }
}
