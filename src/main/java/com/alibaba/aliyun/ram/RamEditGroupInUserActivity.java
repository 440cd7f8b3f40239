/*
 * Lets the user choose which RAM groups a given user belongs to, building on the
 * RamEditEntitiesActivity list and selection flow. Catalog pages and searches are fetched with
 * ListGroupsOnCatalog, and the user's current groups with ListGroupsForUser. In create mode,
 * confirming passes the selection on to RamUserDetailPreviewActivity. Otherwise the unselected
 * groups are removed in one batch request, then the selected groups are added in a second, and
 * both outcomes are combined into one toast. Finishing sends ram_user_in_group_change on the Bus
 * and closes the screen; user and createMode come from the launch intent and are set before
 * super.onCreate.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIUtils;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.AddUserToGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListGroupsForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListGroupsOnCatalog;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.RemoveUserFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsForUserResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsResult;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RamEditGroupInUserActivity extends RamEditEntitiesActivity<RamGroup> {

    /**
     * The user whose membership is edited; its userName goes into every ListGroupsForUser, add and
     * remove request. It is read from the user_ extra, and the activity finishes at once if it is
     * absent.
     */
    public RamUser user;
    /**
     * When true, the user is still being created: no current groups are loaded, and confirming
     * opens the preview screen instead of calling the API.
     */
    public boolean createMode;

    @Override
    public RamEditEntitiesAdapter<RamGroup> getAdapter() {
        // Built once and cached in adapter; later calls return the same instance, already bound to
        // mContentListView.
        if(adapter == null) {
            (adapter = new RamEditEntitiesAdapter<RamGroup>(this, selectedEntities) {
                @Override
                public void bindItem(final RamGroup group, ViewHolder holder) {
                    holder.name.setText(group.groupName);
                    holder.content.setText(group.comments);
                    // The checked state follows membership in selectedEntities, tested with
                    // contains and so by equals. Setting it in both branches stops a holder that
                    // showed another group from carrying over that group's state.
                    if (RamEditGroupInUserActivity.this.selectedEntities != null
                            && RamEditGroupInUserActivity.this.selectedEntities.contains(group)) {
                        holder.check.setChecked(true);
                    } else {
                        holder.check.setChecked(false);
                    }
                    // The detail view opens a read-only screen for that group.
                    holder.detail.setVisibility(View.VISIBLE);
                    holder.detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RamGroupDetailReadOnlyActivity.launch(RamEditGroupInUserActivity.this, group);
                        }
                    });
                }
            }).setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void queryRefreshList(String pageToken, int pageSize, GetDataResult result) {
        // The page size comes from getPageSize(), not from the pageSize argument.
        // ListRefreshCallback reports an empty list when the response has no groups.
        ListGroupsOnCatalog searchRequest = new ListGroupsOnCatalog(pageToken, getPageSize());
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(searchRequest.product(), searchRequest.apiName(), null, searchRequest.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new ListRefreshCallback(this, result));
    }

    @Override
    public void queryMoreList(String pageToken, int pageSize, GetDataResult result) {
        // Same request as a refresh, but handled by ListLoadMoreCallback, which reports nothing to
        // result when no groups come back.
        ListGroupsOnCatalog searchRequest = new ListGroupsOnCatalog(pageToken, getPageSize());
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(searchRequest.product(), searchRequest.apiName(), null, searchRequest.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new ListLoadMoreCallback(this, result));
    }

    @Override
    public void searchEntities(String keyword, int pageSize, final GetDataResult callback) {
        ListGroupsOnCatalog searchRequest = new ListGroupsOnCatalog(keyword, getPageSize());
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(searchRequest.product(), searchRequest.apiName(), null, searchRequest.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<ListGroupsResult>>(RamEditGroupInUserActivity.this,
                        null, getString(R.string.msg_loading)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        callback.onException(e.getMessage());
                    }

                    @Override
                    public void onFail(Object result) {
                        super.onFail(result);
                        callback.onFail(null);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<ListGroupsResult> result) {
                        super.onSuccess(result);
                        // A search reports its matches and its paging state together, and a
                        // response with no group list counts as an empty, final page. Example:
                        // isTruncated true with marker M gives onSuccess(groups), then
                        // isLastPage(false, M).
                        if (result != null && result.data != null && result.data.groups != null
                                && result.data.groups.group != null) {
                            callback.onSuccess(APIUtils.transferGroup(result.data.groups.group));
                            if (result.data.isTruncated != null && result.data.isTruncated) {
                                callback.isLastPage(false, result.data.marker);
                            } else {
                                callback.isLastPage(true, null);
                            }
                        } else{
                            callback.onSuccess(new ArrayList<RamGroup>());
                            callback.isLastPage(true, null);
                        }
                    }
                });

    }

    @Override
    public void loadInitialEntities(final LoadData<RamGroup> callback) {
        // A user being created has no groups yet, so no request is made and null is passed as the
        // initial result.
        if(createMode) {
            callback.onSuccess(null);
            return;
        } else {
            ListGroupsForUser listGroupsForUser = new ListGroupsForUser(user.userName);
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(listGroupsForUser.product(),
                    listGroupsForUser.apiName(), null, listGroupsForUser.buildJsonParams());
            Mercury.getInstance().fetchData(request,
                    new DefaultCallback<CommonOneConsoleResult<ListGroupsForUserResult>>(RamEditGroupInUserActivity.this,
                            null, getString(R.string.msg_loading)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            // Exceptions and failures both end in callback.onFail; only an
                            // exception passes a message.
                            callback.onFail(e.getMessage());
                        }

                        @Override
                        public void onFail(Object result) {
                            super.onFail(result);
                            callback.onFail(null);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<ListGroupsForUserResult> result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null && result.data.groups != null
                                    && result.data.groups.group != null) {
                                // The user's groups are passed on as returned, without the
                                // APIUtils.transferGroup step the catalog path uses; an empty
                                // response gives an empty list.
                                callback.onSuccess(result.data.groups.group);
                            } else{
                                callback.onSuccess(new ArrayList<RamGroup>());
                            }
                        }
                    });
        }
    }

    @Override
    public void prepareListState() {
        // Sets the empty-list text and a blank page whose action targets the create-group route,
        // the same route the header button opens.
        setNoResultText(getString(R.string.ram_no_group_hint));
        setBlankPageActivityData(new BlankPageActivityEntity(null, null, null,
                getString(R.string.ram_create_group), "aliyun://forward/app?target_=/ram/group/create"));
    }

    @Override
    public void commitSelection(ArrayList<RamGroup> selected, ArrayList<RamGroup> unselected) {
        // In create mode nothing is sent to the server; the chosen groups travel on to the preview
        // screen.
        if(createMode) {
            RamUserDetailPreviewActivity.launch(this, user, selected, null);
        } else {
            // Removal runs first, and addGroups starts only from removeGroups' callbacks or its
            // empty-list branch, so the two batch requests never overlap. Example: selected [A]
            // and unselected [B] send RemoveUserFromGroup for B, then AddUserToGroup for A.
            removeGroups(unselected, selected);
        }
    }

    @Override
    public String formatSelectedCount(int size) {
        // Inserts size into the ram_select_group_tips format string.
        return String.format(getString(R.string.ram_select_group_tips), size);
    }

    /**
     * Adds user to every group in groups with one batch request, then reports through
     * notifyAddResult. removeResult carries the outcome of the removal step, null when nothing was
     * removed, so that showOperationResult can combine the two. A null or empty list skips the
     * request and reports the removal alone.
     */
    public final void addGroups(final List<RamGroup> groups, final Boolean removeResult) {
        if(groups != null && groups.size() > 0) {
            CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
            List<CommonOneConsoleMultiRequest.Action> actionList = new ArrayList<>();
            for(RamGroup group : groups) {
                AddUserToGroup addUserToGroup = new AddUserToGroup(user.userName, group.groupName);
                CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
                action.action = addUserToGroup.apiName();
                action.params = JSON.parseObject(addUserToGroup.buildJsonParams());
                action.customRequestKey = addUserToGroup.GroupName;
                actionList.add(action);
            }
            multiRequest.addAction(actionList);
            Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false),
                    new DefaultCallback<CommonOneConsoleResult<String>>(this, "", getString(R.string.msg_waiting)){
                @Override
                public void onSuccess(CommonOneConsoleResult<String> result) {
                    super.onSuccess(result);
                    if (result != null && result.data != null) {
                        Map<String, CommonResult> map = CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class);
                        // Fewer parsed results than groups means some additions did not come back,
                        // and the toast shows both counts. Example: 3 groups with 2 results show 2
                        // and 1. The step is still reported as successful.
                        if(map.size() < groups.size()) {
                            AliyunUI.showNewToast(String.format(getString(R.string.ram_to_groups_result), map.size(), groups.size() - map.size()),
                                    2);
                        }
                        RamEditGroupInUserActivity.notifyAddResult(RamEditGroupInUserActivity.this, true, removeResult);
                    } else {
                        RamEditGroupInUserActivity.notifyAddResult(RamEditGroupInUserActivity.this, false, removeResult);
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    if(e instanceof ExtendHandlerException) {
                        String retCode = ((ExtendHandlerException)e).getRetCode();
                        // A FAIL_BIZ_ON_RISK code returns before any toast or result notice, so
                        // the screen stays open and no ram_user_in_group_change message is sent.
                        if(!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                            return;
                        }
                    }
                    AliyunUI.showNewToast(getString(R.string.ram_add_user_fail) + ":" + e.getMessage(), 2);
                    RamEditGroupInUserActivity.notifyAddResult(RamEditGroupInUserActivity.this, false, removeResult);
                }

                @Override
                public void onFail(Object result) {
                    super.onFail(result);
                    AliyunUI.showNewToast(getString(R.string.ram_add_user_fail), 2);
                    RamEditGroupInUserActivity.notifyAddResult(RamEditGroupInUserActivity.this, false, removeResult);
                }
            });
        } else {
            showOperationResult(null, removeResult);
        }
    }

    @Override
    public boolean canSelectEntity(RamGroup group) {
        // Refuses a new pick once five groups are selected. With size 4 a fifth is allowed; with
        // size 5 a toast is shown and false is returned.
        if(selectedEntities.size() > 4) {
            AliyunUI.showNewToast(getString(R.string.ram_goups_max_limit_hint), 2);
            return false;
        }
        return true;
    }

    /**
     * Removes user from every group in groups with one batch request, then hands groupsToAdd and
     * the removal outcome to addGroups, except after a FAIL_BIZ_ON_RISK exception. With nothing to
     * remove, addGroups runs directly with null as removeResult.
     */
    public final void removeGroups(final List<RamGroup> groups, final List<RamGroup> groupsToAdd) {
        if(groups != null && groups.size() > 0) {
            CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
            List<CommonOneConsoleMultiRequest.Action> actionList = new ArrayList<>();
            for(RamGroup group : groups) {
                RemoveUserFromGroup removeUserFromGroup = new RemoveUserFromGroup(user.userName, group.groupName);
                CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
                action.action = removeUserFromGroup.apiName();
                action.params = JSON.parseObject(removeUserFromGroup.buildJsonParams());
                action.customRequestKey = removeUserFromGroup.GroupName;
                actionList.add(action);
            }
            multiRequest.addAction(actionList);
            Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false),
                    new DefaultCallback<CommonOneConsoleResult<String>>(this, "", getString(R.string.msg_waiting)){
                @Override
                public void onSuccess(CommonOneConsoleResult<String> result) {
                    super.onSuccess(result);
                    if (result != null && result.data != null) {
                        Map<String, CommonResult> map = CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class);
                        // As in addGroups, fewer results than requested still count as success,
                        // with a toast giving the succeeded and failed counts.
                        if(map.size() < groups.size()) {
                            AliyunUI.showNewToast(String.format(getString(R.string.ram_remove_result),
                                    map.size(), groups.size() - map.size()), 2);
                        }
                        RamEditGroupInUserActivity.notifyRemoveResult(RamEditGroupInUserActivity.this, groupsToAdd, true);
                    } else {
                        RamEditGroupInUserActivity.notifyRemoveResult(RamEditGroupInUserActivity.this, groupsToAdd, false);
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    if(e instanceof ExtendHandlerException) {
                        String retCode = ((ExtendHandlerException)e).getRetCode();
                        if(!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                            return;
                        }
                    }
                    AliyunUI.showNewToast(getString(R.string.ram_remove_user_fail) + ":" + e.getMessage(), 2);
                    RamEditGroupInUserActivity.notifyRemoveResult(RamEditGroupInUserActivity.this, groupsToAdd, false);
                }

                @Override
                public void onFail(Object result) {
                    super.onFail(result);
                    AliyunUI.showNewToast(getString(R.string.ram_remove_user_fail), 2);
                    RamEditGroupInUserActivity.notifyRemoveResult(RamEditGroupInUserActivity.this, groupsToAdd, false);
                }
            });
        } else {
            addGroups(groupsToAdd, null);
        }
    }

    /**
     * Static bridge that lets the anonymous callback continue the chain on the activity, carrying
     * the removal outcome into the add step.
     */
    public static void notifyRemoveResult(final RamEditGroupInUserActivity activity, final List<RamGroup> groups,
                                          Boolean removeResult) {
        activity.addGroups(groups, removeResult);
    }

    /**
     * Last step of the chain; hands both outcomes to showOperationResult.
     */
    public static void notifyAddResult(final RamEditGroupInUserActivity activity, Boolean addResult,
                                       Boolean removeResult) {
        activity.showOperationResult(addResult, removeResult);
    }

    /**
     * A null flag means that step did not run. When only one step ran, its flag alone picks the
     * success or fail toast. When both ran, the toast is success if both worked, partial success
     * if one did, and fail otherwise; for example, add true and remove false shows
     * ram_part_success. When both flags are null no toast appears, but the message and finish
     * still happen.
     */
    public final void showOperationResult(Boolean addResult, Boolean removeResult) {
        if (addResult == null) {
            if (removeResult != null) {
                if(removeResult) {
                    AliyunUI.showNewToast(getString(R.string.ram_success), 1);
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_fail), 2);
                }
            }
        } else if(removeResult == null){
            if(addResult) {
                AliyunUI.showNewToast(getString(R.string.ram_success), 1);
            } else {
                AliyunUI.showNewToast(getString(R.string.ram_fail), 2);
            }
        } else {
            if (addResult && removeResult) {
                AliyunUI.showNewToast(getString(R.string.ram_success), 1);
            } else if(addResult || removeResult){
                AliyunUI.showNewToast(getString(R.string.ram_part_success), 1);
            } else {
                AliyunUI.showNewToast(getString(R.string.ram_fail), 2);
            }
        }

        // Sent for every outcome that reaches this method, even a total failure, before the screen
        // closes.
        Bus.getInstance().send(this, new Message("ram_user_in_group_change", null));
        finish();
    }

    /**
     * Empty; the header title is set in initView according to createMode.
     */
    @Override
    public void setTitle() {
    }

    @Override
    public void initView() {
        // Create mode labels the button Next because confirming leads to the preview screen; edit
        // mode labels it OK.
        if(createMode) {
            setHeaderTitle(getString(R.string.ram_add_user_group_title));
            confirmButton.setText(getString(R.string.action_next));
        } else{
            setHeaderTitle(getString(R.string.ram_edit_user_group_title));
            confirmButton.setText(getString(R.string.action_ok));
        }
        header.showRightAll();
        header.setRightText(getString(R.string.ram_create_group));
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/ram/group/create").navigation();
            }
        });

        // Both receivers are registered under this class's name, the same tag onDestroy passes to
        // unregist. When user creation finishes, this screen closes too.
        Bus.getInstance().regist(this, "ram_create_user_finished", new Receiver(RamEditGroupInUserActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle args) {
                finish();
            }
        });

        Bus.getInstance().regist(this, "ram_create_group_finished", new Receiver(RamEditGroupInUserActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle args) {
                // A newly created group arrives in the group_ extra and is selected before the
                // list is refreshed.
                if(args != null) {
                    RamGroup group = args.getParcelable("group_");
                    if(group != null) {
                        selectEntity(group);
                    }
                }

                refreshList(RamEditGroupInUserActivity.this);
            }
        });
    }

    /**
     * Static helpers called from the callbacks: refreshList reloads through doRefresh, and the two
     * loaded hooks call showResult once a page is bound.
     */
    public static void refreshList(final RamEditGroupInUserActivity activity) {
        activity.doRefresh();
    }

    public static void onRefreshLoaded(final RamEditGroupInUserActivity activity) {
        activity.showResult();
    }

    public static void onLoadMoreLoaded(final RamEditGroupInUserActivity activity) {
        activity.showResult();
    }

    /**
     * Opens the editor. entities_ carries the starting selection, and the user_ and create_ keys
     * must match those read in onCreate.
     */
    public static void launch(Activity activity, RamUser user, ArrayList<RamGroup> selectedGroups, boolean createMode) {
        Intent intent = new Intent(activity, RamEditGroupInUserActivity.class);
        intent.putParcelableArrayListExtra("entities_", selectedGroups);
        intent.putExtra("user_", user);
        intent.putExtra("create_", createMode);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so user and createMode are already set when the
        // base class runs.
        Intent intent = getIntent();
        if (intent != null) {
            user = intent.getParcelableExtra("user_");
            createMode = intent.getBooleanExtra("create_", false);
        }
        // Without a user no request can be built, so the activity finishes. super.onCreate is
        // still called, because Android requires every onCreate to call it.
        if(user == null) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removes the Bus receivers registered in initView, matched by their class-name tag.
        Bus.getInstance().unregist(this, RamEditGroupInUserActivity.class.getName());
        super.onDestroy();
    }
}
