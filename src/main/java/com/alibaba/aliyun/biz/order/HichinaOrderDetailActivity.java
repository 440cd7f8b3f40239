/*
 * Shows the detail of one order whose id arrives as an Intent extra. onCreate reads the id and
 * fetches the order through MercuryClient, then showInfo puts in a paid or unpaid fragment
 * depending on payStatus. A result that arrives while the activity is paused is not shown;
 * isShowing and isLazy make onResume fetch again instead. Event-bus receivers are registered under
 * the class name: they refetch after a matching "pay_success" event or close the screen after a
 * matching "del_hichina_unpay_order" event, and onDestroy unregisters them by that same name.
 */
package com.alibaba.aliyun.biz.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrderDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaGetOrderDetail;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

public class HichinaOrderDetailActivity extends AliyunBaseActivity {

	/**
	 * This key is used for the Intent extra, the fragments' argument bundle and the event-bus
	 * maps, so all three must use the same string.
	 */
	private static final String PARAM_ORDER_ID = "orderId_";
	
	private String mOrderId;
	private KAliyunHeader mHeader;
	private LinearLayout mFragmentContainer;

	private HichinaPayOrderDetailFragment mPayFragment;// 已支付状态的面板
	private HichinaUnpayOrderDetailFragment mUnpayFragment;// 未支付状态的面板
	private HichinaOrderDetail mEntity;

	/**
	 * isShowing is true between onResume and onPause. isLazy marks a result that arrived while the
	 * screen was not showing, so the next onResume reloads it.
	 */
	private boolean isShowing = false;
	private boolean isLazy = false;
	
	public static void launch(Context context, String orderId) {
		Intent i = new Intent(context, HichinaOrderDetailActivity.class);
		i.putExtra(PARAM_ORDER_ID, orderId);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hichina_order_detail);

		Intent intent = getIntent();
		if (intent != null) {
			mOrderId = intent.getStringExtra(PARAM_ORDER_ID);
		}
		
		// With no order id, nothing is fetched or registered, and the screen stays as the bare
		// layout.
		if (TextUtils.isEmpty(mOrderId)) {
			return;
		}
		
		TrackUtils.count("Order", "NetcnActivity");
		
		mHeader = (KAliyunHeader) findViewById(R.id.header);
		mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container_linearlayout);
		mHeader.setLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 点击事件
				finish(); // 结束该Activity
			}
		});

		getData();
		initBus();
	}

	@Override
	public void onDestroy() {
		EventBus.getInstance().unregist(this, HichinaOrderDetailActivity.class.getName());
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isShowing = true;
		// Fetches again rather than showing mEntity, so the panel reflects the latest server
		// state. Clearing isLazy means one resume triggers only one reload.
		if(isLazy) {
			getData();
			isLazy = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isShowing = false;
	}
	
	private void initBus() {
		EventBus.getInstance().regist(this, "pay_success", new EventReceiver(HichinaOrderDetailActivity.class.getName()) {
			
			@Override
			public void onReceiver(Map<String, Object> map, Bundle extras) {
				String orderId = (String) map.get(PARAM_ORDER_ID);
				// mOrderId is non-empty here because initBus only runs after the empty check in
				// onCreate.
				if (mOrderId.equals(orderId)) {
					getData();
				}
			}
			
		});
		
		EventBus.getInstance().regist(this, "del_hichina_unpay_order", new EventReceiver(HichinaOrderDetailActivity.class.getName()) {
			
			@Override
			public void onReceiver(Map<String, Object> map, Bundle extras) {
				String orderId = (String) map.get(PARAM_ORDER_ID);
				if (mOrderId.equals(orderId)) {
					finish();
				}
			}
			
		});
	}
	
	private void getData() {
    	MercuryClient.getInstance().fetchData(new HichinaGetOrderDetail(mOrderId), 
    			new DefaultCallback<ApiResponse<HichinaOrderDetail>>(this, "", getString(R.string.order_info_querying)) {
    		 	@Override
    		 	public void onSuccess(ApiResponse<HichinaOrderDetail> response) {
    		 		onResultLoaded(response);
    		 	}
    			public void onResultLoaded(ApiResponse<HichinaOrderDetail> response) {
    				super.onSuccess(response);
    				
    				// A null response or null result leaves both the current panel and mEntity
    				// unchanged.
    				if (response != null && response.result != null) {
    					mEntity = response.result;
    					if (isShowing) {
                            showInfo(response.result);						
    					} else {
    						isLazy = true;
    					}
    				}
    		 	}
    		 });
    }
	
	@SuppressWarnings("deprecation")
	private void showInfo(HichinaOrderDetail orderInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo_", orderInfo);
		bundle.putString(PARAM_ORDER_ID, mOrderId);
		if ("PAID".equalsIgnoreCase(orderInfo.payStatus)) {
			// A fragment that is already added is replaced by a fresh instance, so setArguments is
			// only called on one that is not attached. An existing fragment that is not attached
			// is reused.
			if (mPayFragment == null || mPayFragment.isAdded()) {
				mPayFragment = new HichinaPayOrderDetailFragment();
			} 
			mPayFragment.setArguments(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();  
			ft.replace(R.id.fragment_container_linearlayout,mPayFragment);  
			ft.commit();
		} else if ("UNPAID".equalsIgnoreCase(orderInfo.payStatus)) {
			if (mUnpayFragment == null || mUnpayFragment.isAdded()) {
				mUnpayFragment = new HichinaUnpayOrderDetailFragment();
			}
			mUnpayFragment.setArguments(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container_linearlayout, mUnpayFragment);
			ft.commit();
		}
	}
	
}
