/*
 * Shows the resource hits of a cross-product search as a list and opens a tapped hit in an in-app
 * web page. The key set through setSearchKey drives requestRefreshData and requestData, which both
 * fetch up to 100 results through MercuryClient and hand them to one of two callbacks built in
 * onActivityCreated. Those callbacks keep only the entries whose resourceType matches
 * SearchType.RESOURCES and fill the shared adapter, replacing its list on refresh and appending on
 * load-more. Refreshed items are also kept in cache so a recreated view can show them again
 * without a fetch, and doRefresh fetches nothing unless an account is logged in.
 */
package com.alibaba.aliyun.biz.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchResourceOccAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AllSearchOccResult;
import com.alibaba.aliyun.biz.search.log.SearchLogger;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.MainLooper;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.List;

@SPM("a2c3c.SearchResultResource.0.0")
public class AllSearchResourceFragment extends AliyunListFragment<AllSearchResourceAdapter> {
    /**
     * Created in onActivityCreated and passed to every refresh and load-more fetch respectively,
     * so both must be built before a fetch starts.
     */
    private AliyunListFragment<AllSearchResourceAdapter>.RefreshCallback<List<AllSearchOccResult>> doRefreshCallback;
    private AliyunListFragment<AllSearchResourceAdapter>.GetMoreCallback<List<AllSearchOccResult>> doGetMoreCallback;

    private AccountService accountService;
    /**
     * Created lazily by getAdapter and shared by both callbacks.
     */
    AllSearchResourceAdapter adapter;

    /**
     * Items of the last refreshed resources entry; onActivityCreated puts them back into the
     * adapter when the fragment is not entered for the first time and an account is logged in.
     */
    List<AllSearchOccResult.SearchItem> cache;
    private String searchKey;

    /**
     * Null or empty keys are ignored, so the previous key stays in effect and no refresh starts;
     * otherwise the key is stored and a refresh runs only when doRefresh is true.
     */
    public void setSearchKey(String searchKey, boolean doRefresh) {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        this.searchKey = searchKey;
        if (doRefresh) {
            doRefresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doRefreshCallback = new RefreshCallback<List<AllSearchOccResult>>() {
            @Override
            public void bindAdapterData(List<AllSearchOccResult> object) {
                replaceResults(object);
            }

            // Scans every entry and, for each whose resourceType equals the resources type
            // ignoring letter case, stores its items in cache, replaces the adapter list and
            // signals load completion; a null or empty response changes nothing.
            public void replaceResults(List<AllSearchOccResult> objects) {
                if (objects != null && objects.size() > 0) {
                    for (AllSearchOccResult item : objects) {
                        if (item != null && item.resourceType != null && item.result != null
                                && SearchType.RESOURCES.getType().toLowerCase().equals(item.resourceType.toLowerCase())) {
                            cache = item.result.items;
                            adapter.setList(item.result.items);
                            onLoadComplete();
                        }
                    }
                }
            }

            @Override
            public boolean isLastPage(List<AllSearchOccResult> result) {
                return checkLastPage(result);
            }

            // Always true, so every refresh reports itself as the last page.
            public boolean checkLastPage(List<AllSearchOccResult> result) {
                return true;
            }

            @Override
            public void onException(HandlerException exception) {
                // After the base handling, the pull-to-refresh indicator is stopped so it does not
                // keep spinning after a failed request.
                super.onException(exception);
                pullToRefreshListView.onRefreshComplete();
            }
        };

        // Load-more callback: appends the matching entry's items instead of replacing them, and
        // leaves cache untouched.
        doGetMoreCallback = new GetMoreCallback<List<AllSearchOccResult>>() {
            @Override
            public void bindAdapterData(List<AllSearchOccResult> object) {
                appendResults(object);
            }

            public void appendResults(List<AllSearchOccResult> objects) {
                if (objects != null && objects.size() > 0) {
                    for (AllSearchOccResult item : objects) {
                        if (item != null && item.resourceType != null && item.result != null
                                && SearchType.RESOURCES.getType().toLowerCase().equals(item.resourceType.toLowerCase())) {
                            adapter.setMoreList(item.result.items);
                            onLoadComplete();
                        }
                    }
                }
            }


            @Override
            public boolean isLastPage(List<AllSearchOccResult> result) {
                return hasMorePages(result);
            }

            // Gives the isLastPage answer: false, meaning another page may follow, only when a
            // resources entry holds exactly pageSize items; a null or empty response, or no full
            // entry, gives true. Example: with a pageSize of 20, an entry of 20 items gives false
            // and one of 7 gives true.
            public boolean hasMorePages(List<AllSearchOccResult> result) {
                if (result == null || result.size() == 0) {
                    return true;
                }
                for (AllSearchOccResult item : result) {
                    if (item != null && item.resourceType != null && item.result != null
                            && SearchType.RESOURCES.getType().toLowerCase().equals(item.resourceType.toLowerCase())) {
                        if (item.result.items.size() == pageSize) {
                            return false;
                        }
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

        // Looked up before the first refresh because doRefresh checks it to decide whether to
        // fetch.
        accountService = ARouter.getInstance().navigation(AccountService.class);
        // On a later entry the cached items are restored instead of fetching again, but only for a
        // logged-in account; initList runs in that branch either way.
        if (isFirstIn()) {
            doRefresh();
        } else {
            if (accountService != null && accountService.isLogin()) {
                adapter.setList(cache);
            }
            initList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Appear and disappear events are only sent while attached to an activity, because the
        // tracker is given that activity.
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
        // Reports the page as gone on every pause, independent of the visibility hint.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        super.onPause();
    }

    @Override
    public void initData() {

    }

    @Override
    public void doRefresh() {
        // Without a logged-in account no request is made; load completion is posted to the main
        // looper after 200 ms so the refresh UI still finishes.
        if (accountService == null || !accountService.isLogin()) {
            MainLooper.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadComplete();
                }
            }, 200);
        } else {
            super.doRefresh();
        }
    }

    @Override
    public void requestRefreshData() {
        // No request without a search key, so the list keeps its current content.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        AllSearchResourceOccAPI request = new AllSearchResourceOccAPI();
        request.maxItems = Long.valueOf(100);
        request.query = searchKey;
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(),
                request.buildJsonParams()), FacadeFactory.make(true, true, true), doRefreshCallback);
    }

    /**
     * Load-more request; it builds the same query as requestRefreshData and differs only in
     * delivering the response to doGetMoreCallback.
     */
    @Override
    public void requestData() {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        AllSearchResourceOccAPI request = new AllSearchResourceOccAPI();
        request.maxItems = Long.valueOf(100);
        request.query = searchKey;
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(),
                request.buildJsonParams()), FacadeFactory.make(true, true, true), doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // Rows hold SearchItem objects from the adapter; an item without a mobileUrl is ignored,
        // so nothing is reported, opened or logged.
        final AllSearchOccResult.SearchItem item = (AllSearchOccResult.SearchItem)parent.getItemAtPosition(position);
        if (item != null && !TextUtils.isEmpty(item.mobileUrl)) {
            // track
            ViewReporter.viewClickReporter(this, "Resource", new HashMap<String, String>(){{
                put("id", item.resourceId);
            }});
            ARouter.getInstance().build("/h5/windvane").withString("url_", item.mobileUrl).navigation();

            // Logs the click under the current search session with the key, resource type, URL and
            // title.
            java.util.Map<String, String> target = SearchLogger.buildTarget(SearchLogger.getCurrentSession(), searchKey,
                    SearchType.RESOURCES.getType(), item.mobileUrl,item.title);
            SearchLogger.sendLog(target);
        }
    }

    @Override
    public AllSearchResourceAdapter getAdapter() {
        // Created once on first call, but the list view is reattached on every call so the adapter
        // always points at the current listView.
        if (adapter == null) {
            adapter = new AllSearchResourceAdapter(mActivity);
        }
        adapter.setListView(this.listView);
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_search_resource;
    }
}
