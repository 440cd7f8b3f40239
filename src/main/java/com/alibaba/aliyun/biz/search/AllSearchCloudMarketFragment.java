/*
 * Cloud market tab of the search results: it queries the app search API for the current search
 * key, shows the matching items and the total count, and opens a tapped item in the web view. Each
 * response is a list of results per resource type, and only the first one whose resourceType
 * matches searchType, ignoring case, is used. A refresh replaces the list and the count and
 * remembers the items in cache; load-more appends and leaves both unchanged. Nothing is requested
 * until setSearchKey supplies a non-empty key. When the view is rebuilt after the first entry, the
 * cached items are shown without a new request.
 */
package com.alibaba.aliyun.biz.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.search.log.SearchLogger;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AppSearchDataAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.mercury.client.MercuryClient;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;

@SPM("a2c3c.SearchResultMarket.0.0")
public class AllSearchCloudMarketFragment extends AliyunListFragment<AllSearchCloudMarketAdapter> {

    private RefreshCallback<List<AppSearchDataResult>> doRefreshCallback;
    private GetMoreCallback<List<AppSearchDataResult>> doGetMoreCallback;
    AllSearchCloudMarketAdapter adapter;
    private String searchKey;
    /**
     * Taken from the "type_" argument, or else the cloud market type; it is compared with each
     * response's resourceType and sent with every request.
     */
    String searchType;
    /**
     * Items from the last refresh, restored when the fragment is shown again without being first
     * in.
     */
    List<AppSearchDataResult.SearchItem> cache;
    TextView resultCount;
    /**
     * Sent as subBizType on both refresh and load-more requests.
     */
    protected String subBizType = "all";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            searchType = getArguments().getString("type_");
        } else {
            searchType = SearchType.CLOUD_MARKET.getType();
        }
        super.onActivityCreated(savedInstanceState);
        resultCount = (TextView) mView.findViewById(R.id.resultCount);
        // only the first response whose resource type matches the search type is used
        doRefreshCallback = new RefreshCallback<List<AppSearchDataResult>>() {
            @Override
            public void bindAdapterData(List<AppSearchDataResult> pack) {
                // Cleared first, so a response with no matching type leaves an empty list and a
                // count of "0".
                cache = null;
                adapter.setList((List<AppSearchDataResult.SearchItem>) null);
                resultCount.setText(String.format(getActivity().getResources().getString(R.string.search_result_count), "0"));
                if (pack != null && pack.size() > 0) {
                    for (AppSearchDataResult searchResponse : pack) {
                        // Both sides are lowercased before matching, so a searchType of "market"
                        // matches a resourceType of "Market".
                        if (searchResponse != null && searchResponse.result != null && searchResponse.result.resourceType != null && searchResponse != null && searchResponse.result != null && searchType.toLowerCase().equals(searchResponse.result.resourceType.toLowerCase())) {
                            cache = searchResponse.result.items;
                            adapter.setList(searchResponse.result.items);
                            resultCount.setText(String.format(getActivity().getResources().getString(R.string.search_result_count), String.valueOf(searchResponse.result.total)));
                            break;
                        }
                    }
                }
            }

            @Override
            public boolean isLastPage(List<AppSearchDataResult> pack) {
                // More pages follow only when a matching result holds exactly pageSize items: with
                // a page size of 20, 20 items keep paging on, while 19 items, no match or an empty
                // pack end it.
                if (pack != null && pack.size() != 0) {
                    for (AppSearchDataResult searchResponse : pack) {
                        if (searchResponse != null && searchResponse.result != null && searchResponse.result.resourceType != null && searchType.toLowerCase().equals(searchResponse.result.resourceType.toLowerCase()) && searchResponse.result.items.size() == pageSize) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public void onException(HandlerException e) {
                // Ends the pull-to-refresh indicator after the base handling of the failure.
                super.onException(e);
                pullToRefreshListView.onRefreshComplete();
            }
        };
        doGetMoreCallback = new GetMoreCallback<List<AppSearchDataResult>>() {
            @Override
            public void bindAdapterData(List<AppSearchDataResult> pack) {
                // Appends the first matching result's items; cache and the count keep the values
                // from the last refresh.
                if (pack != null && pack.size() > 0) {
                    for (AppSearchDataResult searchResponse : pack) {
                        if (searchResponse != null && searchResponse.result != null && searchResponse.result.resourceType != null && searchType.toLowerCase().equals(searchResponse.result.resourceType.toLowerCase())) {
                            adapter.setMoreList(searchResponse.result.items);
                            break;
                        }
                    }
                }
            }

            @Override
            public boolean isLastPage(List<AppSearchDataResult> pack) {
                if (pack != null && pack.size() != 0) {
                    for (AppSearchDataResult searchResponse : pack) {
                        if (searchResponse != null && searchResponse.result != null && searchResponse.result.resourceType != null && searchType.toLowerCase().equals(searchResponse.result.resourceType.toLowerCase()) && searchResponse.result.items.size() == pageSize) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                pullToRefreshListView.onRefreshComplete();
            }
        };
        // cache can be null here, for example when the last refresh matched no result, and the
        // list then shows empty.
        if (isFirstIn()) {
            doRefresh();
        }else {
            adapter.setList(cache);
            onLoadComplete();
        }
    }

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

    @Override
    public void onPause() {
        // Leaving the screen also reports a page disappear, as hiding the tab does.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        super.onPause();
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_search_cloud_market;
    }

    public void setSearchKey(String searchKey, boolean isRefresh) {
        // 只在searchKey不为空的时候调用
        if (TextUtils.isEmpty(searchKey)) return;
        // An empty key is ignored, so the previous key and list stay. A new key is stored even
        // when isRefresh is false, and the next request uses it.
        this.searchKey = searchKey;
        if (isRefresh) {
            doRefresh();
        }
    }

    @Override
    public void requestRefreshData() {
        if(TextUtils.isEmpty(searchKey)) return ;
        AppSearchDataAPI request = new AppSearchDataAPI();
        request.query = searchKey;
        request.subBizType = subBizType;
        // A refresh always asks for results from start 0, with one page of pageSize items.
        request.start = 0;
        request.pageSize = pageSize;
        request.searchType = searchType;

        MercuryClient.getInstance().fetchData(
                new OneConsoleContainerRequest(request.appName(),
                        request.action(), request.buildJsonParams()
                ), FacadeFactory.make(true, true, true), doRefreshCallback);
    }

    @Override
    public void requestData() {
        if(TextUtils.isEmpty(searchKey)) return ;
        AppSearchDataAPI request = new AppSearchDataAPI();
        // Load-more sends the pager's current page as start, with page 0 sent as 1: current page 0
        // gives start 1, and page 3 gives start 3.
        request.start = (page.getCurrentPage() == 0 ? 1 : page.getCurrentPage());
        request.subBizType = subBizType;
        request.pageSize = pageSize;
        request.query = searchKey;
        request.searchType = searchType;
        MercuryClient.getInstance().fetchData(
                new OneConsoleContainerRequest(request.appName(),
                        request.action(), request.buildJsonParams()
                ), FacadeFactory.make(true, true, true), doGetMoreCallback);
    }


    @Override
    public void onContentItemClick(AdapterView<?> parent, View view,
                                         int position) {
        final AppSearchDataResult.SearchItem item = (AppSearchDataResult.SearchItem) parent.getItemAtPosition(position);
        if (item != null && !TextUtils.isEmpty(item.url)) {
            // Reports the click with the item's uk and scm under the container "app_help" before
            // navigating.
            ViewReporter.viewClickReporter(this, "Market", new HashMap<String, String>() {
                {
                    put("uk", item.uk);
                    put("container", "app_help");
                    put("scm", item.scm);
                }
            });
            ARouter.getInstance()
                    .build( "/h5/windvane" )
                    .withString( "url_", item.url )
                    .navigation();

            // Logs with this fragment's own key and type, together with the clicked URL and title.
            SearchLogger.sendLog(SearchLogger.buildTarget(SearchLogger.getCurrentSession(), searchKey, searchType, item.url, item.title));
        }
    }

    @Override
    public AllSearchCloudMarketAdapter getAdapter() {
        // The adapter and the list divider are set up once, on the first call; later calls return
        // the same adapter.
        if (adapter == null) {
            adapter = new AllSearchCloudMarketAdapter(mActivity);
            listView.setDivider(mActivity.getResources().getDrawable(R.drawable.list_divider_padding));
            adapter.setListView(listView);
        }
        return adapter;
    }
}
