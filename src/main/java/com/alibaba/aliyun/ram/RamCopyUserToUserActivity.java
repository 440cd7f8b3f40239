/*
 * Shows the account's RAM users as a single-select list so one target user can be picked for the
 * user passed in at launch. The normal list pages through RefreshUsersCallback and
 * LoadMoreUsersCallback, which share nextMarker. A search instead gathers every user into allUsers
 * with loadUsers and filters locally. Pressing confirm runs loadPoliciesForUser, then
 * loadGroupsForUser, then opens RamUserDetailPreviewActivity with the source user and the lists
 * fetched for the selected user. A bus event closes the screen.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListGroupsForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListUsers;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListGroupsForUserResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListUsersResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.Map;

public class RamCopyUserToUserActivity extends AliyunListActivity<RamCopyUserToUserAdapter> {
    public AliyunHeader header;
    public CommonSearchView searchView;
    public MainButton confirmButton;
    public RamCopyUserToUserAdapter adapter;
    public ListUsersResult usersResult;
    /**
     * Paging cursor for the pull-to-refresh list. A refresh resets it to null, and isLastPage sets
     * it from the response marker only while isTruncated is true, so getMoreResultList continues
     * after the last page loaded.
     */
    public String nextMarker = null;
    /**
     * Last non-empty search text, which filterUsers matches against. The search listener never
     * sets it to empty text.
     */
    public String searchKeyword = null;
    public RamUser sourceUser;
    /**
     * Target chosen in the list. It is null until the first row click, and later clicks only
     * replace it.
     */
    public RamUser selectedUser;
    /**
     * Filled for the selected user on confirm and handed to the preview; replaced on each
     * successful policy response.
     */
    public ArrayList<RamAuthPolicy> policies;
    public ArrayList<RamGroup> groups;
    /**
     * Every user gathered by loadUsers for searching, appended page by page. Search starts
     * loadUsers only while this list is empty.
     */
    public ArrayList<RamUser> allUsers = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_ram_copy_user_to_user;
    }

    public static void launch(Activity activity, RamUser sourceUser) {
        Intent intent = new Intent(activity, RamCopyUserToUserActivity.class);
        // The "user_" key must match the one read back in onCreate.
        intent.putExtra("user_", sourceUser);
        activity.startActivity(intent);
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void onDestroy() {
        // Unregisters by the same receiver name used in onCreate, so the bus drops this screen's
        // receiver.
        Bus.getInstance().unregist(this, RamCopyUserToUserActivity.class.getName());
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.sourceUser = intent.getParcelableExtra("user_");
        // Without a source user that has a name, no views are wired and doRefresh is never called,
        // so the screen stays unpopulated.
        if (this.sourceUser == null || TextUtils.isEmpty(this.sourceUser.userName)) {
            return;
        }
        header = (AliyunHeader) findViewById(R.id.header);
        searchView = (CommonSearchView) findViewById(R.id.search_view);
        confirmButton = (MainButton) findViewById(R.id.confirm);
        header.setTitle(getString(R.string.ram_copy_policy));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.setResultListener(new CommonSearchView.ResultListener() {
            @Override
            public boolean isValid(String keyword) {
                return super.isValid(keyword);
            }

            @Override
            public void search(String keyword, boolean fromTextChangedEvent) {
                // Empty text is ignored, so clearing the search box leaves the last filtered list
                // on screen.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                searchKeyword = keyword;
                if (allUsers != null && allUsers.size() != 0) {
                    //filter local users
                    filterUsers();
                } else {
                    //load user from server
                    loadUsers(null);
                }
            }
        });
        // Stays disabled until a row click sets selectedUser, so the confirm chain always has a
        // user whose name it can send.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPoliciesForUser(selectedUser);
            }
        });
        // Any post of "ram_create_user_finished" finishes this screen.
        Bus.getInstance().regist(this, "ram_create_user_finished", new Receiver(RamCopyUserToUserActivity.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> allMessages, Bundle backageMessages) {
                finish();
            }
        });
        doRefresh();
    }

    /**
     * Fetches all users by following the marker. Each page is appended to allUsers, and while
     * isTruncated is true the next page is requested with the returned marker. filterUsers runs
     * once, after the last page. Example: three pages where the first two are truncated give three
     * requests and one filter pass. Failures get only the default callback handling, so allUsers
     * can stay empty and the next search tries again.
     */
    public final void loadUsers(String marker) {
        ListUsers listUsers = new ListUsers(marker, null);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(listUsers.product(), listUsers.apiName(), null, listUsers.buildJsonParams());
        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<ListUsersResult>>(this,
                null, getString(R.string.msg_loading)) {

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListUsersResult> response) {
                super.onSuccess(response);
                // A response without a user list stops paging and filters whatever was gathered so
                // far.
                if (response != null && response.data != null && response.data.users != null && response.data.users.user != null) {
                    allUsers.addAll(response.data.users.user);
                    if (response.data.isTruncated != null && response.data.isTruncated) {
                        loadUsers(response.data.marker);
                        return;
                    }
                }
                // Reached only on the final page or on a page with no user list.
                filterUsers();
            }
        });
    }

    /**
     * The second step of the confirm chain. groups is replaced on every successful response and is
     * left empty when the response carries no list. A failure shows a toast and no
     * preview.
     */
    public final void loadGroupsForUser(final RamUser user) {
        // The user is the one chosen in the list, passed on from loadPoliciesForUser.
        ListGroupsForUser requestGroups = new ListGroupsForUser(user.userName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(requestGroups.product(), requestGroups.apiName(), null, requestGroups.buildJsonParams());
        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<ListGroupsForUserResult>>(this,
                null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(getString(R.string.ram_list_groups_fail) + ":" + e.getMessage(), 2);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(getString(R.string.ram_list_groups_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListGroupsForUserResult> response) {
                super.onSuccess(response);
                groups = new ArrayList<>();
                if (response != null && response.data != null && response.data.groups != null && response.data.groups.group != null) {
                    for (RamGroup group : response.data.groups.group) {
                        groups.add(group);
                    }
                }
                // The preview gets sourceUser, plus the groups fetched here and the policies from
                // the step before, both of which belong to the selected user.
                RamUserDetailPreviewActivity.launch(RamCopyUserToUserActivity.this, sourceUser, groups, policies);
            }
        });
    }

    /**
     * The first step of the confirm chain: policies, then groups, then the preview. As with
     * groups, policies is left empty when the response has no policies.
     */
    public final void loadPoliciesForUser(final RamUser user) {
        // Called only from the confirm button, which is enabled only once selectedUser is set.
        ListPoliciesForUser request = new ListPoliciesForUser(user.userName);
        CommonOneConsoleRequest req = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(req, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(this,
                null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(getString(R.string.ram_list_policies_fail) + ":" + e.getMessage(), 2);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(getString(R.string.ram_list_policies_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> response) {
                super.onSuccess(response);
                policies = new ArrayList<>();
                if (response != null && response.data != null && response.data.policies != null && response.data.policies.policy != null) {
                    for (RamAuthPolicy policy : response.data.policies.policy) {
                        policies.add(policy);
                    }
                }
               // Groups are requested only after policies succeed, so policies is already filled
               // when the preview opens. A policy failure ends the chain with a toast.
               loadGroupsForUser(user);
            }
        });
    }

    @Override
    public void getRefreshResultList() {
        // Cleared so a later load-more cannot continue from a marker left by an earlier list.
        nextMarker = null;
        ListUsers request = new ListUsers(null, getPageSize());
        CommonOneConsoleRequest req = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        // The value fetchData returns synchronously is kept in usersResult. The network response
        // is bound later through RefreshUsersCallback.
        CommonOneConsoleResult result = Mercury.getInstance().fetchData(req, new RefreshUsersCallback(this));
        if (result != null) {
            usersResult = (ListUsersResult) result.data;
        }
        // Only on first entry is that returned result shown at once, with its marker stored as the
        // paging cursor.
        if (isFirstIn()) {
            if (usersResult != null && usersResult.users != null) {
                adapter.setList(usersResult.users.user);
                nextMarker = usersResult.marker;
            }
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {
        // Uses the marker stored by isLastPage on the previous response.
        ListUsers request = new ListUsers(nextMarker, getPageSize());
        CommonOneConsoleRequest req = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(req, new LoadMoreUsersCallback(this));
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int i) {
        RamUser user = (RamUser) adapterView.getItemAtPosition(i);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.radio);
        // A click on a row that is already checked changes nothing. A click on an unchecked row
        // makes it the selection, and setSelectedUser redraws the list so the previous row
        // unchecks.
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            selectedUser = user;
            adapter.setSelectedUser(user);
        }
        // Once a user is chosen, selectedUser never returns to null here, so the button stays
        // enabled.
        if (selectedUser != null) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Replaces the list with the users from allUsers whose isMatch accepts searchKeyword. If
     * nothing was gathered, or nothing matches, it sets the no-data text. The footer is hidden
     * because the filtered list is complete rather than one page.
     */
    public final void filterUsers() {
        if (allUsers.size() == 0) {
            setNoResultText(getString(R.string.ram_search_no_data));
            setBlankPageActivityData(null);
        } else {
            ArrayList<RamUser> newUserList = new ArrayList<>();
            for (RamUser user : allUsers) {
                if (user.isMatch(searchKeyword)) {
                    newUserList.add(user);
                }
            }
            adapter.setList(newUserList);
            if (newUserList.size() == 0) {
                setNoResultText(getString(R.string.ram_search_no_data));
                setBlankPageActivityData(null);
            }
            hideFooter();
        }
        showResult();
    }

    @Override
    public RamCopyUserToUserAdapter getAdapter() {
        // Created once, on first request, with no preselected user, and bound to the content list
        // view.
        if (adapter == null) {
            adapter = new RamCopyUserToUserAdapter(this, null);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    /**
     * Handles the first page of a pull-to-refresh. RefreshCallback is an inner class of
     * AliyunListActivity, so this static class needs an activity instance as its enclosing object.
     */
    public static class RefreshUsersCallback extends AliyunListActivity<RamCopyUserToUserAdapter>.RefreshCallback<CommonOneConsoleResult<ListUsersResult>> {

        private final RamCopyUserToUserActivity activity;

        public RefreshUsersCallback(RamCopyUserToUserActivity activity) {
            // The qualified super call supplies the activity as the enclosing instance required by
            // the inner superclass.
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            // On an exception it calls showCacheResult and ends the pull-to-refresh state, so the
            // list does not stay in a loading state.
            activity.showCacheResult();
            activity.mPullContentListView.onRefreshComplete();
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<ListUsersResult> result) {
            if (result != null && result.data != null && result.data.users != null && result.data.users.user != null) {
                // A refresh replaces the whole list, and a response without users clears it to
                // empty.
                activity.adapter.setList(result.data.users.user);
            } else {
                activity.adapter.setList(new ArrayList<RamUser>());
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<ListUsersResult> result) {
            // A truncated response means more pages exist, so its marker is stored for
            // getMoreResultList. A null or false isTruncated ends paging.
            if (result != null && result.data != null && result.data.isTruncated != null && result.data.isTruncated) {
                activity.nextMarker = result.data.marker;
                return false;
            }
            return true;
        }
    }

    /**
     * Handles later pages. It mirrors RefreshUsersCallback but adds rows to the existing list
     * instead of replacing it.
     */
    public static class LoadMoreUsersCallback extends AliyunListActivity<RamCopyUserToUserAdapter>.GetMoreCallback<CommonOneConsoleResult<ListUsersResult>> {

        private final RamCopyUserToUserActivity activity;

        public LoadMoreUsersCallback(RamCopyUserToUserActivity activity) {
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            activity.showCacheResult();
            activity.mPullContentListView.onRefreshComplete();
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<ListUsersResult> result) {
            if (result != null && result.data != null && result.data.users != null && result.data.users.user != null) {
                // A page without a user list leaves the current rows unchanged.
                activity.adapter.setMoreList(result.data.users.user);
            }
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<ListUsersResult> result) {
            // Stores the next marker exactly as the refresh callback does, so paging continues in
            // order.
            if (result != null && result.data != null && result.data.isTruncated != null && result.data.isTruncated) {
                activity.nextMarker = result.data.marker;
                return false;
            }
            return true;
        }
    }

}
