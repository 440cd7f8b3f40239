/*
 * Shows a multi-select list of invoiceable bill items for one business type and lets the user
 * filter them by date range. It sends the chosen item ids and amount to the invoice application
 * screen. On creation it reads the business type from the arguments, wires the views, starts a
 * list refresh through the base list fragment and separately loads an amount summary. Each
 * selection change calls updateStatus, which rebuilds selectedIds and applyMoney from the list
 * view's checked positions and offsets the total by the summary's negativeAmount once that summary
 * has arrived. List positions are one greater than adapter indices, and date filter state lives in
 * beginTime and endTime, where zero means no bound.
 */
package com.alibaba.aliyun.invoice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInnerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.invoice.InvoiceApplyAdapter;
import com.alibaba.aliyun.invoice.InvoiceApplyInfoActivity;
import com.alibaba.aliyun.invoice.InvoiceOweListActivity;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.InvoiceEvaluateListResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.InvoiceSumAmountResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.FilterRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.InvoiceSumAmountRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.InvoiceEvaluateListRequest;
import com.alibaba.aliyun.invoice.entity.InvoiceBizType;
import com.alibaba.aliyun.invoice.entity.InvoiceEvaluateItem;
import com.alibaba.aliyun.invoice.entity.InvoiceSumAmount;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.AlertItem;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFlowFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownTimeFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.FlowMultiPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.TimePopDownDialog;
import com.alibaba.aliyun.uikit.pickerview.TimePickerView;
import com.alibaba.aliyun.uikit.timepicker.DateRangeDialog;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.MoneyFormatUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 阿里云账单内容fragment
 */
@SPM("a2c3c.10418687")
public class InvoiceAliyunFragment extends AliyunListFragment<InvoiceApplyAdapter> {

    /**
     * Log tag for the filter request and its callbacks.
     */
    private static final String TAG = "InvoiceAliyunFragment";
    /**
     * Argument key under which newInstance stores the business type and onActivityCreated reads it
     * back.
     */
    public static final String INVOICE_BIZ_TYPE = "invoice_biz_type";

    /**
     * Ids of the checked items, cleared and rebuilt on every updateStatus call and copied into a
     * long array when the confirm button is pressed.
     */
    private List<Long> selectedIds=new ArrayList<Long>();

    private CheckBox checkAll;
    private TextView selectedMoney;
    private TextView selectedCount;
    private TextView totalMoney;
    private TextView oweMoney;
    private MainButton confirm;

    /**
     * Created lazily by getAdapter and shared by the list callbacks, updateStatus and the
     * select-all handler.
     */
    InvoiceApplyAdapter adapter;

    /**
     * Year-month picker built in initTimeFilter and dismissed in onDestroyView if it is still
     * showing.
     */
    private TimePickerView yearMonthPicker;// 时间选择器

    private DateRangeDialog drd = new DateRangeDialog();
    private AlertItem alert;

    /**
     * The default is overwritten in onActivityCreated by the argument set in newInstance, and the
     * value goes into the list, summary and apply requests.
     */
    private InvoiceBizType selectProduct = InvoiceBizType.ALIYUN;

    private DropdownFlowFilterView<Integer> aliyunFilter;

    /**选中申请发票金额*/
    private long applyMoney = 0;
    /**
     * Date range dropdown; its confirm handler copies the chosen bounds into beginTime and
     * endTime.
     */
    private DropdownTimeFilterView timeFilter;

    /**按照月份筛选*/
    private String selectMonth = null;
    /**按照时间区间筛选*/
    private long beginTime = 0;
    /**
     * Zero means unbounded; page requests send the current time in place of a zero endTime.
     */
    private long endTime = 0;

    /**
     * 金额信息
     */
    private InvoiceSumAmount sumAmountDTO;

    /**
     * Registers the simple class name as the fragment name with the base fragment.
     */
    public InvoiceAliyunFragment() {
        setFragmentName(InvoiceAliyunFragment.class.getSimpleName());
    }

    /**
     * Stores the business type as a Parcelable argument, so it is still present when the framework
     * re-creates the fragment from its arguments.
     */
    public static InvoiceAliyunFragment newInstance(InvoiceBizType selectProduct) {
        Bundle args = new Bundle();
        args.putParcelable(INVOICE_BIZ_TYPE,selectProduct);
        InvoiceAliyunFragment aliyunFragment = new InvoiceAliyunFragment();
        aliyunFragment.setArguments(args);
        return aliyunFragment;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must hold INVOICE_BIZ_TYPE as set by newInstance; views are wired before
        // doRefresh and loadMoney because their callbacks write into those views.
        selectProduct = getArguments().getParcelable(INVOICE_BIZ_TYPE);
        resetFirstIn();
        initViews();
        doRefresh();
        loadMoney(selectProduct);
    }

    private void initViews() {
        aliyunFilter = (DropdownFlowFilterView<Integer>) mView.findViewById(R.id.aliyun_filter);
        timeFilter = (DropdownTimeFilterView) mView.findViewById(R.id.time_filter);
        checkAll = (CheckBox) mView.findViewById(R.id.checkall);
        alert = (AlertItem) mView.findViewById(R.id.alert);
        totalMoney = (TextView) mView.findViewById(R.id.total_money);
        selectedCount = (TextView) mView.findViewById(R.id.selected_count);
        selectedMoney = (TextView) mView.findViewById(R.id.selected_money);
        oweMoney = (TextView) mView.findViewById(R.id.owed_money);
        confirm = (MainButton) mView.findViewById(R.id.confirm);
        // Multiple choice mode makes the ListView keep the checked positions that
        // getCheckedPositions reads back.
        mContentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        initView();


    }
    private void initView() {
        initTimeFilter();

        List<FilterItem> modsList = new ArrayList<FilterItem>();
        initMainFilters();
        // 初始化主套餐

            modsList.add(new FilterItem() {
                {
                    display="MainPn1";
                }
            });

        modsList.add(new FilterItem() {
            {
                display="MaerOption2";
            }
        });
        modsList.add(new FilterItem() {
            {
                display="MainPar";
            }
        });
        aliyunFilter.setTitle(String.format("开票主体：%s", String.format(Locale.getDefault(), "已选%d项",0)));
        aliyunFilter.setOnActionListener(new FlowMultiPopDownDialog.OnActionListener<Integer>() {
            @Override
            public void onReset() {
            }

            @Override
            public void onConfirm(Map<String, List<Integer>> selectedMap) {
            }
        });

        // Applies the checkbox's new state to every adapter row, then recomputes the totals and
        // labels.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = adapter.getCount();
                if (((CheckBox) v).isChecked()) {
                    for (int i = 0; i < count; i++) {
                        // Rows live at list positions 1 to count, one past their adapter index;
                        // adapter index 0 is list position 1.
                        mContentListView.setItemChecked(1 + i, true);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        mContentListView.setItemChecked(1 + i, false);
                    }
                }
                adapter.notifyDataSetChanged();
                updateStatus();
                // 全选消息发送运维
                TrackUtils.count("invoice", "CheckAll");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are unboxed into a long array for the intent; applyMoney is the total
                // from the last updateStatus, already offset by negativeAmount.
                if (InvoiceAliyunFragment.this.selectedIds.size() > 0) {
                    Intent nextIntent = new Intent(getActivity(), InvoiceApplyInfoActivity.class);

                    long idArr[] = new long[InvoiceAliyunFragment.this.selectedIds.size()];
                    for (int i = 0; i < InvoiceAliyunFragment.this.selectedIds.size(); i++) {
                        idArr[i] = InvoiceAliyunFragment.this.selectedIds.get(i);
                    }
                    nextIntent.putExtra("param_invoice_ids_list", idArr);
                    nextIntent.putExtra("param_invoice_money", applyMoney);
                    // The cast selects the Parcelable overload of putExtra for the business type.
                    nextIntent.putExtra("param_invoice_biz_type", (Parcelable) selectProduct);

                    startActivity(nextIntent);
                    // 提交消息发送运维
                    TrackUtils.count("invoice", "Invoice");
                }
            }
        });
        // The refresh button resets the date range to no limit before reloading, so the reload
        // asks for the whole range.
        mRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                mViewFlipper.setDisplayedChild(2);
                clearTimerFilter();
                doRefresh();
            }
        });
    }

    /**
     * Requests filter options through the same console client used for the list pages; the
     * success, failure and exception callbacks write to the log.
     */
    private void initMainFilters() {
        FilterRequest pageRequest = new FilterRequest();
        Log.e(TAG, "initMainFilters: "+pageRequest.buildJsonParams());

        CommonOneConsoleInnerRequest innerRequest = new CommonOneConsoleInnerRequest(pageRequest.product(),
                pageRequest.apiName(), null, pageRequest.buildJsonParams());
        MercuryClient.getInstance().fetchData(innerRequest, FacadeFactory.make(false, false, false),
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to a string-typed console result without a type
                        // check.
                        handleResult((OneConsoleResult<String>) result);
                    }


                    public void handleResult( OneConsoleResult<String> result) {
                        super.onSuccess(result);
                        Log.e(TAG, "onSuccess: "+result.data);

                    }


                    @Override
                    public void onFail(Object fail) {
                        super.onFail(fail);
                        Log.e(TAG, "onSuccess: "+fail);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        Log.e(TAG, "onSuccess: "+exception.getMessage());
                    }
                });

    }

    /**
     * Zeroing both bounds returns the filter to no limit; initTimeFilter then resets the dropdown
     * title and registers a new listener and month picker.
     */
    private void clearTimerFilter() {
        beginTime = 0;
        endTime = 0;
        initTimeFilter();
    }

    @Override
    protected void setTitle() {

    }

    /**
     * Called by the base list fragment on refresh: drops every check, zeroes the selection labels,
     * then requests page 1 and replaces the adapter's list.
     */
    @Override
    protected void getRefreshResultList() {
        mContentListView.clearChoices();
        clearStatus();
        // Only endTime decides the title here, whereas the confirm handler needs both bounds above
        // zero for the selected title.
        if(endTime == 0){
            timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_nolimit));
        }else{
            timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_selected));
        }
        // A zero beginTime is formatted as is, while a zero endTime becomes the current time, so
        // an empty filter asks for everything up to now.
        InvoiceEvaluateListRequest pageRequest = new InvoiceEvaluateListRequest(1, pageSize,selectProduct,
                DateFormatUtil.formatAsY4m2d2(beginTime),
                DateFormatUtil.formatAsY4m2d2(endTime==0?Calendar.getInstance().getTimeInMillis():endTime),false);
        CommonOneConsoleInnerRequest innerRequest = new CommonOneConsoleInnerRequest(pageRequest.product(),
                pageRequest.apiName(), null, pageRequest.buildJsonParams());
        MercuryClient.getInstance().fetchData(innerRequest, FacadeFactory.make(false, false, false),
                new ListResultCallback<OneConsoleResult<InvoiceEvaluateListResult>>() {
                    @Override
                    public void bindAdapterData(Object result) {
                        handleResult((OneConsoleResult<InvoiceEvaluateListResult>) result);
                    }

                    @Override
                    public boolean isLastPage(Object fail) {
                        return checkLastPage((OneConsoleResult<InvoiceEvaluateListResult>) fail);
                    }

                    public void handleResult( OneConsoleResult<InvoiceEvaluateListResult> result) {
                        // Only a non-null evaluateDTO list replaces the adapter contents and shows
                        // the list; updateStatus runs in every case to refresh the totals.
                        if (result != null && result.data != null && result.data.module != null) {
                            if (result.data.module.evaluateDTO != null) {
                                adapter.setList(result.data.module.evaluateDTO);
                                showResult();
                            }
                        }
                        updateStatus();
                    }

                    // A page shorter than pageSize, or any missing level of the response, ends
                    // paging; with pageSize 20, a page of 7 items stops further loads.
                    public boolean checkLastPage( OneConsoleResult<InvoiceEvaluateListResult> result) {
                        return (result == null || result.data == null || result.data.module == null
                                || result.data.module.evaluateDTO == null
                                || result.data.module.evaluateDTO.size() < pageSize);
                    }

                });
    }

    @Override
    protected void getMoreResultList() {
        // Asks for the page after the base fragment's current page with the same filter and
        // appends the rows, so existing rows keep their indices and checked positions.
        InvoiceEvaluateListRequest pageRequest = new InvoiceEvaluateListRequest(mPage.getCurrentPage() + 1, pageSize,selectProduct,
                DateFormatUtil.formatAsY4m2d2(beginTime),
                DateFormatUtil.formatAsY4m2d2(endTime==0?Calendar.getInstance().getTimeInMillis():endTime),false);
        CommonOneConsoleInnerRequest innerRequest = new CommonOneConsoleInnerRequest(pageRequest.product(),
                pageRequest.apiName(), null, pageRequest.buildJsonParams());
        MercuryClient.getInstance().fetchData(innerRequest, FacadeFactory.make(false, false, false),
                new ListResultCallback<OneConsoleResult<InvoiceEvaluateListResult>>() {
                    @Override
                    public void bindAdapterData(Object result) {
                        handleResult((OneConsoleResult<InvoiceEvaluateListResult>) result);
                    }

                    @Override
                    public boolean isLastPage(Object fail) {
                        return checkLastPage((OneConsoleResult<InvoiceEvaluateListResult>) fail);
                    }

                    /**
                     * 处理结果
                     */
                    public void handleResult( OneConsoleResult<InvoiceEvaluateListResult> result) {
                        if (result != null && result.data != null && result.data.module != null) {
                            if (result.data.module.evaluateDTO != null) {
                                adapter.setMoreList(result.data.module.evaluateDTO);
                                showResult();
                            }
                        }
                        updateStatus();
                    }

                    /**
                     * 检验是否已经是最后一页
                     */
                    public boolean checkLastPage( OneConsoleResult<InvoiceEvaluateListResult> result) {
                        // Same end-of-paging rule as the refresh callback.
                        return (result == null || result.data == null || result.data.module == null
                                || result.data.module.evaluateDTO == null
                                || result.data.module.evaluateDTO.size() < pageSize);
                    }
                });

    }

    /**
     * list item点击事件
     */
    @Override
    protected void listItemClickListener( AdapterView<?> adapter, View view, int position) {
        ((CheckBox)(view.findViewById(R.id.checkbox))).setChecked(mContentListView.isItemChecked(position));
        // The row's checkbox is set to the state the ListView already holds for this position,
        // then the totals are recomputed.
        this.adapter.notifyDataSetChanged();
        updateStatus();
    }

    @Override
    protected InvoiceApplyAdapter getAdapter() {
        // Created once and bound to the list view, so later calls return the same instance.
        if (adapter == null) {
            adapter = new InvoiceApplyAdapter(getActivity());
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice_aliyun;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The month picker is dismissed if it is still showing when the view is torn down.
        if (yearMonthPicker != null) {
            if (yearMonthPicker.isShowing()) {
                yearMonthPicker.dismiss();
            }
        }
    }

    /**
     * 根据选中状态改变界面显示
     */
    final void updateStatus() {

        // Ids are rebuilt from scratch on each call, so unchecking a row drops its id.
        selectedIds.clear();
        List<InvoiceEvaluateItem> values = adapter.getList();
        // With no list loaded, only the confirm button is disabled and the labels keep their
        // current text.
        if (values == null) {
            confirm.setEnabled(false);
            return ;
        }

        // Positions here are already adapter indices, one less than the list positions.
        List<Integer> positions = getCheckedPositions();
        long money = 0;
    int count = positions.size();
        selectedCount.setText(String.format(getResources().getString(R.string.invoice_apply_selected_count), count));

        // Only positive canInvoiceAmount values add to the sum, but the id of every non-null item
        // is kept; a lookup that throws is ignored.
        for (Integer position : positions) {
            try{
                if (values.get(position) != null) {
                    if(values.get(position).canInvoiceAmount > 0){
                        money += values.get(position).canInvoiceAmount;
                    }
                    selectedIds.add(values.get(position).id);
                }
            }catch(Exception e){
            }
        }
        // Select-all shows checked only when the number of checked positions equals the row count
        // and at least one row is checked.
        if(count == adapter.getCount() && count>0){
            checkAll.setChecked(true);
        }else{
            checkAll.setChecked(false);
        }

        // The selected label shows the sum before the summary adjustment, while the total label
        // and applyMoney include it.
        selectedMoney.setText(String.format(getResources().getString(R.string.invoice_apply_selected_money), MoneyFormatUtil.formatCent(money)));
        // negativeAmount is added as it stands; checked items of 5000 and 3000 with negativeAmount
        // -2000 give 6000 and an enabled button, while -9000 would give -1000 and a disabled one.
        if(null != sumAmountDTO ){
            money +=sumAmountDTO.negativeAmount;
        }
        if (money > 0) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }
        totalMoney.setText("¥"+ MoneyFormatUtil.formatCent(money));

        // applyMoney is the amount the confirm button sends with the selected ids.
        applyMoney = money;
        // 金额信息可能尚未加载
        if (sumAmountDTO != null) {
            // Skipped until loadMoney has stored the summary; the absolute value of negativeAmount
            // is shown.
            oweMoney.setText(String.format(getResources().getString(R.string.invoice_apply_owed_money), MoneyFormatUtil.formatCent(Math.abs(sumAmountDTO.negativeAmount))));
        }
    }

    /**
     * 获取金额信息
     */
    private void loadMoney( InvoiceBizType selectProduct) {
        // Fetches the amount summary for the business type; on success it stores it, shows the
        // owed amount and shows or hides the warning banner.
        InvoiceSumAmountRequest pageRequest = new InvoiceSumAmountRequest(selectProduct);
        CommonOneConsoleInnerRequest innerRequest = new CommonOneConsoleInnerRequest(pageRequest.product(),
                pageRequest.apiName(), null, pageRequest.buildJsonParams());
        MercuryClient.getInstance().fetchData(innerRequest, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((OneConsoleResult<InvoiceSumAmountResult>) result);
            }

            /**
             * 处理结果
             */
            public void handleResult(OneConsoleResult<InvoiceSumAmountResult> result) {
                if (result != null && result.data != null && result.data.module != null) {
                    // Stored for later updateStatus calls; totals already on screen are not
                    // recalculated here.
                    sumAmountDTO = result.data.module;
                    oweMoney.setText("¥" + MoneyFormatUtil.formatCent(Math.abs(sumAmountDTO.negativeAmount)));

                    // Only a negative amount shows the banner; zero or positive hides it.
                    if (sumAmountDTO.negativeAmount < 0) {
                        showOweWarning(true);
                    } else {
                        showOweWarning(false);
                    }
                }
            }
        });
    }

    /**
     * 获取选中的数量以及位置信息
     */
    private List<Integer> getCheckedPositions() {
        // The array can hold false entries for rows that were unchecked, so only true values are
        // kept.
        SparseBooleanArray checkedArray = mContentListView.getCheckedItemPositions();
        List<Integer> positions = new ArrayList<Integer>();
        if (checkedArray != null) {
            for (int i = 0; i < checkedArray.size(); i++) {
                int key = checkedArray.keyAt(i);
                // Converts list position to adapter index; list position 3 becomes adapter index
                // 2.
                key--;
                boolean value = checkedArray.valueAt(i);
                if (value == true) {
                    positions.add(key);
                }
            }
        }
        return positions;
    }

    private void showOweWarning(boolean show) {
        if (show) {
            alert.setVisibility(View.VISIBLE);
            // Reads sumAmountDTO, so this is called only after loadMoney has stored a summary; the
            // banner text and the jump both use its negativeAmount.
            alert.setNotice(String.format(getResources().getString(R.string.invoice_apply_alert_content), MoneyFormatUtil.formatCent(Math.abs(sumAmountDTO.negativeAmount))));
            alert.setJumpListener( new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    Intent nextIntent = new Intent(getActivity(), InvoiceOweListActivity.class);
                    // The signed amount is passed to the owed list screen under the key sumAmount.
                    nextIntent.putExtra("sumAmount", sumAmountDTO.negativeAmount);
                    startActivity(nextIntent);
                    // 欠款列表发送运维
                    TrackUtils.count("invoice", "ArrearList");
                }
            });
        } else {
            alert.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the selection labels, ids and applyMoney to zero; the owed amount label and the
     * confirm button are left as they are.
     */
    private void clearStatus() {
        checkAll.setChecked(false);
        selectedMoney.setText(String.format(getResources().getString(R.string.invoice_apply_selected_money), "0.00"));
        selectedCount.setText(String.format(getResources().getString(R.string.invoice_apply_selected_count), 0));
        totalMoney.setText("¥0.00");
        selectedIds.clear();
        applyMoney = 0;
    }

    /**
     * Runs from initView and again from clearTimerFilter; each call sets the no-limit title,
     * replaces the dropdown listener and builds a new month picker.
     */
    private void initTimeFilter(){
        timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_nolimit));
        timeFilter.setOnActionListener(new TimePopDownDialog.OnActionListener(){
            @Override
            public void onReset() {
                clearTimerFilter();
                timeFilter.dismiss();
                doRefresh();
            }

            @Override
            public void onConfirm(long begin, long end) {
                beginTime = begin;
                endTime = end;
                // Both bounds must be positive for the selected title; either way the list reloads
                // with the bounds as confirmed.
                if(beginTime>0 && endTime > 0){
                    timeFilter.setTitle(getString(R.string.invoice_apply_order_time_selected));
                }else{
                    timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_nolimit));
                }

                timeFilter.dismiss();
                doRefresh();
            }

            @Override
            public void onStartTime() {
                // The start and end dialogs hand their choice to the dropdown, and beginTime and
                // endTime change only when the user confirms.
                showTimeDialog(true);
            }

            @Override
            public void onEndTime() {
                showTimeDialog(false);
            }
        });


        Calendar cld = Calendar.getInstance();
        int year = cld.get(Calendar.YEAR);

        yearMonthPicker = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH);
        // Picker years run from 2005 to the current year.
        yearMonthPicker.setRange(2005, year);
        yearMonthPicker.setTitle(getResources().getString(R.string.invoice_apply_select_month));
        yearMonthPicker.setCyclic(false);
        yearMonthPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect( Date date) {
                try {
                    Calendar cld = Calendar.getInstance();
                    cld.setTime(date);
                    String month = "";
                    // Calendar months are zero-based, so one is added and single digits get a
                    // leading zero; month index 2 gives 03, appended after the year as yyyyMM.
                    if (cld.get(Calendar.MONTH) + 1 < 10) {
                        month = "0" + String.valueOf(cld.get(Calendar.MONTH) + 1);
                    } else {
                        month = String.valueOf(cld.get(Calendar.MONTH) + 1);
                    }
                    selectMonth = cld.get(Calendar.YEAR) + month;
                    doRefresh();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Opens a date dialog preset to today and limited to the span from the epoch to now; the
     * chosen day goes to the dropdown as its start or end time.
     */
    private void showTimeDialog(final boolean isStartTime) {
        Calendar cld = Calendar.getInstance();
        int year = cld.get(Calendar.YEAR);
        int month = cld.get(Calendar.MONTH);
        int day = cld.get(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(0);
        // 时间选择器
        DatePickerDialog tpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar calendar = Calendar.getInstance();
                        // Hour, minute and second are set to zero for the chosen day.
                        calendar.set(year, monthOfYear, dayOfMonth,0,0,0);
                        if(isStartTime){
                            timeFilter.setStartTime(calendar.getTimeInMillis());
                        }else{
                            timeFilter.setEndTime(calendar.getTimeInMillis());
                        }
                    }
                }, year, month, day);
        tpd.setSwitcherVisiable(View.GONE);
        tpd.setHeaderTextSize(18);
        tpd.setAccentColor(ContextCompat.getColor(getContext(), R.color.main_color));
        tpd.setMinDate(minDate);
        tpd.setMaxDate(now);
        tpd.vibrate(false);
        tpd.dismissOnPause(true);
        if (isStartTime) {
            tpd.setTitle("请选择起始时间");
        } else {
            tpd.setTitle("请选择结束时间");
        }
        // Both the start and end dialogs use the startTimePicker tag.
        tpd.show(getActivity().getFragmentManager(), "startTimePicker");
        TrackUtils.count("invoice", "SwitchTime");
    }

    /**
     * Filter option with an extra integer id.
     */
    public static class FilterItem extends FlowMultiPopDownDialog.FilterOption {

        public int id;
    }
}
