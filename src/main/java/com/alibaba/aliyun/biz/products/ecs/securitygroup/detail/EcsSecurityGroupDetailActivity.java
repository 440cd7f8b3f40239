/*
 * Shows one security group's detail screen with two tabs: the instances in the group and the
 * group's rules. onCreate reads the region, group id, plugin id, VPC id and name from the extras
 * that launch writes. It then sets up the header's back and add buttons, registers the tab builder
 * and tab listener, and starts loadSecurityGroupAttribute. A successful load overwrites vpcId and
 * groupName, retitles the header, and passes the group and VPC ids to the rule fragment if that
 * fragment has been built. currentTab is updated by TabChangeHandler and decides which add screen
 * the header's right button opens.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsAddPermissionActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSecurityGroupAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupAttributeResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * @description 安全组详情页
 */
@Route(path = "/securitygroup/detail", extras = -2147483647)
public class EcsSecurityGroupDetailActivity extends AliyunBaseActivity {

    /**
     * The same keys name both the intent extras written by launch and the fragment arguments built
     * in getTabFragment, so they must stay in step.
     */
    public static final String PARAM_GROUP_ID = "securityGroupId_";
    public static final String PARAM_GROUP_NAME = "securityGroupName_";
    public static final String PARAM_GROUP_VPC = "securityGroupVPCId_";

    /**
     * Indexed by tab position: 0 is the instance list and 1 is the rule list, matching
     * getTabFragment and the count of 2 returned by getTabCount.
     */
    public static final String[] tabTitles = {"安全组内实例列表", "安全组规则"};

    private KAliyunHeader2 header;
    private KTabSlideView tabSlideView;

    private String pluginId;
    private String regionId;
    private String securityGroupId;
    private String vpcId;
    private String groupName;
    /**
     * Starts at 0, the first tab, and changes only through TabChangeHandler.
     */
    private int currentTab = 0;

    /**
     * Each field is null until getTabFragment builds that tab and is replaced on every rebuild, so
     * callers must check it for null.
     */
    private SecurityGroupRuleListFragment ruleListFragment;
    private SecurityGroupInstanceListFragment instanceListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_group_detail);

        header = (KAliyunHeader2) findViewById(R.id.header);
        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The literal keys "pluginId_" and "regionId" must match the ones used in launch and
        // getTabFragment.
        pluginId = intent.getStringExtra("pluginId_");
        regionId = intent.getStringExtra("regionId");
        securityGroupId = intent.getStringExtra(PARAM_GROUP_ID);
        vpcId = intent.getStringExtra(PARAM_GROUP_VPC);
        groupName = intent.getStringExtra(PARAM_GROUP_NAME);

        // The describe request and the fragments both need the region and group id, so the
        // activity is asked to finish when either is empty.
        if (TextUtils.isEmpty(regionId) || TextUtils.isEmpty(securityGroupId)) {
            finish();
        }
        // A missing plugin id falls back to "1", which is then passed on to the add-instance
        // screen and the fragments.
        if (TextUtils.isEmpty(pluginId)) {
            pluginId = "1";
        }

        // The title falls back to the generic detail string when no name was passed; onSuccess
        // applies the same rule again with the name the server returns.
        header.setTitle(TextUtils.isEmpty(groupName) ? getString(R.string.ecs_security_group_detail) : groupName);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.setRightViewRes(R.drawable.ic_add_black);
        header.showRight();
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With tab 0 selected the button adds instances to the group; with tab 1 it adds a
                // permission rule, passing the VPC id, which may already have been replaced by the
                // loaded value.
                if (getCurrentTab() == 0) {
                    EcsAddInstanceToSecurityGroupActivity.launch(
                            EcsSecurityGroupDetailActivity.this, getPluginId(),
                            getRegionId(), getSecurityGroupId());
                } else if (getCurrentTab() == 1) {
                    EcsAddPermissionActivity.launch(
                            EcsSecurityGroupDetailActivity.this, getRegionId(), getSecurityGroupId(), getVpcId());
                }
            }
        });

        // Fragments are created lazily through FragmentTabBuilder, and tab switches update
        // currentTab and send a tracking count.
        tabSlideView.setTabBuilder(this, new FragmentTabBuilder());
        tabSlideView.setTabChangeEventListener(new TabChangeHandler());

        // The load starts last because its success callback retitles the header and updates the
        // rule fragment.
        loadSecurityGroupAttribute();
    }

    /**
     * Builds a DescribeSecurityGroupAttribute for the current region and group, wraps its product,
     * API name and JSON parameters in a console request, and fetches it through Mercury;
     * DefaultCallback is given this activity and the lookup message string.
     */
    public final void loadSecurityGroupAttribute() {
        DescribeSecurityGroupAttribute request = new DescribeSecurityGroupAttribute();
        request.regionId = regionId;
        request.securityGroupId = securityGroupId;
        CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(consoleRequest, Conditions.make(true, true, true),
                new DefaultCallback<CommonOneConsoleResult<DescribeSecurityGroupAttributeResult>>(this, "", getString(R.string.security_lookuping)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeSecurityGroupAttributeResult> result) {
                        super.onSuccess(result);
                        // Only non-null response data changes state, and the server's VPC id and
                        // name replace whatever the intent supplied.
                        if (result != null && result.data != null) {
                            setVpcId(result.data.vpcId);
                            setGroupName(result.data.securityGroupName);
                            header.setTitle(TextUtils.isEmpty(getGroupName())?EcsSecurityGroupDetailActivity.this.getString(R.string.ecs_security_group_detail):getGroupName());
                            // If the rule tab has not been built yet, nothing is updated here; its
                            // arguments carry only the plugin, region and group id, not the VPC
                            // id.
                            if (getRuleListFragment() != null) {
                                getRuleListFragment().setGroupId(getSecurityGroupId(), getVpcId());
                            }
                        }
                    }
                });
    }

    protected String getPluginId() {
        return pluginId;
    }

    protected String getRegionId() {
        return regionId;
    }

    protected String getSecurityGroupId() {
        return securityGroupId;
    }

    public String getVpcId() {
        return vpcId;
    }

    public void setVpcId(String vpcId) {
        this.vpcId = vpcId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private int getCurrentTab() {
        return currentTab;
    }

    private void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * Builds a new fragment on each call: position 0 gives the instance list, and every other
     * position gives the rule list; the new fragment replaces the stored reference.
     */
    private Fragment getTabFragment(int position) {
        Bundle arguments = new Bundle();
        arguments.putString("pluginId_", getPluginId());
        arguments.putString("regionId", getRegionId());
        arguments.putString(PARAM_GROUP_ID, getSecurityGroupId());

        if (position == 0) {
            instanceListFragment = new SecurityGroupInstanceListFragment();
            instanceListFragment.setArguments(arguments);
            return instanceListFragment;
        } else {
            ruleListFragment = new SecurityGroupRuleListFragment();
            ruleListFragment.setArguments(arguments);
            return ruleListFragment;
        }
    }

    public SecurityGroupRuleListFragment getRuleListFragment() {
        return ruleListFragment;
    }

    public static String[] getTabTitles() {
        return tabTitles;
    }

    private class FragmentTabBuilder implements KTabSlideView.TabBuilder {

        @Override
        public Fragment buildFragment(int position) {
            return getTabFragment(position);
        }

        @Override
        public String getTabTitle(int position) {
            // Positions 0 and 1 index tabTitles, while any position above 1 gets null.
            if (position > 1) {
                return null;
            } else {
                return getTabTitles()[position];
            }
        }

        @Override
        public int getTabCount() {
            return 2;
        }
    }

    /**
     * Counts a tracking event under "ECS_Con": "SecurityGroupInstance" for tab 0 and
     * "SecurityGroupRule" for tab 1; other positions send nothing.
     */
    private void trackTab(int postion) {
        if (postion == 0) {
            TrackUtils.count("ECS_Con", "SecurityGroupInstance");
        } else if (postion == 1) {
            TrackUtils.count("ECS_Con", "SecurityGroupRule");
        }
    }

    private class TabChangeHandler implements KTabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int position) {
            // Tracks the tab first, then records it, so the header's add button follows the tab
            // now shown.
            trackTab(position);
            setCurrentTab(position);
        }
    }

    /**
     * Writes the five extras that onCreate reads; regionId and securityGroupId must be non-empty
     * or the new screen finishes, and a null pluginId becomes "1".
     */
    public static void launch(Activity activity, String pluginId, String regionId, String securityGroupId, String vpcId, String groupName) {
        Intent intent = new Intent(activity, EcsSecurityGroupDetailActivity.class);
        intent.putExtra("pluginId_", pluginId);
        intent.putExtra("regionId", regionId);
        intent.putExtra(PARAM_GROUP_ID, securityGroupId);
        intent.putExtra(PARAM_GROUP_VPC, vpcId);
        intent.putExtra(PARAM_GROUP_NAME,groupName);
        activity.startActivity(intent);
    }
}
