/*
 * Fragment that lists RAM groups page by page using a marker. A refresh clears marker and requests
 * the first page with a RefreshHandler; each load-more sends the current marker with a
 * LoadMoreHandler. Both handlers write the next marker back through setMarker when a response is
 * truncated. The static accessors are the handlers' route to the fragment's adapter, marker, list
 * state and refresh view. Group create, update and delete events on the bus trigger a reload until
 * onDestroy unregisters the receivers.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListGroupsOnCatalog;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.util.Map;

@SPM(value = "a2c3c.12160588")
public class RamGroupListFragment extends AliyunListFragment<RamGroupListAdapter> {
    /**
     * Created lazily in getAdapter; requestRefreshData uses this field directly, so getAdapter
     * must have run first.
     */
    public RamGroupListAdapter adapter;
    /**
     * The response body last returned directly by the refresh fetch; it is replaced only when that
     * return value is non-null.
     */
    public ListGroupsResult result;
    /**
     * Paging cursor sent with each list request; a refresh sets it to null before asking for the
     * first page.
     */
    public String marker = null;
    public static final String TAG12 = RamGroupListFragment.class.getSimpleName();

    // Accessors used by the refresh and load-more callbacks
    public static RamGroupListAdapter adapterOf(RamGroupListFragment fragment) {
        return fragment.adapter;
    }

    public static void setMarker(RamGroupListFragment fragment, String marker) {
        fragment.marker = marker;
    }

    /**
     * Sends the init status log; RefreshHandler calls this with true after binding a refresh.
     */
    public static void updateLoadedStatus(RamGroupListFragment fragment, boolean status) {
        fragment.logInitStatus(status);
    }

    public static void showEmptyPageFor(RamGroupListFragment fragment) {
        fragment.showEmptyPage();
    }

    /**
     * Each of the four stopLoading accessors calls initList, which the handlers run before
     * completing the pull-to-refresh view after an error or a failure.
     */
    public static void stopLoadingAfterError(RamGroupListFragment fragment) {
        fragment.initList();
    }

    /**
     * All four refresh-view accessors return the same pullToRefreshListView.
     */
    public static PullToRefreshListView getRefreshView(RamGroupListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void stopLoadingAfterFail(RamGroupListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView getRefreshViewOnFail(RamGroupListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void stopLoadingAfterMoreError(RamGroupListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView getMoreRefreshView(RamGroupListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void stopLoadingAfterMoreFail(RamGroupListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView getMoreRefreshViewOnFail(RamGroupListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    @Override
    public void initData() {

    }

    @Override
    public RamGroupListAdapter getAdapter() {
        // The adapter is built once per fragment, on the host activity, and tied to the list view.
        if (adapter == null) {
            adapter = new RamGroupListAdapter(hostActivity);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_common_list;
    }

    /**
     * Sets the no-results text and a blank page with a create-group action; RefreshHandler calls
     * this on every refresh bind, before the list is replaced.
     */
    public final void showEmptyPage() {
        setNoResultsText(getString(R.string.ram_no_group_hint));
        BlankPageActivityEntity blankPageActivityEntity = new BlankPageActivityEntity(null, null,
                null, getString(R.string.ram_create_group), "aliyun://forward/app?target_=/ram/group/create");
        setBlankPageActivityData(blankPageActivityEntity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the list once, then registers receivers so that creating, updating or deleting a
        // group elsewhere calls doRefresh again.
        doRefresh();
        // All three receivers are named after this class, the same name that onDestroy passes to
        // unregist.
        Bus.getInstance().regist(hostActivity, "ram_create_group_finished", new Receiver(RamGroupListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle dataBundle) {
                doRefresh();

            }
        });
        Bus.getInstance().regist(hostActivity, "ram_update_group", new Receiver(RamGroupListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle dataBundle) {
                doRefresh();

            }
        });
        Bus.getInstance().regist(hostActivity, "ram_delete_group", new Receiver(RamGroupListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle dataBundle) {
                doRefresh();

            }
        });
    }


    @Override
    public void onDestroy() {
        // Removes the receivers registered under this class's name before the base teardown runs.
        Bus.getInstance().unregist(hostActivity, RamGroupListFragment.class.getName());
        super.onDestroy();
    }

    @Override
    public void requestData() {
        // Load-more request: marker is the value stored from the last truncated response, and the
        // page size comes from the base fragment.
        ListGroupsOnCatalog api = new ListGroupsOnCatalog(marker, getPageSize());
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new LoadMoreHandler(this));
    }

    @Override
    public void requestRefreshData() {
        // Reset first so the refresh asks for the first page and drops any cursor left from
        // earlier paging.
        marker = null;
        ListGroupsOnCatalog api = new ListGroupsOnCatalog(marker, getPageSize());
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams());
        // fetchData can also return a result directly; when it does, that result is kept in
        // result.
        CommonOneConsoleResult<ListGroupsResult> commonOneConsoleResult = Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new RefreshHandler(this));
        if (commonOneConsoleResult != null) {
            result = commonOneConsoleResult.data;
        }

        // On first entry, the directly returned groups go straight into the adapter, marker is
        // taken from that result, and initList then runs. Later refreshes rely on RefreshHandler
        // alone.
        if (isFirstIn()) {
            if (result != null && result.groups != null) {
                adapter.setList(result.groups.group);
                marker = result.marker;
            }

            initList();
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // A tap opens the detail screen for the group at that position; a null item is ignored.
        RamGroup item = (RamGroup) parent.getItemAtPosition(position);
        if (item != null) {
            RamGroupDetailActivity.launch(hostActivity, item);
            TrackUtils.count("RAM_Con", "GroupActivity");
        }
    }

    /**
     * Same log shape as the adapter's, tagged with this class's name: status 1 for true, 0 for
     * false.
     */
    private void logInitStatus(boolean status) {
        LogParams params = new LogParams();
        params.setBizName("RAM");
        params.setClassName(TAG12);
        params.setMethodName("initRamGroupItemView");
        params.setStatus(status ? "1" : "0");
        SLSLog.addLog(params);
    }

}
