/*
 * Shows a paged list of machine transition records for one region and one status flag, and lets
 * the user pick several rows to pass to a time-setting screen. Region and status come from the
 * fragment arguments. Requests go through Mercury as QueryTransitionList, and the replies are
 * bound by PageRefreshCallback for page one and by LoadMoreCallback for later pages; both reach
 * this fragment's fields through its static accessors. A host turns batch mode on or off with
 * multiChoice, which switches the list to multiple choice and, for the "false" status, keeps only
 * rows whose status is APPOINTMENT. A bus receiver refreshes the list when a time-set event
 * arrives.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.QueryTransitionList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EcsTransferAppointmentFragment extends AliyunListFragment<EcsTransferCommonAdapter> implements EcsTransferActivityEventListener {

    /**
     * Random tag for each instance, given to the bus Receiver and used again in onDestroyView to
     * unregister, so each fragment removes only its own receiver.
     */
    public String category = UUID.randomUUID().toString();
    /**
     * Argument keys read in onActivityCreated.
     */
    public static final String PARAM_REGION = "region_";
    public static final String PARAM_STATUS = "status_";

    /**
     * Sent as a string with each request; the code compares it with "true" and "false", and
     * "false" turns on the APPOINTMENT filter in multi-select mode.
     */
    public String status;
    public String regionId;
    /**
     * PageRefreshCallback tells it through canBatch whether batch mode can be offered; when it is
     * null the callback skips it.
     */
    public EcsInstanceListener listener;
    public EcsTransferCommonAdapter adapter;

    /**
     * 可预约的机器，多选时使用
     */
    public List<QueryTransitionListResult> appointmentItems = new ArrayList<>();
    /**
     * Holds the full list while multi-select is on, so multiChoice(false) can put every row back
     * after the filtered view.
     */
    public List<QueryTransitionListResult> allItems = new ArrayList<>();

    /**
     * Both are set in onActivityCreated; requestRefreshData and requestData pass them to Mercury.
     */
    public RefreshCallback<CommonMobileResult<List<QueryTransitionListResult>>> refreshCallback;
    public GetMoreCallback<List<QueryTransitionListResult>> loadMoreCallback;

    /**
     * Batch bar views, found in onActivityCreated; the panel stays hidden until multiChoice(true).
     */
    public LinearLayout batchPanel;
    public CheckBox selectAllBox;
    public MainButton confirmButton;
    public TextView summaryText;

    // Accessors used by the list callbacks
    public static void initListOf(EcsTransferAppointmentFragment fragment) {
        fragment.initList();
    }

    public static String getStatusOf(EcsTransferAppointmentFragment fragment) {
        return fragment.status;
    }

    public static ListView getListViewOf(EcsTransferAppointmentFragment fragment) {
        return fragment.listView;
    }

    public static int getPageSizeOf(EcsTransferAppointmentFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getRefreshViewOf(EcsTransferAppointmentFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    /**
     * Returns the same pull-to-refresh view as getRefreshViewOf; LoadMoreCallback uses this one in
     * onFail.
     */
    public static PullToRefreshListView getRefreshViewOfMore(EcsTransferAppointmentFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static ListView getListViewForCheckAll(EcsTransferAppointmentFragment fragment) {
        return fragment.listView;
    }

    public static ListView getListViewForUncheckAll(EcsTransferAppointmentFragment fragment) {
        return fragment.listView;
    }

    public static void updateSelectionSummaryOf(EcsTransferAppointmentFragment fragment) {
        fragment.updateSelectionSummary();
    }

    /**
     * Returns adapter indices, already shifted back by one from list positions.
     */
    public static List<Integer> getCheckedPositionsOf(EcsTransferAppointmentFragment fragment) {
        return fragment.getCheckedPositions();
    }

    public static Activity getHostActivityOf(EcsTransferAppointmentFragment fragment) {
        return fragment.hostActivity;
    }

    public static String getRegionIdOf(EcsTransferAppointmentFragment fragment) {
        return fragment.regionId;
    }

    public static ListView getListViewForChoice(EcsTransferAppointmentFragment fragment) {
        return fragment.listView;
    }

    public static EcsTransferCommonAdapter getAdapterOf(EcsTransferAppointmentFragment fragment) {
        return fragment.adapter;
    }

    public static ListView getListViewForSelection(EcsTransferAppointmentFragment fragment) {
        return fragment.listView;
    }

    public static EcsInstanceListener getListenerOf(EcsTransferAppointmentFragment fragment) {
        return fragment.listener;
    }

    public static ListView getListViewForMode(EcsTransferAppointmentFragment fragment) {
        return fragment.listView;
    }

    public static int getPageSizeOfLast(EcsTransferAppointmentFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getRefreshViewOfError(EcsTransferAppointmentFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static PullToRefreshListView getRefreshViewOfFail(EcsTransferAppointmentFragment fragment) {
        return fragment.pullToRefreshListView;
    }


    /**
     * Left empty because doRefresh at the end of onActivityCreated starts the first load.
     */
    @Override
    public void initData() {


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ecs_transfer_appointment;
    }

    /**
     * Built on the first call from the status and regionId held at that moment, so both must be
     * set before then; onActivityCreated reads them before calling super.
     */
    @Override
    public EcsTransferCommonAdapter getAdapter() {
        if (adapter == null) {
            adapter = new EcsTransferCommonAdapter(hostActivity, status, regionId);
            adapter.setListView(listView);
        }
        return adapter;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Turning batch mode on clears every check, copies the adapter's current rows into allItems
     * and shows appointmentItems instead. For the "false" status only non-null rows with status
     * APPOINTMENT are kept; for any other status every row is kept. Turning it off hides the panel
     * and restores allItems. Example: under "false", rows with status APPOINTMENT, another value
     * and APPOINTMENT leave two rows to select.
     */
    @Override
    public void multiChoice(boolean canChoice) {
        if (canChoice) {
            batchPanel.setVisibility(View.VISIBLE);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.clearChoices();
            List<QueryTransitionListResult> list = adapter.getList();
            // 未预约列表只保留可预约的机器
            appointmentItems.clear();
            // Runs after clearChoices, so the summary reads zero selected and the confirm button
            // is disabled.
            updateSelectionSummary();
            allItems.clear();
            for (QueryTransitionListResult item : list) {
                allItems.add(item);
                if ("false".equals(status)) {
                    if (item != null && ("APPOINTMENT".equals(item.status))) {
                        appointmentItems.add(item);
                    }
                } else {
                    appointmentItems.add(item);
                }
            }
            adapter.setList(appointmentItems);
        } else {
            batchPanel.setVisibility(View.GONE);
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            adapter.setList(allItems);
        }


    }

    /**
     * Acts only in multi-select mode. It copies the list's checked state to the row's checkbox and
     * unchecks select-all when a row becomes checked; updateSelectionSummary then checks
     * select-all again if every row is now selected.
     */
    @Override
    public void onContentItemClick(AdapterView parent, View view, int position) {
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            // 是选择状态
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            boolean checked = listView.isItemChecked(position);
            checkBox.setChecked(checked);
            if (checked) {
                selectAllBox.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            updateSelectionSummary();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the fragment stays uninitialized: only the base setup runs, and no
        // request is made.
        if (args == null) {
            super.onActivityCreated(savedInstanceState);
            return;
        }
        // Both are null when their keys are absent; requestData and requestRefreshData then send
        // nothing.
        status = args.getString(PARAM_STATUS);
        regionId = args.getString(PARAM_REGION);

        super.onActivityCreated(savedInstanceState);


        batchPanel = (LinearLayout) rootView.findViewById(R.id.pannel);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.checkall);
        confirmButton = (MainButton) rootView.findViewById(R.id.confirm);
        summaryText = (TextView) rootView.findViewById(R.id.sumary);
        batchPanel.setVisibility(View.GONE);
        // Stays disabled until updateSelectionSummary counts at least one checked row.
        confirmButton.setEnabled(false);


        // The callbacks take this fragment so they can reach its fields through the static
        // accessors.
        refreshCallback = new PageRefreshCallback(this);
        loadMoreCallback = new LoadMoreCallback(this);

        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = adapter.getCount();
                // List positions run one ahead of adapter indices, so adapter row i is checked at
                // list position i + 1, and getCheckedPositions undoes the shift. Example: with 3
                // rows, positions 1 to 3 are set.
                if (((CheckBox) view).isChecked()) {
                    // 全选
                    for (int i = 0; i < count; i++) {
                        listView.setItemChecked(i + 1, true);
                    }
                } else {
                    // 取消全选
                    for (int i = 0; i < count; i++) {
                        listView.setItemChecked(i + 1, false);
                    }
                }
                adapter.notifyDataSetChanged();
                updateSelectionSummary();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the adapter indices of the checked rows; when none are checked nothing
                // is launched.
                List<Integer> positions = getCheckedPositions();
                if (positions != null && positions.size() > 0) {
                    ArrayList<QueryTransitionListResult> items = new ArrayList<>();
                    for (int pos : positions) {
                        QueryTransitionListResult bean = (QueryTransitionListResult) adapter.getItem(pos);
                        items.add(bean);
                    }
                    EcsTransferTimeSettingActivity.launch(hostActivity, regionId, status, items);
                }
            }
        });


        // Refreshes the list each time a set_transfer_time_success event arrives; the receiver is
        // registered under category and removed in onDestroyView.
        registerTimeSuccessReceiver();

        // The empty-list texts depend on status: "true" gets one pair of messages and any other
        // value gets the other.
        if (status.equals("true")) {
            setNoResultsText("恭喜您已完成所有迁移预约");
            setNoResultsDescText("请切换到已预约列表查看您设置的重启时间");
        } else {
            setNoResultsText("您还未完成迁移预约");
            setNoResultsDescText("请切换到未预约列表设置重启时间");
        }

        // Starts the first request for page one.
        doRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver added by registerTimeSuccessReceiver, matched by category.
        Bus.getInstance().unregist(hostActivity.getApplicationContext(), category);
    }

    /**
     * Asks for the page after the current one, and LoadMoreCallback appends the reply. Nothing is
     * sent while regionId or status is empty.
     */
    @Override
    public void requestData() {
        if (TextUtils.isEmpty(regionId) || TextUtils.isEmpty(status)) {
            return;
        }
        Mercury.getInstance().fetchData(new QueryTransitionList(regionId, status, page.getCurrentPage() + 1, pageSize), loadMoreCallback);
    }

    /**
     * Always asks for page 1 with the same page size, and PageRefreshCallback replaces the list.
     */
    @Override
    public void requestRefreshData() {
        if (TextUtils.isEmpty(regionId) || TextUtils.isEmpty(status)) {
            return;
        }
        Mercury.getInstance().fetchData(new QueryTransitionList(regionId, status, 1, pageSize), refreshCallback);
    }


    public void setListener(EcsInstanceListener listener) {
        this.listener = listener;
    }

    /**
     * Walks the list's checked positions and returns, for each one still marked true, its adapter
     * index shifted back by one. Example: positions 1 and 3 checked give indices 0 and 2. Entries
     * left false by unchecking are skipped.
     */
    private List<Integer> getCheckedPositions() {
        SparseBooleanArray checkedArray = listView.getCheckedItemPositions();
        List<Integer> positions = new ArrayList<Integer>();
        // Android returns null here when the choice mode is none, and the result is then an empty
        // list.
        if (checkedArray != null) {
            for (int i = 0; i < checkedArray.size(); i++) {
                int position = checkedArray.keyAt(i);
                if (checkedArray.valueAt(i)) {
                    positions.add(position - 1);
                }
            }
        }
        return positions;
    }

    private void registerTimeSuccessReceiver() {
        Bus.getInstance().regist(hostActivity.getApplicationContext(), "set_transfer_time_success", new Receiver(category) {
            @Override
            public void onReceiver(Map<String, Object> stringObjectMap, Bundle bundle) {
                doRefresh();
            }
        });

    }

    /**
     * Writes the selected count into the summary text. Confirm is enabled only when at least one
     * row is selected, and select-all only when the adapter has rows; select-all is checked when
     * the count equals the row count. Example: 2 of 5 selected enables confirm and leaves
     * select-all unchecked, while 0 of 0 leaves select-all checked but disabled.
     */
    private void updateSelectionSummary() {
        StringBuilder builder = new StringBuilder();
        int size = getCheckedPositions().size();
        builder.append("已选择");
        if (size > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
        builder.append(size);
        builder.append("个实例");
        summaryText.setText(builder.toString());
        if (adapter.getCount() > 0) {
            selectAllBox.setEnabled(true);
        } else {
            selectAllBox.setEnabled(false);
        }
        if (size == adapter.getCount()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    /**
     * Implemented by the host; PageRefreshCallback calls canBatch with the status and whether
     * batch mode can be offered.
     */
    public interface EcsInstanceListener {
        public void canBatch(String status, boolean canBatch);
    }
}
