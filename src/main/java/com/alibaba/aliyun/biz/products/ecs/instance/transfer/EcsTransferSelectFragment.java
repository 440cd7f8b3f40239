/*
 * Shows transferable ECS instances for a region and status in a multi-choice list, one page at a
 * time, and reports the chosen ones to a SelectedListener. onActivityCreated reads the arguments,
 * binds the views, creates RefreshHandler and GetMoreHandler, wires the buttons and starts the
 * first load. requestRefreshData fetches page 1 and requestData fetches the next page, and the
 * matching handler fills the shared adapter with each response. The ListView's checked positions
 * are the only record of the selection, and item taps, the select-all box and updateSelectionState
 * all read or write them.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.QueryTransitionList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

public class EcsTransferSelectFragment extends AliyunListFragment<EcsTransferCommonAdapter> {
    /**
     * These view fields are bound in onActivityCreated and stay null until then, or for good when
     * the fragment has no arguments.
     */
    public CheckBox checkAll;
    public MainButton confirmButton;
    public TextView summaryView;
    /**
     * regionId and status come from the "regionId_" and "status" arguments. An empty value turns
     * both request methods into no-ops, and status "false" makes the handlers keep only
     * APPOINTMENT rows.
     */
    public String regionId;
    public String status;
    /**
     * getAdapter creates this lazily with the regionId and status set at that moment, and the
     * handlers reach it through getInstanceAdapter.
     */
    public EcsTransferCommonAdapter adapter;
    public GetMoreCallback<CommonMobileResult<List<QueryTransitionListResult>>> getMoreCallback;
    public RefreshCallback<CommonMobileResult<List<QueryTransitionListResult>>> refreshCallback;
    public SelectedListener selectedListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ecs_transfer_select;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // The multi-choice ListView has already toggled the row when this runs, so the row's
        // checkbox copies isItemChecked instead of being flipped.
        CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
        boolean checked = listView.isItemChecked(position);
        check.setChecked(checked);
        // updateSelectionState below may check the select-all box again straight away if this tap
        // completed the selection.
        if (checked) {
            // 单个选中,取消全选
            checkAll.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    @Override
    public EcsTransferCommonAdapter getAdapter() {
        if (adapter == null) {
            adapter = new EcsTransferCommonAdapter(hostActivity, status, regionId);
        }
        adapter.setListView(listView);
        return adapter;
    }

    /**
     * 获取选择的实例索引列表
     */
    public final List<Integer> getSelectedPositions() {
        // ListView positions run one ahead of adapter indexes, matching the i + 1 used by the
        // select-all handler, so each key is shifted down by one. For example, checked keys 1 and
        // 3 become indexes 0 and 2. Entries with a false value are unchecked rows the array still
        // holds, and they are skipped. The result is empty when nothing is checked or the array is
        // null.
        SparseBooleanArray checks = listView.getCheckedItemPositions();

        List<Integer> selectPositions = new ArrayList<Integer>();
        if (checks != null) {
            for (int i = 0; i < checks.size(); i++) {
                int position = checks.keyAt(i);
                position = position - 1;
                // 只记录选中的项
                if (checks.valueAt(i)) {
                    selectPositions.add(position);
                }
            }
        }
        return selectPositions;
    }

    /**
     * Recomputes the summary text, the confirm button and the select-all box from the current
     * checked positions. For example, 3 of 5 rows checked gives "已选择3个实例", an enabled button and
     * an unchecked select-all box. With no rows, the button and the box are disabled and the box
     * ends up checked, because 0 is not less than 0.
     */
    public final void updateSelectionState() {
        StringBuilder info = new StringBuilder();
        int count = getSelectedPositions().size();
        info.append("已选择");
        if (count > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        info.append(count).append("个实例");


        summaryView.setText(info.toString());
        if (adapter.getCount() > 0) {
            checkAll.setEnabled(true);
        } else {
            checkAll.setEnabled(false);
        }
        if (count < adapter.getCount()) {
            checkAll.setChecked(false);
        } else {
            checkAll.setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without arguments the method returns before super.onActivityCreated, so no views are
        // bound, no handlers exist and nothing loads.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        regionId = bundle.getString("regionId_");
        status = bundle.getString("status");

        // regionId and status are assigned before the superclass setup runs, so anything that
        // setup triggers already sees them.
        super.onActivityCreated(savedInstanceState);
        checkAll = (CheckBox) rootView.findViewById(R.id.checkall);
        confirmButton = (MainButton) rootView.findViewById(R.id.confirm);
        summaryView = (TextView) rootView.findViewById(R.id.sumary);
        confirmButton.setEnabled(false);
        // The handlers must exist before the first load below, because the request methods pass
        // them to fetchData.
        refreshCallback = new RefreshHandler(this);
        getMoreCallback = new GetMoreHandler(this);
        // Multiple choice mode makes the ListView keep the checked positions that
        // getSelectedPositions reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are already adapter indexes, so they go straight to getItem. Nothing is
                // reported when no row is checked or no listener has been set.
                List<Integer> checked = getSelectedIndexes(EcsTransferSelectFragment.this);
                if (checked != null && checked.size() > 0) {
                    ArrayList<QueryTransitionListResult> selectedInstances = new ArrayList<QueryTransitionListResult>();
                    for (int index : checked) {
                        selectedInstances.add((QueryTransitionListResult) getInstanceAdapter(EcsTransferSelectFragment.this).getItem(index));
                    }
                    // 回调,由调用者处理数据
                    if (getSelectedListenerOf(EcsTransferSelectFragment.this) != null) {
                        getSelectedListenerOf(EcsTransferSelectFragment.this).selectedInstance(selectedInstances);
                    }
                }
            }
        });

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getInstanceAdapter(EcsTransferSelectFragment.this).getCount();
                // The CheckBox has already toggled when its click listener runs, so isChecked is
                // the new state, and every row at position i + 1 is set to it.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    for (int i = 0; i < count; i++) {
                        getSelectionListView(EcsTransferSelectFragment.this).setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        getUncheckListView(EcsTransferSelectFragment.this).setItemChecked(i + 1, false);
                    }
                }
                getInstanceAdapter(EcsTransferSelectFragment.this).notifyDataSetChanged();
                updateSummary(EcsTransferSelectFragment.this);
            }
        });
        // Runs the first load; requestRefreshData skips it silently if regionId or status is empty.
        doRefresh();
    }

    /**
     * Receives the chosen rows in ascending list-position order, since SparseBooleanArray keeps
     * its keys sorted.
     */
    public interface SelectedListener {
        void selectedInstance(ArrayList<QueryTransitionListResult> instances);
    }

    @Override
    public void requestData() {
        if (TextUtils.isEmpty(regionId) || TextUtils.isEmpty(status)) {
            return;
        }
        // Asks for the page after the one page currently records, and GetMoreHandler appends the
        // response.
        Mercury.getInstance().fetchData(new QueryTransitionList(regionId, status, page.getCurrentPage() + 1, pageSize),
                getMoreCallback);
    }

    @Override
    public void requestRefreshData() {
        if (TextUtils.isEmpty(regionId) || TextUtils.isEmpty(status)) {
            return;
        }
        // Always restarts at page 1, and RefreshHandler replaces the adapter contents with the
        // response.
        Mercury.getInstance().fetchData(new QueryTransitionList(regionId, status, 1, pageSize), refreshCallback);
    }

    /**
     * These static accessors let RefreshHandler and GetMoreHandler reach fragment state. Both
     * retry methods only call onLoadComplete.
     */
    public static void retryRefresh(EcsTransferSelectFragment fragment) {
        fragment.onLoadComplete();
    }

    public static String getStatus(EcsTransferSelectFragment fragment) {
        return fragment.status;
    }

    public static PullToRefreshListView getLoadMoreListView(EcsTransferSelectFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static List<Integer> getSelectedIndexes(EcsTransferSelectFragment fragment) {
        return fragment.getSelectedPositions();
    }

    public static SelectedListener getSelectedListenerOf(EcsTransferSelectFragment fragment) {
        return fragment.selectedListener;
    }

    public static ListView getSelectionListView(EcsTransferSelectFragment fragment) {
        return fragment.listView;
    }

    public static ListView getUncheckListView(EcsTransferSelectFragment fragment) {
        return fragment.listView;
    }

    public static void updateSummary(EcsTransferSelectFragment fragment) {
        fragment.updateSelectionState();
    }

    public static EcsTransferCommonAdapter getInstanceAdapter(EcsTransferSelectFragment fragment) {
        return fragment.adapter;
    }

    public static ListView getListViewOf(EcsTransferSelectFragment fragment) {
        return fragment.listView;
    }

    public static int getPageSize(EcsTransferSelectFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getRefreshFailListView(EcsTransferSelectFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static PullToRefreshListView getRefreshDoneListView(EcsTransferSelectFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static void retryLoadMore(EcsTransferSelectFragment fragment) {
        fragment.onLoadComplete();
    }

    public static int getLoadMorePageSize(EcsTransferSelectFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getLoadFailListView(EcsTransferSelectFragment fragment) {
        return fragment.pullToRefreshListView;
    }
}
