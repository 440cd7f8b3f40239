/*
 * Shows one ECS disk on a two-tab screen, with monitor charts first and disk details second, plus
 * a header menu for creating a snapshot or setting a snapshot policy. Callers reach it through the
 * launch overloads, which pass either separate identifiers or a whole parcelled disk through
 * ARouter extras. onCreate reads those extras. initData then either copies the identifiers out of
 * the given disk or fetches the disk by id through Mercury, and initView builds the tabs. The disk
 * record is shared state: the fetch callback stores it and pushes it into the detail fragment, and
 * the snapshot-policy result changes its policy id in place.
 */
package com.alibaba.aliyun.biz.products.ecs.disk.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.base.monitor.CommonChartFragment;
import com.alibaba.aliyun.biz.products.ecs.disk.EcsCreateSnapshotActivity;
import com.alibaba.aliyun.biz.products.ecs.disk.EcsSetSnapshotPolicyActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeDisks;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;

/**
 * Every launch overload builds this same path, so a change here needs the same change in each of
 * them.
 */
@Route(path = "/ecs/disk", extras = -2147483647)
public class EcsDiskDetailActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * These match the private page numbers below, with monitor at 0 and detail at 1.
     * TabChangeHandler switches on the monitor value.
     */
    public static final int TAB_MONITOR_INDEX = 0;
    public static final int TAB_DETAIL_INDEX = 1;

    /**
     * These positions go to buildFragment and tabSlideView.getFragment, and must stay in the same
     * order as TAB_TITLES.
     */
    private static final int PAGE_MONITOR = 0;
    private static final int PAGE_DETAIL = 1;

    /**
     * Each child activity receives one of these codes, and onActivityResult tells the two results
     * apart by them.
     */
    private static final int REQUEST_CREATE_SNAPSHOT = 9090;
    private static final int REQUEST_SET_POLICY = 9091;

    /**
     * This extra carries the starting tab as a word, not an index. onCreate maps "detail" to tab
     * 1, and any other value, including a missing one, to tab 0.
     */
    private static final String TAB_KEY = "tab_";
    private static final String TAB_VALUE_MONITOR = "monitor";
    private static final String TAB_VALUE_DETAIL = "detail";
    /**
     * There is one title per tab, in page order, and getTabCount returns this array's length.
     */
    private static final String[] TAB_TITLES = {"监控图表", "磁盘详情"};

    private KAliyunHeader2 header;
    private KTabSlideView tabSlideView;
    private TextView titleView;

    private String pluginId;
    private String regionId;
    private String instanceId;
    private String diskId;
    private String diskType;
    /**
     * Stays null until it arrives as the disk_ extra or from the DescribeDisks fetch in initData.
     */
    private DescribeDisksResult.Disk disk;

    private int initialTab;
    /**
     * Stays -1 until initView first copies initialTab into it.
     */
    private int currentPage = -1;


    /**
     * TabPageBuilder builds each fragment lazily and reuses it afterwards, so its arguments are
     * fixed at the moment it is first built.
     */
    private CommonChartFragment monitorFragment = null;

    private EcsDiskDetailListFragment detailFragment = null;


    private void onBackClick(View view) {
        finish();
    }


    /**
     * The item ids 0 and 1 set here are the values onItemClick switches on. Each choice starts its
     * child activity and then records a tracking count.
     */
    private void showMoreMenu() {
        UIActionSheet sheet = AliyunUI.makeExtendActionSheet(this, "",
            new ArrayList<UIActionSheet.ActionSheetItem>() {
                {
                    add(new UIActionSheet.ActionSheetItem("创建磁盘快照", UIActionSheet.COLOR_NORMAL, 0));
                    add(new UIActionSheet.ActionSheetItem("设置快照策略", UIActionSheet.COLOR_NORMAL, 1));
                }
            }, new UIActionSheet.ExtendMenuItemClickListener() {
                @Override
                public void onItemClick(int itemPosition, int itemId) {
                    switch (itemId) {
                        case 0: {
                            launchCreateSnapshot();
                            TrackUtils.count("ECS_Con", "CreateSnapshot_2");
                        }
                        break;
                        case 1: {
                            launchSetSnapshotPolicy();
                            TrackUtils.count("ECS_Con", "SetSnapshotPolicy_2");
                        }
                        break;

                    }
                }
            });
        sheet.showMenu();
    }


    /**
     * Opens on the monitor tab (0).
     */
    public static void launch(final Activity activity, final String pluginId, final String regionId,
                              final String instanceId, final String diskId) {
        launch(activity, pluginId, regionId, instanceId, diskId, 0);
    }

    public static void launch(final Activity activity, final String pluginId, final String regionId,
                              final String instanceId, final String diskId, final int tab) {
        // Sends "system" as the disk type.
        launch(activity, pluginId, regionId, instanceId, diskId, "system", tab);

    }

    public static void launch(final Activity activity, final String pluginId, final String regionId,
                              final String instanceId, final String diskId, String diskType, final int tab) {
        // Any tab other than 0 is sent as detail, so tab 1 and tab 5 both open the detail page.
        // The keys must match the ones onCreate reads, and regionId is the only key without a
        // trailing underscore.
        ARouter.getInstance().build("/ecs/disk", "ecs")
            .withString("pluginId_", pluginId)
            .withString("diskId_", diskId)
            .withString("diskType_", diskType)
            .withString("instanceId_", instanceId)
            .withString("regionId", regionId)
            .withString(TAB_KEY, tab == 0 ? TAB_VALUE_MONITOR : TAB_VALUE_DETAIL)
            .navigation(activity);

    }

    /**
     * Sends no tab extra, so the screen opens on monitor, and initData skips the fetch because the
     * disk is present.
     */
    public static void launch(final Activity activity, final String pluginId,
                              final DescribeDisksResult.Disk disk) {
        ARouter.getInstance().build("/ecs/disk", "ecs")
            .withString("pluginId_", pluginId)
            .withParcelable("disk_", disk)
            .navigation(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_disk_detail);
        titleView = findViewById(R.id.title_textView);

        tabSlideView = findViewById(R.id.tab_slide_view);
        header = findViewById(R.id.header);
        header.showRight();
        header.showLeft();

        // Back simply finishes the activity.
        header.setLeftButtonClickListener((View view) -> onBackClick(view));


        header.setRightViewRes(R.drawable.ic_more_horiz_black);
        header.setRightButtonClickListener((v) -> {
            showMoreMenu();
        });
        // With no intent the method returns before initData and initView, so no tabs are set up.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        diskId = intent.getStringExtra("diskId_");
        diskType = intent.getStringExtra("diskType_");
        regionId = intent.getStringExtra("regionId");
        pluginId = intent.getStringExtra("pluginId_");
        instanceId = intent.getStringExtra("instanceId_");
        disk = intent.getParcelableExtra("disk_");
        String tabSelect = intent.getStringExtra(TAB_KEY);
        if (TextUtils.isEmpty(tabSelect)) {
            initialTab = 0;
        } else {
            if (tabSelect.equals(TAB_VALUE_DETAIL)) {
                initialTab = 1;
            } else {
                initialTab = 0;
            }
        }
        // initData runs before initView so that, when a disk was passed, the identifiers copied
        // from it are already set when the tab builder reads them.
        initData();
        initView();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        if (disk == null) {
            // Without a parcelled disk, the record is requested by region and a one-element id
            // list, and the first disk in the response becomes the record.
            DescribeDisks describeReq = new DescribeDisks();
            describeReq.regionId = regionId;
            describeReq.setDiskIds(new ArrayList<String>() {
                {
                    add(diskId);
                }
            });
            Mercury.getInstance().fetchData(new CommonOneConsoleRequest(describeReq.product(),
                    describeReq.apiName(), describeReq.regionId, describeReq.buildJsonParams()),
                Conditions.make(true, true, true),
                new GenericsCallback<CommonOneConsoleResult<DescribeDisksResult>>() {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // Exceptions show their message in a toast. onFail adds nothing beyond the
                        // base callback.
                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object errorResult) {
                        super.onFail(errorResult);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeDisksResult> obj) {
                        super.onSuccess(obj);
                        // Each level of the response is checked for null, and an empty disk list
                        // counts as failure.
                        if (obj != null && obj.data != null && obj.data.disks != null
                            && obj.data.disks.disk != null && obj.data.disks.disk.size() > 0) {
                            disk = obj.data.disks.disk.get(0);
                            // The title and any detail fragment that is already built are
                            // refreshed after the fetch, because the tabs may have been set up
                            // before the disk arrived.
                            updateTitle(disk);
                            refreshDetailInfo();
                        } else {
                            // Uses the local error string when there is no server message to show,
                            // and otherwise shows the message.
                            if (obj == null || obj.data == null || TextUtils.isEmpty(obj.message)) {
                                AliyunUI.showNewToast(
                                    getResources().getString(R.string.disk_describe_error),
                                    2);
                            } else {
                                AliyunUI.showNewToast(obj.message, 2);
                            }
                        }
                    }
                });
        } else {
            // Overwrites the intent's identifiers with the disk's own values, so later actions and
            // fragment arguments use them.
            this.instanceId = disk.instanceId;
            this.diskId = disk.diskId;
            this.diskType = disk.type;
            this.regionId = disk.regionId;
            updateTitle(disk);
        }
    }

    private void updateTitle(DescribeDisksResult.Disk disk) {
        // Shows the disk id when the name is null or empty.
        if (TextUtils.isEmpty(disk.diskName)) {
            this.titleView.setText(disk.diskId);
        } else {
            this.titleView.setText(disk.diskName);
        }
    }

    private void initView() {

        tabSlideView.setTabBuilder(this, new TabPageBuilder());
        tabSlideView.setTabChangeEventListener(new TabChangeHandler());

        // The starting tab is taken only while no page has been chosen yet.
        if (currentPage == -1) {
            currentPage = initialTab;
        }
        tabSlideView.setCurrentPage(currentPage);
    }

    private void launchCreateSnapshot() {
        EcsCreateSnapshotActivity.launchForResult(this, regionId, diskId, REQUEST_CREATE_SNAPSHOT);
    }

    /**
     * Pushes the disk into the detail fragment if the tab view already holds it. A fragment built
     * later gets the disk through its arguments instead, because buildFragment reads disk at that
     * time.
     */
    private void refreshDetailInfo() {
        if (disk != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pluginId_", pluginId);
            bundle.putParcelable("disk_", disk);
            EcsDiskDetailListFragment detailList = (EcsDiskDetailListFragment)tabSlideView.getFragment(PAGE_DETAIL);
            if (detailList != null) {
                detailList.updateBaseInfoView(bundle);
            }



        }
    }

    private void launchSetSnapshotPolicy() {
        // Does nothing until the disk is known, since the current policy id comes from it.
        if (disk == null) {
            return;
        }
        EcsSetSnapshotPolicyActivity.launchForResult(this, regionId, diskId,
            disk.autoSnapshotPolicyId, REQUEST_SET_POLICY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A successful snapshot only reloads the detail fragment's snapshot list, and only when
        // that fragment exists.
        if (requestCode == REQUEST_CREATE_SNAPSHOT) {
            if (resultCode == Activity.RESULT_OK) {
                EcsDiskDetailListFragment fragment = (EcsDiskDetailListFragment) tabSlideView.getFragment(PAGE_DETAIL);
                if (fragment != null) {
                    fragment.updateSnapshotListView();
                }
            }
        } else if (requestCode == REQUEST_SET_POLICY && resultCode == Activity.RESULT_OK) {
            String resultRegionId = intent.getStringExtra("result_region_id");
            String resultDiskId = intent.getStringExtra("result_disk_id");
            String resultPolicyId = intent.getStringExtra("result_policy_id");
            // Results for another region are ignored. For the same disk an empty policy id is
            // stored as null, so a cleared policy reads as none.
            if (!regionId.equals(resultRegionId)) {
                return;
            }
            if (!TextUtils.isEmpty(disk.diskId) && disk.diskId.equals(resultDiskId)) {
                disk.autoSnapshotPolicyId = TextUtils.isEmpty(resultPolicyId) ? null : resultPolicyId;
            }
        }
        // Every result, handled or not, is passed on to the base class.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public class TabPageBuilder implements KTabSlideView.TabBuilder {

        private TabPageBuilder() {
        }

        @Override
        public Fragment buildFragment(int position) {
            // Both pages copy the activity's fields into their arguments on first build. Monitor
            // gets the identifiers plus the ECS_Con module tag, and detail gets the disk itself.
            switch(position) {
                case PAGE_MONITOR: {
                    if (monitorFragment == null) {
                        monitorFragment = new CommonChartFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("pluginId_", pluginId);
                        bundle.putString("regionId", regionId);
                        bundle.putString("instanceId_", instanceId);
                        bundle.putString("diskId_", diskId);
                        bundle.putString("diskType_", diskType);
                        bundle.putString("param_module", "ECS_Con");
                        monitorFragment.setArguments(bundle);
                    }
                    return monitorFragment;
                }
                case PAGE_DETAIL: {
                    if (detailFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pluginId_", pluginId);
                        bundle.putParcelable("disk_", disk);
                        detailFragment = new EcsDiskDetailListFragment();
                        detailFragment.setArguments(bundle);
                    }
                    return detailFragment;
                }
                default: {
                    return null;
                }
            }
        }

        @Override
        public int getTabCount() {
            // The tab count follows the title array, so adding a page means adding a title and a
            // case in buildFragment.
            return TAB_TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            if (position > TAB_TITLES.length) {
                return null;
            }
            return TAB_TITLES[position];
        }
    }



    public class TabChangeHandler implements KTabSlideView.TabChangeListener {

        private TabChangeHandler() {
        }

        @Override
        public void tabChangeEvent(int index) {
            // Only index 0 counts as monitor, and every other index is tracked as a view of the
            // disk detail.
            switch (index) {
                case TAB_MONITOR_INDEX:
                    TrackUtils.count("ECS_Con", "CheckDiskMonitor");
                    break;
                default:
                    TrackUtils.count("ECS_Con", "DiskDetail");
                    break;
            }
        }
    }

}
