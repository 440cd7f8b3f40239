/*
 * Shows trusted devices in a pull-to-refresh list, ten per request. Opening the page or pulling
 * down calls resetData, which fetches from offset 0 and replaces the adapter. Pulling up calls
 * loadMoreFromPullUp, which fetches from the adapter's current count and appends the result. After
 * each successful page, pull-up stays on only if a full page came back. If either fetch fails with
 * code 13073, the page asks DeviceManagerComponent to add a trusted device and reloads from the
 * start once that succeeds.
 */
package com.taobao.android.verification.devicemanager;

import android.os.Bundle;
import android.widget.Toast;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.android.verification.R;
import com.taobao.android.verification.devicemanager.model.DeviceModel;
import com.taobao.android.verification.devicemanager.model.MtopDMDeviceListResponseData;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;

import java.util.List;

/**
 * 可信设备列表页面
 */

public class DeviceManagerActivity extends BaseActivity {

    /**
     * Used both as the request size and as the full-page threshold that decides whether pull-up
     * stays enabled.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Holds the list from the last refresh only; the adapter copies it, so appends and deletions
     * change the adapter's list, not this one.
     */
    public List<DeviceModel> devices;
    public DeviceManagerAdapter adapter;
    public TListView listView;
    public PullToRefreshFeature pullToRefresh;


    @Override
    public int getLayoutContent() {
        return R.layout.com_ali_user_activity_device_manager;
    }

    @Override
    public void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.com_ali_user_device_manager);
        }
        listView = (TListView) findViewById(R.id.com_ali_user_device_manager_listview);
        pullToRefresh = new PullToRefreshFeature(this);
        pullToRefresh.enablePullDownToRefresh(true, null, false);
        // Starts enabled; each successful page turns it on or off.
        pullToRefresh.enablePullUpToRefresh(true);
        pullToRefresh.setPullUpToRefreshAuto(true);

        listView.addFeature(pullToRefresh);
        //设置下拉提示
        pullToRefresh.setPullDownRefreshTips(new String[]{"下拉查看更多", "松手加载", "正在加载中...", "到顶了"});
        //设置上拉提示
        pullToRefresh.setPullUpRefreshTips(new String[]{"上拉查看更多", "松手加载更多", "正在加载中...", "到底了"});

        pullToRefresh.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {
            @Override
            public void onPullDownToRefresh() {

                resetData();
            }

            @Override
            public void onPullUpToRefresh() {

                loadMoreFromPullUp();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always ends the page with result 1002, while deleting the current device ends it
        // with 1003 in DeleteDeviceCallback.
        close(1002);
    }

    public void close(int returnCode) {
        setResult(returnCode);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData calls listView.setAdapter, so listView must already have been assigned by
        // initViews at this point.
        initData();
    }

    public final void initData() {
        // devices is still null on first open, so the list starts empty until the first page
        // arrives.
        adapter = new DeviceManagerAdapter(this, devices);
        listView.setAdapter(adapter);
        resetData();
    }


    public final void resetData() {
        // Offset 0: a refresh always starts from the first device.
        DeviceManagerComponent.getInstance().listDevices(PAGE_SIZE, 0, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                final MtopDMDeviceListResponseData deviceListResponse = (MtopDMDeviceListResponseData) response;
                // The indicator is stopped before the code check, so it also stops when the reply
                // has a code other than 3000.
                pullToRefresh.onPullRefreshComplete();

                if (deviceListResponse != null && deviceListResponse.code == 3000) {
                    devices = (List)deviceListResponse.returnValue;
                    // A new adapter replaces the old one, dropping any pages appended and rows
                    // deleted since the last refresh.
                    adapter = new DeviceManagerAdapter(DeviceManagerActivity.this, devices);
                    listView.setAdapter(adapter);

                    // For example, 10 devices back means more may exist and pull-up stays on; 7
                    // means the end was reached and pull-up is turned off.
                    if (devices != null && devices.size() >= PAGE_SIZE) {
                        // 结果已满一页，允许加载更多
                        pullToRefresh.enablePullUpToRefresh(true);
                    } else {
                        // 当前结果集少于一页，不需要显示加载更多
                        pullToRefresh.enablePullUpToRefresh(false);
                    }
                }
            }
            @Override
            public void onError(RpcResponse response) {
                handleRefreshFailure(response);
            }
        });
    }

    public final void loadMoreFromPullUp() {
        // The offset is the number of rows shown: 10 after the first full page, 20 after the
        // second. Deleting a row lowers it by one.
        int startIndex = adapter.getCount();
        DeviceManagerComponent.getInstance().listDevices(PAGE_SIZE, startIndex, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                final MtopDMDeviceListResponseData deviceListResponse = (MtopDMDeviceListResponseData) response;
                pullToRefresh.onPullRefreshComplete();

                if (deviceListResponse != null && deviceListResponse.code == 3000) {
                    List<DeviceModel> mshops = (List) deviceListResponse.returnValue;
                    // Appends to the adapter's own list and redraws it; the activity's devices
                    // field is left unchanged.
                    adapter.appendDeviceList(mshops);

                    if (mshops != null && mshops.size() >= PAGE_SIZE) {
                        // 结果已满一页，允许加载更多
                        pullToRefresh.enablePullUpToRefresh(true);
                    } else {
                        // 当前结果集少于一页，不需要显示加载更多
                        pullToRefresh.enablePullUpToRefresh(false);
                    }

                }
            }
            @Override
            public void onError(RpcResponse response) {
                handleLoadMoreFailure(response);
            }
        });
    }

    /**
     * Stops the indicator for every failure, but only a MtopDMDeviceListResponseData with code
     * 13073 leads to further action: addTrustDevice runs with the application context, a success
     * reloads the list from offset 0 via resetData, and a failure shows a toast.
     */
    public final void handleLoadMoreFailure(RpcResponse response) {
        pullToRefresh.onPullRefreshComplete();
        if (response != null && response instanceof MtopDMDeviceListResponseData && ((MtopDMDeviceListResponseData) response).code == 13073) {
            final DeviceManagerCallback callback = new DeviceManagerCallback() {
                @Override
                public void onSuccess() {
                    // 添加可信设备成功，重新拉取设备列表
                    resetData();
                }

                @Override
                public void onFail(int code, String message) {
                    Toast.makeText(getApplicationContext(), R.string.com_ali_user_device_manager_get_list_fail, Toast.LENGTH_SHORT).show();
                }
            };
            DeviceManagerComponent.getInstance().addTrustDevice(getApplicationContext(), callback);
        }
    }

    /**
     * Behaves the same as handleLoadMoreFailure for a failed refresh: the indicator always stops,
     * and only code 13073 triggers addTrustDevice followed by a reload or a toast.
     */
    public final void handleRefreshFailure(RpcResponse response) {
        pullToRefresh.onPullRefreshComplete();
        if (response != null && response instanceof MtopDMDeviceListResponseData && ((MtopDMDeviceListResponseData) response).code == 13073) {
            final DeviceManagerCallback callback = new DeviceManagerCallback() {
                @Override
                public void onSuccess() {
                    // 添加可信设备成功，重新拉取设备列表
                    resetData();
                }

                @Override
                public void onFail(int code, String message) {
                    Toast.makeText(getApplicationContext(), R.string.com_ali_user_device_manager_get_list_fail, Toast.LENGTH_SHORT).show();
                }
            };
            DeviceManagerComponent.getInstance().addTrustDevice(getApplicationContext(), callback);
        }
    }
}
