/*
 * Shows a region's disk snapshots as a paged, refreshable list, with a per-item action menu and an
 * edit mode for multi-select deletion. The two snapshot callbacks handle refresh and later pages,
 * and they reach back into the fragment through the static forwarders. A rollback chains remote
 * calls: the disk must be in use, its instance must be stopped, then the disk is reset and the
 * instance is optionally started. Deletion sends one batch request and removes only the snapshots
 * reported as deleted. Tab events set the region and edit mode, and a bus receiver reloads the
 * list while the fragment is resumed.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.products.ecs.InstanceListDialog;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.biz.products.ecs.image.CreateImageActivity;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DeleteSnapshot;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeDisks;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSnapshots;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ResetDisk;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.StartInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.ResetDiskResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.StartInstanceResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonCheckDialog;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.domain.EnvModeEnum;

@SPM(value = "a2c3c.10426906")
public class SnapshotListFragment extends
        AliyunListFragment<SnapshotListAdapter> implements TabEventListener,
        SnapshotListAdapter.AdapterListener {

    /**
     * Created lazily in getAdapter and reached by the callbacks through adapterOf. It is null
     * until getAdapter first runs.
     */
    public SnapshotListAdapter adapter;
    /**
     * Read from the "pluginId_" argument in onActivityCreated and handed to the detail screen when
     * a row is opened.
     */
    public String pluginId;
    public List<DescribeSnapshotsResult.Snapshot> snapshotList = null;
    /**
     * Edit-mode controls looked up in initView. setEditStatus shows the panel only while the list
     * is in multiple-choice mode.
     */
    public RelativeLayout controlPanel;
    public CheckBox checkAllCheckBox;
    public TextView summaryView;
    public TextView deleteView;

    /**
     * Ids of the action-sheet items, matched by the switch in showMenu. They must stay final with
     * constant initializers to remain usable as case labels. The disabled create-image id has no
     * case, so tapping that item does nothing.
     */
    public final int rollbackAction = 0;
    public final int createImageAction = 1;
    public final int createImageDisabledAction = 2;
    public final int deleteAction = 3;

    public static final String TAG5 = SnapshotListFragment.class
            .getSimpleName();

    /**
     * Applied to the list in initView. onDestroyView stores the current mode here, so a rebuilt
     * view returns in the same edit state; on first creation the mode is CHOICE_MODE_NONE.
     */
    public int choiceMode = AbsListView.CHOICE_MODE_NONE;

    /*
     * 消息框
     */
    public CommonDialog deleteDialog = null;
    /**
     * Each dialog field is passed back into its create call on every use.
     */
    public CommonDialog messageDialog = null;
    public CommonCheckDialog rollbackDialog = null;
    /**
     * Region sent with every request. It is set from the arguments in initView and replaced by
     * tabSwitch or showRegion events.
     */
    public String regionId;
    public InstanceListDialog instanceDialog = null;
    /**
     * Unique per fragment instance, so onPause unregisters exactly the receiver that onResume
     * registered.
     */
    public String receiverId = UUID.randomUUID().toString();

    /**
     * These static forwarders give the callback classes and anonymous listeners access to the
     * fragment's members. pageSizeOf and pageSizeOfLoad return the same field, and so do the three
     * list-view getters.
     */
    public static SnapshotListAdapter adapterOf(SnapshotListFragment fragment) {
        return fragment.adapter;
    }

    public static int pageSizeOf(SnapshotListFragment fragment) {
        return fragment.pageSize;
    }

    public static void checkInstanceStatusOf(SnapshotListFragment fragment, String instanceId,
                                             DescribeSnapshotsResult.Snapshot snapshot) {
        fragment.checkInstanceStatus(instanceId, snapshot);
    }

    public static void showRollbackDialogOf(SnapshotListFragment fragment,
                                            DescribeSnapshotsResult.Snapshot snapshot, String instanceId) {
        fragment.showRollbackDialog(snapshot, instanceId);
    }

    public static void showMessageOf(SnapshotListFragment fragment, String message) {
        fragment.showMessageDialog(message);
    }

    public static void showInstanceListDialogOf(SnapshotListFragment fragment, InstanceAttributes attributes,
                                                DescribeSnapshotsResult.Snapshot snapshot) {
        fragment.showInstanceListDialog(attributes, snapshot);
    }

    public static String regionIdOf(SnapshotListFragment fragment) {
        return fragment.regionId;
    }

    public static void resetDiskOf(SnapshotListFragment fragment, String diskId, String snapshotId,
                                   String instanceId) {
        fragment.resetDisk(diskId, snapshotId, instanceId);
    }

    public static void startInstanceOf(SnapshotListFragment fragment, String instanceId) {
        fragment.startInstance(instanceId);
    }

    public static void removeDeletedSnapshotsOf(SnapshotListFragment fragment, List<String> snapshotIds) {
        fragment.removeDeletedSnapshots(snapshotIds);
    }

    public static FixedViewFlipper flipperOf(SnapshotListFragment fragment) {
        return fragment.viewFlipper;
    }

    public static void checkDiskOf(SnapshotListFragment fragment, DescribeSnapshotsResult.Snapshot snapshot) {
        fragment.checkDiskStatus(snapshot);
    }

    public static ListView checkAllListViewOf(SnapshotListFragment fragment) {
        return fragment.listView;
    }

    public static Activity activityOf(SnapshotListFragment fragment) {
        return fragment.hostActivity;
    }

    public static ListView uncheckAllListViewOf(SnapshotListFragment fragment) {
        return fragment.listView;
    }

    public static void updateSelectionSummaryOf(SnapshotListFragment fragment) {
        fragment.updateSelectionSummary();
    }

    public static ListView deleteListViewOf(SnapshotListFragment fragment) {
        return fragment.listView;
    }

    public static List<Integer> checkedPositionsOf(SnapshotListFragment fragment) {
        return fragment.getCheckedPositions();
    }

    public static void confirmDeleteOf(SnapshotListFragment fragment, List<String> snapshotIds) {
        fragment.showDeleteConfirmDialog(snapshotIds);
    }

    public static int pageSizeOfLoad(SnapshotListFragment fragment) {
        return fragment.pageSize;
    }

    public static void deleteSnapshotsOf(SnapshotListFragment fragment, List<String> snapshotIds) {
        fragment.deleteSnapshots(snapshotIds);
    }

    private void initView() {
        // Ten items per request. Both callbacks compare a response's size with this value to
        // detect the last page.
        pageSize = 10;
        // Arguments are non-null here because onActivityCreated returns before calling initView
        // when they are missing. A missing region falls back to a fixed default.
        regionId = getArguments().getString("regionId", "cn-beijing");
        controlPanel = (RelativeLayout) rootView
                .findViewById(R.id.controlPanel_relativeLayout);
        checkAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkall_checkBox);
        summaryView = (TextView) rootView.findViewById(R.id.summary_textView);
        deleteView  = (TextView) rootView.findViewById(R.id.delete_textView);

        // Restores the mode saved by onDestroyView.
        listView.setChoiceMode(choiceMode);

        checkAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int totalCount = SnapshotListFragment.this.adapter.getCount();
                if (((CheckBox) v).isChecked()) {
                    // List rows sit one ahead of adapter indices, so adapter item i is row i + 1.
                    // getCheckedPositions undoes this shift.
                    for (int i = 0; i < totalCount; i++) {
                        listView.setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < totalCount; i++) {
                        listView.setItemChecked(i + 1, false);
                    }
                }
                // Redraws the rows so their checkboxes follow the new checked state, then
                // recomputes the count and the delete button's state.
                SnapshotListFragment.this.adapter.notifyDataSetChanged();
                updateSelectionSummary();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs multi-select, so a click outside edit mode is ignored.
                if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
                    return;
                }
                TrackUtils.count("ECS_Con", "RenewConfirm");
                List<Integer> positions = getCheckedPositions();

                //删除 clicked
                if (positions != null && positions.size() > 0) {
                    List<String> snapshotIds = new ArrayList<>();
                    int totalCount = SnapshotListFragment.this.adapter.getCount();
                    for (Integer position : positions) {
                        int pos = position;
                        // A position at or past the adapter's count has no item behind it and is
                        // skipped.
                        if (pos >= totalCount) {
                            continue;
                        }
                        DescribeSnapshotsResult.Snapshot snapshot = (DescribeSnapshotsResult.Snapshot)
                                SnapshotListFragment.this.adapter.getItem(pos);
                        snapshotIds.add(snapshot.snapshotId);
                    }
                    // Nothing is sent until the user confirms in the dialog.
                    showDeleteConfirmDialog(snapshotIds);
                }
            }
        });
    }

    /**
     * 返回按当前按照choice mode判定选中的集合
     *
     * @return 选中的位置
     */
    private List<Integer> getCheckedPositions() {
        // keyAt gives list rows, and subtracting 1 turns them into adapter indices, so row 3
        // becomes item 2. Entries whose value is false, which remain after unchecking, are
        // skipped. The result is an empty list, never null.
        SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
        ArrayList<Integer> selectItems = new ArrayList<>();
        if (null != checkedPositions) {
            int count = checkedPositions.size();
            for (int i = 0; i < count; i++) {
                int position = checkedPositions.keyAt(i) - 1;
                if (checkedPositions.valueAt(i)) {
                    selectItems.add(position);
                }
            }
        }
        return selectItems;
    }

    private void registerAddReceiver() {
        // Any "snapshot_add" broadcast reloads from the first page.
        Bus.getInstance().regist(hostActivity, "snapshot_add", new Receiver(receiverId) {
            @Override
            public void onReceiver(Map<String, Object> args, Bundle notification) {
                doRefresh();
            }
        });
    }

    private void showMessageDialog(String message) {

        // One dismiss button only. Any Throwable from show is caught, so a failed display never
        // reaches the caller.
        this.messageDialog = CommonDialog.create(hostActivity, this.messageDialog, null,
                message, null, "知道了", null, null);
        if (this.messageDialog != null) {
            try {
                this.messageDialog.show();
            } catch (Throwable t) {
            }
        }
    }

    private void syncSelectAll() {
        //通过快照的数目来
        if (listView.getCheckedItemCount() == adapter.getCount()) {
            checkAllCheckBox.setChecked(true);
        } else {
            checkAllCheckBox.setChecked(false);
        }
    }

    private void updateSelectionSummary() {
        StringBuilder builder = new StringBuilder();
        // The count comes from getCheckedPositions, so entries left false after unchecking are not
        // counted. For example, 3 checked rows give a summary with 3 and enable delete, while 0
        // disables it.
        int count = getCheckedPositions().size();
        builder.append("已选择");
        if (count > 0) {
            deleteView.setEnabled(true);
        } else {
            deleteView.setEnabled(false);
        }
        builder.append(count).append("个快照");
        summaryView.setText(builder.toString());
        //如果size都没有,则全选按钮不可用
        if (adapter.getCount() > 0) {
            checkAllCheckBox.setEnabled(true);
        } else {
            checkAllCheckBox.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_snapshot_list;
    }

    @Override
    public void initData() {

    }

    /**
     * 请求实例详细信息，判断实例是否被停用
     */
    public final void checkInstanceStatus(final String instanceId,
                                          final DescribeSnapshotsResult.Snapshot snapshot) {
        // Queries this one instance. A stopped instance leads straight to the rollback dialog, and
        // any other status leads to the instance list dialog, where the user can act and then
        // re-check. An empty result shows a failure toast, while onException only runs the default
        // handling.
        DescribeInstances describeInstances = new DescribeInstances();
        describeInstances.regionId = regionId;
        describeInstances.region = RegionUtil.getRegionByRegionId(describeInstances.regionId);
        List<String> instanceIds = new ArrayList<String>() {
            {
                add(instanceId);
            }
        };
        describeInstances.setInstanceIds(instanceIds);

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                describeInstances.product(), describeInstances.apiName(),
                describeInstances.regionId, describeInstances.buildJsonParams());

        Mercury.getInstance()
                .fetchData(
                        request,
                new DefaultCallback<CommonOneConsoleResult<DescribeInstancesResult>>(
                        this.hostActivity, "",
                        getString(R.string.snapshot_finding_instance)) {

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }

                    @Override
                    public void onSuccess(
                            CommonOneConsoleResult<DescribeInstancesResult> resultCommonResult) {
                        super.onSuccess(resultCommonResult);
                        if (resultCommonResult != null
                                && resultCommonResult.data != null
                                && resultCommonResult.data.instances != null
                                && resultCommonResult.data.instances.instance != null
                                && resultCommonResult.data.instances.instance
                                .size() > 0) {//查询结果
                            InstanceAttributes instance = resultCommonResult.data.instances.instance
                                    .get(0);
                            // The status comparison ignores case, and only the stopped status
                            // allows a rollback.
                            if (instance != null && instance.status != null
                                    && EcsCommonConst.InstanceStatus.STATUS_STOPPED
                                    .getStatus().toLowerCase()
                                    .equals(instance.status.toLowerCase())) {//实例状态必须为"停用"才能回滚
                                // Passes the instance id from the response on, so that resetDisk
                                // can restart this same instance.
                                showRollbackDialog(snapshot, instance.instanceId);
                            } else {
                                //展示实例列表
                                showInstanceListDialog(instance, snapshot);
                            }

                        } else {
                            AliyunUI.showNewToast(
                                    "查询ECS实例状态失败，请稍后再试", 2);
                        }
                    }
                });
    }

    public final void deleteSnapshots(final List<String> snapshotIds) {
        // A null or empty list sends nothing.
        if (snapshotIds == null || snapshotIds.size() == 0) {
            return;
        }
        // All deletions go out in one batch request for the current region, with one action per
        // snapshot.
        CommonOneConsoleMultiRequest request = new CommonOneConsoleMultiRequest(
                DeleteSnapshot.productCode(), regionId);
        List<CommonOneConsoleMultiRequest.Action> list = new ArrayList<>();
        for (String snapshotId : snapshotIds) {
            final DeleteSnapshot deleteSnapshot = new DeleteSnapshot();
            deleteSnapshot.force = true;//删除快照
            deleteSnapshot.snapshotId = snapshotId;
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = deleteSnapshot.apiName();
            action.params = JSON.parseObject(deleteSnapshot.buildJsonParams());
            // The snapshot id keys each action. onSuccess reads each snapshot's outcome back from
            // the response under this key.
            action.customRequestKey = deleteSnapshot.snapshotId;
            list.add(action);
        }
        request.addAction(list);
        Mercury.getInstance()
                .fetchData(request,
                        new DefaultCallback<CommonOneConsoleResult<String>>(
                                hostActivity, "", "正在删除磁盘快照...") {

                            @Override
                            public void onException(HandlerException exception) {
                                super.onException(exception);
                                // An exception whose message is exactly "onRisk" stops here
                                // without the failure toast.
                                if ("onRisk".equals(exception.getMessage())) {
                                    return;
                                }
                                AliyunUI.showNewToast("删除快照失败:"+exception.getMessage(), 2);
                            }

                            @Override
                            public void onSuccess(
                                    CommonOneConsoleResult<String> result) {
                                super.onSuccess(result);
                                if (result != null
                                        && !TextUtils.isEmpty(result.data)) {
                                    // data is a JSON object mapping each snapshot id to that
                                    // action's own result.
                                    JSONObject jsonObject = JSON
                                            .parseObject(result.data);
                                    List<String> successFullList = new ArrayList<>();
                                    if (jsonObject != null) {
                                        for (String snapshotId : snapshotIds) {
                                            JSON obj;
                                            JSONObject itemJsonObj;
                                            try {
                                                obj = jsonObject
                                                        .getJSONObject(snapshotId);
                                                // An id with no entry in the response counts as
                                                // neither a success nor an error.
                                                if (obj == null) {
                                                    continue;
                                                }
                                                itemJsonObj = JSON
                                                        .parseObject(obj.toString());
                                                String httpStatusCode = itemJsonObj
                                                        .getString("HttpStatusCode");
                                                // A present status other than "200" is a failure,
                                                // toasted with the server message or a default text.
                                                // A missing status falls through to the success
                                                // check.
                                                if (!TextUtils.isEmpty(httpStatusCode) && !httpStatusCode.equals("200")) {
                                                    String errrorMessage = itemJsonObj
                                                            .getString("Message");
                                                    if (TextUtils.isEmpty(errrorMessage)) {
                                                        errrorMessage = "删除失败";
                                                    }
                                                    AliyunUI.showNewToast(errrorMessage, 2);
                                                } else {
                                                    CommonResult commonResult = JSON
                                                            .parseObject(obj.toString(),
                                                                    CommonResult.class);
                                                    // Success needs a non-empty requestId. For example,
                                                    // three ids where one returns 403 and two return
                                                    // request ids give two removals and one toast.
                                                    if (commonResult != null
                                                            && !TextUtils.isEmpty(commonResult.requestId)) {
                                                        successFullList.add(snapshotId);
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Successful ids are removed from the local list instead
                                        // of reloading, and the dialog reports their count. If
                                        // none succeeded, one generic dialog follows any per-item
                                        // toasts.
                                        if (successFullList.size() > 0) {
                                            removeDeletedSnapshots(successFullList);
                                            showMessageDialog(String.format("您已成功删除了%d个快照", successFullList.size()));
                                        } else {
                                            showMessageDialog("删除快照失败，请稍后再试");
                                        }
                                    }
                                } else {
                                    // Also reached when the response data is empty.
                                    showMessageDialog("删除快照失败，请稍后再试");
                                }
                            }
                        });
    }

    /**
     * 删除后在数据列表中移除已经删除的
     *
     * @param snapshotIds 删除的标识
     */
    public final void removeDeletedSnapshots(final List<String> snapshotIds) {
        // Edits the adapter's own list in place, so the later notify call shows the change. For
        // each id only the first matching row is removed, and ids not in the list are ignored.
        List<DescribeSnapshotsResult.Snapshot> snapshotList = adapter.getList();
        if (snapshotList == null || snapshotList.size() == 0) {
            return;
        }
        for (String snapshotId : snapshotIds) {
            int index = 0;
            for (DescribeSnapshotsResult.Snapshot snapshot : snapshotList) {
                if (snapshot.snapshotId.equals(snapshotId)) {
                    // The removal happens while iterating, so break must follow at once to keep
                    // the loop from advancing after the change. Without it the iteration could
                    // throw ConcurrentModificationException.
                    snapshotList.remove(index);
                    break;
                }
                index++;
            }
        }
        // Checked positions may now point at shifted rows, so all choices are cleared before the
        // summary is recomputed.
        listView.clearChoices();
        updateSelectionSummary();
        adapter.notifyDataSetChanged();

    }

    /**
     * 使用快照回滚磁盘
     */
    public final void resetDisk(final String diskId, String snapshotId, final String instanceId) {

        // Resets the disk to the snapshot's data, and on success starts instanceId. A null
        // instanceId, from a rollback without restart, makes startInstance return at once.
        ResetDisk resetDisk = new ResetDisk();
        resetDisk.diskId = diskId;
        resetDisk.snapshotId = snapshotId;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                resetDisk.product(), resetDisk.apiName(), regionId,
                resetDisk.buildJsonParams());

        Mercury.getInstance()
                .fetchData(request,
                        new DefaultCallback<CommonOneConsoleResult<ResetDiskResult>>(
                                hostActivity, "",
                                getString(R.string.disk_rolling_back)) {

                            @Override
                            public void onException(HandlerException exception) {
                                super.onException(exception);
                                AliyunUI.showNewToast(getString(R.string.disk_rollback_fail),
                                        2);
                            }

                            @Override
                            public void onSuccess(
                                    CommonOneConsoleResult<ResetDiskResult> resultCommonResult) {
                                super.onSuccess(resultCommonResult);
                                if (resultCommonResult != null && resultCommonResult.data != null
                                        && !TextUtils.isEmpty(resultCommonResult.data.requestId)) {
                                    AliyunUI.showNewToast(getString(R.string.disk_rollback_success), 1);
                                    //启动此实例
                                    startInstance(instanceId);
                                } else {
                                    // A result with null data but a server message shows that
                                    // message. Any other failure shows the generic rollback
                                    // failure text.
                                    if (resultCommonResult != null
                                            && resultCommonResult.data == null
                                            && !TextUtils.isEmpty(resultCommonResult.message)) {
                                        AliyunUI.showNewToast(resultCommonResult.message, 2);
                                        return;
                                    }
                                    AliyunUI.showNewToast(getString(R.string.disk_rollback_fail), 2);

                                }
                            }
                        });
    }

    @Override
    public SnapshotListAdapter getAdapter() {
        // Created once and then reused. setListView runs on every call, so after a view rebuild
        // the adapter holds the current list view.
        if (adapter == null) {
            adapter = new SnapshotListAdapter(hostActivity, this);
        }
        adapter.setListView(listView);
        return adapter;
    }

    public final void showDeleteConfirmDialog(final List<String> snapshotIds) {

        // Confirming with the right button is the only path to deleteSnapshots; the cancel button
        // has no listener.
        this.deleteDialog = CommonDialog.create(hostActivity, this.deleteDialog, "删除磁盘快照",
                "确定要删除所选择的磁盘快照?删除后将不可恢复", "取消", null, "确定", new CommonDialog.DialogListener() {

            @Override
            public void buttonRClick() {
                deleteSnapshots(snapshotIds);
            }
        });
        if (this.deleteDialog != null) {
            try {
                this.deleteDialog.setContentAlign(Gravity.LEFT);
                this.deleteDialog.show();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is set up: there is no view initialisation and no load.
        if (null == bundle) {
            return;
        }
        pluginId = bundle.getString("pluginId_");
        // Resets the first-entry flag that onEvent and requestRefreshData test, before the view
        // setup and the first load.
        super.resetFirstIn();
        initView();
        setNoResultsDescText("点击上方图片刷新");
        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty region the reload is refused with a toast. Otherwise the list
                // reloads and the flipper switches to child 2.
                if (TextUtils.isEmpty(regionIdOf(SnapshotListFragment.this))) {
                    AliyunUI.showToast("请选择区域");
                } else {
                    SnapshotListFragment.this.doRefresh();
                    flipperOf(SnapshotListFragment.this).setDisplayedChild(2);
                }
            }
        });
        // The tab's page is built after the home's tab switch event was sent, so it loads itself.
        doRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saved here because initView reads this field, so a rebuilt view reapplies the edit mode.
        choiceMode = listView.getChoiceMode();
    }

    @Override
    public void onEvent(String eventType, Map<String, Object> mapEventArgs) {
        switch (eventType) {
            case "tabSwitch":
            case "showRegion": {
                String region = String.valueOf(mapEventArgs.get("regionId"));
                // Reloads on first entry, when no region is set yet, or when the region changed; a
                // repeat for the same region is ignored. String.valueOf turns a missing regionId
                // entry into the text "null".
                if (testFirstIn() || regionId == null || !regionId.equals(region)) {
                    regionId = region;
                    doRefresh();
                }
                break;
            }
            case "edit":
                // Switches between multi-select edit mode and normal browsing.
                boolean editEnabled = (Boolean) mapEventArgs.get("editStatus");
                setEditStatus(editEnabled);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerAddReceiver in onResume, so "snapshot_add" broadcasts are handled
        // only while the fragment is resumed.
        Bus.getInstance().unregist(hostActivity, receiverId);
    }


    @Override
    public void onResume() {
        super.onResume();
        registerAddReceiver();
    }
    /**
     * 查询到实例后，展示实例列表
     */
    public final void showInstanceListDialog(final InstanceAttributes attributes, final DescribeSnapshotsResult.Snapshot snapshot) {

        // One dialog is reused. Its listener is replaced on every call, so it always refers to the
        // latest instance and snapshot.
        if (instanceDialog == null) {
            instanceDialog = new InstanceListDialog(hostActivity);
        }
        instanceDialog.setListener(new InstanceListDialog.DialogListener() {
            @Override
            public void click(int position, String instanceId) {

                String weexUrl = "";
                if (attributes != null) {
                    // Tapping an entry opens a monitoring page for that instance and region. The
                    // base address depends on whether the app runs against the online environment,
                    // and nothing opens when attributes is null.
                    if (ARouter.getInstance().navigation(AppService.class).getMtopEnv() == EnvModeEnum.ONLINE) {
                        weexUrl = "https://app.console.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true";
                    } else {
                        weexUrl = "https://market.prerelease.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true";
                    }
                    weexUrl += "&id=" + instanceId;
                    weexUrl += "&regionId=" + regionIdOf(SnapshotListFragment.this);
                    ARouter.getInstance()
                            .build("/weex/activity")
                            .withString("url_", weexUrl)
                            .navigation();
                }
            }

            @Override
            public void finish() {
                // Finishing re-runs the status check. Once the instance is stopped, the flow moves
                // on to the rollback dialog; otherwise this list appears again.
                checkInstanceStatusOf(SnapshotListFragment.this, attributes.instanceId, snapshot);
            }

            @Override
            public void cancel() {

            }
        });

        try {
            // The list holds one entry: the instance whose status blocks the rollback.
            InstanceListDialog.InstanceItem item = new InstanceListDialog.InstanceItem(
                    attributes.instanceId, attributes.instanceName);
            List<InstanceListDialog.InstanceItem> result = new ArrayList<>();
            result.add(item);


            instanceDialog.show();
            instanceDialog.setList(result);
            instanceDialog.setTitle(getString(R.string.instance_no_stopped_list_title));
        } catch (Exception e) {
        }
    }

    /**
     * 根据条件展示回滚确认对话框
     *
     * @param snapshot 快照
     */
    public final void showRollbackDialog(final DescribeSnapshotsResult.Snapshot snapshot,
                                         final String instanceId) {

        /**
         * 您确定要把实例的类型:磁盘ID的数据回滚到时间点(日期)吗?该时间点之后的数据将被清除。请谨慎操作!
         */
        try {
            // The disk type label comes from a lookup with the "disk" prefix, and the creation
            // time is reformatted as a date for the message.
            String diskType = Consts.getValeByPrefix("disk", snapshot.sourceDiskType);
            String creationTime = DateUtil
                    .formatAsY4m2d2(TimeUtils
                            .parseTimeHHMMSSToLong(snapshot.creationTime));
            String ret = String.format("您确定要把实例的%s:%s的数据回滚到%s时刻吗?"
                            + "该时刻之后的数据将被清除。请谨慎操作!", diskType,
                    snapshot.sourceDiskId, creationTime);
            //展示对话框，还原磁盘
            rollbackDialog = CommonCheckDialog.create(this.hostActivity,
                    rollbackDialog, "回滚磁盘", ret,
                    getString(R.string.snapshot_rollback_restart_instance), getString(R.string.action_cancel),
                    getString(R.string.action_confirm), new CommonCheckDialog.DialogListener() {
                        @Override
                        public void buttonRClick(boolean isChecked) {
                            // The dialog's checkbox decides the restart. Checked passes the
                            // instance id, while unchecked passes null, which startInstance treats
                            // as nothing to start.
                            if (isChecked) {
                                resetDiskOf(SnapshotListFragment.this, snapshot.sourceDiskId,
                                        snapshot.snapshotId, instanceId);
                            } else {
                                resetDiskOf(SnapshotListFragment.this, snapshot.sourceDiskId,
                                        snapshot.snapshotId, null);
                            }
                        }
                    });
            // An error while building or showing the dialog is caught, and then no dialog appears.
            rollbackDialog.show();
        } catch (Throwable t) {
        }
    }

    /**
     * 获取更多时，请求数据结果
     */
    @Override
    public void requestData() {
        DescribeSnapshots describeSnapshots = new DescribeSnapshots();
        describeSnapshots.regionId = regionId;
        // Requests the page after page.getCurrentPage(), for example page 3 after two pages.
        // SnapshotGetMoreCallback appends the results.
        describeSnapshots.pageNumber = page.getCurrentPage() + 1;
        describeSnapshots.pageSize = pageSize;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                describeSnapshots.product(), describeSnapshots.apiName(),
                describeSnapshots.regionId, describeSnapshots.buildJsonParams());

        Mercury.getInstance().fetchData(request, new SnapshotGetMoreCallback(this));
    }

    /**
     * 启动实例
     */
    public final void startInstance(final String instanceId) {
        // An empty id, as from a rollback without restart, sends no request.
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }

        StartInstance startInstance = new StartInstance();
        startInstance.instanceId = instanceId;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                startInstance.product(), startInstance.apiName(), regionId,
                startInstance.buildJsonParams());

        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<StartInstanceResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(exception.getMessage(), 2);

            }

            @Override
            public void onSuccess(CommonOneConsoleResult<StartInstanceResult> resultCommonResult) {
                super.onSuccess(resultCommonResult);
                // Success needs a non-empty requestId. A result with null data but a message shows
                // that message, and anything else shows the start failure text.
                if (resultCommonResult != null
                        && resultCommonResult.data != null
                        && !TextUtils.isEmpty(resultCommonResult.data.requestId)) {
                    AliyunUI.showNewToast(getString(R.string.instance_restart_success), 1);
                } else {
                    if (resultCommonResult != null
                            && resultCommonResult.data == null
                            && !TextUtils.isEmpty(resultCommonResult.message)) {
                        AliyunUI.showNewToast(resultCommonResult.message, 2);
                        return;
                    }
                    AliyunUI.showNewToast(getString(R.string.instance_start_fail), 2);
                }
            }
        });
    }

    /**
     * 设置编辑状态
     */
    public void setEditStatus(boolean editEnabled) {
        // Choices are cleared before the mode switch, so no checks carry across the change in
        // either direction.
        this.listView.clearChoices();
        if (editEnabled) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            controlPanel.setVisibility(View.VISIBLE);

        } else {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            controlPanel.setVisibility(View.GONE);
        }
        // The selection is now empty, so delete is disabled and select-all unticked before the
        // summary and rows redraw.
        deleteView.setEnabled(false);
        checkAllCheckBox.setChecked(false);
        updateSelectionSummary();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view,
                                   int firstVisibleItem) {
        // In edit mode the row's checkbox is synced to the list's checked state for that position,
        // then the summary and select-all are updated.
        if (listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(listView.isItemChecked(firstVisibleItem));
            this.adapter.notifyDataSetChanged();
            updateSelectionSummary();
            syncSelectAll();
        } else {
            // Outside edit mode the row opens the detail screen. Subtracting 1 maps the row to its
            // adapter item, so row 1 is the first snapshot.
            DescribeSnapshotsResult.Snapshot entity = getAdapter()
                    .getList().get(firstVisibleItem - 1);
            EcsSnapshotsDetailActivity.launch(this.hostActivity, pluginId, regionId, entity.snapshotId);
            TrackUtils.count("ECS_Con", "SnapshotActivity");
        }
    }

    /**
     * 显示操作菜单项
     *
     * @param entity           快照
     */
    @Override
    public void showMenu(final int firstVisibleItem, final DescribeSnapshotsResult.Snapshot entity) {
        // Rollback and delete are always offered. Create-image appears only for system-disk
        // snapshots, and is enabled only when progress equals "100%", ignoring case.
        AliyunUI.makeExtendActionSheet(hostActivity, "", new ArrayList<UIActionSheet.ActionSheetItem>() {
            {
                add(new UIActionSheet.ActionSheetItem("回滚磁盘",
                        UIActionSheet.COLOR_NORMAL, rollbackAction));
                if (entity != null && "system".equalsIgnoreCase(entity.sourceDiskType)) {
                    if ("100%".equalsIgnoreCase(entity.progress)) {
                        add(new UIActionSheet.ActionSheetItem(
                                "创建自定义镜像", UIActionSheet.COLOR_NORMAL,
                                createImageAction));
                    } else {
                        add(new UIActionSheet.ActionSheetItem(
                                "创建自定义镜像",
                                UIActionSheet.COLOR_DISABLE,
                                createImageDisabledAction));
                    }
                }

                add(new UIActionSheet.ActionSheetItem("删除快照",
                        UIActionSheet.COLOR_WRAN, deleteAction));
            }
        }, new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int index, int index2) {
                switch (index2) {
                    // A rollback starts with the disk check, which leads through the instance
                    // check to the rollback dialog.
                    case rollbackAction: {//回滚磁盘
                        checkDiskOf(SnapshotListFragment.this, entity);
                        break;
                    }
                    case createImageAction: {//创建自定义镜像
                        CreateImageActivity.launchFromSnapshot(
                                SnapshotListFragment.activityOf(SnapshotListFragment.this),
                                regionIdOf(SnapshotListFragment.this),
                                entity.snapshotId);
                        break;
                    }
                    case deleteAction: {//删除快照
                        List<String> snapshotIds = new ArrayList<>();
                        try {
                            // Deleting a single item goes through the same confirmation as batch
                            // delete.
                            snapshotIds.add(entity.snapshotId);
                            confirmDeleteOf(SnapshotListFragment.this, snapshotIds);
                        } catch (Exception e) {
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        })
                .showMenu();
    }

    /**
     * 下拉刷新请求数据结果
     */
    @Override
    public void requestRefreshData() {
        // Always asks for page 1 at the configured size. SnapshotRefreshCallback replaces the
        // whole list.
        DescribeSnapshots describeSnapshots = new DescribeSnapshots();
        describeSnapshots.regionId = regionId;
        describeSnapshots.pageNumber = 1;
        describeSnapshots.pageSize = pageSize;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                describeSnapshots.product(), describeSnapshots.apiName(),
               describeSnapshots.regionId, describeSnapshots.buildJsonParams());

        // If fetchData returns a result directly, it is shown at once on first entry when it holds
        // snapshots. This is separate from the callback's own handling.
        CommonOneConsoleResult<DescribeSnapshotsResult> result =
                Mercury.getInstance().fetchData(request, new SnapshotRefreshCallback(this));
        //出现数据返回，第一次是进入
        if (isFirstIn() && result != null
                && result.data != null
                && result.data.snapshots != null
                && result.data.snapshots.snapshot != null
                && result.data.snapshots.snapshot.size() > 0) {
            adapter.setList(result.data.snapshots.snapshot);
            initList();
        }
    }

    /**
     * 查询磁盘状态，需要判断为“使用中”
     */
    public final void checkDiskStatus(final DescribeSnapshotsResult.Snapshot snapshot) {
        // Looks up the snapshot's source disk. If it is in use, the disk's instance is checked
        // next. If the element is null, the rollback dialog opens with no instance to restart; if
        // the disk exists but is not in use, a tip dialog appears and no rollback happens.
        DescribeDisks describeDisks = new DescribeDisks();
        describeDisks.regionId = regionId;
        List<String> diskIds = new ArrayList<String>() {
            {
                add(snapshot.sourceDiskId);
            }
        };
        describeDisks.setDiskIds(diskIds);

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                describeDisks.product(), describeDisks.apiName(),
                describeDisks.regionId, describeDisks.buildJsonParams());

        Mercury.getInstance()
                .fetchData(request,
                        Conditions.make(true, true, true),
                        new DefaultCallback<CommonOneConsoleResult<DescribeDisksResult>>(
                                hostActivity, "",
                                getString(R.string.disk_status_loading)) {

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }

                    @Override
                    public void onSuccess(
                            CommonOneConsoleResult<DescribeDisksResult> resultCommonResult) {
                        super.onSuccess(resultCommonResult);
                        if (resultCommonResult != null
                                && resultCommonResult.data != null
                                && resultCommonResult.data.disks != null
                                && resultCommonResult.data.disks.disk != null
                                && resultCommonResult.data.disks.disk.size() > 0) {
                            DescribeDisksResult.Disk disk = resultCommonResult.data.disks.disk.get(0);
                            //使用中的，需要先查找实例的状态
                            if (disk != null && !TextUtils.isEmpty(disk.status)
                                    && DescribeDisksResult.DiskStatus.STATUS_INUSE.getStatus().toLowerCase()
                                    .equals(disk.status.toLowerCase())) {

                                checkInstanceStatusOf(
                                        SnapshotListFragment.this,
                                        disk.instanceId, snapshot);
                            } else {
                                //没有实例了
                                if (disk == null) {
                                    showRollbackDialogOf(SnapshotListFragment.this, snapshot, null);
                                } else {
                                    //磁盘未在使用中 提示
                                    showMessageOf(
                                            SnapshotListFragment.this, getString(R.string.disk_no_inuse_tip));
                                }
                            }
                        } else {
                            // A result with null data but a message shows that message. Any other
                            // empty result shows the generic disk-query error.
                            if (resultCommonResult != null
                                    && resultCommonResult.data == null
                                    && !TextUtils.isEmpty(resultCommonResult.message)) {
                                AliyunUI.showNewToast(resultCommonResult.message, 2);
                                return;
                            }
                            AliyunUI.showNewToast(
                                    getResources().getString(R.string.disk_describe_error),
                                    2);
                        }
                    }
                });
    }
}
