/*
 * Shows one cloud server instance as a three-tab page (monitoring charts, instance details, alarm
 * rules) and keeps those tabs in step with the instance data as it loads. The static launchers
 * pack the instance identifiers and a starting-tab tag into a route, and onCreate reads them back,
 * builds the header menu and tabs, starts the detail fetch and joins the event bus, in that order.
 * When the fetch succeeds, the entity is stored and pushed to the detail tab, and also to the
 * chart tab when no metric list came with the launch. Bus messages and the header's more button
 * act on the same stored entity and tab state.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.base.monitor.CommonChartFragment;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuFactory;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuInterface;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuListener;
import com.alibaba.aliyun.biz.profile.AlarmRuleFragment;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceDetailEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.EcsInstanceDetail;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/ecs/detail", extras = -2147483647)
public class EcsDetailActivity extends AliyunBaseActivity implements View.OnClickListener, EcsInstanceListMenuListener {

    /**
     * Bus event name this page listens for; a post under it jumps to the detail tab and scrolls
     * that list down.
     */
    public static final String TEMP_PLUGIN_ACTION = "plugin_action";
    public static final String TEMP_PLUGIN_MESSAGE = "plugin_message";

    /**
     * Intent extra keys shared by the launcher and onCreate; both sides must use the same strings
     * or the values read back as null.
     */
    private final static String TAB_SHOW = "tab_";
    private final static String METRIC_SHOW_TYPE = "metric_show_type";
    private final static String INSTANCE_STATUS = "instance_status";
    private final static String PAY_TYPE = "pay_type";
    private final static String INSTANCE_TYPE = "instance_type";
    private final static String IMAGE_ID = "image_id";

    private static final String TAG_FRAGMENT_MONITOR = "monitor";
    private static final String TAG_FRAGMENT_DETAIL = "detail";
    private static final String TAG_FRAGMENT_ALARM = "alarm";
    /**
     * Tab indices: TITLES, buildFragment and tabChangeEvent all rely on monitor, detail and alarm
     * being 0, 1 and 2 in that order.
     */
    private final int FRAGMENT_MONITOR = 0;
    private final int FRAGMENT_DETAIL = 1;
    private final int FRAGMENT_ALARM_RULE = 2;

    private static final String TITLES[] = {
        "监控图表", "实例详情", "报警规则"
    };
    /**
     * Stays -1 until initView sets it to the starting tab; it then follows every tab change.
     */
    private int mCurrentFragmentIndex = -1;

    private String currentInstanceId;
    private String currentPluginId;

    private String instanceStatus;
    private String payType;
    private String regionId;
    private String instanceName;
    private List<String> metricShowType;
    private String instanceType;
    private String imageId;

    private EcsInstanceListMenuInterface mMenu;
    private EcsInstanceDetailEntity mEntity;

    RelativeLayout backClickArea;
    ImageView more;
    TextView instanceNameTitle;
    RelativeLayout header;
    TabSlideView mTabSV;

    /**
     * Index of the tab opened first, always 0, 1 or 2 after onCreate decodes the tab tag.
     */
    private int startTab;

    public static void startActivity(Activity activity, String regionId, String pluginId, String instanceId,
                                     String instanceStatus, String payType, String instanceName) {
        // Shortest launcher: no instance type or image id, so the detail request goes out with
        // both as null.
        startActivity(activity, regionId, pluginId, instanceId, instanceStatus, payType, instanceName, null, null);
    }

    public static void startActivity(Activity activity, String regionId, String pluginId, String instanceId,
                                     String instanceStatus, String payType, String instanceName, String instanceType, String imageId) {
        // Defaults to tab 1, which the four-arg-suffix launcher maps to the monitor tab, and sends
        // no metric list, so the chart list is later filled from the fetched entity.
        startActivity(activity, regionId, pluginId, instanceId, instanceStatus, payType, instanceName, instanceType, imageId, null, 1);
    }

    public static void startActivity(Activity activity, String regionId, String pluginId, String instanceId,
                                     String instanceStatus, String payType, String instanceName, String instanceType, String imageId, int tab) {
        startActivity(activity, regionId, pluginId, instanceId, instanceStatus, payType, instanceName, instanceType, imageId, null, tab);
    }

    public static void startActivity(Activity activity, String regionId, String pluginId, String instanceId,
                                     String instanceStatus, String payType, String instanceName, String instanceType, String imageId, List<String> metricShowType, int tab) {
        // The tab argument counts from 1: 2 opens details, 3 opens alarms, and 1 or any other
        // value opens monitoring, e.g. tab 3 gives the alarm tag, which onCreate turns into index
        // 2.
        String tabShow;
        if (tab == 2) {
            tabShow = TAG_FRAGMENT_DETAIL;
        } else if (tab == 3) {
            tabShow = TAG_FRAGMENT_ALARM;
        } else {
            tabShow = TAG_FRAGMENT_MONITOR;
        }
        // The extras travel as a route, not a direct Intent; the metric list is cast to ArrayList,
        // so callers pass an ArrayList or null.
        ARouter.getInstance().build("/ecs/detail")
            .withString("pluginId_", pluginId)
            .withString("regionId_", regionId)
            .withString("instanceId_", instanceId)
            .withString(INSTANCE_STATUS, instanceStatus)
            .withString(PAY_TYPE, payType)
            .withString("instanceName_", instanceName)
            .withString(INSTANCE_TYPE, instanceType)
            .withString(IMAGE_ID, imageId)
            .withStringArrayList(METRIC_SHOW_TYPE, (ArrayList<String>)metricShowType)
            .withString(TAB_SHOW, tabShow)
            .navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_detail);
        backClickArea = (RelativeLayout) findViewById(R.id.backClickArea);
        more = (ImageView) findViewById(R.id.more);
        instanceNameTitle = (TextView) findViewById(R.id.instanceName);
        header = (RelativeLayout) findViewById(R.id.header);
        mTabSV = (TabSlideView) findViewById(R.id.tab_slide_view);
        Intent ecsDetailIntent = getIntent();
        // Everything below, including views, menu, fetch and bus, is set up only when an Intent
        // exists; without one the page shows its bare layout.
        if (ecsDetailIntent != null) {
            currentInstanceId = ecsDetailIntent.getStringExtra("instanceId_");
            currentPluginId = ecsDetailIntent.getStringExtra("pluginId_");
            instanceName = ecsDetailIntent.getStringExtra("instanceName_");
            // The launch-time name is shown at once and may be replaced once the fetch returns the
            // server's name.
            instanceNameTitle.setText(instanceName);
            instanceStatus = ecsDetailIntent.getStringExtra(INSTANCE_STATUS);
            payType = ecsDetailIntent.getStringExtra(PAY_TYPE);
            regionId = ecsDetailIntent.getStringExtra("regionId_");
            instanceType = ecsDetailIntent.getStringExtra(INSTANCE_TYPE);
            imageId = ecsDetailIntent.getStringExtra(IMAGE_ID);
            metricShowType = ecsDetailIntent.getStringArrayListExtra(METRIC_SHOW_TYPE);
            String showTab = ecsDetailIntent.getStringExtra(TAB_SHOW);
            // A missing tag or the monitor tag opens tab 0, the alarm tag opens 2, and any other
            // value, including the detail tag, opens 1.
            if (TextUtils.isEmpty(showTab)) {
                startTab = 0;
            } else if (showTab.equals(TAG_FRAGMENT_MONITOR)) {
                startTab = 0;
            } else if (showTab.equals(TAG_FRAGMENT_ALARM)) {
                startTab = 2;
            } else {
                startTab = 1;
            }

            // Wires the more button before the menu exists; clicks are safe in between only
            // because onClick checks mMenu for null.
            initHeaderMoreMenu();
            //构建instance特有信息（包括id等）
            long menuId = EcsInstanceListMenuFactory.buildId(1, 0, null);
            mMenu = EcsInstanceListMenuFactory.build(menuId);
            mMenu.setListener(this, this);
            // Tabs are built before the fetch starts, so the notify methods can find the fragments
            // when the result arrives.
            initView();
            initData();
            initBus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver by the same class-name key it was registered with in initBus.
        Bus.getInstance().unregist(this, EcsDetailActivity.class.getName());
    }

    private void initBus() {
        Bus.getInstance().regist(this, TEMP_PLUGIN_ACTION, new Receiver(EcsDetailActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle tag) {
                // Forces the detail tab; the cast holds because buildFragment places
                // EcsInstanceDetailListFragment at index 1.
                mCurrentFragmentIndex = FRAGMENT_DETAIL;
                mTabSV.setCurrentPage(mCurrentFragmentIndex);
                EcsInstanceDetailListFragment fragment = (EcsInstanceDetailListFragment)mTabSV.getFragment(mCurrentFragmentIndex);
                // The fragment may not be built yet, in which case the scroll is skipped.
                if (fragment != null) {
                    fragment.moveToPageDown();
                }
            }
        });
    }

    private void initData() {
        // mEntity first takes whatever fetchData returns directly; onSuccess later overwrites it
        // with the delivered entity.
        mEntity = Mercury.getInstance().fetchData(
            new EcsInstanceDetail(regionId, currentInstanceId, instanceType, imageId),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<EcsInstanceDetailEntity>() {
                    @Override
                    public void onSuccess(EcsInstanceDetailEntity entity) {
                        if (entity != null) {
                            // An empty charge type from the server keeps the launch value instead
                            // of blanking it.
                            if (!TextUtils.isEmpty(entity.instanceChargeType)) {
                                payType = entity.instanceChargeType;
                            }
                            // Falls back to the instance id when the server sends no name, so the
                            // title never goes empty after a successful fetch with an entity.
                            instanceNameTitle.setText(TextUtils.isEmpty(entity.instanceName) ? currentInstanceId : entity.instanceName);
                        }
                        mEntity = entity;
                        notifyListFragment();

                        // Server metrics fill in only when the launch sent none; e.g. a launch
                        // with a null or empty list takes the entity's list and refreshes the
                        // chart, while a one-item launch list is kept and the chart is left alone.
                        if (mEntity != null && (metricShowType == null || metricShowType.size() == 0)) {
                            metricShowType = mEntity.metricShowTypes;
                            if (metricShowType != null) {
                                notifyChartFragment();
                            }
                        }
                    }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }
            });
    }

    /**
     * Only called after mEntity is non-null and has a metric list; it reads that list from the
     * entity directly.
     */
    private void notifyChartFragment() {
        Bundle args = new Bundle();
        args.putString("pluginId_", currentPluginId);
        args.putString("regionId_", regionId);
        args.putString("instanceId_", currentInstanceId);
        args.putString("param_module", "ECS_Con");

        //设置默认监控展示项
        args.putStringArrayList("param_showtype", (ArrayList<String>)mEntity.metricShowTypes);
        // getFragment may give null when the tab has not been created yet; the update is then
        // dropped and the tab keeps its build-time arguments.
        CommonChartFragment fragment = (CommonChartFragment)mTabSV.getFragment(FRAGMENT_MONITOR);
        if (fragment != null) {
            fragment.updateView(args);
        }
    }

    /**
     * Runs on every successful fetch, even when the entity is null, so the detail tab receives
     * whatever was loaded.
     */
    private void notifyListFragment() {
        Bundle args = new Bundle();
        args.putString("pluginId_", currentPluginId);
        args.putString("regionId_", regionId);
        args.putString("instanceId_", currentInstanceId);
        args.putParcelable("ecs_instance_entity_key", mEntity);

        //设置默认监控展示项
        args.putString("param_module", "ECS_Con");
        args.putStringArrayList("param_showtype", (ArrayList<String>)metricShowType);
        // The elastic IP id is added only when the entity carries a non-empty VPC allocation id.
        if (mEntity != null && mEntity.vpcAttributes != null && !TextUtils.isEmpty(mEntity.vpcAttributes.allocationId)) {
            args.putString("eipId_", mEntity.vpcAttributes.allocationId);
        }

        EcsInstanceDetailListFragment fragment = (EcsInstanceDetailListFragment)mTabSV.getFragment(FRAGMENT_DETAIL);
        if (fragment != null) {
            fragment.updateView(args);
        }
    }

    private void initView() {
        // The index is set before the listener is attached, since setCurrentPage may or may not
        // fire tabChangeEvent for the first page.
        mCurrentFragmentIndex = startTab;
        mTabSV.setTabBuilder(this, new EcessTabBuilder());
        mTabSV.setTabChangeEventListener(new TabChangeEvent());
        mTabSV.setCurrentPage(startTab);
        backClickArea.setOnClickListener(this);
    }

    /**
     * Supplies the three tabs; each fragment gets its own fresh Bundle built from the page fields
     * as they are when the tab is created.
     */
    private final class EcessTabBuilder implements TabSlideView.TabBuilder {

        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            return position > TITLES.length ? null : TITLES[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            Bundle args;
            Fragment resultFragment = null;
            switch (position) {
                case FRAGMENT_MONITOR:
                    args = new Bundle();
                    args.putString("pluginId_", currentPluginId);
                    args.putString("regionId_", regionId);
                    args.putString("instanceId_", currentInstanceId);
                    args.putString("param_module", "ECS_Con");

                    //设置默认监控展示项
                    args.putStringArrayList("param_showtype", (ArrayList<String>)metricShowType);
                    // Tabs created before the fetch finishes get no EIP id here, because mEntity
                    // is still unset or null.
                    if (mEntity != null && mEntity.vpcAttributes != null && !TextUtils.isEmpty(mEntity.vpcAttributes.allocationId)) {
                        args.putString("eipId_", mEntity.vpcAttributes.allocationId);
                    }

                    resultFragment = new CommonChartFragment();
                    resultFragment.setArguments(args);
                    break;
                case FRAGMENT_DETAIL:
                    args = new Bundle();
                    args.putString("pluginId_", currentPluginId);
                    args.putString("regionId_", regionId);
                    args.putString("instanceId_", currentInstanceId);
                    // mEntity may still be null at this point; the detail list is refreshed later
                    // through notifyListFragment.
                    args.putParcelable("ecs_instance_entity_key", mEntity);
                    resultFragment = new EcsInstanceDetailListFragment();
                    resultFragment.setArguments(args);
                    break;
                case FRAGMENT_ALARM_RULE:
                    // The alarm tab needs only the plugin and instance ids, with no region or
                    // entity.
                    args = new Bundle();
                    args.putString("pluginId_", currentPluginId);
                    args.putString("instanceId_", currentInstanceId);
                    resultFragment = new AlarmRuleFragment();
                    resultFragment.setArguments(args);
                    break;
            }
            return resultFragment;
        }
    }

    /**
     * Records the selected index and toggles the header's more icon per tab.
     */
    private final class TabChangeEvent implements TabSlideView.TabChangeListener {

        @Override
        public void tabChangeEvent(int position) {
            mCurrentFragmentIndex = position;
            switch (mCurrentFragmentIndex) {
                case FRAGMENT_MONITOR:
                    showTabChart(true);
                    break;
                case FRAGMENT_DETAIL:
                    showTabList(true);
                    break;
                case FRAGMENT_ALARM_RULE:
                    showTabAlarm(true);
                    break;
            }
        }
    }

    private void showTabChart(boolean anim) {
        more.setVisibility(View.VISIBLE);
    }

    /**
     * The more menu is hidden on the alarm tab and shown on the other two.
     */
    private void showTabAlarm(boolean anim) {
        more.setVisibility(View.GONE);
    }

    private void showTabList(boolean anim) {
        more.setVisibility(View.VISIBLE);
    }

    /**
     * The icon starts visible and routes its clicks to onClick, alongside the back area set up in
     * initView.
     */
    private void initHeaderMoreMenu() {
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backClickArea) {
            finish();

        } else if (id == R.id.more) {
            if (mMenu != null) {
                // Before the fetch completes, attributesOf gets a null mEntity and the menu is
                // given null.
                mMenu.showMenu(attributesOf(mEntity));
            }
        }
    }

    /**
     * The menu acts on the open API's instance; this page holds the older detail entity, so the
     * fields the menu reads are carried over (null stays null).
     */
    private static InstanceAttributes attributesOf(EcsInstanceDetailEntity entity) {
        if (entity == null) {
            return null;
        }
        // A new object on each call; only the nine listed fields are copied, and all others stay
        // at their defaults.
        InstanceAttributes attributes = new InstanceAttributes();
        attributes.instanceId = entity.instanceId;
        attributes.instanceName = entity.instanceName;
        attributes.regionId = entity.regionId;
        attributes.zoneId = entity.zoneId;
        attributes.status = entity.status;
        attributes.instanceChargeType = entity.instanceChargeType;
        attributes.instanceNetworkType = entity.instanceNetworkType;
        attributes.instanceType = entity.instanceType;
        attributes.imageId = entity.imageId;
        return attributes;
    }

    @Override
    public void refresh() {

    }
}
