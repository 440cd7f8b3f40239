/*
 * Shows the account's devices in a paged pull-to-refresh list. The first load and every pull-down
 * call resetData, which requests PAGE_SIZE devices from offset 0 and replaces the adapter. A
 * pull-up calls loadMore, which uses the adapter's row count as the offset and appends the result.
 * Code 3000 is treated as success. A failure with code 13073 calls addTrustDevice, and if that
 * succeeds, resetData runs again. The back button and the title-bar back button both finish with
 * result 1002.
 */
package com.taobao.android.membercenter.devicemanager;

import com.taobao.android.verification.devicemanager.DeviceManagerCallback;
import com.taobao.android.verification.devicemanager.DeviceStatusCallback;
import com.taobao.android.verification.devicemanager.DeviceManagerWebViewActivity;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.taobao.android.membercenter.R;
import com.taobao.android.membercenter.devicemanager.model.DeviceManagerRequestCallback;
import com.taobao.android.verification.devicemanager.model.DeviceModel;
import com.taobao.android.verification.devicemanager.model.MtopDMDeviceListResponseData;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;

import java.util.List;

/**
 * 设备列表页面，包括
 * <ul>
 * <li>展示设备列表</li>
 * <li>删除设备</li>
 * </ul>
 * 
 *
 */
public class DeviceManagerActivity extends Activity {

	private AUTitleBar mAPTitleBar;
	private TListView deviceListView;
	private PullToRefreshFeature pull;

	/**
	 * Still null when initData builds the first adapter, so the list starts empty. Each successful
	 * reset replaces it.
	 */
	private List<DeviceModel> deviceList;

	private DeviceManagerAdapter deviceManagerAdapter;
	/**
	 * A page shorter than this is taken as the last one and turns pull-up loading off.
	 */
	public static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_ali_user_activity_device_manager);
		initViews();
		initData();
	}

	private void initViews() {
		mAPTitleBar = (AUTitleBar) findViewById(R.id.com_ali_user_device_manager_title);
		mAPTitleBar.setRightButtonVisiable(false);
		mAPTitleBar.setBackButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close(1002);
			}
		});
		deviceListView = (TListView) findViewById(R.id.com_ali_user_device_manager_listview);
		pull = new PullToRefreshFeature(this);
		pull.enablePullDownToRefresh(true, null, false);
		pull.enablePullUpToRefresh(true);
		pull.setPullUpToRefreshAuto(true);
		deviceListView.addFeature(pull);
		pull.setPullDownRefreshTips(new String[] { "下拉查看更多", "松手加载", "正在加载中...", "到顶了" });
		pull.setPullUpRefreshTips(new String[] { "上拉查看更多", "松手加载更多", "正在加载中...", "到底了" });
		pull.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				resetData();

			}

			@Override
			public void onPullUpToRefresh() {
				loadMore();

			}
		});
	}

	private void initData() {
		// deviceList is null at this point, so the adapter starts with zero rows until the first
		// response arrives.
		deviceManagerAdapter = new DeviceManagerAdapter(this, deviceList);
		deviceListView.setAdapter(deviceManagerAdapter);

		resetData();
	}

	private void resetData() {
		// Always fetches the first page: 10 devices starting at offset 0.
		DeviceManagerComponent.getInstance().getDeviceList(PAGE_SIZE, 0, new DeviceManagerRequestCallback() {

			@Override
			public void onSuccess(RpcResponse rpcResponse) {
				MtopDMDeviceListResponseData deviceListResponseData = (MtopDMDeviceListResponseData) rpcResponse;
				// The refresh indicator is stopped before the code is checked, so it also stops
				// when the response has an unexpected code.
				pull.onPullRefreshComplete();

				if (deviceListResponseData != null && deviceListResponseData.code == 3000) {
					deviceList = deviceListResponseData.returnValue;
					// A fresh adapter replaces the old one, dropping any appended pages, so the
					// next loadMore counts from this page only.
					deviceManagerAdapter = new DeviceManagerAdapter(DeviceManagerActivity.this, deviceList);
					deviceListView.setAdapter(deviceManagerAdapter);
					// For example, 10 returned devices keep pull-up on for another page, while 7
					// (or a null list) turn it off.
					if (deviceList != null && deviceList.size() >= PAGE_SIZE) {
						pull.enablePullUpToRefresh(true);
					} else {
						pull.enablePullUpToRefresh(false);
					}
				}
			}

			@Override
			public void onFail(RpcResponse rpcResponse, int code) {
				pull.onPullRefreshComplete();
				// Only a device-list response is inspected. Other failures just stop the refresh
				// indicator.
				if (rpcResponse != null && rpcResponse instanceof MtopDMDeviceListResponseData) {
					MtopDMDeviceListResponseData deviceListResponseData = (MtopDMDeviceListResponseData) rpcResponse;
					if (deviceListResponseData.code == 13073) {
						// After the device is added as trusted, the list reloads from the first
						// page. If adding fails, a toast reports that the list could not be
						// loaded.
						DeviceManagerComponent.getInstance().addTrustDevice(getApplicationContext(),
								new DeviceManagerCallback() {
									@Override
									public void onSuccess() {
										resetData();
									}

									@Override
									public void onFail(int errorCode, String message) {
										Toast.makeText(getApplicationContext(),
												R.string.com_ali_user_device_manager_get_list_fail, Toast.LENGTH_SHORT)
												.show();
									};
								});
					}
				}
			}
		});
	}

	private void loadMore() {
		// The offset is the number of rows shown. For example, after one full page of 10, the
		// request asks for 10 devices starting at offset 10.
		int begiin = deviceManagerAdapter.getCount();
		DeviceManagerComponent.getInstance().getDeviceList(PAGE_SIZE, begiin, new DeviceManagerRequestCallback() {

			@Override
			public void onSuccess(RpcResponse rpcResponse) {
				MtopDMDeviceListResponseData deviceListResponseData = (MtopDMDeviceListResponseData) rpcResponse;
				pull.onPullRefreshComplete();

				if (deviceListResponseData != null && deviceListResponseData.code == 3000) {
					List<DeviceModel> deviceList = deviceListResponseData.returnValue;
					// Appends to the existing adapter instead of replacing it. appendDeviceList
					// ignores a null page but still refreshes the view.
					deviceManagerAdapter.appendDeviceList(deviceList);
					// Uses the same rule as resetData: only a full page of PAGE_SIZE keeps pull-up
					// loading on.
					if (deviceList != null && deviceList.size() >= PAGE_SIZE) {
						pull.enablePullUpToRefresh(true);
					} else {
						pull.enablePullUpToRefresh(false);
					}
				}

			}

			@Override
			public void onFail(RpcResponse rpcResponse, int code) {
				pull.onPullRefreshComplete();
				if (rpcResponse != null && rpcResponse instanceof MtopDMDeviceListResponseData) {
					MtopDMDeviceListResponseData deviceListResponseData = (MtopDMDeviceListResponseData) rpcResponse;
					// Uses the same recovery as resetData. On success, the list reloads from the
					// first page rather than retrying this page.
					if (deviceListResponseData.code == 13073) {
						DeviceManagerComponent.getInstance().addTrustDevice(getApplicationContext(),
								new DeviceManagerCallback() {
									@Override
									public void onSuccess() {
										resetData();
									}

									@Override
									public void onFail(int errorCode, String message) {
										Toast.makeText(getApplicationContext(),
												R.string.com_ali_user_device_manager_get_list_fail, Toast.LENGTH_SHORT)
												.show();
									};
								});
					}

				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		close(1002);
	}

	/**
	 * Sets the result code for the caller and finishes. 1002 is used for back navigation, and the
	 * adapter finishes with 1003 after deleting the current device.
	 */
	public void close(int result) {
		setResult(result);
		finish();
	}

}
