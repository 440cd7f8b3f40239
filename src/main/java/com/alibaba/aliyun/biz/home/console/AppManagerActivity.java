/*
 * Shows a screen for editing the user's followed mini apps, with a draggable grid of followed apps
 * on top and one grid per app category below. loadMyApp requests the followed list and falls back
 * to the value returned by the fetch call when the online result is empty or fails. buildMyApp and
 * initMyProduct then build the top grid and call loadAppData, which reads categories online or
 * from CacheManager depending on which path produced the list. Tapping the action button enters
 * edit mode and enables drag; tapping again sends the ordered ids, and only on success does
 * finishEdit store the list, close the screen and broadcast an update.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.MiniApp;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.MiniAppCategory;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.request.CategoryListRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.request.FollowUpdateRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.request.MyAppListRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.response.FollowUpdateResponse;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.response.MyApplicationResponse;
import com.alibaba.aliyun.tiny.MiniAppLauncher;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecoration;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.alibaba.android.acache.manager.CacheManager;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Routed by ARouter under the same path that launch builds. It implements OnStartDragListener so
 * the followed-app adapter can ask it to begin a drag.
 */
@Route(path = "/home/console/application")
public class AppManagerActivity extends AliyunBaseActivity implements OnStartDragListener {
    private static final String TAG = "AppManagerUI";
    /**
     * Categories from the last successful load, null until loadAppData delivers a result.
     * initAllProductView iterates it without its own null check, so it runs only after this is
     * set.
     */
    private List<MiniAppCategory> categoryList = null;
    private String deviceId;
    private KAliyunHeader mHeader;
    private LinearLayout myAppLayout;
    private LinearLayout allAppLayout;
    private View uneditEmpty;
    private View editEmpty;
    private View emptyLayout;
    private View dragTip;
    private TextView action;

    private LayoutInflater mInflater;
    /**
     * Followed apps in display order. buildMyApp replaces it with the filtered server list, and
     * its order when pushFollowedAppList runs is the order sent to the server.
     */
    private List<MiniApp> myFollowedList = new ArrayList<>();
    /**
     * Followed apps looked up by miniAppId and handed to every CategoryApplicationAdapter.
     * buildMyApp only adds to it and never clears it.
     */
    private Map<String, MiniApp> myFollowedMap = new HashMap<>();
    private AppManagerAdapter appManagerAdapter;
    /**
     * One map per non-empty category, keyed by miniAppId and in the same order as
     * categoryAdapterList, so an index found here addresses the matching adapter.
     */
    private List<Map<String, MiniApp>> categoryApps = new ArrayList<>();
    private List<CategoryApplicationAdapter> categoryAdapterList = new ArrayList<>();
    /**
     * Holds whatever fetchData returns when the followed list is requested. It is the fallback
     * input to loadMyAppForCache when the online callback brings no list or fails.
     */
    private MyApplicationResponse myApplicationCache;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Created in initMyProductView. While it is null, changeStatus ignores taps, so edit mode
     * cannot start before the followed grid exists.
     */
    private SimpleItemTouchHelperCallback itemTouchCallback = null;
    /**
     * Column count shared by the followed grid, every category grid and their adapters.
     */
    private int spanCount = 4;
    /**
     * Set to true by the first changeStatus call and never set back; leaving edit mode ends with
     * finishEdit closing the activity.
     */
    private boolean isEdit = false;

    /**
     * Opens this screen by navigating to the route declared on the class.
     */
    public static void launch(Activity activity) {
        ARouter.getInstance().build("/home/console/application").navigation(activity);
    }


    /**
     * initViews must run before initHeader and before any load callback, because both use the
     * views it looks up. The bus receivers are registered under this class name as tag, which
     * onDestroy uses to remove them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        mInflater = LayoutInflater.from(this);
        initViews();
        initHeader();
        loadMyApp();
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        deviceId = appService.getDeviceId();
        // Handles an app followed elsewhere; any exception inside the handler is caught and
        // dropped.
        EventBus.getInstance().regist(this, "followed_app_add", new EventReceiver(AppManagerActivity.class.getName()) {
            @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
            @Override
            public void onReceiver(Map<String, Object> extraInfo, Bundle eventBundle) {
                if (null == extraInfo) {
                    return;
                }
                try {
                    String appId = (String) extraInfo.get("appId");
                    if (TextUtils.isEmpty(appId)) {
                        return;
                    }
                    if (null != appManagerAdapter) {
                        // The app is looked up in the category maps and appended to the followed
                        // grid. Apps absent from every loaded category are ignored, and nothing is
                        // added before the followed grid is built.
                        Pair<MiniApp, Integer> pair = getProductByAppId(appId);
                        if (null != pair) {
                            appManagerAdapter.addApp(pair.first);
                        }
                    }
                    // Reads myFollowedList, the list given to the adapter at construction, to swap
                    // the empty placeholder for the followed grid once it holds an app.
                    if (null != myFollowedList && myFollowedList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        myAppLayout.setVisibility(View.VISIBLE);
                        dragTip.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }

            }
        });
        // Handles an unfollowed app by returning it to the grid of the category it belongs to.
        EventBus.getInstance().regist(this, "followed_app_remove", new EventReceiver(AppManagerActivity.class.getName()) {
            @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
            @Override
            public void onReceiver(Map<String, Object> extraInfo, Bundle eventBundle) {
                if (null == extraInfo) {
                    return;
                }
                try {
                    String appId = (String) extraInfo.get("appId");
                    if (TextUtils.isEmpty(appId)) {
                        return;
                    }
                    if (null != categoryAdapterList) {
                        Pair<MiniApp, Integer> pair = getProductByAppId(appId);
                        // pair.second is the category index from categoryApps. The size check
                        // skips an index with no matching adapter; for example, index 3 with only
                        // 3 adapters is ignored.
                        if (null != pair && categoryAdapterList.size() > pair.second) {
                            categoryAdapterList.get(pair.second).addApp(pair.first);
                        }
                    }
                    // When the last followed app is gone, shows the placeholder in its edit-mode
                    // variant instead of the tappable unedit one.
                    if (null == myFollowedList || myFollowedList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        editEmpty.setVisibility(View.VISIBLE);
                        uneditEmpty.setVisibility(View.GONE);
                        myAppLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both receivers registered in onCreate, matched by the class-name tag.
        EventBus.getInstance().unregist(this, AppManagerActivity.class.getName());
    }

    private void initViews() {
        mHeader = findViewById(R.id.header_user);
        dragTip = findViewById(R.id.drag_tip);
        emptyLayout = findViewById(R.id.empty_layout);
        uneditEmpty = findViewById(R.id.unedit_empty);
        editEmpty = findViewById(R.id.edit_empty);
        myAppLayout = findViewById(R.id.my_app);
        allAppLayout = findViewById(R.id.all_app);
        action = findViewById(R.id.action);
        // The empty placeholder and the action button both toggle edit mode through changeStatus.
        uneditEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });
    }

    /**
     * At onCreate time isEdit is false, so only the second branch runs then.
     */
    private void initHeader() {
        if (isEdit) {
            action.setText(getString(R.string.action_complete));
            dragTip.setVisibility(View.VISIBLE);
        } else {
            action.setText(getString(R.string.action_edit));
            dragTip.setVisibility(View.GONE);
        }
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the center URL first when it is still empty, then opens it as a mini app.
                if (TextUtils.isEmpty(MiniAppConfig.miniAppCenter)) {
                    MiniAppConfig.loadMiniAppUrl();
                }
                MiniAppLauncher.jumpTo(AppManagerActivity.this, MiniAppConfig.miniAppCenter);
                TrackUtils.count("Console", "MiniAPP_Center_Edit");
            }
        });
    }


    /**
     * When leaving edit mode, this turns off long-press drag and pushes the current order. The
     * activity closes only when that push succeeds. If the push fails, the screen stays open and
     * isEdit stays true, so a later tap takes this branch again and retries the push.
     */
    private void changeStatus() {
        if (null == itemTouchCallback) {
            return;
        }
        if (isEdit) {
            itemTouchCallback.setLongPressDragEnabled(false);
            dragTip.setVisibility(View.GONE);
            pushFollowedAppList();
            TrackUtils.count("Console", "MiniAPP_Done");

        } else {
            isEdit = true;
            action.setText(getString(R.string.action_complete));
            itemTouchCallback.setLongPressDragEnabled(true);
            dragTip.setVisibility(View.VISIBLE);
            notifyUI();
            TrackUtils.count("Console", "MiniAPP_Edit");

        }
    }


    //在线、缓存获取所有小程序分类
    private void loadAppData(boolean isCache) {
        // With isCache true, reads the stored category response from CacheManager, keyed by the id
        // of the same container request; otherwise fetches online. The cached branch accepts an
        // empty list, while the online branch needs at least one category. A failed online result
        // leaves categoryList and the grids unchanged.
        CategoryListRequest categoryRequest = new CategoryListRequest();
        if (isCache) {
            ApiResponse<List<MiniAppCategory>> result = (ApiResponse<List<MiniAppCategory>>) CacheManager.getInstance().get(new OneConsoleContainerRequest(categoryRequest.appName(), categoryRequest.action(), categoryRequest.buildJsonParams()).getId(),
                    new TypeReference<ApiResponse<List<MiniAppCategory>>>() {
                    }.getType());
            if (null != result && null != result.result) {
                categoryList = result.result;
                initAllApplication();
            }
        } else {
            MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(categoryRequest.appName(), categoryRequest.action(), categoryRequest.buildJsonParams()), FacadeFactory.make(true, true, false), new RequestCallback<ApiResponse<List<MiniAppCategory>>>() {
                @Override
                public void onSuccess(ApiResponse<List<MiniAppCategory>> data) {
                    super.onSuccess(data);
                    if (null != data && null != data.result && data.result.size() > 0) {
                        categoryList = data.result;
                        initAllApplication();
                    }
                }

                @Override
                public void onFail(Object data) {
                    super.onFail(data);

                }

                @Override
                public void onException(HandlerException data) {
                    super.onException(data);

                }
            });
        }
    }

    /**
     * Builds the followed grid from the fallback response, then loads categories through the cache
     * path. A null response or null applications list changes nothing on screen.
     */
    private void loadMyAppForCache(MyApplicationResponse response) {
        if (response != null && null != response.applications) {
            buildMyApp(response.applications);
            initMyProduct(true);
        }
    }

    //在线、缓存获取常用小程序
    private void loadMyApp() {
        MyAppListRequest request = new MyAppListRequest();
        // The value fetchData returns is kept in myApplicationCache, and both fallback paths below
        // read it.
        myApplicationCache = MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), FacadeFactory.make(true, true, false),
                new RequestCallback<MyApplicationResponse>() {
                    @Override
                    public void onSuccess(MyApplicationResponse data) {
                        // A response with a list, even an empty one, counts as online success and
                        // leads to loading categories online.
                        if (data != null && null != data.applications) {
                            buildMyApp(data.applications);
                            initMyProduct(false);
                        } else {
                            loadMyAppForCache(myApplicationCache);
                        }

                    }

                    @Override
                    public void onException(HandlerException data) {
                        super.onException(data);
                        loadMyAppForCache(myApplicationCache);
                    }
                }
        );
    }

    /**
     * Removes null entries and entries without an id from the given list in place, since that list
     * object becomes myFollowedList, and indexes the rest by id. Example: [A, null, B with empty
     * id] leaves [A] and adds A's id mapped to A. A null or empty input yields a fresh empty list.
     */
    private void buildMyApp(List<MiniApp> applications) {
        if (null != applications && applications.size() > 0) {
            myFollowedList = applications;
            Iterator<MiniApp> it = myFollowedList.iterator();
            while (it.hasNext()) {
                MiniApp item = it.next();
                if (null != item && !TextUtils.isEmpty(item.miniAppId)) {
                    myFollowedMap.put(item.miniAppId, item);
                } else {
                    it.remove();
                }
            }
        } else {
            myFollowedList = new ArrayList<>();
        }
    }

    /**
     * Collects ids in the current grid order. Both branches produce the same list; the stream
     * branch needs API 24 (N). An empty followed list still sends a request with an empty id list.
     */
    private void pushFollowedAppList() {
        List<String> appIds = new ArrayList<>();
        if (null != myFollowedList && myFollowedList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appIds = myFollowedList.stream().filter(app -> (null != app && !TextUtils.isEmpty(app.miniAppId)))
                        .map(app -> app.miniAppId)
                        .collect(Collectors.toList());
            } else {
                for (MiniApp item : myFollowedList) {
                    if (null == item || TextUtils.isEmpty(item.miniAppId)) {
                        continue;
                    }
                    appIds.add(item.miniAppId);
                }
            }
        }
        FollowUpdateRequest request = new FollowUpdateRequest();
        request.miniAppIds = appIds;

        // DefaultCallback receives this activity and a message string. Only onSuccess goes on to
        // finishEdit; onException just logs and leaves the activity open.
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), FacadeFactory.make(false, false, false),
                new DefaultCallback<FollowUpdateResponse>(AppManagerActivity.this, null, getString(R.string.home_update_follow_miniapp)) {
                    @Override
                    public void onSuccess(FollowUpdateResponse data) {
                        super.onSuccess(data);
                        Logger2.debug(TAG, "pushProduct onSuccess");
                        finishEdit();
                    }

                    @Override
                    public void onException(HandlerException data) {
                        super.onException(data);
                        Logger2.error(TAG, "pushProduct onException");
                    }
                });
    }

    /**
     * Shows either the followed grid or the unedit placeholder, then builds the grid even when it
     * is empty, so add events later find an adapter. fromCache is passed on so categories come
     * from the same source as the followed list.
     */
    private void initMyProduct(boolean fromCache) {
        if (null != myFollowedList && myFollowedList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            myAppLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            uneditEmpty.setVisibility(View.VISIBLE);
            editEmpty.setVisibility(View.GONE);
            myAppLayout.setVisibility(View.GONE);
        }
        dragTip.setVisibility(View.GONE);
        initMyProductView();
        loadAppData(fromCache);
    }

    //我的常用小程序
    private void initMyProductView() {
        // Inflates the shared section layout with its title hidden and appends it to myAppLayout;
        // each call adds another section.
        View itemView = mInflater.inflate(R.layout.item_product_manager_ly, myAppLayout, false);
        TextView productTitle = itemView.findViewById(R.id.product_title);
        productTitle.setVisibility(View.GONE);
        RecyclerView productGrid = (RecyclerView) itemView.findViewById(R.id.product_gridview);
        appManagerAdapter = new AppManagerAdapter(this, myFollowedList, spanCount, this);
        // The grid itself never scrolls vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(this);
        productGrid.setLayoutManager(gridLayoutManager);
        productGrid.setFocusable(false);
        productGrid.addItemDecoration(dividerGridItemDecoration);
        productGrid.setAdapter(appManagerAdapter);
        // The touch callback wraps the followed adapter. Drags begin through onStartDrag, or by
        // long press once changeStatus enables it.
        itemTouchCallback = new SimpleItemTouchHelperCallback(appManagerAdapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(productGrid);
        myAppLayout.addView(itemView);
    }


    //所有小程序
    private void initAllApplication() {
        // Rebuilds categoryApps from scratch and skips null or empty categories exactly as
        // initAllProductView does, which keeps the two lists index-aligned. Null items are
        // skipped, and an id repeated within one category overwrites the earlier entry in its map.
        if (null != categoryList) {
            categoryApps.clear();
            for (MiniAppCategory category : categoryList) {
                if (null == category || null == category.product_list || category.product_list.size() == 0) {
                    continue;
                }
                Map<String, MiniApp> appMap = new HashMap<>();
                for (MiniApp item : category.product_list) {
                    if (null == item) {
                        continue;
                    }
                    appMap.put(item.miniAppId, item);
                }
                categoryApps.add(appMap);
            }
            initAllProductView();
        }
    }

    private void initAllProductView() {
        allAppLayout.removeAllViews();
        categoryAdapterList.clear();
        for (MiniAppCategory category : categoryList) {
            if (null == category || null == category.product_list || category.product_list.size() == 0) {
                continue;
            }
            View itemView = mInflater.inflate(R.layout.item_product_manager_ly, allAppLayout, false);
            TextView productTitle = itemView.findViewById(R.id.product_title);
            RecyclerView productGrid = (RecyclerView) itemView.findViewById(R.id.product_gridview);
            productTitle.setText(category.category_name);
            // Each category adapter gets the shared followed map and its own section view.
            CategoryApplicationAdapter adapter = new CategoryApplicationAdapter(this, category.product_list, myFollowedMap, spanCount, itemView);
            categoryAdapterList.add(adapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(this);
            productGrid.setLayoutManager(gridLayoutManager);
            productGrid.addItemDecoration(dividerGridItemDecoration);
            productGrid.setAdapter(adapter);
            productGrid.setFocusable(false);
            // A section whose adapter reports no items is hidden but still added, and its adapter
            // stays in categoryAdapterList, so indexes still match categoryApps.
            if (adapter.getItemCount() == 0) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            allAppLayout.addView(itemView);
        }
    }

    //编辑模式数据刷新
    private void notifyUI() {
        // Switches every category adapter and the followed adapter into edit mode. It does nothing
        // outside edit mode and is called only on entering it.
        if (!isEdit) {
            return;
        }
        if (null != categoryAdapterList) {
            for (CategoryApplicationAdapter adapter : categoryAdapterList) {
                adapter.setEdit(isEdit);
            }
        }
        if (null != appManagerAdapter) {
            appManagerAdapter.setEdit(isEdit);
        }
    }

    /**
     * Stores the final followed list under the id of a fresh FollowUpdateRequest whose miniAppIds
     * are not set, or removes that entry when the list is empty. It then closes the screen and
     * broadcasts "update_followed_app_list".
     */
    private void finishEdit() {
        FollowUpdateRequest request = new FollowUpdateRequest();
        OneConsoleContainerRequest followRequest = new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams());
        if (null == myFollowedList || myFollowedList.size() == 0) {
            CacheManager.getInstance().remove(followRequest.getId());
        } else {
            CacheManager.getInstance().set(followRequest.getId(), myFollowedList, false);
        }
        finish();
        EventBus.getInstance().send(this, new BusMessage("update_followed_app_list", null));
    }

    /**
     * Returns the first category map holding appId, paired with that map's index in categoryApps,
     * or null when none holds it. Example: with maps [{a, b}, {c}], "c" gives (c, 1) and "d" gives
     * null.
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private Pair<MiniApp, Integer> getProductByAppId(String appId) {
        Pair pair = null;
        if (TextUtils.isEmpty(appId) || categoryApps == null || categoryApps.size() == 0) {
            return pair;
        }
        // The index advances only past non-null maps; initAllApplication adds only non-null maps,
        // so it matches the list position.
        int i = 0;
        for (Map<String, MiniApp> map : categoryApps) {
            if (null == map) {
                continue;
            }
            MiniApp miniApp = map.get(appId);
            if (miniApp != null) {
                return new Pair<>(miniApp, i);
            }
            i++;
        }
        return pair;
    }

    /**
     * Called by the followed-app adapter; the request is ignored outside edit mode.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (isEdit) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }
}
