/*
 * Runs the ECS console home screen: a sliding tab view of eight pages (instances, disks, security
 * groups, snapshots, snapshot policies, images, a web diagnostic page and a monitor page) under a
 * header whose title opens a region dropdown. onCreate binds the views, picks the starting tab
 * from the "tab_" extra and fetches the region list. When regions arrive from the network or the
 * user cache, onRegionsLoaded resolves the selected region, fills the dropdown, notifies the
 * current tab fragment and starts one instance-count request per region. Region, tab and edit-mode
 * changes reach fragments through sendTabEvent, which targets the fragment at currentTab.
 * regionId, regions, currentRegionIndex, currentTab and regionInstanceCounts are shared by the
 * dropdown, the fragment factory and the header buttons.
 */
package com.alibaba.aliyun.biz.products.ecs.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.base.monitor.SubscribeMonitorFragment;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.biz.products.ecs.disk.list.EcsDiskListFragment;
import com.alibaba.aliyun.biz.products.ecs.image.ImageListFragment;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuFactory;
import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListFragment;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.SecurityGroupListFragment;
import com.alibaba.aliyun.biz.products.ecs.snapshot.SnapshotListFragment;
import com.alibaba.aliyun.biz.products.ecs.snapshot.SnapshotPolicyFragment;
import com.alibaba.aliyun.biz.products.ecs.util.EcsConst;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeRegions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult;
import com.alibaba.aliyun.uikit.actionbar.KActionItem;
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The route path is the same one that launch builds.
 */
@Route(path = "/ecs/home", extras = -2147483647)
public class EcsHomeActivity extends AliyunBaseActivity implements View.OnClickListener,
        ListPopDownDialog.OnDropdownItemSelectedListener<ListPopDownDialog.FilterOption> {

    public static final String LOG_TAG = "EcsHomeUI";

    /**
     * Event ids that sendTabEvent delivers to the current tab's fragment; the two parameter keys
     * below name the values in the event map.
     */
    public static final String ECS_HOME_EVENT_ID_ADD = "add";
    public static final String ECS_HOME_EVENT_ID_EDIT = "edit";
    public static final String ECS_HOME_EVENT_ID_TAB_SWITCH = "tabSwitch";
    public static final String ECS_HOME_EVENT_ID_SHOW_REGION = "showRegion";
    public static final String ECS_HOME_EVENT_PARAM_REGION_ID = "regionId";
    public static final String ECS_HOME_EVENT_PARAM_EDIT_STAUTS = "editStatus";

    /**
     * The PAGE_ values equal the first four TAB_INDEX_ values, and onClick mixes both sets when it
     * checks the edit button.
     */
    public static final int PAGE_INSTANCE          = 0; // 实例
    public static final int PAGE_DISK              = 1; // 云盘
    public static final int PAGE_SECURITY_GROUP    = 2; // 云安全组
    public static final int PAGE_SNAPSHOT          = 3; // 快照
    public static final int TAB_INDEX_INSTANCE    = 0;
    public static final int TAB_INDEX_DISK        = 1;
    public static final int TAB_INDEX_SECURITY_GROUP = 2;
    public static final int TAB_INDEX_SNAPSHOT    = 3;
    public static final int TAB_INDEX_SNAPSHOT_POLICY = 4;
    public static final int TAB_INDEX_IMAGE       = 5;
    public static final int TAB_INDEX_DIAGNOSTIC = 6;
    /**
     * Names accepted in the "tab_" intent extra; name2index turns them into tab indexes.
     */
    public static final String TAB_INSTANCE = "instance";
    public static final String TAB_DISK = "disk";
    public static final String TAB_SECURITY_GROUP = "securitygroup";
    public static final String TAB_SNAPSHOT = "snapshot";
    public static final String TAB_SNAPSHORT_POLICY = "snapshotpolicy";
    public static final String TAB_IMAGE = "image";
    public static final String TAB_DIAGNOSTIC = "diagnostic";
    public static final String TAB_MONITOR_CHART = "chart";

    /**
     * The monitor index 7 is also the highest valid tab index, so onCreate and switchTab clamp
     * against it.
     */
    public static final int TAB_INDEX_MONITOR_CHART = 7;
    // URL of the diagnostic tab, %1$s is the region id
    public static final String DIAGNOSTIC_URL_TEMPLATE = "https://m.console.example/ecs/%1$s/diagnostic/list?_console_base_disable_=TOP~SIDEBAR";
    /**
     * Positions must follow the TAB_INDEX_ values, because getTabTitle indexes this array directly
     * and getTabCount returns its length, 8.
     */
    public static final int[] TAB_TITLE_IDS = {R.string.ecs_tab_instance, R.string.ecs_tab_disk, R.string.ecs_tab_security_group,
            R.string.ecs_tab_snapshot, R.string.ecs_tab_policy, R.string.ecs_tab_image, R.string.ecs_tab_diagnostic, R.string.ecs_tab_monitor};
    /**
     * Lookup for the "tab_" extra; an unknown name gives null, which onCreate turns into tab 0.
     */
    public static final Map<String, Integer> name2index = new HashMap<String, Integer>() {{
        put(TAB_INSTANCE, 0);
        put(TAB_DISK, 1);
        put(TAB_SECURITY_GROUP, 2);
        put(TAB_SNAPSHOT, 3);
        put(TAB_SNAPSHORT_POLICY, 4);
        put(TAB_IMAGE, 5);
        put(TAB_DIAGNOSTIC,6);
        put(TAB_MONITOR_CHART, 7);
    }};

    @Autowired(name = "pluginId_")
    public String pluginId;

    /**
     * Starts empty; initFragment copies it into each fragment's arguments, and onRegionsLoaded
     * replaces an empty value with the cached or first region.
     */
    @Autowired(name = "regionId")
    public String regionId = "";
    /**
     * Null until onRegionsLoaded accepts a non-empty list; dropdown positions index into this
     * list.
     */
    public List<DescribeRegionsResult.Region> regions;
    public String regionName = "";

    /**
     * Fragments are built lazily by initFragment and then reused, so the regionId in their
     * arguments is the one current at creation; later region changes reach them only through
     * sendTabEvent.
     */
    public EcsInstanceListFragment instanceListFragment = null;
    public EcsDiskListFragment diskListFragment = null;
    public SnapshotListFragment snapshotListFragment = null;
    public SnapshotPolicyFragment snapshotPolicyFragment = null;

    public SubscribeMonitorFragment monitorFragment = null;
    public ImageListFragment imageListFragment = null;
    public SecurityGroupListFragment securityGroupFragment = null;
    public WindvaneALYFragment windvaneFragment = null;

    /**
     * -1 until onCreate sets it; TabChangeHandler compares against it to spot a real change.
     */
    public int currentTab = -1;
    /**
     * Index into regions of the selected region; it stays -1 when no region ever matched regionId.
     */
    public int currentRegionIndex = -1;
    /**
     * Maps region id to its instance total, with -1 for a failed or empty reply; onRegionsLoaded
     * swaps in the cached map.
     */
    public Map<String, Integer> regionInstanceCounts = new HashMap<>();

    /**
     * Created in onCreate before initData runs, because refreshRegionOptions calls it without a
     * null check.
     */
    public ListPopDownDialog<ListPopDownDialog.FilterOption> regionDropdown = null;

    public RelativeLayout headerLayout;
    public ImageView headerBackView;
    public RelativeLayout regionTitleLayout;
    public TextView titleTextView;
    public LinearLayout titleLayout;
    public TextView locationTextView;
    public ImageView arrowImageView;
    public ImageView editView;
    public ImageView searchView;
    public ImageView addView;
    public ImageView moreView;
    public TextView cancelView;

    public KTabSlideView tabSlideView;

    /**
     * Built on the first tap of the more button.
     */
    public KActionViewImpl actionView;
    public KActionViewBase.OnActionItemClickListener actionItemClickListener;

    /**
     * Set in onCreate's pre-draw listener from the tab indicator layout.
     */
    public int indicatorX = 0;
    public int indicatorY = 0;

    /**
     * The ECS entry of Consts.PRODUCTS, looked up in initActionView.
     */
    public ProductEntity currentProduct = null;

    /**
     * The context is not used; with pluginId "1" as the only extra, onCreate finds no "tab_" value
     * and opens the instance tab.
     */
    public static void launch(Context context) {
        ARouter.getInstance().build("/ecs/home").withString("pluginId_", "1").navigation();
    }

    /**
     * builder of fragments list
     */
    class TabBuilderImpl implements KTabSlideView.TabBuilder {

        @Override
        public Fragment buildFragment(int index) {
            // initFragment returns the cached fragment after the first call for an index.
            return initFragment(index);
        }

        @Override
        public int getTabCount() {
            // One tab per title, eight in all.
            return TAB_TITLE_IDS.length;
        }

        @Override
        public String getTabTitle(int tabIndex) {
            // Reads the title string resource at the same position in TAB_TITLE_IDS.
            return tabIndex > TAB_TITLE_IDS.length ? null
                    : getString(TAB_TITLE_IDS[tabIndex]);
        }

    }

    /**
     * handler of switch between TABs
     */
    class TabChangeHandler implements KTabSlideView.TabChangeListener {

        /**
         * Options are rebuilt with the new index before currentTab is updated, because the count
         * suffix depends on whether the new tab is the instance tab.
         */
        @Override
        public void tabChangeEvent(int index) {
            // tab changed
            if (currentTab != index) {
                // refill region options, instance counts are only shown on the instance tab
                refreshRegionOptions(index);
            }

            // This must come before notifyTabSwitch and updateActionViews, since both read
            // currentTab to find the fragment and the buttons.
            currentTab = index;

            // tell the current fragment that the tab was switched
            notifyTabSwitch();

            //更新editView等view的状态
            updateActionViews();

            //更新region title, 当是监控Tab的时候需要隐藏Region选择器
            if (currentTab == TAB_INDEX_MONITOR_CHART) {
                // The monitor page has no region, so the region line is hidden and the title is
                // enlarged.
                setRegionTitleVisible(false);
                TrackUtils.count("ECS_Con", "MyFollow");
                Fragment fragment = tabSlideView.getFragment(index);
                // The monitor fragment gets a "show" event through TabSlideChangeEventListener,
                // since sendTabEvent delivers nothing to it.
                if (fragment instanceof TabSlideChangeEventListener)
                    ((TabSlideChangeEventListener) fragment).onEvent("show", null);
            } else
                setRegionTitleVisible(true);

        }
    }

    /**
     * Enters edit mode: hides the header buttons and back arrow, disables the region title and
     * tells the current fragment edit is on; exitEditMode undoes each step.
     */
    private void showEditMode() {
        editView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        addView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        // exitEditMode sends its event to the fragment at currentTab, so locking swipes keeps that
        // the same fragment that entered edit mode.
        tabSlideView.setScrollable(false);
        cancelView.setVisibility(View.VISIBLE);
        headerBackView.setVisibility(View.GONE);
        titleLayout.setEnabled(false);

        final Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ECS_HOME_EVENT_PARAM_EDIT_STAUTS, true);
        sendTabEvent(ECS_HOME_EVENT_ID_EDIT, eventParams);
    }

    /**
     * Dropdown positions match regions indexes because refreshRegionOptions adds one option per
     * region in list order; out-of-range positions or a missing list are ignored.
     */
    @Override
    public void onDropdownItemSelected(int position, ListPopDownDialog.FilterOption item) {
        if (regions == null || regions.size() <= 0 || position < 0 || position >= regions.size())
            return;
        regionId = regions.get(position).regionId;
        regionName = regions.get(position).localName;

        // 缓存最近选择的region
        CacheUtils.user.saveString("ecsRegionSelectedLastTime", regionId);
        // The endpoint is split on dots, and with more than three parts the second is cached as
        // the current region. For example, "a.b.c.d" stores "b", while "a.b.c" removes the key.
        String[] info = regions.get(position).regionEndpoint.split("\\.");
        if (info.length > 3) { // 切换了region要及时更新region缓存
            ACache.getInstance().set("ecsRegionCurrent", info[1]);
        } else {
            ACache.getInstance().remove("ecsRegionCurrent");
        }
        // Kept so the next refreshRegionOptions reselects this entry.
        currentRegionIndex = position;

        // The label is updated first, then the current fragment gets a showRegion event carrying
        // the new regionId.
        showRegionName();
        notifyShowRegion();
    }

    /**
     * send event to current fragment
     *
     * @param eventId    event's id
     * @param eventParam event's param
     */
    private void sendTabEvent(String eventId, Map<String, Object> eventParam) {
        // Fragments implementing TabEventListener get the event when the id is non-empty. The
        // diagnostic web fragment ignores the id and only reloads its URL for the current
        // regionId, so tab switches, edits and adds all refresh it. Other fragments get nothing.
        Fragment tabFragment = tabSlideView.getFragment(currentTab);
        if (tabFragment instanceof TabEventListener) {
            TabEventListener tabEventListener = (TabEventListener) tabSlideView.getFragment(currentTab);
            if (tabEventListener != null && !TextUtils.isEmpty(eventId)) {
                tabEventListener.onEvent(eventId, eventParam);
            }
        } else if (tabFragment instanceof WindvaneALYFragment) {
            WindvaneALYFragment windvaneALYFragment = (WindvaneALYFragment) tabFragment;
            // A visible page reloads at once; a hidden one only stores the URL for its next load.
            if (windvaneALYFragment.isVisible()) {
                //重新加载Url
                windvaneALYFragment.getAliyunWVWebView().loadUrl(String.format(DIAGNOSTIC_URL_TEMPLATE, regionId));
            } else {
                //只需重置Url
                windvaneALYFragment.setLoadUrl(String.format(DIAGNOSTIC_URL_TEMPLATE, regionId));
            }
        }

    }

    /**
     * Runs once; later calls return early and reuse the menu.
     */
    private void initActionView() {

        if (actionView != null)
            return;

        // The menu has two items with ids 0 and 2, and the listener below dispatches on those ids,
        // not on positions.
        actionView = new KActionViewImpl(this, false, 2, -10, 0, 2);
        KActionItem batch = new KActionItem(0, "批量操作",
                ContextCompat.getDrawable(this, R.drawable.ic_batch_white));
        KActionItem buy = new KActionItem(2, "立即购买",
                ContextCompat.getDrawable(this, R.drawable.ic_product_buy));
        actionView.addActionItem(batch);
        actionView.addActionItem(buy);

        // currentProduct stays null when the products map is empty.
        Map<Integer, ProductEntity> products = Consts.PRODUCTS;
        if (!products.isEmpty()) {
            currentProduct = products.get(Products.ECS.getId());
        }

        actionItemClickListener = new KActionViewBase.OnActionItemClickListener() {
            @Override
            public void onItemClick(KActionViewBase source, int position, int actionId) {
                // Id 0 (batch) enters edit mode and id 2 (buy) opens the purchase page.
                if (actionId == 0) {
                    showEditMode();
                } else if (2 == actionId) {
                    launchPurchase();
                }
            }
        };
        actionView.setOnActionItemClickListener(actionItemClickListener);
    }

    /**
     * Requests the region list with a loading message. On success the list is saved under
     * "ecsRegionList" and handled; on an exception the list last saved under that key is used
     * instead.
     */
    private void initData() {
        DescribeRegions describeRegions = new DescribeRegions();
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeRegions.product(), describeRegions.apiName(), null, null);
        Mercury.getInstance().fetchData(request, Consts.USECACHE_NEEDCACHE_NOSERCURY,
                new DefaultCallback<CommonOneConsoleResult<DescribeRegionsResult>>(this, "", getString(R.string.ecs_regions_loading)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeRegionsResult> result) {
                        super.onSuccess(result);
                        // Saving before handling gives later failures something to fall back on.
                        CacheUtils.user.saveObject("ecsRegionList", result.data);
                        onRegionsLoaded(result.data);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        loadCachedRegions();
                    }

                });
    }

    /**
     * A new argument bundle is built on every call, but it is used only when the fragment for that
     * index does not yet exist. An empty pluginId becomes "1", and an unknown index returns null.
     */
    private Fragment initFragment(int index) {
        Bundle args = new Bundle();
        if (TextUtils.isEmpty(pluginId))
            pluginId = "1"; // 防止跳转过来未带ID
        args.putString("pluginId_", pluginId);
        args.putString("regionId", regionId);
        switch (index) {
            case TAB_INDEX_INSTANCE:
                if (instanceListFragment == null) {
                    instanceListFragment = new EcsInstanceListFragment();
                    instanceListFragment.setArguments(args);
                    // The instance list can ask to jump to the image tab.
                    instanceListFragment.setListener(new EcsInstanceListFragment.EcsInstanceListFramgentListener() {
                        @Override
                        public void switchImage() {
                            switchTab(TAB_INDEX_IMAGE);
                        }
                    });
                }
                return instanceListFragment;
            case TAB_INDEX_DISK:
                if (diskListFragment == null) {
                    diskListFragment = new EcsDiskListFragment();
                    diskListFragment.setArguments(args);
                    // The disk list can ask to jump to the snapshot tab.
                    diskListFragment.setListener(new EcsDiskListFragment.DiskFragmentListener() {
                        @Override
                        public void switchSnapshot() {
                            switchTab(TAB_INDEX_SNAPSHOT);
                        }
                    });
                }
                return diskListFragment;
            case TAB_INDEX_SECURITY_GROUP:
                if (securityGroupFragment == null) {
                    securityGroupFragment = new SecurityGroupListFragment();
                    securityGroupFragment.setArguments(args);
                }
                return securityGroupFragment;
            case TAB_INDEX_SNAPSHOT:
                if (snapshotListFragment == null) {
                    snapshotListFragment = new SnapshotListFragment();
                    snapshotListFragment.setArguments(args);
                }
                return snapshotListFragment;
            case TAB_INDEX_SNAPSHOT_POLICY:
                if (snapshotPolicyFragment == null) {
                    snapshotPolicyFragment = new SnapshotPolicyFragment();
                    snapshotPolicyFragment.setArguments(args);
                }
                return snapshotPolicyFragment;
            case TAB_INDEX_IMAGE:
                if (imageListFragment == null) {
                    imageListFragment = new ImageListFragment();
                    imageListFragment.setArguments(args);
                }
                return imageListFragment;
            case TAB_INDEX_DIAGNOSTIC:
                if (windvaneFragment == null) {
                    windvaneFragment = new WindvaneALYFragment();
                    // The initial page URL carries the regionId current when this fragment is
                    // first built.
                    args.putString("url_", String.format(DIAGNOSTIC_URL_TEMPLATE, regionId));
                    windvaneFragment.setArguments(args);
                }
                return windvaneFragment;
            case TAB_INDEX_MONITOR_CHART:
                if (monitorFragment == null) {
                    monitorFragment = new SubscribeMonitorFragment();
                    // The module name matches the tracking module used elsewhere on this screen.
                    args.putString("module_name", "ECS_Con");
                    monitorFragment.setArguments(args);
                }
                return monitorFragment;
            default:
                return null;
        }
    }

    /**
     * refill region instance count data
     */
    public final void loadRegionInstanceCounts() {
        // Sends one instance request per region. Each reply writes one entry (the total or -1) and
        // calls onRegionInstanceCountUpdated, which acts only once the map holds every region.
        // Clearing first stops cached entries from passing that size check early: with 3 regions,
        // the map reaches 3 only after the third reply.
        if (regions == null || regions.size() == 0) return;

        regionInstanceCounts.clear();

        try {

            for (DescribeRegionsResult.Region region : regions) {

                // Final so that each callback reads its own region id.
                final DescribeInstances describe = new DescribeInstances();
                describe.regionId = region.regionId;
                describe.region = RegionUtil.getRegionByRegionId(describe.regionId);
                // Only totalCount is read from the reply.
                describe.pageSize = 100;

                CommonOneConsoleRequest request = new CommonOneConsoleRequest(describe.product(), describe.apiName(), describe.regionId, describe.buildJsonParams());
                Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<DescribeInstancesResult>>() {

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeInstancesResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null) {
                            regionInstanceCounts.put(describe.regionId, result.data.totalCount);
                        } else {
                            regionInstanceCounts.put(describe.regionId, -1);
                        }

                        onRegionInstanceCountUpdated();
                    }

                    @Override
                    public void onFail(Object result) {
                        super.onFail(result);

                        regionInstanceCounts.put(describe.regionId, -1);

                        onRegionInstanceCountUpdated();
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);

                        regionInstanceCounts.put(describe.regionId, -1);

                        onRegionInstanceCountUpdated();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the list saved by initData; a null result is ignored by onRegionsLoaded.
     */
    public final void loadCachedRegions() {
        DescribeRegionsResult region = (DescribeRegionsResult) CacheUtils.user.getObject("ecsRegionList", DescribeRegionsResult.class);
        onRegionsLoaded(region);
    }

    /**
     * The current regionId is appended to the purchase page address.
     */
    public final void launchPurchase() {
        WindvaneActivity.launch(this, "https://ecs-buy.example//mobile#/create?chargeType=PrePaid&regionId=" + regionId);
        TrackUtils.count("ECS_Con", "Purchase");
    }

    public final void showRegionName() {
        locationTextView.setText(regionName);
    }

    /**
     * Builds one option per region in list order, labelled with the local name or, if that is
     * empty, the region id. A count suffix in full-width parentheses is added only on the instance
     * tab and only for counts above 0. For example, name "X" with count 5 on index 0 gives "X（5）",
     * but "X" on the disk tab or with count -1. The map is recreated if null because
     * onRegionsLoaded overwrites it with a cache read.
     */
    public final void refreshRegionOptions(int index) {
        if (regionInstanceCounts == null) {
            regionInstanceCounts = new HashMap<>();
        }

        if (regions != null && regions.size() > 0) {
            List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
            for (DescribeRegionsResult.Region region : regions) {

                final Integer count = regionInstanceCounts.get(region.regionId);

                // An anonymous subclass whose initializer sets display from the captured region,
                // count and index.
                ListPopDownDialog.FilterOption option = new ListPopDownDialog.FilterOption() {
                    {
                        if (!TextUtils.isEmpty(region.localName)) {
                            if (count == null || count.intValue() <= 0 || index != TAB_INDEX_INSTANCE) {
                                display = region.localName;
                            } else {
                                display = region.localName + "（" + String.valueOf(count) + "）";
                            }
                        } else {
                            if (count == null || count.intValue() <= 0 || index != TAB_INDEX_INSTANCE) {
                                display = region.regionId;
                            } else {
                                display = region.regionId + "（" + String.valueOf(count) + "）";
                            }
                        }
                    }
                };
                options.add(option);
            }

            regionDropdown.setDisplayOptions(options);
            // Reselects the stored index, which is -1 if no region matched.
            regionDropdown.setSelectedOption(currentRegionIndex);
            showRegionName();
        }
    }

    /**
     * Empty or null data is ignored. The region is chosen as the existing regionId (from the route
     * or an earlier choice), else the last saved choice, else the first region. The loop then sets
     * its index and name and refreshes the endpoint cache. If nothing matches, the earlier index
     * and name stay.
     */
    public final void onRegionsLoaded(DescribeRegionsResult data) {
        if (data != null && data.regions != null) {
            List<DescribeRegionsResult.Region> regionList = data.regions.region;
            if (regionList != null && regionList.size() > 0) {
                this.regions = data.regions.region;
                if (TextUtils.isEmpty(regionId)) {
                    // With no saved choice, the first region's id is the default.
                    regionId = CacheUtils.user.getString("ecsRegionSelectedLastTime", regions.get(0).regionId);
                }
                if (!TextUtils.isEmpty(regionId)) {
                    // TODO 如果regionId不在这个list中，怎么办
                    for (DescribeRegionsResult.Region region : this.regions) {
                        if (regionId.equals(region.regionId)) {
                            currentRegionIndex = this.regions.indexOf(region);
                            regionName = region.localName;
                            String[] info = region.regionEndpoint.split("\\.");
                            if (info.length > 3) {
                                ACache.getInstance().set("ecsRegionCurrent", info[1]);
                            } else {
                                ACache.getInstance().remove("ecsRegionCurrent");
                            }
                        }
                    }
                } else {
                    Logger.error(LOG_TAG, "mCurrentRegionId is null!");
                }

                // Cached counts let the labels show totals before fresh replies arrive;
                // loadRegionInstanceCounts clears them just after.
                try {
                    // 按用户缓存的各region实例数
                    regionInstanceCounts = (Map<String, Integer>) CacheUtils.user.getObject("ecsRegionInstancesCount", new TypeReference<HashMap<String, Integer>>() {
                    }.getType());
                } catch (Exception e) {
                }

                // The dropdown is filled and the fragment told about the region before the count
                // requests start.
                refreshRegionOptions(currentTab);
                notifyShowRegion();

                loadRegionInstanceCounts();

                EcsConst.updateRegionMap(data);
            }
        }
    }


    /**
     * Tells the current fragment which region is selected.
     */
    public final void notifyShowRegion() {
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put(ECS_HOME_EVENT_PARAM_REGION_ID, regionId);
        sendTabEvent(ECS_HOME_EVENT_ID_SHOW_REGION, eventParam);
    }

    /**
     * Same payload as notifyShowRegion under the tab-switch id.
     */
    public final void notifyTabSwitch() {
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put(ECS_HOME_EVENT_PARAM_REGION_ID, regionId);
        sendTabEvent(ECS_HOME_EVENT_ID_TAB_SWITCH, eventParam);
    }

    /**
     * Changes the layout only when the visibility actually differs, so repeated calls do nothing.
     * The title is 15sp beside the region line and 18sp alone, and enabling titleLayout controls
     * whether the dropdown can open.
     */
    public final void setRegionTitleVisible(boolean show) {
        if (show) {
            if (regionTitleLayout.getVisibility() == View.GONE) {
                regionTitleLayout.setVisibility(View.VISIBLE);
                titleLayout.setEnabled(true);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        } else {
            if (regionTitleLayout.getVisibility() == View.VISIBLE) {
                regionTitleLayout.setVisibility(View.GONE);
                titleLayout.setEnabled(false);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }

    /**
     * Accepts only indexes 0 to 7 that differ from the current tab. Since currentTab is updated
     * here first, a later tabChangeEvent for the same index skips its own options refresh.
     */
    public final void switchTab(int index) {
        if (index != currentTab && index <= TAB_INDEX_MONITOR_CHART && index >= TAB_INDEX_INSTANCE) {

            currentTab = index;

            refreshRegionOptions(currentTab);

            tabSlideView.setCurrentPage(currentTab);
        }
    }

    /**
     * Returns a short hint per list tab; the diagnostic and monitor tabs and unknown values get an
     * empty string.
     */
    public final String getTabResourceHint(int tab) {
        switch (tab) {
            case TAB_INDEX_INSTANCE:
                return "有实例";
            case TAB_INDEX_DISK:
                return "有磁盘";
            case TAB_INDEX_SECURITY_GROUP:
                return "有安全组";
            case TAB_INDEX_SNAPSHOT:
                return "有快照";
            case TAB_INDEX_SNAPSHOT_POLICY:
                return "有快照策略";
            case TAB_INDEX_IMAGE:
                return "有镜像";
        }

        return "";
    }

    /**
     * Always hides cancel, then shows the buttons for the tab: search and more on instances, add
     * on security groups and snapshot policies, edit on snapshots and images, none on disks,
     * diagnostic or monitor. Each of the first six tabs also logs a page count.
     */
    public final void updateActionViews() {
        cancelView.setVisibility(View.GONE);
        if (currentTab == TAB_INDEX_INSTANCE) {
            searchView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
            TrackUtils.count("ECS_Con", "InstanceList");
        } else if (currentTab == TAB_INDEX_DISK) {
            editView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            TrackUtils.count("ECS_Con", "DiskList");
        } else if (currentTab == TAB_INDEX_SECURITY_GROUP) {
            searchView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            TrackUtils.count("ECS_Con", "SecurityGroupList");
        } else if (currentTab == TAB_INDEX_SNAPSHOT_POLICY) {
            editView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            TrackUtils.count("ECS_Con", "SnapshotPolicyList");
        } else if (currentTab == TAB_INDEX_SNAPSHOT) {
            searchView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            TrackUtils.count("ECS_Con", "SnapshotList");
        } else if (currentTab == TAB_INDEX_IMAGE) {
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            TrackUtils.count("ECS_Con", "ImageList");
        } else {
            searchView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only once every region has an entry, then relabels the dropdown and saves the whole map
     * for the next load.
     */
    public final void onRegionInstanceCountUpdated() {
        if (regionInstanceCounts.size() == regions.size()) {
            refreshRegionOptions(currentTab);
            CacheUtils.user.saveObject("ecsRegionInstancesCount", regionInstanceCounts);
        }
    }

    /**
     * Results go to the disk or instance fragment only while its tab is current, and then to the
     * base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // disk tab 处理来自 DiskInstanceListActivity 的回调
        if (currentTab == TAB_INDEX_DISK && diskListFragment != null) {
            diskListFragment.onActivityResult(requestCode, resultCode, data);
        }
        // 实例tab处理来自 实例详情 的回调
        if (currentTab == TAB_INDEX_INSTANCE && instanceListFragment != null) {
            instanceListFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the monitor tab the back press goes to the fragment, which decides whether to leave.
        if (currentTab == TAB_INDEX_MONITOR_CHART && monitorFragment != null) {
            monitorFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Skips this class's override, for the older follow tab that hands the back press on.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Routes the header clicks by view id.
        int id = v.getId();
        if (id == R.id.search) {
            EcsInstanceListMenuFactory.buildId(1, 0, null);
            ARouter.getInstance().build("/ecs/search/result").navigation();
        } else if (id == R.id.edit) {
            // With the shared values, this covers tabs 3, 2, 5 and 0: snapshot, security group,
            // image and instance.
            if (PAGE_SNAPSHOT == currentTab || PAGE_SECURITY_GROUP == currentTab || TAB_INDEX_IMAGE == currentTab
                    || currentTab == TAB_INDEX_INSTANCE) {
                showEditMode();
            }
        } else if (id == R.id.cancel) {
            exitEditMode();
        } else if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.add) {
            // The add event carries no parameters.
            sendTabEvent(ECS_HOME_EVENT_ID_ADD, null);
        } else if (id == R.id.title_linearlayout) {
            // Toggles the region dropdown.
            if (regionDropdown.isShowing()) {
                regionDropdown.hide();
            } else {
                UiKitUtils.showDialogSafe(regionDropdown);
            }
        } else if (id == R.id.more) {
            initActionView();
            // The more menu opens only on the instance tab.
            if (actionView != null && currentTab == TAB_INDEX_INSTANCE) {
                actionView.show(headerLayout);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps run in order: views are bound, the tab is chosen, the tab view is wired, the
        // dropdown is built, and only then are regions requested.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_home);

        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        headerBackView = (ImageView) findViewById(R.id.header_back);
        regionTitleLayout = (RelativeLayout) findViewById(R.id.region_title_relativelayout);
        titleTextView = (TextView) findViewById(R.id.title_textView);
        titleLayout = (LinearLayout) findViewById(R.id.title_linearlayout);
        locationTextView = (TextView) findViewById(R.id.location_textView);
        arrowImageView = (ImageView) findViewById(R.id.arrow_imageView);
        editView = (ImageView) findViewById(R.id.edit);
        searchView = (ImageView) findViewById(R.id.search);
        addView = (ImageView) findViewById(R.id.add);
        moreView = (ImageView) findViewById(R.id.more);
        cancelView = (TextView) findViewById(R.id.cancel);
        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);


        // "disk" gives 1 and an unknown name gives 0. Without extras currentTab stays -1, and the
        // clamp below makes it 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String tabName = getIntent().getStringExtra("tab_");
            if (TextUtils.isEmpty(tabName))
                tabName = TAB_INSTANCE;
            currentTab = name2index.get(tabName) == null ? 0 : name2index.get(tabName);
        }
        if (currentTab < 0 || currentTab > TAB_INDEX_MONITOR_CHART)
            currentTab = 0;

        // The builder must be set before setCurrentPage asks for fragments.
        tabSlideView.setTabBuilder(this, new TabBuilderImpl());
        tabSlideView.setTabChangeEventListener(new TabChangeHandler());

        // Runs only while the app cache key is unset, and removes itself first so it fires once.
        // For example, a second tab at left 200px and 150px wide with 45dp equal to 90px gives
        // indicatorX 200 + 30 = 230.
        if (TextUtils.isEmpty(CacheUtils.app.getString("ecs.disk.toast.clicked", null))) {
            tabSlideView.getIndicator().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tabSlideView.getIndicator().getViewTreeObserver().removeOnPreDrawListener(this);
                    LinearLayout tabs = (LinearLayout) tabSlideView.getIndicator().getChildAt(0);
                    if (tabs != null && tabs.getChildCount() >= 2) {
                        // position below the disk tab, centred for a 45dp wide view
                        indicatorX = tabs.getChildAt(1).getLeft() + (tabs.getChildAt(1).getWidth() - UiKitUtils.dp2px(EcsHomeActivity.this, 45)) / 2;
                        indicatorY = headerLayout.getBottom() + UiKitUtils.dp2px(EcsHomeActivity.this, 8);
                    }
                    // Returning true lets the frame draw.
                    return true;
                }
            });
        }

        tabSlideView.setCurrentPage(currentTab);

        searchView.setOnClickListener(this);
        addView.setOnClickListener(this);
        editView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        headerBackView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        // A view keeps one click listener, so this replaces the activity listener set just above;
        // both call exitEditMode.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });

        // It must exist before initData's callback calls refreshRegionOptions.
        regionDropdown = new ListPopDownDialog<>(this);
        regionDropdown.setAnchor(regionTitleLayout);
        regionDropdown.setOnDropdownItemSelectedListener(this);
        regionDropdown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On close the arrow turns back to 0 over 200ms; on open it turns from 0 to 180.
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImageView, "rotation", -180, -90, 0);
                animator.setDuration(200);
                animator.start();
            }
        });
        regionDropdown.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImageView, "rotation", 0, 180);
                animator.setDuration(200);
                animator.start();
            }
        });

        // Region loading starts only after the dropdown exists.
        initData();

        // Sets the header buttons for the starting tab.
        updateActionViews();

    }

    /**
     * Restores swiping, the back arrow and the tab's buttons (updateActionViews also hides
     * cancel), then tells the current fragment edit is off.
     */
    private void exitEditMode() {
        tabSlideView.setScrollable(true);
        headerBackView.setVisibility(View.VISIBLE);
        updateActionViews();
        headerBackView.setOnClickListener(this);
        titleLayout.setEnabled(true);

        final Map<String, Object> eventParams = new HashMap<>();
        eventParams.put(ECS_HOME_EVENT_PARAM_EDIT_STAUTS, false);
        sendTabEvent(ECS_HOME_EVENT_ID_EDIT, eventParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume under the same class-name key, so image-delete
        // events are only received while the screen is resumed.
        Bus.getInstance().unregist(this, EcsHomeActivity.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A deleted image ends edit mode on this screen.
        Bus.getInstance().regist(this, "ecs_image_delete", new Receiver(EcsHomeActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                exitEditMode(); // 镜像删除后，feild变成非编辑状态
            }
        });
    }

}
