/*
 * Shows a cloud product catalogue as vertically stacked category cards under a tab indicator, with
 * a banner carousel above and a pop-down category list. Three independent requests run from
 * initData and may finish in any order: banner items, a buy/console link map, and a flat product
 * list. The flat list is turned into a category tree on a single background thread by
 * ProductTableTask, which writes tabMapNodes and then runs buildContentView on the UI thread. Only
 * the first page of cards is inflated at first; loadNCard appends further pages when the scroll
 * view reaches its bottom or a tab points past the loaded cards. The scroll listener and
 * scrollToPosition share lastEndPosition, indexMapVItem and the clickTab flags to keep the
 * indicator and the scroll position in step.
 */
package com.alibaba.aliyun.biz.home.console;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.home.ProductItemAdapter;
import com.alibaba.aliyun.cache.bean.HomeTopData;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.AliyunProductInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ProductInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ChildrenBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ProductConfigLinksBean;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.KProgressDialog;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toolkit.StatusBarUtil;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.AppBarStateChangeListener;
import com.alibaba.aliyun.widget.CloudProductIndicator;
import com.alibaba.aliyun.widget.KHomeBanner;
import com.alibaba.aliyun.widget.ProductPopDownView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.ui.ScreenUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.android.material.appbar.AppBarLayout;
import com.ut.mini.internal.UTTeamWork;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.mtop.domain.EnvModeEnum;

public class CloudProductActivity extends AliyunBaseActivity implements ProductItemAdapter.OnItemClickListener, ProductPopDownView.Adapter.OnItemClickListener {
    private static final String TAG = "CloudProductActivity";

    /**
     * The two PRE endpoints are chosen when the mtop environment is PREPARE, the other two
     * otherwise; the choice is made in initData.
     */
    private static final String BANNER_PRE_URL = "https://query.example/rest/content-platform.api.deliveryInfoDraft?id=12544844";
    private static final String BANNER_URL = "https://query.example/rest/merak.api/deliveryInfo?id=12544844";
    private static final String PRODUCT_PRE_URL = "https://query.example/rest/content-platform.api.deliveryInfoDraft?spm=a2c7g.11825805.0.0.a3235ab97D45tb&id=9890595&byGroup=1&pageSize=999";
    private static final String PRODUCT_URL ="https://query.example/rest/merak.api/deliveryInfo?id=9890595&byGroup=1&pageSize=999";
    /**
     * Holds the pool of the first card's RecyclerView, which every later card is given so that row
     * views can be reused across cards.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = null;
    /**
     * Index in productData of the next card to inflate. loadNCard adds whole pages to it without
     * clamping, so it can end up larger than productData.size().
     */
    private int lastEndPosition = 0;

    private KAliyunHeader2 header;
    private NestedScrollView productScrollView;
    private AppBarLayout appBarLayout;

    private ImageView down;

    private LinearLayout productContainer;

    private CloudProductIndicator indicator;

    private KHomeBanner banner;

    /**
     * Latest collapse state reported by the app bar offset listener registered in initView.
     */
    private AppBarStateChangeListener.State currentState;

    private KProgressDialog mProgressDialog;

    /**
     * Stays true while a tab-triggered smooth scroll is under way, so the scroll listener does not
     * move the indicator back to an intermediate card.
     */
    private boolean clickTab;

    /**
     * Card position targeted by the current tab tap, or -1 when there is none.
     */
    private int clickTabIndex;

    /**
     * Maps a card position to its inflated view. Only positions loaded so far have entries. The
     * map is recreated in buildContentView, and until then it is null.
     */
    private SparseArray<View> indexMapVItem;

    private List<String> tabTitles;

    /**
     * Top-level category nodes after pcOnly filtering. It is the same list object as tabMapNodes,
     * so clearing that list in buildProductTable also empties this one.
     */
    private List<ProductNode> productData;
    private List<HomeTopData.DataBean.InfoListBean> bannerData;

    private ProductPopDownView productPopDownView;

    private final int slicesOfData;
    private final ExecutorService executorService;
    /**
     * Filled by ProductTableTask on the executor thread under tabLock, then read on the UI thread
     * by buildContentView.
     */
    private final List<ProductNode> tabMapNodes;
    /**
     * Maps a category title to its background image URL, which addCardView uses for the card
     * background.
     */
    private final Map<String, String> categoryMapImg;
    /**
     * Maps a category title to its icon value. It is kept across rebuilds, so a later build can
     * reuse an icon recorded by an earlier one.
     */
    private final Map<String, String> categoryMapIcon;
    /**
     * Maps relatedPipId to a link model, holding only models that have a buy page or a console
     * page. The same map instance is passed to every card adapter.
     */
    private final Map<String, ProductConfigLinksBean.ModelBean> linksModelBean;
    private final List<ProductItemAdapter> adapters;
    private boolean firstRender;
    {
        // Page size is the node count divided by this, rounded down, but at least one.
        slicesOfData = 8;
        tabMapNodes = new ArrayList<>();
        categoryMapImg = new HashMap<>();
        categoryMapIcon = new HashMap<>();
        firstRender = true;
        clickTab = false;
        clickTabIndex = -1;
        // A single thread runs table builds and asset reads one at a time, in order. It is shut
        // down in onDestroy, and buildProductTable checks for that before queuing work.
        executorService = Executors.newSingleThreadExecutor();
        linksModelBean = new HashMap<>();
        adapters = new ArrayList<>();
    }
    /**
     * Views are looked up before initView runs, because the listeners it installs and the data
     * loading it starts both use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_product);

        StatusBarUtil.setStatusBarColor(this, R.color.header_blue);
        UTTeamWork.getInstance().startExpoTrack(this);
        header = findViewById(R.id.header);
        banner = findViewById(R.id.banner);
        indicator = findViewById(R.id.title_category_view);
        down = findViewById(R.id.down);
        productScrollView = (NestedScrollView) findViewById(R.id.sv_product_list);
        productContainer =findViewById(R.id.ll_product_list);
        appBarLayout = findViewById(R.id.appbar_layout);

        initView();
    }

    /**
     * Wires the header, the pop-down, the scroll and banner listeners, and only then starts
     * loading, so that every listener is in place before a response can arrive.
     */
    private void initView() {
        header.showLeft();
        header.setTitle("云产品");
        header.setLeftButtonClickListener(p -> {
            finish();
        });
        header.showRight();
        header.setRightViewRes(R.drawable.ic_search_black);
        header.setRightButtonClickListener(p -> {
            ViewReporter.viewClickReporter(CloudProductActivity.this, "42402127.0", new HashMap<String,String>(){
            });

            ARouter.getInstance().build("/all/search").navigation(CloudProductActivity.this);


        });
        // This activity is the pop-down's item listener; a tap there is routed to
        // onItemClick(int).
        productPopDownView = new ProductPopDownView(this, this);
        productPopDownView.setAnchor(header);

        down.setOnClickListener(p -> {
            productPopDownView.show();
            ViewReporter.viewClickReporter(CloudProductActivity.this, "42401943.Arrow", new HashMap<String, String>(){
            });
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                currentState = state;
            }
        });


        // A tab tap goes through scrollToPosition, which sets clickTab before scrolling.
        indicator.setOnTabListener(p -> scrollToPosition(p));
        // The scroll listener is only installed on API 23 and above. On older devices the
        // indicator does not follow scrolling and further pages load only through tab taps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            productScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // When a tab scroll comes within 5 px of its target card's top, the flags are
                    // cleared in a posted runnable. This event therefore still skips the indicator
                    // sync below, and later ones do not.
                    View view = indexMapVItem.get(clickTabIndex);
                    if (view != null && clickTab) {
                        if (Math.abs(scrollY - view.getTop()) < 5) {
                            productContainer.post(() -> {
                                clickTab = false;
                                clickTabIndex = -1;
                            });
                        }
                    }

                    // The first loaded card whose bottom lies below scrollY is treated as the
                    // visible one. For example, with card bottoms at 400 and 900 and scrollY 500,
                    // tab 1 is selected.
                    if (!clickTab) {
                        for (int i = 0; i < indexMapVItem.size(); i++) {
                            View view1 = indexMapVItem.get(i);
                            if (view1 != null && scrollY < view1.getBottom()) {
                                indicator.scrollTo(i);
                                break;
                            }
                        }
                    }

                    // 是否记载下一页数据
                    if (productData != null && lastEndPosition < productData.size()) {
                        // The bottom is detected only on an exact match: scrollY plus the viewport
                        // height (without padding) must equal the content height. For example,
                        // 1200 + 800 - 0 - 0 == 2000 loads one more page.
                        if (productScrollView.getScrollY() + productScrollView.getHeight() - productScrollView.getPaddingTop() -
                        productScrollView.getPaddingBottom() == productScrollView.getChildAt(0).getHeight()) {
                            loadNCard(1);
                        }
                    }

                }
            });
        }

        // A banner with a non-empty customUrl ext value is opened as a product record. Otherwise
        // its link is opened through the H5 route.
        banner.setOnBannerClickListener((index)-> {
            if (bannerData == null) return;
            HomeTopData.DataBean.InfoListBean bean = bannerData.get(index);
            String href;
            if (bean.getExts() != null && bean.getExts().getCustomUrl() != null
                    && !TextUtils.isEmpty(href = bean.getExts().getCustomUrl().getValue())) {
                ProductRecord record = new ProductRecord();
                record.url = href;
                ProductLauncher.startProduct(CloudProductActivity.this, record);
            } else {
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", bean.getLink())
                        .navigation(CloudProductActivity.this);
            }

            final String bannerName;
            if (bean != null) {
                bannerName = bean.getName();
            } else {
                bannerName = "";
            }
            // The click report carries the banner name in the key and the banner position as an
            // extra field.
            ViewReporter.viewClickReporter(CloudProductActivity.this, String.format("42401932.%s", bannerName), new HashMap<String, String>() {{
                put("index", String.valueOf(index));
            }});
        });

        // An exposure report is sent for each banner item that scrolls into view; a null item is
        // skipped.
        banner.setOnScrollChangedListener((index, b) -> {
            if (b != null) {
                ViewReporter.viewExposureManualReporter("28218059", String.format("42401932.%s", b.getTitle()),
                        new HashMap<String, String>() {{
                            put("index", String.valueOf(index));
                        }});
            }
        });

        initData();

    }

    /**
     * The click flags are set first so that the scroll listener leaves the indicator alone while
     * the smooth scroll runs toward the chosen card.
     */
    private void scrollToPosition(int position) {
        clickTab = true;
        clickTabIndex = position;
        ViewReporter.viewClickReporter(CloudProductActivity.this, String.format("42401943.%s", tabTitles != null && tabTitles.size() > position ? tabTitles.get(position) : ""), new HashMap<String, String>(){
        });
        View view = indexMapVItem.get(position);
        if (view != null) {
            productScrollView.smoothScrollTo(0, view.getTop());
        } else {
            showProgressDialog();
            // 还没加载到的元素继续执行添加任务
            productContainer.post(()-> {
                int sum = pageSize();
                // Pages needed to reach the position: ceil((position + 1 - lastEndPosition) /
                // pageSize). For example, with 40 nodes, pageSize is 5; if lastEndPosition is 5
                // and position is 12, ceil(8 / 5) = 2 pages load cards 5 to 14.
                int index = (int)Math.ceil(1.0 * (position + 1 - lastEndPosition) / sum);
                loadNCard(index);
                // Posted again so that the dialog is dismissed and the scroll runs after the new
                // cards have been added; the scroll is skipped if the card still does not exist.
                productContainer.post(()-> {
                    mProgressDialog.dismiss();
                    if (indexMapVItem.get(position) != null) {
                        productScrollView.smoothScrollTo(0, indexMapVItem.get(position).getTop());
                    }
                });
            });
        }
    }

    /**
     * Appends nIndex pages of cards starting at lastEndPosition, stopping at the end of
     * productData. For example, with 10 nodes (pageSize 1), lastEndPosition 9 and nIndex 3, only
     * card 9 is added and lastEndPosition becomes 12.
     */
    private void loadNCard(int nIndex) {
        int startPos = lastEndPosition;
        int land = Math.min(lastEndPosition+(pageSize() * nIndex), productData.size());
        for (int i = startPos; i < land; i++) {
            addCardView(productData.get(i), i);
        }
        lastEndPosition += pageSize() * nIndex;
        productContainer.requestLayout();
    }

    /**
     * Reads productData, so it must only be called after buildContentView has assigned that list.
     */
    private int pageSize() {
        return Math.max(1, productData.size() / slicesOfData);
    }

    /**
     * Shows the progress dialog, which is dismissed by buildContentView once the product cards
     * have been built. The three requests below do not depend on each other.
     */
    private void initData() {
        showProgressDialog();
        String cardConfigs, bannerConfigs;
        if (ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum.PREPARE) {
            cardConfigs = PRODUCT_PRE_URL;
            bannerConfigs = BANNER_PRE_URL;
        } else {
            cardConfigs = PRODUCT_URL;
            bannerConfigs = BANNER_URL;
        }
        CommonJsonAPI request = new CommonJsonAPI(cardConfigs);

        // A non-null product response is passed to buildProductTable; a null one builds nothing.
        MercuryClient.getInstance().fetchData(request, FacadeFactory.make(false, false, false), new RequestCallback<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult response) {
                handleMainPage(response);
            }

            public void handleMainPage(ProductInfoResult response) {
                if (response != null) {
                    buildProductTable(response.data);
                }
            }
        });

        CommonJsonAPI request2 = new CommonJsonAPI(bannerConfigs);

        // The banner is shown only when the returned list is non-empty. A failed response, or one
        // without data, leaves its visibility unchanged.
        MercuryClient.getInstance().fetchData(request2, FacadeFactory.make(true, true, false), new RequestCallback<HomeTopData>() {
            @Override
            public void onSuccess(HomeTopData response) {
                handleBanner(response);
            }

            public void handleBanner(HomeTopData response) {
                if (response.isSuccess() && response.getData() != null) {
                    List<HomeTopData.DataBean.InfoListBean> infoList=response.getData().getInfoList();
                    if (infoList != null && !infoList.isEmpty()) {
                        banner.setVisibility(View.VISIBLE);
                        bannerData = infoList;
                        banner.setImages(infoList);
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }
        });

        // The links request is wrapped in a console container request using its own app name and
        // action, with no parameters.
        ListALLProductLinks request3 = new ListALLProductLinks();

        OneConsoleContainerRequest request4 = new OneConsoleContainerRequest(request3.appName(),
                request3.action(), null);

        MercuryClient.getInstance().fetchData(request4, FacadeFactory.make(true, true, false), new RequestCallback<ProductConfigLinksBean>() {
            @Override
            public void onSuccess(ProductConfigLinksBean response) {
                handleProducts(response);
            }

            public void handleProducts(ProductConfigLinksBean response) {
                if (response != null) {
                    // success arrives as a string and is compared with "true". When two models
                    // share a relatedPipId, the later one overwrites the earlier one.
                    if ("true".equals(response.success)) {
                        List<ProductConfigLinksBean.ModelBean> productInfos = response.model;
                        for (int i = 0; i < productInfos.size(); i++) {
                            String cardId = productInfos.get(i).relatedPipId;
                            if (productInfos.get(i).links.buyPage!=null
                                    ||productInfos.get(i).links.consolePage!=null){
                                linksModelBean.put(cardId, productInfos.get(i));
                            }
                        }
                    }
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }
        });

    }

    /**
     * Parses the bundled product_data.json asset into the same result type and sends it down the
     * same build path, running on the executor thread.
     */
    private void loadDataFromCache() {
        executorService.execute(()-> {
            String s = FileUtil.readAssetsFile(CloudProductActivity.this, "product_data.json");
            ProductInfoResult response = JSON.parseObject(s, new TypeReference<ProductInfoResult>(){});
            buildProductTable(response.data);
        });
    }

    /**
     * Returns once onDestroy has shut the executor down, since a shut-down executor rejects new
     * tasks. Otherwise it resets paging and the tab list, then queues the tree build.
     */
    private void buildProductTable(ProductInfoResult.ProductData response) {
        if (executorService.isShutdown()) {
            return;
        }
        lastEndPosition = 0;
        tabMapNodes.clear();
        ProductTableTask task = new ProductTableTask(CloudProductActivity.this, response);
        executorService.execute(task);
    }

    /**
     * Runs on the UI thread with the list built by ProductTableTask. It filters that list in
     * place, resets every card view and adapter, and inflates only the first page of cards.
     */
    private void buildContentView(List<ProductNode> productNodes) {
        ProductNode node;
        List<ProductNode> popDownData = new ArrayList<>();

        if (productNodes == null) {
            return;
        }
        ListIterator<ProductNode> iterator = productNodes.listIterator();
        while (iterator.hasNext()) {
            node = iterator.next();
            // Top-level nodes whose pcOnly ext is "true", in any case, are removed before paging,
            // so card positions, tab titles and pop-down rows all share the same indices.
            if (node != null && node.node != null) {
                if (node.node.exts.pcOnly != null && "true".equalsIgnoreCase(node.node.exts.pcOnly.value)) {
                    iterator.remove();
                }
            }
        }

        adapters.clear();
        productData = productNodes;
        productContainer.removeAllViews();
        indexMapVItem = new SparseArray<>(productNodes.size());

        List<String> productTitles = new ArrayList<>();
        ProductNode node0, node1;
        final int sum = pageSize();

        for (int i = 0; i < productNodes.size(); i++) {
            node0 = productNodes.get(i);
            String key = node0.node.title;
            // The icon is looked up before this node's own icon is recorded, so it is replaced
            // only by an icon stored under the same title in an earlier build.
            String icon = categoryMapIcon.get(key);
            node1 = productNodes.get(i);
            if (icon != null) {
                node0.node.icon = icon;
            }
            productTitles.add(node0.node.title);
            if (node0.node.exts.appCategoryIcon != null && node0.node.exts.appCategoryIcon.value != null) {
                categoryMapIcon.put(node0.node.title, node0.node.exts.appCategoryIcon.value);
            }

            // The background is recorded before addCardView runs for the same index, so even the
            // first-page cards get their image.
            if (node0.node.exts.appCategoryBackground  != null && node0.node.exts.appCategoryBackground .value != null) {
                categoryMapImg.put(node0.node.title, node0.node.exts.appCategoryBackground .value);
            }
            popDownData.add(productNodes.get(i));
            // For example, 20 nodes give a pageSize of 2: cards 0 and 1 are inflated now,
            // lastEndPosition becomes 2, and the rest wait for loadNCard.
            if (i < sum) {
                addCardView(node1, i);
            }
        }
        lastEndPosition = sum;
        productPopDownView.setProductData(popDownData);
        tabTitles = productTitles;
        indicator.setTitles(productTitles, categoryMapIcon);

        ViewReporter.viewExposureReporter(indicator, "28218059", "42401943", "0",  new HashMap<String, String>(){});
        mProgressDialog.dismiss();
        firstRender = false;
    }

    /**
     * Cards are appended to the container, so calls must come in increasing position order with no
     * gaps, as buildContentView and loadNCard make them. This keeps each indexMapVItem entry
     * pointing at the view in that slot.
     */
    private void addCardView(ProductNode mNode, int position) {
        int padding = ScreenUtils.dp2px(CloudProductActivity.this, 5);
        View productItem = LayoutInflater.from(CloudProductActivity.this).inflate(R.layout.item_product_view, productContainer, false);
        AliyunImageView bg = productItem.findViewById(R.id.item_bg);
        String downUrl = categoryMapImg.get(mNode.node.title);
        if (downUrl != null) {
            bg.setImageUrl(downUrl);
        }
        RecyclerView rv = productItem.findViewById(R.id.item_list);
        if (recycledViewPool != null) {
            rv.setRecycledViewPool(recycledViewPool);
        } else {
            recycledViewPool = rv.getRecycledViewPool();
        }
        // With nested scrolling off, scroll gestures are handled by the outer NestedScrollView
        // rather than by each card's list.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(CloudProductActivity.this));

        // Children marked pcOnly are removed from the node's own children list, so the filter
        // changes the shared model and not only this card's rows.
        List<ChildrenBean> alodata = mNode.node.children;
        List<ChildrenBean> productData = new ArrayList<>();
        ChildrenBean product;
        ListIterator<ChildrenBean> iterator = alodata.listIterator();
        while (iterator.hasNext()) {
            product = iterator.next();
            if (product != null && product.exts != null) {
                if (product.exts.pcOnly != null && "true".equalsIgnoreCase(product.exts.pcOnly.value)) {
                    iterator.remove();
                }
            }
        }

        for (int i = 0; i < alodata.size(); i++) {
            alodata.get(i).setType2(1);
            productData.add(alodata.get(i));
            // Only the children of the first child are shown, as type2 2 rows after their type2 1
            // header; an entry with no child shows its header alone.
            if (mNode.node.children.get(i).children.isEmpty()) {
                continue;
            }
            List<ChildrenBean> temp = mNode.node.children.get(i).children.get(0).children;
            // The first grandchild's children list is filtered in place in the same way before its
            // entries become type2 2 rows.
            iterator = temp.listIterator();
            while (iterator.hasNext()) {
                product = iterator.next();
                if (product != null && product.exts != null) {
                    if (product.exts.pcOnly != null && "true".equalsIgnoreCase(product.exts.pcOnly.value)) {
                        iterator.remove();
                    }
                }
            }

            for (int k = 0; k < temp.size(); k++) {
                temp.get(k).setType2(2);
                productData.add(temp.get(k));
            }
        }
        // The adapter receives the shared link map, which the links request fills whenever it
        // completes.
        final ProductItemAdapter adapter = new ProductItemAdapter(productData, CloudProductActivity.this, linksModelBean);
        adapters.add(adapter);
        rv.setAdapter(adapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, padding, 0, padding);
        productContainer.addView(productItem, params);
        indexMapVItem.put(position, productItem);
    }

    /**
     * Called from the pop-down list: it moves the indicator, closes the pop-down, then scrolls as
     * a tab tap does.
     */
    @Override
    public void onItemClick(int position) {
        ViewReporter.viewClickReporter(CloudProductActivity.this, String.format("42401943.List_%s", tabTitles != null && tabTitles.size() > position ? tabTitles.get(position) : ""), new HashMap<String, String>(){
        });
        indicator.scrollTo(position);
        productPopDownView.dismiss();
        scrollToPosition(position);
    }

    /**
     * 管理
     */
    @Override
    public void onManager(String id) {
        // Manage, buy and item taps all open the given id through jump.
        jump(id);
    }

    /**
     * 购买
     */
    @Override
    public void onBuy(String id) {
        jump(id);

    }

    @Override
    public void onItemClick(String id) {
        jump(id);
    }

    /**
     * Treats the given string as the URL of a product record and launches it.
     */
    void jump(String url){
        ProductRecord record = new ProductRecord();
        record.url = url;
        ProductLauncher.startProduct(CloudProductActivity.this, record);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks already queued still run after shutdown; ProductTableTask holds the activity only
        // weakly and stops if it has been collected.
        executorService.shutdown();
    }

    /**
     * Creates one dialog lazily and reuses it afterwards. Back cancels it, but a touch outside
     * does not.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new KProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage("加载中...");
        ScreenUtils.showDialogSafe(mProgressDialog);
    }

    /**
     * Tree node wrapping one product info. type is 1 for the second-level entries ProductTableTask
     * adds to each tab, and 0 otherwise.
     */
    public static class ProductNode {
        public int type =  0;
        public List<ProductNode> childNode;
        public AliyunProductInfo node;

        public List<ChildrenBean> childrenBeanList;
    }

    public static class ProductTree {
        public List<ProductNode> childNode;
        public int rootId;
    }

    /**
     * Builds a category tree from the flat infoList by matching parent ids, removing each item
     * from rawData.infoList as it is placed. It then flattens the tree into tabMapNodes and hands
     * off to the UI thread.
     */
    private static class ProductTableTask implements Runnable {
        private final WeakReference<CloudProductActivity> activityRef;
        private final ProductInfoResult.ProductData rawData;
        /**
         * Static, so the lock is shared by every task instance and their rewrites of tabMapNodes
         * take turns.
         */
        private static final Lock tabLock = new ReentrantLock();

        ProductTableTask(CloudProductActivity activity, ProductInfoResult.ProductData raw) {
            activityRef = new WeakReference<>(activity);
            this.rawData = raw;
        }

        @Override
        public void run() {
            try {
                ProductTree tree = new ProductTree();
                tree.rootId = rawData.id;
                tree.childNode = new ArrayList<>();
                if (rawData.infoList == null) {
                    return;
                }
                Iterator<AliyunProductInfo> iterator = rawData.infoList.iterator();
                Map<Integer, ProductNode> mapProduct = new HashMap<>();

                // 创建第二级
                while (iterator.hasNext()) {
                    AliyunProductInfo dataItem = iterator.next();
                    // Items whose parent is the root id become the tabs. childrenBeanList gets its
                    // own copy of the item's children.
                    if (dataItem.parent == tree.rootId) {
                        ProductNode node = new ProductNode();
                        node.node = dataItem;
                        node.node.children = dataItem.children;
                        node.childrenBeanList = new ArrayList<>();
                        node.childrenBeanList.addAll(dataItem.children);
                        node.childNode = new ArrayList<>();
                        tree.childNode.add(node);
                        iterator.remove();
                        mapProduct.put(dataItem.id, node);
                    }
                }
                int lastSize;
                // Passes repeat until every item is placed or a pass places nothing, so children
                // may appear before their parents. For example, [C(parent B), B(parent tab)]
                // places B in pass 1 and C in pass 2; items with unknown parents stay behind.
                do {
                    lastSize = rawData.infoList.size();
                    iterator = rawData.infoList.iterator();
                    while (iterator.hasNext()) {
                        AliyunProductInfo dataItem = iterator.next();
                        if (dataItem == null) {
                            continue;
                        }
                        ProductNode node0 = mapProduct.get(dataItem.parent);

                        if (node0 != null) {
                            ProductNode node1 = new ProductNode();
                            node1.node = dataItem;
                            node1.childrenBeanList = dataItem.children;
                            if (node0.childNode == null) {
                                node0.childNode = new ArrayList<>();
                            }
                            node0.childNode.add(node1);
                            iterator.remove();
                            mapProduct.put(dataItem.id, node1);
                        }
                    }
                } while(rawData.infoList.size() > 0 && lastSize > rawData.infoList.size());


                // Stops when the activity has already been collected.
                if (activityRef.get() == null) {
                    return;
                }

                final CloudProductActivity activity = activityRef.get();
                tabLock.lock();
                try {
                    activity.tabMapNodes.clear();

                    // Each tab keeps its third-level nodes as type 1 entries, each followed by the
                    // fifth-level nodes beneath it; fourth-level nodes are not added themselves.
                    for (final ProductNode node:tree.childNode) {
                        ProductNode parent = new ProductNode();
                        parent.node = node.node;
                        parent.childNode = new ArrayList<>();
                        activity.tabMapNodes.add(parent);

                        for (ProductNode node1:node.childNode) {
                            ProductNode child = new ProductNode();
                            child.type = 1;
                            child.node = node1.node;
                            parent.childNode.add(child);
                            if (node1.childNode == null) {
                                continue;
                            }
                            for (ProductNode node2:node1.childNode) {
                                if (node2.childNode != null) {
                                    parent.childNode.addAll(node2.childNode);
                                }
                            }
                        }
                    }
                } finally {
                    tabLock.unlock();
                }

                activity.runOnUiThread(() -> buildContentViewOnUi(activity));
            } catch (Exception e) {
                if (activityRef.get() != null) {
                    final CloudProductActivity activity = activityRef.get();
                    ToastUtils.showToast(activity.getString(R.string.all_product_server_error));
                } else {
                    ToastUtils.showToast(e.getMessage());
                }
            }
        }

        /**
         * Runs on the UI thread and passes tabMapNodes, which then becomes productData.
         */
        private static void buildContentViewOnUi(CloudProductActivity activity) {
            activity.buildContentView(activity.tabMapNodes);
        }
    }
}
