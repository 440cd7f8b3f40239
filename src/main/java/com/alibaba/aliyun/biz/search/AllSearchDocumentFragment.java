/*
 * Abstract list fragment that searches one result type page by page and shows the section of the
 * response that matches that type. onActivityCreated reads the type, finds the header views, asks
 * the subclass for screening bar data and builds the two callbacks. requestRefreshData sends a
 * first-page query to the refresh callback, and requestData sends the current page to the get-more
 * callback. Each callback picks the first response whose resourceType equals searchType, ignoring
 * case. When isCommunity is set, subBizType is sent as the filter and this object is treated as an
 * AllSearchScreeningBarFragment.
 */
package com.alibaba.aliyun.biz.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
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

public abstract class AllSearchDocumentFragment extends AliyunListFragment<AllSearchDocumentAdapter> {

    AllSearchDocumentAdapter adapter;
    TextView resultCount;
    /**
     * The first page from the last refresh; it is put back into the adapter when the fragment is
     * created again without being first in.
     */
    List<AppSearchDataResult.SearchItem> cache;
    private AliyunListFragment<AllSearchDocumentAdapter>.GetMoreCallback<List<AppSearchDataResult>> doGetMoreCallback;
    private AliyunListFragment<AllSearchDocumentAdapter>.RefreshCallback<List<AppSearchDataResult>> doRefreshCallback;
    protected RecyclerView screeningBar;
    protected View line;
    private String searchKey;
    String searchType;
    /**
     * Only sent to the server when isCommunity is true; otherwise requests always send "all".
     */
    protected String subBizType = "all";

    //用来区分搜索的是是社区还是文档
    public boolean isCommunity = false;

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * An empty key is ignored completely. Otherwise the key is always stored, but only a screening
     * call also replaces subBizType and refreshes at once.
     */
    public void setSearchKey(String searchKey, String subBizType, boolean isScreening) {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        this.searchKey = searchKey;
        if (isScreening) {
            this.subBizType = subBizType;
            doRefresh();
            // For a community search this object must be an AllSearchScreeningBarFragment; any
            // other subclass fails at this cast.
            if (isCommunity) {
                ((AllSearchScreeningBarFragment) this).refreshScreeningBarData();
            }
        }
    }

    public String getSearchType() {
        return searchType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no arguments the type defaults to DOCUMENT. It is set before the super call so that
        // searchType is already known when the adapter is created.
        if (getArguments() != null) {
            searchType = getArguments().getString("type_");
        } else {
            searchType = SearchType.DOCUMENT.getType();
        }
        super.onActivityCreated(savedInstanceState);
        resultCount = (TextView) mView.findViewById(R.id.resultCount);
        screeningBar = (RecyclerView) mView.findViewById(R.id.screening_bar);
        line = mView.findViewById(R.id.divider_line);
        getScreeningBarData();
        doRefreshCallback = new RefreshCallback<List<AppSearchDataResult>>() {

            @Override
            public void bindAdapterData(List<AppSearchDataResult> result) {
                showResults(result);
            }

            @Override
            public boolean isLastPage(List<AppSearchDataResult> result) {
                return checkLastPage(result);
            }

            // Skips null responses and sections without a type. The first matching section
            // replaces the list, becomes the cache and sets the total count text. If nothing
            // matches, the list shown before stays as it is.
            public void showResults(List<AppSearchDataResult> responses) {
                if (responses == null || responses.size() <= 0) {
                    return;
                }
                for (AppSearchDataResult response : responses) {
                    if (response == null || response.result == null || response.result.resourceType == null) {
                        continue;
                    }
                    if (response.result != null && searchType.toLowerCase().equals(response.result.resourceType.toLowerCase())) {
                        cache = response.result.items;
                        adapter.setList(response.result.items);
                        resultCount.setText(String.format(getActivity().getResources().getString(R.string.search_result_count),
                                String.valueOf(response.result.total)));
                        return;
                    }
                }
            }

            // There are more pages only when the matching section holds exactly pageSize items.
            // With a pageSize of 10, 10 items means more pages, 7 items means the last page, and
            // no matching section also counts as the last page.
            public boolean checkLastPage(List<AppSearchDataResult> responses) {
                if (responses != null && responses.size() != 0) {
                    for (AppSearchDataResult response : responses) {
                        if (response != null && response.result != null && response.result.resourceType != null) {
                            if (response.result != null && searchType.toLowerCase().equals(response.result.resourceType.toLowerCase())
                                    && response.result.items.size() == pageSize) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // Stops the pull-to-refresh indicator once the parent has handled the error, so
                // the list does not stay in its loading state.
                pullToRefreshListView.onRefreshComplete();
            }
        };
        doGetMoreCallback = new GetMoreCallback<List<AppSearchDataResult>>() {
            @Override
            public void bindAdapterData(List<AppSearchDataResult> result) {
                appendResults(result);
            }

            @Override
            public boolean isLastPage(List<AppSearchDataResult> result) {
                return checkLastPage(result);
            }

            // Same matching as showResults, but the items are appended and the cache and count are
            // left unchanged.
            public void appendResults(List<AppSearchDataResult> responses) {
                if (responses == null || responses.size() <= 0) {
                    return;
                }
                for (AppSearchDataResult response : responses) {
                    if (response == null || response.result == null || response.result.resourceType == null) {
                        continue;
                    }
                    if (response.result != null && searchType.toLowerCase().equals(response.result.resourceType.toLowerCase())) {
                        adapter.setMoreList(response.result.items);
                        return;
                    }
                }
            }

            public boolean checkLastPage(List<AppSearchDataResult> responses) {
                if (responses == null || responses.size() == 0) {
                    return true;
                }
                for (AppSearchDataResult response : responses) {
                    if (response == null || response.result == null || response.result.resourceType == null) {
                        continue;
                    }
                    if (response.result != null && searchType.toLowerCase().equals(response.result.resourceType.toLowerCase())
                            && response.result.items.size() == pageSize) {
                        return false;
                    }

                }
                return true;
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                pullToRefreshListView.onRefreshComplete();
            }
        };

        // Only the first entry fetches; later entries show the cached first page without a
        // request.
        if (isFirstIn()) {
            doRefresh();
        } else {
            adapter.setList(cache);
            onLoadComplete();
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getActivity() != null) {
            if (isVisibleToUser) {
                // Page-appear and page-disappear tracking follows visibility only once the
                // fragment is attached to an activity.
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity());
            } else {
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        super.onPause();
    }

    @Override
    public void requestRefreshData() {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        final AppSearchDataAPI request = new AppSearchDataAPI();
        request.query = searchKey;
        // Community searches send the chosen sub-type; all others send "all".
        request.subBizType = isCommunity ? subBizType : "all";
        // A refresh always starts from 0, unlike requestData, which sends the current page.
        request.start = 0;
        request.pageSize = pageSize;
        request.searchType = searchType;
        // The key reaches the adapter before the fetch, so rows built for these results can
        // highlight it.
        adapter.setSearchKey(searchKey);
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), FacadeFactory.make(true, true, true), doRefreshCallback);

    }

    @Override
    public void requestData() {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        AppSearchDataAPI request = new AppSearchDataAPI();
        // Page 0 is sent as 1, and any other page is sent as is. For example, page 0 sends start 1
        // and page 3 sends start 3.
        request.start = page.getCurrentPage() == 0 ? 1 : page.getCurrentPage();
        request.subBizType = isCommunity ? subBizType : "all";
        request.pageSize = pageSize;
        request.query = searchKey;
        request.searchType = searchType;
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), FacadeFactory.make(true, true, true), doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        final AppSearchDataResult.SearchItem item = (AppSearchDataResult.SearchItem) parent.getItemAtPosition(position);
        // Items with no url do nothing. Otherwise the click is reported with the "app_help"
        // container whatever the type, the url is opened through the "/h5/windvane" route and the
        // search target is logged.
        if (item != null && !TextUtils.isEmpty(item.url)) {
            ViewReporter.viewClickReporter(this, "Document", new HashMap<String, String>() {
                {
                    put("uk", item.uk);
                    put("container", "app_help");
                    put("scm", item.scm);
                }
            });
            ARouter.getInstance().build("/h5/windvane").withString("url_", item.url).navigation();
            SearchLogger.sendLog(SearchLogger.buildTarget(SearchLogger.getCurrentSession(), searchKey, searchType, item.url, item.title));
        }
    }

    @Override
    public AllSearchDocumentAdapter getAdapter() {
        // The adapter and the divider are set up once, but the list view is passed to the adapter
        // on every call.
        if (adapter == null) {
            adapter = new AllSearchDocumentAdapter(mActivity, searchType);
            this.listView.setDivider(mActivity.getResources().getDrawable(R.drawable.list_divider_padding));
        }
        adapter.setListView(this.listView);
        return adapter;
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_search_document;
    }

    /**
     * Called in onActivityCreated after the screening bar and divider views are found and before
     * the callbacks exist.
     */
    protected abstract void getScreeningBarData();
}
