/*
 * Shows the list of items that can be invoiced, filtered by billing subject and date range, and
 * lets the user check rows, see running totals and move on to the invoice details screen. onCreate
 * starts two requests in parallel, for the subject filter options and for per-biz-type negative
 * sums, and each completion calls refresh(). The first list load only starts when both have
 * returned. doRefresh reloads the negative invoice ids, then the base list refresh fetches related
 * evaluate ids and the first page. The first-page callback then loads the negative amount, and
 * that callback recomputes the summary. List positions run one above adapter indexes throughout,
 * so code converts with +1 or -1.
 */
package com.alibaba.aliyun.invoice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.GetAmountAndNumWithRelatedNegative;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.GetNegativeInvoiceIds;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.ListRelatedNegativeEvaluateId;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.QueryEvaluateBizType;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.RelatedNegativeEvaluateList;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.SumEvaluateByBizType;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetAmountAndNumWithRelatedNegativeResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetNegativeInvoiceIdsResult;
import com.alibaba.aliyun.invoice.entity.EvaluateBizType;
import com.alibaba.aliyun.invoice.entity.EvaluateBizType.EvaluateBizTypeItem;
import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.alert.AlertItem;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFlowFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownTimeFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.FlowMultiPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.TimePopDownDialog;
import com.alibaba.aliyun.uikit.pickerview.TimePickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.MoneyUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The callback classes keep a reference to this activity and read and write its public fields
 * directly, so these fields are state shared with them.
 */
public class InvoiceApplyActivity extends AliyunListActivity<InvoiceApplyAdapter> {

    public static final String LOG_TAG = "InvoiceApplyActivity_2";

    /**
     * The summary fields are recomputed from scratch by updateSelectionSummary on every selection
     * change, and resetSummaryFields zeroes them.
     */
    public long totalAmount = 0;
    public int invoiceCount = 0;
    public long remainingAmount = 0;
    public int negativeCount = 0;
    public int negativeSelectedCount = 0;
    /**
     * Set by NegativeAmountRefreshCallback. Until that request returns it stays null, and
     * updateSelectionSummary then subtracts 0 for it.
     */
    public GetAmountAndNumWithRelatedNegativeResult negativeAmountResult;
    public long relatedNegativeAmount = 0;


    public View headerBackView;
    public DropdownFlowFilterView<EvaluateBizTypeItem> productFilter;
    public DropdownTimeFilterView timeFilter;
    public TimePickerView monthPicker;
    public InvoiceApplyAdapter adapter;

    public CheckBox checkAll;
    public TextView totalMoney;
    public TextView selectedCount;
    public TextView selectedMoney;
    public TextView owedMoney;
    public AlertItem alertItem;
    public MainButton confirmButton;

    //选择的发票Id
    public List<Long> invoiceIds = new ArrayList<>();

    //负数产品列表
    public List<SumEvaluateBizType> negativeBizTypes = new ArrayList<>();

    /**
     * 开始时间，单位：ms
     */
    public long startTime = 0;
    /**
     * 结束时间，单位：ms
     */
    public long endTime = 0;

    /**
     * Biz types of the current subject selection. applyEvaluateBizTypes appends to it, onConfirm
     * rebuilds it, and loadNegativeInvoiceIds sends it.
     */
    public List<String> bizTypes = new ArrayList<>();
    /**
     * The single biz type used by the list, related-id and negative-amount requests. It is taken
     * from the last confirmed option or from the first option that selectFirstOption sees.
     */
    public String selectedBizType;
    public String parentBizType = "";
    /**
     * Maps a parent biz type to the title of its filter group, and the null key covers items
     * without a parent. applyEvaluateBizTypes drops any item whose parent has no entry here.
     */
    public Map<String, String> parentBizTypeNames = new HashMap<String, String>() {{
        put("YUN_MARKET_ISV", "云市场三方");
        put(null, "阿里云");
    }};

    /**
     * Filled by SumEvaluateRefreshCallback, keyed by BizType, with only those entries whose
     * negativeAmount is below zero.
     */
    public Map<String, SumEvaluateBizType> negativeBizTypeMap = new HashMap<>();
    /**
     * Default for the second element that computeNegativeSummary returns when nothing is selected.
     */
    public Long initialAmount = 0L;
    /**
     * Maps a group title to its options. It stays null until applyEvaluateBizTypes runs, and
     * onReset iterates it.
     */
    public Map<String, List<FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>>> filterOptions;

    /**
     * Per biz type, the sum of the positive CanInvoiceAmount values of checked rows.
     * updateSelectionSummary must fill it before computeNegativeSummary reads it.
     */
    public Map<String, Long> canInvoiceAmountByBizType = new HashMap<>();

    /**
     * Passed back into CommonDialog.create on each submit that needs confirmation.
     */
    public CommonDialog dialog = null;

    // 筛选项和负数汇总两个请求都返回后才刷新列表
    public int pendingRequests = 2;

    /**
     * Filled by loadNegativeInvoiceIds on success and cleared at the start of every doRefresh.
     */
    public Map<String, List<Long>> evaluateIdsByBizType = new HashMap<>();

    /**
     * False from the start of loadNegativeInvoiceIds until its success callback runs.
     * submitSelection refuses to proceed while it is false, so a failed request keeps submission
     * blocked.
     */
    public boolean dataReady = false;

    /**
     * Cleared and refilled asynchronously on every list refresh, then appended after all other ids
     * when submitting.
     */
    public List<Long> relatedEvaluateIds = new ArrayList<>();
    /**
     * Holds one entry, mapping a subject name to its biz type, and is sent to the next screen.
     */
    public HashMap<String, String> selectedBizTypeMap = new HashMap<>();
    public String bizTypeName = "";
    /**
     * Written by RelatedNegativeRefreshCallback and read back by NegativeAmountRefreshCallback
     * within the same refresh.
     */
    public boolean lastPage = false;

    /**
     * Converts the checked list positions into adapter indexes by subtracting 1, matching the
     * setItemChecked(i + 1) calls. Entries whose value is false are skipped. For example, checked
     * positions 1 and 3 give [0, 2].
     */
    private List<Integer> getCheckedPositions() {
        SparseBooleanArray selectedArray = mContentListView.getCheckedItemPositions();
        ArrayList<Integer> result = new ArrayList<>();

        if (selectedArray != null) {
            for (int i = 0; i < selectedArray.size(); i++) {
                int offset = selectedArray.keyAt(i);
                if (selectedArray.valueAt(i)) {
                    result.add(offset - 1);
                }
            }
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_apply_new;
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before initView and resetSummaryFields touch them. Multiple
        // choice mode is what lets getCheckedItemPositions report the checked rows.
        super.onCreate(savedInstanceState);
        headerBackView = findViewById(R.id.header_back);
        productFilter = findViewById(R.id.product_filter);
        timeFilter = findViewById(R.id.time_filter);
        alertItem = findViewById(R.id.alert);
        checkAll = findViewById(R.id.checkall);
        totalMoney = findViewById(R.id.total_money);
        selectedCount = findViewById(R.id.selected_count);
        selectedMoney = findViewById(R.id.selected_money);
        owedMoney = findViewById(R.id.owed_money);
        confirmButton = findViewById(R.id.confirm);
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The callbacks also use this as the last-page threshold, so a page with fewer rows ends
        // paging.
        pageSize = 10;

        initView();
        resetSummaryFields();

        // These two requests run in parallel, and the list is only loaded after both report back
        // through refresh().
        loadMainFilters();
        loadSumEvaluate();

        registerSuccessReceiver();
    }

    private void registerSuccessReceiver() {

        // On the success message, all checks are cleared before reloading so that old positions
        // are not applied to the new rows.
        Bus.getInstance().regist(this, "message_invoice_apply_success", new Receiver(InvoiceApplyActivity.class.getName()) {
            public void onReceiver(Map<String, Object> message, Bundle options) {
                mContentListView.clearChoices();
                doRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The month picker is dismissed here so its window does not outlive the activity.
        if (monthPicker != null && monthPicker.isShowing()) {
            monthPicker.dismiss();
        }
    }

    private void initView() {
        headerBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows zero selected and stays disabled until applyEvaluateBizTypes installs the options
        // and enables it.
        productFilter.setTitle(String.format("开票主体：%s", String.format(Locale.getDefault(), "已选%d项", 0)));
        productFilter.setEnabled(false);
        timeFilter.setEnabled(true);
        productFilter.setOnActionListener(new FlowMultiPopDownDialog.OnActionListener<EvaluateBizTypeItem>() {
            @Override
            public void onConfirm(Map<String, List<EvaluateBizTypeItem>> map) {
                // Rebuilds the selection from every checked option. parentBizType, selectedBizType
                // and bizTypeName all end up taken from the last item visited.
                bizTypes.clear();
                parentBizType = null;
                int subSize = 0;
                for (Map.Entry<String, List<EvaluateBizTypeItem>> entry : map.entrySet()) {
                    subSize += entry.getValue().size();
                    for (EvaluateBizTypeItem item : entry.getValue()) {
                        bizTypes.add(item.getBizType());
                        parentBizType = item.getParentBizType();
                        selectedBizType = item.getBizType();
                        bizTypeName = item.getName();
                    }
                }
                productFilter.setTitle(String.format("开票主体：%s", String.format(Locale.getDefault(), "已选%d项", subSize)));
                selectedBizTypeMap.clear();
                // Pairs the last item's name with the first collected biz type.
                selectedBizTypeMap.put(bizTypeName, bizTypes.get(0));
                doRefresh();
                productFilter.dismiss();
            }

            @Override
            public void onReset() {
                // Marks the first option with a null parent, across all groups, as selected. If
                // there is none, every option of the first group the map yields is marked instead.
                boolean matched = false;
                for (Map.Entry<String, List<FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>>> entry : filterOptions.entrySet()) {
                    for (FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem> option : entry.getValue()) {
                        if (option.data.getParentBizType() == null && !matched) {
                            option.selected = true;
                            matched = true;
                        }
                    }
                }
                if (!matched) {
                    Iterator<Map.Entry<String, List<FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>>>> iterator = filterOptions.entrySet().iterator();
                    if (iterator.hasNext()) {
                        for (FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem> option : iterator.next().getValue()) {
                            option.selected = true;
                        }
                    }
                }

            }
        });
        initTimeFilter();

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter index i maps to list position i + 1, so this checks or unchecks every
                // row currently loaded.
                int cnt = adapter.getCount();
                if (((CheckBox) v).isChecked()) {
                    for (int i = 0; i < cnt; i++) {
                        mContentListView.setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < cnt; i++) {
                        mContentListView.setItemChecked(i + 1, false);
                    }
                }
                adapter.notifyDataSetChanged();
                updateSelectionSummary();
                TrackUtils.count("invoice", "CheckAll");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the flipper to its third child, then clears the date range before
                // reloading.
                mViewFlipper.setDisplayedChild(2);

                resetTimeFilter();

                doRefresh();

            }
        });
    }

    @SuppressLint("SetTextI18n")
    void updateSelectionSummary() {
        // Every derived value is cleared first, because the loop below rebuilds it from the rows
        // that are checked right now.
        negativeBizTypes.clear();
        canInvoiceAmountByBizType.clear();
        totalAmount = 0;
        invoiceCount = 0;
        remainingAmount = 0;
        negativeCount = 0;
        relatedNegativeAmount = 0;
        negativeSelectedCount = 0;
        List<SumEvaluateBizType> allItems = adapter.getList();
        // With no list loaded, submission is disabled and the texts keep their previous values.
        if (allItems == null) {
            confirmButton.setEnabled(false);
            return;
        }

        List<Integer> positions = getCheckedPositions();

        int checkedCount = positions.size();

        // Counts checked rows whose first NegativeList entry has an id. A nonzero count selects
        // the second format string, which also shows this count.
        for (int i = 0; i < allItems.size(); i++) {
            if (mContentListView.isItemChecked(i + 1)) {
                List<SumEvaluateBizType.NegativeListBean> negativeListBeans = allItems.get(i).NegativeList;
                if (negativeListBeans != null &&
                        negativeListBeans.size() > 0 &&
                        negativeListBeans.get(0).id != null) {
                    negativeSelectedCount++;
                }

            }
        }
        selectedCount.setText(negativeSelectedCount == 0 ? String.format(getResources().
                        getString(R.string.invoice_apply_selected_count1), checkedCount) :
                String.format(getResources().getString(R.string.invoice_apply_selected_count2), checkedCount, negativeSelectedCount));
        List<SumEvaluateBizType> checkedItems = new ArrayList<>();


        // Only positive amounts are added to totalAmount and the per-type map, but every non-null
        // row is counted. For example, checked rows of one type with "500", "-200" and "300" give
        // totalAmount 800, the map {type: 800} and three checked items. A row whose amount fails
        // to parse, or whose index is out of range, is skipped silently.
        for (Integer position : positions) {
            try {
                SumEvaluateBizType item = allItems.get(position);
                if (item != null) {
                    if (Long.parseLong(item.CanInvoiceAmount) > 0) {
                        totalAmount += Long.parseLong(item.CanInvoiceAmount);
                        Long value = canInvoiceAmountByBizType.get(item.BizType);
                        if (value == null) {
                            canInvoiceAmountByBizType.put(item.BizType, Long.parseLong(item.CanInvoiceAmount));
                        } else {
                            value += Long.parseLong(item.CanInvoiceAmount);
                            canInvoiceAmountByBizType.put(item.BizType, value);
                        }
                    }

                    checkedItems.add(item);
                }
            } catch (Exception e) {

            }
        }


        invoiceCount = checkedItems.size();
        // This must run after canInvoiceAmountByBizType is filled, because it compares against
        // those sums. Only index 1 of the result is used here.
        List<Long> p = computeNegativeSummary(checkedItems, negativeBizTypes);
        negativeCount = negativeBizTypes.size();
        relatedNegativeAmount = p.get(1);
        // The select-all box is checked only when every loaded row is checked, and stays unchecked
        // for an empty list.
        if (checkedCount == adapter.getCount() && checkedCount > 0) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }


        selectedMoney.setText(String.format(getResources().getString(R.string.invoice_apply_selected_money1), MoneyUtils.formatCent(totalAmount)));
        if (negativeAmountResult != null && negativeAmountResult.CanInvoicedAmountShow != null) {
            owedMoney.setVisibility(View.VISIBLE);
            owedMoney.setText(String.format(getResources().getString(R.string.invoice_apply_owed_money1), negativeAmountResult.CanInvoicedAmountShow));
        } else {
            owedMoney.setVisibility(View.GONE);
        }
        // The amount already owed is subtracted from the selected total. For example, 10000
        // selected and CanInvoicedAmount 3000 give 7000 and enable confirm, while
        // CanInvoicedAmount 12000 gives -2000 and disables it.
        long offset = totalAmount - (negativeAmountResult == null ? 0 : negativeAmountResult.CanInvoicedAmount);
        totalMoney.setText("¥" + MoneyUtils.formatCent(offset));

        confirmButton.setEnabled(offset > 0);
        remainingAmount = offset;

    }

    /**
     * A countdown started at 2. doRefresh runs only on the call that brings it to exactly zero.
     */
    void refresh() {
        --pendingRequests;
        if (pendingRequests == 0) {
            doRefresh();
        }
    }

    // 供独立的回调类访问父类的受保护成员
    int getListPageSize() {
        return pageSize;
    }

    /**
     * These wrappers let the callback classes, which live in other files, reach members of the
     * base class.
     */
    void completePullRefresh() {
        mPullContentListView.onRefreshComplete();
    }

    void showResultView() {
        showResult();
    }

    /**
     * Builds the id list in this order: ids of the rows that computeNegativeSummary accepted, then
     * each checked row's id followed by its first negative id, then relatedEvaluateIds.
     */
    public final void submitSelection() {
        if (!dataReady) {
            AliyunUI.showToast(getString(R.string.invoice_apply_data_ready_error), 2);
            return;
        }

        invoiceIds.clear();
        HashMap<String, String> map = new HashMap<>();
        for (SumEvaluateBizType item : negativeBizTypes) {
            invoiceIds.add(item.Id);
            map.put(item.BizTypeName, item.BizType);
        }

        List<String> accountIds = new ArrayList<>();
        List<SumEvaluateBizType> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            if (mContentListView.isItemChecked(i + 1)) {
                SumEvaluateBizType item = list.get(i);
                invoiceIds.add(item.Id);

                List<SumEvaluateBizType.NegativeListBean> negativeListBeans = item.NegativeList;
                if (negativeListBeans != null && negativeListBeans.size() > 0 && negativeListBeans.get(0).id != null) {
                    accountIds.add(negativeListBeans.get(0).id);
                    // The negative id arrives as a string and is parsed as a long here.
                    invoiceIds.add(Long.parseLong(negativeListBeans.get(0).id));
                }

            }
        }

        invoiceIds.addAll(relatedEvaluateIds);
        // When related or negative ids are included, the next screen only opens after the user
        // presses OK. The tip reads negativeAmountResult.CanInvoicedNum, which
        // NegativeAmountRefreshCallback sets after a first-page load.
        if (!relatedEvaluateIds.isEmpty() || !accountIds.isEmpty()) {
            dialog = CommonDialog.create(this, dialog, getString(R.string.invoice_apply_owe_selected_title),
                    String.format(getString(R.string.invoice_apply_owe_selected_tip), negativeAmountResult.CanInvoicedNum, accountIds.size()), null,
                    getString(R.string.action_ok), null, new CommonDialog.DialogListener() {
                        @Override
                        public void buttonMClick() {
                            super.buttonMClick();
                            openInvoiceInfoPage();
                        }
                    });

            dialog.show();
        } else {
            openInvoiceInfoPage();
        }


    }

    /**
     * Passes the collected ids, the remaining amount from the last summary, the subject mapping
     * and the two counts to the invoice info screen.
     */
    public final void openInvoiceInfoPage() {
        Intent intent = new Intent(InvoiceApplyActivity.this, InvoiceApplyInfoActivity.class);
        intent.putExtra("param_invoice_ids_list", (Serializable) invoiceIds);
        intent.putExtra("param_invoice_money", remainingAmount);
        intent.putExtra("param_invoice_biz_type", selectedBizTypeMap);
        intent.putExtra("param_invoice_negative_size", negativeSelectedCount);
        intent.putExtra("param_invoice_evaluate_id_size", getCheckedPositions().size());
        startActivity(intent);

        TrackUtils.count("invoice", "Invoice");
    }

    /**
     * Adds to outList each item whose biz type has no negative sum. An item with a negative sum is
     * added only if the positive total for its type covers the magnitude of that negative. Index 1
     * of the result is the sum of negatives over the distinct types seen, and index 0 is the sum
     * of the covered negatives minus CanInvoicedAmount. For example, type A with 1000 selected and
     * a negative of -400 is added, and the result is [-400, -400] when there is no negative amount
     * result. With an empty input it returns [0, initialAmount].
     */
    public final List<Long> computeNegativeSummary(List<SumEvaluateBizType> itemList, List<SumEvaluateBizType> outList) {
        List<Long> result = new ArrayList<>();
        result.add(0L);
        result.add(initialAmount);
        if (itemList == null || itemList.isEmpty()) {
            return result;
        }

        long total = 0;
        Map<String, Long> totalAmountMap = new HashMap<>();
        Map<String, Long> curAmountMap = new HashMap<>();

        // The maps are keyed by type, so several rows of one type count their negative only once.
        for (SumEvaluateBizType item : itemList) {
            Long value = canInvoiceAmountByBizType.get(item.BizType);
            SumEvaluateBizType negativeItem = negativeBizTypeMap.get(item.BizType);
            if (negativeItem != null) {
                if (value != null && negativeItem.negativeAmount != 0 && Math.abs(value) >= Math.abs(negativeItem.negativeAmount)) {
                    outList.add(item);
                    total += Long.parseLong(item.CanInvoiceAmount);
                    totalAmountMap.put(item.BizType, negativeItem.negativeAmount);
                }
                curAmountMap.put(item.BizType, negativeItem.negativeAmount);
            } else {
                outList.add(item);
                total += Long.parseLong(item.CanInvoiceAmount);
            }
        }

        long negativeAmount = 0;
        if (outList != null && !outList.isEmpty()) {
            for (Map.Entry<String, Long> e : totalAmountMap.entrySet()) {
                negativeAmount += e.getValue();
            }

            long curNegativeAmount = 0;
            for (Map.Entry<String, Long> e : curAmountMap.entrySet()) {
                curNegativeAmount += e.getValue();
            }

            result.set(0, total - Math.abs(negativeAmount));
            result.set(1, curNegativeAmount);
        }
        // Index 0 is taken from the covered negatives and the owed amount, replacing the value set
        // just above.
        result.set(0, negativeAmount - (negativeAmountResult == null ? 0 : negativeAmountResult.CanInvoicedAmount));

        return result;
    }


    /**
     * Puts the summary texts and fields into the zero state that is shown before any rows are
     * checked.
     */
    public final void resetSummaryFields() {
        checkAll.setChecked(false);
        selectedMoney.setText(String.format(getResources().getString(R.string.invoice_apply_selected_money1), "0.00"));
        selectedCount.setText(String.format(getResources().getString(R.string.invoice_apply_selected_count1), 0));
        totalMoney.setText("¥0.00");
        negativeBizTypes.clear();
        canInvoiceAmountByBizType.clear();
        totalAmount = 0;
        invoiceCount = 0;
        remainingAmount = 0;
        negativeCount = 0;
        relatedNegativeAmount = 0;
    }

    /**
     * A time of zero means no bound, and the requests then send null. initTimeFilter reinstalls
     * the listener and builds a new month picker.
     */
    public final void resetTimeFilter() {
        startTime = 0;
        endTime = 0;
        initTimeFilter();
    }

    @Override
    public InvoiceApplyAdapter getAdapter() {
        // Created on the first call and tied to the content list, and the callbacks later read the
        // adapter field directly.
        if (adapter == null) {
            adapter = new InvoiceApplyAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    /**
     * The list is emptied at once and refilled when RelatedEvaluateIdsLoadCallback runs, so a
     * submit made before then sees fewer ids.
     */
    public final void fetchRelatedEvaluateIds() {
        relatedEvaluateIds.clear();
        ListRelatedNegativeEvaluateId request = new ListRelatedNegativeEvaluateId(false, selectedBizType);
        final CommonOneConsoleRequest serviceConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(serviceConsoleRequest, new RelatedEvaluateIdsLoadCallback(this));
    }

    @Override
    public void doRefresh() {
        // Reloading the negative ids sets dataReady to false until they arrive, so submitting
        // waits for the reload.
        loadNegativeInvoiceIds();

        super.doRefresh();
    }

    /**
     * Groups the subject items by parent title and skips parents that have no title. The first
     * null-parent item that opens a group is the only null-parent option selected. Without any
     * null-parent item, only the first option of the first group is marked selected, while all
     * that group's biz types go into bizTypes. It finishes by counting down pendingRequests.
     */
    public final void applyEvaluateBizTypes(EvaluateBizType result) {
        if (result == null || result.getData() == null || result.getData().getBizType() == null) {
            return;
        }

        filterOptions = new HashMap<>();
        boolean hasShow = false;
        boolean matched = false;
        for (EvaluateBizTypeItem item : result.getData().getBizType()) {
            String parentBizTypeName = parentBizTypeNames.get(item.getParentBizType());
            if (TextUtils.isEmpty(parentBizTypeName)) {
                continue;
            }

            if (!filterOptions.containsKey(parentBizTypeName)) {
                List<FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>> itemList = new ArrayList<>();
                filterOptions.put(parentBizTypeName, itemList);
                FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem> option = new
                        FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>(item.getName(), item, item.getParentBizType());
                if (item.getParentBizType() == null) {
                    option.selected = !matched;
                    parentBizType = null;
                    bizTypes.add(item.getBizType());
                    hasShow = true;
                    matched = true;
                }
                itemList.add(option);
            } else {
                List<FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>> itemList = filterOptions.get(parentBizTypeName);
                if (itemList != null) {
                    FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem> option = new
                            FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>(item.getName(), item, item.getParentBizType());
                    if (item.getParentBizType() == null) {
                        // This expression always yields false, so null-parent items after the
                        // first stay unselected.
                        option.selected = hasShow & false;
                        parentBizType = null;
                        bizTypes.add(item.getBizType());
                        hasShow = true;
                    }
                    itemList.add(option);
                }
            }
        }

        if (!hasShow) {
            Iterator<Map.Entry<String, List<FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>>>> iterator = filterOptions.entrySet().iterator();
            if (iterator.hasNext()) {
                boolean hasSelection = false;
                for (FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem> option : iterator.next().getValue()) {
                    option.selected = !hasSelection;
                    parentBizType = option.data.getParentBizType();
                    bizTypes.add(option.data.getBizType());
                    hasSelection = true;
                }
            }
        }

        productFilter.setOptions(filterOptions);
        productFilter.setEnabled(true);
        productFilter.setTitle(String.format("开票主体：%s", String.format(Locale.getDefault(), "已选%d项", 1)));
        // A one-element array works as a mutable flag that the lambda can update. Below API 24 the
        // loop is skipped, and selectedBizType and selectedBizTypeMap stay unchanged.
        int[] selected = new int[]{0};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filterOptions.forEach((parentName, v) -> {
                selectFirstOption(selected, parentName, v);
            });
        }


        refresh();

    }

    /**
     * Acts only on the first call where selected[0] is 0. It takes the group's first option,
     * whatever order the HashMap iterates in, as the current subject.
     */
    public final void selectFirstOption(int[] selected, String parentName, List<FlowMultiPopDownDialog.FilterOption<EvaluateBizTypeItem>> v) {
        if (v != null && selected[0] == 0) {
            EvaluateBizType.EvaluateBizTypeItem item = v.get(0).data;
            parentBizType = item.getParentBizType();
            selectedBizType = item.getBizType();
            selected[0] = 1;
            selectedBizTypeMap.clear();
            selectedBizTypeMap.put(item.getName(), item.getBizType());
        }

    }

    public final void initTimeFilter() {
        timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_nolimit));
        timeFilter.setOnActionListener(new TimePopDownDialog.OnActionListener() {
            @Override
            public void onConfirm(long startTime, long endTime) {
                // If the start is after the end, a toast is shown and the filter stays open with
                // nothing applied.
                if (startTime > endTime) {
                    AliyunUI.showToast("结束时间不能小于开始时间");
                    return;
                }
                InvoiceApplyActivity.this.startTime = startTime;
                InvoiceApplyActivity.this.endTime = endTime;
                // The title says "selected" only when both ends are set, but one bound alone is
                // still applied and the other side is left open.
                if (startTime > 0 && endTime > 0) {
                    timeFilter.setTitle(getString(R.string.invoice_apply_order_time_selected));
                } else {
                    timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_nolimit));
                }

                timeFilter.dismiss();
                doRefresh();

            }

            @Override
            public void onStartTime() {
                showDatePicker(true);
            }

            @Override
            public void onEndTime() {
                showDatePicker(false);
            }

            @Override
            public void onReset() {
                resetTimeFilter();

                timeFilter.dismiss();
                doRefresh();
            }
        });
        // The month picker spans 2005 to the current year, and choosing a month only reloads the
        // list.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        monthPicker = new TimePickerView(InvoiceApplyActivity.this, TimePickerView.Type.YEAR_MONTH);
        monthPicker.setRange(2005, year);
        monthPicker.setTitle(getResources().getString(R.string.invoice_apply_select_month));
        monthPicker.setCyclic(false);
        monthPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    String monthText = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    doRefresh();
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    public void getMoreResultList() {
        // Requests the page after the current one with the same filters. Zero times are sent as
        // null, meaning no bound.
        RelatedNegativeEvaluateList request = new RelatedNegativeEvaluateList(true, parentBizType, selectedBizType, (mPage.getCurrentPage() + 1), pageSize, startTime == 0 ? null : DateUtil.formatAsY4m2d2(startTime), endTime == 0 ? null : DateUtil.formatAsY4m2d2(endTime));
        final CommonOneConsoleRequest serviceConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(serviceConsoleRequest, new RelatedNegativeMoreCallback(this));
    }

    @Override
    public void getRefreshResultList() {

        // Checks are cleared before the new first page arrives, so old positions never mark new
        // rows.
        fetchRelatedEvaluateIds();
        mContentListView.clearChoices();

        RelatedNegativeEvaluateList request = new RelatedNegativeEvaluateList(true, parentBizType, selectedBizType, 1, pageSize, startTime == 0 ? null : DateUtil.formatAsY4m2d2(startTime), endTime == 0 ? null : DateUtil.formatAsY4m2d2(endTime));
        final CommonOneConsoleRequest serviceConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(serviceConsoleRequest, new RelatedNegativeRefreshCallback(this));
    }

    /*
     *  加载开票主体筛选项
     */
    public final void loadMainFilters() {
        QueryEvaluateBizType queryParam = new QueryEvaluateBizType();
        Log.e(LOG_TAG, "initMainFilters: " + queryParam.buildJsonParams());
        final CommonOneConsoleRequest serviceConsoleRequest = new CommonOneConsoleRequest(queryParam.product(), queryParam.apiName(), null, queryParam.buildJsonParams());
        // Failures are only logged. refresh() is then not called, so pendingRequests does not
        // reach zero and the first list load does not start.
        Mercury.getInstance().fetchData(serviceConsoleRequest, Conditions.make(false, false, false),
                new GenericsCallback<CommonOneConsoleResult<EvaluateBizType>>() {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        Log.e(LOG_TAG, "onSuccess: " + e.getMessage());
                    }

                    @Override
                    public void onFail(Object fail) {
                        super.onFail(fail);
                        Log.e(LOG_TAG, "onSuccess: " + fail);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<EvaluateBizType> result) {
                        super.onSuccess(result);
                        applyEvaluateBizTypes(result.data);
                        if (result.data != null && result.data.getData() != null && result.data.getData().getBizType() != null && !result.data.getData().getBizType().isEmpty()) {
                            // After the options are applied, the name of the first returned item
                            // is used as bizTypeName.
                            bizTypeName = result.data.getData().getBizType().get(0).getName();
                        }

                    }
                });
    }

    public final void loadNegativeInvoiceIds() {
        evaluateIdsByBizType.clear();
        dataReady = false;
        GetNegativeInvoiceIds request = new GetNegativeInvoiceIds();
        // Asks for ids from time zero up to now, limited to the current parent and biz types.
        request.beginTime = DateUtil.format2FullYear(0L);
        request.endTime = DateUtil.format2FullYear(System.currentTimeMillis());
        request.parentBizType = parentBizType;
        request.bizTypes = bizTypes;
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                Conditions.make(false, false, false),
                new GenericsCallback<List<GetNegativeInvoiceIdsResult>>() {
                    @Override
                    public void onSuccess(List<GetNegativeInvoiceIdsResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.size() > 0) {
                            for (GetNegativeInvoiceIdsResult item : result) {
                                if (item != null) {
                                    evaluateIdsByBizType.put(item.bizType, item.evaluateIds);
                                }
                            }
                        }

                        // Set even when the response is empty, because an empty map is valid for
                        // submission.
                        dataReady = true;
                    }
                });
    }

    /*
     *  查询各产品的负数金额汇总
     */
    public final void loadSumEvaluate() {
        SumEvaluateByBizType request = new SumEvaluateByBizType();
        final CommonOneConsoleRequest serviceConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        // The response is handled by SumEvaluateRefreshCallback, which counts down
        // pendingRequests.
        Mercury.getInstance().fetchData(serviceConsoleRequest, new SumEvaluateRefreshCallback(this));
    }

    /**
     * Called after every first-page load. Its callback recomputes the summary and shows the list.
     */
    public final void loadNegativeAmount() {
        GetAmountAndNumWithRelatedNegative request = new GetAmountAndNumWithRelatedNegative(selectedBizType);
        final CommonOneConsoleRequest serviceConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(serviceConsoleRequest, new NegativeAmountRefreshCallback(this));
    }


    /**
     * Called with true when the owed amount is nonzero. The link opens the owed list with the
     * current subject filter.
     */
    public final void updateAlertVisibility(boolean canInvoiced) {
        if (canInvoiced) {
            alertItem.setVisibility(View.VISIBLE);
            alertItem.setNotice(String.format(getResources().getString(R.string.invoice_apply_alert_content), negativeAmountResult.CanInvoicedAmountShow));
            alertItem.setJumpListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeAmountResult != null) {
                        Intent intent = new Intent(InvoiceApplyActivity.this, InvoiceOweListActivity2.class);
                        intent.putExtra("sumAmount", negativeAmountResult.CanInvoicedAmountShow);
                        intent.putExtra("parentBizType", parentBizType);
                        intent.putExtra("bizType", selectedBizType);
                        intent.putExtra("bizTypeName", bizTypeName);

                        startActivity(intent);
                    }
                    TrackUtils.count("invoice", "ArrearList");

                }
            });
        } else {
            alertItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(mContentListView.isItemChecked(position));
        adapter.notifyDataSetChanged();
        updateSelectionSummary();
    }

    public final void showDatePicker(boolean start) {

        // Set to time zero and used as the earliest selectable date, while today is the latest.
        final Calendar nullCal = Calendar.getInstance();
        nullCal.setTimeInMillis(0);

        Calendar now = Calendar.getInstance();
        final DatePickerDialog datePicker = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePickerDialog view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();

                        // The chosen date at midnight goes into the filter view only. The
                        // activity's startTime and endTime change only when the filter is
                        // confirmed.
                        calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                        if (start) {
                            timeFilter.setStartTime(calendar.getTimeInMillis());
                        } else {
                            timeFilter.setEndTime(calendar.getTimeInMillis());
                        }


                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        datePicker.setSwitcherVisiable(View.GONE);
        datePicker.setHeaderTextSize(18);
        datePicker.setAccentColor(ContextCompat.getColor(InvoiceApplyActivity.this, R.color.bg_primary));
        datePicker.setMinDate(nullCal);
        datePicker.setMaxDate(now);
        datePicker.vibrate(false);
        datePicker.dismissOnPause(true);
        if (start) {
            datePicker.setTitle(getString(R.string.invoice_select_start_time));
        } else {
            datePicker.setTitle(getString(R.string.invoice_select_end_time));
        }
        datePicker.show(getFragmentManager(), "startTimePicker");
        TrackUtils.count("invoice", "SwitchTime");
    }
}
