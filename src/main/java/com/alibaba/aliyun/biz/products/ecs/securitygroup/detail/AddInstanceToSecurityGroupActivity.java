/*
 * Lists the ECS instances that can still be moved into one security group and moves the tapped one
 * in. The list loads from page 1 on refresh and then page by page, and each page's
 * EcsInstanceEntity items are converted to InstanceAttributes, the row type the adapter takes. A
 * tap sends a join request for that instance. On success the activity broadcasts a true result
 * under the "security_group_add_instance" event and closes. It also listens for that event, so a
 * success reported from the search screen it launches closes this list too.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventMessage;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EipAddressAssociate;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.IpAddressSet;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.VpcAttributes;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.EcsSecurityGroupCandInstanceRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.EcsSecurityGroupJoinInstanceRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.fetcher.DataFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移入安全组
 * 
 */
public class AddInstanceToSecurityGroupActivity extends
		AliyunListActivity<SecurityGroupInstanceListAdapter> {

	/**
	 * Intent extra keys, used only by launch and onCreate.
	 */
	private static final String EXTRA_PARAM_PLUGIN_ID = "extra_param_plugin_id";
	private static final String EXTRA_PARAM_REGION_ID = "extra_param_region_id";
	private static final String EXTRA_PARAM_GROUP_ID = "extra_param_group_id";

	/**
	 * 启动当前activity启动入口
	 * 
	 * @param activity
	 * @param pluginId
	 * @param regionId
	 * @param groupId
	 */
	public static void launch(Activity activity, String pluginId,
			String regionId, String groupId) {

		Intent i = new Intent(activity, AddInstanceToSecurityGroupActivity.class);
		i.putExtra(EXTRA_PARAM_PLUGIN_ID, pluginId);
		i.putExtra(EXTRA_PARAM_REGION_ID, regionId);
		i.putExtra(EXTRA_PARAM_GROUP_ID, groupId);
		activity.startActivity(i);
	}

	TextView mCancelTV;

	ImageView mSearchIV;

	private String mRegionId;
	private String mPluginId;
	private String mGroupId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCancelTV = (TextView) findViewById(R.id.cancel_textView);
		mSearchIV = (ImageView) findViewById(R.id.search_imageView);

		Intent i = getIntent();

		// Extras are read without checks, so a missing one becomes null and is passed as is into
		// every request.
		mPluginId = i.getStringExtra(EXTRA_PARAM_PLUGIN_ID);
		mRegionId = i.getStringExtra(EXTRA_PARAM_REGION_ID);
		mGroupId = i.getStringExtra(EXTRA_PARAM_GROUP_ID);

		mCancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSearchIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EcsSearchInSecurityGroupActivity.launch(
						AddInstanceToSecurityGroupActivity.this, mPluginId,
						mRegionId, mGroupId);
			}
		});
		
		// The receiver is registered under this class's name, and onDestroy unregisters by that
		// same name; the two must stay in step or the receiver outlives the activity.
		EventBus.getInstance().regist(this, "security_group_add_instance", new EventReceiver(AddInstanceToSecurityGroupActivity.class.getName()){
			@Override
			public void onReceiver(Map<String, Object> data, Bundle bundle) {
				if(data != null){
					if(data.containsKey("result")){
						// Only a true result closes the screen; a false result, or a map without
						// "result", leaves it open.
						if((Boolean)data.get("result")){
							finish();
						}
					}
				}
			}});
		
		setNoResultText("当前没有可以移入安全组的实例");

		// Runs after the ids are read from the intent, because the refresh request is built from
		// mRegionId and mGroupId.
		doRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate.
		EventBus.getInstance().unregist(this, AddInstanceToSecurityGroupActivity.class.getName());
	}

	@Override
	public void setTitle() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_add_instance_to_security_group;
	}

	SecurityGroupInstanceListAdapter mEcsInstanceListAdapter;

	private List<InstanceAttributes> mRows = new ArrayList<InstanceAttributes>();

	@Override
	public SecurityGroupInstanceListAdapter getAdapter() {

		// The adapter is created lazily on first call and reused afterwards, and the fetch
		// callbacks use the field directly.
		if (mEcsInstanceListAdapter == null) {
			mEcsInstanceListAdapter = new SecurityGroupInstanceListAdapter(
					this, null);
			mEcsInstanceListAdapter.setListView(mContentListView);
			mEcsInstanceListAdapter.showMore(false);
		}

		return mEcsInstanceListAdapter;
	}

	@Override
	public void getRefreshResultList() {
		// A refresh always asks for page 1, and its rows replace everything shown so far.
		DataFetcher
				.getInstance()
				.fetchData(
						new EcsSecurityGroupCandInstanceRequest(mRegionId,
								mGroupId, 1L, pageSize),
						Config.UNUSECACHE_DONTCACHE_NOSERCURY,
						new RefreshCallback<List<EcsInstanceEntity>>() {

							@Override
							public void onException(HandlerException exception) {
								super.onException(exception);
							}

							@Override
							public void bindAdapterData(List<EcsInstanceEntity> list) {
								showResultList(list);
							}

							void showResultList(List<EcsInstanceEntity> list) {
								// Replaces the accumulated rows, so "load more" appends to the
								// freshly refreshed list only.
								mRows = attributesOf(list);
								mEcsInstanceListAdapter.setList(mRows);
								showResult();
							}
						});
	}

	@Override
	public void getMoreResultList() {
		DataFetcher
				.getInstance()
				.fetchData(
						new EcsSecurityGroupCandInstanceRequest(mRegionId,
								mGroupId, mPage.getCurrentPage() + 1L, pageSize),
						Config.UNUSECACHE_DONTCACHE_NOSERCURY,
						new GetMoreCallback<List<EcsInstanceEntity>>() {

							@Override
							public void onException(HandlerException exception) {
								super.onException(exception);
							}

							@Override
							public void bindAdapterData(List<EcsInstanceEntity> list) {
								showResultList(list);
							}

							void showResultList(List<EcsInstanceEntity> list) {
								// Builds a new list from the old rows plus the converted page, so
								// 20 rows shown plus a page of 20 gives the adapter 40, and mRows
								// keeps that total for the next page.
								List<InstanceAttributes> rows = new ArrayList<InstanceAttributes>(mRows);
								rows.addAll(attributesOf(list));
								mRows = rows;
								mEcsInstanceListAdapter.setList(rows);
								showResult();
							}
						});
	}

	@Override
	public void listItemClickListener(AdapterView<?> parent, View view,
			int position) {

		// The tapped row is the converted InstanceAttributes, and only its instanceId goes into
		// the join request.
		final InstanceAttributes entity = (InstanceAttributes) parent
				.getItemAtPosition(position);

		DataFetcher
				.getInstance()
				.fetchData(
						new EcsSecurityGroupJoinInstanceRequest(entity.instanceId,mGroupId),
						Config.UNUSECACHE_DONTCACHE_NOSERCURY,
						new DataSourceCallback<ParamSetResult>(this,"","移入中...") {

							@Override
							public void onSuccess(ParamSetResult result) {
								super.onSuccess(result);
								// A null result or a false booleanValue counts as failure and
								// keeps the screen open for another try.
								if(result != null && result.booleanValue){
									ToastUtils.showToast("实例移入安全组成功");
									setResult(true);
								}else{
									ToastUtils.showToast("实例移入安全组失败，请稍后再试");
								}
							}

							@Override
							public void onException(final HandlerException e) {
								super.onException(e);
								ToastUtils.showToast("实例移入安全组失败，请稍后再试");
							}
						});

	}
	
	/**
	 * Broadcasts the outcome first so listeners hear it, then closes; this instance's own receiver
	 * also gets the event.
	 */
	private void setResult(boolean result){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("result", result);
		EventBus.getInstance().send(this, new EventMessage("security_group_add_instance", data));
		finish();
	}

	/**
	 * The shared row adapter shows the open API's instance; the older candidate and search answers
	 * hold {@link EcsInstanceEntity}, so the fields a row shows are carried over (null stays null).
	 */
	static List<InstanceAttributes> attributesOf(List<EcsInstanceEntity> list) {
		// A null input gives an empty list rather than null, so the callbacks can pass it straight
		// to the adapter.
		List<InstanceAttributes> rows = new ArrayList<InstanceAttributes>();
		if (list == null) {
			return rows;
		}
		for (EcsInstanceEntity entity : list) {
			InstanceAttributes row = new InstanceAttributes();
			row.instanceId = entity.instanceId;
			row.instanceName = entity.instanceName;
			row.regionId = entity.regionId;
			row.zoneId = entity.zoneId;
			// The source calls the state instanceStatus; the row calls it status.
			row.status = entity.instanceStatus;
			row.instanceNetworkType = entity.instanceNetworkType;
			row.publicIpAddress = ipsOf(entity.publicIpAddress);
			row.innerIpAddress = ipsOf(entity.innerIpAddress);
			// VPC details and the EIP are copied only when the entity has VPC attributes, so rows
			// without them keep both as null.
			if (entity.vpcAttributes != null) {
				row.vpcAttributes = new VpcAttributes();
				row.vpcAttributes.vpcId = entity.vpcAttributes.vpcId;
				row.vpcAttributes.vswitchId = entity.vpcAttributes.vswitchId;
				row.vpcAttributes.privateIpAddress = ipsOf(entity.vpcAttributes.privateIpAddress);
				row.eipAddress = new EipAddressAssociate();
				row.eipAddress.ipAddress = entity.vpcAttributes.eipAddress;
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Wraps an IP array in an IpAddressSet; a null array returns null, and a two-item array gives
	 * a set whose list has those two addresses in the same order.
	 */
	private static IpAddressSet ipsOf(String[] ips) {
		if (ips == null) {
			return null;
		}
		IpAddressSet set = new IpAddressSet();
		// Copies into a new ArrayList, so the set's list is growable and does not share the
		// original array.
		set.ipAddress = new ArrayList<String>(Arrays.asList(ips));
		return set;
	}
}
