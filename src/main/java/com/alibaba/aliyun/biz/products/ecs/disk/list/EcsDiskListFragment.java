/*
 * Shows the ECS disks of the selected region as a paged, pull-to-refresh list and runs per-disk
 * actions from an action sheet: creating a snapshot, reinitializing, and setting a snapshot
 * policy. Region events arrive through onEvent and showRegion, which call doRefresh.
 * requestRefreshData fetches page one and requestData fetches later pages; their results go to
 * DiskRefreshCallback and DiskLoadMoreCallback, which read the fragment through the static
 * accessors. Reinit first checks that the disk's own instance is stopped, then hands off to
 * ReinitController. The controller checks every mounted instance, sends system disks through a
 * password change, and confirms before sending ReInitDisk. Results of launched activities return
 * through onActivityResult, keyed by the three request codes.
 */
package com.alibaba.aliyun.biz.products.ecs.disk.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.products.ecs.InstanceListDialog;
import com.alibaba.aliyun.biz.products.ecs.disk.EcsCreateSnapshotActivity;
import com.alibaba.aliyun.biz.products.ecs.disk.EcsSetSnapshotPolicyActivity;
import com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsPasswordChangeActivity;
import com.alibaba.aliyun.biz.products.ecs.snapshot.OpenSnapshotConfirmDialog;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CheckOpenSnapshotService;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeDisks;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.OpenSnapshotService;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ReInitDisk;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.InnerCheckOpenSnapshotServiceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.ReInitDiskResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Disk list fragment class.
 */
@SPM("a2c3c.10426905")
public class EcsDiskListFragment extends AliyunListFragment<EcsDiskListAdapter> implements TabEventListener,
    EcsDiskListAdapter.AdapterListener {

    /**
     * Request code for the create-snapshot activity. A RESULT_OK under this code slides the
     * snapshot footer in for three seconds.
     */
    public static final int sRequestCode = 9090;
    /**
     * Request code for the snapshot-policy activity. Its result updates the matching disk's policy
     * id in the adapter list.
     */
    public static final int sRequestCode_Set = 9091;
    /**
     * Request code for the password-change activity that ReinitController starts. onActivityResult
     * turns its result into a call to onPasswordResult.
     */
    public static final int sRequestCode_Password = 9092;
    public static final String TAG3 = "EcsDiskListFragment";
    public final int stateIdle = 0;
    public final int stateSelecting = 1;
    public final int stateConfirm = 2;
    public final int stateDone = 3;
    public Button snapshotButton;
    /**
     * Hidden by default and shown only briefly after a snapshot is created. Its button forwards to
     * listener.switchSnapshot.
     */
    public RelativeLayout snapshotFooter;
    /**
     * Region whose disks are listed. It is null until showRegion runs, and every request built
     * here sends it.
     */
    public String regionId;
    public EcsDiskListAdapter adapter;
    /**
     * Receives switchSnapshot when the footer button is tapped. It may be null, so callers check
     * it first.
     */
    public DiskFragmentListener listener;
    /**
     * Disks taken from the value fetchData returns in requestRefreshData. DiskRefreshCallback puts
     * them back into the adapter when a refresh fails.
     */
    public List<DescribeDisksResult.Disk> disks = null;
    /**
     * Created in initView along with refreshCallback. Both must exist before requestData or
     * requestRefreshData pass them to fetchData.
     */
    public GetMoreCallback<CommonOneConsoleResult<DescribeDisksResult>> loadMoreCallback;
    public RefreshCallback<CommonOneConsoleResult<DescribeDisksResult>> refreshCallback;
    public String pluginId;
    /**
     * Created lazily on the first reinit whose instance is stopped, then reused. Its disk and
     * dialogs therefore survive the round trip through the password-change activity.
     */
    public ReinitController reinitHelper = null;

    public EcsDiskListFragment() {
        listener = null;
        disks = null;
    }

    // Accessors for the list callbacks.
    public static List getDisks(EcsDiskListFragment fragment) {
        // These static accessors let DiskRefreshCallback and DiskLoadMoreCallback, which sit in
        // their own files, reach the fragment's kept disks, adapter, list view, host activity and
        // page size.
        return fragment.disks;
    }

    public static EcsDiskListAdapter getListAdapter(EcsDiskListFragment fragment) {
        return fragment.adapter;
    }

    public static PullToRefreshListView getListViewForRefresh(EcsDiskListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    /**
     * Returns the same view as getListViewForRefresh. The load-more callback uses this one.
     */
    public static PullToRefreshListView getRefreshListView(EcsDiskListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static Activity getMessageContext(EcsDiskListFragment fragment) {
        return fragment.hostActivity;
    }

    public static int getPageSize4(EcsDiskListFragment fragment) {
        return fragment.pageSize;
    }

    public static int getPageSizeForMore(EcsDiskListFragment fragment) {
        // Returns the same pageSize as getPageSize4, so both callbacks apply one page-size rule.
        return fragment.pageSize;
    }

    /**
     * Walks a disk through reinitialization: checks the instances it is mounted on,
     * asks for a password reset on system disks and confirms the reinit.
     */
    public class ReinitController implements InstanceListDialog.DialogListener {

        /**
         * Ids of the instances the disk is mounted on. The list is cleared at the start of each
         * collection and whenever the flow ends through clearAndToast or showInitSuccess.
         */
        public List<AttachedInstance> instances = new ArrayList<>();
        /**
         * Most recent confirmation dialog. It is passed back into CommonDialog.create whenever a
         * new password or reinit dialog is built.
         */
        public CommonDialog dialog = null;
        /**
         * Built once on first use with this controller as its listener, then refilled for each
         * run.
         */
        public InstanceListDialog instanceDialog = null;
        /**
         * Disk of the current run, set by validateDisk. finish, click and onPasswordResult read it
         * to resume or act on the flow.
         */
        public DescribeDisksResult.Disk disk = null;

        // Reinit entry point
        public void startReinit(DescribeDisksResult.Disk unuseNormalDisk) {
            // Stop if the disk is invalid.
            if (!validateDisk(unuseNormalDisk)) {
                return;
            }

            // A disk with no instanceId goes straight to the type-based dialog. Otherwise the
            // mounted instances are gathered and checked first. finish re-enters here, so the
            // check repeats after the user stops instances.
            if (TextUtils.isEmpty(unuseNormalDisk.instanceId)) {
                // The disk is not attached to an instance.
                chooseReinitDialog(unuseNormalDisk);

            } else {
                // Collect the instances the disk is mounted on.
                collectMountInstances(unuseNormalDisk);
            }
        }

        public final void collectMountInstances(DescribeDisksResult.Disk normalDisk) {
            // Clearing first keeps ids from an earlier run out of this query.
            instances.clear();
            DescribeDisksResult.MountInstanceList list = normalDisk.mountInstances;
            // With no mount list, instances stays empty and routeReinit goes straight to
            // chooseReinitDialog.
            if (list != null && list.mountInstance != null) {
                for (DescribeDisksResult.MountInstance mountInstance : list.mountInstance) {
                    instances.add(new AttachedInstance(mountInstance.ecsInstanceId));
                }
            }

            routeReinit(normalDisk);
        }

        // Private classes
        public class AttachedInstance {
            public String instanceId;
            public String instanceName;
            public String status;

            public AttachedInstance(String instnaceId) {
                instanceId = instnaceId;
                status = null;
            }
        }

        public final boolean validateDisk(DescribeDisksResult.Disk normalDisk) {
            if (normalDisk == null) {
                AliyunUI.showNewToast("磁盘信息有误", 2);
                return false;
            }

            disk = normalDisk;
            return true;
        }

        public final void routeReinit(DescribeDisksResult.Disk normalDisk) {
            // A non-empty instances list means the server must confirm that all mounted instances
            // are stopped before the dialogs appear.
            if (instances != null && instances.size() > 0) {
                loadAttachedInstances(normalDisk);

            } else {
                chooseReinitDialog(normalDisk);
            }
        }

        // Check that all attached instances are stopped before the reinit.
        public final void loadAttachedInstances(final DescribeDisksResult.Disk entity) {
            DescribeInstances request = new DescribeInstances();
            request.regionId = regionId;
            request.region = RegionUtil.getRegionByRegionId(request.regionId);
            List<String> idList = new ArrayList<>();
            for (AttachedInstance ins : instances) {
                idList.add(ins.instanceId);
            }

            request.setInstanceIds(idList);
            // Setting pageSize to the number of ids fits every mounted instance in one page. For
            // example, three ids give pageNumber 1 and pageSize 3.
            request.pageNumber = 1;
            request.pageSize = idList.size();

            CommonOneConsoleRequest cRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
                request.regionId, request.buildJsonParams());
            // Any exception or failure clears instances and toasts, which ends this run of the
            // flow.
            Mercury.getInstance().fetchData(cRequest, new DefaultCallback<CommonOneConsoleResult<DescribeInstancesResult>>(
                hostActivity, "", getString(R.string.ecs_instance_getting_status)) {
                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    clearAndToast(getString(R.string.disk_get_instance_fail));
                }

                @Override
                public void onFail(Object msg) {
                    super.onFail(msg);
                    clearAndToast(getString(R.string.disk_get_instance_fail));
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<DescribeInstancesResult> rawData) {
                    super.onSuccess(rawData);
                    // An empty or missing instance list is treated as a failure rather than as
                    // every instance being stopped.
                    if (rawData == null || rawData.data == null || rawData.data.instances == null
                        || rawData.data.instances.instance == null || rawData.data.instances.instance.size() <= 0) {
                        clearAndToast(getString(R.string.disk_get_instance_fail));
                        return;
                    }

                    List<InstanceListDialog.InstanceItem> ecsInstances = new ArrayList<>();
                    boolean result = true;
                    List<InstanceAttributes> list = rawData.data.instances.instance;
                    for (InstanceAttributes ins : list) {
                        // Every non-null instance whose status is not stopped (compared
                        // case-insensitively) is listed, and result becomes false. For example,
                        // statuses Stopped and Running yield one list item and no reinit. Null
                        // entries are skipped and do not block.
                        if (ins != null && !EcsCommonConst.InstanceStatus.STATUS_STOPPED.getStatus().equalsIgnoreCase(ins.status)) {
                            ecsInstances.add(new InstanceListDialog.InstanceItem(ins.instanceId, ins.instanceName));
                            result = false;
                        }
                    }

                    if (result) {
                        // All the instances have been stopped.
                        chooseReinitDialog(entity);

                    } else {
                        // The dialog lists the instances still running. Its finish callback
                        // restarts the whole flow through startReinit, and its cancel callback
                        // abandons it.
                        showInstanceList(ecsInstances);
                    }
                }
            });
        }

        // System disks need a password reset before the reinit.
        public final void chooseReinitDialog(final DescribeDisksResult.Disk entity) {
            // The disk type is lowercased and compared case-insensitively with the system type. A
            // system disk needs a password reset first; any other type goes straight to the
            // confirmation.
            if (DescribeDisksResult.DiskType.TYPE_SYSTEM.getType().equalsIgnoreCase(entity.type.toLowerCase())) {
                // System disk-Password reset.
                showPasswordDialog(entity);

            } else {
                // Data disk. Just reinit.
                showReinitConfirm(entity);
            }
        }

        // Clears the collected instances and shows the message.
        public final void clearAndToast(String msg) {
            // Ends the flow by clearing the collected instances. A null msg ends it without a
            // toast.
            instances.clear();
            if (msg != null) {
                AliyunUI.showNewToast(msg, 2);
            }
        }

        public final void showInitSuccess() {
            // Success path of the flow; it clears the instances the same way clearAndToast does.
            instances.clear();
            AliyunUI.showNewToast("磁盘初始化成功", 1);
        }

        // InstanceListDialog.DialogListener
        @Override
        public void finish() {
            // try to reinit it
            startReinit(disk);
        }

        @Override
        public void cancel() {
            // Called when the instance dialog is dismissed; it ends the flow.
            clearAndToast("取消重新初始化磁盘");
        }

        @Override
        public void click(int which, String instanceId) {
            // Without a disk there is no region for the page, so the tap is ignored.
            if (disk == null) {
                return;
            }

            StringBuilder sb;
            AppService service = ARouter.getInstance().navigation(AppService.class);
            // The base page is chosen by the app's network environment, ONLINE versus any other.
            // The tapped instance id and the disk's region are then appended as query parameters.
            if (service.getMtopEnv() == EnvModeEnum.ONLINE) {
                sb = new StringBuilder("https://app.console.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
            } else {
                sb = new StringBuilder("https://market.staging.example/app/console-app/cloudmonitor/pages/monitor?wh_weex=true");
            }
            sb.append("&id=" + instanceId).append("&regionId=" + disk.regionId);

            // Opens the built address through the router path for a weex activity, passing it in
            // the url_ extra.
            ARouter.getInstance()
                .build("/weex/activity")
                .withString("url_", sb.toString())
                .navigation();
        }

        // Password dialog and reinit handler.
        public void onPasswordResult(boolean result) {
            // Called from onActivityResult with true only for RESULT_OK. A confirmed reset with a
            // remembered disk moves on to the reinit confirmation; a lost disk or a declined reset
            // ends the flow.
            if (result) {
                if (disk != null) {
                    showReinitConfirm(disk);

                } else {
                    clearAndToast("重启过程被中断");
                }

            } else {
                clearAndToast("取消重置密码，无法重新初始化系统盘");
            }
        }

        public final void showInstanceList(List<InstanceListDialog.InstanceItem> mItems) {
            // The dialog is built lazily with this controller as its listener, so finish, cancel
            // and click come back here.
            if (instanceDialog == null) {
                instanceDialog = new InstanceListDialog(hostActivity);
                instanceDialog.setListener(this);
            }

            instanceDialog.setList(mItems);
            // If the host activity can no longer show the dialog, the method returns quietly.
            // instances stays filled until the next collection clears it.
            try {
                instanceDialog.show();
                instanceDialog.setTitle("请将以下挂载实例停止");

            } catch (Exception e) {
                return;
            }
        }

        public final void showPasswordDialog(final DescribeDisksResult.Disk entity) {
            // The left button ends the flow. The right button starts EcsPasswordChangeActivity for
            // the disk's instance and region, tagged with sRequestCode_Password, which
            // onActivityResult routes to onPasswordResult.
            dialog = CommonDialog.create(hostActivity, dialog, "需要重置密码", "系统盘重新初始化需要重置密码", "取消", null,
                "重置密码", new CommonDialog.DialogListener() {
                @Override
                public void buttonLClick() {
                    clearAndToast("取消重置密码，无法重新初始化系统盘");
                }

                @Override
                public void buttonRClick() {
                    // A disk with no instanceId leaves the dialog closed without starting the
                    // password change or clearing the flow.
                    if (entity.instanceId != null) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(entity.instanceId);
                        Intent intent = new Intent(hostActivity, EcsPasswordChangeActivity.class);
                        intent.putStringArrayListExtra("param_instance_id_list", list);
                        intent.putExtra("regionId", entity.regionId);
                        hostActivity.startActivityForResult(intent, sRequestCode_Password);
                    }
                }
            });

            dialog.setContentAlign(Gravity.CENTER);
            // Showing can throw when the host activity is finishing. The error is swallowed, which
            // leaves the flow open.
            try {
                if (null != dialog) {
                    dialog.show();
                }
            } catch (Throwable e) {
                // the current activity maybe was destory,
            }
        }

        public final void showReinitConfirm(final DescribeDisksResult.Disk reinitDisk) {
            // The right button of this confirmation sends ReInitDisk for the disk's id, in that
            // disk's own region.
            dialog = CommonDialog.create(hostActivity, dialog,
                "\u521d\u59cb\u5316\u78c1\u76d8",
                "\u81ea\u52a8\u5feb\u7167\u7b56\u7565\u5c06\u5931\u8d25\uff0c" + "\u9700\u8981\u91cd\u65b0\u8bbe\u7f6e\u3002"
                    + "\u56e0\u60a8\u6ca1\u6709"
                    + "\u5907\u4efd\u76f8\u5173\u4e2a\u4eba\u6570\u636e\u800c\u9020\u6210"
                    + "\u7684\u6570\u636e\u4e22\u5931\uff0c" + "\u793a\u4f8b\u4e91\u4e0d"
                    + "\u627f\u62c5\u8d23\u4efb", "\u53d6\u6d88", null, "\u786e\u5b9a",
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        clearAndToast(getString(R.string.disk_init_cancel));
                    }

                    @Override
                    public void buttonRClick() {
                        ReInitDisk reInitDisk = new ReInitDisk();
                        reInitDisk.diskId = reinitDisk.diskId;
                        CommonOneConsoleRequest request = new CommonOneConsoleRequest(reInitDisk.product(),
                            reInitDisk.apiName(), reinitDisk.regionId, reInitDisk.buildJsonParams());
                        // Unlike the other requests in this class, this fetch passes
                        // Consts.UNUSECACHE_DONTCACHE_NOSERCURY as its conditions.
                        Mercury.getInstance().fetchData(
                            request,
                            Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                            new DefaultCallback<CommonOneConsoleResult<ReInitDiskResult>>(hostActivity,
                                "", getString(
                                R.string.disk_initializing)) {
                                @Override
                                public void onException(
                                    HandlerException e) {
                                    super.onException(e);
                                    clearAndToast(getString(R.string.disk_init_fail));
                                }

                                @Override
                                public void onFail(Object msg) {
                                    super.onFail(msg);
                                    clearAndToast(getString(R.string.disk_init_fail));
                                }

                                @Override
                                public void onSuccess(
                                    CommonOneConsoleResult<ReInitDiskResult> rawData) {
                                    super.onSuccess(rawData);
                                    // Success is judged only by a non-empty requestId. Otherwise
                                    // the server message is shown only when data is null and the
                                    // message is non-empty; all other cases get the generic
                                    // failure string.
                                    if (rawData != null
                                        && rawData.data != null
                                        && !TextUtils.isEmpty(rawData.data.requestId)) {
                                        showInitSuccess();

                                    } else {
                                        if (rawData != null
                                            && rawData.data == null
                                            && !TextUtils
                                            .isEmpty(rawData.message)) {
                                            clearAndToast(rawData.message);

                                        } else {
                                            clearAndToast(getString(R.string.disk_init_fail));
                                        }
                                    }
                                }
                            });
                    }
                });

            // This dialog's content is left-aligned, while the password dialog's is centered.
            dialog.setContentAlign(Gravity.LEFT);
            try {
                if (null != dialog) {
                    dialog.show();
                }
            } catch (Throwable e) {
                // the current activity maybe was destory,
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_disk_list;
    }

    // Private responders
    private void initView() {
        // Runs from onActivityCreated after the base class has set up listView and rootView. It
        // creates both list callbacks before any request can use them.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        snapshotFooter = (RelativeLayout) rootView.findViewById(R.id.snapshot_footer);
        snapshotButton = (Button) rootView.findViewById(R.id.snapshot_button);
        snapshotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.switchSnapshot();
                }
            }
        });

        // Each callback keeps this fragment and reads it back through the static accessors.
        refreshCallback = new DiskRefreshCallback(this);
        loadMoreCallback = new DiskLoadMoreCallback(this);
        setNoResultsText("\u6682\u65e0\u6570\u636e");
        setNoResultsDescText("\u70b9\u51fb\u4e0a\u65b9\u56fe\u7247\u5237\u65b0");
    }

    private void regionChanged() {
        // A region change always reloads from page one.
        doRefresh();
    }

    // Override responders
    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // The tapped list item is cast to a disk and opened in the detail screen with this
        // fragment's pluginId, and a tracking count is recorded.
        DescribeDisksResult.Disk entity = (DescribeDisksResult.Disk) parent.getItemAtPosition(position);
        EcsDiskDetailActivity.launch(hostActivity, pluginId, entity);
        TrackUtils.count("ECS_Con", "DiskActivity");
    }

    @Override
    public EcsDiskListAdapter getAdapter() {
        // The adapter is created once and wired to this fragment as its AdapterListener. The list
        // view is reassigned to it on every call.
        if (adapter == null) {
            adapter = new EcsDiskListAdapter(hostActivity);
            adapter.setListener(this);
        }

        adapter.setListView(listView);
        return adapter;
    }

    public final void createOrOpenSnapshot(DescribeDisksResult.Disk entity, boolean isOpened) {
        // isOpened comes from checkSnapshotOpen. When it is true, the create-snapshot screen opens
        // for a result under sRequestCode. Otherwise the user is asked to open the snapshot
        // service first.
        if (isOpened) {
            EcsCreateSnapshotActivity.launchForResult(getActivity(), entity.regionId, entity.diskId,
                EcsDiskListFragment.sRequestCode);
            TrackUtils.count("ECS_Con", "CreateSnapshot_1");

        } else {
            new OpenSnapshotConfirmDialog(hostActivity, new OpenSnapshotConfirmDialog.DialogListener() {
                @Override
                public void ok() {
                    OpenSnapshotService service = new OpenSnapshotService();
                    // The service is opened through a request with the fixed region id
                    // "cn-qingdao" and no parameters, the same form as the check call.
                    CommonOneConsoleRequest request = new CommonOneConsoleRequest(service.product(), service.apiName(),
                            "cn-qingdao", null);
                    Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<InnerCheckOpenSnapshotServiceResult>>(hostActivity, "", getString(R.string.snapshot_opening)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            AliyunUI.showNewToast(e.getMessage(), 2);
                        }

                        @Override
                        public void onSuccess(
                            CommonOneConsoleResult<InnerCheckOpenSnapshotServiceResult> rawData) {
                            super.onSuccess(rawData);
                            // The service counts as open only when the inner boolean data.data is
                            // true. A missing payload gets the failure toast.
                            if (rawData != null && rawData.data != null && rawData.data.data) {
                                AliyunUI.showNewToast(getString(R.string.snapshot_open_success),
                                    1);
                            } else {
                                AliyunUI.showNewToast(getString(R.string.snapshot_open_fail),
                                    2);
                            }
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            }).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments carrying the plugin id. The id is later passed to the disk detail
        // screen.
        pluginId = getArguments().getString("pluginId_");
        resetFirstIn();
        initView();
        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button needs a selected region; without one it only toasts. With a
                // region it refreshes and switches the flipper to its third child.
                if (TextUtils.isEmpty(regionId)) {
                    AliyunUI.showToast("请选择区域");
                } else {
                    doRefresh();
                    viewFlipper.setDisplayedChild(2);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == sRequestCode && resultCode == Activity.RESULT_OK) {
            // After a snapshot is created, the footer slides up. A runnable posted for 3000 ms
            // then slides it back down, but only while it is still visible and the fragment still
            // has an activity.
            if (snapshotFooter.getVisibility() == View.GONE) {
                snapshotFooter.setVisibility(View.VISIBLE);
                snapshotFooter.startAnimation(AnimationUtils.loadAnimation(
                    EcsDiskListFragment.this.getActivity(), R.anim.domain_register_up));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (snapshotFooter.getVisibility() == View.VISIBLE
                            && EcsDiskListFragment.this.getActivity() != null) {
                            snapshotFooter.setVisibility(View.GONE);
                            snapshotFooter.startAnimation(AnimationUtils.loadAnimation(
                                EcsDiskListFragment.this.getActivity(), R.anim.domain_register_down));
                        }
                    }
                }, 3000);
            }

        } else if (requestCode == sRequestCode_Set && resultCode == Activity.RESULT_OK) {
            String regionId2 = data.getStringExtra("result_region_id");
            String diskId = data.getStringExtra("result_disk_id");
            String autoSnapshotPolicyId = data.getStringExtra("result_policy_id");
            // A result for another region is ignored, because its disk cannot be in this list.
            if (!regionId.equals(regionId2)) {
                return;
            }

            // Only the first disk with a matching id is updated, in place. An empty policy id is
            // stored as null.
            for (DescribeDisksResult.Disk disk : adapter.getList()) {
                if (!TextUtils.isEmpty(disk.diskId) && disk.diskId.equals(diskId)) {
                    disk.autoSnapshotPolicyId = TextUtils.isEmpty(autoSnapshotPolicyId) ? null
                        : autoSnapshotPolicyId;
                    break;
                }
            }

        } else if (requestCode == sRequestCode_Password && reinitHelper != null) {
            // reinitHelper exists only after a reinit has started. Any result code other than
            // RESULT_OK counts as a declined password reset.
            reinitHelper.onPasswordResult(resultCode == Activity.RESULT_OK);
        }

        // Every request code, whether handled above or not, also reaches the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent(String eventTitle, Map<String, Object> bundle) {
        // Both event titles carry the new region under the regionId key. A null bundle is ignored.
        if ("showRegion".equals(eventTitle) || "tabSwitch".equals(eventTitle)) {
            if (bundle != null) {
                showRegion((String) bundle.get("regionId"));
            }
        }
    }

    public void showRegion(String updatedRegionId) {
        boolean isFirstIn = testFirstIn();
        // Repeating the same region refreshes only on the first entry. A different region, or a
        // first region after null, is stored and then refreshed. For example, with regionId "a",
        // receiving "a" again after the first entry does nothing, while receiving "b" refreshes.
        if (regionId != null && regionId.equals(updatedRegionId)) {
            if (!isFirstIn) {
                return;
            }

        } else {
            regionId = updatedRegionId;
        }

        regionChanged();
    }

    public void setListener(DiskFragmentListener l) {
        listener = l;
    }

    @Override
    public void showActionSheet(final DescribeDisksResult.Disk entity) {
        // Item ids drive the switch below: 0 for snapshot, 1 for reinit, 2 for the disabled
        // reinit, 3 for policy. Disks in use get snapshot and reinit enabled. Other disks get the
        // disabled reinit first and then snapshot. The policy item is always last.
        List<UIActionSheet.ActionSheetItem> menuItems = new ArrayList() {
            {
                if (entity != null && entity.status != null && DescribeDisksResult.DiskStatus.STATUS_INUSE.getStatus().equalsIgnoreCase(entity.status)) {
                    add(new UIActionSheet.ActionSheetItem("创建磁盘快照", UIActionSheet.COLOR_NORMAL, 0));
                    add(new UIActionSheet.ActionSheetItem("重新初始化磁盘", UIActionSheet.COLOR_NORMAL, 1));

                } else {
                    add(new UIActionSheet.ActionSheetItem("重新初始化磁盘(磁盘需使用中)", UIActionSheet.COLOR_DISABLE, 2));
                    add(new UIActionSheet.ActionSheetItem("创建磁盘快照", UIActionSheet.COLOR_NORMAL, 0));
                }

                add(new UIActionSheet.ActionSheetItem("设置快照策略", UIActionSheet.COLOR_NORMAL, 3));
            }
        };

        AliyunUI.makeExtendActionSheet(EcsDiskListFragment.this.getActivity(), "", menuItems,
            new UIActionSheet.ExtendMenuItemClickListener() {
                @Override
                public void onItemClick(int position, int id) {
                    // Id 2 falls to the default case, so the disabled reinit item does nothing.
                    switch (id) {
                        case 0:
                            // Create a snapshot once the snapshot service is confirmed open.
                            checkSnapshotOpen(entity);
                            break;

                        case 1:
                            // Reinit the disk.
                            reinitDiskIfStopped(entity);
                            break;

                        case 3:
                            // Set the snapshot policy.
                            EcsSetSnapshotPolicyActivity.launchForResult(EcsDiskListFragment.this.getActivity(),
                                entity.regionId, entity.diskId, entity.autoSnapshotPolicyId, sRequestCode_Set);
                            // The policy screen returns under sRequestCode_Set. onActivityResult
                            // then writes the new policy id into the matching disk.
                            TrackUtils.count("ECS_Con", "SetSnapshotPolicy_1");
                            break;

                        default:
                            break;
                    }
                }
            }).showMenu();
    }

    // Private helper.
    public final void reinitDiskIfStopped(final DescribeDisksResult.Disk entity) {
        // The disk's own instance is queried alone with page size 1. Only if it is stopped does
        // the fuller mounted-instance check in ReinitController run.
        if (entity == null) {
            return;
        }

        DescribeInstances request = new DescribeInstances();
        request.regionId = regionId;
        request.region = RegionUtil.getRegionByRegionId(request.regionId);
        request.pageNumber = 1;
        request.pageSize = 1;

        request.setInstanceIds(new ArrayList<String>() {
            {
                add(entity.instanceId);
            }
        });

        CommonOneConsoleRequest cRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
            request.regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(cRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<DescribeInstancesResult>>(
            hostActivity, "", getString(R.string.disk_reinit_check_ecs)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult> rawData) {
                super.onSuccess(rawData);
                // A missing response or a null first instance ends the attempt with a failure
                // toast.
                if (rawData == null || rawData.data == null || rawData.data.instances == null
                    || rawData.data.instances.instance == null || rawData.data.instances.instance.size() <= 0
                    || rawData.data.instances.instance.get(0) == null) {
                    AliyunUI.showNewToast(getString(R.string.disk_reinit_check_ecs_fail), 2);
                    return;
                }

                InstanceAttributes ins = rawData.data.instances.instance.get(0);
                // Only a stopped instance, compared case-insensitively, lets the reinit proceed. A
                // running one gets a toast asking the user to stop it.
                boolean result = EcsCommonConst.InstanceStatus.STATUS_STOPPED.getStatus().equalsIgnoreCase(
                    ins.status);
                if (result) {
                    // Try to reinit it.
                    if (reinitHelper == null) {
                        // Kept on the fragment so that onActivityResult can pass the password
                        // result back to the same controller.
                        reinitHelper = new ReinitController();
                    }
                    reinitHelper.startReinit(entity);

                } else {
                    AliyunUI.showNewToast(getString(R.string.disk_reinit_stop_ecs), 3, 0);
                }
            }
        });

    }

    public final void checkSnapshotOpen(final DescribeDisksResult.Disk disk) {
        // Check whether the snapshot service is opened.
        CheckOpenSnapshotService service = new CheckOpenSnapshotService();
        // The open-state check is sent with the fixed region id "cn-qingdao" and no parameters.
        // The boolean in the response selects between creating a snapshot and offering to open the
        // service.
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(service.product(), service.apiName(),
                "cn-qingdao", null);
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<InnerCheckOpenSnapshotServiceResult>>(hostActivity, null, getString(R.string.msg_loading)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<InnerCheckOpenSnapshotServiceResult> rawData) {
                super.onSuccess(rawData);
                if (rawData != null && rawData.data != null) {
                    createOrOpenSnapshot(disk, rawData.data.data);

                } else {
                    // Without a payload there is no open-state to act on, so only a failure toast
                    // is shown.
                    AliyunUI.showNewToast(getString(R.string.snapshot_open_check_fail), 2);
                }
            }
        });
    }

    // Interface class definition.
    public interface DiskFragmentListener {
        /**
         * Called when the footer's snapshot button is tapped.
         */
        void switchSnapshot();
    }

    @Override
    public void requestData() {

        DescribeDisks request = new DescribeDisks();
        request.regionId = regionId;
        // Asks for the page after the pager's current one. For example, if getCurrentPage returns
        // 2, pageNumber becomes 3.
        request.pageNumber = page.getCurrentPage() + 1;
        request.pageSize = pageSize;

        CommonOneConsoleRequest cRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
            request.regionId, request.buildJsonParams());
        CommonOneConsoleResult<DescribeDisksResult> result = Mercury.getInstance().fetchData(cRequest,
            Conditions.make(true, true, true), loadMoreCallback);
    }

    @Override
    public void requestRefreshData() {
        DescribeDisks request = new DescribeDisks();
        request.regionId = regionId;
        // A refresh always asks for page one with the same pageSize that the callbacks use for
        // their last-page test.
        request.pageNumber = 1;
        request.pageSize = pageSize;

        CommonOneConsoleRequest cRequest = new CommonOneConsoleRequest(request.product(), request.apiName(),
            request.regionId, request.buildJsonParams());
        CommonOneConsoleResult<DescribeDisksResult> result = Mercury.getInstance().fetchData(cRequest,
            Conditions.make(true, true, true), refreshCallback);

        // When fetchData returns a value directly, its disks are kept as the fallback that
        // DiskRefreshCallback restores after a failed refresh.
        if (result != null && result.data != null && result.data.disks != null) {
            disks = result.data.disks.disk;
        }
        // On first entry with non-empty kept disks, the adapter is filled from that returned value
        // directly and initList is called.
        if (isFirstIn() && disks != null && !disks.isEmpty()) {
            adapter.setList(disks);
            initList();
        }
    }

}
