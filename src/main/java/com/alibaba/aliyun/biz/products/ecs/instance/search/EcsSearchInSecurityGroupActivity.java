/*
 * Lets the user search ECS instances in one region and add a chosen one to a security group. Typed
 * text is debounced and sent to a suggestion service, whose hits are drawn as tappable rows. A
 * confirmed keyword triggers the base list's refresh, and the refresh hook runs two parallel
 * resource searches, one by instance and one by tag. Both searches share a
 * SearchResourcePageRecord holding markers, collected items and last-page flags. Once the record
 * reports ready, the merged hits are filtered to the region and resolved to full instance
 * attributes through DescribeInstances, which replace or extend the adapter. Tapping a row sends
 * JoinSecurityGroup; on success the screen posts a bus message and closes.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.SecurityGroupInstanceListAdapter;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchResourceV2API;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchSuggest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchResourceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchSuggestResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.JoinSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.JoinSecurityGroupResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.MainLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the adapter's listener, so row taps arrive in listItemClickListener and
 * menu requests arrive in showMenu, which does nothing here.
 */
public class EcsSearchInSecurityGroupActivity extends AliyunListActivity<SecurityGroupInstanceListAdapter>
    implements SecurityGroupInstanceListAdapter.AdapterListener {

    /**
     * Intent keys written by launch and read in onCreate. The region drives the detail lookups,
     * the join and the region filter; the VPC narrows DescribeInstances; the group is the join
     * target.
     */
    public static final String EXTRA_REGION_ID = "extra_param_region_id";
    public static final String EXTRA_GROUP_ID = "extra_param_group_id";
    public static final String EXTRA_VPC_ID = "extra_param_vpc_id";

    private View mBackView;
    private CommonSearchView mSearchView;
    /**
     * Holds the suggestion rows. showCandidateList toggles it and mResultContainer as a pair, so
     * only one of them is visible at a time.
     */
    private LinearLayout mCandidateList;
    private View mResultContainer;
    private View mListContainerView;
    /**
     * Shown in place of mListContainerView when a first-page search leaves no items in this
     * region.
     */
    private TextView mEmptyContainerView;

    /**
     * Built lazily in getAdapter. getRefreshResultList and the detail callbacks use this field
     * directly, so it must already exist before any search runs.
     */
    private SecurityGroupInstanceListAdapter mAdapter;

    /**
     * Last text taken from the search box or from a tapped suggestion. Delayed lookups and
     * suggestion replies compare against it so that work for an outdated keyword is dropped.
     */
    private String mKeyword;
    private String mRegionId;
    private String mSecurityGroupId;
    private String mVpcId;

    /**
     * Serves both as the page size of the suggestion request and as the cap on how many suggestion
     * rows are drawn.
     */
    private final int SUGGESTION_LIMIT = 8;

    /**
     * Shared by the instance and tag searches for the current keyword. It holds their markers,
     * collected items and last-page flags, and is cleared on each new keyword and on each refresh.
     */
    private SearchResourcePageRecord mPageRecord = new SearchResourcePageRecord();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up only after super.onCreate, so the content view must already be in
        // place by then.
        super.onCreate(savedInstanceState);
        mBackView = findViewById(R.id.back);
        mSearchView = (CommonSearchView)findViewById(R.id.searchView);
        mCandidateList = (LinearLayout)findViewById(R.id.candidateList);
        mResultContainer = findViewById(R.id.resultContainer);
        mListContainerView = findViewById(R.id.listContainer);
        mEmptyContainerView = (TextView)findViewById(R.id.emptyContainer);
        final Intent intent = getIntent();
        // Callers should go through launch. filterItemsByRegion calls equalsIgnoreCase on
        // mRegionId, so the region extra has to be present.
        if (intent != null) {
            mRegionId = intent.getStringExtra(EXTRA_REGION_ID);
            mSecurityGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
            mVpcId = intent.getStringExtra(EXTRA_VPC_ID);
        }
        // Must run after the lookups above, because it wires listeners onto those view fields.
        initViews();
    }

    private void initViews() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContentListView.setDividerHeight(1);
        mSearchView.setResultListener(new CommonSearchView.ResultListener() {
            @Override
            public void search(String keyword, boolean isCache) {
                super.search(keyword, isCache);
                // Only a non-empty keyword that is not from the cache reloads the list. A cached
                // keyword goes only to the base implementation.
                if (!TextUtils.isEmpty(keyword) && !isCache) {
                    EcsSearchInSecurityGroupActivity.this.doRefresh();
                }
            }
        });
        mSearchView.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the text already equals mKeyword, nothing is scheduled. This happens when a
                // tapped suggestion set mKeyword before writing the box, and it avoids a second
                // lookup. An empty box hides the suggestions and shows the results area again.
                if (s != null && s.length() > 0) {
                    if (!s.toString().equals(mKeyword)) {
                        mKeyword = s.toString();
                        scheduleSearch(mKeyword);
                    }
                } else {
                    showCandidateList(false);
                }
            }
        });

        if (!TextUtils.isEmpty("请输入实例ID/IP/名称搜索")) {
            mSearchView.setHint("请输入实例ID/IP/名称搜索");
        }

        // Results and the empty message stay hidden until the first search switches them on.
        mResultContainer.setVisibility(View.GONE);
        mEmptyContainerView.setVisibility(View.GONE);
    }

    /**
     * Resolves a later page of search hits into full instance records and appends them with
     * setMoreList. A null or empty list sends no request at all.
     */
    private void fetchMoreInstanceDetails(List<SearchResourceResult.ResourceItem> append, final boolean isLastPage) {
        if (append != null && append.size() != 0) {
            DescribeInstances describeInstances = new DescribeInstances();
            describeInstances.regionId = mRegionId;
            describeInstances.region = RegionUtil.getRegionByRegionId(describeInstances.regionId);
            List<String> convertResult = new ArrayList<>();
            for (SearchResourceResult.ResourceItem item : append) {
                convertResult.add(item.id);
            }
            // All IDs go out in one DescribeInstances call, asking for page 1 with a page size
            // equal to the ID count. For example, 6 hits give pageSize 6, so every requested ID
            // fits on that single page.
            describeInstances.setInstanceIds(convertResult);
            describeInstances.vpcId = mVpcId;
            describeInstances.pageNumber = 1;
            describeInstances.pageSize = convertResult.size();
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                describeInstances.product(),
                describeInstances.apiName(),
                mRegionId, describeInstances.buildJsonParams());

            Mercury.getInstance().fetchData(request,
                new GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>>() {
                    @Override
                    public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> result) {
                        // If any level of the reply is missing, the adapter is left as it was.
                        if (result != null && result.data != null && result.data.instances != null
                            && result.data.instances.instance != null) {
                            mAdapter.setMoreList(result.data.instances.instance);
                        }
                    }

                    @Override
                    public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> data) {
                        // Paging is decided by the search markers, not by this lookup, so the
                        // caller's flag is passed through unchanged.
                        return isLastPage;
                    }
                });

        }
    }

    /**
     * First-page counterpart of fetchMoreInstanceDetails. With no hits it swaps the list for the
     * empty message. Otherwise it replaces the adapter contents through setList.
     */
    private void fetchInstanceDetails(List<SearchResourceResult.ResourceItem> resourceItems, final boolean isLastPage) {
        if (resourceItems == null || resourceItems.size() == 0) {
            mListContainerView.setVisibility(View.GONE);
            mEmptyContainerView.setVisibility(View.VISIBLE);
        } else {

            // The list container is switched on before the lookup returns, so it is already
            // visible while the details load.
            mListContainerView.setVisibility(View.VISIBLE);
            mEmptyContainerView.setVisibility(View.GONE);

            DescribeInstances describeInstances = new DescribeInstances();
            describeInstances.regionId = mRegionId;
            describeInstances.region = RegionUtil.getRegionByRegionId(describeInstances.regionId);
            List<String> convertResult = new ArrayList<>();
            for (SearchResourceResult.ResourceItem item : resourceItems) {
                convertResult.add(item.id);
            }
            describeInstances.setInstanceIds(convertResult);
            describeInstances.vpcId = mVpcId;
            describeInstances.pageNumber = 1;
            describeInstances.pageSize = convertResult.size();
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                describeInstances.product(),
                describeInstances.apiName(),
                mRegionId, describeInstances.buildJsonParams());

            Mercury.getInstance().fetchData(request,
                new RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>>() {
                    @Override
                    public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> result) {
                        // If any level of the reply is missing, the previous (already emptied)
                        // list stays.
                        if (result != null && result.data != null && result.data.instances != null
                            && result.data.instances.instance != null) {
                            mAdapter.setList(result.data.instances.instance);
                        }
                    }

                    @Override
                    public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> data) {
                        return isLastPage;
                    }
                });
        }

    }

    /**
     * Runs the tag half of a page. The keyword is sent both as the tag key and as the query, and
     * the search continues from the stored tag marker with up to 10 items from start.
     */
    private void searchTagResources(final int start) {
        SearchResourceV2API api = new SearchResourceV2API();
        api.tagKey = api.query = mKeyword;
        api.searchType = "resources";
        api.filterTypes = new ArrayList<String>() {{
            add("Tag");
        }};
        api.filterProduct = "Ecs";
        api.Marker = mPageRecord.tagMarker;
        api.maxItem = 10L;
        api.start = start;
        api.pageSize = 10;
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(api.appName(), api.action(), api.buildJsonParams()),
            Conditions.make(false, false, false), new GenericsCallback<List<SearchResourceResult>>() {
                @Override
                public void onSuccess(List<SearchResourceResult> searchResourceResults) {
                    if (searchResourceResults != null && searchResourceResults.size() > 0 && searchResourceResults.get(0) != null) {
                        SearchResourceResult.ResourceItems tmp = searchResourceResults.get(0).result;
                        if (tmp != null && tmp.items != null && tmp.items.size() > 0) {

                            // The marker moves forward only when items came back, so an empty page
                            // keeps the previous marker.
                            mPageRecord.tagMarker = tmp.marker;
                            mPageRecord.addTagResource(tmp.items);
                        } else {
                            // Empty or missing replies still call addTagResource with null, so
                            // every reply is recorded whether or not it held items.
                            mPageRecord.addTagResource(null);

                        }
                    } else {
                        mPageRecord.addTagResource(null);
                    }

                    // Both searches end in this same merge. Whichever reply finds the record ready
                    // builds the page, with instance hits placed before tag hits and then filtered
                    // to the region.
                    if (mPageRecord.isReady()) {
                        final List<SearchResourceResult.ResourceItem> allWrapList = new ArrayList<>();
                        allWrapList.addAll(mPageRecord.instanceResourceList);
                        allWrapList.addAll(mPageRecord.tagResourceList);
                        filterItemsByRegion(allWrapList);
                        // More pages remain while either search is short of its last page. For
                        // example, if instances are done but tags are not, hasMore is true.
                        boolean hasMore = !(mPageRecord.isInstanceLastPage && mPageRecord.isTagLastPage);
                        // On the first page, fewer than 10 merged items after the region filter
                        // count as the end. Seven items give isLastPage true even if a marker
                        // remains; 10 or more follow hasMore.
                        if (start == 0) {
                            if (allWrapList.size() < 10) {
                                fetchInstanceDetails(allWrapList, true);
                            } else {
                                fetchInstanceDetails(allWrapList, !hasMore);
                            }
                        } else {
                            // Later pages are appended rather than replacing the list. An empty
                            // merged list sends nothing.
                            fetchMoreInstanceDetails(allWrapList, !hasMore);
                        }
                    }
                }
            });
    }

    /**
     * Asks the suggestion service for up to SUGGESTION_LIMIT ECS resource suggestions and draws
     * them only when the reply holds at least one.
     */
    private void searchSuggestions(final String keyword) {
        SearchSuggest suggest = new SearchSuggest();
        suggest.query = mKeyword;
        suggest.searchType = "resources";
        suggest.tagType = "suggest";
        suggest.pageSize = SUGGESTION_LIMIT;
        suggest.productCode = "Ecs";
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(suggest.appName(), suggest.action(), suggest.buildJsonParams()),
            Conditions.make(true, true, true), new GenericsCallback<List<SearchSuggestResult>>() {
                @Override
                public void onSuccess(List<SearchSuggestResult> searchSuggestResults) {
                    if (searchSuggestResults != null && searchSuggestResults.size() > 0 && searchSuggestResults.get(0) != null) {
                        SearchSuggestResult result = searchSuggestResults.get(0);
                        if (result != null && result.suggestions != null && result.suggestions.size() > 0) {
                            // only show suggestions that still match the requested keyword
                            if (keyword.equals(mKeyword)) {
                                renderSuggestions(result.suggestions);
                            }
                        }
                    }
                }
            });
    }

    /**
     * Instance half of a page. It mirrors searchTagResources, but filters on the Instance type,
     * uses the instance marker, and records its reply through addInstanceResource before the same
     * merge.
     */
    private void searchInstances(final int start) {
        SearchResourceV2API api = new SearchResourceV2API();
        api.query = mKeyword;
        api.searchType = "resources";
        api.filterTypes = new ArrayList<String>() {{
            add("Instance");
        }};
        api.filterProduct = "Ecs";
        api.Marker = mPageRecord.instanceMarker;
        api.maxItem = 10L;
        api.start = start;
        api.pageSize = 10;
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(api.appName(), api.action(), api.buildJsonParams()),
            Conditions.make(false, false, false), new GenericsCallback<List<SearchResourceResult>>() {
                @Override
                public void onSuccess(List<SearchResourceResult> searchResourceResults) {
                    final List<SearchResourceResult.ResourceItem> allWrapList = new ArrayList<>();
                    if (searchResourceResults != null && searchResourceResults.size() > 0 && searchResourceResults.get(0) != null) {
                        SearchResourceResult.ResourceItems tmp = searchResourceResults.get(0).result;
                        if (tmp != null && tmp.items != null && tmp.items.size() > 0) {
                            allWrapList.addAll(tmp.items);
                            // As with tags, the instance marker advances only on a non-empty page.
                            mPageRecord.instanceMarker = tmp.marker;
                            mPageRecord.addInstanceResource(tmp.items);
                        } else {
                            mPageRecord.addInstanceResource(null);
                        }
                    } else {
                        mPageRecord.addInstanceResource(null);
                    }
                    if (mPageRecord.isReady()) {
                        List<SearchResourceResult.ResourceItem> allWrapList1 = new ArrayList<>();
                        allWrapList1.addAll(mPageRecord.instanceResourceList);
                        allWrapList1.addAll(mPageRecord.tagResourceList);
                        filterItemsByRegion(allWrapList1);
                        boolean hasMore = !(mPageRecord.isInstanceLastPage && mPageRecord.isTagLastPage);
                        if (start == 0) {
                            if (allWrapList1.size() < 10) {
                                fetchInstanceDetails(allWrapList1, true);
                            } else {
                                fetchInstanceDetails(allWrapList1, !hasMore);
                            }
                        } else {
                            fetchMoreInstanceDetails(allWrapList1, !hasMore);
                        }
                    }
                }
            });
    }

    /**
     * Requests the next page only from halves not yet at their last page, passing the base list's
     * current page as start. If both halves are finished, nothing is sent.
     */
    private void loadMoreResults() {
        if (!mPageRecord.isInstanceLastPage) {
            searchInstances(mPage.getCurrentPage());
        }
        if (!mPageRecord.isTagLastPage) {
            searchTagResources(mPage.getCurrentPage());
        }
    }

    /**
     * The record is cleared before both first-page searches go out, so their replies are collected
     * into a fresh record.
     */
    private void reloadResults() {
        mPageRecord.clear();
        searchInstances(0);
        searchTagResources(0);
    }

    /**
     * Removes in place every non-null item whose region differs from mRegionId, ignoring case;
     * null items stay. With region cn-hangzhou, an item from cn-beijing is dropped and one marked
     * CN-HANGZHOU is kept.
     */
    private void filterItemsByRegion(List<SearchResourceResult.ResourceItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // An iterator is used so items can be removed safely while the list is being walked.
        Iterator<SearchResourceResult.ResourceItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            SearchResourceResult.ResourceItem item = iterator.next();
            if (item != null && !mRegionId.equalsIgnoreCase(item.regionId)) {
                iterator.remove();
            }
        }
    }

    /**
     * true shows the suggestions and hides the results; false does the reverse.
     */
    private void showCandidateList(boolean visible) {
        if (visible) {
            mCandidateList.setVisibility(View.VISIBLE);
            mResultContainer.setVisibility(View.GONE);
        } else {
            mCandidateList.setVisibility(View.GONE);
            mResultContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the suggestion panel from scratch. It draws at most SUGGESTION_LIMIT rows, each
     * followed by a 1-pixel divider, and then shows the panel over the results.
     */
    private void renderSuggestions(List<SearchSuggestResult.Suggestion> suggestions) {
        mCandidateList.removeAllViews();
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        int i = 0;
        for (SearchSuggestResult.Suggestion item : suggestions) {
            // The cap is applied here as well as in the request. With 10 suggestions and a limit
            // of 8, rows 9 and 10 are skipped.
            if (i == SUGGESTION_LIMIT) {
                break;
            }
            i++;
            TextView candidateView = new TextView(this);
            candidateView.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
            candidateView.setBackgroundResource(R.drawable.bg_white_view);
            candidateView.setTextSize(13);
            candidateView.setGravity(Gravity.CENTER_VERTICAL);
            // A suggestion with an empty value still gets a row, just without text.
            if (!TextUtils.isEmpty(item.attributeValue)) {
                candidateView.setText(item.attributeValue);
            }
            // The left padding is 16 dp converted to pixels, while the minimum height of 120 set
            // below is already in pixels.
            candidateView.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()), 0, 0, 0);
            candidateView.setMinHeight(120);
            candidateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mKeyword is set before the text goes into the box, so the text watcher, if
                    // it fires, finds the keyword unchanged and schedules no new lookup.
                    if (view instanceof TextView) {
                        final CharSequence text = ((TextView)view).getText();
                        mKeyword = text.toString();
                        showCandidateList(false);
                        mSearchView.setInput(mKeyword, true);
                    }
                }
            });
            mCandidateList.addView(candidateView, params);

            View divider = new View(this);
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
            mCandidateList.addView(divider, dividerParams);
        }
        showCandidateList(true);
    }

    /**
     * Debounces typing. Each keystroke clears the record and posts a check 500 ms later, which
     * runs only if the keyword is still current. Typing ab and then abc within 500 ms makes the ab
     * check find mKeyword is abc and do nothing.
     */
    private void scheduleSearch(final String keyword) {
        mPageRecord.clear();
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(keyword) && keyword.equals(mKeyword)) {
                    searchSuggestions(keyword);
                }
            }
        }, 500);
    }

    @Override
    public void setTitle() {
    }

    /**
     * Builds the adapter once, with this activity as both its context and its listener, bound to
     * the base list view.
     */
    @Override
    public SecurityGroupInstanceListAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SecurityGroupInstanceListAdapter(this, this);
            mAdapter.setListView(mContentListView);
            mAdapter.showMore(false);
        }
        return mAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecs_search_in_security_group;
    }

    @Override
    public void showCacheResult() {
        super.showCacheResult();
        this.canHandle = true;
    }

    @Override
    public void showMenu(InstanceAttributes attr) {
    }

    /**
     * If the chosen instance already lists this security group, only a toast is shown. Otherwise a
     * JoinSecurityGroup request for that instance is sent in this screen's region.
     */
    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int i) {
        InstanceAttributes instanceAttributes = (InstanceAttributes)adapterView.getItemAtPosition(i);
        if (instanceAttributes != null && instanceAttributes.securityGroupIds != null
            && instanceAttributes.securityGroupIds.securityGroupId != null
            && instanceAttributes.securityGroupIds.securityGroupId.contains(mSecurityGroupId)) {
            AliyunUI.showNewToast(getString(R.string.security_group_instance_exist), 3);
            return;
        }

        JoinSecurityGroup request = new JoinSecurityGroup();
        request.instanceId = instanceAttributes.instanceId;
        request.securityGroupId = mSecurityGroupId;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(
            request.product(),
            request.apiName(),
            mRegionId, request.buildJsonParams());

        Mercury.getInstance()
            .fetchData(commonOneConsoleRequest,
                Config.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<CommonOneConsoleResult<JoinSecurityGroupResult>>(this, "", getString(R.string.security_group_add_instance)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(EcsSearchInSecurityGroupActivity.this.getString(R.string.security_group_add_instance_fail), 2);
                    }

                    @Override
                    public void onSuccess(final CommonOneConsoleResult<JoinSecurityGroupResult> result) {
                        super.onSuccess(result);
                        // A non-empty request ID counts as success. A reply without data but with
                        // a message shows that message. Anything else shows the generic failure
                        // text.
                        if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
                            AliyunUI.showNewToast(EcsSearchInSecurityGroupActivity.this.getString(R.string.security_group_add_instance_success), 1);
                            // Only the success path reports back and closes the screen; every
                            // failure keeps the user here to pick another row.
                            sendAddResult(true);
                        } else if (result != null && null == result.data && !TextUtils.isEmpty(result.message)) {
                            AliyunUI.showNewToast(result.message, 2);
                        } else {
                            AliyunUI.showNewToast(EcsSearchInSecurityGroupActivity.this.getString(R.string.security_group_add_instance_fail), 2);
                        }

                    }
                });

    }

    /**
     * Posts a security_group_add_instance bus message whose body maps result to the given flag,
     * then finishes the activity.
     */
    private void sendAddResult(boolean succ) {
        final Map<String, Object> msgBody = new HashMap<>();
        msgBody.put("result", succ);
        Bus.getInstance().send(this, new Message("security_group_add_instance", msgBody));
        finish();
    }

    /**
     * Refresh hook. It hides the suggestions and empties the list at once, so old hits don't
     * linger while both searches reload from the first page.
     */
    @Override
    public void getRefreshResultList() {
        showCandidateList(false);
        mAdapter.setList(new ArrayList<InstanceAttributes>());
        reloadResults();
    }

    /**
     * Load-more hook; it simply forwards to loadMoreResults.
     */
    @Override
    public void getMoreResultList() {
        loadMoreResults();
    }

    /**
     * Entry point for this screen. It packs the region, group and VPC IDs under the keys that
     * onCreate reads back.
     */
    public static void launch(Activity activity, String regionId, String securityGroupId, String vpcId) {
        final Intent intent = new Intent(activity, EcsSearchInSecurityGroupActivity.class);
        intent.putExtra(EXTRA_REGION_ID, regionId);
        intent.putExtra(EXTRA_GROUP_ID, securityGroupId);
        intent.putExtra(EXTRA_VPC_ID, vpcId);
        activity.startActivity(intent);
    }
}
