/*
 * Shows one security group's detail as two tabs, the instances in the group and its rules, each a
 * fragment built with the same id arguments. The header title is the group name, or a default text
 * when none is given. The header's add button looks at the last selected tab: on the instance tab
 * it opens the add-instance screen, and on the rule tab it opens the add-permission screen. Each
 * tab change records a tracking count and updates that selected tab index.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.create.AddPermissionActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * 安全组详情
 * 
 */
public class SecurityGroupDetailActivity extends AliyunBaseActivity {

	/**
	 * 启动当前activity启动入口
	 * 
	 * @param activity
	 * @param pluginId
	 * @param regionId
	 * @param groupId
	 */
    public static void launch(Activity activity, String pluginId,
                              String regionId, String groupId,String groupVPCId,String groupName) {
		Intent i = new Intent(activity, SecurityGroupDetailActivity.class);
		i.putExtra(PARAM_PLUGIN_ID, pluginId);
		i.putExtra(PARAM_REGION_ID, regionId);
		i.putExtra(PARAM_GROUP_ID, groupId);
        i.putExtra(PARAM_GROUP_VPC,groupVPCId);
        i.putExtra(PARAM_GROUP_NAME,groupName);
		activity.startActivity(i);
	}

	/**
	 * The same keys are used as intent extras here and as fragment argument keys in initFragment.
	 */
	public static final String PARAM_PLUGIN_ID = "pluginId_";
	public static final String PARAM_REGION_ID = "regionId";
	public static final String PARAM_GROUP_ID = "securityGroupId_";
    public static final String PARAM_GROUP_VPC = "group_VPC";
    public static final String PARAM_GROUP_NAME = "group_name";

	KAliyunHeader2 mHeader;

	KTabSlideView mTabSV;

	private String mPluginId;
	private String mRegionId;
	private String mGroupId;
    private String mGroupVPCId;
    private String mGroupName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_security_group_detail);

		mHeader = (KAliyunHeader2) findViewById(R.id.header);
		mTabSV = (KTabSlideView) findViewById(R.id.tab_slide_view);

		Intent i = getIntent();
		// When there is no intent, the header and tabs are left unset.
		if (i != null) {
			mPluginId = i.getStringExtra(PARAM_PLUGIN_ID);
			mRegionId = i.getStringExtra(PARAM_REGION_ID);
			mGroupId = i.getStringExtra(PARAM_GROUP_ID);
            mGroupVPCId = i.getStringExtra(PARAM_GROUP_VPC);
            mGroupName = i.getStringExtra(PARAM_GROUP_NAME);

            // An empty or missing name falls back to the default title.
            mHeader.setTitle(TextUtils.isEmpty(mGroupName) ? "安全组详情":mGroupName);
			mHeader.showLeft();
			mHeader.setLeftButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			mHeader.setRightViewRes(R.drawable.ic_add_white_24dp);
			mHeader.showRight();
			mHeader.setRightButtonClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any tab index other than 0 or 1 makes this button do nothing.
					if(currentTabIndex == 0){
						AddInstanceToSecurityGroupActivity.launch(SecurityGroupDetailActivity.this,
                                mPluginId, mRegionId, mGroupId);
					}else if(currentTabIndex == 1){
                        AddPermissionActivity.lauch(SecurityGroupDetailActivity.this,
                                mRegionId, mGroupId, mGroupVPCId);
					}
				}
			});

			mTabSV.setTabBuilder(this, new TabBuilderAdapter());
			mTabSV.setTabChangeEventListener(new TabChangeHandler());
		}
	}

	private class TabBuilderAdapter implements KTabSlideView.TabBuilder {

		@Override
		public int getTabCount() {

			// Two titles, so two tabs.
			return TAB_TITLE_IDS.length;
		}

		@Override
		public Fragment buildFragment(int i) {

			return initFragment(i);
		}

		@Override
		public String getTabTitle(int i) {
			// An index past the last title gives a null title instead of an out-of-bounds error.
			if (i > TAB_TITLE_IDS.length - 1) {
				return null;
			}
			return TAB_TITLE_IDS[i];
		}
	}

	private Fragment initFragment(int index) {
		Fragment f = null;
		// Every fragment gets the plugin, group, region and VPC ids; the group name is not passed
		// on.
		Bundle args = new Bundle();
		args.putString(PARAM_PLUGIN_ID, mPluginId);
		args.putString(PARAM_GROUP_ID, mGroupId);
		args.putString(PARAM_REGION_ID, mRegionId);
        args.putString(PARAM_GROUP_VPC,mGroupVPCId);

		if (index == 0) {
			f = new SecurityGroupInstanceListFragment();
		} else if (index == 1) {
			f = new SecurityGroupRuleListFragment();
		}

		f.setArguments(args);
		return f;
	}

	private class TabChangeHandler implements KTabSlideView.TabChangeListener {
		@Override
		public void tabChangeEvent(int index) {
			switchFragmentEvent(index);
			// The index is stored after tracking, and the add button reads it.
			currentTabIndex = index;
		}
	}
	
	/**
	 * Stays 0 until the first tab change event, so before any change the add button opens the
	 * add-instance screen.
	 */
	private int currentTabIndex = 0;

	private static final String[] TAB_TITLE_IDS = new String[] { "安全组内实例列表",
			"安全组规则", };

	/**
	 * Tab 0 and tab 1 each record their own tracking name under "ECS_Con"; other indexes record
	 * nothing.
	 */
	private void switchFragmentEvent(int index) {
		if (index == 0) {
			TrackUtils.count("ECS_Con", "SecurityGroupInstance");
		} else if (index == 1) {
			TrackUtils.count("ECS_Con", "SecurityGroupRule");
		}
	}

}
