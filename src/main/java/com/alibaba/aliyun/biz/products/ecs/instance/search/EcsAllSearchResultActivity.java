/*
 * Search screen that takes a query, shows delayed suggestions while the user types, and lists
 * matching instances with paging. Text changes update searchKeyword and schedule a suggestion
 * load. A fresh search clears pageRecord and queries two search feeds, one filtered to instances
 * and one to tags, each storing its marker and items in pageRecord. Once pageRecord reports ready,
 * the combined items are grouped by region into one multi-action DescribeInstances request, and
 * SearchRefreshCallback or SearchMoreCallback binds the response to instanceAdapter.
 * searchKeyword, searchSource and pageRecord are shared by the text listener, the click handlers
 * and the network callbacks.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuFactory;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuInterface;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuListener;
import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListAdapter;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchResourceV2API;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchSuggest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchResourceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchSuggestResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class EcsAllSearchResultActivity extends AliyunListActivity<EcsInstanceListAdapter> implements EcsInstanceListMenuListener {
   /**
    * Intent extra key that launch writes and onCreate reads for the starting keyword.
    */
   public static final String PARAM_SEARCH = "search_";// 启动参数：搜索词的key
    public View backButton;
    public CommonSearchView searchView;
    public LinearLayout candidateList;
    public View resultContainer;
    public View listContainer;
    public View emptyContainer;
    public EcsInstanceListAdapter instanceAdapter;
    public EcsInstanceListMenuInterface menuInterface;
    /**
     * Serves both as the page size of the suggest request and as the cap on rows drawn in
     * showSuggestions.
     */
    public final int suggestionLimit = 8;//联想展示数量
    /**
     * Taken from SLSLogUtils at the end of onCreate and sent with every search log entry.
     */
    public String searchSession;
    /**
     * Set from the launch extra, from afterTextChanged and from a suggestion click; every search
     * request reads it, and so do the stale-input checks in scheduleSearch and loadSuggestions.
     */
    public String searchKeyword;// 搜索词
    /**
     * A suggestion click sets this to "suggestion"; the search listener fills in "by-hand" when it
     * is null, logs it, then clears it, so each search is logged with its own source.
     */
    public String searchSource;// 来源

    // 分页数据
    public SearchResourcePageRecord pageRecord = new SearchResourcePageRecord();

    /**
     * Starts the screen with searchKey as its first query; a null or empty key opens an empty
     * search box.
     */
    public static void launch(Activity activity, String searchKey) {
        Intent intent = new Intent(activity, EcsAllSearchResultActivity.class);// 跳有参
        intent.putExtra(PARAM_SEARCH, searchKey);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecs_all_search_result;
    }

    /**
     * 去搜索联想下拉列表,即第一步取得输入片段 query--->===suggestions
     * @param query 输入的关键字
     */
    private void loadSuggestions(final String query) {
        // 把需要搜索的前端内容给Api封装,以query传值
        final SearchSuggest request = new SearchSuggest();
        request.query = searchKeyword;
        request.searchType = "resources";
        request.tagType = "suggest";
        request.pageSize = suggestionLimit;
        request.productCode = "Ecs";
        // 把Api封装到Request中
        OneConsoleContainerRequest containerRequest = new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams());
        // All three flags are true here, while the resource searches below pass all three as
        // false.
        int conditions = Conditions.make(true, true, true);
        //     联网调container
        Mercury.getInstance().fetchData(containerRequest, conditions, new GenericsCallback<List<SearchSuggestResult>>() {
            @Override
            public void onSuccess(List<SearchSuggestResult> results) {
                // Only the first result entry is read; a null, empty or suggestion-less response
                // leaves the current list untouched.
                if (results != null && results.size() > 0 && results.get(0) != null) {
                    List<SearchSuggestResult.Suggestion> suggestions = results.get(0).suggestions;
                    if (suggestions != null && suggestions.size() > 0) {
                        // request.query holds searchKeyword as it was when the request was built.
                        // The response is shown only if the query this load was scheduled for
                        // still equals the current searchKeyword; otherwise it is dropped.
                        if (query.equals(searchKeyword)) {
                            showSuggestions(suggestions);// 第二步--->展示下拉列表
                        }
                    }
                }
            }
        });
    }

    /**
     * 通过visible状态切换候选提示视图和结果视图
     * @param visible true显示候选视图;false显示结果视图
     */
    private void setSuggestionVisible(boolean visible) {
        if (visible) {
            candidateList.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
        } else {
            candidateList.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each text change posts its own delayed task, and only a task whose query still matches
     * searchKeyword after 500 ms loads suggestions. Example: if the user types "ab" and then "abc"
     * within 500 ms, the "ab" task sees "abc" and does nothing.
     */
    private void scheduleSearch(final String query) {
        // The paging state belongs to the previous keyword, so it is dropped as soon as the input
        // changes.
        pageRecord.clear();
        MainLooper.getInstance().postDelayed(new Runnable() {//发布延迟500
            @Override
            public void run() {
                // 输入未再变化时才刷新联想列表
                if (!TextUtils.isEmpty(query) && query.equals(searchKeyword)) {
                    loadSuggestions(query);
                }
            }
        }, 500);
    }

    @Override
    public void refresh() {
        // getAdapter creates the adapter lazily; before that there is nothing to redraw.
        if (instanceAdapter != null) {
            instanceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before the views are wired, so the setInput call further down can show it.
            searchKeyword = intent.getStringExtra(PARAM_SEARCH);
        }
        backButton = findViewById(R.id.back);
        searchView = (CommonSearchView) findViewById(R.id.searchView);
        candidateList = (LinearLayout) findViewById(R.id.candidateList);
        resultContainer = findViewById(R.id.resultContainer);
        listContainer = findViewById(R.id.listContainer);
        emptyContainer = findViewById(R.id.emptyContainer);

        searchView.setResultListener(new CommonSearchView.ResultListener() {
            @Override
            public void search(String keyword, boolean mayOver) {
                super.search(keyword, mayOver);

                // An empty submitted keyword does nothing: no history entry, no reload and no log.
                if (!TextUtils.isEmpty(keyword)) {
                    // 保存历史记录
                    EcsAllSearchUtils.saveHistory(keyword);
                    // 刷新数据 还需要设置searchSource来源
                    doRefresh();
                    if(searchSource == null) {
                        searchSource = "by-hand";
                    }

                    // 监控log
                    Map searchMap = SLSLogUtils.buildSearch(searchSession, searchKeyword, searchSource);
                    SLSLogUtils.sendLog(searchMap);

                    // Reset so that the next search made without a suggestion click is logged as
                    // "by-hand".
                    searchSource = null;
                }
            }
        });

        if (!TextUtils.isEmpty("请输入实例ID/IP/名称搜索")) {
            searchView.setHint("请输入实例ID/IP/名称搜索");
        }

        // edittext监听内容变化，监听到--->列表下拉显示
        searchView.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text that differs from the stored keyword schedules suggestions; text
                // equal to searchKeyword, such as text set after searchKeyword was already
                // assigned, schedules nothing.
                if (editable != null && editable.length() > 0) {// editable!=null，表示有值
                    String currentKeyword = editable.toString();
                    if (!currentKeyword.equals(searchKeyword)) {//查的东西和上次的不一样
                        searchKeyword = currentKeyword;
                        scheduleSearch(searchKeyword);// 内容有变化，延迟刷新联想的下拉列表数据
                    }
                } else {//当输入被清空--->显示结果视图
                    // Clearing the input hides the suggestions and shows the result area;
                    // searchKeyword keeps its last value.
                    setSuggestionVisible(false);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 首次进来就有内容
        if (!TextUtils.isEmpty(searchKeyword)) {
            // searchKeyword already holds this text, so if setInput triggers the text watcher, it
            // finds no change and schedules no suggestion load.
            searchView.setInput(searchKeyword, true);
        }

        // Builds the menu for the instance action sheet, which list rows open through the adapter
        // listener set in getAdapter.
        menuInterface = EcsInstanceListMenuFactory.build(EcsInstanceListMenuFactory.buildId(1, 0, null));
        menuInterface.setListener(this, this);

        searchSession = SLSLogUtils.getCurrentSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 广播刷新
        Bus.getInstance().send(this, new Message("message_all_search_history_change", null));
    }

    private void showSuggestions(final List<SearchSuggestResult.Suggestion> suggestions) {
        // 第五步：加载显示到下拉列表
        candidateList.removeAllViews();// editText刷新显示下拉列表

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 联想项宽高
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);// 分割线宽高

        int size = 0;
        for (SearchSuggestResult.Suggestion suggestion : suggestions) {// 依次显示联想
            // The counter is checked before a row is drawn. With 10 suggestions, size reaches 8
            // after the eighth row and the ninth pass breaks, so at most suggestionLimit rows
            // appear.
            if (size == suggestionLimit) {// 最多显示8个联想
                break;
            } else {
                size++;
            }

            final TextView textView = new TextView(this);
            textView.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
            textView.setBackgroundResource(R.drawable.bg_white_view);
            textView.setTextSize(13);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // A suggestion with an empty value still gets a row and a click handler, but the row
            // shows no text.
            if (!TextUtils.isEmpty(suggestion.attributeValue)) {

                textView.setText(suggestion.attributeValue);
            }
            // The 16 dp left padding is converted to pixels for the screen density, while the
            // minimum height of 120 is given in raw pixels.
            textView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, 0, 0);
            textView.setMinHeight(120);
            // 调点中联想中某一个函数
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        // 选中单一联想
                        searchKeyword = ((TextView) v).getText().toString();//强转联想提示
                        setSuggestionVisible(false);// 点下单一联想，关掉下拉显示
                        searchView.setInput(searchKeyword, true);
                        // Set after setInput; the search listener reads this value and then clears
                        // it.
                        searchSource = "suggestion";
                    }
                }
            });

            candidateList.addView(textView, param);// 把单个联想显示试图到下拉列表上

            // 分割线
            View dividerView = new View(this);
            dividerView.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
            candidateList.addView(dividerView, dividerParam);
        }
        // Called only with a non-empty list, because loadSuggestions discards empty responses.
        setSuggestionVisible(true);// 开启联想列表
    }

    /**
     * 加载资源实例
     * 第一步先调用接口:根据输入--->查得搜索关联对象
     * 第二步:根据搜索关联对象--->结果中取得资源对象--->再分页,把每页取得的资源对象们--->二次放入DescribeInstances请求--->取得最终的资源列表
     * @param startPage 起始页
     */
    public final void loadInstancePage(int startPage) {

        SearchResourceV2API request = new SearchResourceV2API();
        request.query = searchKeyword;
        request.searchType = "resources";
        // An anonymous subclass initializer builds a one-element list holding "Instance".
        request.filterTypes = new ArrayList<String>() {// filterTypes 过滤数组 [Instance]
            {
                add("Instance");
            }
        };
        request.filterProduct = "Ecs";
        // Null on the first page. After that it holds the marker from the last non-empty instance
        // page, so the next request continues from there.
        request.Marker = pageRecord.instanceMarker;// 已记录的marker,没被记录就是null
        request.maxItem = 10L;
        request.start = startPage;
        request.pageSize = 10;

        OneConsoleContainerRequest rsRequest = new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams());
        int conditions = Conditions.make(false, false, false);
        Mercury.getInstance().fetchData(rsRequest, conditions, new GenericsCallback<List<SearchResourceResult>>() {
            @Override
            public void onSuccess(List<SearchResourceResult> results) {
                boolean isLastPage = false;
                SearchResourceResult.ResourceItems resourceItems = null;
                List<SearchResourceResult.ResourceItem> items = new ArrayList<>();
                if (results != null && results.size() > 0 && results.get(0) != null) {
                    resourceItems = results.get(0).result;
                    if (resourceItems != null) {
                        // The marker advances only when items arrive; an empty or missing page is
                        // recorded by passing null.
                        if (resourceItems.items != null && resourceItems.items.size() > 0) {
                            items.addAll(resourceItems.items);
                            pageRecord.instanceMarker = resourceItems.marker;
                            // 合并数据
                            pageRecord.addInstanceResource(resourceItems.items);// 记录拿到的资源
                        } else {
                            pageRecord.addInstanceResource(null);
                        }
                    } else {
                        pageRecord.addInstanceResource(null);
                    }
                } else {
                    pageRecord.addInstanceResource(null);
                }
                // 真正的请求资源列表---》用资源id放进describeInstance中--->最后刷新
                if (pageRecord.isReady()) {
                    List<SearchResourceResult.ResourceItem> result = new ArrayList<>();
                    result.addAll(pageRecord.instanceResourceList);
                    result.addAll(pageRecord.tagResourceList);
                    // Paging ends only when both feeds report their last page.
                    if (pageRecord.isInstanceLastPage && pageRecord.isTagLastPage) {
                        isLastPage = true;// 最后一页
                    }
                    if (startPage == 0) {// 第一页
                        // Example: 7 combined items on page 0 force isLastPage to true, so no
                        // load-more is offered even if a feed has not flagged its end; with 10 or
                        // more, the flags decide.
                        if (result.size() < 10) {// 第一页不够十行，就显示最后一页
                            fetchInstanceDetails(result, true);
                        } else {
                            fetchInstanceDetails(result, isLastPage);
                        }
                    } else {// 不是第一页
                        // Later pages are appended through loadMoreInstanceDetails, which uses
                        // SearchMoreCallback instead of SearchRefreshCallback.
                        loadMoreInstanceDetails(result, isLastPage);
                    }
                }
            }
        });
    }

    // 根据搜索结果中的实例拿到实例数据,第一页
    public final void fetchInstanceDetails(List<SearchResourceResult.ResourceItem> items, boolean isLastPage) {
        // With no matches, the empty view is shown and the refresh ends without any detail
        // request.
        if (items == null || items.size() == 0) {
            listContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            showResult();
            return;
        }
        listContainer.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);

        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest(DescribeInstances.productCode(), null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<>();

        // Details are looked up per region, so items are grouped by regionId first. Example: items
        // a(r1), b(r2), c(r1) give r1 → [a, c] and r2 → [b], which produces two actions.
        Map<String, List<SearchResourceResult.ResourceItem>> regionIdResourceMap = new HashMap<>();

        // 按区域id分组
        for (SearchResourceResult.ResourceItem item : items) {
            if (regionIdResourceMap.containsKey(item.regionId)) {
                List<SearchResourceResult.ResourceItem> list = regionIdResourceMap.get(item.regionId);
                list.add(item);
                continue;
            }
            List<SearchResourceResult.ResourceItem> list = new ArrayList<>();
            list.add(item);// 该区域的第一个资源
            regionIdResourceMap.put(item.regionId, list);
        }
        // 按区域id，遍历资源实例，封装请求
        for (Map.Entry<String, List<SearchResourceResult.ResourceItem>> entry : regionIdResourceMap.entrySet()) {
            String regionId = entry.getKey();// 区域id
            List<SearchResourceResult.ResourceItem> list = entry.getValue();// 该区域的资源
            final DescribeInstances describeInstances = new DescribeInstances();//  拿到请求构建
            describeInstances.regionId = regionId;
            // The request gets both the regionId string and the region object looked up from it.
            describeInstances.region = RegionUtil.getRegionByRegionId(regionId);

            List<String> instanceIds = new ArrayList<>();
            for (SearchResourceResult.ResourceItem item : list) {// 收集实例id
                instanceIds.add(item.id);
            }
            describeInstances.setInstanceIds(instanceIds);// 放入请求
            // 封装Action
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = describeInstances.apiName();
            // The parameters are built as JSON text, then parsed into an object so they can sit
            // inside the multi-request action.
            action.params = JSON.parseObject(describeInstances.buildJsonParams());// buildJsonParams转字符串
            actions.add(action);
        }
        // 填入所有action
        multiRequest.addAction(actions);
        // The request-level region comes from the cached current region, defaulting to an empty
        // string; it is separate from the per-action regions.
        multiRequest.region = ACache.getInstance().get("ecsRegionCurrent", "");// 本地缓存的当前ECS区域
        // 请求
        Mercury.getInstance().fetchData(multiRequest, new SearchRefreshCallback(this, isLastPage));
    }

    // 根据搜索结果中的实例拿到实例数据,非第一页
    public final void loadMoreInstanceDetails(List<SearchResourceResult.ResourceItem> items, boolean isLastPage) {
        // When nothing new arrived, the cached list is shown and no request is made.
        if (items == null || items.size() == 0) {
            showCacheResult();
            return;
        }
        // 同First页
        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest(DescribeInstances.productCode(), null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<>();

        Map<String, List<SearchResourceResult.ResourceItem>> regionIdResourceMap = new HashMap<>();
        for (SearchResourceResult.ResourceItem item : items) {
            if (regionIdResourceMap.containsKey(item.regionId)) {
                List<SearchResourceResult.ResourceItem> list = regionIdResourceMap.get(item.regionId);
                list.add(item);
                continue;
            }
            List<SearchResourceResult.ResourceItem> list = new ArrayList<>();
            list.add(item);
            regionIdResourceMap.put(item.regionId, list);
        }

        for (Map.Entry<String, List<SearchResourceResult.ResourceItem>> entry : regionIdResourceMap.entrySet()) {
            String regionId = entry.getKey();
            List<SearchResourceResult.ResourceItem> list = entry.getValue();
            final DescribeInstances describeInstances = new DescribeInstances();
            describeInstances.regionId = regionId;
            describeInstances.region = RegionUtil.getRegionByRegionId(regionId);

            List<String> instanceIds = new ArrayList<>();
            for (SearchResourceResult.ResourceItem item : list) {
                instanceIds.add(item.id);
            }
            describeInstances.setInstanceIds(instanceIds);

            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = describeInstances.apiName();
            action.params = JSON.parseObject(describeInstances.buildJsonParams());
            actions.add(action);
        }
        multiRequest.addAction(actions);

        multiRequest.region = ACache.getInstance().get("ecsRegionCurrent", "");
        Mercury.getInstance().fetchData(multiRequest, new SearchMoreCallback(this, isLastPage));
    }

    // 加载下一页
    @Override
    public void getMoreResultList() {
        loadNextPage();
    }

    public final void loadNextPage() {
        // Each feed is queried only until it reports its last page; both use the page index kept
        // by the base list activity.
        if (!pageRecord.isInstanceLastPage) {
            loadInstancePage(mPage.getCurrentPage());
        }
        if (!pageRecord.isTagLastPage) {
            loadTagPage(mPage.getCurrentPage());
        }
    }

    @Override
    public void getRefreshResultList() {
        // A refresh always switches from the suggestion view to the result view.
        setSuggestionVisible(false);
        resetAndReload();
    }

    public final void resetAndReload() {
        // Clears the markers and flags, so both feeds restart from page 0 with no marker.
        pageRecord.clear();
        loadInstancePage(0);// 第一页
        loadTagPage(0);
    }

    public final void loadTagPage(int startPage) {
        SearchResourceV2API request = new SearchResourceV2API();
        // The keyword is sent as both the query and the tag key.
        request.query = request.tagKey = searchKeyword;
        request.searchType = "resources";
        request.filterTypes = new ArrayList<String>() {
            {
                add("Tag");
            }
        };
        request.filterProduct = "Ecs";
        // The tag marker advances on its own, separately from the instance feed's marker.
        request.Marker = pageRecord.tagMarker;
        request.maxItem = 10L;
        request.start = startPage;
        request.pageSize = 10;

        OneConsoleContainerRequest rsRequest = new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams());
        int conditions = Conditions.make(false, false, false);
        Mercury.getInstance().fetchData(rsRequest, conditions, new GenericsCallback<List<SearchResourceResult>>() {
            @Override
            public void onSuccess(List<SearchResourceResult> results) {
                boolean isLastPage = false;
                // 合并标签数据
                SearchResourceResult.ResourceItems resourceItems = null;
                if (results != null && results.size() > 0 && results.get(0) != null) {
                    resourceItems = results.get(0).result;
                    if (resourceItems != null) {
                        if (resourceItems.items != null && resourceItems.items.size() > 0) {
                            // As in the instance feed, the marker moves only when a page has
                            // items.
                            pageRecord.tagMarker = resourceItems.marker;
                            pageRecord.addTagResource(resourceItems.items);
                        } else {
                            pageRecord.addTagResource(null);
                        }
                    } else {
                        pageRecord.addTagResource(null);
                    }
                } else {
                    pageRecord.addTagResource(null);
                }
                // 最后真正的请求资源列表---》用资源id放进describeInstance中--->最后刷新
                if (pageRecord.isReady()) {
                    List<SearchResourceResult.ResourceItem> result = new ArrayList<>();
                    result.addAll(pageRecord.instanceResourceList);
                    result.addAll(pageRecord.tagResourceList);
                    if (pageRecord.isInstanceLastPage && pageRecord.isTagLastPage) {
                        isLastPage = true;
                    }
                    if (startPage == 0) {
                        if (result.size() < 10) {
                            fetchInstanceDetails(result, true);
                        } else {
                            fetchInstanceDetails(result, isLastPage);
                        }
                    } else {
                        loadMoreInstanceDetails(result, isLastPage);
                    }
                }
            }
        });
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int i) {
        // Rows hold the InstanceAttributes bound by SearchRefreshCallback and SearchMoreCallback.
        InstanceAttributes item = (InstanceAttributes) adapterView.getItemAtPosition(i);

        StringBuilder sb = new StringBuilder();
        // The base address depends on whether the app's mtop environment is ONLINE; every other
        // environment uses the pre-release page.
        if (ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum.ONLINE) {
            sb.append("https://app.console.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
        } else {
            sb.append("https://pre.console.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
        }
        // The instance id and region id of the tapped row are added as query parameters.
        sb.append("&id=");
        sb.append(item.instanceId);
        sb.append("&regionId=");
        sb.append(item.regionId);

        // Opens the page in the weex activity, passing the full address in the "url_" extra.
        ARouter.getInstance().build("/weex/activity").withString("url_", sb.toString()).navigation();
    }

    @Override
    public EcsInstanceListAdapter getAdapter() {
        // Created once and reused; a row's menu action shows the action sheet only after onCreate
        // has set menuInterface.
        if (instanceAdapter == null) {
            instanceAdapter = new EcsInstanceListAdapter(this, new EcsInstanceListAdapter.AdapterListener() {// InstanceAttributes
                @Override
                public void showActionSheet(InstanceAttributes item) {
                    if (menuInterface != null) {
                        menuInterface.showMenu(item);
                    }
                }
            });
        }
        // The list view is attached again on every call, not only when the adapter is created.
        instanceAdapter.setListView(mContentListView);
        return instanceAdapter;
    }
}
