/*
 * Shows a full-page product manager: a grid of followed products that can be reordered by
 * dragging, above category grids holding every product, with an edit mode toggled from the header.
 * Followed products come from the local cache or, on a cache miss, from a service request; the
 * full catalogue then comes from CommonConsoleRequest's cache or its network call. Bus events move
 * a product between the followed grid and the category grids, and fromCategoryMap remembers which
 * category index each followed product returns to. Leaving edit mode sends the ordered id list to
 * the server, then caches it and broadcasts an update.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListMyProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.UpdateMyProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.ListAllProductResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.UpdateMyProductResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.widget.ProductIndicator;
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecorationGap;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.alibaba.android.acache.manager.CacheManager;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@SPM("a2c3c.10433313")
@Route(path = "/home/console/product")
public class AllProductActivity extends AliyunBaseActivity implements OnStartDragListener {
    private static final String TAG = "AllProductActivity";
    //控制全清页面编辑和完成的变量
    private boolean isEdit = false;
    //已关注的产品列表
    private List<Product> myFollowedList = new ArrayList<>();
    //已关注的产品Map，以productId为键，用于查询
    private Map<String, Product> myFollowedMap = new HashMap<>();
    //我关注的云产品所在的RecyclerView
    private RecyclerView myCloudProducts;
    //按照分类显示的所有云产品所在的LinearLayout
    private LinearLayout allProducts;
    //我关注的云产品为空的显示内容
    private LinearLayout emptyLayout;
    //编辑模式下我关注的云产品为空时的提示语布局
    private LinearLayout editEmpty;
    //非编辑模式下我关注的云产品为空时的提示语布局
    private LinearLayout uneditEmpty;
    //编辑模式下我关注的云产品为空时的提示语布局中的反馈按钮
    private TextView editEmptyFeedback;
    //页面编辑按钮
    private TextView editor;
    //全清页面关闭按钮
    private ImageView close;
    //我关注的云产品的Adapter
    private ProductManagerAdapterNew productManagerAdapter;
    //拖动排序的提示
    private TextView dragTip;
    //表示每行显示的列数，这里个数为4，每行4个显示
    private int spanCount = 4;
    //产品分类信息列表
    private List<ListAllProductResult.ProductCategory> productList;
    //每个分类按照productId为键的产品Map，便于按id查询
    private List<Map<String, Product>> categoryProducts = new ArrayList<>();
    //每个分类对应的适配器数组
    private List<CategoryProductAdapterNew> categoryAdapterList = new ArrayList<>();
    //页面标题数组
    private List<String> titles = new ArrayList<>();
    //存储从哪个分类里面添加过来的产品。key为productId，value为categoryProducts的index,从该分类中删除对应产品
    public HashMap<String, Integer> fromCategoryMap = new HashMap<>();
    //布局填充器
    private LayoutInflater mInflater;
    //分类指示器
    private ProductIndicator indicator;
    /**
     * Parent scroller for the whole page; a tap on a tab scrolls it to the top of the matching
     * category section.
     */
    private NestedScrollView scrollView;
    /**
     * Kept so the previous instance is passed back to CommonDialog.create on the next call.
     */
    private CommonDialog mDialog;

    //onTouchHelper和ItemTouchCallback主要用于myCloudProducts的拖动排序
    private ItemTouchHelper itemTouchHelper;
    /**
     * Created in initMyProductView; changeStatus turns long-press drag on when entering edit mode
     * and off when leaving it.
     */
    private SimpleItemTouchHelperCallback itemTouchCallback;

    /**
     * Feedback footer appended after the category sections; it stays null until the catalogue has
     * been shown, hence the null checks in changeStatus.
     */
    private View bottomFeedback;

    /**
     * Navigates by the same route path declared on the class, so the router resolves it to this
     * activity.
     */
    public static void launch(Activity activity) {
        ARouter.getInstance().build("/home/console/product").navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_product);
        mInflater = LayoutInflater.from(this);
        editor = (TextView) findViewById(R.id.editor);
        indicator = (ProductIndicator) findViewById(R.id.indicator);
        myCloudProducts = (RecyclerView) findViewById(R.id.my_cloud_products);
        allProducts = (LinearLayout) findViewById(R.id.all_product);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        dragTip = (TextView) findViewById(R.id.drag_tip);
        uneditEmpty = (LinearLayout) findViewById(R.id.unedit_empty);
        editEmpty = (LinearLayout) findViewById(R.id.edit_empty);
        editEmptyFeedback = (TextView) findViewById(R.id.edit_empty_feedback);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        close = (ImageView) findViewById(R.id.close);
        // Listeners and header state are set before loading starts, because a cache hit fills and
        // shows the lists synchronously inside loadMyProduct.
        initView();
        loadMyProduct();
        //接收关注产品增加时的通知
        EventBus.getInstance().regist(this, "followed_product_add", new EventReceiver(AllProductActivity.class.getName()) {
            @RequiresApi(api = 5)
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                // The payload carries productId and categoryIndex; a null map is ignored.
                if (params == null) {
                    return;
                }
                try {
                    String productId = (String) params.get("productId");
                    // Unboxing cast: a missing or non-integer categoryIndex throws, the catch
                    // below swallows it, and the product is not added.
                    int categoryIndex = (int) params.get("categoryIndex");
                    // Records the category the product came from so the remove event can put it
                    // back there.
                    fromCategoryMap.put(productId, categoryIndex);
                    if (TextUtils.isEmpty(productId)) {
                        return;
                    }
                    //将该产品添加到我关注的列表中
                    if (productManagerAdapter != null) {
                        // Looks the product up across the categories by id; if no category holds
                        // it the result is null and nothing is added.
                        Pair productPair = getProductByProductId(productId);
                        if (productPair != null) {
                            productManagerAdapter.addProduct((Product) productPair.first);
                            myFollowedMap.put(((Product) productPair.first).productId, (Product) productPair.first);
                        }
                    }
                    //从关注列表空变非空的时候，需要将这个关注列表展开
                    if (myFollowedList != null && myFollowedList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        myCloudProducts.setVisibility(View.VISIBLE);
                        dragTip.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }
        });
        //接收关注产品删除的通知
        EventBus.getInstance().regist(this, "followed_product_remove", new EventReceiver(AllProductActivity.class.getName()) {
            @RequiresApi(api = 5)
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                if (params == null) {
                    return;
                }
                try {
                    String productId = (String) params.get("productId");
                    if (TextUtils.isEmpty(productId)) {
                        return;
                    }
                    //将该产品从已关注列表中删除，添加到来自的分类中
                    if (categoryAdapterList != null) {
                        Pair productPair = getProductByProductId(productId);
                        // Only a product with a recorded source category goes back to a category
                        // grid, and its entry is then dropped so a later add records it again.
                        if (fromCategoryMap.containsKey(productId)) {
                            int categoryIndex = fromCategoryMap.get(productId);
                            // Skips an index that is beyond the current list of category adapters.
                            if (categoryIndex < categoryAdapterList.size()) {
                                categoryAdapterList.get(categoryIndex).addProduct((Product) productPair.first);
                            }
                            fromCategoryMap.remove(productId);
                        }
                        if (productPair != null && productPair.first != null) {
                            myFollowedMap.remove(((Product) productPair.first).productId);
                        }

                    }
                    //关注列表空时，调整其显示样式
                    if (myFollowedList == null || myFollowedList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        editEmpty.setVisibility(View.VISIBLE);
                        uneditEmpty.setVisibility(View.GONE);
                        myCloudProducts.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 页面构造初始化
     */
    private void initView() {
        initHeader();
        initTab();
        // The empty layout, the unedit prompt and the editor button all toggle edit mode through
        // changeStatus.
        emptyLayout.setOnClickListener(view -> changeStatus());
        editEmptyFeedback.setOnClickListener(view -> toFeedbackPage());
        editor.setOnClickListener(view -> changeStatus());
        uneditEmpty.setOnClickListener(view -> changeStatus());
    }

    /**
     * 页面头部的构造初始化，因为增加了编辑和完成功能，所以标题栏不是用的通用模式
     */
    private void initHeader() {
        // isEdit is false at creation, so the page opens with the edit label and the drag tip
        // hidden.
        close.setOnClickListener(view -> finish());
        View.OnClickListener listener = (View v) -> {
        };
        if (isEdit) {
            editor.setText(getString(R.string.action_complete));
            dragTip.setVisibility(View.VISIBLE);
        } else {
            editor.setText(getString(R.string.action_edit));
            dragTip.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑页面显示状态切换
     */
    private void changeStatus() {
        if (isEdit) {
            isEdit = false;
            editor.setText(getString(R.string.action_edit));
            // notifyUI passes the new flag to every category adapter and to the followed adapter
            // so their cells redraw.
            notifyUI();
            itemTouchCallback.setLongPressDragEnabled(false);
            dragTip.setVisibility(View.GONE);
            if (null != bottomFeedback) {
                bottomFeedback.setVisibility(View.VISIBLE);
            }
            // Outside edit mode the empty layout shows the unedit prompt, which re-enters edit
            // mode when tapped.
            if (myFollowedList == null || myFollowedList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                editEmpty.setVisibility(View.GONE);
                uneditEmpty.setVisibility(View.VISIBLE);
                myCloudProducts.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                myCloudProducts.setVisibility(View.VISIBLE);
            }
            // With more than four followed products, e.g. five, a notice appears first and the
            // save runs only when its button is pressed; with four or fewer the save runs at once.
            if (myFollowedList.size() > 4) {
                showCommonDialog(getString(R.string.follow_product_show_only_4));
            } else {
                pushFollowedProductList();
            }
            TrackUtils.count("Console", "Product_Done");
        } else {
            // Entering edit mode enables long-press dragging and hides the bottom feedback footer.
            isEdit = true;
            editor.setText(getString(R.string.action_complete));
            itemTouchCallback.setLongPressDragEnabled(true);
            dragTip.setVisibility(View.VISIBLE);
            if (null != bottomFeedback) {
                bottomFeedback.setVisibility(View.GONE);
            }
            notifyUI();
            if (myFollowedList == null || myFollowedList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                editEmpty.setVisibility(View.VISIBLE);
                uneditEmpty.setVisibility(View.GONE);
                myCloudProducts.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                myCloudProducts.setVisibility(View.VISIBLE);
            }
            TrackUtils.count("Console", "Product_Edit");
        }
    }

    /**
     * 显示一个弹框提示，关注数量超过规定数量时的显示
     *
     * @param msg
     */
    private void showCommonDialog(String msg) {
        // The right-hand button runs the base handling and then submits the list, so with more
        // than four products the save waits for this acknowledgement.
        mDialog = CommonDialog.create(AllProductActivity.this, mDialog,
                getString(R.string.security_tips), msg, null, null,
                getString(R.string.action_get_it), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        pushFollowedProductList();
                    }
                });
        mDialog.show();
    }

    /**
     * 向服务器提交调整后的关注产品列表
     */
    private void pushFollowedProductList() {
        // Builds the ids in display order, skipping null products and empty ids; an empty followed
        // list sends an empty id list.
        List<String> productIdList = new ArrayList<>();
        if (myFollowedList != null && myFollowedList.size() > 0) {
            // Both branches build the same list; the stream form is used only from API 24, where
            // java.util.stream is available.
            if (Build.VERSION.SDK_INT >= 24) {
                productIdList = myFollowedList.stream().filter(product ->
                        (product != null && !TextUtils.isEmpty(product.productId)))
                        .map(product -> (product.productId))
                        .collect(Collectors.toList());
            } else {
                for (Product product : myFollowedList) {
                    if (product != null && !TextUtils.isEmpty(product.productId)) {
                        productIdList.add(product.productId);
                    }
                }
            }
        }
        UpdateMyProduct containerRequest = new UpdateMyProduct();
        containerRequest.productIdList = productIdList;
        // On success finishEdit caches the list and broadcasts it; on failure only a log line is
        // written, and the local list keeps the order the user set.
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(containerRequest.appName(), containerRequest.action(), containerRequest.buildJsonParams()), new RequestCallback<UpdateMyProductResult>() {
            @Override
            public void onSuccess(UpdateMyProductResult result) {
                super.onSuccess(result);
                Logger2.debug(TAG, "pushProduct onSuccess");
                finishEdit();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger2.error(TAG, "pushProduct onException");
            }
        });
    }

    /**
     * 编辑结束，缓存一份关注产品列表，并发消息通知更新
     */
    private void finishEdit() {
        ListMyProduct productListRequest = new ListMyProduct();
        // The cache key is the id of a ListMyProduct request, the same key
        // loadMyProductFromLocalData reads.
        OneConsoleContainerRequest productRequest = new OneConsoleContainerRequest(productListRequest.appName(), productListRequest.action(), productListRequest.buildJsonParams());
        // An empty list removes the cache entry instead of storing it, so the next load of this
        // page asks the service rather than reading back an empty cached list as a hit.
        if (myFollowedList != null && myFollowedList.size() != 0) {
            CacheManager.getInstance().set(productRequest.getId(), myFollowedList, false);
        } else {
            CacheManager.getInstance().remove(productRequest.getId());
        }
        ToastUtils.showToast(getString(R.string.domain_template_save_succ));
        // Receivers of this event refresh their own followed list; the message carries no payload.
        EventBus.getInstance().send(AllProductActivity.this, new BusMessage("update_followed_product_list", null));
    }

    /**
     * 初始化我关注的产品列表内容，如果有storeContent则从本地拿，否则进行网络查询接口
     */
    private void loadMyProduct() {
        // A cache hit goes straight to the catalogue; a miss asks the service, whose success
        // callback requests the catalogue itself.
        if (loadMyProductFromLocalData()) {
            doProductsRequest();
        } else {
            loadMyProductFromService();
        }
    }

    /**
     * 查询本地内容
     *
     * @return
     */
    private boolean loadMyProductFromLocalData() {
        ListMyProduct productListRequest = new ListMyProduct();
        OneConsoleContainerRequest productRequest = new OneConsoleContainerRequest(productListRequest.appName(), productListRequest.action(), productListRequest.buildJsonParams());
        myFollowedList = CacheManager.getInstance().get(productRequest.getId(), new TypeReference<List<Product>>() {
        }.getType());
        // Whether the cache had data is captured before initMyProduct, which replaces a null list
        // with an empty one; a miss therefore still shows the empty state while the service call
        // runs.
        boolean cached = myFollowedList != null;
        initMyProduct();
        return cached;
    }

    /**
     * 接口查询
     */
    private void loadMyProductFromService() {
        ListMyProduct productListRequest = new ListMyProduct();
        OneConsoleContainerRequest productRequest = new OneConsoleContainerRequest(productListRequest.appName(), productListRequest.action(), productListRequest.buildJsonParams());
        MercuryClient.getInstance().fetchData(productRequest, new RequestCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                super.onSuccess(result);
                // A null or empty reply keeps the empty list set up by the local load and only
                // fetches the catalogue.
                if (result == null || result.isEmpty()) {
                    doProductsRequest();
                    return;
                }
                if (myFollowedList == null) {
                    myFollowedList = new ArrayList<>();
                }
                // Clears and refills the current list, so entries from an earlier fill do not
                // remain.
                myFollowedList.clear();
                myFollowedList.addAll(result);
                //先建立关注产品的映射关系，再请求全部产品
                initMyProduct();
                doProductsRequest();
            }
        });
    }

    /**
     * 将拿到的关注数据内容显示到页面中
     */
    private void initMyProduct() {
        if (myFollowedList != null) {
            // Removing through the iterator drops null products and empty ids in place, which a
            // for-each loop would reject with a ConcurrentModificationException; valid products go
            // into myFollowedMap, which is not cleared here.
            Iterator<Product> followProducts = myFollowedList.iterator();
            while (followProducts.hasNext()) {
                Product product = followProducts.next();
                if (product != null && !TextUtils.isEmpty(product.productId)) {
                    myFollowedMap.put(product.productId, product);
                    continue;
                }
                followProducts.remove();
            }
        } else {
            myFollowedList = new ArrayList<>();
        }
        if (myFollowedList != null && myFollowedList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            myCloudProducts.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            uneditEmpty.setVisibility(View.VISIBLE);
            editEmpty.setVisibility(View.GONE);
            myCloudProducts.setVisibility(View.GONE);
        }
        // The drag tip starts hidden; changeStatus shows it when entering edit mode.
        dragTip.setVisibility(View.GONE);
        initMyProductView();
    }

    /**
     * 将关注产品设置到显示位置去，关注位置用RecyclerView，因为需要可以拖动，所以外面需要设定一些设置
     */
    private void initMyProductView() {
        // The adapter, layout and touch helper are created anew on each call; the previous
        // divider and touch helper are taken off first.
        productManagerAdapter = new ProductManagerAdapterNew(this, myFollowedList, spanCount, this);

        // Vertical scrolling is turned off so the enclosing NestedScrollView scrolls the whole
        // page; spanCount gives four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        DividerGridItemDecorationGap dividerGridItemDecoration = new DividerGridItemDecorationGap(this);
        myCloudProducts.setLayoutManager(gridLayoutManager);
        myCloudProducts.setFocusable(false);
        // Removes the divider added by a previous call so dividers do not stack up when the grid
        // is rebuilt.
        if (myCloudProducts.getItemDecorationCount() > 0) {
            myCloudProducts.removeItemDecorationAt(0);
        }
        myCloudProducts.addItemDecoration(dividerGridItemDecoration);
        myCloudProducts.setAdapter(productManagerAdapter);

        itemTouchCallback = new SimpleItemTouchHelperCallback(productManagerAdapter);
        // Detaches the old helper before attaching a new one, so only one helper handles touches
        // on the grid.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(myCloudProducts);
    }

    /**
     * 当用户切换页面状态时，需要通知到各adapter,让adapter对格子重新绘制
     */
    private void notifyUI() {
        if (categoryAdapterList != null) {
            for (CategoryProductAdapterNew adapter : categoryAdapterList) {
                adapter.setEdit(isEdit);
            }
        }
        if (productManagerAdapter != null) {
            productManagerAdapter.setEdit(isEdit);
        }
    }

    /**
     * 获取全部云产品，有缓存时直接使用缓存，否则查询网络接口
     */
    private void doProductsRequest() {
        // A cached catalogue is used synchronously; otherwise the success callback builds the
        // sections, and a null result or a failure leaves the section area empty.
        ListAllProductResult cacheProducts = CommonConsoleRequest.getListAllProduct();
        if (cacheProducts == null) {
            CommonConsoleRequest.ListAllProductRequest(this, new RequestCallback<List<ListAllProductResult.ProductCategory>>() {
                @Override
                public void onSuccess(List<ListAllProductResult.ProductCategory> result) {
                    super.onSuccess(result);
                    if (result != null) {
                        productList = result;
                        initAllProduct();
                    }
                }

                @Override
                public void onFail(Object result) {
                    super.onFail(result);
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                }
            });
        } else {
            productList = cacheProducts.productMap;
            initAllProduct();
        }
    }

    /**
     * 拿到后按照顺序逐个加入对应的分类数组及内容，同时记录我关注过的产品来自哪个分类
     */
    private void initAllProduct() {
        if (productList != null) {
            titles.clear();
            categoryProducts.clear();
            for (ListAllProductResult.ProductCategory category : productList) {
                // Categories that are null or have no products are skipped here and in
                // initAllProductView alike, so one index stays aligned across titles,
                // categoryProducts, categoryAdapterList and the section views.
                if (category == null || category.productList == null || category.productList.size() == 0) {
                    continue;
                }
                titles.add(category.categoryName);
                Map<String, Product> tempCategory = new HashMap<>();
                for (Product product : category.productList) {
                    if (product == null) {
                        continue;
                    }
                    tempCategory.put(product.productId, product);
                    // Records only the first category that holds a followed product and keeps
                    // entries already present; e.g. a followed id listed in sections 0 and 2 maps
                    // to 0.
                    if (myFollowedMap.containsKey(product.productId) && !fromCategoryMap.containsKey(product.productId)) {
                        fromCategoryMap.put(product.productId, categoryProducts.size());
                    }
                }
                categoryProducts.add(tempCategory);
            }
            initAllProductView();
        }
        // Titles are set even when productList is null, in which case the indicator gets the
        // titles the list already holds.
        indicator.setTitles(titles);
    }

    /**
     * 按照新的信息内容展示到页面中去
     */
    private void initAllProductView() {
        // Old sections and adapters are cleared first so a rebuild does not duplicate them.
        allProducts.removeAllViews();
        categoryAdapterList.clear();
        for (int i = 0; i < productList.size(); i++) {
            ListAllProductResult.ProductCategory category = productList.get(i);
            if (category == null || category.productList == null || category.productList.size() == 0) {
                continue;
            }
            View view = mInflater.inflate(R.layout.item_product_manager_ly_new, allProducts, false);
            TextView title = (TextView) view.findViewById(R.id.product_title);
            // Only the category at raw position 0 hides its title; if that category was skipped as
            // empty, the first section shown keeps its title.
            if (i == 0) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            }
            RecyclerView gridView = (RecyclerView) view.findViewById(R.id.product_gridview);
            gridView.setNestedScrollingEnabled(false);
            title.setText(category.categoryName);
            // Each adapter gets its section index, which is the current adapter count, together
            // with the shared followed map.
            CategoryProductAdapterNew adapter = new CategoryProductAdapterNew(this, category.productList, categoryAdapterList.size(), myFollowedMap, spanCount, view);
            categoryAdapterList.add(adapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            DividerGridItemDecorationGap dividerGridItemDecoration = new DividerGridItemDecorationGap(this);
            gridView.setLayoutManager(gridLayoutManager);
            gridView.addItemDecoration(dividerGridItemDecoration);
            gridView.setAdapter(adapter);
            gridView.setFocusable(false);
            // A section whose adapter reports no items is hidden but still added, so child
            // positions keep matching the tab indices.
            if (adapter.getItemCount() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            allProducts.addView(view);
        }
        // The feedback footer is added after all the sections, so it is the last child of
        // allProducts.
        bottomFeedback = mInflater.inflate(R.layout.item_all_product_feedback, allProducts, false);
        TextView feedbackTv = (TextView) bottomFeedback.findViewById(R.id.tv_feedback);
        feedbackTv.setOnClickListener(v -> toFeedbackPage());
        allProducts.addView(bottomFeedback);
        //将已关注过的产品从所在分类列表中移除
        for (Map.Entry<String, Integer> entry : fromCategoryMap.entrySet()) {
            if (Build.VERSION.SDK_INT >= 5) {
                // Each followed product is deleted from the category adapter recorded for it, so
                // it appears only in the followed grid; indices beyond the adapter list are
                // skipped.
                if (entry.getValue() < categoryAdapterList.size()) {
                    categoryAdapterList.get(entry.getValue()).deleteProduct(
                            getProductByProductId(entry.getKey()).first
                    );
                }
            }

        }
    }

    /**
     * 跳转到制作申请反馈页
     */
    private void toFeedbackPage() {
        // Opens the feedback form in the in-app web container, passing the page address as the
        // url_ extra.
        ARouter.getInstance().build("/h5/windvane").withString(
                "url_",
                "https://app.console-portal.example/apps/market/connect/add-suggest.html?wh_weex=true")
                .navigation(this);
    }

    /**
     * 设定Tab点击滚动事件
     */
    private void initTab() {
        indicator.setOnTabListener(index -> {
            // The tab index is used directly as a child position of allProducts, which holds one
            // view per shown category in title order, so the scroll lands on the top of that
            // section.
            View target = allProducts.getChildAt(index);
            int top = target.getTop();
            scrollView.smoothScrollTo(0, top);
        });
    }

    /**
     * 根据productId在各分类中查找产品，返回该产品及其所在分类的序号，找不到时返回null
     *
     * @param productId
     * @return
     */
    @RequiresApi(api = 5)
    private Pair<Product, Integer> getProductByProductId(String productId) {
        // An empty id or no loaded categories gives null at once.
        if (TextUtils.isEmpty(productId) || categoryProducts == null || categoryProducts.size() == 0) {
            return null;
        }
        // Searches the categories in order and returns the first match with its position; e.g. an
        // id present in sections 1 and 3 yields index 1. Null maps are skipped without advancing
        // the index.
        int categoryIndex = 0;
        for (Map<String, Product> productMap : categoryProducts) {
            if (productMap == null) {
                continue;
            }
            Product product = productMap.get(productId);
            if (product != null) {
                return new Pair<>(product, categoryIndex);
            }
            categoryIndex++;
        }
        return null;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Dragging starts only in edit mode, matching the long-press setting that changeStatus
        // toggles.
        if (isEdit) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers by the class-name tag they were registered with, before the
        // base teardown runs.
        EventBus.getInstance().unregist(this, AllProductActivity.class.getName());
        super.onDestroy();
    }
}
