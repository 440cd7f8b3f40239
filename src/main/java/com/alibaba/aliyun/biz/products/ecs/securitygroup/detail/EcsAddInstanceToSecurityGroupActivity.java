/*
 * Lists the ECS instances that can still join one security group and joins the one the user taps.
 * onCreate reads the region and group ids from the intent and starts a chain of calls.
 * fetchInstancesPage pages through the group's current members, 100 at a time, and stores their
 * ids in addedInstanceIds. fetchSecurityGroupVpc then reads the group's vpcId and calls doRefresh.
 * The refresh and load-more queries list that VPC's instances and drop every stored member id.
 * Both queries do nothing until vpcId is set, so they depend on this order. A successful join
 * posts a true result on the "security_group_add_instance" bus topic, and any true result on that
 * topic closes this screen.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.ecs.instance.search.EcsSearchInSecurityGroupActivity;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSecurityGroupAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.JoinSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupAttributeResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.JoinSecurityGroupResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The list adapter comes from getAdapter, and the base class drives paging through
 * getRefreshResultList, getMoreResultList and the two callback classes at the end of the class.
 */
public class EcsAddInstanceToSecurityGroupActivity extends AliyunListActivity<SecurityGroupInstanceListAdapter> {

    /**
     * Intent extra keys that launch writes and onCreate reads back.
     */
    public final static String PLUGIN_ID_EXTRA = "extra_param_plugin_id";
    public final static String REGION_ID_EXTRA = "extra_param_region_id";
    public final static String GROUP_ID_EXTRA = "extra_param_group_id";

    /**
     * Any of the three ids may be null; onCreate stores them unchecked, and every request later
     * uses regionId and groupId as given.
     */
    public static void launch(Activity activity, String pluginId, String regionId, String groupId) {
        Intent intent = new Intent(activity, EcsAddInstanceToSecurityGroupActivity.class);
        intent.putExtra(PLUGIN_ID_EXTRA, pluginId);
        intent.putExtra(REGION_ID_EXTRA, regionId);
        intent.putExtra(GROUP_ID_EXTRA, groupId);
        activity.startActivity(intent);
    }

    private String pluginId;

    /**
     * Set once in onCreate and passed to every API request this screen sends.
     */
    private String regionId;
    private String groupId;

    private ImageView searchImageView;
    private TextView cancelTextView;

    /**
     * Built on the first getAdapter call and then reused; the callbacks and showEmptyResult use
     * this field directly.
     */
    private SecurityGroupInstanceListAdapter adapter;

    /**
     * the vpcId where the security-group belongs
     */
    private String vpcId;

    /**
     * ids of instance which already existed in the security group
     */
    private Set<String> addedInstanceIds = new HashSet<String>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_instance_to_security_group;
    }

    @Override
    public void setTitle() {
    }

    /**
     * Wires the buttons and the bus receiver before the first fetch, so a result posted on the
     * topic can close the screen even while loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelTextView = (TextView) findViewById(R.id.cancel_textView);
        searchImageView = (ImageView) findViewById(R.id.search_imageView);

        Intent intent = getIntent();
        pluginId = intent.getStringExtra(PLUGIN_ID_EXTRA);
        regionId = intent.getStringExtra(REGION_ID_EXTRA);
        groupId = intent.getStringExtra(GROUP_ID_EXTRA);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vpcId is still null if the user taps search before fetchSecurityGroupVpc has
                // succeeded, and it is passed on as it is.
                EcsSearchInSecurityGroupActivity.launch(EcsAddInstanceToSecurityGroupActivity.this, regionId, groupId, vpcId);
                TrackUtils.count("ECS_Con", "SecurityMoveSearch");
            }
        });

        // The receiver is registered under the class name, and onDestroy unregisters that same
        // name, so the two strings must stay equal.
        Bus.getInstance().regist(this, "security_group_add_instance", new Receiver(EcsAddInstanceToSecurityGroupActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle extras) {
                // A missing or false result is ignored; a present value is cast to Boolean, so it
                // must be a Boolean and not null.
                if (message != null && message.containsKey("result") && (Boolean) message.get("result")) {
                    finish();
                }
            }
        });

        setNoResultText(getString(R.string.ecs_move_security_group));
        // Page 1 clears the stored member ids and starts the member, VPC, list chain.
        fetchInstancesPage(1);
        TrackUtils.count("ECS_Con", "SecurityMoveList");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(this, EcsAddInstanceToSecurityGroupActivity.class.getName());
    }

    /**
     * Posts the result before finishing, so listeners on the topic hear of the join even though
     * this screen closes.
     */
    private void sendResultAndFinish(boolean result) {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("result", result);
        Bus.getInstance().send(this, new Message("security_group_add_instance", message));

        finish();
    }

    /**
     * Filter out instances which already added.
     */
    private List<InstanceAttributes> filterOutExisting(List<InstanceAttributes> list) {
        if (list == null) {
            return new ArrayList<InstanceAttributes>();
        }

        final Iterator<InstanceAttributes> iterator = list.iterator();
        while (iterator.hasNext()) {
            InstanceAttributes instance = iterator.next();
            if (instance != null && addedInstanceIds.contains(instance.instanceId)) {
                iterator.remove();
            }
        }
        return list;
    }

	@Override
	public SecurityGroupInstanceListAdapter getAdapter() {
		// Starts with a null list and no load-more footer; the refresh callback later sets the
		// rows.
		if (adapter == null) {
			adapter = new SecurityGroupInstanceListAdapter(this, null);
			adapter.setListView(mContentListView);
			adapter.showMore(false);
		}
		return adapter;
	}

    /**
     * Calls itself once per full page. With 250 members, pages 1 and 2 each return 100, and page 3
     * returns 50 and moves on to the VPC step. With exactly 200, page 3 comes back empty and takes
     * the same path. A failure on any page shows the empty state and stops the chain, so vpcId
     * stays unset.
     */
    private void fetchInstancesPage(final int pageNumber) {
        // ids are accumulated over all pages, so only reset on the first one
        if (pageNumber == 1) {
            addedInstanceIds.clear();
        }

        DescribeInstances operation
                = new DescribeInstances();
        operation.regionId = regionId;
        operation.region = RegionUtil.getRegionByRegionId(operation.regionId);
        operation.pageNumber = pageNumber;
        // This 100 must match the size check in onSuccess, which decides whether another page is
        // needed.
        operation.pageSize = 100;
        operation.securityGroupId = groupId;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(operation.product(), operation.apiName(), operation.regionId, operation.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribeInstancesResult>>() {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        showEmptyResult();
                    }

                    @Override
                    public void onFail(Object data) {
                        super.onFail(data);
                        showEmptyResult();
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeInstancesResult> result) {
                        super.onSuccess(result);

	                    // A response with no instance list is treated as the last page.
	                    if (result != null && result.data != null && result.data.instances != null && result.data.instances.instance != null) {
                            for (InstanceAttributes instance : result.data.instances.instance) {
                                if (instance != null) {
                                    // Ids are only added here, never removed, so they build up
                                    // across pages until the next call for page 1.
                                    addedInstanceIds.add(instance.instanceId);
                                }
                            }

                            if (result.data.instances.instance.size() == 100) {
                                // fetch more
			                    fetchInstancesPage(pageNumber + 1);
                            } else {
			                    // next step: fetch vpc id
			                    fetchSecurityGroupVpc();
                            }
                        } else {
                            // next step: fetch vpc id
                            fetchSecurityGroupVpc();
                        }
                    }
                });
    }

    /**
     * Runs once, after paging through the members; the DefaultCallback shows the lookup message
     * while the request runs.
     */
    private void fetchSecurityGroupVpc() {
	    DescribeSecurityGroupAttribute operation = new DescribeSecurityGroupAttribute();
	    operation.regionId = regionId;
	    operation.securityGroupId = groupId;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(operation.product(), operation.apiName(), regionId, operation.buildJsonParams());
	    Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<DescribeSecurityGroupAttributeResult>>(this, "", getString(R.string.security_lookuping)) {

				@Override
		        public void onException(HandlerException e) {
			        super.onException(e);
			        showEmptyResult();
	            }

				@Override
		        public void onFail(Object data) {
			        super.onFail(data);
			        showEmptyResult();
	            }

                   @Override
                   public void onSuccess(CommonOneConsoleResult<DescribeSecurityGroupAttributeResult> result) {
                       super.onSuccess(result);

	                    if (result != null && result.data != null) {
                            vpcId = result.data.vpcId;

                            // With an empty vpcId, the refresh and load-more methods would return
                            // at once, so the empty state is shown instead.
                            if (!TextUtils.isEmpty(vpcId)) {
                                // finally, refresh the instances(not exiting in the security group) list
		                        doRefresh();
	                        } else {
                                // show empty information
		                        showEmptyResult();
	                        }
                        } else {
		                    // show empty information
		                    showEmptyResult();
                        }
                    }
                });
    }

    /**
     * Used by every failure branch of the setup chain. It clears the rows, shows the list area and
     * shows a toast saying no instance can be added.
     */
    private void showEmptyResult() {
        // show empty result
        adapter.setList(new ArrayList<InstanceAttributes>());
        showResult();
        AliyunUI.showNewToast(getString(R.string.security_group_add_instance_empty), 3);
    }

    @Override
    public void getMoreResultList() {
        // No query runs until fetchSecurityGroupVpc has set vpcId.
        if (TextUtils.isEmpty(vpcId)) {
            return;
        }

        DescribeInstances operation
                = new DescribeInstances();
        operation.regionId = regionId;
        operation.region = RegionUtil.getRegionByRegionId(operation.regionId);
        // Asks for the page after the one the base class last recorded in mPage.
        operation.pageNumber = mPage.getCurrentPage() + 1;
        operation.pageSize = pageSize;

        // Filters by VPC rather than by security group, so current members come back too;
        // filterOutExisting removes them when the rows are bound.
        operation.vpcId = vpcId;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(operation.product(), operation.apiName(), operation.regionId, operation.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new LoadMoreCallbackHandler(this));
    }

    @Override
	public void getRefreshResultList() {
        if (TextUtils.isEmpty(vpcId)) {
            return;
        }

        DescribeInstances operation
                = new DescribeInstances();
        operation.regionId = regionId;
        operation.region = RegionUtil.getRegionByRegionId(operation.regionId);
        operation.pageNumber = 1;
        operation.pageSize = pageSize;

        operation.vpcId = vpcId;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(operation.product(), operation.apiName(), operation.regionId, operation.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true),
                new RefreshCallbackHandler(this));
	}

	@Override
	public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // A single tap sends the join request straight away, with no confirmation step. The
        // request uses a no-cache setting, so a repeat tap sends it again.
        InstanceAttributes instance = (InstanceAttributes) parent.getItemAtPosition(position);

        JoinSecurityGroup operation = new JoinSecurityGroup();
        operation.instanceId = instance.instanceId;
        operation.securityGroupId = groupId;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(operation.product(), operation.apiName(), regionId, operation.buildJsonParams());
		Mercury.getInstance().fetchData(request, Config.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<CommonOneConsoleResult<JoinSecurityGroupResult>>(this, "", getString(R.string.security_group_add_instance)) {

				@Override
				public void onException(HandlerException e) {
					super.onException(e);
					AliyunUI.showNewToast(getString(R.string.security_group_add_instance_fail), 2);
				}

						@Override
				public void onSuccess(CommonOneConsoleResult<JoinSecurityGroupResult> result) {
							super.onSuccess(result);
					// Success is judged only by a non-empty requestId in the response data.
					if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
						AliyunUI.showNewToast(getString(R.string.security_group_add_instance_success), 1);
						sendResultAndFinish(true);
					} else if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
						AliyunUI.showNewToast(result.message, 2);
					} else {
						AliyunUI.showNewToast(getString(R.string.security_group_add_instance_fail), 2);
					}
				}
                });
	}

	/**
	 * Handles a refresh result by replacing the adapter's rows; both failure paths end the
	 * pull-to-refresh animation.
	 */
	private class RefreshCallbackHandler extends RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

		private final EcsAddInstanceToSecurityGroupActivity activity;

        public RefreshCallbackHandler(EcsAddInstanceToSecurityGroupActivity activity) {
			this.activity = activity;
		}

				@Override
		public void onException(HandlerException e) {
			super.onException(e);
			activity.mPullContentListView.onRefreshComplete();
		}

				@Override
		public void onFail(Object data) {
			super.onFail(data);
			activity.mPullContentListView.onRefreshComplete();
		}

				@Override
        public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> result) {
			//bind data to the adapter.
					if (result != null && result.data != null && result.data.instances != null && result.data.instances.instance != null) {
                // The filtered list can be empty even when the server returned a full page.
                activity.adapter.setList(activity.filterOutExisting(result.data.instances.instance));
				activity.showResult();
		}
	}

				@Override
        public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> result) {
            if (result != null && result.data != null && result.data.instances != null && result.data.instances.instance != null) {
                // Uses the size before filtering, so hidden members do not end paging early.
                // Example: with pageSize 20, a page of 20 that holds 5 members shows 15 rows and
                // is still not the last page.
                return !(result.data.instances.instance.size() >= activity.pageSize);
            }
			return true;
		}
	}

	/**
	 * Same as the refresh handler, but appends rows with setMoreList instead of replacing them.
	 */
	private class LoadMoreCallbackHandler extends GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

		private final EcsAddInstanceToSecurityGroupActivity activity;

        public LoadMoreCallbackHandler(EcsAddInstanceToSecurityGroupActivity activity) {
			this.activity = activity;
		}

				@Override
		public void onException(HandlerException e) {
			super.onException(e);
			activity.mPullContentListView.onRefreshComplete();
		}

				@Override
		public void onFail(Object data) {
			super.onFail(data);
			activity.mPullContentListView.onRefreshComplete();
		}

				@Override
        public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> result) {
			//bind data to the adapter.
			if (result != null && result.data != null && result.data.instances != null && result.data.instances.instance != null) {
                // Each page is filtered against the same stored ids, so members never reappear on
                // later pages.
                activity.adapter.setMoreList(activity.filterOutExisting(result.data.instances.instance));
				activity.showResult();
		}
	}

				@Override
        public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> result) {
            if (result != null && result.data != null && result.data.instances != null && result.data.instances.instance != null) {
                // A page shorter than pageSize, or one with no instance list, ends load-more.
                return !(result.data.instances.instance.size() >= activity.pageSize);
            }
			return true;
		}
	}

}
