/*
 * Hosts the two-tab SLB instance page, with a monitor chart tab and an alarm rule tab.
 * startActivity packs the plugin, region, instance id, name and address into route extras.
 * onCreate reads an optional "tab_" extra to choose the starting tab, then initView copies the
 * extras into fields, sets the title and wires TabSlideView. TabSlideView asks TabBuilder for
 * titles and fragments, and initFragment hands each fragment one argument bundle built from those
 * fields.
 */
package com.alibaba.aliyun.biz.products.slb.instance.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.profile.AlarmRuleFragment;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * SLB监控页
 */
@Route(path = "/slb/detail", extras = -2147483647)
public class SlbDetailActivity extends AliyunBaseActivity {
    /**
     * Extra key shared with SlbInstanceChartFragment, which reads the address back from its
     * arguments under this same key.
     */
    public static final String PARAM_ADDRESS = "address";
    /**
     * Key of an optional extra naming the initial tab; its value is compared with the two tags
     * below.
     */
    private static final String TAB_SHOW = "tab_";
    private static final String TAG_FRAGMENT_MONITOR = "monitor";
    private static final String TAG_FRAGMENT_ALARM = "alarm";

    /**
     * Tab indices matched in initFragment; they must follow the order of TITLES, so index 0 is the
     * chart and index 1 is the alarm rules.
     */
    private final int FRAGMENT_MONITOR = 0;
    private final int FRAGMENT_ALARM_RULE = 1;
    private final static String[] TITLES = {"监控图表", "报警规则"};
    /**
     * Either 0 or 1, set in onCreate before initView, which passes it to setCurrentPage.
     */
    private int startTab;

    TextView instanceNameTitle;
    RelativeLayout backClickArea;
    TabSlideView tabSV;

    private String instanceName;
    private String currentInstanceId;
    private String currentPluginId;
    private String regionId;

    public static void startActivity(Activity context, String pluginId, String regionId, String id, String name, String address) {

        // The keys with a trailing underscore must match those read back in initView and in the
        // fragments' arguments.
        ARouter.getInstance()
                .build("/slb/detail", "slb")
                .withString("pluginId_", pluginId)
                .withString("regionId_", regionId)
                .withString("instanceId_", id)
                .withString("instanceName_", name)
                .withString(PARAM_ADDRESS, address).navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slb_detail);
        backClickArea = (RelativeLayout) findViewById(R.id.backClickArea);
        instanceNameTitle = (TextView) findViewById(R.id.instanceName);
        tabSV = (TabSlideView) findViewById(R.id.tab_slide_view);

        // Only the exact "alarm" value selects tab 1; a missing intent, a null extra, "monitor" or
        // any other string falls back to tab 0.
        Intent intent = getIntent();
        if (intent != null) {
            String showTab = intent.getStringExtra(TAB_SHOW);
            if (!TAG_FRAGMENT_MONITOR.equals(showTab) && TAG_FRAGMENT_ALARM.equals(showTab)) {
                startTab = 1;
            } else {
                startTab = 0;
            }
        } else {
            startTab = 0;
        }

        // Runs after startTab is set, because initView ends by selecting that page.
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        currentInstanceId = intent.getStringExtra("instanceId_");
        instanceName = intent.getStringExtra("instanceName_");
        currentPluginId = intent.getStringExtra("pluginId_");
        regionId = intent.getStringExtra("regionId_");

        // The title falls back to the instance id when the name extra is null or empty.
        instanceNameTitle.setText(TextUtils.isEmpty(instanceName) ? currentInstanceId : instanceName);
        backClickArea.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   finish();
               }
           }
        );

        tabSV.setTabBuilder(this, new TabBuilder());
        tabSV.setTabChangeEventListener(new TabChangeEventListener());
        tabSV.setCurrentPage(startTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counts a back event each time the activity is destroyed, whatever the reason for the
        // destroy.
        TrackUtils.count("SLB_Con", "InstanceBack");
    }

    /**
     * Gives TabSlideView one tab per entry of TITLES, building each fragment through initFragment
     * when asked.
     */
    private final class TabBuilder implements TabSlideView.TabBuilder {
        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            String tabTitle;
            if (position > TITLES.length) {
                tabTitle = null;
            } else {
                tabTitle = TITLES[position];
            }
            return tabTitle;
        }

        @Override
        public Fragment buildFragment(int position) {
            return initFragment(position);
        }

    }

    /**
     * Position 0 (the chart tab) records nothing; any other position counts an alarm-rule view
     * event.
     */
    private final class TabChangeEventListener implements TabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int currentPosition) {
            switch (currentPosition) {
                case 0:
                    break;
                default:
                    TrackUtils.count("SLB_Con", "InstanceAlarmRule");
                    break;
            }
        }
    }

    /**
     * Each call builds a fresh Bundle with the plugin, instance and region ids from the fields,
     * plus the address read again from the launch intent. Positions other than 0 and 1 return
     * null.
     */
    private Fragment initFragment(int position) {
        Fragment fragment = null;
        Bundle arguments = new Bundle();
        arguments.putString("pluginId_", currentPluginId);
        arguments.putString("instanceId_", currentInstanceId);
        arguments.putString("regionId_", regionId);
        arguments.putString(PARAM_ADDRESS, getIntent().getStringExtra(PARAM_ADDRESS));
        switch (position) {
            case FRAGMENT_MONITOR:
                fragment = new SlbInstanceChartFragment();
                fragment.setArguments(arguments);
                break;
            case FRAGMENT_ALARM_RULE:
                fragment = new AlarmRuleFragment();
                fragment.setArguments(arguments);
                break;
        }
        return fragment;
    }
}
