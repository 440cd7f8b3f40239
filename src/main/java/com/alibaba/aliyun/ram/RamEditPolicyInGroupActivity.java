/*
 * Lets the user pick the RAM policies attached to one group, supplying the group-specific requests
 * to the shared policy editor it extends. The group is read from the launching intent, and
 * groupName then names the group in every request. Attach and detach each send one batched request
 * holding one action per policy; listing uses a single request. In create mode nothing is listed
 * or saved to the server: the chosen policies go to a preview screen, and the page closes when the
 * bus message "ram_create_group_finished" arrives. onPoliciesSaved sends
 * "ram_policy_in_group_change" carrying the group.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiParser;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.AttachPolicyToGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RamEditPolicyInGroupActivity extends RamEditPolicyInHostActivity {

    /**
     * Group identifier used by every request, taken from group when present, otherwise from the
     * "group_name_" extra.
     */
    public String groupName;
    public RamGroup group;

    /**
     * Filled only in create mode, when saveAttachedPolicies hands the chosen policies to the
     * preview screen.
     */
    public ArrayList<RamAuthPolicy> policyList;

    /**
     * Packs the group, the create flag and the current policies under "group_", "create_" and
     * "policy_list_"; no "group_name_" extra is set here, so groupName comes from the group.
     */
    public static void launch(Activity caller, RamGroup group, ArrayList<RamAuthPolicy> policyList, boolean createMode) {
        Intent intent = new Intent(caller, RamEditPolicyInGroupActivity.class);
        intent.putExtra("group_", group);
        intent.putExtra("create_", createMode);
        intent.putParcelableArrayListExtra("policy_list_", policyList);
        caller.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent == null) return;
        group = intent.getParcelableExtra("group_");
        groupName = intent.getStringExtra("group_name_");
        // With neither a group nor a name there is nothing to edit, so the page finishes, but
        // super.onCreate must still run before returning because Android requires it in every
        // onCreate.
        if (group == null && TextUtils.isEmpty(groupName)) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        // The parcelled group's own name takes precedence over any "group_name_" extra.
        if (group != null) {
            groupName = group.groupName;
        }
        // header and confirmButton are inherited and touched only after super.onCreate.
        super.onCreate(savedInstanceState);
        header.setTitle(getString(R.string.ram_edit_policy_in_group));
        // In create mode the button reads "next" and stays usable even with nothing selected.
        if(createMode) {
            confirmButton.setText(getString(R.string.action_next));
            confirmButton.setEnabled(true);
        }
        // The receiver is tagged with this class name, the same tag onDestroy uses to unregister
        // it.
        Bus.getInstance().regist(this, "ram_create_group_finished",
                new Receiver(RamEditPolicyInGroupActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> header, Bundle body) {
                        // the group has been created, close this page
                        finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(this, RamEditPolicyInGroupActivity.class.getName());
    }

    @Override
    public void detachPolicies(ArrayList<RamAuthPolicy> policies, final Callback listener) {
        // Builds one batched request with one detach action per policy, each action keyed by its
        // policy name so results can be matched back.
        CommonOneConsoleMultiRequest request = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<>();
        for(RamAuthPolicy policy : policies) {
            DetachPolicyFromGroup p = new DetachPolicyFromGroup(groupName, policy.policyName, policy.policyType);
            CommonOneConsoleMultiRequest.Action a = new CommonOneConsoleMultiRequest.Action();
            a.action = p.apiName();
            a.params = JSON.parseObject(p.buildJsonParams());
            a.customRequestKey = p.PolicyName;
            actions.add(a);
        }
        request.addAction(actions);
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<String>>(RamEditPolicyInGroupActivity.this, "", getString(R.string.msg_waiting)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<String> data) {
                super.onSuccess(data);
                if(data != null && data.data != null) {
                    // Each entry in the result map counts as one success; with 5 policies and 3
                    // entries, the toast reports 3 done and 2 failed, and the listener still gets
                    // onSuccess.
                    Map<String, CommonResult> result = CommonOneConsoleMultiParser.getResultMap(data.data, CommonResult.class);
                    if(result.size() < policies.size()) {
                        //部分失败。
                        AliyunUI.showNewToast(String.format(getString(R.string.ram_detach_policy_group_result), result.size(), policies.size() - result.size()), 2);
                    }
                    listener.onSuccess();
                    return;
                }
                // A missing response body is treated as a full failure.
                AliyunUI.showNewToast(getString(R.string.ram_detach_policy_group_fail), 2);
                listener.onFail();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // A return code containing "FAIL_BIZ_ON_RISK" ends handling here with no toast and
                // no listener call.
                if(e instanceof ExtendHandlerException) {
                    String rc = ((ExtendHandlerException)e).getRetCode();
                    if(!TextUtils.isEmpty(rc)) {
                        if(rc.contains("FAIL_BIZ_ON_RISK")) return;
                    }
                }
                AliyunUI.showNewToast(getString(R.string.ram_detach_policy_group_fail) + ":" + e.getMessage(), 2);
                listener.onException();
            }

            @Override
            public void onFail(Object arg) {
                super.onFail(arg);
                AliyunUI.showNewToast(getString(R.string.ram_detach_policy_group_fail), 2);
                listener.onFail();
            }
        });
    }

    @Override
    public void attachPolicies(ArrayList<RamAuthPolicy> policies, final Callback listener) {
        // Same batching as detachPolicies, with attach actions keyed by policy name.
        CommonOneConsoleMultiRequest request = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<>();
        for(RamAuthPolicy policy : policies) {
            AttachPolicyToGroup p = new AttachPolicyToGroup(groupName, policy.policyName, policy.policyType);
            CommonOneConsoleMultiRequest.Action a = new CommonOneConsoleMultiRequest.Action();
            a.action = p.apiName();
            a.params = JSON.parseObject(p.buildJsonParams());
            a.customRequestKey = p.PolicyName;
            actions.add(a);
        }
        request.addAction(actions);
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<String>>(RamEditPolicyInGroupActivity.this, "", getString(R.string.msg_waiting)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<String> data) {
                super.onSuccess(data);
                if(data != null && data.data != null) {
                    Map<String, CommonResult> result = CommonOneConsoleMultiParser.getResultMap(data.data, CommonResult.class);
                    // Partial success is reported as successes versus failures, e.g. 4 of 6 gives
                    // 4 and 2, and the listener is still told onSuccess.
                    if(result.size() < policies.size()) {
                        //部分失败。
                        AliyunUI.showNewToast(String.format(getString(R.string.ram_attach_policy_group_result), result.size(), policies.size() - result.size()), 2);
                    }
                    listener.onSuccess();
                    return;
                }
                // A null response or body counts as a full failure.
                AliyunUI.showNewToast(getString(R.string.ram_attach_policy_group_fail), 2);
                listener.onFail();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // As in detach, a risk-control return code skips both the toast and the listener.
                if(e instanceof ExtendHandlerException) {
                    String rc = ((ExtendHandlerException)e).getRetCode();
                    if(!TextUtils.isEmpty(rc)) {
                        if(rc.contains("FAIL_BIZ_ON_RISK")) return;
                    }
                }
                AliyunUI.showNewToast(getString(R.string.ram_attach_policy_group_fail) + ":" + e.getMessage(), 2);
                listener.onException();
            }

            @Override
            public void onFail(Object arg) {
                super.onFail(arg);
                AliyunUI.showNewToast(getString(R.string.ram_attach_policy_group_fail), 2);
                listener.onFail();
            }
        });
    }

    @Override
    public void onPoliciesSaved() {
        // The message body carries the group under the same "group_" key the launch intent uses.
        Bundle body = new Bundle();
        body.putParcelable("group_", group);
        Message msg = new Message("ram_policy_in_group_change", null, body);
        Bus.getInstance().send(this, msg);
    }

    @Override
    public void saveAttachedPolicies(ArrayList<RamAuthPolicy> policies) {
        // In create mode the group does not exist yet, so nothing is sent; the selection is kept
        // and shown on the preview screen instead.
        if(createMode) {
            policyList = policies;
            RamGroupDetailPreviewActivity.launch(this, group, policies);
        } else {
            super.saveAttachedPolicies(policies);
        }
    }

    @Override
    public boolean canSelect(RamAuthPolicy policy) {
        if(policy == null) return false;
        // Compares the selected counts plus this one candidate against the group limits.
        TypeCount count =countPolicies();
        // A candidate counts as system when its type is "System" in any letter case; any other
        // type counts as custom. With 20 system policies selected, another system one gives 21 >
        // 20 and is refused; with 5 custom, another custom gives 6 > 5 and is refused.
        int pending_sp_count = "System".equalsIgnoreCase(policy.policyType)? 1 : 0;
        int pending_cp_count = pending_sp_count == 1? 0 : 1;
        // a group holds at most 20 system and 5 custom policies
        if ((count.system + pending_sp_count > 20) || (count.custom + pending_cp_count > 5)) {
            AliyunUI.showNewToast(getString(R.string.ram_policy_limit_in_group), 2);
            return false;
        }
        return true;
    }

    @Override
    public void updateCountAndButton() {
        // The superclass recalculates the button state first; create mode then re-enables it,
        // since choosing no policies is allowed there.
        super.updateCountAndButton();
        if(createMode) {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void fetchUserGroupPolicies(DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>> callback) {
        // In create mode there is no group to query yet, so the callback gets onSuccess(null) at
        // once and no request is made.
        if(createMode) {
            callback.onSuccess(null);
        } else {
            // Lists the policies already attached to the named group.
            ListPoliciesForGroup groupReq = new ListPoliciesForGroup(groupName);
            CommonOneConsoleRequest req = new CommonOneConsoleRequest(groupReq.product(), groupReq.apiName(), null, groupReq.buildJsonParams());
            Mercury.getInstance().fetchData(req, Conditions.make(true, true, true), callback);
        }
    }

}
