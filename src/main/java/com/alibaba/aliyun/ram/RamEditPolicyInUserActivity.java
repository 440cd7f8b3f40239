/*
 * Lets the user pick the RAM policies attached to one RAM user, filling in the hooks of
 * RamEditPolicyInHostActivity for a user. launch passes the user and a create flag in the Intent;
 * onCreate reads them, sets createMode and the screen text, and listens on the Bus for the end of
 * user creation. In edit mode fetchUserGroupPolicies loads the user's current policies, and
 * attachPolicies and detachPolicies each send one multi-request with one action per policy,
 * reporting back through the base Callback. In create mode nothing is loaded or sent:
 * saveAttachedPolicies keeps the selection and opens the preview screen.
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
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.AttachPolicyToUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edit policy in user
 */
public class RamEditPolicyInUserActivity extends RamEditPolicyInHostActivity {

    /**
     * Read from the "user_" extra in onCreate. Its userName keys every list, attach and detach
     * request, and it must be non-null with a non-empty name or the screen finishes at once.
     */
    public RamUser user;
    /**
     * Set only by saveAttachedPolicies in create mode, where it holds the selection handed on to
     * the preview screen.
     */
    public ArrayList<RamAuthPolicy> policies;

    /**
     * The "user_" and "create_" keys must match those read in onCreate. A create value of true
     * selects the flow that ends on the preview screen instead of sending attach and detach
     * requests.
     */
    public static void launch(Activity activity, RamUser ramUser, ArrayList<RamAuthPolicy> policies, boolean create) {
        Intent intent = new Intent(activity, RamEditPolicyInUserActivity.class);
        intent.putExtra("user_", ramUser);
        intent.putParcelableArrayListExtra("policy_list_", policies);
        intent.putExtra("create_", create);
        activity.startActivity(intent);
    }

    @Override
    public boolean canSelect(RamAuthPolicy policy){
        // Adds the candidate to the type counts from countPolicies before checking. A System
        // policy raises only the system count and any other type raises only the custom count. So
        // with 20 system policies counted, one more System policy gives 21 and is refused with a
        // toast, while the limit for other types is 5.
        TypeCount typeCount = countPolicies();
        boolean selectedIsSystem = "System".equalsIgnoreCase(policy.policyType);
        int systemCount = typeCount.system + (selectedIsSystem ? 1 : 0);
        int customCount = typeCount.custom + (selectedIsSystem ? 0 : 1);
        if(systemCount > 20 || customCount > 5){
            AliyunUI.showNewToast(getString(R.string.ram_policy_limit_in_user), 2);
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void fetchUserGroupPolicies(DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>> callback) {
        if (createMode) {
            /**
             * Create mode has no selected policies
             */
            callback.onSuccess(null);
        } else {
            // Edit mode asks the server for the policies this user already has, by user name, and
            // hands the result straight to the caller's callback.
            ListPoliciesForUser request = new ListPoliciesForUser(user.userName);
            CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(),
                    request.apiName(), null, request.buildJsonParams());
            Mercury.getInstance().fetchData(
                    oneConsoleRequest,
                    Conditions.make(true, true, true),
                    callback);
        }
    }

    @Override
    public void detachPolicies(final ArrayList<RamAuthPolicy> policiesToRemove, final Callback callback) {
        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> requestList = new ArrayList<CommonOneConsoleMultiRequest.Action>();
        // Builds one action per policy from the detach request's API name and its JSON params,
        // parsed into an object. The policy name is the action's custom request key.
        for (RamAuthPolicy p : policiesToRemove) {
            DetachPolicyFromUser pg = new DetachPolicyFromUser(user.userName, p.policyName, p.policyType);
            CommonOneConsoleMultiRequest.Action a = new CommonOneConsoleMultiRequest.Action();
            a.action = pg.apiName();
            a.params = JSON.parseObject(pg.buildJsonParams());
            a.customRequestKey = pg.PolicyName;
            requestList.add(a);
        }
        multiRequest.addAction(requestList);
        Mercury.getInstance().fetchData(
                multiRequest,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<String>>(this, "", getString(R.string.msg_waiting)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<String> data) {
                        super.onSuccess(data);
                        if (data != null && data.data != null) {
                            Map<String, CommonResult> resultsMap = CommonOneConsoleMultiParser.getResultMap(
                                    data.data,
                                    CommonResult.class);

                            // Success is measured by the number of entries in the parsed result
                            // map. With 4 policies and 3 entries, the toast reports 3 succeeded
                            // and 1 failed, yet callback.onSuccess still runs so the caller
                            // proceeds. When every policy succeeds, no toast is shown here.
                            int successCount = resultsMap.size();
                            int errorCount = policiesToRemove.size() - successCount;
                            if (successCount < policiesToRemove.size()) {
                                String message = String.format(getString(R.string.ram_detach_policy_user_success), successCount, errorCount);
                                AliyunUI.showNewToast(message, 2);
                            }

                            callback.onSuccess();
                        } else {
                            // A success with no result data is reported to the caller as a
                            // failure.
                            AliyunUI.showNewToast(getString(R.string.ram_detach_policy_user_fail), 2);
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // Only an ExtendHandlerException carries a return code. Any other
                        // exception goes straight to the failure toast with its message, followed
                        // by callback.onException.
                        if(exception instanceof ExtendHandlerException){
                            String retCode = ((ExtendHandlerException) exception).getRetCode();
                            if(!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")){
                                // no toast and no callback for risk-control failures
                            } else{
                                AliyunUI.showNewToast(getString(R.string.ram_detach_policy_user_fail) + ":" + exception.getMessage(), 2);
                                callback.onException();
                            }
                        } else {
                            AliyunUI.showNewToast(getString(R.string.ram_detach_policy_user_fail) + ":" + exception.getMessage(), 2);
                            callback.onException();
                        }
                    }

                    @Override
                    public void onFail(Object object) {
                        super.onFail(object);
                        AliyunUI.showNewToast(getString(R.string.ram_detach_policy_user_fail), 2);
                        callback.onFail();
                    }
                });
    }

    @Override
    public void onPoliciesSaved() {
        // Other screens learn of the change through this Bus message, with the edited user in the
        // extras under "user_".
        Bundle extra = new Bundle();
        extra.putParcelable("user_", user);

        Bus.getInstance().send(this, new Message("ram_policy_in_user_change", null, extra));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent data = getIntent();
        // Without an Intent nothing is set up and the method returns at once.
        if(null == data){
            return;
        }
        user = data.getParcelableExtra("user_");
        if(null != user && !TextUtils.isEmpty(user.userName)){
            // createMode is read before super.onCreate runs, while header and confirmButton are
            // touched only after it.
            createMode = data.getBooleanExtra("create_", false);
            super.onCreate(savedInstanceState);
            if(createMode){
                header.setTitle(getString(R.string.ram_use_policy_in_user));
                confirmButton.setText(getString(R.string.action_next));
            }else{
                header.setTitle(getString(R.string.ram_edit_policy_in_user));
                confirmButton.setText(getString(R.string.action_ok));
            }
            // When user creation finishes, this screen closes itself. The receiver is registered
            // under the class name so that onDestroy can remove it by that same name.
            Bus.getInstance().regist(this, "ram_create_user_finished", new Receiver(RamEditPolicyInUserActivity.class.getName()) {
                @Override
                public void onReceiver(Map<String, Object> params, Bundle extra) {
                    RamEditPolicyInUserActivity.this.finish();
                }
            });
        } else {
            // An Intent with no user or an empty user name closes the screen, but the base
            // onCreate is still called.
            finish();
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        Bus.getInstance().unregist(this, RamEditPolicyInUserActivity.class.getName());
        super.onDestroy();
    }

    @Override
    public void attachPolicies(final ArrayList<RamAuthPolicy> policies, final Callback callback) {
        // Works like detachPolicies, with the same action building, counting and error handling,
        // but sends attach requests and shows attach messages.
        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> requestList = new ArrayList<CommonOneConsoleMultiRequest.Action>();
        for (RamAuthPolicy p : policies) {
            AttachPolicyToUser pg = new AttachPolicyToUser(user.userName, p.policyName, p.policyType);
            CommonOneConsoleMultiRequest.Action a = new CommonOneConsoleMultiRequest.Action();
            a.action = pg.apiName();
            a.params = JSON.parseObject(pg.buildJsonParams());
            a.customRequestKey = pg.PolicyName;
            requestList.add(a);
        }
        multiRequest.addAction(requestList);

        Mercury.getInstance().fetchData(
            multiRequest,
            Conditions.make(false, false, false),
            new DefaultCallback<CommonOneConsoleResult<String>>(this, "", getString(R.string.msg_waiting)) {

                @Override
                public void onSuccess(CommonOneConsoleResult<String> data) {
                    super.onSuccess(data);

                    if (data != null && data.data != null) {
                        Map<String, CommonResult> resultsMap = CommonOneConsoleMultiParser.getResultMap(
                                data.data,
                                CommonResult.class);

                        // Fewer result entries than requested policies gives a partial-success
                        // toast, and callback.onSuccess runs either way.
                        int successCount = resultsMap.size();
                        int errorCount = policies.size() - successCount;
                        if (successCount < policies.size()) {
                            String message = String.format(getString(R.string.ram_attach_policy_user_success), successCount, errorCount);
                            AliyunUI.showNewToast(message, 2);
                        }

                        callback.onSuccess();
                    } else {
                        AliyunUI.showNewToast(getString(R.string.ram_attach_policy_user_fail), 2);
                        callback.onFail();
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    if(exception instanceof ExtendHandlerException){
                        String retCode = ((ExtendHandlerException) exception).getRetCode();
                        if(!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")){
                            // no toast and no callback for risk-control failures
                        } else{
                            AliyunUI.showNewToast(getString(R.string.ram_attach_policy_user_fail) + ":" + exception.getMessage(), 2);
                            callback.onException();
                        }
                    } else{
                        AliyunUI.showNewToast(getString(R.string.ram_attach_policy_user_fail) + ":" + exception.getMessage(), 2);
                        callback.onException();
                    }
                }

                @Override
                public void onFail(Object object) {
                    super.onFail(object);
                    AliyunUI.showNewToast(getString(R.string.ram_attach_policy_user_fail), 2);
                    callback.onFail();
                }
            });
    }

    @Override
    public void saveAttachedPolicies(ArrayList<RamAuthPolicy> selectPolicies) {
        // In create mode no attach or detach request is sent. The selection is kept in policies
        // and passed, with the user, to the preview screen.
        if(createMode){
            policies = selectPolicies;
            RamUserDetailPreviewActivity.launch(this, user, null, selectPolicies);
        }else{
            // Edit mode leaves saving to the base class.
            super.saveAttachedPolicies(selectPolicies);
        }
    }
}
