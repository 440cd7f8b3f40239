/*
 * Shows the user's followed resources as a list they can reorder by dragging or check and
 * unfollow. getRefreshResultList loads the first page and getMoreResultList appends later pages,
 * and buildWrapper turns each page into unchecked ResourceItems that the adapter holds. Row
 * checkboxes and the select-all button both end in refreshCheckCount, which rebuilds deleteFollow.
 * deleteFollow is the shared selection that deleteFollows sends and that refreshFollowList later
 * removes from the list. A drop at a new place sets isSort and enables the header's complete
 * button, which calls updateOrder; a successful sort broadcasts an update event and closes the
 * screen.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.CancelFollowRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.FollowResourceListRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.SortResourcesRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.DeleteFollowsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.FollowResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.SortResourcesResponse;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestOptions;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FollowResourceEditActivity extends AliyunListActivity<FollowResourceEditAdapter> {

    /**
     * Built in onCreate rather than inflated from the layout, then handed to the pull-to-refresh
     * container as its inner list.
     */
    private DragSortListView dragSortListView;
    private DragSortController controller;
    // 判断是否调整了排序(默认未调整)
    private boolean isSort = false;
    /**
     * Mirrors the select-all button label. Tapping the button flips it, and refreshCheckCount sets
     * it to whether every row is checked.
     */
    private boolean isSelectAll = false;
    private AliyunHeader header;
    private View emptyContainer;
    private View productLV;
    private TextView selectAll;
    private TextView cancelFollow;
    private CommonDialog confirmDialog;
    /**
     * The checked rows as of the last refreshCheckCount, which clears and refills it;
     * deleteFollows sends these rows and refreshFollowList removes them.
     */
    private List<FollowResourceEditAdapter.ResourceItem> deleteFollow = new ArrayList<FollowResourceEditAdapter.ResourceItem>();

    /**
     * Created lazily by getAdapter; onCreate's call to getAdapter sets this field before
     * adapter.setListView uses it.
     */
    FollowResourceEditAdapter adapter;

    /**
     * Starts the screen with no extras; it loads its own data in onCreate.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, FollowResourceEditActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header = (AliyunHeader)findViewById(R.id.header);
        emptyContainer = findViewById(R.id.empty_container);
        productLV = findViewById(R.id.resource_list);
        selectAll = (TextView)findViewById(R.id.select_all);
        cancelFollow = (TextView)findViewById(R.id.cancel_follow);

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header.setRightText(getString(R.string.complete));
        // The complete button stays disabled until a drop actually moves a row.
        header.setRightTextEnable(false);
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no reorder does nothing, so only a changed order is ever sent.
                if(isSort){
                    updateOrder();
                    TrackUtils.count("PinControl", "Adjust");
                }
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty list only the flag and label change. Otherwise every item
                // gets the new flag, and refreshCheckCount then recomputes the flag from the
                // items.
                isSelectAll = !isSelectAll;
                if(isSelectAll){
                    selectAll.setText(getString(R.string.cancel_select_all));
                }else{
                    selectAll.setText(getString(R.string.select_all));
                }
                List<FollowResourceEditAdapter.ResourceItem> list = adapter.getList();
                if(list != null && list.size() > 0){
                    for(FollowResourceEditAdapter.ResourceItem item : list){
                        item.isSelect = isSelectAll;
                    }
                    adapter.notifyDataSetChanged();
                    refreshCheckCount();
                }
            }
        });
        cancelFollow.setEnabled(false);
        cancelFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the right-hand confirm button unfollows, and it sends whatever deleteFollow
                // holds at the moment of the tap.
                confirmDialog = CommonDialog.create(FollowResourceEditActivity.this, confirmDialog,
                    getString(R.string.confirm_cancell_follow_resource),
                    null,
                    getString(R.string.cancel),
                    null,
                    getString(R.string.confirm),
                    new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            deleteFollows();
                            TrackUtils.count("PinControl", "Unpin");
                        }
                    });
                confirmDialog.show();
            }
        });

        // The attribute set is null, so all list settings come from the calls below and from the
        // controller.
        dragSortListView = new DragSortListView(this, null);
        controller = buildController(dragSortListView);
        dragSortListView.setFloatViewManager(controller);
        dragSortListView.setOnTouchListener(controller);
        dragSortListView.setDragEnabled(true);
        dragSortListView.setDividerHeight(0);

        // 设置拖动监听器
        dragSortListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop back in place changes nothing and leaves isSort alone. Dragging row 0 to
                // 2 in A,B,C removes A to give B,C, then inserts it at 2 to give B,C,A.
                if (from != to) {
                    FollowResourceEditAdapter.ResourceItem item = (FollowResourceEditAdapter.ResourceItem)adapter.getItem(from);
                    adapter.remove(from);
                    adapter.insert(item, to);
                    isSort = true;
                    header.setRightTextEnable(true);
                }
            }
        });

        dragSortListView.setOnItemClickListener(mOnItemClickListener);
        dragSortListView.setAdapter(getAdapter());
        // The base activity's pull container and mContentListView are pointed at the drag list, so
        // its refresh and paging work on this view.
        mPullContentListView.setInternalListView(dragSortListView);
        adapter.setListView(dragSortListView);
        mContentListView = dragSortListView;

        // loadResource only calls the inherited doRefresh.
        loadResource();
    }

    /**
     * A drag begins as soon as a finger goes down on a row's product_drag_handler view. Removal by
     * gesture is off, so dragging can only reorder.
     */
    private DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.product_drag_handler);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        return controller;
    }


    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_resource_edit;
    }

    @Override
    public FollowResourceEditAdapter getAdapter() {
        if(adapter == null){
            adapter = new FollowResourceEditAdapter(this, new FollowResourceEditAdapter.CheckListener() {
                @Override
                public void check(FollowResourceEditAdapter.ResourceItem item, boolean isSelect) {
                    refreshCheckCount();
                }
            });
        }
        return adapter;
    }

    @Override
    public void setTitle() {

    }

    /**
     * Rebuilds deleteFollow from the items' isSelect flags, then sets the unfollow button and the
     * select-all label from the result. Example: 3 rows with 2 checked gives count 2, an enabled
     * button with 2 in its text, and checkAll false. A non-null empty list counts as all checked,
     * because 0 equals 0. A null entry adds to list.size() but is never selected.
     */
    private void refreshCheckCount(){
        List<FollowResourceEditAdapter.ResourceItem> list = adapter.getList();
        int count = 0;
        boolean checkAll = false;
        deleteFollow.clear();
        if(list != null){
            for(FollowResourceEditAdapter.ResourceItem item : list){
                if(item != null && item.isSelect){
                    deleteFollow.add(item);
                }
            }
            int size = deleteFollow.size();
            checkAll = (size == list.size());
        }
        count = deleteFollow.size();
        if(count > 0){
            cancelFollow.setText(String.format(getString(R.string.cancel_follow_resource_count), count));
            cancelFollow.setEnabled(true);
        }else{
            cancelFollow.setText(getString(R.string.cancel_follow_resource));
            cancelFollow.setEnabled(false);
        }
        // The flag and label follow the current selection, so a partial selection resets both.
        isSelectAll = checkAll;
        if(isSelectAll){
            selectAll.setText(getString(R.string.cancel_select_all));
        }else{
            selectAll.setText(getString(R.string.select_all));
        }
    }

    /**
     * Runs after the server confirms the unfollow. It removes rows whose resource id is in
     * deleteFollow, matching by id rather than by object, so the list changes in place.
     * deleteFollow itself is left as it is until the next refreshCheckCount.
     */
    private void refreshFollowList(){
        if(deleteFollow != null && deleteFollow.size() > 0){
            List<FollowResourceEditAdapter.ResourceItem> list = adapter.getList();
            if(list == null || list.size() == 0){
                // With no loaded rows this returns before the button reset at the end.
                return;
            }
            Set<String> deleteIds = new HashSet<String>();
            for(FollowResourceEditAdapter.ResourceItem item : deleteFollow){
                if(item != null && item.resource != null){
                    deleteIds.add(item.resource.id);
                }
            }
            // The iterator's remove drops entries during the walk; changing the list directly
            // inside a for-each loop would throw ConcurrentModificationException.
            Iterator<FollowResourceEditAdapter.ResourceItem> iterator = list.iterator();
            while(iterator.hasNext()){
                FollowResourceEditAdapter.ResourceItem item = iterator.next();
                if(item != null && item.resource != null && deleteIds.contains(item.resource.id)){
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
        cancelFollow.setText(getString(R.string.cancel_follow_resource));
        cancelFollow.setEnabled(false);
    }

    /**
     * Builds one FollowInstance per checked row from the resource's product and instanceId; rows
     * with no resource are skipped.
     */
    private void deleteFollows(){
        CancelFollowRequest request = new CancelFollowRequest();
        request.followInstances = new ArrayList<CancelFollowRequest.FollowInstance>();
        for(FollowResourceEditAdapter.ResourceItem item : deleteFollow){
            if(item != null && item.resource != null){
                CancelFollowRequest.FollowInstance instance = new CancelFollowRequest.FollowInstance();
                instance.product = item.resource.product;
                instance.instanceId = item.resource.instanceId;
                request.followInstances.add(instance);
            }
        }

        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams())
                , RequestOptions.make(true, true, true)
                , new DataSourceCallback<DeleteFollowsResult>(this, "", getString(R.string.cancelling_follow_resource)) {
                @Override
                public void onSuccess(DeleteFollowsResult response) {
                    // onSuccess hands off to handleResponse, which runs the base onSuccess first.
                    // The list is pruned only when the response is non-null and its result is
                    // true.
                    handleResponse(response);
                }

                public void handleResponse(DeleteFollowsResult response) {
                    super.onSuccess(response);
                    if (response != null && response.result){
                        ToastUtil.showNewToast(getString(R.string.cancel_follow_resource_success), 2);
                        refreshFollowList();
                    }else{
                        ToastUtil.showNewToast(getString(R.string.cancel_follow_resource_fail), 2);
                    }
                }
                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    // The toast shows the exception's own message text.
                    ToastUtil.showNewToast(ex.getMessage(), 2);
                }
                @Override
                public void onFail(Object rawData) {
                    super.onFail(rawData);
                    ToastUtil.showNewToast(getString(R.string.cancel_follow_resource_fail), 2);
                }
            }
        );
    }

    /**
     * Sends the whole loaded list in its current on-screen order. Each orderColumn is the row's new
     * place, counted from 0. An empty list sends nothing and keeps the screen open.
     */
    private void updateOrder() {
        List<FollowResourceEditAdapter.ResourceItem> list = adapter.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        List<SortResourcesRequest.ResourceOrder> orders = new ArrayList<SortResourcesRequest.ResourceOrder>();

        for (FollowResourceEditAdapter.ResourceItem item : list) {
            if (item != null && item.resource != null) {
                SortResourcesRequest.ResourceOrder order = new SortResourcesRequest.ResourceOrder();
                order.id = item.resource.id;
                // The index comes from orders.size() and not from the row's position, so skipped
                // rows leave no gap. For rows X, a row with no resource, and Y, X gets "0" and Y
                // gets "1".
                order.orderColumn = String.valueOf(orders.size());
                orders.add(order);
            }
        }
        SortResourcesRequest request = new SortResourcesRequest();
        request.resources = orders;
        // On success other screens hear "update_followed_resource_list" and this screen closes. On
        // failure it stays open with isSort still true, so complete can be tapped again.
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams())
                , RequestOptions.make(false, false, false)
                , new DataSourceCallback<SortResourcesResponse>(this, "", getString(R.string.sorting_follow_resource)) {
                    @Override
                    public void onSuccess(SortResourcesResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(SortResourcesResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.result){
                            EventBus.getInstance().send(FollowResourceEditActivity.this, new BusEvent("update_followed_resource_list", null));
                            finish();
                        }else{
                            ToastUtil.showNewToast(getString(R.string.sort_follow_resource_fail), 2);
                        }
                    }
                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                        ToastUtil.showNewToast(ex.getMessage(), 2);
                    }
                    @Override
                    public void onFail(Object rawData) {
                        super.onFail(rawData);
                        ToastUtil.showNewToast(getString(R.string.sort_follow_resource_fail), 2);
                    }
                }
        );
    }

    /**
     * 获取订阅实例内容,用于编辑
     */
    private void loadResource() {
        doRefresh();
    }

    @Override
    public void getRefreshResultList() {
        FollowResourceListRequest request = new FollowResourceListRequest();
        request.pageNumber = 1;
        request.pageSize = DEFAULT_PAGE_SIZE;
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams())
                , new RefreshCallback<List<FollowResource>>() {
                    @Override
                    public void bindAdapterData(List<FollowResource> data) {
                        if (data != null){
                            adapter.setList(buildWrapper(data));
                            refreshCheckCount();
                            showResult();
                        }
                    }

                    @Override
                    public boolean isLastPage(List<FollowResource> data) {
                        // Paging stops when a page has fewer rows than the inherited pageSize. For
                        // example, 13 rows against a pageSize of 20 ends it, and an empty page
                        // does too. Null data never ends it.
                        return data != null && data.size() < pageSize;
                    }

                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                        // After the base handling, the pull indicator is stopped so it doesn't
                        // keep spinning.
                        mPullContentListView.onRefreshComplete();
                        ToastUtil.showToast(ex.getMessage());
                    }

                    @Override
                    public void onFail(Object rawData) {
                        super.onFail(rawData);
                        mPullContentListView.onRefreshComplete();
                        ToastUtil.showToast(getString(R.string.get_follow_resource_error));
                    }
                });
    }

    @Override
    public void getMoreResultList() {
        FollowResourceListRequest request = new FollowResourceListRequest();
        // Asks for the page after the one the inherited mPage holds.
        request.pageNumber = mPage.getCurrentPage() + 1;
        request.pageSize = DEFAULT_PAGE_SIZE;
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams())
                , new GetMoreCallback<List<FollowResource>>() {
                    @Override
                    public void bindAdapterData(List<FollowResource> data) {
                        if (data != null){
                            // New rows are appended unchecked. deleteFollow and the select-all
                            // label are not recomputed here.
                            adapter.setMoreList(buildWrapper(data));
                            showResult();
                        }
                    }

                    @Override
                    public boolean isLastPage(List<FollowResource> data) {
                        return data != null && data.size() < pageSize;
                    }

                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                        mPullContentListView.onRefreshComplete();
                        ToastUtil.showToast(ex.getMessage());
                    }

                    @Override
                    public void onFail(Object rawData) {
                        super.onFail(rawData);
                        mPullContentListView.onRefreshComplete();
                        ToastUtil.showToast(getString(R.string.get_follow_resource_error));
                    }
                });
    }

    /**
     * Wraps each non-null resource as an unchecked item in a new list and drops null entries.
     * Callers must pass a non-null list, because the loop does not check for null.
     */
    final List<FollowResourceEditAdapter.ResourceItem> buildWrapper(List<FollowResource> resources){
        List<FollowResourceEditAdapter.ResourceItem> result = new ArrayList<FollowResourceEditAdapter.ResourceItem>();
        for(FollowResource resource : resources){
            if(resource != null) {
                FollowResourceEditAdapter.ResourceItem item = new FollowResourceEditAdapter.ResourceItem();
                item.resource = resource;
                item.isSelect = false;
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The number of rows requested per page.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
}
