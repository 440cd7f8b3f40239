/*
 * Lets the user choose which access policies a user or user group holds, then submits only the
 * changes. The original policies come from the intent or, if absent, from the subclass's
 * fetchUserGroupPolicies. They seed selectedPolicies, the one set shared by the adapter's check
 * boxes, item clicks, the title counter and the confirm button. Browsing pages through
 * ListPolicies with a marker, while a search downloads every page into allPolicies once and
 * filters it in memory by name. On confirm, deselected originals go to detachPolicies first, then
 * newly chosen ones go to attachPolicies, and the screen closes after a successful attach or when
 * there is nothing to attach.
 */
package com.alibaba.aliyun.ram;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPolicies;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 更新用户/用户组权限策略主页面
 */
@SuppressWarnings("ConstantConditions")
public abstract class RamEditPolicyInHostActivity extends AliyunListActivity<RamEditPolicyInHostAdapter> {
    /**
     * Null means the originals still have to be loaded over the network (see the end of onCreate);
     * an empty list means the host starts with no policies.
     */
    public ArrayList<RamAuthPolicy> initialPolicies;//原始数据
    /**
     * Read from the intent and handed unchanged to the adapter.
     */
    public boolean createMode;//创建模式

    //对于用户/用户组，选中的RamPolicy将这个对象进行缓存
    public Set<RamAuthPolicy> selectedPolicies = new HashSet<>();
    /**
     * Built lazily by getAdapter with this activity's selectedPolicies set, so toggles made here
     * appear whenever a row is redrawn.
     */
    public RamEditPolicyInHostAdapter adapter;

    /**
     * Both name and id lists are cleared before each submit.
     */
    public List<String> selectedNames = new ArrayList<>();
    public List<String> selectedIds = new ArrayList<>();

    /**
     * Paging token for the browse list: taken from the last response when it was truncated, and
     * null after the last page or a refresh.
     */
    public String marker = null;
    /**
     * Current search text; set only for non-empty input and reset to null on refresh.
     */
    public String keyword = null;
    /**
     * Whole policy catalogue collected by fetchPolicies for searching; refresh does not clear it,
     * so once it is non-empty every later search filters it without refetching.
     */
    public List<RamAuthPolicy> allPolicies = new ArrayList<>();

    public AliyunHeader header;
    public CommonSearchView searchView;
    public MainButton confirmButton;
    public TextView titleView;

    /**
     * Left empty because updateCountAndButton writes the title view's text instead.
     */
    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_policy_in_host;
    }

    /**
     * Merges the originals into the selection; because the target is a set, policies already
     * selected are not added twice.
     */
    private void addInitialToSelected() {
        if (initialPolicies != null) {
            for (RamAuthPolicy policy : initialPolicies) {
                selectedPolicies.add(policy);
            }
        }
    }

    
    /**
     * Downloads the whole catalogue by recursion: each page is appended to allPolicies, and while
     * the response is truncated its marker starts the next request. An empty or missing page, or a
     * non-truncated one, ends the chain with applyFilter. For example, pages of 100, 100 and 40
     * make three calls and leave 240 entries before filtering.
     */
    private void fetchPolicies(String argMarker) {
        ListPolicies request = new ListPolicies(null, argMarker, null);
        CommonOneConsoleRequest one = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(one, new DefaultCallback<CommonOneConsoleResult<ListPoliciesResult>>(this, null, getString(R.string.msg_waiting)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<ListPoliciesResult> result) {
                super.onSuccess(result);
                if (result == null || result.data == null || result.data.policies == null || result.data.policies.policy == null || result.data.policies.policy.size() == 0) {
                    applyFilter();
                } else {
                    allPolicies.addAll(result.data.policies.policy);
                    // isTruncated is a boxed Boolean, so a null value counts as the last page
                    // instead of throwing on unboxing.
                    if (result.data.isTruncated!=null && result.data.isTruncated) {//有更多，继续加载
                        fetchPolicies(result.data.marker);
                    } else {//没有更多，显示搜索结果
                        applyFilter();
                    }
                }
            }
        });
    }

    /**
     * Case-insensitive substring match of policyName against keyword, so "oss" matches
     * "AliyunOSSFullAccess". Null entries and null names are skipped. An empty result shows the
     * no-data text, and the footer that getRefreshResultList shows is hidden here.
     */
    private void applyFilter() {
        if (allPolicies.size()==0) {
            adapter.setList(new ArrayList<RamAuthPolicy>());
            setNoResultText(getString(R.string.ram_search_no_data));
        } else {
            List<RamAuthPolicy> filterList = new ArrayList<>();
            for (RamAuthPolicy one : allPolicies) {
                if (one != null && one.policyName!=null) {
                    if (one.policyName.toLowerCase().contains(keyword.toLowerCase())) {
                        filterList.add(one);
                    }
                }
            }
            adapter.setList(filterList);
            if (filterList.size()==0) {
                setNoResultText(getString(R.string.ram_search_no_data));
            }
            hideFooter();
        }
        showResult();
    }

    @Override
    public RamEditPolicyInHostAdapter getAdapter() {
        // Created once and reused, so the list view is attached only on the first call.
        if (adapter == null) {
            adapter = new RamEditPolicyInHostAdapter(this, selectedPolicies, createMode);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    /**
     * System and custom counts that updateCountAndButton formats into the title.
     */
    public static class TypeCount {
        public int system = 0;
        public int custom = 0;

        public TypeCount() {
        }
    }

    /**
     * Any policyType other than "System" (ignoring case), null included, counts as custom. For
     * example, types {System, system, Custom, null} give system 2 and custom 2; null policies are
     * skipped.
     */
    public TypeCount countPolicies() {
        TypeCount count = new TypeCount();
        for (RamAuthPolicy policy : selectedPolicies) {
            if (policy == null) {
                continue;
            }
            if ("System".equalsIgnoreCase(policy.policyType)) {
                count.system++;
            } else {
                count.custom++;
            }
        }
        return count;
    }

    /**
     * Hook consulted by listItemClickListener only before ticking a policy; here every policy may
     * be selected, and a subclass may return false to block one. Unticking never calls it.
     */
    public boolean canSelect(RamAuthPolicy policy) {
        return true;
    }

    /**
     * Runs when the intent carried no originals. The subclass sends the request, and this callback
     * turns any empty or missing answer into an empty list, so onPoliciesLoaded runs on every
     * success. Failure and exception only show a toast and leave initialPolicies null.
     */
    public void loadUserGroupPolicies() {
        fetchUserGroupPolicies(new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(this, null, getString(R.string.msg_loading)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> result) {
                super.onSuccess(result);
                if (result == null || result.data == null || result.data.policies == null || result.data.policies.policy == null || result.data.policies.policy.size() == 0) {
                    onPoliciesLoaded(new ArrayList<RamAuthPolicy>());
                } else {
                    ArrayList<RamAuthPolicy> list = new ArrayList<>();
                    for (RamAuthPolicy policy : result.data.policies.policy) {
                        list.add(policy);
                    }
                    onPoliciesLoaded(list);
                }
            }
            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(RamEditPolicyInHostActivity.this.getString(R.string.ram_load_policy_fail), 2);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(RamEditPolicyInHostActivity.this.getString(R.string.ram_load_policy_exception) + e.getMessage(), 2);
            }
        });
    }

    /**
     * Removal comes before addition: when output is non-empty, detachPolicies runs first, and
     * whether it succeeds, fails or throws, saveAttachedPolicies(input) follows. With no output,
     * the attach step starts at once.
     */
    public final void syncThenSave(final ArrayList<RamAuthPolicy> output, final ArrayList<RamAuthPolicy> input) {
        if (output != null && output.size() > 0) {
            detachPolicies(output, new Callback() {
                @Override
                public void onSuccess() {
                    saveAttachedPolicies(input);
                }

                @Override
                public void onFail() {
                    saveAttachedPolicies(input);
                }

                @Override
                public void onException() {
                    saveAttachedPolicies(input);
                }
            });
        } else {
            saveAttachedPolicies(input);
        }
    }

    /**
     * Stores the fetched originals, merges them into the selection, updates the title and button,
     * points the adapter at the same set, then reloads the list.
     */
    public void onPoliciesLoaded(ArrayList<RamAuthPolicy> policyList) {
        initialPolicies = policyList;
        addInitialToSelected();
        updateCountAndButton();
        if (adapter != null) {
            adapter.setSelectedPolicies(selectedPolicies);
        }
        doRefresh();
    }

    /**
     * Success toast, onPoliciesSaved and closeScreen run only from attach's onSuccess or when
     * there is nothing to attach; attach's fail and exception callbacks leave the screen open.
     */
    public void saveAttachedPolicies(ArrayList<RamAuthPolicy> input) {
        if (input != null && input.size() > 0) {
            attachPolicies(input, new Callback() {
                @Override
                public void onSuccess() {
                    AliyunUI.showNewToast(RamEditPolicyInHostActivity.this.getString(R.string.ram_success), 1);
                    onPoliciesSaved();
                    closeScreen();
                }

                @Override
                public void onFail() {
                }

                @Override
                public void onException() {
                }
            });
        } else {
            AliyunUI.showNewToast(getString(R.string.ram_success), 1);
            onPoliciesSaved();
            closeScreen();
        }
    }

    /**
     * The save chain continues only when the subclass calls one of the callback's methods.
     */
    public abstract void detachPolicies(ArrayList<RamAuthPolicy> output, Callback callback);

    public abstract void attachPolicies(ArrayList<RamAuthPolicy> input, Callback callback);

    /**
     * The subclass sends the request for the host's current policies and passes the result to the
     * given callback.
     */
    public abstract void fetchUserGroupPolicies(DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>> defaultCallback);

    /**
     * Called just before closeScreen once a save has succeeded.
     */
    public abstract void onPoliciesSaved();

    public void closeScreen() {
        finish();
    }

    /**
     * Takes input first and output second, the reverse of syncThenSave; both methods are final, so
     * subclasses cannot change the detach-then-attach order.
     */
    public final void submitChanges(ArrayList<RamAuthPolicy> input, ArrayList<RamAuthPolicy> output) {
        syncThenSave(output, input);
    }

    /**
     * The confirm button is enabled only when the selection differs from the originals. With no
     * originals, any selection counts. Otherwise a size difference, or an original missing from
     * the selection, does. For example, originals {A,B} and selection {A,C} have equal sizes, but
     * B is missing, so the button is enabled; selection {B,A} keeps it disabled.
     */
    public void updateCountAndButton() {
        TypeCount count = countPolicies();
        titleView.setText(String.format(getString(R.string.ram_select_policy_title), count.system,count.custom));

        if (initialPolicies == null || initialPolicies.size() == 0) {//原始无数据，需要判断选中的数据
            if (selectedPolicies.size() > 0) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        } else {//原始有数据，需要判断选中数据和原始数据一不一样
            if (initialPolicies.size()!=selectedPolicies.size()) {
                confirmButton.setEnabled(true);
            } else {
                boolean diff = false;
                for (RamAuthPolicy policy : initialPolicies) {
                    if (!selectedPolicies.contains(policy)) {
                        diff = true;
                    }
                }
                if (diff) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extra yields null, which sends the final step of onCreate to the network load.
        initialPolicies = intent.getParcelableArrayListExtra("policy_list_");
        createMode = intent.getBooleanExtra("create_", false);

        super.onCreate(savedInstanceState);
        // A subclass that found nothing to edit has finished already.
        if (isFinishing()) {
            return;
        }
        header = (AliyunHeader) findViewById(R.id.header);
        searchView = (CommonSearchView) findViewById(R.id.search_view);
        confirmButton = (MainButton) findViewById(R.id.confirm);
        titleView = (TextView) findViewById(R.id.title);

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Empty text is ignored. The first search downloads every page through fetchPolicies;
        // later ones filter the cached list in memory.
        searchView.setResultListener(new CommonSearchView.ResultListener() {
            @Override
            public boolean isValid(String key) {
                return super.isValid(key);
            }

            @Override
            public void search(String key, boolean fromHistory) {
                if (!TextUtils.isEmpty(key)) {
                    keyword = key;
                    if (allPolicies == null || allPolicies.size()==0) {//用户没有搜索过，重新加载
                        fetchPolicies(null);
                    } else {//已经加载过，直接做内存过滤
                        applyFilter();
                    }
                }
            }
        });

        // Splits the selection, relative to the originals, into policies to attach (input) and
        // policies to detach (output). With no originals, the whole selection is input and output
        // is null, which syncThenSave treats as nothing to detach.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<RamAuthPolicy> input = new ArrayList<>();//需要附加的权限
                ArrayList<RamAuthPolicy> output = new ArrayList<>();//需要去掉的权限
                if (initialPolicies == null || initialPolicies.size() == 0) {
                    for (RamAuthPolicy policy : selectedPolicies) {
                        input.add(policy);
                    }
                    selectedNames.clear();
                    submitChanges(input, null);
                } else {
                    // This loop works on a copy of selectedPolicies, so a failed save keeps the
                    // selection: policies kept from the original set are removed from the copy.
                    // Afterwards the copy holds only newly chosen policies, which become input,
                    // while deselected originals become output.
                    Set<RamAuthPolicy> addedPolicies = new HashSet<>(selectedPolicies);
                    // For example, originals {A,B} and selection {B,C}: A goes to output, B is
                    // removed from the copy, and C is left to become input.
                    for (RamAuthPolicy policy : initialPolicies) {
                        if (!selectedPolicies.contains(policy)) {
                            output.add(policy);
                        } else {
                            addedPolicies.remove(policy);
                        }
                    }
                    if (addedPolicies.size() > 0) {
                        for (RamAuthPolicy policy : addedPolicies) {
                            input.add(policy);
                        }
                    }
                    selectedNames.clear();
                    selectedIds.clear();
                    submitChanges(input, output);
                }
            }
        });
        // A null list means the caller passed none, so the originals are fetched; otherwise they
        // are applied at once and the list is loaded.
        if (initialPolicies==null) {//导入已选权限，通过网络加载已选权限
            loadUserGroupPolicies();
        } else {
            addInitialToSelected();
            updateCountAndButton();
            doRefresh();
        }
    }

    
    /**
     * Requests the page after marker, which the refresh or more callback stored from the previous
     * truncated response.
     */
    @Override
    public void getMoreResultList() {
        ListPolicies request = new ListPolicies(null, marker, null);
        CommonOneConsoleRequest one = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(one, new RamEditPolicyInHostActivity.PolicyMoreCallback(this));
    }

    
    /**
     * Restarts browsing at the first page: clears marker, keyword and the search box, restores the
     * default empty-list text that searches replace, and shows the footer that applyFilter hides.
     */
    @Override
    public void getRefreshResultList() {
        marker = null;
        keyword = null;
        searchView.clear();
        setNoResultText(getString(R.string.ram_no_policy));
        showFooter();
        ListPolicies request = new ListPolicies(null, marker, null);
        CommonOneConsoleRequest one = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(one, new RamEditPolicyInHostActivity.PolicyRefreshCallback(this));
    }

    /**
     * Toggles the tapped policy in selectedPolicies and updates its check box directly, without
     * redrawing the list. When canSelect refuses, it returns before the update, so the counter and
     * button stay unchanged.
     */
    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        RamAuthPolicy policy = (RamAuthPolicy) parent.getItemAtPosition(position);
        if (policy == null) {
            return;
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
        if (selectedPolicies.contains(policy)) {//点击之后，去掉选中
            checkBox.setChecked(false);
            selectedPolicies.remove(policy);
        } else {//点击之后，需要选中
            if (canSelect(policy)) {
                checkBox.setChecked(true);
                selectedPolicies.add(policy);
            } else {
                return;
            }
        }
        updateCountAndButton();
    }

    /**
     * Replaces the list with the first page and scrolls to the top; a response without policies
     * clears the list.
     */
    private class PolicyRefreshCallback extends RefreshCallback<CommonOneConsoleResult<ListPoliciesResult>> {

        private final RamEditPolicyInHostActivity activity;

        private PolicyRefreshCallback(RamEditPolicyInHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<ListPoliciesResult> result) {
            if (result != null && result.data != null && result.data.policies != null) {
                activity.adapter.setList(result.data.policies.policy);
            } else {
                activity.adapter.setList(new ArrayList<RamAuthPolicy>());
            }
            activity.mContentListView.setSelection(0);
        }

        /**
         * Records the next marker as a side effect; a missing, null or false isTruncated ends
         * paging and resets marker to null.
         */
        @Override
        public boolean isLastPage(CommonOneConsoleResult<ListPoliciesResult> result) {
            if (result != null && result.data != null && result.data.isTruncated!=null && result.data.isTruncated) {
                activity.marker = result.data.marker;
                return false;
            } else {
                activity.marker = null;
                return true;
            }
        }

        /**
         * Calls showCacheResult and ends the pull-to-refresh state after a request error.
         */
        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            activity.showCacheResult();
            activity.mPullContentListView.onRefreshComplete();
        }
    }

    /**
     * Appends a later page through setMoreList; a response without policies adds nothing, and
     * marker handling is the same as in the refresh callback.
     */
    private class PolicyMoreCallback extends GetMoreCallback<CommonOneConsoleResult<ListPoliciesResult>> {

        private final RamEditPolicyInHostActivity activity;

        private PolicyMoreCallback(RamEditPolicyInHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<ListPoliciesResult> result) {
            if (result != null && result.data != null && result.data.isTruncated != null && result.data.isTruncated) {
                activity.marker = result.data.marker;
                return false;
            } else {
                activity.marker = null;
                return true;
            }
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<ListPoliciesResult> result) {
            if (result != null && result.data != null && result.data.policies != null) {
                activity.adapter.setMoreList(result.data.policies.policy);
            }
        }

        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            activity.showCacheResult();
            activity.mPullContentListView.onRefreshComplete();
        }
    }

    /**
     * Outcome hooks for the subclass's attach and detach calls; none of them carries data.
     */
    public static interface Callback {
        void onSuccess();

        void onFail();

        void onException();
    }
}
