/*
 * Lets the user change which RAM users belong to one group, which arrives as the "group_" intent
 * extra. The group's current members are fetched once by loadInitialEntities, while the full user
 * list is filled by paged refresh, load-more and search requests. On commit, the default list is
 * sent as one batch of remove actions, then the selected list as one batch of add actions. Each
 * stage passes its outcome on as a Boolean, and finishWithResult turns the pair into a single
 * toast, posts a bus message and closes the screen. A risk-control error code stops the chain at
 * either stage.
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
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.AddUserToGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListUsers;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListUsersForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.RemoveUserFromGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersForGroupResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersResult;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RamEditUserInGroupActivity extends RamEditEntitiesActivity<RamUser> {
	/**
	 * Set only in onCreate from the intent. Later methods read group.groupName with no null check,
	 * relying on onCreate having finished the activity when the group or its name is missing.
	 */
	public RamGroup group;

    /**
     * Left empty; the header title is set in onCreate after the group has been checked.
     */
    @Override
    public void setTitle(){

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		if (intent != null) {
			group = intent.getParcelableExtra("group_");
		}
		// finish() alone does not skip the rest of onCreate, so super.onCreate must still be
		// called before returning; Android throws if an Activity's onCreate does not call through
		// to super.
		if (group == null || TextUtils.isEmpty(group.groupName)) {
			// without a group there is nothing to edit
			finish();
			super.onCreate(savedInstanceState);
			return;
		}
		super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.ram_edit_user_in_group));
	}

	@Override
	public RamEditEntitiesAdapter<RamUser> getAdapter() {
		if (adapter == null) {
			// Built once and cached in the adapter field. A row's checkbox is ticked when
			// selectedEntities contains the user, which depends on how RamUser defines equals.
			adapter = new RamEditEntitiesAdapter<RamUser>(this, selectedEntities) {
				@Override
				public void bindItem(final RamUser data, ViewHolder viewHolder) {
					viewHolder.name.setText(data.userName);
					viewHolder.content.setText(data.displayName);
					if (RamEditUserInGroupActivity.this.selectedEntities != null
							&& RamEditUserInGroupActivity.this.selectedEntities.contains(data)) {
						viewHolder.check.setChecked(true);
					} else {
						viewHolder.check.setChecked(false);
					}
					// The detail view is hidden on every row.
					viewHolder.detail.setVisibility(View.GONE);
				}
			};
			adapter.setListView(mContentListView);
		}
		return adapter;
	}

	@Override
	public void queryRefreshList(String searchKey, int nextToken, GetDataResult result) {
		// The refresh, load-more and search queries build the same ListUsers request from the
		// search key and page size. They differ only in the callback that receives the page.
		ListUsers request = new ListUsers(searchKey, getPageSize());
		CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(
				request.product(), request.apiName(), null, request.buildJsonParams());

		// UsersRefreshCallback hands the page and its last-page state to result.
		Mercury.getInstance().fetchData(consoleRequest, new UsersRefreshCallback(this, result));
	}

	@Override
	public void queryMoreList(String searchKey, int nextToken, GetDataResult result) {
		ListUsers request = new ListUsers(searchKey, getPageSize());
		CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(
				request.product(), request.apiName(), null, request.buildJsonParams());

		// UsersLoadMoreCallback forwards the next page to result.
		Mercury.getInstance().fetchData(consoleRequest, new UsersLoadMoreCallback(this, result));
	}

	@Override
	public void searchEntities(String searchKey, int nextToken, final GetDataResult callback) {
		ListUsers request = new ListUsers(searchKey, getPageSize());
		CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(
				request.product(), request.apiName(), null, request.buildJsonParams());

        // Search results go straight to the GetDataResult callback. A missing response or user
        // list is reported as an empty list and as the last page, so no further page is requested.
        DefaultCallback<CommonOneConsoleResult<ListUsersResult>> cb = new DefaultCallback<
                CommonOneConsoleResult<ListUsersResult>>(this, null, getString(R.string.msg_loading)) {
            @Override
            public void onSuccess(
                    CommonOneConsoleResult<ListUsersResult> responseCommonOneConsoleResult) {
                super.onSuccess(responseCommonOneConsoleResult);
                if (responseCommonOneConsoleResult == null
                        || responseCommonOneConsoleResult.data == null
                        || responseCommonOneConsoleResult.data.users == null
                        || responseCommonOneConsoleResult.data.users.user == null) {
                    // no data
                    callback.onSuccess(new ArrayList());
                    callback.isLastPage(true, null);
                    return;
                }
                callback.onSuccess(responseCommonOneConsoleResult.data.users.user);
                // A null isTruncated counts as not truncated. The marker is passed only for a
                // truncated page: isTruncated=true with marker "m" gives isLastPage(false, "m"),
                // otherwise isLastPage(true, null).
                if (responseCommonOneConsoleResult.data.isTruncated == null
                        || !responseCommonOneConsoleResult.data.isTruncated) {
                    callback.isLastPage(true, null);
                } else {
                    callback.isLastPage(false, responseCommonOneConsoleResult.data.marker);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // An exception passes its message on; a plain failure (below) passes null.
                callback.onException(e.getMessage());
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                callback.onFail(null);
            }
        };
		Mercury.getInstance().fetchData(consoleRequest, cb);
	}

	@Override
	public void loadInitialEntities(final LoadData<RamUser> loadData) {
		// Fetches the group's current members in one request, with both optional parameters null.
		// The result goes to the base class through loadData.
		ListUsersForGroup request = new ListUsersForGroup(group.groupName, null, null);
		CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(
				request.product(), request.apiName(), null, request.buildJsonParams());

        DefaultCallback<CommonOneConsoleResult<ListUsersForGroupResult>> cb = new DefaultCallback<
                CommonOneConsoleResult<ListUsersForGroupResult>>(this, null, getString(R.string.msg_loading)) {
            @Override
            public void onSuccess(
                    CommonOneConsoleResult<ListUsersForGroupResult> responseCommonOneConsoleResult) {
                super.onSuccess(responseCommonOneConsoleResult);
                if (responseCommonOneConsoleResult == null
                        || responseCommonOneConsoleResult.data == null
                        || responseCommonOneConsoleResult.data.users == null
                        || responseCommonOneConsoleResult.data.users.user == null) {
                    // no data
                    loadData.onSuccess(new ArrayList<RamUser>());
                    return;
                }
                loadData.onSuccess(responseCommonOneConsoleResult.data.users.user);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                loadData.onFail(e.getMessage());
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                loadData.onFail(null);
            }
        };
		Mercury.getInstance().fetchData(consoleRequest, Conditions.make(false, false, false), cb);
	}

	/**
	 * "group_" is the key onCreate reads. The preselected users travel under "entities_".
	 */
	public static void launch(Activity context, RamGroup group, ArrayList<RamUser> selectedUsers) {
		Intent intent = new Intent(context, RamEditUserInGroupActivity.class);
		intent.putParcelableArrayListExtra("entities_", selectedUsers);
		intent.putExtra("group_", group);
		context.startActivity(intent);
	}

	@Override
	public void prepareListState() {
		setNoResultText(getString(R.string.ram_still_no_user));
		// When no users exist, the blank page offers a link to the user-creation page.
		setBlankPageActivityData(
			new BlankPageActivityEntity(null, null, null,
					getString(R.string.ram_create_user), "aliyun://forward/app?target_=/ram/user/create")
		);
	}

	@Override
	public void commitSelection(ArrayList<RamUser> selectedEntities, ArrayList<RamUser> defaultEntities) {
		// The default list is passed as the users to remove and the selected list as the users to
		// add. Removal runs first, and the add stage is started from its callbacks.
		removeUsersFromGroup(defaultEntities, selectedEntities);
	}

	@Override
	public String formatSelectedCount(int count) {
		// The resource string takes the count as its format argument.
		return String.format(getString(R.string.ram_selected_user_in_group), count);
	}

	/**
	 * With nothing to remove, the add stage starts at once with a null removal outcome. null means
	 * the stage was skipped, so finishWithResult judges only the add result.
	 */
	private void removeUsersFromGroup(final List<RamUser> removedUsers,
			final List<RamUser> addedUsers) {
		if (removedUsers == null || removedUsers.size() <= 0) {
			addUsersToGroup(addedUsers, null);
			return;
		}
		// All removals go in one multi-request for product "ram", one action per user. Each action
		// is keyed by user name, which lets the parser map results back to users.
		CommonOneConsoleMultiRequest request = new CommonOneConsoleMultiRequest(
				"ram", null);
		List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
		for (RamUser user : removedUsers) {
			RemoveUserFromGroup removeUserFromGroup = new RemoveUserFromGroup(
					user.userName, group.groupName);
			CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
			action.action = removeUserFromGroup.apiName();
			action.params = JSON.parseObject(removeUserFromGroup.buildJsonParams());
			action.customRequestKey = removeUserFromGroup.UserName;
			actions.add(action);
		}
		request.addAction(actions);
		Mercury.getInstance().fetchData(request, Conditions.make(false,false,false),
                new DefaultCallback<CommonOneConsoleResult<String>>(this, "", getString(R.string.msg_waiting)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<String> responseCommonOneConsoleResult) {
                        super.onSuccess(responseCommonOneConsoleResult);
                        // A missing response counts as a failed removal. The add stage still runs,
                        // with false as the removal outcome.
                        if (responseCommonOneConsoleResult == null
                                || responseCommonOneConsoleResult.data == null) {
                            AliyunUI.showNewToast(getString(R.string.ram_remove_user_fail), 2);
                            chainAddUsers(RamEditUserInGroupActivity.this, addedUsers, false);
                            return;
                        }
                        Map map = CommonOneConsoleMultiParser.getResultMap(
                                responseCommonOneConsoleResult.data, CommonResult.class);
                        // The map holds one entry per action that returned a result. With 3 users
                        // to remove and 2 entries, the toast is formatted with 2 and 1. The stage
                        // is still passed on as true, so a partial removal counts as success.
                        if (map.size() < removedUsers.size()) {
                            String msg = String.format(getString(R.string.ram_remove_user_result), map.size(), removedUsers.size() - map.size());
                            AliyunUI.showNewToast(msg, 2);
                        }
                        chainAddUsers(RamEditUserInGroupActivity.this, addedUsers, true);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // A return code containing "FAIL_BIZ_ON_RISK" returns here. This callback
                        // then shows no toast of its own and does not continue to the add stage.
                        if (e instanceof ExtendHandlerException) {
                            String retCode = ((ExtendHandlerException) e).getRetCode();
                            if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                                return;
                            }
                        }
                        String msg = getString(R.string.ram_remove_user_fail) + ":" + e.getMessage();
                        AliyunUI.showNewToast(msg, 2);
                        // Any other exception shows its message and continues to the add stage
                        // with false.
                        chainAddUsers(RamEditUserInGroupActivity.this, addedUsers, false);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        AliyunUI.showNewToast(getString(R.string.ram_remove_user_fail), 2);
                        chainAddUsers(RamEditUserInGroupActivity.this, addedUsers, false);
                    }
                });
	}

	/**
	 * With nothing to add, this goes straight to finishWithResult. If removal was also skipped,
	 * both outcomes are null.
	 */
	private void addUsersToGroup(final List<RamUser> addedUsers, final Boolean removedResult){
		if (addedUsers == null || addedUsers.size() <= 0) {
			finishWithResult(null, removedResult);
			return;
		}
		CommonOneConsoleMultiRequest request = new CommonOneConsoleMultiRequest(
				"ram", null);
		List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<CommonOneConsoleMultiRequest.Action>();
		for (RamUser user : addedUsers) {
			AddUserToGroup addUserToGroup = new AddUserToGroup(
					user.userName, group.groupName);
			CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
			action.action = addUserToGroup.apiName();
			// Same batching as removal: one AddUserToGroup action per user, keyed by user name.
			action.params = JSON.parseObject(addUserToGroup.buildJsonParams());
			action.customRequestKey = addUserToGroup.UserName;
			actions.add(action);
		}
		request.addAction(actions);
		Mercury.getInstance().fetchData(request, Conditions.make(false,false,false),
                new DefaultCallback<CommonOneConsoleResult<String>>(this, "", getString(R.string.msg_waiting)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<String> responseCommonOneConsoleResult) {
                        super.onSuccess(responseCommonOneConsoleResult);
                        if (responseCommonOneConsoleResult == null
                                || responseCommonOneConsoleResult.data == null) {
                            AliyunUI.showNewToast(getString(R.string.ram_add_user_fail), 2);
                            notifyResult(RamEditUserInGroupActivity.this, false, removedResult);
                            return;
                        }
                        Map map = CommonOneConsoleMultiParser.getResultMap(
                                responseCommonOneConsoleResult.data, CommonResult.class);
                        // Same partial-count rule as removal. For example, 4 additions with 3
                        // results gives a toast formatted with 3 and 1, and the add outcome is
                        // still true.
                        if (map.size() < addedUsers.size()) {
                            String msg = String.format(getString(R.string.ram_to_group_result), map.size(), addedUsers.size() - map.size());
                            AliyunUI.showNewToast(msg, 2);
                        }
                        notifyResult(RamEditUserInGroupActivity.this, true, removedResult);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        if (e instanceof ExtendHandlerException) {
                            String retCode = ((ExtendHandlerException) e).getRetCode();
                            // As in removal, a risk-control code ends the chain without a toast of
                            // its own and without finishing the screen.
                            if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                                return;
                            }
                        }
                        String msg = getString(R.string.ram_add_user_fail) + ":" + e.getMessage();
                        AliyunUI.showNewToast(msg, 2);
                        notifyResult(RamEditUserInGroupActivity.this, false, removedResult);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        AliyunUI.showNewToast(getString(R.string.ram_add_user_fail), 2);
                        notifyResult(RamEditUserInGroupActivity.this, false, removedResult);
                    }
                });
	}

	/**
	 * null means a stage was skipped. (null, true) and (true, null) report success; (false, false)
	 * or a single false reports failure; (true, false) and (false, true) report partial success.
	 * (null, null) shows no toast.
	 */
	private void finishWithResult(Boolean addResult, Boolean removeResult) {
		if (addResult == null) {
			if (removeResult != null) {
				if (removeResult) {
					AliyunUI.showNewToast(getString(R.string.ram_modify_successfully), 1);
				} else {
					AliyunUI.showNewToast(getString(R.string.ram_modify_fail), 2);
				}
			}
		} else {
			if (removeResult == null) {
				if (addResult) {
					AliyunUI.showNewToast(getString(R.string.ram_modify_successfully), 1);
				} else {
					AliyunUI.showNewToast(getString(R.string.ram_modify_fail), 2);
				}
			} else {
				if (addResult && removeResult) {
					AliyunUI.showNewToast(getString(R.string.ram_modify_successfully), 1);
				} else if (addResult == false && removeResult == false) {
					AliyunUI.showNewToast(getString(R.string.ram_modify_fail), 2);
				} else {
					AliyunUI.showNewToast(getString(R.string.ram_modify_part_successfully), 1);
				}
			}
		}
		// notify listeners that the group's members changed
		Bus.getInstance().send(this, new Message("ram_user_in_group_change", null));
		finish();
	}

	/**
	 * Called from the anonymous callbacks. Note the argument order: the add outcome comes first,
	 * then the removal outcome.
	 */
	public static void notifyResult(RamEditUserInGroupActivity activity, Boolean addResult, Boolean removedResult) {
		activity.finishWithResult(addResult, removedResult);
	}

	/**
	 * Starts the add stage from the removal callbacks, carrying the removal outcome forward.
	 */
	public static void chainAddUsers(RamEditUserInGroupActivity activity, List<RamUser> addedUsers, Boolean removedResult) {
		activity.addUsersToGroup(addedUsers, removedResult);
	}
}
