/*
 * Shows one region's ECS instances for renewal and lets the user either renew them one at a time
 * or switch into a multi-select mode to renew several together. The list's choice mode is the only
 * switch between these states: the edit button toggles it, and updatePanelStatus, the select-all
 * checkbox and the adapter's row rendering all read it. Checked state lives in the ListView, whose
 * positions run one higher than the adapter's indices, so every conversion adds or subtracts 1.
 * Confirming gathers the checked instance ids and opens the order confirmation page, and event-bus
 * messages can uncheck an item or close the page.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.EcsRenewalRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ECS的管理列表页
 */
@SPM("a2c3c.10433341")
public class EcsManagerListActivity extends AliyunListActivity<EcsManagerListAdapter> {
	/**
	 * Intent extra key for the region id, which onCreate reads and then passes to the adapter and
	 * to every renewal request.
	 */
	public static final String EXTRA_PARAM_REGION_ID = "extra_params_region_id";
	EcsManagerListAdapter adapter;
	AliyunHeader commonHeader;
	LinearLayout edit;
	RelativeLayout controlPanel;
	TextView sumary;
	TextView confirm;
	CheckBox checkbox;
	TextView regionName;
	
	private String regionId;
	private int lastMaxPos = -1;
	
	/**
	 * 启动数据管理列表页
	 * @param context
	 */
    public static void launch(Activity context, String regionId) {               
    		Intent launchIntent = new Intent(context,EcsManagerListActivity.class);  
    		launchIntent.putExtra(EXTRA_PARAM_REGION_ID, regionId);
        context.startActivity(launchIntent);    
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecs_renew_manager;
    }

    @Override
    public EcsManagerListAdapter getAdapter() {
        // The adapter is created lazily and cached, so regionId must already be set by the first
        // call; whichever call comes first fixes the region for this adapter.
        if (adapter == null) {
            adapter = new EcsManagerListAdapter(this, regionId);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			// Read before super.onCreate so that regionId is already set if getAdapter runs during
			// base-class setup.
			regionId = intent.getStringExtra(EXTRA_PARAM_REGION_ID);
		}
		super.onCreate(savedInstanceState);	
		commonHeader = (AliyunHeader) findViewById(R.id.common_header);
		edit = (LinearLayout) findViewById(R.id.edit);
		controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
		sumary = (TextView) findViewById(R.id.sumary);
		confirm = (TextView) findViewById(R.id.confirm);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		regionName = (TextView) findViewById(R.id.regionName);
		// initView needs the views looked up above, and the first load is requested only after the
		// listeners and the header are in place.
		initView();
		doRefresh();
	}
	
	private void initView() {
		commonHeader.showLeft();
		commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commonHeader.setTitle(getResources().getString(R.string.mananger_title));
		// Starts in single-item mode, where rows show their renew button and no checkbox.
		mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		edit.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mContentListView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
					TrackUtils.count("ECS_Renew", "BatchRenew");
					mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				} else {
					mContentListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				}
				// Selections are cleared on both transitions, so entering or leaving edit mode
				// always starts with zero checked rows; notifyDataSetChanged then redraws the rows
				// to show or hide their checkboxes.
				uncheckAllItems();
				updatePanelStatus();
				adapter.notifyDataSetChanged();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts in multi-select mode, because the button sits in the control panel,
				// which is hidden otherwise.
				if (mContentListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
					ArrayList<EcsInstanceParcelable> ecsList = new ArrayList<EcsInstanceParcelable>();
					// Indices come back already shifted to adapter positions and in ascending list
					// order, so the ids are gathered in list order; with nothing checked, an empty
					// id list is still passed to the confirm page.
					List<Integer> checkedItemPoss = getCheckedPositions();
					if(checkedItemPoss!=null && checkedItemPoss.size()>0) {
						for(Integer checkedPos : checkedItemPoss) {
							final EcsInstanceEntity entity = (EcsInstanceEntity) adapter.getItem(checkedPos); 
							EcsInstanceParcelable parcelable = new EcsInstanceParcelable();
							parcelable.instanceId = entity.instanceId;
							parcelable.instanceName = entity.instanceName;
							parcelable.createTime = entity.createTime;
							parcelable.expiredTime = entity.expiredTime;
							parcelable.instanceStatus = entity.instanceStatus;
							parcelable.instanceType = entity.instanceType;
							parcelable.publicIpAddress = entity.publicIpAddress;
							parcelable.innerIpAddress = entity.innerIpAddress;
							parcelable.instanceChargeType = entity.instanceChargeType;
							parcelable.imageId = entity.imageId;
							parcelable.instanceNetworkType = entity.instanceNetworkType;
							parcelable.vpnAttribute = entity.vpcAttributes;
							ecsList.add(parcelable);
						}
					}
					ArrayList<String> ids = new ArrayList<String>();
					for (EcsInstanceParcelable p : ecsList) ids.add(p.instanceId);
					EcsListConfirmOrderActivity.launch(EcsManagerListActivity.this, ids, regionId, true);
					TrackUtils.count("ECS_Renew", "RenewConfirm");
				}
			}
		});
		
		// Another screen can ask to drop one instance from the selection by name; the panel is
		// refreshed even when no name is given.
		Bus.getInstance().regist(
				getApplicationContext(),  
				"del_ecs_order_item", 
				new Receiver(EcsManagerListActivity.class.getName()) {
                       @Override
                       public void onReceiver(Map<String, Object> params, Bundle bundle) {
                    	   	if(params != null && params.size()>0) {
                    	   		Object extra = params.get("unchecked_ecs_instance_name");
                    	   		String instanceName = extra!=null ? (String)extra : null;
                    	   		uncheckSpecifiedItem(instanceName);
                    	   	}
                    	   	updatePanelStatus();
                       }
				});
		
		// Both payment events close this list. All three receivers are registered under this class
		// name, which onDestroy uses to unregister them.
		Bus.getInstance().regist(
				getApplicationContext(),  
				"ecs_pay_agagin", 
				new Receiver(EcsManagerListActivity.class.getName()) {
                     @Override
                     public void onReceiver(Map<String, Object> params, Bundle bundle) {
                  	    	finish();
                     }
				});
		
		Bus.getInstance().regist(
				getApplicationContext(),  
				"ecs_pay_list_instances", 
				new Receiver(EcsManagerListActivity.class.getName()) {
                     @Override
                     public void onReceiver(Map<String, Object> params, Bundle bundle) {
                  	    	finish();
                     }
				});
		
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all sets every adapter row, at list positions 1 to count, to the
				// checkbox's new state, then refreshes the rows and the panel.
				int count = adapter.getCount(); 
				if(((CheckBox)v).isChecked()) {
					for(int i=0; i< count; i++) {
						mContentListView.setItemChecked(i+1, true);
					}
				} else {
					for (int i=0; i< count; i++) {
						mContentListView.setItemChecked(i+1, false);
					}
				}
				adapter.notifyDataSetChanged();
				updatePanelStatus();
			}
		});
		
		regionName.setText(Consts.getNormalValue(regionId));
	}
	
	@Override
	public void setTitle() {
	}

	@Override
	public void getRefreshResultList() {
		//在刷新的时候，如果列表的Edit状态是打开的，就自动取消选中其子项
		if(mContentListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
			// Clearing before the reload keeps checks from pointing at rows whose positions may
			// change when the new page arrives.
			uncheckAllItems();
			updatePanelStatus();
		}
		// Always requests page 1 with the current page size. On the first entry the value that
		// fetchData returns is shown at once through showCacheResult, and bindAdapterData later
		// replaces it with the fetched list.
		List<EcsInstanceEntity> entities = Mercury.getInstance()
				.fetchData(
					new EcsRenewalRequest(regionId, 1L, mPage.getPageSize()), 
					Conditions.make(isFirstIn(), true, false), 
				    new RefreshCallback<List<EcsInstanceEntity>>() {
					   @Override
					   public void bindAdapterData(List<EcsInstanceEntity> entity) {
					    adapter.setList(entity); 
					    showResult();
					   }
				});
		if (isFirstIn()) {
            adapter.setList(entities);
            showCacheResult();
        }
	}

	@Override
	public void getMoreResultList() {
		// Requests the page after mPage's current one and hands the result to setMoreList.
		Mercury.getInstance()
				.fetchData(
					new EcsRenewalRequest(regionId, mPage.getCurrentPage()+1L, mPage.getPageSize()), 
					new GetMoreCallback<List<EcsInstanceEntity>>() {
						@Override
						public void bindAdapterData(List<EcsInstanceEntity> entity) {
						    adapter.setMoreList(entity);
						    showResult();
					    }
				});
	}
	
	@Override
	public void listItemClickListener(AdapterView<?> parent, View view, int pos) {
		// Copies the ListView's checked state at pos into the row's checkbox, then refreshes the
		// summary and the panel.
		if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
			CheckBox cb = (CheckBox)view.findViewById(R.id.checkbox);	
			cb.setChecked(mContentListView.isItemChecked(pos));
			adapter.notifyDataSetChanged();
			updatePanelStatus();
		}
	}
	
	/**
     * 根据当前的状态更新hint和底部panle的状态
     */
    private void updatePanelStatus() {
    		// The summary count, the confirm button's enabled state and the select-all state all
    		// come from this one list of checked indices.
    		List<Integer> checkedItemPoss = getCheckedPositions();
    		//list 处于编辑状态
		if (mContentListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {				
			//show sumary
			sumary.setText(String.format(getResources().getString(R.string.ecs_manager_sumary_format), String.valueOf(checkedItemPoss.size())));
			//show controlpanel
        		if (controlPanel.getVisibility() != View.VISIBLE) {
        			// Animates only on a real change of visibility, so repeated calls while the
        			// panel is already shown or hidden do not replay the slide.
        			controlPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.domain_register_right));
        			controlPanel.setVisibility(View.VISIBLE);
        		}       		      		
        		//confirm enable status
        		confirm.setEnabled(checkedItemPoss!=null && checkedItemPoss.size()>0);

        		int size = checkedItemPoss.size();
        		//checkbox status
        		if(adapter.getCount() > 0) {
					checkbox.setEnabled(true);
				} else {
					checkbox.setEnabled(false);
				}
	        	// Select-all shows as checked only when every row is checked: 5 of 5 checks it and
	        	// 4 of 5 clears it. With no rows and no checks, 0 equals 0, so the box is checked
	        	// yet disabled.
	        	if(adapter.getCount() == size) {
	        		checkbox.setChecked(true);
	        	} else {
	        		checkbox.setChecked(false);
	        	} 	
		} else {
				if (controlPanel.getVisibility() != View.GONE) {
					controlPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.domain_register_left));
					controlPanel.setVisibility(View.GONE);
				}
		}
    }
    
    private void uncheckAllItems() {
    		checkbox.setChecked(false);
    		// clearChoices empties the ListView's check state; nothing else is reset here, so
    		// callers refresh the panel themselves.
    		mContentListView.clearChoices();
    	    adapter.notifyDataSetChanged();
    }
    
    @SuppressWarnings("unused")
	private void checkAllItems() {
    		checkbox.setChecked(true);
    		for(int i=0; i< adapter.getList().size(); i++) {
    			mContentListView.setItemChecked(i+1, true);
    		}
    		adapter.notifyDataSetChanged();
    		updatePanelStatus();
    }
    
	private void checkAllItemsByMaxPos(int maxPos) {
		checkbox.setChecked(true);
		for(int i=0; i< adapter.getList().size(); i++) {
			if(i+1 <= maxPos)
				mContentListView.setItemChecked(i+1, true);
		}
		adapter.notifyDataSetChanged();
		updatePanelStatus();
	}
    
    private List<Integer> getCheckedPositions() {
    		int position = -1;
		// The array may keep entries whose value is false for rows that were unchecked, so only
		// true entries count. Each key becomes an adapter index by subtracting 1, so list position
		// 3 gives index 2.
		SparseBooleanArray checked = mContentListView.getCheckedItemPositions();
		final List<Integer> selectedItems = new ArrayList<Integer>();
		if(checked != null) {
			int len = checked.size();
	        for (int i=0; i< len; i++) {
	            position =checked.keyAt(i)-1;
	            if (checked.valueAt(i)) {
	                selectedItems.add(position);
	            }
	        }
		}
        return selectedItems;
    }
    
    private void uncheckSpecifiedItem(String ecsInstanceName) {
        // Every recorded entry is examined, even those already false, and each one whose row has
        // the given instance name is unchecked, so duplicate names are all cleared.
        SparseBooleanArray checked = mContentListView.getCheckedItemPositions();
		if(checked != null) {
			int len = checked.size();
            for (int i=0; i< len; i++) {
                int position =checked.keyAt(i);
                EcsInstanceEntity ecsInstanceEntity = (EcsInstanceEntity) adapter.getItem(position - 1);
                if(ecsInstanceEntity!=null && ecsInstanceEntity.instanceName.equals(ecsInstanceName)) {
                		mContentListView.setItemChecked(position, false);
                }
            }
		}   
	    adapter.notifyDataSetChanged();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the bus receivers that initView registered, using the name they share.
		Bus.getInstance().unregist(getApplicationContext(), EcsManagerListActivity.class.getName());
	}

}
