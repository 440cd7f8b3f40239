/*
 * Shows one cloud disk's details above a paged list of its snapshots: name, id, status, category,
 * type, region, zone, creation date, mounted instances and two yes/no flags. The disk comes from
 * the fragment arguments or later through updateBaseInfoView, and refreshAll then renders the
 * fixed fields and requests the first snapshot page. loadSnapshots fetches one page of PAGE_SIZE
 * through Mercury, and the success callback merges it into snapshots and has renderSnapshotList
 * append only the new rows before pageNumber advances. Clicking a mounted instance, or receiving a
 * plugin_action bus event, opens a monitoring web page for that instance, and clicking a snapshot
 * row opens the snapshot detail screen. Each row view keeps its own index so the shared listeners
 * can map a clicked view back into disk or snapshots.
 */
package com.alibaba.aliyun.biz.products.ecs.disk.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsDetailActivity;
import com.alibaba.aliyun.biz.products.ecs.util.EcsConst;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSnapshots;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class EcsDiskDetailListFragment extends AliyunBaseFragment {

    /**
     * Sent as the page size of every snapshot request, and also used to find where new rows start
     * in renderSnapshotList and to judge whether more pages may follow: a page shorter than this
     * is treated as the last one.
     */
    public static final int PAGE_SIZE = 20;

    public List_1 instanceNameItem;
    public List_1 instanceIdItem;
    public List_1 instanceStatusItem;
    public List_1 categoryItem;
    public List_1 typeItem;
    public List_1 regionItem;
    public List_1 zoneItem;
    public List_1 createTimeItem;
    public List_1 mountUninstallItem, releaseItem;
    public TextView snapshotConfigText;
    public LinearLayout mountListLayout, snapshotListLayout;
    public TextView snapshotListFooter;

    /**
     * 1-based number of the next page to request. It is reset to 1 to restart and incremented only
     * after a successful page is rendered, so renderSnapshotList still sees the number of the page
     * just loaded.
     */
    public int pageNumber = 1;
    public DescribeDisksResult.Disk disk;
    /**
     * Holds every snapshot loaded so far. Page 1 replaces the reference with the response's own
     * list, and later pages are appended to that same list.
     */
    public List<DescribeSnapshotsResult.Snapshot> snapshots = null;

    /**
     * One listener instance of each kind is shared by all rows; each row carries its own index for
     * the lookup.
     */
    public MountInstanceClickListener mountClickListener;
    public SnapshotClickListener snapshotClickListener;

    public String pluginId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ecs_disk_detail_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound before the arguments are read because refreshAll renders into them
        // straight away.
        instanceNameItem = (List_1) rootView.findViewById(R.id.ecs_instance_name_item);
        instanceIdItem = (List_1) rootView.findViewById(R.id.disk_instance_id_item);
        instanceStatusItem = (List_1) rootView.findViewById(R.id.disk_instance_status_item);
        categoryItem = (List_1) rootView.findViewById(R.id.disk_instance_category_item);
        typeItem = (List_1) rootView.findViewById(R.id.disk_instance_type_item);
        regionItem = (List_1) rootView.findViewById(R.id.disk_instance_region_item);
        zoneItem = (List_1) rootView.findViewById(R.id.disk_instance_zone_item);
        createTimeItem = (List_1) rootView.findViewById(R.id.disk_instance_create_item);

        mountListLayout = (LinearLayout) rootView.findViewById(R.id.disk_mount_list);
        mountUninstallItem = (List_1) rootView.findViewById(R.id.disk_mount_uninstall_item);
        releaseItem = (List_1) rootView.findViewById(R.id.disk_release_item);

        snapshotConfigText = (TextView) rootView.findViewById(R.id.disk_snapshot_config);
        snapshotListLayout = (LinearLayout) rootView.findViewById(R.id.snapshot_list_linearlayout);
        snapshotListFooter = (TextView) rootView.findViewById(R.id.snapshot_list_footer);

        // Views and listeners are set up even when the fragment is created without arguments.
        // Data can then arrive later through updateBaseInfoView.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pluginId = bundle.getString("pluginId_");
            disk = bundle.getParcelable("disk_");
        }

        mountClickListener = new MountInstanceClickListener();
        snapshotClickListener = new SnapshotClickListener();

        // Does nothing when no disk was passed in; data can still arrive later through
        // updateBaseInfoView.
        refreshAll();

        // The footer fetches the next page. It is disabled while the request runs so repeated taps
        // cannot send the same pageNumber twice, and onSuccess re-enables it only when a full page
        // suggests more may follow.
        snapshotListFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snapshotListFooter.setText("加载...");
                snapshotListFooter.setEnabled(false);
                loadSnapshots();
            }
        });
        // Registered against hostActivity under this class name; onDestroyView unregisters with
        // the same name.
        registerPluginReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerPluginReceiver so the receiver, which reads this fragment's disk,
        // does not outlive the fragment's views.
        Bus.getInstance().unregist(hostActivity, EcsDiskDetailListFragment.class.getName());
    }

    /**
     * pluginId is overwritten on every call, but disk is taken only when none is set yet, so a
     * later bundle cannot replace a disk already shown and no second refresh starts.
     */
    public void updateBaseInfoView(Bundle bundle) {
        if(bundle == null) {
            return;
        }

        pluginId = bundle.getString("pluginId_");

        if(disk == null) {
            disk = bundle.getParcelable("disk_");
            refreshAll();
        }
    }

    /**
     * Restarts paging: with pageNumber at 1 the response replaces the list and renderSnapshotList
     * clears the old rows first.
     */
    public void updateSnapshotListView() {
        pageNumber = 1;
        loadSnapshots();
    }

    /**
     * Requires a non-null disk, since its region and id are read directly. The request is routed
     * by the DescribeSnapshots product and api name. The callback runs later, and pageNumber is
     * read here but only changed in onSuccess.
     */
    public final void loadSnapshots() {
        DescribeSnapshots describeSnapshots = new DescribeSnapshots();
        describeSnapshots.regionId = this.disk.regionId;
        describeSnapshots.diskId = this.disk.diskId;
        describeSnapshots.pageNumber = pageNumber;
        describeSnapshots.pageSize = PAGE_SIZE;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                describeSnapshots.product(),
                describeSnapshots.apiName(),
                describeSnapshots.regionId,
                describeSnapshots.buildJsonParams());

        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<DescribeSnapshotsResult>>() {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onFail(Object resultCode) {
                super.onFail(resultCode);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeSnapshotsResult> dataResult) {
                super.onSuccess(dataResult);
                // 非法数据
                if(dataResult == null || dataResult.data == null || dataResult.data.snapshots == null) {
                    // Any malformed result ends paging by hiding the footer.
                    snapshotListFooter.setVisibility(View.GONE);
                    // The server's message is shown only when data is absent and the message is
                    // non-empty; other shapes, for example data present but snapshots null, get
                    // the generic error string.
                    if(dataResult != null && dataResult.data == null && !TextUtils.isEmpty(dataResult.message)) {
                        AliyunUI.showNewToast(dataResult.message, 2);
                    }
                    else {
                        AliyunUI.showNewToast(getString(R.string.msg_unknow_error), 2);
                    }
                    return;
                }

                // Page 1 replaces the list and later pages append to it; for example 20 snapshots
                // on page 1 and 5 on page 2 give a list of 25.
                if(pageNumber == 1)
                    snapshots = dataResult.data.snapshots.snapshot;
                else
                    snapshots.addAll(dataResult.data.snapshots.snapshot);
                // Rendering happens before the increment so the start index (pageNumber - 1) *
                // PAGE_SIZE lands on the first new item: on page 2 that is 20.
                renderSnapshotList();
                pageNumber++;

                // An empty page ends paging.
                if(dataResult.data.snapshots.snapshot == null ||
                        dataResult.data.snapshots.snapshot.size() <= 0) {
                    snapshotListFooter.setVisibility(View.GONE);
                    return;
                }
                snapshotListLayout.setVisibility(View.VISIBLE);
                // For example, a page of 20 shows the more-footer again and a page of 7 hides it.
                // If the total is an exact multiple of 20, the next tap fetches an empty page and
                // the check above hides the footer.
                if(dataResult.data.snapshots.snapshot.size() < PAGE_SIZE) {
                    snapshotListFooter.setVisibility(View.GONE);
                }
                else {
                    snapshotListFooter.setVisibility(View.VISIBLE);
                    snapshotListFooter.setEnabled(true);
                    snapshotListFooter.setText("更多");
                }
            }
        });
    }

    /**
     * On a plugin_action event the receiver opens the monitoring page for the disk's instance, and
     * it does nothing while the disk or its instanceId is missing.
     */
    private void registerPluginReceiver() {
        Bus.getInstance().regist(hostActivity, "plugin_action",
                new Receiver(EcsDiskDetailListFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> data, Bundle result) {
                        if(disk == null || TextUtils.isEmpty(disk.instanceId))
                            return;

                        StringBuilder sb = new StringBuilder();
                        // The page host depends on the app's mtop environment: the online host for
                        // ONLINE, otherwise the pre-release host.
                        if (ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum.ONLINE) {
                            sb.append("https://app.cloud.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
                        } else {
                            sb.append("https://pre.cloud.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
                        }
                        sb.append("&").append("id=").append(disk.instanceId);
                        sb.append("&").append("regionId=").append(disk.regionId);
                        // The weex activity receives the full address under the key url_.
                        ARouter.getInstance().build("/weex/activity").withString("url_", sb.toString()).navigation();
                    }
                });
    }

    /**
     * Resets paging, renders the fixed fields and reloads snapshots; it is a no-op while disk is
     * null.
     */
    private void refreshAll() {
        if(disk != null) {
            pageNumber = 1;
            renderDiskInfo();
            loadSnapshots();
        }
    }

    /**
     * Public, so it checks disk itself rather than relying on callers.
     */
    public final void renderDiskInfo() {
        if(disk == null) return;

        instanceNameItem.setContent(disk.diskName);
        instanceIdItem.setContent(disk.diskId);
        // 状态有颜色
        if(disk.status != null){
            instanceStatusItem.setContent(Html.fromHtml(Consts.getColorValueWithPrefix("disk", disk.status)));
        }
        else {
            instanceStatusItem.setContent(disk.status);
        }
        // 种类
        if(disk.category != null) {
            categoryItem.setContent(Html.fromHtml(Consts.getValeByPrefix("disk", disk.category)));
        }
        else {
            categoryItem.setContent(disk.category);
        }
        // 类型
        if(disk.type != null) {
            typeItem.setContent(Html.fromHtml(Consts.getValeByPrefix("disk", disk.type)));
        }
        else {
            typeItem.setContent(disk.type);
        }
        regionItem.setContent(Consts.getNormalValue(disk.regionId));
        zoneItem.setContent(EcsConst.getEcsZone(hostActivity, disk.regionId, disk.zoneId));
        // The creation time string is parsed to a long and shown as a date only.
        createTimeItem.setContent(DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(disk.creationTime)));

        // 添加所装载的实例
        mountListLayout.removeAllViews();
        // The mountInstances list is preferred; without it a single row is built from
        // disk.instanceId and disk.device.
        if(disk.mountInstances != null && disk.mountInstances.mountInstance != null && disk.mountInstances.mountInstance.size() > 0) {
            for(int i = 0; i < disk.mountInstances.mountInstance.size(); ++i) {
                DiskDetailInstanceItem item = new DiskDetailInstanceItem(hostActivity, i);
                // A single mount gets an unnumbered header, while several get 1-based numbers;
                // three mounts are labelled 1, 2 and 3.
                if(i == 0 && (disk.mountInstances.mountInstance.size() == 1)) {
                    item.setHeader("所挂载实例:");
                }
                else {
                    item.setHeader("所挂载实例" + (i + 1) + ":");
                }
                item.setContent(Consts.getNormalValue(disk.mountInstances.mountInstance.get(i).ecsInstanceId));
                item.setDevice(disk.mountInstances.mountInstance.get(i).device);
                item.setOnClickListener(mountClickListener);
                mountListLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // A 1px divider goes between rows but not after the last one, so three mounts add
                // five children to the layout.
                if(i < disk.mountInstances.mountInstance.size() - 1) {
                    TextView line = new TextView(hostActivity);
                    line.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.border));
                    mountListLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            }
        }
        else {
            // With no instanceId either, the mount section stays empty.
            if(!TextUtils.isEmpty(disk.instanceId)) {
                DiskDetailInstanceItem item = new DiskDetailInstanceItem(hostActivity, 0);
                item.setHeader("所挂载实例:");
                item.setContent(Consts.getNormalValue(disk.instanceId));
                item.setDevice(disk.device);
                item.setOnClickListener(mountClickListener);
                mountListLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // Both flags are shown as yes/no text taken from the disk's booleans.
        mountUninstallItem.setContent(disk.portable ? "是" : "否");
        releaseItem.setContent(disk.deleteWithInstance ? "是" : "否");
    }

    /**
     * Page 1 clears the layout; later pages keep the existing rows and append only new items. For
     * example, on page 2 with 25 snapshots, rows 20 to 24 are added.
     */
    public final void renderSnapshotList() {
        if(pageNumber == 1) {
            snapshotListLayout.removeAllViews();
        }

        // The config text is hidden when there are no snapshots; on page 1 the rows were already
        // cleared above.
        if(snapshots == null || snapshots.size() <= 0) {
            snapshotConfigText.setVisibility(View.GONE);
            return;
        }
        else {
            snapshotConfigText.setVisibility(View.VISIBLE);
        }

        for(int i = (pageNumber - 1) * PAGE_SIZE; i < snapshots.size(); ++i) {
            // The row's index is its position in snapshots, which SnapshotClickListener uses to
            // look up the snapshot id.
            DiskSnapshotItem item = new DiskSnapshotItem(hostActivity, i);
            item.setOnClickListener(snapshotClickListener);
            // Falls back to the snapshot id when the name is empty.
            if(TextUtils.isEmpty(snapshots.get(i).snapshotName)) {
                item.nameText.setText(snapshots.get(i).snapshotId);
            }
            else {
                item.nameText.setText(snapshots.get(i).snapshotName);
            }
            item.createText.setText(DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(snapshots.get(i).creationTime)));
            item.statusText.setText(Html.fromHtml(Consts.getColorValueWithPrefix("snapshot", snapshots.get(i).status)));
            item.progressText.setText(Html.fromHtml(Consts.getColorValueWithPrefix("snapshot", snapshots.get(i).progress)));
            snapshotListLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The divider is skipped only after the item that is currently last in the list.
            if(i < snapshots.size() - 1) {
                TextView line = new TextView(hostActivity);
                line.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.border));
                snapshotListLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

        }
    }

    /**
     * Clicks are delivered by itemLayout, because DiskDetailInstanceItem forwards
     * setOnClickListener to it. The row is reached two parents up, which relies on itemLayout
     * sitting two levels below the row in the inflated layout; changing that nesting breaks the
     * cast.
     */
    public class MountInstanceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            RelativeLayout rv = (RelativeLayout) view;
            DiskDetailInstanceItem item = (DiskDetailInstanceItem) rv.getParent().getParent();
            int index = item.getIndex();

            // The row index points into mountInstances when that list is long enough. Otherwise
            // disk.instanceId is used, which matches the single fallback row built with index 0.
            String instanceId = null;
            if (disk != null && disk.mountInstances != null &&
                    disk.mountInstances.mountInstance != null && disk.mountInstances.mountInstance.size() > index) {
                instanceId = disk.mountInstances.mountInstance.get(index).ecsInstanceId;
            }
            else if (disk != null && !TextUtils.isEmpty(disk.instanceId)) {
                instanceId = disk.instanceId;
            }
            if (TextUtils.isEmpty(instanceId))
                return;

            // Any exception during navigation is swallowed, and the tracking count runs only if
            // navigation returned without throwing.
            try {
                StringBuilder sb = new StringBuilder();
                if (ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum.ONLINE) {
                    sb.append("https://app.cloud.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
                } else {
                    sb.append("https://pre.cloud.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
                }
                sb.append("&").append("id=").append(instanceId);
                sb.append("&").append("regionId=").append(disk.regionId);
                ARouter.getInstance().build("/weex/activity").withString("url_", sb.toString()).navigation();

                TrackUtils.count("ECS_Con", "MountInstance");
            } catch (Exception e) {
                // navigation failures are ignored
            }
        }
    }

    /**
     * Here the clicked view is the DiskSnapshotItem itself, because that class keeps the default
     * setOnClickListener.
     */
    public class SnapshotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DiskSnapshotItem item = (DiskSnapshotItem) view;
            int index = item.getIndex();

            if (snapshots == null || snapshots == null
                    || snapshots.size() == 0 || disk == null)
                return;

            // Opens the detail screen with the current pluginId, the disk's region and the id of
            // the snapshot at the row's index.
            EcsSnapshotsDetailActivity.launch(
                    hostActivity,
                    pluginId,
                    disk.regionId,
                    snapshots.get(index).snapshotId);
        }
    }

    /**
     * A mount row that inflates its layout into itself. Its index is the position in
     * mountInstances, or 0 for the fallback row.
     */
    public class DiskDetailInstanceItem extends RelativeLayout {
        public RelativeLayout itemLayout;
        public TextView headerText, contentText, deviceText;
        public int index;

        public DiskDetailInstanceItem(Context context, int index) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_ecs_disk_detail_instance, DiskDetailInstanceItem.this);

            itemLayout = (RelativeLayout) findViewById(R.id.disk_mount_instance_item);
            headerText = (TextView) findViewById(R.id.disk_mount_instance_header_textView);
            contentText = (TextView) findViewById(R.id.disk_mount_instance_content_textView);
            deviceText = (TextView) findViewById(R.id.disk_mount_node_content_textView);

            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }

        public void setContent(String content) {
            contentText.setText(content);
        }

        public void setHeader(String header) {
            headerText.setText(header);
        }

        public void setDevice(String deviceName) {
            deviceText.setText(deviceName);
        }

        /**
         * Clicks are forwarded to the inner layout, so listeners receive itemLayout rather than
         * this row.
         */
        @Override
        public void setOnClickListener(OnClickListener listener) {
            itemLayout.setOnClickListener(listener);
        }
    }

    /**
     * A snapshot row inflated into itself; its index is the item's position in the fragment's
     * snapshots list.
     */
    public class DiskSnapshotItem extends LinearLayout {
        public TextView nameText, createText, statusText, progressText;
        public int index;

        public DiskSnapshotItem(Context context, int index) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_ecs_disk_detail_snapshot, DiskSnapshotItem.this);

            nameText = (TextView) findViewById(R.id.snapshot_name_textView);
            createText = (TextView) findViewById(R.id.snapshot_create_textView);
            statusText = (TextView) findViewById(R.id.snapshot_status_textView);
            progressText = (TextView) findViewById(R.id.snapshot_progress_textView);

            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }

        public void setCreateText(String createText) {
            this.createText.setText(createText);
        }

        public void setNameText(String nameText) {
            this.nameText.setText(nameText);
        }

        /**
         * Takes a plain String, whereas renderSnapshotList sets the parsed HTML on statusText
         * directly so the colour markup is kept.
         */
        public void setStatusText(String statusText) {
            this.statusText.setText(statusText);
        }
    }
}
