/*
 * Shows the account's RAM users as a paged pull-to-refresh list. requestRefreshData clears marker
 * and fetches the first page through RefreshUsersCallback. requestData fetches the next page with
 * the current marker through LoadMoreUsersCallback, and both callbacks write the marker back when
 * the response is truncated. The static methods give those callbacks access to the adapter,
 * marker, logging, initList and pullToRefreshListView, while bus events for created, updated or
 * deleted users trigger doRefresh until onDestroy unregisters them.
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
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListUsersFreeze;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.util.Map;

@SPM("a2c3c.12160584")
public class RamUserListFragment extends AliyunListFragment<RamUserListAdapter> {

    public RamUserListAdapter adapter;
    /**
     * Paging token for the next request, where null asks for the first page. It is written by the
     * callbacks' isLastPage and read by requestData.
     */
    public String marker = null;
    /**
     * Holds the data from the value fetchData returns in requestRefreshData; it keeps the previous
     * value when that return is null.
     */
    public ListUsersResult usersResult;
    public static final String TAG = RamUserListFragment.class.getSimpleName();

    public static RamUserListAdapter adapterOf(RamUserListFragment fragment) {
        return fragment.adapter;
    }

    public static void setMarker(RamUserListFragment fragment, String marker) {
        fragment.marker = marker;
    }

    public static void callLogRefresh(RamUserListFragment fragment, boolean success) {
        fragment.logRefreshStatus(success);
    }

    /**
     * The four initList wrappers below behave the same, as do the four accessors that each return
     * pullToRefreshListView; the callbacks call one pair per outcome.
     */
    public static void refreshOnException(RamUserListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView refreshListOnException(RamUserListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void refreshOnFail(RamUserListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView refreshListOnFail(RamUserListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void loadMoreOnException(RamUserListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView loadMoreListOnException(RamUserListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void loadMoreOnFail(RamUserListFragment fragment) {
        fragment.initList();
    }

    public static PullToRefreshListView loadMoreListOnFail(RamUserListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    /**
     * Opens the detail screen for the tapped user and counts a RAM_Con tracking event.
     */
    @Override
    public void onContentItemClick(AdapterView parent, View view, int position) {
        RamUser user = (RamUser)parent.getItemAtPosition(position);
        RamUserActivity.launch(getActivity(), user);
        TrackUtils.count("RAM_Con", "UserActivity");
    }

    @Override
    public void initData() {
    }

    /**
     * The adapter is created lazily and bound to listView. The field stays null until this runs,
     * and adapterOf and requestRefreshData dereference it, so they rely on it having been called.
     */
    @Override
    public RamUserListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new RamUserListAdapter(getActivity());
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_user_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showEmptyPage();
        doRefresh();
        // All three receivers are registered under this class name, the same key onDestroy passes
        // to unregist; changing one without the other leaves receivers registered.
        Bus.getInstance().regist(hostActivity, "ram_create_user_finished", new Receiver(RamUserListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> datas, Bundle bundle) {
                doRefresh();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_update_user", new Receiver(RamUserListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> datas, Bundle bundle) {
                doRefresh();
            }
        });
        Bus.getInstance().regist(hostActivity, "ram_delete_user", new Receiver(RamUserListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> datas, Bundle bundle) {
                doRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        Bus.getInstance().unregist(hostActivity, RamUserListFragment.class.getName());
        super.onDestroy();
    }

    @Override
    public void requestData() {
        // The status filter "active,freeze" requests both active and frozen users, and the page
        // size comes from the base fragment.
        final ListUsersFreeze listUsersFreeze = new ListUsersFreeze(marker, getPageSize(), "active,freeze");
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(listUsersFreeze.product(),
                listUsersFreeze.apiName(), null, listUsersFreeze.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest, new LoadMoreUsersCallback(this));
    }

    @Override
    public void requestRefreshData() {
        // Resetting marker makes the listing start again from the first page.
        marker = null;
        final ListUsersFreeze listUsersFreeze = new ListUsersFreeze(marker, getPageSize(), "active,freeze");
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(listUsersFreeze.product(),
                listUsersFreeze.apiName(), null, listUsersFreeze.buildJsonParams());
        // On first entry, the value fetchData returns, when present, fills the adapter and sets
        // marker directly. initList then runs whether or not data was found.
        CommonOneConsoleResult<ListUsersResult> result = Mercury.getInstance().fetchData(commonOneConsoleRequest,
                new RefreshUsersCallback(this));
        if (result != null) {
            usersResult = result.data;
        }
        if (isFirstIn()) {
            if (usersResult != null && usersResult.users != null) {
                adapter.setList(usersResult.users.user);
                marker = usersResult.marker;
            }
            initList();
        }
    }

    /**
     * Called through callLogRefresh, with true after each refresh binding.
     */
    private void logRefreshStatus(boolean success) {
        LogParams params = new LogParams();
        params.setBizName("RAM");
        params.setClassName(TAG);
        params.setMethodName("initRamUserItemView");
        params.setStatus(success ? "1" : "0");
        SLSLog.addLog(params);
    }


    /**
     * Sets the no-results text and a blank page action that routes to the create-user screen.
     */
    private void showEmptyPage() {
        setNoResultsText(getString(R.string.ram_no_user));
        setBlankPageActivityData(new BlankPageActivityEntity(null, null, null, getString(R.string.ram_create_user_title), "aliyun://forward/app?target_=/ram/user/create"));
    }

}
