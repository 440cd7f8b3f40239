/*
 * Shows a one-page summary of search results for a single query. Each load fires a request for
 * mixed result groups (product cards, shortcut entries, documents, articles) and, only when an
 * account service reports a login, a second request for matching cloud resources, then builds
 * every section's views in code inside one vertical container. A generation counter drops
 * responses that belong to an older load, and two completion flags decide when the pull-to-refresh
 * spinner stops and when an empty-state text replaces an empty page. The last successful responses
 * are cached so a recreated UI can redraw without fetching again. Clicks open URLs through an H5
 * router route and send analytics and search-log events.
 */
package com.alibaba.aliyun.biz.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.biz.search.log.SearchLogger;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AppSearchDataAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchResourceOccAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listview.DynamicLineContainer;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseAnimUtils;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment holding one query's summary; section order on screen is product card first, then
 * related resources, then the other groups in server order, whichever request answers first.
 */
@SPM(value = "a2c3c.SearchResultSummary.0.0")
public class AllSearchTotalFragment extends AliyunBaseFragment {
    /**
     * Pulling it starts a fresh network load; onRefreshComplete is called once both halves of a
     * load have finished.
     */
    private NestedPullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Every section view is added here and it is emptied at the start of each load; a child count
     * of zero is how "nothing found" is detected.
     */
    private LinearLayout totalContainer;

    /**
     * Current query; empty keys are ignored, so the previous key stays in place.
     */
    private String searchKey;

    /**
     * Completion flags for the resource half and the mixed-result half. Both are reset to false
     * when a load starts and set to true when that half has rendered, failed or been skipped
     * because nobody is logged in.
     */
    private boolean loadResource = false;
    private boolean loadTotal = false;

    private TextView emptyView;

    /**
     * Last lists delivered by a successful request, replayed by loadData(true); they stay null
     * until a request succeeds, and a failed request leaves the older list in place.
     */
    private List<AppSearchDataResult> totalCache;
    private List<AllSearchOccResult> resourceCache;

    /**
     * True when this load has put a product card at index 0, so initResources inserts below it
     * instead of at the top.
     */
    private boolean productExist = false;

    /**
     * Bumped on each load; request callbacks capture the value they were started with and return
     * early when it no longer matches. Example: query "a" runs as generation 1, then "ab" as
     * generation 2, and a late answer for "a" sees 1 != 2 and is dropped.
     */
    private int loadGeneration = 0;

    /**
     * Caps on visible rows: documents and articles show at most 5, resources at most 4; a longer
     * list adds a "more" row instead. Product cards and shortcuts are not capped by these.
     */
    private final int MAX_SHOW_ITEM = 5;
    private final int MAX_SHOW_RESOURCE_ITEM = 4;

    /**
     * Session captured when the view is created and used in the click logs; the expand and "more"
     * handlers look the session up again at click time instead.
     */
    private String sessionId;

    public AllSearchTotalFragment() {
    }

    /**
     * Stores a non-empty key and reloads from the network only when isSearchBegin is true. A
     * reload clears totalContainer, so it expects onActivityCreated to have bound the views first.
     */
    public void setSearchKey(String searchKey, boolean isSearchBegin) {
        if (TextUtils.isEmpty(searchKey)) return;
        this.searchKey = searchKey;

        if (isSearchBegin) {
            loadData(false); // 首次查询
        }
    }

    /**
     * Only delegates; no fragment state is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshScrollView = (NestedPullToRefreshScrollView) mView.findViewById(R.id.pullToRefreshScrollView);
        totalContainer = (LinearLayout) mView.findViewById(R.id.totalContainer);

        // Has to exist before the first load, because showEmptyView may add it as soon as both
        // halves finish.
        buildEmptyView(); // init

        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                AllSearchTotalFragment.this.loadData(false);
            }
        });

        // Read before loading so every click handler built during this load logs against the same
        // session.
        sessionId = SearchLogger.getCurrentSession();
        if (isFirstCreateUI()) {
            loadData(false);
        } else {
            loadData(true);
        }

    }

    /**
     * Reports page appear or disappear to the analytics tracker as visibility changes, skipped
     * while no activity is attached, then lets the base class record the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getActivity() != null) {
            if (isVisibleToUser) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity());
            } else {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reports the page as gone before the base pause runs.
     */
    @Override
    public void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        super.onPause();
    }

    /**
     * Starts one load: clear the screen, reset per-load state, bump the generation, then either
     * redraw from the caches synchronously or fire the requests. Logged-out users never trigger
     * the resource request, so its flag is set to true at once and only the mixed-result half
     * gates completion.
     */
    private void loadData(boolean useCache) {
        if (TextUtils.isEmpty(searchKey))
            return;

        // Also detaches the empty-state view from the previous load, so it can be added again.
        totalContainer.removeAllViews();
        productExist = false;
        // Must happen before the requests start so their callbacks capture the new value.
        loadGeneration++;

        loadResource = false;
        loadTotal = false;

        // A null service is treated the same as being logged out.
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if(useCache) {
            setTotalData(totalCache);
            if (accountService != null && accountService.isLogin()) {
                setResourceData(resourceCache);
            } else {
                loadResource = true;
            }
        } else {
            loadTotal();
            if (accountService != null && accountService.isLogin()) {
                loadResource();
            } else {
                loadResource = true;
            }
        }
    }

    /**
     * Requests the mixed result groups for the current key with search type ALL and page size 10,
     * wrapped into a container request built from the API's app name, action and JSON parameters.
     * The callback works on the fields shared with loadResource: the caches, both flags and the
     * spinner.
     */
    private void loadTotal() {
        AppSearchDataAPI request = new AppSearchDataAPI();
        // Captured before sending, so a newer load invalidates this callback.
        final int generation = loadGeneration;
        request.searchType = SearchType.ALL.getType();
        request.query = searchKey;
        request.subBizType = "";
        request.pageSize = 10;

        OneConsoleContainerRequest containerRequest = new OneConsoleContainerRequest(request.appName(),
                request.action(),
                request.buildJsonParams());

        MercuryClient.getInstance().fetchData(containerRequest, FacadeFactory.make(true, true, true), new RequestCallback<List<AppSearchDataResult>>() {

            @Override
            public void onSuccess(List<AppSearchDataResult> data) {
                // A stale response is discarded without touching the cache, the flags or the
                // views.
                if (generation != loadGeneration) return;
                onDataLoaded(data);
            }

            // Caches the list, stops the spinner if the resource half is already done, then
            // renders; setTotalData is what marks this half finished.
            public void onDataLoaded(List<AppSearchDataResult> list) {
                totalCache = list;

                if (loadResource) { // both loaded already
                    pullToRefreshScrollView.onRefreshComplete();
                }

                setTotalData(list);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                if (generation != loadGeneration) return;
                loadTotal = true;
                showEmptyView();
                if (loadResource && loadTotal) { // both finished
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
                if (generation != loadGeneration) return;
                loadTotal = true;
                showEmptyView();
                if (loadResource && loadTotal) { // both finished
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Requests resources matching the key with maxItems 5, one more than MAX_SHOW_RESOURCE_ITEM,
     * so a full answer of 5 draws 4 rows plus the "view all" row.
     */
    private void loadResource() {
        AllSearchResourceOccAPI request = new AllSearchResourceOccAPI();
        final int generation = loadGeneration;
        request.maxItems = 5L;
        request.query = searchKey;

        OneConsoleContainerRequest resourceRequest = new OneConsoleContainerRequest(request.appName(),
                request.action(),
                request.buildJsonParams());

        MercuryClient.getInstance().fetchData(resourceRequest, FacadeFactory.make(true, true, true), new RequestCallback<List<AllSearchOccResult>>() {

            @Override
            public void onSuccess(List<AllSearchOccResult> data) {
                // Responses from an older load are ignored.
                if (generation != loadGeneration) return;
                onDataLoaded(data);
            }

            // Caches the list, stops the spinner if the mixed-result half already finished, then
            // renders and marks this half done through setResourceData.
            public void onDataLoaded(List<AllSearchOccResult> list) {
                resourceCache = list;

                if (loadTotal) {
                    pullToRefreshScrollView.onRefreshComplete();
                }

                setResourceData(list);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                if (generation != loadGeneration) return;
                loadResource = true;
                showEmptyView();
                if (loadResource && loadTotal) { // both finished
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
                if (generation != loadGeneration) return;
                loadResource = true;
                showEmptyView();
                if (loadResource && loadTotal) { // both finished
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Walks the result groups, skipping null, unsuccessful and result-less entries, and sends each
     * to a builder chosen by a case-insensitive match on resourceType. Products go to the top,
     * shortcuts, documents and articles are appended in list order, and the resource group is
     * skipped because a separate request handles it. Any exception ends the walk but keeps what
     * was already added. A null resourceType throws inside the try, so later groups are not drawn.
     */
    private void setTotalData(List<AppSearchDataResult> list) {
        if (list != null && list.size() > 0) {
            try {
                for (AppSearchDataResult r : list) {
                    if (r == null || !r.success) {
                        continue;
                    }
                    if (r.result == null)
                        continue;
                    if (SearchType.PRODUCTINFO.getType().toLowerCase().equals(r.result.resourceType.toLowerCase())) {
                        // Each product group overwrites the flag, so the last product group
                        // decides it.
                        productExist = initProductCard(r);
                    } else if (SearchType.RESOURCES.getType().toLowerCase().equals(r.result.resourceType.toLowerCase())) {
                        //相关资源单独请求，因为如果用户未登录则不发该请求
                    } else if (SearchType.FUNCTION.getType().toLowerCase().equals(r.result.resourceType.toLowerCase())) {
                        initFunction(r);
                    } else if (SearchType.DOCUMENT.getType().toLowerCase().equals(r.result.resourceType.toLowerCase())) {
                        initDocument(r);
                    } else if (SearchType.ARTICLE.getType().toLowerCase().equals(r.result.resourceType.toLowerCase())) {
                        initInfo(r);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Reached for null or empty lists too, so a load still completes when there is nothing to
        // draw.
        loadTotal = true;
        showEmptyView();
    }

    /**
     * Draws only the first element of the response list, then marks the resource half finished
     * even when the list is null or empty.
     */
    private void setResourceData(List<AllSearchOccResult> list) {
        if (list != null && list.size() > 0) {
            initResources(list.get(0));
        }
        loadResource = true;
        showEmptyView();
    }

    /**
     * Builds the single reusable "no results" row: white background, vertically centred grey 14sp
     * text, left padding of 16dp.
     */
    private void buildEmptyView() {
        emptyView = new TextView(mActivity);
        emptyView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        emptyView.setGravity(Gravity.CENTER_VERTICAL);

        // Converts dp to pixels for the current density; at density 2.0 the 16dp padding becomes
        // 32px.
        int padding16Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mActivity.getResources().getDisplayMetrics());
        emptyView.setPadding(padding16Px, 0, 0, 0);

        emptyView.setTextSize(14);
        emptyView.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_text_color));
        emptyView.setText(getResources().getString(R.string.search_empty));
    }

    /**
     * Adds the empty text when both halves are done and nothing was drawn. Both halves call it, so
     * whichever finishes last decides. The height of 150 is in raw pixels, not dp.
     */
    private void showEmptyView() {
        if (loadTotal && loadResource) {
            if (totalContainer.getChildCount() == 0) {
                LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
                totalContainer.addView(emptyView, emptyParams);
            }
        }
    }

    /**
     * Returns false when there are no items. Otherwise it builds one card per item: the first is
     * visible, and the others go into a collapsed list that the "more" row expands. The count text
     * shows all items, and the container is inserted at index 0. Example: 3 items give 1 visible
     * card, 2 hidden ones and a count of 3.
     */
    private boolean initProductCard(AppSearchDataResult response) {
        if (response == null || response.result == null || response.result.items == null || response.result.items.size() == 0) {
            return false;
        }
        ProductContainer container = new ProductContainer(mActivity);
        // Hidden until the expand animation from ProductContainer reveals it.
        container.cardMoreLayout.setVisibility(View.GONE);
        if (response.result.items.size() > 1) {
            container.cardMore.setVisibility(View.VISIBLE);
        } else {
            container.cardMore.setVisibility(View.GONE);
        }

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        List<View> viewList = new ArrayList<>();

        for (final AppSearchDataResult.SearchItem item : response.result.items) {
            View view = buildCardView(inflater, item);
            viewList.add(view);
            // Exposure id has the form "Product_<uk>", reported together with the item's uk and
            // scm.
            String id = String.format("Product_%s", item.uk);
            ViewReporter.viewExposureReporter(view, "SearchResultSummary",
                    id,
                    id, new HashMap<String, String>() {{
                        put("uk", item.uk);
                        put("container", "app_product");
                        put("scm", item.scm);
                    }});
        }

        container.cardCount.setText(String.format(getResources().getString(R.string.search_product_count),
                String.valueOf(viewList.size())));

        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object gives every hidden card the same 8dp top gap.
        int margin8Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                mActivity.getResources().getDisplayMetrics());
        separatorParams.setMargins(0, margin8Px, 0, 0);

        for (int i = 0; i < viewList.size(); i++) {
            if (i == 0) {
                // Index 0 puts the first card ahead of any children the inflated layout already
                // holds.
                container.cardLayout.addView(viewList.get(0), 0); // first product
            } else {
                // 对于隐藏的产品卡片，只有点击了"更多产品"后才会显示
                viewList.get(i).setBackgroundResource(R.drawable.bg_rectangle_shadow);
                // Hidden cards get a shadowed rectangle background and stack inside the collapsed
                // list.
                container.cardMoreLayout.addView(viewList.get(i), separatorParams);
            }
        }

        // 将查询到的产品添加到列表顶部
        totalContainer.addView(container, 0, container.getLayoutParams());

        // Tells setTotalData a card was inserted, so resources are placed below it.
        return true;
    }

    /**
     * Vertical layout that inflates the product section into itself and exposes its four parts.
     * Tapping the "more" row expands the hidden cards, hides that row when the animation starts,
     * and logs "find-more" when it ends.
     */
    private class ProductContainer extends LinearLayout {
        public LinearLayout cardLayout;
        public LinearLayout cardMoreLayout;
        public RelativeLayout cardMore;
        public TextView cardCount;

        public ProductContainer(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.view_all_search_product, this);
            cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
            cardMoreLayout = (LinearLayout) findViewById(R.id.cardMoreLayout);
            cardMore = (RelativeLayout) findViewById(R.id.cardMore);
            cardCount = (TextView) findViewById(R.id.cardCount);

            cardMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandCollapseAnimUtils.expand(cardMoreLayout, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            cardMore.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Looks up the current session at this moment, not the one stored in
                            // the fragment.
                            SearchLogger.sendLog(SearchLogger.buildSearch(SearchLogger.getCurrentSession(), searchKey, "find-more"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });

        }

        @Override
        public LayoutParams getLayoutParams() {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );

            int margin15Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    mActivity.getResources().getDisplayMetrics());

            int margin10Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    mActivity.getResources().getDisplayMetrics());

            layoutParams.setMargins(margin15Px, margin10Px, margin15Px, margin10Px);
            return layoutParams;
        }
    }

    /**
     * Inflates one product card without a parent, sets its icon, highlighted title and
     * description, and wires the detail and console buttons to open their URLs and log the target.
     */
    private View buildCardView(LayoutInflater inflater, final AppSearchDataResult.SearchItem item) {
        View v = inflater.inflate(R.layout.view_all_search_total_product_card, null);
        final AliyunImageView icon = (AliyunImageView) v.findViewById(R.id.productIcon);
        // The icon URL comes from the product code; on a load failure the empty-code URL is used
        // instead.
        icon.setImageUrl(KAllSearchUtils.INSTANCE.getIconUrl(item.productCode));
        icon.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failEvent) {
                // Retries with the fallback only when the failed URL is not the fallback itself,
                // so a failing fallback does not loop.
                if (!KAllSearchUtils.INSTANCE.getIconUrl("").equalsIgnoreCase(failEvent.getUrl())) {
                    icon.setImageUrl(KAllSearchUtils.INSTANCE.getIconUrl(""));
                }
                return false;
            }
        });
        KAllSearchUtils.INSTANCE.setHighLightText(getContext(), (TextView) v.findViewById(R.id.productTitle), item.title);
        KAllSearchUtils.INSTANCE.setHighLightText(getContext(), (TextView) v.findViewById(R.id.productContent), item.description);

        TextView productDetail = (TextView) v.findViewById(R.id.productDetail);
        productDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.url;
                // An empty URL makes the detail tap do nothing: no report, no navigation, no log.
                if (!TextUtils.isEmpty(url)) {
                    ViewReporter.viewClickReporter(AllSearchTotalFragment.this,
                            "GotoDetail",
                            new HashMap<String, String>() {{
                        put("uk", item.uk);
                        put("container", "app_product");
                        put("scm", item.scm);
                    }});
                    ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", item.url)
                            .navigation();
                    SearchLogger.sendLog(SearchLogger.buildTarget(sessionId, searchKey, SearchType.PRODUCTINFO.getType(),
                            item.url, item.title));
                }
            }
        });

        View console = v.findViewById(R.id.console);
        final String consoleUrl = item.consoleUrl;

        // The console button is shown only when the item carries a console URL.
        if (TextUtils.isEmpty(consoleUrl)) {
            console.setVisibility(View.GONE);
        } else {
            console.setVisibility(View.VISIBLE);
            console.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewReporter.viewClickReporter(AllSearchTotalFragment.this,
                            "GotoConsole",
                            new HashMap<String, String>() {{
                        put("uk", item.uk);
                        put("container", "app_product");
                        put("scm", item.scm);
                    }});
                    ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", consoleUrl)
                            .navigation();
                    SearchLogger.sendLog(SearchLogger.buildTarget(sessionId, searchKey, SearchType.PRODUCTINFO.getType(),
                            consoleUrl, item.title));
                }
            });
        }
        return v;
    }

    // 相关资源
    private LinearLayout buildResourceContainer() {
        // White vertical layout that holds the resource section.
        LinearLayout resultLayout = new LinearLayout(mActivity);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        return resultLayout;
    }

    /**
     * Returns false for an empty response. Otherwise it builds a bold header, a divider, up to 4
     * resource rows each followed by a divider, and a "view all" row when more exist. Whichever
     * request answers first, the result is product, then resources, then the rest: resources
     * arriving first go to index 0 and are pushed to 1 when the product card lands at 0 later.
     */
    private boolean initResources(final AllSearchOccResult response) {
        if (response == null || response.result == null || response.result.items == null || response.result.items.size() == 0) {
            return false;
        }
        final int padding16Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mActivity.getResources().getDisplayMetrics());
        LinearLayout resultLayout = buildResourceContainer();
        LinearLayout.LayoutParams paramsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Dividers are 1px tall and inset 16dp on each side.
        LinearLayout.LayoutParams paramsWH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramsWH.setMargins(padding16Px, 0, padding16Px, 0);

        TextView headView = new TextView(mActivity);
        headView.setText(getString(R.string.related_resource));
        headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headView.setTypeface(null, Typeface.BOLD);
        headView.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_text_color));
        // Header padding is 16dp left and right but 30 raw pixels top and bottom.
        headView.setPadding(padding16Px, 30, padding16Px, 30);
        headView.setGravity(Gravity.CENTER_VERTICAL);
        resultLayout.addView(headView, paramsWW);

        View lineView = new View(mActivity);
        lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.inactiveGrayColor));
        resultLayout.addView(lineView, paramsWH);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Counts items so the loop stops after 4 rows; with 5 items, step reaches 5, exceeds 4 and
        // breaks.
        int step = 0;
        for (final AllSearchOccResult.SearchItem item : response.result.items) {
            step++;
            if (step > MAX_SHOW_RESOURCE_ITEM) break;
            final View view = buildResourceView(inflater, item);
            resultLayout.addView(view, paramsWW);

            lineView = new View(mActivity);
            lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.inactiveGrayColor));
            resultLayout.addView(lineView, paramsWH);
        }

        // With 5 items, 5 > 4 adds the "view all" row, which asks the host through the event bus
        // to switch to the product tab and logs "find-more".
        if (response.result.items.size() > MAX_SHOW_RESOURCE_ITEM) {
            final AllSearchMoreView moreView = new AllSearchMoreView(mActivity);
            moreView.setTitle(getString(R.string.view_all_resource));
            resultLayout.addView(moreView, paramsWW);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getInstance().send(mActivity, new BusMessage("message_all_search_change_tab_product", null));

                    SearchLogger.sendLog(SearchLogger.buildSearch(SearchLogger.getCurrentSession(), searchKey, "find-more"));
                }
            });
        }

        paramsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin10Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                mActivity.getResources().getDisplayMetrics());
        // Every section gets a 10dp bottom gap before the next one.
        paramsWW.setMargins(0, 0, 0, margin10Px);
        // 将相关资源添加到产品卡片下方或列表顶部
        if (productExist) {
            totalContainer.addView(resultLayout, 1, paramsWW);
        } else {
            totalContainer.addView(resultLayout, 0, paramsWW);
        }

        return true;
    }

    /**
     * Builds one resource row. The title is the resource name, or the id when the name is empty.
     * The matched attribute reads "key : value" and the origin reads "product - type", with
     * missing parts left blank; e.g. name "host" and value "web01" give "host : web01". Tapping
     * reports the id, opens the mobile URL and logs the target; the exposure id is
     * "Resource_<id>".
     */
    private View buildResourceView(LayoutInflater inflater, final AllSearchOccResult.SearchItem item) {
        View resourceView = inflater.inflate(R.layout.item_all_search_resource, null);
        TextView tv = (TextView) resourceView.findViewById(R.id.resourceTitle);
        if (TextUtils.isEmpty(item.resourceName)) {
            tv.setText(item.resourceId);
        } else {
            tv.setText(item.resourceName);
        }

        String k = !TextUtils.isEmpty(item.matchedAttributeName) ? item.matchedAttributeName : "";
        String v = !TextUtils.isEmpty(item.matchedAttributeValue) ? item.matchedAttributeValue : "";
        tv = (TextView) resourceView.findViewById(R.id.matchKey);
        tv.setText(k + " : " + v);

        String p = !TextUtils.isEmpty(item.product) ? item.product : "";
        String t = !TextUtils.isEmpty(item.resourceType) ? item.resourceType : "";
        tv = (TextView) resourceView.findViewById(R.id.matchProduct);
        tv.setText(p + " - " + t);
        resourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewReporter.viewClickReporter(AllSearchTotalFragment.this,
                        "Resource",
                        new HashMap<String, String>() {{
                    put("id", item.resourceId);
                }});

                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", item.mobileUrl)
                        .navigation();
                SearchLogger.sendLog(SearchLogger.buildTarget(sessionId, searchKey, SearchType.RESOURCES.getType(),
                        item.mobileUrl, item.title));
            }
        });

        String id = String.format("Resource_%s", item.resourceId);
        ViewReporter.viewExposureReporter(resourceView, "SearchResultSummary",
                id,
                id, new HashMap<String, String>() {{
            put("id", item.resourceId);
        }});

        return resourceView;
    }

    // 快速入口
    private LinearLayout buildWidgetContainer() {
        // White vertical layout for the shortcut section.
        LinearLayout resultLayout = new LinearLayout(mActivity);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        return resultLayout;
    }

    /**
     * Returns false for an empty response. Otherwise it builds a header and a divider, then flows
     * each shortcut's title into rows of DynamicLineContainer: when a row rejects an item, a new
     * row is started and the item is added there. Each shortcut's exposure is reported by hand as
     * "Shortcut_<uk>" because it has no view of its own, and the section is appended at the end.
     * The catch passes on anything thrown, including the checked Throwable addFunctionContainer
     * declares, through sneakyThrow.
     */
    private boolean initFunction(final AppSearchDataResult response) {
        // addFunctionContainer declares Throwable; it is rethrown unchecked
        try {
            if (response == null || response.result == null || response.result.items == null || response.result.items.size() == 0) {
                return false;
            }

            LinearLayout resultLayout = buildWidgetContainer();
            final int padding16Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mActivity.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams paramsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams paramsWH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // Divider inset 16dp on the sides, with 20 raw pixels below it.
            paramsWH.setMargins(padding16Px, 0, padding16Px, 20);

            TextView headView = new TextView(mActivity);
            headView.setText(getString(R.string.quick_entrance));
            headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            headView.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_text_color));
            headView.setPadding(padding16Px, 30, padding16Px, 30);
            headView.setGravity(Gravity.CENTER_VERTICAL);
            resultLayout.addView(headView, paramsWW);

            View lineView = new View(mActivity);
            lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.inactiveGrayColor));
            resultLayout.addView(lineView, paramsWH);

            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows are separated by 20 raw pixels above and below.
            paramsLine.setMargins(0, 20, 0, 20);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display.getMetrics(mActivity.getWindowManager()
                    .getDefaultDisplay(), displayMetrics);
            // Row width is the screen width minus 16dp on each side; a 1080px screen at density 3
            // gives 1080 - 2 × 48 = 984px.
            int width = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(displayMetrics)
                    - padding16Px * 2;

            DynamicLineContainer dynamicLineContainer = buildLineContainer(width, padding16Px);
            resultLayout.addView(dynamicLineContainer, paramsLine);

            for (final AppSearchDataResult.SearchItem item : response.result.items) {
                if (item == null) continue;
                // A false return means the current row is full; a fresh row of the same width
                // takes the item instead.
                if (!addFunctionContainer(dynamicLineContainer, item)) {
                    dynamicLineContainer = buildLineContainer(width, padding16Px);
                    resultLayout.addView(dynamicLineContainer, paramsLine);
                    addFunctionContainer(dynamicLineContainer, item);
                }

                String id = String.format("Shortcut_%s", item.uk);
                ViewReporter.viewExposureManualReporter("SearchResultSummary",
                        id,
                        new HashMap<String, String>() {{
                            put("uk", item.uk);
                            put("container", "app_shortcut");
                            put("scm", item.scm);
                        }});
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin10Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    mActivity.getResources().getDisplayMetrics());
            params.setMargins(0, 0, 0, margin10Px);
            totalContainer.addView(resultLayout, params);

            return true;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Configures one shortcut row: 30dp padding and 10dp margin per item, 16dp side padding, the
     * given width and a maximum item length of 15. A tap on an item reports it, opens its URL and
     * logs a FUNCTION target.
     */
    private DynamicLineContainer buildLineContainer(int width, int padding16Px) {
        DynamicLineContainer dynamicLineContainer = new DynamicLineContainer(mActivity);
        int itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getContext().getResources().getDisplayMetrics());
        int itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics());

        dynamicLineContainer.setItemPadding(itemPadding);
        dynamicLineContainer.setItemMargin(itemMargin);
        dynamicLineContainer.setPadding(padding16Px, 0, padding16Px, 0);
        dynamicLineContainer.setWidth(width);
        dynamicLineContainer.setMaxItemLength(15);
        dynamicLineContainer.setItemClickListener(new DynamicLineContainer.ItemClickListener() {
            @Override
            public void click(DynamicLineContainer.ContainerItem dynamicData) {
                // The item's object is the SearchItem stored by addFunctionContainer; anything
                // else is ignored.
                if (dynamicData != null && dynamicData.object instanceof AppSearchDataResult.SearchItem) {
                    AppSearchDataResult.SearchItem searchItem= (AppSearchDataResult.SearchItem) dynamicData.object;

                    ViewReporter.viewClickReporter(AllSearchTotalFragment.this,
                            "Shortcut",
                            new HashMap<String, String>() {{
                        put("uk", searchItem.uk);
                        put("container", "app_shortcut");
                        put("scm", searchItem.scm);
                    }});

                    String url = (searchItem).url;
                    ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", url)
                            .navigation();
                    SearchLogger.sendLog(SearchLogger.buildTarget(sessionId, searchKey, SearchType.FUNCTION.getType(),
                            url, searchItem.title));
                }
            }
        });
        return dynamicLineContainer;
    }

    /**
     * Wraps a shortcut into a row item whose title is the highlighted text flattened by toString,
     * keeps the SearchItem as its payload for clicks, and returns whether the row accepted it.
     */
    private boolean addFunctionContainer(DynamicLineContainer dynamicLineContainer, AppSearchDataResult.SearchItem object) throws Throwable {
        DynamicLineContainer.ContainerItem dynamicData = new DynamicLineContainer.ContainerItem();
        dynamicData.title = KAllSearchUtils.INSTANCE.getHighLightText(getContext(), object.title).toString();
        dynamicData.object = object;

        return dynamicLineContainer.addItem(dynamicData);
    }

    // 文档
    private LinearLayout buildDocumentContainer() {
        // White vertical layout, shared by the document and article sections.
        LinearLayout resultLayout = new LinearLayout(mActivity);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        return resultLayout;
    }

    /**
     * Returns false for an empty response. Otherwise it builds a header and divider, then up to 5
     * document rows with highlighted title, content, product name and update time. Each row
     * reports a click and an exposure as "Document_<uk>" and opens its URL. A "more" row switches
     * to the document tab when there are more than 5 items, and the section is appended at the
     * end.
     */
    private boolean initDocument(final AppSearchDataResult response) {
        if (response == null || response.result == null || response.result.items == null || response.result.items.size() == 0) {
            return false;
        }

        LinearLayout resultLayout = buildDocumentContainer();
        final int padding16Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mActivity.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams paramsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams paramsWH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramsWH.setMargins(padding16Px, 0, padding16Px, 0);

        TextView headView = new TextView(mActivity);
        headView.setText(getString(R.string.related_document));
        headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headView.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_text_color));
        headView.setPadding(padding16Px, 30, padding16Px, 30);
        headView.setGravity(Gravity.CENTER_VERTICAL);
        resultLayout.addView(headView, paramsWW);

        View lineView = new View(mActivity);
        lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.inactiveGrayColor));
        resultLayout.addView(lineView, paramsWH);

        int step = 0;
        for (final AppSearchDataResult.SearchItem item : response.result.items) {
            step++;
            if (step > MAX_SHOW_ITEM) break;
            AllSearchDocumentView lv = new AllSearchDocumentView(mActivity, searchKey);
            KAllSearchUtils.INSTANCE.setHighLightText(getContext(), lv.title, item.title);
            lv.setContent(lv.content, item.content);
            lv.label.setText(item.productName);

            // A zero or negative timestamp shows the "unknown" text instead of a date.
            if(item.gmtModifiedOriginTime > 0) {
                lv.time.setText(getResources().getString(R.string.search_update_time)+": "+ DateFormatUtil.format2FullYear(item.gmtModifiedOriginTime));
            } else {
                lv.time.setText(getResources().getString(R.string.search_update_time)+": "+getResources().getString(R.string.search_unknown));
            }
            lv.url = item.url;
            lv.type = SearchType.DOCUMENT.getType();
            lv.name = item.title;
            resultLayout.addView(lv, paramsWW);
            lineView = new View(mActivity);
            lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.inactiveGrayColor));
            resultLayout.addView(lineView, paramsWH);

            lv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewReporter.viewClickReporter(AllSearchTotalFragment.this,
                            "Document",
                            new HashMap<String, String>() {{
                        put("uk", item.uk);
                        put("container", "app_main_help");
                        put("scm", item.scm);
                    }});
                    ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", item.url)
                            .navigation();
                    SearchLogger.sendLog(SearchLogger.buildTarget(sessionId, searchKey, SearchType.DOCUMENT.getType(),
                            item.url, item.title));
                }
            });

            String id = String.format("Document_%s", item.uk);
            ViewReporter.viewExposureReporter(lv, "SearchResultSummary",
                    id,
                    id, new HashMap<String, String>() {{
                        put("uk", item.uk);
                        put("container", "app_main_help");
                        put("scm", item.scm);
                    }});
        }

        // With 7 items, 5 rows are drawn and this row stands in for the other 2.
        if (response.result.items.size() > MAX_SHOW_ITEM) {
            final AllSearchMoreView moreView = new AllSearchMoreView(mActivity);
            resultLayout.addView(moreView, paramsWW);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getInstance().send(mActivity, new BusMessage("message_all_search_change_tab_document", null));
                    SearchLogger.sendLog(SearchLogger.buildSearch(SearchLogger.getCurrentSession(), searchKey, "find-more"));
                }
            });
        }

        paramsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin10Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                mActivity.getResources().getDisplayMetrics());
        paramsWW.setMargins(0, 0, 0, margin10Px);
        totalContainer.addView(resultLayout, paramsWW);

        return true;
    }

    // 文章
    private boolean initInfo(final AppSearchDataResult response) {
        if (response == null || response.result == null || response.result.items == null || response.result.items.size() == 0) {
            return false;
        }

        LinearLayout resultLayout = buildDocumentContainer();
        final int padding16Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mActivity.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams paramsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams paramsWH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramsWH.setMargins(padding16Px, 0, padding16Px, 0);

        TextView headView = new TextView(mActivity);
        headView.setText(getString(R.string.related_article));
        headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headView.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_text_color));
        headView.setPadding(padding16Px, 30, padding16Px, 30);
        headView.setGravity(Gravity.CENTER_VERTICAL);
        resultLayout.addView(headView, paramsWW);

        View lineView = new View(mActivity);
        lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.inactiveGrayColor));
        resultLayout.addView(lineView, paramsWH);

        int step = 0;
        for (final AppSearchDataResult.SearchItem item : response.result.items) {
            step++;
            if (step > MAX_SHOW_ITEM) break;
            AllSearchDocumentView lv = new AllSearchDocumentView(mActivity, searchKey);
            KAllSearchUtils.INSTANCE.setHighLightText(getContext(), lv.title, item.title);

            lv.setContent(lv.content, item.content);

            // Replaced by the update-time text set a few steps later, so the id is not what ends
            // up on screen.
            lv.time.setText(item.id);
            lv.url = item.url;
            // Counts of 0 or 1 leave the label blank; 25 shows the read-count label followed by ":
            // 25".
            if (item.readCount > 1) {
                lv.label.setText(getResources().getString(R.string.search_pv) + ": " + item.readCount);
            } else {
                lv.label.setText("");
            }
            lv.type = SearchType.ARTICLE.getType();
            lv.name = item.title;
            if(item.gmtModifiedOriginTime > 0) {
                lv.time.setText(getResources().getString(R.string.search_update_time)+": "+DateFormatUtil.format2FullYear(item.gmtModifiedOriginTime));
            } else {
                lv.time.setText(getResources().getString(R.string.search_update_time)+": "+getResources().getString(R.string.search_unknown));
            }
            resultLayout.addView(lv, paramsWW);
            lineView = new View(mActivity);
            lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.inactiveGrayColor));
            resultLayout.addView(lineView, paramsWH);

            lv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewReporter.viewClickReporter(AllSearchTotalFragment.this,
                            "Article",
                            new HashMap<String, String>() {{
                        put("uk", item.uk);
                        put("container", "app_main_appitem");
                        put("scm", item.scm);
                    }});
                    ARouter.getInstance().build("/h5/windvane")
                            .withString("url_", item.url)
                            .navigation();
                    SearchLogger.sendLog(SearchLogger.buildTarget(sessionId, searchKey, SearchType.ARTICLE.getType(),
                            item.url, item.title));
                }
            });

            String id = String.format("Article_%s", item.uk);
            ViewReporter.viewExposureReporter(lv, "SearchResultSummary",
                    id,
                    id, new HashMap<String, String>() {{
                put("uk", item.uk);
                put("container", "app_main_appitem");
                put("scm", item.scm);
            }});
        }

        if (response.result.items.size() > MAX_SHOW_ITEM) {
            final AllSearchMoreView moreView = new AllSearchMoreView(mActivity);
            resultLayout.addView(moreView, paramsWW);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getInstance().send(mActivity, new BusMessage("message_all_search_change_tab_info", null));
                    SearchLogger.sendLog(SearchLogger.buildSearch(SearchLogger.getCurrentSession(), searchKey, "find-more"));
                }
            });
        }

        paramsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin10Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                mActivity.getResources().getDisplayMetrics());
        paramsWW.setMargins(0, 0, 0, margin10Px);
        totalContainer.addView(resultLayout, paramsWW);

        return true;
    }

    /**
     * Supplies the layout whose views onActivityCreated looks up by id.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_search_total;
    }

    // rethrows any throwable without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
