package com.alibaba.aliyun.biz.products.ecs.instance.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.ecs.StopInstanceBottomView;
import com.alibaba.aliyun.biz.products.ecs.image.CreateImageActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuInterface;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsInstanceListMenuListener;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsPasswordChangeActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsTempBandWidthUpdateActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.Overview;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.OverviewResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EipAddressAssociate;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.IpAddressSet;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.OperationLocks;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ReactivateInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.RebootInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.StartInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.StopInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.ReactivateInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.RebootInstanceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.StartInstanceResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.StopInstanceResult;
import com.alibaba.aliyun.ssh.SshHostService;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One menu implementation behind EcsInstanceListMenuInterface. A single instance keeps its
 * Activity, listener and three lifecycle flags across calls, so each showMenu reuses and
 * overwrites the same state.
 */
public class EcsInstanceListMenuOne implements EcsInstanceListMenuInterface {
    /**
     * Positional format: %1$s takes the region id and %2$s takes the instance id. For example,
     * regionId "r1" and instanceId "i1" fill the two slots in that order, as the diagnostic case
     * in showMenu does.
     */
    public static final String DIAGNOSTIC_URL_FORMAT = "https://m.console.aliyun.com/ecs/%1$s/diagnostic/create?ResourceId=%2$s";
    /**
     * These action codes carry the same numbers that showMenu passes literally as the third
     * argument of each ActionSheetItem and matches in its switch. If a value changes here, the
     * literals there must change with it.
     */
    public final int renewAction = 0;
    public final int resetPasswordAction = 1;
    public final int createImageAction = 2;
    public final int reopenAction = 3;
    public final int bandwidthAction = 4;
    public final int releaseAction = 5;
    public final int restartAction = 6;
    public final int startAction = 7;
    public final int stopAction = 8;
    /**
     * Code 9 has no action, and nothing is assigned to it here.
     */
    public final int sshAction = 10;
    /**
     * A disabled SSH item carries this code. The switch in showMenu has no case for it, so tapping
     * it reaches default and does nothing.
     */
    public final int sshDisabledAction = 11;
    public final int updateGradeAction = 12;
    public final int reopenAlternateAction = 13;
    public final int workbenchAction = 14;
    public final int diagnosticAction = 15;
    /**
     * Set only by setListener. Every method that shows UI, reads a string resource or launches a
     * screen dereferences it.
     */
    public Activity activity;
    /**
     * The three flags decide whether stop, start and restart appear in the menu.
     * updateActionStates sets them at the start of each showMenu, which overwrites any values
     * written by the request callbacks below.
     */
    public boolean stoppable = false;
    public boolean startable = false;
    public boolean restartable = false;
    /**
     * Notified only after a successful reactivation, and only when it is non-null.
     */
    public EcsInstanceListMenuListener listener = null;

    public EcsInstanceListMenuOne() {
    }

    /**
     * Only the charge type "prepaid", matched case-insensitively, allows the upgrade/downgrade
     * entry. A null instance or an empty charge type yields false.
     */
    public final boolean canUpdateGrade(InstanceAttributes instanceAttributes) {
        if (instanceAttributes == null || TextUtils.isEmpty(instanceAttributes.instanceChargeType) || !"prepaid".equalsIgnoreCase(instanceAttributes.instanceChargeType)) {
            return false;
        }
        return true;
    }

    /**
     * The only condition is a non-null instance, so showMenu offers the workbench for every
     * instance it handles.
     */
    public final boolean canOpenWorkbench(InstanceAttributes instanceAttributes) {
        if (instanceAttributes != null) {
            return true;
        }
        return false;
    }

    /**
     * Concatenates the instance id and the region id as query values into the workbench address.
     * It then routes to the "/h5/windvane" page with that address in the "url_" extra, using the
     * Activity as the navigation context.
     */
    public final void openWorkbench(InstanceAttributes instanceAttributes) {
        ARouter.getInstance().build("/h5/windvane").withString("url_", "https://ecs-workbench-mobile.aliyun.com/#/instance/default-login?instanceId=" + instanceAttributes.instanceId + "&regionId=" + instanceAttributes.regionId).navigation(this.activity);
    }

    /**
     * True for any non-empty charge type other than "postpaid", compared in lower case. For
     * example, "PrePaid" is true, "PostPaid" is false, and an unrecognised value such as "Other"
     * is also true.
     */
    public final boolean canRenew(InstanceAttributes instanceAttributes) {
        if ((instanceAttributes == null || TextUtils.isEmpty(instanceAttributes.instanceChargeType) || instanceAttributes.instanceChargeType.toLowerCase().equals("postpaid")) ? false : true) {
            return true;
        }
        return false;
    }

    /**
     * An empty or null status yields false. Otherwise the status is lower-cased, so "Locked",
     * "OVERDUE" and "expired" are all rejected, and any other status passes.
     */
    public final boolean canResetPassword(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        String status2 = status.toLowerCase();
        if (status2.equals("locked") || status2.equals("overdue") || status2.equals("expired")) {
            return false;
        }
        return true;
    }

    /**
     * Offers a normal and a forced reboot for a non-null instance. Index 0 reboots directly. Index
     * 1 goes through a second sheet, and any other index does nothing.
     */
    public final void showRebootMenu(final InstanceAttributes attributes) {
        if (attributes == null) {
            return;
        }
        // The same text colour is passed for both colour arguments of the sheet.
        final UIActionSheet sheet = new UIActionSheet(this.activity, ContextCompat.getColor(this.activity, R.color.text_primary), ContextCompat.getColor(this.activity, R.color.text_primary));
        sheet.setCancelButtonTitle("取消");
        sheet.setTitle("确定要对实例" + attributes.instanceId + "进行重启吗？");
        sheet.addItems(new ArrayList<String>() {
            {
                add("重启");
                add("强制重启");
            }
        });
        // Tapping outside the first sheet closes it. The second, confirming sheet does not set
        // this option.
        sheet.setCancelableOnTouchMenuOutside(true);
        sheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index != 0) {
                    if (index == 1) {
                        // This call still refers to the outer final sheet, because the inner local
                        // of the same name is declared on the next line. The first sheet closes
                        // before the confirmation opens.
                        sheet.dismissMenu();
                        // a forced reboot needs a second confirmation
                        UIActionSheet sheet = new UIActionSheet(EcsInstanceListMenuOne.this.activity, ContextCompat.getColor(EcsInstanceListMenuOne.this.activity, R.color.text_primary), ContextCompat.getColor(EcsInstanceListMenuOne.this.activity, R.color.text_primary));
                        sheet.setCancelButtonTitle("取消");
                        sheet.setTitle("强制重启模式，会导致云服务器实例当前未保存的数据丢失，确定要强制重启吗？");
                        sheet.addItems(new ArrayList<String>() {
                            {
                                add("继续");
                            }
                        });
                        sheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // The confirming sheet has a single item, so any item click means
                                // "continue" and sends a reboot with forceStop set to true.
                                EcsInstanceListMenuOne.this.rebootInstance(attributes, true);
                            }
                        });
                        sheet.showMenu();
                    }
                } else {
                    EcsInstanceListMenuOne.this.rebootInstance(attributes, false);
                }
            }
        });
        sheet.showMenu();
    }

    /**
     * The right button calls reactivateInstance directly, without the cash balance check that
     * checkFundAndReactivate performs. The left button only runs the default behaviour of the
     * dialog.
     */
    public final void showReactivateDialog(final InstanceAttributes entity) {
        Context context = this.activity;
        CommonDialog dialog = CommonDialog.create(context, (CommonDialog) null, (String) null, context.getString(R.string.ecs_instance_reactivate_tip), this.activity.getString(R.string.action_cancel), (String) null, this.activity.getString(R.string.action_ok), new CommonDialog.DialogListener() {
            @Override
            public void buttonLClick() {
                super.buttonLClick();
            }

            @Override
            public void buttonRClick() {
                super.buttonRClick();
                EcsInstanceListMenuOne.this.reactivateInstance(entity);
            }
        });
        // create may return null, in which case nothing is shown. Any Throwable thrown by show is
        // printed rather than propagated, so a failed dialog does not end the menu flow.
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the stop options sheet. A forced stop goes through showForceStopConfirm first, while a
     * normal stop calls stopInstance at once. Both paths pass on the keepCharging choice the user
     * made.
     */
    public final void showStopView(final InstanceAttributes attributes) {
        if (attributes != null) {
            StopInstanceBottomView dialog = new StopInstanceBottomView(this.activity);
            dialog.setResultListener(new StopInstanceBottomView.SelectedResultListener() {
                @Override
                public void result(boolean forceStop, boolean keepCharging) {
                    if (forceStop) {
                        EcsInstanceListMenuOne.this.showForceStopConfirm("强制停止模式，会导致云服务器实例当前未保存的数据丢失，确定要强制停止吗？", attributes, keepCharging);
                    } else {
                        EcsInstanceListMenuOne.this.stopInstance(attributes, false, keepCharging);
                    }
                }
            });
            // When the charge type is null, neither enablePay nor setTips is called, and the sheet
            // keeps its own defaults.
            if (attributes.instanceChargeType != null) {
                // The pay option is enabled only when all four conditions hold: the instance is
                // postpaid, its network type is "vpc", it has VPC attributes, and its local
                // storage amount is zero. A postpaid VPC instance with local storage therefore
                // gets the option disabled and the tips text.
                if (EcsCommonConst.InstanceChargeType.INSTANCE_CHARGE_TYPE_POSTPAID.getType().equalsIgnoreCase(attributes.instanceChargeType) && "vpc".equalsIgnoreCase(attributes.instanceNetworkType) && attributes.vpcAttributes != null && attributes.localStorageAmount == 0) {
                    dialog.enablePay(true);
                } else {
                    dialog.enablePay(false);
                    dialog.setTips("包年包月实例停止后不会改变到期时间，按量付费实例停止后依然会收取您资源占用费用（如CPU/内存等费用）");
                }
            }
            dialog.show();
        }
    }

    /**
     * Checks the public IP list before the elastic IP. A non-empty list is enough, even if its
     * entries are empty strings. Without that, a non-empty elastic IP address is required.
     */
    public final boolean hasPublicIp(InstanceAttributes attributes) {
        if (attributes == null) {
            return false;
        }
        IpAddressSet publicIpAddress = attributes.publicIpAddress;
        if (publicIpAddress != null) {
            List<String> ipAddress = publicIpAddress.ipAddress;
            if (!(ipAddress == null || ipAddress.size() <= 0)) {
                return true;
            }
        }
        EipAddressAssociate eipAddressAssociate = attributes.eipAddress;
        if (eipAddressAssociate == null || TextUtils.isEmpty(eipAddressAssociate.ipAddress)) {
            return false;
        }
        return true;
    }

    /**
     * Asks for confirmation before starting the instance. Only item 0 exists, and only that index
     * sends the StartInstance request for the instance's region.
     */
    public final void showStartMenu(final InstanceAttributes attributes) {
        if (attributes == null) {
            return;
        }
        final UIActionSheet sheet = new UIActionSheet(this.activity, ContextCompat.getColor(this.activity.getApplicationContext(), R.color.text_primary), ContextCompat.getColor(this.activity.getApplicationContext(), R.color.text_primary));
        sheet.setCancelButtonTitle("取消");
        sheet.setTitle("确定要启动 " + attributes.instanceId + " 么？");
        sheet.addItems(new ArrayList<String>() {
            {
                add("确定");
            }
        });
        sheet.setCancelableOnTouchMenuOutside(true);
        sheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 0) {
                    StartInstance startInstance = new StartInstance();
                    startInstance.instanceId = attributes.instanceId;
                    // DefaultCallback is given the Activity and a loading message, so a progress
                    // indicator is tied to this request. The plain GenericsCallback used by reboot
                    // and stop has no such indicator.
                    Mercury.getInstance().fetchData(new CommonOneConsoleRequest(startInstance.product(), startInstance.apiName(), attributes.regionId, startInstance.buildJsonParams()), new DefaultCallback<CommonOneConsoleResult<StartInstanceResult>>(EcsInstanceListMenuOne.this.activity, "", EcsInstanceListMenuOne.this.activity.getString(R.string.instance_starting)) {
                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            AliyunUI.showNewToast(exception.getMessage(), 2, 0);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<StartInstanceResult> response) {
                            super.onSuccess(response);
                            // Success requires a non-null response, a non-null data and a
                            // non-empty requestId. After success the flags allow stop and restart
                            // but not start, until the next showMenu recomputes them.
                            if (response != null && response.data != null && !TextUtils.isEmpty(response.data.requestId)) {
                                AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.instance_restart_success), 1);
                                EcsInstanceListMenuOne.this.stoppable = true;
                                EcsInstanceListMenuOne.this.startable = false;
                                EcsInstanceListMenuOne.this.restartable = true;
                            } else if (response == null || response.data != null || TextUtils.isEmpty(response.message)) {
                                AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.instance_start_fail), 2);
                            } else {
                                AliyunUI.showNewToast(response.message, 2, 0);
                            }
                        }
                    });
                }
            }
        });
        sheet.showMenu();
    }

    /**
     * Fetches the account overview first and sends ReactivateInstances only if the overview
     * reports enough cash. A null entity returns before any request is made.
     */
    public final void checkFundAndReactivate(final InstanceAttributes entity) {
        if (entity == null) {
            return;
        }
        final Overview overview = new Overview();
        // The overview request uses Conditions.make(true, true, true), while the reactivation
        // request below uses Conditions.make(false, false, false). The two requests therefore run
        // under different fetch conditions.
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(overview.appName(), overview.action(), overview.buildJsonParams()), Conditions.make(true, true, true), new GenericsCallback<OverviewResult>() {
            @Override
            public void onSuccess(OverviewResult response) {
                super.onSuccess(response);
                // A null overview is reported as a fund lookup error and stops the flow, so no
                // reactivation is attempted.
                if (response == null) {
                    AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_reactivate_fund_error), 3);
                    return;
                }
                // reactivation is only attempted when the cash balance exceeds 100
                if (response.cashAmount > 100.0d) {
                    // The comparison is strict, so a balance of exactly 100.0 goes to the "fund
                    // not enough" toast instead.
                    ReactivateInstances command = new ReactivateInstances();
                    command.instanceId = entity.instanceId;
                    Mercury.getInstance().fetchData(new CommonOneConsoleRequest(command.product(), command.apiName(), entity.regionId, command.buildJsonParams()), Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<ReactivateInstancesResult>>(EcsInstanceListMenuOne.this.activity, (String) null, EcsInstanceListMenuOne.this.activity.getString(R.string.msg_loading)) {
                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            AliyunUI.showNewToast(exception.getMessage(), 2);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<ReactivateInstancesResult> response) {
                            super.onSuccess(response);
                            // Here any non-null requestId counts as success, even an empty one.
                            // The other callbacks in this class also reject an empty requestId.
                            if (response == null || response.data == null || response.data.requestId == null) {
                                AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_reactivate_fail), 2);
                            } else {
                                AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_reactivate_success), 1);
                            }
                        }
                    });
                } else {
                    AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_fund_not_enough), 3, 0);
                }
            }
        });
    }

    public final void ignoreInstance(InstanceAttributes attributes) {
    }

    /**
     * Sends RebootInstance for the instance's region without any confirmation. attributes must be
     * non-null, because its id is read at once. forceStop selects a forced reboot.
     */
    public final void rebootInstance(final InstanceAttributes attributes, boolean forceStop) {
        RebootInstance req = new RebootInstance();
        req.instanceId = attributes.instanceId;
        req.forceStop = forceStop;
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(req.product(), req.apiName(), attributes.regionId, req.buildJsonParams()), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonOneConsoleResult<RebootInstanceResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<RebootInstanceResult> response) {
                super.onSuccess(response);
                if (response == null || response.data == null || TextUtils.isEmpty(response.data.requestId)) {
                    // The failure toast follows the same rule as the start flow: the server
                    // message is used only when data is null and the message is non-empty.
                    // Otherwise the generic reboot failure text appears.
                    if (response == null || response.data != null || TextUtils.isEmpty(response.message)) {
                        AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_reboot_fail), 2);
                    } else {
                        AliyunUI.showNewToast(response.message, 2);
                    }
                } else {
                    AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_reboot_success), 1);
                    // After a successful reboot, only stop stays offered. Start and restart are
                    // both cleared until the next showMenu.
                    EcsInstanceListMenuOne.this.stoppable = true;
                    EcsInstanceListMenuOne.this.startable = false;
                    EcsInstanceListMenuOne.this.restartable = false;
                }
            }
        });
    }

    /**
     * Builds the StopInstance request. forceStop comes from the confirmation path and keepCharging
     * from the stop sheet. attributes must be non-null.
     */
    public final void stopInstance(final InstanceAttributes attributes, boolean forceStop, boolean keepCharging) {
        StopInstance stopInstance = new StopInstance();
        stopInstance.instanceId = attributes.instanceId;
        stopInstance.forceStop = forceStop;
        // stoppedMode is set only for postpaid instances, where keepCharging chooses between
        // "KeepCharging" and "StopCharging". For a prepaid instance or a null charge type it stays
        // unset, and keepCharging is ignored.
        if (!(attributes.instanceChargeType == null || !EcsCommonConst.InstanceChargeType.INSTANCE_CHARGE_TYPE_POSTPAID.getType().equalsIgnoreCase(attributes.instanceChargeType))) {
            if (keepCharging) {
                stopInstance.stoppedMode = "KeepCharging";
            } else {
                stopInstance.stoppedMode = "StopCharging";
            }
        }
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(stopInstance.product(), stopInstance.apiName(), attributes.regionId, stopInstance.buildJsonParams()), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonOneConsoleResult<StopInstanceResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<StopInstanceResult> response) {
                super.onSuccess(response);
                if (response == null || response.data == null || TextUtils.isEmpty(response.data.requestId)) {
                    if (response == null || response.data != null || TextUtils.isEmpty(response.message)) {
                        AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_stop_fail), 2);
                    } else {
                        AliyunUI.showNewToast(response.message, 2);
                    }
                } else {
                    AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_stop_success), 1);
                    // A successful stop leaves start and restart offered and removes stop.
                    EcsInstanceListMenuOne.this.stoppable = false;
                    EcsInstanceListMenuOne.this.startable = true;
                    EcsInstanceListMenuOne.this.restartable = true;
                }
            }
        });
    }

    /**
     * Case-insensitive, so "running" and "RUNNING" both match. updateActionStates compares with
     * the exact string "Running".
     */
    public final boolean isRunning(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        if (status.toLowerCase().equals("running")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first entry of the public IP list when that list is non-empty. Otherwise it
     * returns the elastic IP address when that is non-empty, and otherwise null.
     */
    public final String getPublicIp(InstanceAttributes attributes) {
        String ip = null;
        if (attributes == null) {
            return null;
        }
        IpAddressSet pub = attributes.publicIpAddress;
        if (pub != null) {
            List<String> addrs = pub.ipAddress;
            if (!(addrs == null || addrs.size() <= 0)) {
                return attributes.publicIpAddress.ipAddress.get(0);
            }
        }
        if (attributes.eipAddress != null && !TextUtils.isEmpty(attributes.eipAddress.ipAddress)) {
            ip = attributes.eipAddress.ipAddress;
        }
        return ip;
    }

    /**
     * Sends ReactivateInstances with the shared Consts.UNUSECACHE_DONTCACHE_NOSERCURY conditions
     * and a loading message. It is reached both from the reactivate dialog and from action code 3.
     */
    public final void reactivateInstance(InstanceAttributes attributes) {
        ReactivateInstances req = new ReactivateInstances();
        req.instanceId = attributes.instanceId;
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(req.product(), req.apiName(), attributes.regionId, req.buildJsonParams()), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<CommonOneConsoleResult<RebootInstanceResult>>(this.activity, "", this.activity.getString(R.string.ecs_instance_reopening_instance)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<RebootInstanceResult> response) {
                super.onSuccess(response);
                // When there is no requestId, the method returns without its own toast. Only a
                // DefaultCallback superclass reaction, if any, is visible to the user.
                if (response == null || response.data == null || TextUtils.isEmpty(response.data.requestId)) {
                    return;
                }
                AliyunUI.showNewToast(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_instance_reopen_instance_success), 1);
                // The listener is told to refresh only after success, so the list can reload the
                // reactivated instance.
                if (EcsInstanceListMenuOne.this.listener != null) {
                    EcsInstanceListMenuOne.this.listener.refresh();
                }
            }
        });
    }

    // derives which of stop/start/restart are offered from the instance status
    public final void updateActionStates(InstanceAttributes entity) {
        // entity and its status must be non-null here, because equals is called on status
        // directly. The match is case-sensitive, so "running" falls to the last branch and clears
        // all three flags.
        String status = entity.status;
        if (status.equals("Running")) {
            this.restartable = true;
            this.stoppable = true;
            this.startable = false;
        } else if (status.equals("Stopped")) {
            this.restartable = false;
            this.stoppable = false;
            this.startable = true;
        } else {
            this.restartable = false;
            this.stoppable = false;
            this.startable = false;
        }
    }

    /**
     * The left button does nothing, and the dialog's default handling is not called for it. The
     * right button sends a forced stop with the keepCharging value captured from the stop sheet.
     */
    public final void showForceStopConfirm(String tip, final InstanceAttributes attributes, final boolean keepCharging) {
        CommonDialog dialog = CommonDialog.create(this.activity, null, null, tip, "取消", (String) null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonLClick() {
            }

            @Override
            public void buttonRClick() {
                EcsInstanceListMenuOne.this.stopInstance(attributes, true, keepCharging);
            }
        });
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the same rule as canResetPassword. An empty status, or a status of locked, overdue or
     * expired in any letter case, blocks image creation.
     */
    public final boolean canCreateImage(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        String status2 = status.toLowerCase();
        if (status2.equals("locked") || status2.equals("overdue") || status2.equals("expired")) {
            return false;
        }
        return true;
    }

    /**
     * True only when OperationLocks.isFinancial reports a financial lock and the charge type is
     * postpaid. If parsing expiredTime throws, or returns null so that longValue throws, the catch
     * returns false.
     */
    public final boolean canReopen(InstanceAttributes attributes) {
        try {
            TimeUtils.parseTimeHHMMToLong(attributes.expiredTime).longValue();
            System.currentTimeMillis();
            if (!OperationLocks.isFinancial(attributes.operationLocks) || !EcsCommonConst.InstanceChargeType.INSTANCE_CHARGE_TYPE_POSTPAID.getType().equalsIgnoreCase(attributes.instanceChargeType)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The mirror of canRenew: true for any non-empty charge type other than "prepaid". "PostPaid"
     * enables the release setting, "PrePaid" does not, and an unrecognised type enables both renew
     * and release.
     */
    public final boolean canSetRelease(InstanceAttributes attributes) {
        if ((attributes == null || TextUtils.isEmpty(attributes.instanceChargeType) || attributes.instanceChargeType.toLowerCase().equals("prepaid")) ? false : true) {
            return true;
        }
        return false;
    }

    @Override
    public void setListener(Activity activity, EcsInstanceListMenuListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void showMenu(final InstanceAttributes entity) {
        // Without an entity or an Activity, no sheet is shown. updateActionStates must run before
        // the items are built, because the stop, start and restart entries read the flags it sets.
        if (entity != null && this.activity != null) {
            updateActionStates(entity);
            AliyunUI.makeExtendActionSheet(this.activity, "", new ArrayList<UIActionSheet.ActionSheetItem>() {
                {
                    // The diagnostic entry is added unconditionally and always comes first. The
                    // items after it follow this fixed order, each added only when its check
                    // passes.
                    add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_diagnostic), UIActionSheet.COLOR_NORMAL, 15));
                    if (EcsInstanceListMenuOne.this.canRenew(entity)) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_renew), UIActionSheet.COLOR_NORMAL, 0));
                    }
                    if (EcsInstanceListMenuOne.this.canOpenWorkbench(entity)) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_workbench), UIActionSheet.COLOR_NORMAL, 14));
                    }
                    // SSH is listed only when a public or elastic IP exists. It is enabled with
                    // code 10 while the status is running, and otherwise shown disabled with code
                    // 11, which the switch ignores.
                    if (EcsInstanceListMenuOne.this.hasPublicIp(entity)) {
                        if (EcsInstanceListMenuOne.this.isRunning(entity.status)) {
                            add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_ssh), UIActionSheet.COLOR_NORMAL, 10));
                        } else {
                            add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_ssh), UIActionSheet.COLOR_DISABLE, 11));
                        }
                    }
                    if (EcsInstanceListMenuOne.this.canUpdateGrade(entity)) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_update_grade), UIActionSheet.COLOR_NORMAL, 12));
                    }
                    if (EcsInstanceListMenuOne.this.canResetPassword(entity.status)) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_reset_password), UIActionSheet.COLOR_NORMAL, 1));
                    }
                    if (EcsInstanceListMenuOne.this.canSetRelease(entity)) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_release_setting), UIActionSheet.COLOR_NORMAL, 5));
                    }
                    if (EcsInstanceListMenuOne.this.canCreateImage(entity.status)) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_create_image), UIActionSheet.COLOR_NORMAL, 2));
                    }
                    if (EcsInstanceListMenuOne.this.stoppable) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_stop), UIActionSheet.COLOR_NORMAL, 8));
                    }
                    if (EcsInstanceListMenuOne.this.startable) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_start), UIActionSheet.COLOR_NORMAL, 7));
                    }
                    if (EcsInstanceListMenuOne.this.restartable) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_restart), UIActionSheet.COLOR_NORMAL, 6));
                    }
                    if (EcsInstanceListMenuOne.this.canReopen(entity)) {
                        add(new UIActionSheet.ActionSheetItem(EcsInstanceListMenuOne.this.activity.getString(R.string.ecs_menu_reopen), UIActionSheet.COLOR_NORMAL, 13));
                    }
                }
            }, new UIActionSheet.ExtendMenuItemClickListener() {
                @Override
                public void onItemClick(int index, int action) {
                    // Every tap is counted under "Function" before the switch. Most cases then add
                    // a more specific count, but codes 13, 14 and 15 do not.
                    TrackUtils.count("ECS_Con", "Function");
                    switch (action) {
                        case 0:
                            // The order screen takes a list, so the single instance is wrapped in
                            // a one-element list together with its region.
                            ArrayList<InstanceAttributes> instances = new ArrayList<>();
                            instances.add(entity);
                            EcsListConfirmOrderActivity.launch(EcsInstanceListMenuOne.this.activity, instances, entity.regionId);
                            TrackUtils.count("ECS_Con", "SingleRenew");
                            return;
                        case 1:
                            ArrayList<String> instanceIds = new ArrayList<>();
                            instanceIds.add(entity.instanceId);
                            Intent intent = new Intent(EcsInstanceListMenuOne.this.activity, EcsPasswordChangeActivity.class);
                            intent.putStringArrayListExtra("param_instance_id_list", instanceIds);
                            intent.putExtra("regionId", entity.regionId);
                            // The request code is 55, so the result comes back to this Activity's
                            // onActivityResult.
                            EcsInstanceListMenuOne.this.activity.startActivityForResult(intent, 55);
                            TrackUtils.count("ECS_Con", "ResetPwd");
                            return;
                        case 2:
                            CreateImageActivity.launchFromInstance(EcsInstanceListMenuOne.this.activity, entity.regionId, entity.instanceId);
                            TrackUtils.count("ECS_Con", "CreateImage");
                            return;
                        case 3:
                            // Code 3 reactivates without a dialog or a fund check. showMenu itself
                            // adds code 13 for reopening, which goes through showReactivateDialog
                            // instead.
                            EcsInstanceListMenuOne.this.reactivateInstance(entity);
                            TrackUtils.count("ECS_Con", "Reopen");
                            return;
                        case 4:
                            EcsTempBandWidthUpdateActivity.launch(EcsInstanceListMenuOne.this.activity, entity);
                            TrackUtils.count("ECS_Con", "BandwithUP");
                            return;
                        case 5:
                            // Unlike the other routes, this navigation is called without the
                            // Activity as context.
                            ARouter.getInstance().build("/ecs/instance/release").withParcelable("instance", entity).navigation();
                            TrackUtils.count("ECS_Con", "Release");
                            return;
                        case 6:
                            EcsInstanceListMenuOne.this.showRebootMenu(entity);
                            TrackUtils.count("ECS_Con", "RestartInstance");
                            return;
                        case 7:
                            EcsInstanceListMenuOne.this.showStartMenu(entity);
                            TrackUtils.count("ECS_Con", "StartInstance");
                            return;
                        case 8:
                            EcsInstanceListMenuOne.this.showStopView(entity);
                            TrackUtils.count("ECS_Con", "StopInstance");
                            return;
                        case 10:
                            // The SSH session is labelled with the instance name, or with the
                            // instance id when the name is empty. The address comes from
                            // getPublicIp, so a public IP takes priority over an elastic IP.
                            String name = TextUtils.isEmpty(entity.instanceName) ? entity.instanceId : entity.instanceName;
                            String ip = EcsInstanceListMenuOne.this.getPublicIp(entity);
                            ARouter.getInstance().navigation(SshHostService.class).startSSH(EcsInstanceListMenuOne.this.activity, name, ip);
                            TrackUtils.count("ECS_Con", "SSH");
                            return;
                        case 12:
                            EcsUpDownGradeEntryActivity.launch(EcsInstanceListMenuOne.this.activity, entity);
                            TrackUtils.count("ECS_Con", "ConfigModify");
                            return;
                        case 13:
                            EcsInstanceListMenuOne.this.showReactivateDialog(entity);
                            return;
                        case 14:
                            EcsInstanceListMenuOne.this.openWorkbench(entity);
                            return;
                        case 15:
                            // The region id and the instance id fill the two positional slots of
                            // DIAGNOSTIC_URL_FORMAT in that order. The resulting address is opened
                            // on the same routed web page as the workbench.
                            ARouter.getInstance().build("/h5/windvane").withString("url_", String.format(EcsInstanceListMenuOne.DIAGNOSTIC_URL_FORMAT, entity.regionId, entity.instanceId)).navigation(EcsInstanceListMenuOne.this.activity);
                            return;
                        default:
                            return;
                    }
                }
            }).showMenu();
        }
    }
}
