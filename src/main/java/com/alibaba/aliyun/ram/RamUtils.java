/*
 * Deletes RAM groups, policies and users by chaining console API calls through Mercury. Each chain
 * lists what still refers to the target, removes those links in one batched multi-action request
 * per kind, and then deletes the target. Group deletion runs a user-removal branch and a
 * policy-detach branch side by side, and GroupDeleteFlow's two nullable flags join them before
 * DeleteGroup is sent. Policy deletion starts from a confirmation dialog kept in a static field
 * and reports its outcome as "ram_delete_policy_success" or "ram_delete_policy_fail" on the Bus.
 * User deletion moves through groups, access keys, login profile, MFA device, policies and finally
 * DeleteUser, and it reports only through toasts.
 */
package com.alibaba.aliyun.ram;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiParser;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.ram.entity.RamAccessKey;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteAccessKey;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteLoginProfile;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeletePolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeletePolicyVersion;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DetachPolicyFromUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListAccessKeys;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListEntitiesForPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListGroupsForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPolicyVersions;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListUsersForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.RemoveUserFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.UnbindMFADevice;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListAccessKeysResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListEntitiesForPolicyResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsForUserResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPolicyVersionsResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersForGroupResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.UnbindMFADeviceResult;
import com.alibaba.aliyun.uikit.dialog.CommonCheckDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Has no instance state; policyDialog is its only shared field. Most steps come as a pair: a short
 * public entry that delegates to the method that builds the request. Each step's callback calls
 * the next step, so a chain advances only when the previous response succeeds.
 */
public class RamUtils {
    /**
     * Tracks the two parallel steps of a group deletion (removing its users and detaching its policies).
     * A null flag means the step is still pending; the group itself is deleted once both steps succeeded.
     */
    public static class GroupDeleteFlow {
        /**
         * Set only while the policies branch is still pending: true when the users branch finished
         * with no members left, false when it failed. It is read only by the two policy-side
         * handlers, which perform the join.
         */
        public Boolean usersEmpty = null;
        /**
         * Mirror of usersEmpty: written only while the users branch is pending and read only by
         * onUsersEmpty and onUsersUnavailable.
         */
        public Boolean policiesEmpty = null;
        /**
         * Used only to resolve the error message strings passed to callback.
         */
        public Context context;
        public String groupName;
        /**
         * Gets one terminal call per flow, as long as each request answers once. The branch that
         * reports first only stores its flag, and the branch that reports second either sends
         * DeleteGroup or calls onException.
         */
        public DefaultCallback callback;

        public GroupDeleteFlow(Context context, String groupName, DefaultCallback callback) {
            this.context = context;
            this.groupName = groupName;
            this.callback = callback;
        }

        /**
         * Reached only when the DeleteGroup request itself fails. The HandlerException from the
         * server is not passed on; the caller gets the generic delete-group message instead.
         */
        public void reportDeleteError() {
            HandlerException e = new HandlerException(context.getString(R.string.ram_delete_group_exception));
            callback.onException(e);
        }

        /**
         * The caller gets null, because the DeleteGroup response body is never inspected.
         */
        public void reportDeleteSuccess() {
            callback.onSuccess(null);
        }

        /**
         * Policies branch failed. If users are still pending, the failure is stored as
         * policiesEmpty=false and the users handler reports it later. Otherwise this call is the
         * join, and it reports the policy error whatever usersEmpty holds. Example: users came
         * back empty first (usersEmpty=true), then the detach batch returned 2 of 3 results, so
         * the policy error is reported and DeleteGroup is never sent.
         */
        public void onPoliciesUnavailable() {
            if (usersEmpty == null) {
                policiesEmpty = false;
            } else {
                HandlerException e = new HandlerException(context.getString(R.string.ram_delete_group_policy_exception));
                callback.onException(e);
            }
        }

        /**
         * Policies branch finished clean. There are three cases: users pending, so store true and
         * wait; users already clean, so send DeleteGroup; users failed, so report the user error,
         * because that branch is the one blocking the deletion.
         */
        public void onPoliciesEmpty() {
            if (usersEmpty == null) {
                policiesEmpty = true;
            } else if (usersEmpty) {
                deleteGroupFlow(this, context, groupName);
            } else {
                HandlerException e = new HandlerException(context.getString(R.string.ram_delete_group_user_exception));
                callback.onException(e);
            }
        }

        /**
         * Users branch failed. If it reports first, the failure waits in usersEmpty=false. If it
         * reports second, the user error is raised even when the policies branch also failed, so a
         * double failure surfaces as the user message.
         */
        public void onUsersUnavailable() {
            if (policiesEmpty == null) {
                usersEmpty = false;
            } else {
                HandlerException e = new HandlerException(context.getString(R.string.ram_delete_group_user_exception));
                callback.onException(e);
            }
        }

        /**
         * Users branch finished clean. It joins the same way onPoliciesEmpty does: wait if
         * policies are pending, delete the group if policies are clean, or report the policy error
         * if policies failed.
         */
        public void onUsersEmpty() {
            if (policiesEmpty == null) {
                usersEmpty = true;
            } else if (policiesEmpty) {
                deleteGroupFlow(this, context, groupName);
            } else {
                HandlerException e = new HandlerException(context.getString(R.string.ram_delete_group_policy_exception));
                callback.onException(e);
            }
        }
    }

    /**
     * Holds the latest confirmation dialog. deletePolicy passes the old instance into
     * CommonCheckDialog.create and stores what it returns.
     */
    public static CommonCheckDialog policyDialog;

    /**
     * Thin delegate, called only at the GroupDeleteFlow join after both branches succeeded.
     */
    public static void deleteGroupFlow(final GroupDeleteFlow flow, Context context, String name) {
        requestDeleteGroup(flow, context, name);
    }

    /**
     * Sends DeleteGroup alone. Any response that reaches onSuccess counts as success, whatever its
     * body holds.
     */
    public static void requestDeleteGroup(final GroupDeleteFlow flow, Context context, String name) {
        DeleteGroup deleteGroup = new DeleteGroup(name);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(deleteGroup.product(),
                deleteGroup.apiName(),
                null,
                deleteGroup.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<CommonResult>>() {

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                flow.reportDeleteSuccess();
            }

            @Override
            public void onException(HandlerException e) {
                flow.reportDeleteError();
            }
        });
    }

    /**
     * Thin delegate, used when the group's policy list is not empty.
     */
    public static void detachPoliciesFromGroup(GroupDeleteFlow flow, List<RamAuthPolicy> policies, String groupName) {
        requestDetachGroupPolicies(flow, policies, groupName);
    }

    /**
     * Detaches every listed policy from the group in a single multi-action request. A null body,
     * fewer parsed results than policies sent, or an exception all send the branch to
     * onPoliciesUnavailable. Example: 3 policies are sent and getResultMap yields 2 entries, so
     * the branch fails and the group is kept.
     */
    public static void requestDetachGroupPolicies(final GroupDeleteFlow flow, List<RamAuthPolicy> policies, String groupName) {
        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
        for (RamAuthPolicy ramAuthPolicy : policies) {
            DetachPolicyFromGroup detachPolicy = new DetachPolicyFromGroup(groupName, ramAuthPolicy.policyName, ramAuthPolicy.policyType);
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = detachPolicy.apiName();
            action.params = JSON.parseObject(detachPolicy.buildJsonParams());
            // Each action carries the policy name as its customRequestKey.
            action.customRequestKey = detachPolicy.PolicyName;
            actions.add(action);
        }
        multiRequest.addAction(actions);

        Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<String>>() {

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);
                if (result == null || result.data == null) {
                    flow.onPoliciesUnavailable();
                    return;
                }
                // Only the count of parsed results is compared, not which policies they belong to.
                if (CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class).size() < policies.size()) {
                    flow.onPoliciesUnavailable();
                } else {
                    flow.onPoliciesEmpty();
                }
            }

            @Override
            public void onException(HandlerException e) {
                flow.onPoliciesUnavailable();
            }
        });
    }

    /**
     * Thin delegate, used when the group still has members.
     */
    public static void removeGroupMembers(GroupDeleteFlow flow, List<RamUser> users, String groupName) {
        removeUsersFromGroup(flow, users, groupName);
    }

    /**
     * Same pattern as requestDetachGroupPolicies, but it removes each user from the group and
     * reports through onUsersEmpty or onUsersUnavailable. Example: 4 users are sent and 4 results
     * are parsed, so the users branch is clean.
     */
    public static void removeUsersFromGroup(final GroupDeleteFlow flow, List<RamUser> users, String groupName) {
        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
        for (RamUser ramUser : users) {
            RemoveUserFromGroup removeUser = new RemoveUserFromGroup(ramUser.userName, groupName);
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = removeUser.apiName();
            action.params = JSON.parseObject(removeUser.buildJsonParams());
            // The key for each action is the user name.
            action.customRequestKey = removeUser.UserName;
            actions.add(action);
        }
        multiRequest.addAction(actions);

        Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<String>>() {

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);
                if (result == null || result.data == null) {
                    flow.onUsersUnavailable();
                    return;
                }
                // Any shortfall, even a single missing result, fails the users branch.
                if (CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class).size() < users.size()) {
                    flow.onUsersUnavailable();
                } else {
                    flow.onUsersEmpty();
                }
            }

            @Override
            public void onException(HandlerException e) {
                flow.onUsersUnavailable();
            }
        });
    }

    /**
     * Fires the user listing and the policy listing back to back without waiting for either. The
     * callback that arrives second does the join inside GroupDeleteFlow. Neither listing call
     * passes Conditions, unlike the batch and delete requests.
     */
    public static void deleteGroup(Context context, String groupName, DefaultCallback callback) {
        GroupDeleteFlow flow = new GroupDeleteFlow(context, groupName, callback);

        ListUsersForGroup listUsers = new ListUsersForGroup(groupName, null, 200);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listUsers.product(), listUsers.apiName(), null, listUsers.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<ListUsersForGroupResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<ListUsersForGroupResult> result) {
                // A null at any level, or an empty list, means there is nothing to remove, so the
                // users branch is reported clean without another request.
                if (result == null || result.data == null || result.data.users == null || result.data.users.user == null || result.data.users.user.size() <= 0) {
                    flow.onUsersEmpty();
                } else {
                    removeGroupMembers(flow, result.data.users.user, groupName);
                }
            }

            @Override
            public void onException(HandlerException e) {
                // A failed listing blocks the deletion just like a failed removal batch.
                flow.onUsersUnavailable();
            }
        });
        // Sent right after the user listing, so the two responses may arrive in either order.
        ListPoliciesForGroup listPolicies = new ListPoliciesForGroup(groupName);
        CommonOneConsoleRequest request2 = new CommonOneConsoleRequest(listPolicies.product(), listPolicies.apiName(), null, listPolicies.buildJsonParams());
        Mercury.getInstance().fetchData(request2, new GenericsCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> result) {
                // Same null and empty cascade as the user side: no attached policies means the
                // branch is clean.
                if (result == null || result.data == null || result.data.policies == null || result.data.policies.policy == null || result.data.policies.policy.size() <= 0) {
                    flow.onPoliciesEmpty();
                } else {
                    detachPoliciesFromGroup(flow, result.data.policies.policy, groupName);
                }
            }

            @Override
            public void onException(HandlerException e) {
                flow.onPoliciesUnavailable();
            }
        });
    }

    /**
     * Asks the user to confirm through a dialog with a check box. Nothing is sent until the
     * right-hand button is pressed.
     */
    public static void deletePolicy(final Context context, final RamAuthPolicy policy) {
        policyDialog = CommonCheckDialog.create(context, policyDialog, context.getString(R.string.ram_delete_policy),
                String.format(context.getString(R.string.ram_delete_policy_content), policy.policyName),
                context.getString(R.string.ram_delete_force), context.getString(R.string.action_cancel), context.getString(R.string.action_ok),
                new CommonCheckDialog.DialogListener() {
                    @Override
                    public void buttonRClick(boolean isCheck) {
                        super.buttonRClick(isCheck);
                        // Checked runs the full cleanup chain: list entities, detach from groups,
                        // detach from users, remove non-default versions, then delete the policy.
                        // Unchecked sends DeletePolicy straight away and skips every cleanup step.
                        if (isCheck) {
                            refreshPolicyEntities(context, policy);
                        } else {
                            finishPolicyDelete(context, policy);
                        }
                    }
                });
        policyDialog.show();
    }

    /**
     * Thin delegate that starts the cleanup chain.
     */
    public static void refreshPolicyEntities(Context context, RamAuthPolicy policy) {
        loadPolicyEntities(context, policy);
    }

    /**
     * Lists the groups and users the policy is attached to and routes to the first cleanup step
     * that applies. Every failure shows a toast and posts "ram_delete_policy_fail" with no
     * payload, which is how each step of this chain ends on error.
     */
    public static void loadPolicyEntities(final Context context, final RamAuthPolicy policy) {
        ListEntitiesForPolicy listEntitiesForPolicy = new ListEntitiesForPolicy(policy.policyName, policy.policyType);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listEntitiesForPolicy.product(),
                listEntitiesForPolicy.apiName(),
                null,
                listEntitiesForPolicy.buildJsonParams());

        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<ListEntitiesForPolicyResult>>(context, null, context.getString(R.string.msg_loading)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(String.format(context.getString(R.string.ram_loading_fail_reason), e.getMessage()), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(context.getString(R.string.ram_loading_fail), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListEntitiesForPolicyResult> data) {
                super.onSuccess(data);
                // A missing body is treated as "attached nowhere", so the chain skips the detach
                // steps and goes to versions.
                if (data == null || data.data == null) {
                    RamUtils.refreshPolicyVersions(context, policy);
                    return;
                }

                // Routing: no groups and no users goes to versions; users only goes to the user
                // detach; groups present goes to the group detach, which carries the users (or
                // null) on to the next step. A null inner list is handled by the receiving step's
                // own empty check.
                if (data.data.groups == null) {
                    if (data.data.users == null) {
                        RamUtils.refreshPolicyVersions(context, policy);
                    } else {
                        RamUtils.detachPolicyFromUsersNext(context, policy, data.data.users.user);
                    }
                } else {
                    if (data.data.users == null) {
                        RamUtils.detachPolicyFromAll(context, policy, data.data.groups.group, null);
                    } else {
                        RamUtils.detachPolicyFromAll(context, policy, data.data.groups.group, data.data.users.user);
                    }
                }
            }
        });
    }

    /**
     * Thin delegate, called after the user detach step or when there are no entities.
     */
    public static void refreshPolicyVersions(Context context, RamAuthPolicy policy) {
        loadPolicyVersions(context, policy);
    }

    /**
     * Lists the policy's versions and deletes every version except the default one, then calls
     * DeletePolicy. A missing or empty version list goes straight to DeletePolicy.
     */
    public static void loadPolicyVersions(final Context context, final RamAuthPolicy policy) {
        ListPolicyVersions listPolicyVersions = new ListPolicyVersions(policy.policyType, policy.policyName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listPolicyVersions.product(), listPolicyVersions.apiName(),
                null, listPolicyVersions.buildJsonParams());

        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<ListPolicyVersionsResult>>(context, null,
                context.getString(R.string.ram_loading_policy_list)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(context.getString(R.string.ram_loading_policy_list_fail) + ":" + e.getMessage(), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(context.getString(R.string.ram_loading_policy_list_fail), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListPolicyVersionsResult> data) {
                super.onSuccess(data);

                if (data == null || data.data == null || data.data.policyVersions == null ||
                        data.data.policyVersions.policyVersion == null || data.data.policyVersions.policyVersion.size() == 0) {
                    RamUtils.finishPolicyDelete(context, policy);
                    return;
                }

                // Takes out the first version marked default so it is not included in the
                // DeletePolicyVersion batch. The break stops the for-each iterator from advancing
                // after the list was changed.
                for (RamAuthPolicyVersion versionItem : data.data.policyVersions.policyVersion) {
                    if (versionItem.isDefaultVersion) {
                        data.data.policyVersions.policyVersion.remove(versionItem);
                        break;
                    }
                }

                // Example: versions v1 (default), v2 and v3 lead to a batch deleting v2 and v3. If
                // only v1 existed, the list is now empty and DeletePolicy runs directly.
                if (data.data.policyVersions.policyVersion.size() > 0) {
                    removePolicyVersions(context, policy, data.data.policyVersions.policyVersion);
                } else {
                    RamUtils.finishPolicyDelete(context, policy);
                }
            }
        });
    }

    /**
     * Thin delegate; users may be null and is only passed along.
     */
    public static void detachPolicyFromAll(Context context, RamAuthPolicy policy, List<RamGroup> groups, List<RamUser> users) {
        requestDetachPolicyFromGroups(context, policy, groups, users);
    }

    /**
     * Detaches the policy from each group in one batch and then moves on to users. Because the
     * steps run one after another, a group failure stops the chain before any user is touched.
     */
    public static void requestDetachPolicyFromGroups(final Context context, final RamAuthPolicy policy,
                                                     List<RamGroup> groups, final List<RamUser> users) {
        // With no groups this step is skipped and the users step runs right away.
        if (groups == null || groups.size() == 0) {
            requestDetachPolicyFromUsers(context, policy, users);
            return;
        }

        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
        for (RamGroup ramGroup : groups) {
            DetachPolicyFromGroup detachPolicy = new DetachPolicyFromGroup(ramGroup.groupName, policy.policyName, policy.policyType);
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = detachPolicy.apiName();
            action.params = JSON.parseObject(detachPolicy.buildJsonParams());
            // The key for each action is the group name.
            action.customRequestKey = detachPolicy.GroupName;
            actions.add(action);
        }
        multiRequest.addAction(actions);

        Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<String>>() {

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);
                // A null body is treated as a full failure: toast, failure message, and the chain
                // stops.
                if (result == null || result.data == null) {
                    AliyunUI.showNewToast(context.getString(R.string.ram_detach_policy_group_fail), 2);
                    Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
                    return;
                }
                // A shortfall here stops the chain with a toast and the failure message.
                if (CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class).size() < groups.size()) {
                    AliyunUI.showNewToast(context.getString(R.string.ram_detach_policy_group_fail), 2);
                    Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
                } else {
                    // users may be null or empty here; requestDetachPolicyFromUsers then moves
                    // straight on to versions.
                    RamUtils.detachPolicyFromUsersNext(context, policy, users);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(context.getString(R.string.ram_detach_policy_group_fail) + ":" + e.getMessage(), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(context.getString(R.string.ram_detach_policy_group_fail), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }
        });
    }

    /**
     * Thin delegate used by the entity routing and by the group step.
     */
    public static void detachPolicyFromUsersNext(Context context, RamAuthPolicy policy, List<RamUser> users) {
        requestDetachPolicyFromUsers(context, policy, users);
    }

    /**
     * Detaches the policy from each user in one batch. When every result is present it continues
     * to the version cleanup, and on any failure it posts the failure message.
     */
    public static void requestDetachPolicyFromUsers(final Context context, final RamAuthPolicy policy, List<RamUser> users) {
        // An empty or null user list skips straight to the version listing; calling it directly is
        // the same as going through refreshPolicyVersions.
        if (users == null || users.size() == 0) {
            loadPolicyVersions(context, policy);
            return;
        }

        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
        for (RamUser ramUser : users) {
            DetachPolicyFromUser detachPolicy = new DetachPolicyFromUser(ramUser.userName, policy.policyName, policy.policyType);
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = detachPolicy.apiName();
            action.params = JSON.parseObject(detachPolicy.buildJsonParams());
            action.customRequestKey = detachPolicy.UserName;
            actions.add(action);
        }
        multiRequest.addAction(actions);

        Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<String>>() {

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);
                if (result == null || result.data == null) {
                    AliyunUI.showNewToast(context.getString(R.string.ram_attach_policy_user_fail), 2);
                    Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
                    return;
                }
                // Example: 3 users are sent and 2 results are parsed, so the toast is shown, the
                // failure message is posted, and the versions are left alone.
                if (CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class).size() < users.size()) {
                    AliyunUI.showNewToast(context.getString(R.string.ram_attach_policy_user_fail), 2);
                    Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
                } else {
                    RamUtils.refreshPolicyVersions(context, policy);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(context.getString(R.string.ram_attach_policy_user_fail) + ":" + e.getMessage(), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(context.getString(R.string.ram_attach_policy_user_fail), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }
        });
    }

    /**
     * Thin delegate; in this class it is called only with a non-empty list.
     */
    public static void removePolicyVersions(Context context, RamAuthPolicy policy, List<RamAuthPolicyVersion> versions) {
        requestDeletePolicyVersions(context, policy, versions);
    }

    /**
     * Deletes the listed policy versions in one batch and continues to DeletePolicy only when
     * every result is present.
     */
    public static void requestDeletePolicyVersions(final Context context, final RamAuthPolicy policy, final List<RamAuthPolicyVersion> versions) {
        // An empty or null list needs no version deletion and goes directly to DeletePolicy.
        if (versions == null || versions.size() == 0) {
            RamUtils.finishPolicyDelete(context, policy);
            return;
        }

        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
        for (RamAuthPolicyVersion ramAuthPolicyVersion : versions) {
            DeletePolicyVersion deletePolicyVersion = new DeletePolicyVersion(policy.policyName, ramAuthPolicyVersion.versionId);
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = deletePolicyVersion.apiName();
            action.params = JSON.parseObject(deletePolicyVersion.buildJsonParams());
            // The key for each action is the version id.
            action.customRequestKey = deletePolicyVersion.VersionId;
            actions.add(action);
        }
        multiRequest.addAction(actions);

        Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<String>>(context, null,
                context.getString(R.string.ram_delete_policy_version)) {

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);
                if (result == null || result.data == null) {
                    AliyunUI.showNewToast(context.getString(R.string.ram_delete_policy_version_fail), 2);
                    Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
                    return;
                }
                // Example: v2 and v3 are sent and 1 result is parsed, so the chain stops and the
                // policy itself is not deleted.
                if (CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class).size() < versions.size()) {
                    AliyunUI.showNewToast(context.getString(R.string.ram_delete_policy_version_fail), 2);
                    Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
                } else {
                    RamUtils.finishPolicyDelete(context, policy);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(context.getString(R.string.ram_delete_policy_version_fail) + ": " + e.getMessage(), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(context.getString(R.string.ram_delete_policy_version_fail), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }
        });
    }

    /**
     * Thin delegate for the last step of the policy chain, used by both the unchecked dialog path
     * and the version cleanup.
     */
    public static void finishPolicyDelete(Context context, RamAuthPolicy policy) {
        requestDeletePolicy(context, policy);
    }

    /**
     * Sends DeletePolicy and reports through a toast and a Bus message. On success the bundle
     * carries the deleted policy, and failures post the same fail message as the rest of the
     * chain.
     */
    public static void requestDeletePolicy(final Context context, final RamAuthPolicy policy) {
        DeletePolicy deletePolicy = new DeletePolicy(policy.policyName, false);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(deletePolicy.product(),
                deletePolicy.apiName(),
                null,
                deletePolicy.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(context, null,
                context.getString(R.string.ram_delete_policy_running)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(context.getString(R.string.ram_delete_policy_fail) + ":" + e.getMessage(), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(context.getString(R.string.ram_delete_policy_fail), 2);
                Bus.getInstance().send(context, new Message("ram_delete_policy_fail", null));
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> data) {
                super.onSuccess(data);
                AliyunUI.showNewToast(context.getString(R.string.ram_delete_policy_success), 1);
                Bundle bundle = new Bundle();
                // putParcelable requires RamAuthPolicy to be Parcelable; listeners read it back
                // under the key "policy_".
                bundle.putParcelable("policy_", policy);
                Bus.getInstance().send(context, new Message("ram_delete_policy_success", null, bundle));
            }
        });
    }

    /**
     * Starts the user teardown. Order: leave groups, delete access keys, delete login profile,
     * unbind MFA, detach policies, DeleteUser. Any failed step shows a toast and stops the chain,
     * except the MFA exception path.
     */
    public static void deleteUser(Context context, RamUser ramUsers) {
        loadUserGroups(context, ramUsers);
    }

    /**
     * First step: lists the user's groups. An empty result skips group removal, and any failure
     * stops the chain before anything has changed.
     */
    public static void loadUserGroups(final Context context, final RamUser user) {
        ListGroupsForUser listGroupsForUser = new ListGroupsForUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listGroupsForUser.product(), listGroupsForUser.apiName(), null, listGroupsForUser.buildJsonParams());
        Mercury.getInstance().fetchData(
                request,
                new DefaultCallback<CommonOneConsoleResult<ListGroupsForUserResult>>(context, null, context.getString(R.string.msg_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // The exception message is appended directly to the resource string with
                        // no separator.
                        AliyunUI.showNewToast(context.getString(R.string.ram_list_groups_fail) + e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                        AliyunUI.showNewToast(context.getString(R.string.ram_list_groups_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<ListGroupsForUserResult> data) {
                        super.onSuccess(data);
                        // No groups means nothing to leave, so the chain goes on to access keys.
                        if (data == null || data.data == null || data.data.groups == null || data.data.groups.group == null || data.data.groups.group.size() == 0) {
                            RamUtils.listUserAccessKeys(context, user);
                            return;
                        }
                        RamUtils.removeUserFromGroups(context, data.data.groups.group, user);
                    }
                }
        );
    }

    /**
     * Thin delegate, used after the groups step.
     */
    public static void listUserAccessKeys(Context context, RamUser user) {
        loadAccessKeys(context, user);
    }

    /**
     * Lists the user's access keys. With none the chain moves on to the login profile; otherwise
     * every key is deleted first.
     */
    public static void loadAccessKeys(final Context context, final RamUser user) {
        ListAccessKeys listAccessKeys = new ListAccessKeys(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listAccessKeys.product(), listAccessKeys.apiName(), null, listAccessKeys.buildJsonParams());
        Mercury.getInstance().fetchData(
                request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<ListAccessKeysResult>>(context, null, context.getString(R.string.ram_list_ak_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(context.getString(R.string.ram_list_ak_exception) + e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                        AliyunUI.showNewToast(context.getString(R.string.ram_list_ak_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<ListAccessKeysResult> data) {
                        super.onSuccess(data);
                        // Null at any level, or an empty key list, counts as having no keys.
                        if (data == null || data.data == null || data.data.accessKeys == null
                                || data.data.accessKeys.AccessKey == null || data.data.accessKeys.AccessKey.size() == 0) {
                            RamUtils.deleteUserLoginProfile(context, user);
                            return;
                        }
                        RamUtils.removeUserAccessKeys(context, data.data.accessKeys.AccessKey, user);
                    }
                }
        );
    }

    /**
     * Thin delegate, reached after the MFA step.
     */
    public static void refreshUserPolicies(Context context, RamUser user) {
        loadUserPolicies(context, user);
    }

    /**
     * Lists the policies attached to the user. With none the chain goes directly to DeleteUser;
     * otherwise they are detached first.
     */
    public static void loadUserPolicies(final Context context, final RamUser user) {
        ListPoliciesForUser listPolicesForUser = new ListPoliciesForUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listPolicesForUser.product(), listPolicesForUser.apiName(), null, listPolicesForUser.buildJsonParams());
        Mercury.getInstance().fetchData(
                request,
                new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(context, null, context.getString(R.string.ram_list_policies_ing)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(String.format(context.getString(R.string.ram_loading_policy_fail_reason), e.getMessage()), 2);
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                        AliyunUI.showNewToast(context.getString(R.string.ram_loading_user_policy_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> data) {
                        super.onSuccess(data);
                        // Same null and empty cascade as the other listings; an empty result ends
                        // at finishUserDelete.
                        if (data == null || data.data == null || data.data.policies == null || data.data.policies.policy == null || data.data.policies.policy.size() == 0) {
                            RamUtils.finishUserDelete(context, user);
                            return;
                        }
                        RamUtils.detachUserPolicies(context, data.data.policies.policy, user);
                    }
                }
        );
    }

    /**
     * Thin delegate; policies must be non-null, because the request method calls size() on it.
     */
    public static void detachUserPolicies(Context context, List<RamAuthPolicy> policies, RamUser user) {
        requestDetachUserPolicies(context, policies, user);
    }

    /**
     * Detaches every listed policy from the user in one batch and calls DeleteUser only when a
     * result came back for each policy. An empty list goes directly to deleteUserAccount.
     */
    public static void requestDetachUserPolicies(final Context context, final List<RamAuthPolicy> policies, final RamUser user) {
        if (policies.size() > 0) {
            CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
            List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
            for (RamAuthPolicy ramAuthPolicy : policies) {
                DetachPolicyFromUser detachPolicyFromUser = new DetachPolicyFromUser(user.userName, ramAuthPolicy.policyName, ramAuthPolicy.policyType);
                CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
                action.action = detachPolicyFromUser.apiName();
                action.params = JSON.parseObject(detachPolicyFromUser.buildJsonParams());
                // The key for each action is the policy name.
                action.customRequestKey = detachPolicyFromUser.PolicyName;
                actions.add(action);
            }
            multiRequest.addAction(actions);

            Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<String>>(context, null, context.getString(R.string.ram_detach_policy_user_waiting)) {

                @Override
                public void onSuccess(CommonOneConsoleResult<String> result) {
                    super.onSuccess(result);
                    // The null checks come first so getResultMap is never given a null body. A
                    // shortfall shows only a toast and the user is kept.
                    if (result == null || result.data == null
                            || CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class).size() < policies.size()) {
                        AliyunUI.showNewToast(context.getString(R.string.ram_detach_policy_user_fail), 2);
                    } else {
                        RamUtils.finishUserDelete(context, user);
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    AliyunUI.showNewToast(context.getString(R.string.ram_detach_policy_user_fail), 2);
                }

                @Override
                public void onFail(Object msg) {
                    super.onFail(msg);
                    AliyunUI.showNewToast(context.getString(R.string.ram_detach_policy_user_fail), 2);
                }
            });
        } else {
            deleteUserAccount(context, user);
        }
    }

    /**
     * Thin delegate for the final user step.
     */
    public static void finishUserDelete(Context context, RamUser user) {
        deleteUserAccount(context, user);
    }

    /**
     * Final step: sends DeleteUser. Success and failure are reported only through toasts; no Bus
     * message or callback is issued.
     */
    public static void deleteUserAccount(final Context context, final RamUser user) {
        DeleteUser deleteUser = new DeleteUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(deleteUser.product(), deleteUser.apiName(), null, deleteUser.buildJsonParams());
        Mercury.getInstance().fetchData(
                request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(context, null, context.getString(R.string.ram_delete_user_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // Shows the exception's own message without any resource prefix.
                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                        AliyunUI.showNewToast(context.getString(R.string.ram_delete_user_retry), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> data) {
                        super.onSuccess(data);
                        AliyunUI.showNewToast(context.getString(R.string.ram_delete_user_success), 1);
                    }
                }
        );
    }

    /**
     * Thin delegate; accessKeys must be non-null.
     */
    public static void removeUserAccessKeys(Context context, List<RamAccessKey> accessKeys, RamUser user) {
        deleteUserAccessKeys(context, accessKeys, user);
    }

    /**
     * Deletes each access key in one batch and goes on to the login profile only when every result
     * is present. An empty list goes straight to deleteLoginProfile.
     */
    public static void deleteUserAccessKeys(Context context, final List<RamAccessKey> accessKeys, final RamUser user) {
        if (accessKeys.size() > 0) {
            CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
            List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
            for (RamAccessKey accessKey : accessKeys) {
                DeleteAccessKey deleteAccessKey = new DeleteAccessKey(user.userName, accessKey.accessKeyId);
                CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
                action.action = deleteAccessKey.apiName();
                action.params = JSON.parseObject(deleteAccessKey.buildJsonParams());
                // The key for each action is the access key id.
                action.customRequestKey = accessKey.accessKeyId;
                actions.add(action);
            }
            multiRequest.addAction(actions);

            Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<String>>(context, null, context.getString(R.string.ram_delete_ak_doing)) {
                @Override
                public void onSuccess(CommonOneConsoleResult<String> data) {
                    super.onSuccess(data);
                    if (data == null || data.data == null) {
                        AliyunUI.showNewToast(context.getString(R.string.ram_delete_ak_fail), 2);
                        return;
                    }

                    // Example: 3 keys are sent and 2 results are parsed, so ram_delete_ak_result
                    // is formatted with 2 succeeded and 1 failed, and the chain stops.
                    Map resultMap = CommonOneConsoleMultiParser.getResultMap(data.data, CommonResult.class);
                    if (resultMap.size() < accessKeys.size()) {
                        AliyunUI.showNewToast(String.format(context.getString(R.string.ram_delete_ak_result),
                                        resultMap.size(), (accessKeys.size() - resultMap.size())), 2);
                    } else {
                        RamUtils.deleteUserLoginProfile(context, user);
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    AliyunUI.showNewToast(context.getString(R.string.ram_delete_ak_fail), 2);
                }

                @Override
                public void onFail(Object msg) {
                    super.onFail(msg);
                    AliyunUI.showNewToast(context.getString(R.string.ram_delete_ak_fail), 2);
                }
            });
        } else {
            deleteLoginProfile(context, user);
        }
    }

    /**
     * Thin delegate, used when the user has no access keys left.
     */
    public static void deleteUserLoginProfile(Context context, RamUser user) {
        deleteLoginProfile(context, user);
    }

    /**
     * Deletes the user's login profile. Any response that reaches onSuccess moves on to the MFA
     * step, and a failure stops the chain before MFA, the policies and DeleteUser.
     */
    public static void deleteLoginProfile(final Context context, final RamUser user) {
        DeleteLoginProfile loginProfile = new DeleteLoginProfile(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(loginProfile.product(),
                loginProfile.apiName(), null, loginProfile.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(context, null,
                        context.getString(R.string.ram_close_web_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(context.getString(R.string.ram_close_web_fail) + ": " + e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                        AliyunUI.showNewToast(context.getString(R.string.ram_close_web_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> data) {
                        super.onSuccess(data);
                        RamUtils.unbindUserMfaDevice(context, user);
                    }
                });
    }

    /**
     * Thin delegate, called after the login profile is removed.
     */
    public static void unbindUserMfaDevice(Context context, RamUser user) {
        unbindMfaDevice(context, user);
    }

    /**
     * Unbinds the user's MFA device and then moves on to the policy step. An exception still lets
     * the chain continue, while onFail stops it with a toast.
     */
    public static void unbindMfaDevice(final Context context, final RamUser user) {
        UnbindMFADevice unbindMFADevice = new UnbindMFADevice(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(unbindMFADevice.product(),
                unbindMFADevice.apiName(), null, unbindMFADevice.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<UnbindMFADeviceResult>>(context, null,
                        context.getString(R.string.ram_unbind_mfa_device_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // The next step starts before the failure toast is shown, so the toast
                        // appears while policy detachment is already under way.
                        RamUtils.refreshUserPolicies(context, user);
                        AliyunUI.showNewToast(context.getString(R.string.ram_unbind_mfa_device_fail), 2);
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                        AliyunUI.showNewToast(context.getString(R.string.ram_unbind_mfa_device_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<UnbindMFADeviceResult> data) {
                        super.onSuccess(data);
                        RamUtils.refreshUserPolicies(context, user);
                    }
                });
    }

    /**
     * Reads a timestamp in the form yyyy-MM-dd'T'HH:mm:ss'Z' and writes it again as yyyy-MM-dd
     * HH:mm:ss. Any exception during parsing returns the input unchanged.
     */
    public static String parseTime(String timeStr) {
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The trailing 'Z' is matched as plain text, so the UTC zone has to be set explicitly for
        // the parsed instant to be correct.
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // No zone is set on the output format, so the time is shown in the device's default
            // time zone.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf1.format(utcFormat.parse(timeStr));
        } catch (Exception e) {
            return timeStr;
        }
    }

    /**
     * Thin delegate; ramGroups must be non-null.
     */
    public static void removeUserFromGroups(Context context, List<RamGroup> ramGroups, RamUser user) {
        removeUserFromGroupList(context, ramGroups, user);
    }

    /**
     * Removes the user from each group in one batch and goes on to access keys only when every
     * result is present. An empty list goes straight to the access key listing.
     */
    public static void removeUserFromGroupList(final Context context, final List<RamGroup> ramGroups, final RamUser user) {
        if (ramGroups.size() > 0) {
            CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
            List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
            for (RamGroup ramGroup : ramGroups) {
                RemoveUserFromGroup removeUserFromGroup = new RemoveUserFromGroup(user.userName, ramGroup.groupName);
                CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
                action.action = removeUserFromGroup.apiName();
                action.params = JSON.parseObject(removeUserFromGroup.buildJsonParams());
                // The key for each action is the group name.
                action.customRequestKey = removeUserFromGroup.GroupName;
                actions.add(action);
            }
            multiRequest.addAction(actions);

            Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<String>>(context, null,
                    context.getString(R.string.ram_remove_user_waiting)) {

                @Override
                public void onSuccess(CommonOneConsoleResult<String> result) {
                    super.onSuccess(result);
                    if (result == null || result.data == null) {
                        AliyunUI.showNewToast(context.getString(R.string.ram_remove_user_fail), 2);
                        return;
                    }
                    // Example: the user is in 2 groups and 1 result is parsed, so a toast is shown
                    // and the user keeps their access keys and account.
                    if (CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class).size() < ramGroups.size()) {
                        AliyunUI.showNewToast(context.getString(R.string.ram_remove_user_fail), 2);
                    } else {
                        RamUtils.listUserAccessKeys(context, user);
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    AliyunUI.showNewToast(context.getString(R.string.ram_remove_user_fail), 2);
                }

                @Override
                public void onFail(Object msg) {
                    super.onFail(msg);
                    AliyunUI.showNewToast(context.getString(R.string.ram_remove_user_fail), 2);
                }
            });
        } else {
            // Calling loadAccessKeys here does the same as listUserAccessKeys.
            RamUtils.loadAccessKeys(context, user);
        }
    }
}
