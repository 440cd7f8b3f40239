/*
 * Screen for editing which console products the user follows. onCreate builds the followed grid
 * from the locally cached list, then fills one grid per product category from a held or freshly
 * requested catalogue, and listens on the event bus for products being followed or unfollowed.
 * myFollowedMap, categoryProducts and categoryAdapterList are shared between these steps, and the
 * last two line up by index because both skip the same empty categories. Pressing edit enables
 * drag reordering; pressing complete sends the followed product ids to the server, and on success
 * the list is cached, the screen closes and an update event is broadcast.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListMyProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.UpdateMyProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.ListAllProductResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.UpdateMyProductResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecoration;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registered under the route that lauch navigates to; implements OnStartDragListener so the
 * followed grid can ask it to start drags.
 */
@SPM("a2c3c.10433313")
@Route(path = "/console/product/manager")
public class ProductManagerActivity extends AliyunBaseActivity implements OnStartDragListener {
    private static final String TAG = "ProductManagerUI";
    private AliyunHeader mHeader;
    private LinearLayout myProductLayout;
    private LinearLayout allProductLayout;
    private LayoutInflater mInflater;
    private View dragTip;
    private View emptyLayout;
    private View uneditEmpty;
    private View editEmpty;

    private List<ListAllProductResult.ProductCategory> productList = null;
    /**
     * Followed products in display order, loaded from the cache and handed to
     * ProductManagerAdapter; its productIds are what pushFollowedProductList sends.
     */
    private List<Product> myFollowedList = new ArrayList<>();
    /**
     * Followed products keyed by productId, built only from the cache at start and passed to every
     * CategoryProductAdapter.
     */
    private Map<String, Product> myFollowedMap = new HashMap<>();
    /**
     * One productId-keyed map per non-empty category, in catalogue order; getProductByPluginId
     * returns an index into this list.
     */
    private List<Map<String, Product>> categoryProducts = new ArrayList<>();
    /**
     * Adapters for the non-empty categories, in the same order and of the same length as
     * categoryProducts, so an index from getProductByPluginId selects the matching adapter.
     */
    private List<CategoryProductAdapter> categoryAdapterList = new ArrayList<>();
    private ProductManagerAdapter productManagerAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Created in initMyProductView; changeStatus toggles long-press drag on it, so it must exist
     * before the header's edit button is pressed.
     */
    private SimpleItemTouchHelperCallback itemTouchCallback = null;
    /**
     * Columns in every grid on this screen.
     */
    private int spanCount = 4;
    /**
     * changeStatus sets this to true; the complete branch does not clear it, and the screen closes
     * once the upload succeeds.
     */
    private boolean isEdit = false;
    private String deviceId;

    public static void lauch(Activity activity) {
        ARouter.getInstance().build("/console/product/manager").navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manager);
        mInflater = LayoutInflater.from(this);
        // initViews must run before initHeader, which touches mHeader and dragTip.
        initViews();
        initHeader();
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        deviceId = appService.getDeviceId();
        // The cached followed list and myFollowedMap are loaded before the catalogue, because a
        // held catalogue renders synchronously in doProductsRequest and its adapters read
        // myFollowedMap when they are built.
        loadMyProductFromLocalData();
        doProductsRequest();

        //开启服务订阅/取消订阅的广播。
        EventBus.getInstance()
            .regist(this, "followed_product_add", new EventReceiver(ProductManagerActivity.class.getName()) {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
                public void onReceiver(Map<String, Object> kv, Bundle bundle) {
                    if (kv != null) {
                        try {
                            String pluginId = (String)kv.get("pluginId");
                            if (!TextUtils.isEmpty(pluginId)) {

                                // The product is looked up in the catalogue maps and, if found,
                                // appended to the followed grid; the empty state is then hidden
                                // when myFollowedList, the list that adapter was built with, is
                                // non-empty.
                                if (productManagerAdapter != null) {
                                    Pair<Product, Integer> pair = getProductByPluginId(pluginId);
                                    if (pair != null) {
                                        productManagerAdapter.addProduct(pair.first);
                                    }

                                }

                                if (myFollowedList != null && myFollowedList.size() > 0) {
                                    emptyLayout.setVisibility(View.GONE);
                                    myProductLayout.setVisibility(View.VISIBLE);
                                    dragTip.setVisibility(View.VISIBLE);

                                }
                            }

                        } catch (Exception e) {

                        }

                    }
                }
            });

        //开启服务订阅/取消订阅的广播。
        EventBus.getInstance()
            .regist(this, "followed_product_remove", new EventReceiver(ProductManagerActivity.class.getName()) {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
                public void onReceiver(Map<String, Object> kv, Bundle bundle) {
                    if (kv != null) {
                        try {
                            String pluginId = (String)kv.get("pluginId");
                            if (!TextUtils.isEmpty(pluginId)) {

                                if (categoryAdapterList != null) {
                                    Pair<Product, Integer> pair = getProductByPluginId(pluginId);
                                    // pair.second indexes categoryAdapterList, which lines up with
                                    // categoryProducts; the size check covers the case where the
                                    // two differ in length.
                                    if (pair != null && categoryAdapterList.size() > pair.second) {
                                        categoryAdapterList.get(pair.second).addProduct(pair.first);
                                    }

                                }

                                // With nothing left followed, the edit-mode empty view editEmpty
                                // replaces uneditEmpty.
                                if (myFollowedList == null || myFollowedList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    editEmpty.setVisibility(View.VISIBLE);
                                    uneditEmpty.setVisibility(View.GONE);
                                    myProductLayout.setVisibility(View.GONE);
                                }

                            }

                        } catch (Exception e) {

                        }

                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered under this class name, so one call removes both.
        EventBus.getInstance().unregist(this, ProductManagerActivity.class.getName());
    }

    private void initViews() {
        mHeader = (AliyunHeader)this.findViewById(R.id.header);
        dragTip = this.findViewById(R.id.drag_tip);
        emptyLayout = this.findViewById(R.id.empty_layout);
        uneditEmpty = this.findViewById(R.id.unedit_empty);

        editEmpty = this.findViewById(R.id.edit_empty);
        myProductLayout = (LinearLayout)this.findViewById(R.id.my_product);
        allProductLayout = (LinearLayout)this.findViewById(R.id.all_product);

        // The empty placeholder doubles as an edit button.
        uneditEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });
    }

    private void initHeader() {
        // isEdit is false at creation, so this normally sets the edit label and hides the drag
        // tip.
        if (isEdit) {
            mHeader.setRightText(getString(R.string.complete));
            dragTip.setVisibility(View.VISIBLE);
        } else {
            mHeader.setRightText(getString(R.string.edit));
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
                changeStatus();

            }
        });

    }

    private void changeStatus() {
        if (isEdit) {
            // Drag is turned off and the current order uploaded; the screen closes only through
            // finishEdit after the request succeeds.
            itemTouchCallback.setLongPressDragEnabled(false);
            dragTip.setVisibility(View.GONE);
            //关闭编辑 此时我的服务需要发送请求更新
            pushFollowedProductList();
            TrackUtils.count("Console", "Product_Done");
        } else {
            isEdit = true;
            mHeader.setRightText(getString(R.string.complete));
            // itemTouchCallback is non-null here only because onCreate built the followed grid
            // before any click could arrive.
            itemTouchCallback.setLongPressDragEnabled(true);
            dragTip.setVisibility(View.VISIBLE);
            // Switches every grid adapter into edit mode.
            notifyUI();
            TrackUtils.count("Console", "Product_Edit");
        }
    }

    /**
     * 获取所有服务，包含分类
     */
    private void doProductsRequest() {
        // A product list already held by CommonConsoleRequest is used directly. Otherwise it is
        // requested, and the categories render once it arrives.
        ListAllProductResult listAllProduct = CommonConsoleRequest.getListAllProduct();
        if (listAllProduct == null) {
            CommonConsoleRequest.ListAllProductRequest(ProductManagerActivity.this, new DataCallback<List<ListAllProductResult.ProductCategory>>() {
                @Override
                public void onSuccess(List<ListAllProductResult.ProductCategory> response) {
                    handleList(response);

                }

                public void handleList(List<ListAllProductResult.ProductCategory> list) {
                    super.onSuccess(list);
                    // A null response list changes nothing, and the category area stays empty.
                    if (list != null) {
                        productList = list;
                        initAllProduct();
                    }

                }

                @Override
                public void onFail(Object response) {
                    super.onFail(response);
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                }
            });
        } else {
            // A held result's productMap is rendered at once, before onCreate returns.
            productList = listAllProduct.productMap;
            initAllProduct();
        }
    }

    private void loadMyProductFromLocalData() {

        // The cache key is the id of a ListMyProduct container request, the same key finishEdit
        // writes to, so saved edits are read back here.
        ListMyProduct task = new ListMyProduct();
        OneConsoleContainerRequest request
            = new OneConsoleContainerRequest(task.appName(), task.action(), task.buildJsonParams());
        myFollowedList = (List<Product>) com.alibaba.android.acache.core.CacheManager.getInstance()
            .get(request.getId(), new TypeReference<List<Product>>() {
            }.getType());

        // Entries that are null or lack a productId are dropped from the list; the rest are also
        // indexed in myFollowedMap. A duplicate productId stays twice in the list but once in the
        // map, with the later entry winning.
        if (myFollowedList != null) {
            Iterator<Product> it = myFollowedList.iterator();
            while (it.hasNext()) {
                Product next = it.next();
                if (next == null || TextUtils.isEmpty(next.productId)) {
                    it.remove();
                    continue;
                }
                myFollowedMap.put(next.productId, next);
            }
        } else {
            // A cache miss gives an empty list, so the adapter and later size checks never see
            // null.
            myFollowedList = new ArrayList<>();
        }
        initMyProduct();

    }

    private void pushFollowedProductList() {
        // Only non-null products with a productId are sent, in list order; an empty list is still
        // sent.
        final List<String> codeList = new ArrayList<>();
        if (myFollowedList != null && myFollowedList.size() > 0) {
            for (Product product : myFollowedList) {
                if (product != null && !TextUtils.isEmpty(product.productId)) {
                    codeList.add(product.productId);
                }
            }
        }

        UpdateMyProduct task = new UpdateMyProduct();
        task.productIdList = codeList;

        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(task.appName(), task.action(), task.buildJsonParams()),
            new DataSourceCallback<UpdateMyProductResult>(this, null, getString(R.string.update_follow_product)) {
                @Override
                public void onSuccess(UpdateMyProductResult object) {
                    handleResponse(object);
                }

                public void handleResponse(UpdateMyProductResult response) {
                    super.onSuccess(response);
                    AppLogger.debug(TAG, "pushProduct onSuccess");
                    // Only a successful update saves the cache and closes the screen; an exception
                    // just logs and leaves the user on this screen.
                    finishEdit();
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    AppLogger.error(TAG, "pushProduct onException");
                }
            });

    }

    private void initMyProduct() {
        // With nothing followed, the non-edit empty view uneditEmpty is shown, and tapping it
        // starts edit mode.
        if (myFollowedList != null && myFollowedList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            myProductLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            uneditEmpty.setVisibility(View.VISIBLE);
            editEmpty.setVisibility(View.GONE);
            myProductLayout.setVisibility(View.GONE);
        }
        dragTip.setVisibility(View.GONE);
        initMyProductView();
    }

    private void initMyProductView() {

        // The shared section layout is reused with its title hidden, since this grid has no
        // category heading.
        View itemView = mInflater.inflate(R.layout.item_product_manager_ly, myProductLayout, false);
        TextView title = (TextView)itemView.findViewById(R.id.product_title);
        title.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView)itemView.findViewById(R.id.product_gridview);
        productManagerAdapter = new ProductManagerAdapter(this, myFollowedList, spanCount, this);
        // Vertical scrolling is disabled, so the grid does not scroll on its own within the page.
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        recyclerView.setAdapter(productManagerAdapter);

        // The touch helper routes drags to productManagerAdapter through the callback;
        // changeStatus toggles long-press drag, and onStartDrag starts drags only in edit mode.
        itemTouchCallback = new SimpleItemTouchHelperCallback(productManagerAdapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        myProductLayout.addView(itemView);

    }

    private void initAllProduct() {
        if (productList != null) {
            // Rebuilt from scratch so repeated calls don't append stale maps. Categories with no
            // products are skipped here and in initAllProductView alike, which keeps both lists
            // aligned.
            categoryProducts.clear();
            for (ListAllProductResult.ProductCategory product : productList) {
                if (product == null || product.productList == null || product.productList.size() == 0) {
                    continue;
                }
                Map<String, Product> map = new HashMap<>();
                for (Product product1 : product.productList) {
                    if (product1 != null) {
                        // A product with a null productId is stored under the null key.
                        map.put(product1.productId, product1);
                    }
                }
                categoryProducts.add(map);
            }
            initAllProductView();
        }

    }

    private void initAllProductView() {
        // Old sections and adapters are discarded first, so re-rendering never stacks duplicate
        // grids.
        allProductLayout.removeAllViews();
        categoryAdapterList.clear();
        for (ListAllProductResult.ProductCategory product : productList) {
            if (product == null || product.productList == null || product.productList.size() == 0) {
                continue;
            }
            View itemView = mInflater.inflate(R.layout.item_product_manager_ly, allProductLayout, false);
            TextView title = (TextView)itemView.findViewById(R.id.product_title);
            RecyclerView recyclerView = (RecyclerView)itemView.findViewById(R.id.product_gridview);
            title.setText(product.categoryName);
            CategoryProductAdapter adapter = new CategoryProductAdapter(this, product.productList, myFollowedMap, spanCount, itemView);
            categoryAdapterList.add(adapter);
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(dividerGridItemDecoration);
            recyclerView.setAdapter(adapter);
            recyclerView.setFocusable(false);

            // The section is hidden when its adapter, built with myFollowedMap, reports no items.
            if (adapter.getItemCount() == 0) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            allProductLayout.addView(itemView);

        }

    }

    private void notifyUI() {
        // Only entering edit mode is passed on; adapters are never switched back from here.
        if (isEdit) {
            if (categoryAdapterList != null) {
                for (CategoryProductAdapter adapter : categoryAdapterList) {
                    adapter.setEdit(isEdit);
                }
            }
            if (productManagerAdapter != null) {
                productManagerAdapter.setEdit(isEdit);
            }
        }

    }

    private void finishEdit() {
        ListMyProduct task = new ListMyProduct();
        OneConsoleContainerRequest request
            = new OneConsoleContainerRequest(task.appName(), task.action(), task.buildJsonParams());
        // An empty followed list deletes the cache entry instead of storing an empty list;
        // loadMyProductFromLocalData then treats the miss as empty.
        if (myFollowedList == null || myFollowedList.size() == 0) {
            com.alibaba.android.acache.core.CacheManager.getInstance().remove(request.getId());
        } else {
            com.alibaba.android.acache.core.CacheManager.getInstance().set(request.getId(), myFollowedList, false);
        }

        // The event is sent after finish is requested; finish only schedules the close, so this
        // method still runs to the end.
        finish();
        EventBus.getInstance()
            .send(this, new BusEvent("update_followed_product_list", null));

    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private Pair<Product, Integer> getProductByPluginId(String pluginId) {
        // Returns the product and the position of its category among the non-null maps, or null if
        // no category holds the key. The string is matched against productId keys. Example: with
        // maps [A, B, C] and the id in B, count is 0 for A and then 1, so the pair is (product,
        // 1).
        if (TextUtils.isEmpty(pluginId) || categoryProducts == null || categoryProducts.size() == 0) {
            return null;
        }
        int count = 0;
        for (Map<String, Product> map : categoryProducts) {
            if (map == null) {
                continue;
            }
            Product product = map.get(pluginId);
            if (product != null) {
                return new Pair<Product, Integer>(product, count);
            }
            count++;

        }
        return null;

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drags requested outside edit mode are ignored.
        if (isEdit) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

}
