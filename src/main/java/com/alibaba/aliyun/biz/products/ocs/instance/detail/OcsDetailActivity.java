/*
 * Shows the detail screen for one OCS instance as two swipeable tabs, monitoring charts and alarm
 * rules. A caller launches it through the router with the instance id, plugin id and name as
 * extras. onCreate binds the views, reads those extras and a tab key, and then hands off to
 * initView. initView registers a tab builder that gives each tab a fragment carrying the same
 * argument bundle, plus a listener that records a tracking count when the alarm tab is shown.
 */
package com.alibaba.aliyun.biz.products.ocs.instance.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.monitor.CommonChartFragment;
import com.alibaba.aliyun.biz.profile.AlarmRuleFragment;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * The route path is the same one startActivity builds, so both entry points reach this screen.
 */
@Route(path = "/ocs/detail", extras = -2147483647)
public class OcsDetailActivity extends AliyunBaseActivity implements View.OnClickListener {
    private static final String TAG_FRAGMENT_MONITOR = "monitor";
    private static final String TAG_FRAGMENT_ALARM = "alarm";
    /**
     * Tab order must match buildFragment's cases and the FRAGMENT_* indices: 0 is monitoring
     * charts and 1 is alarm rules.
     */
    private static final String[] TITLES = {"监控图表" ,"报警规则"};
    /**
     * Key of an optional intent extra naming the starting tab, whose value is compared with
     * TAG_FRAGMENT_MONITOR or TAG_FRAGMENT_ALARM.
     */
    private static final String TAB_SHOW = "tab_";

    /**
     * Page indices passed to setCurrentPage, so they follow the TITLES order.
     */
    private final int FRAGMENT_MONITOR = 0;
    private final int FRAGMENT_ALARM_RULE = 1;
    private int startTab; //启动时选定的tab

    /**
     * The extra keys written here, with a trailing underscore, are the same keys onCreate reads.
     * No "regionId_" is passed, so regionId stays null when the screen is opened through this
     * helper.
     */
    public static void startActivity(Activity activity, String pluginId, String instanceId, String instanceName) {
        ARouter.getInstance().build("/ocs/detail", "ocs").withString("pluginId_", pluginId)
                .withString("instanceName_", instanceName).withString("instanceId_", instanceId).navigation(activity);
    }

    private String currentInstanceId;
    private String currentPluginId;
    private String instanceName;
    private String regionId;

    RelativeLayout backClickArea;
    TextView instanceNameTitle;
    RelativeLayout header;
    KTabSlideView tabSV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocs_detail);

        backClickArea = (RelativeLayout) findViewById(R.id.backClickArea);
        instanceNameTitle = (TextView) findViewById(R.id.instanceName);
        header = (RelativeLayout) findViewById(R.id.header);
        tabSV = (KTabSlideView) findViewById(R.id.tabSV);

        // With no intent, the method returns after binding the views, so initView never runs and
        // no tabs are built.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Any missing extra is null. A missing name is covered in initView by showing the instance
        // id instead.
        currentInstanceId = intent.getStringExtra("instanceId_");
        currentPluginId = intent.getStringExtra("pluginId_");
        instanceName = intent.getStringExtra("instanceName_");
        regionId = intent.getStringExtra("regionId_");

        // "alarm" selects tab 1. Null, empty, "monitor" or any other value selects tab 0.
        String type = intent.getStringExtra(TAB_SHOW);
        if (TextUtils.isEmpty(type)) {
            startTab = FRAGMENT_MONITOR;
        } else if (type.equals(TAG_FRAGMENT_MONITOR)) {
            startTab = FRAGMENT_MONITOR;
        } else if (type.equals(TAG_FRAGMENT_ALARM)) {
            startTab = FRAGMENT_ALARM_RULE;
        } else {
            startTab = FRAGMENT_MONITOR;
        }

        // Both init calls must run after the extras and startTab are set, because initView reads
        // them.
        initView();
        initData();
    }

    private void initView() {
        // When the name is empty the title shows the instance id.
        instanceNameTitle.setText(TextUtils.isEmpty(instanceName) ? currentInstanceId : instanceName);
        backClickArea.setOnClickListener(this);

        tabSV.setTabBuilder(this, new TabFragmentBuilder());
        tabSV.setTabChangeEventListener(new TabChangeHandler());
        // Opens on the page chosen in onCreate, either 0 or 1.
        tabSV.setCurrentPage(startTab);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backClickArea) {
            finish();
        }
    }

    private void initData() {

    }

    private class TabFragmentBuilder implements KTabSlideView.TabBuilder {

        @Override
        public int getTabCount() {
            // There are two tabs, one per entry in TITLES.
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            if (position > TITLES.length) {
                return null;
            }
            return TITLES[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            // A fresh bundle is built on every call, and both fragment types get the same keys.
            // The module tag "OCS_Con" is the same one used for tracking counts.
            Bundle bundle = new Bundle();
            bundle.putString("pluginId_", currentPluginId);
            bundle.putString("regionId_", regionId);
            bundle.putString("instanceId_",currentInstanceId);
            bundle.putString("param_module", "OCS_Con");

            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new CommonChartFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new AlarmRuleFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                // Any position other than 0 or 1 yields no fragment.
                default:
                    return null;
            }
        }
    }

    private class TabChangeHandler implements KTabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int index) {

            // Only a switch to index 1 records a tracking count. Index 0 does nothing.
            switch (index) {
                case 0:
                    // 性能监控
                    break;
                case 1:
                    // 报警
                    TrackUtils.count("OCS_Con", "InstanceAlarmRule");
                    break;
            }
        }
    }
}
