/*
 * Screen for choosing bills to invoice. A product-type filter and a date range drive a paged bill
 * list, and the checked rows are totalled, offset against per-type debt and passed to the invoice
 * detail screen. On create it starts two requests, one for filter options and one for per-type
 * debt, and the flag countdown makes the first list load wait for both. Every refresh first
 * reloads the negative-bill IDs for the selected types, then recomputes the debt banner and
 * fetches page one. Each change of checked rows reruns updateStatus, which fills applyEvaluate,
 * applyTotal and oweTotal; apply() reads those and the negative IDs.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInnerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResult;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.OweBizTypeResponse;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.OweEvaluateItem;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.EvaluateListRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.FilterRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.NegativeListRequest;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.OweMoneyRequest;
import com.alibaba.aliyun.invoice.entity.EvaluateResponse;
import com.alibaba.aliyun.invoice.entity.OweBizType;
import com.alibaba.aliyun.invoice.entity.ProductFilterResponse;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.alert.AlertItem;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFlowFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownTimeFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.FlowMultiPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.TimePopDownDialog;
import com.alibaba.aliyun.uikit.pickerview.TimePickerView;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.MoneyFormatUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 新开票版本
 */

public class InvoiceApplyActivityNew extends AliyunListActivity<InvoiceApplyAdapterNew> {

    private static final String TAG = "InvoiceApplyActivity_2";

    private View back;
    private AlertItem alert;

    private CheckBox checkAll;
    private TextView totalMoney;
    private TextView selectedCount;
    private TextView selectedMoney;
    private TextView oweMoney;

    private MainButton confirm;

    /**
     * Multi-select filter whose options are grouped by category label; it stays disabled until
     * initProductFilter has options to show.
     */
    private DropdownFlowFilterView<ProductFilterResponse.BizTypeItem> productFilter;//阿里云三方switcher counter
    private DropdownTimeFilterView timeFilter;//time switcher
    private TimePickerView yearMonthPicker;

    private long selectedTotal = 0;//选中账单总价
    private int selectedNum = 0;//选中账单数量
    private long applyTotal = 0;//开票金额
    private int applyNum = 0;//申请账单数量
    private long oweTotal = 0;//欠款金额
    /**
     * IDs sent to the next screen: the applicable bills from applyEvaluate, followed by the
     * negative-bill IDs of their types. It is rebuilt on every apply().
     */
    private List<Long> applyIds = new ArrayList<>();
    /**
     * Checked bills that are actually invoiced, filled by calculateApplyAndOwe on each
     * updateStatus. A checked bill is left out when its type owes more than the checked amount of
     * that type.
     */
    private List<EvaluateResponse.EvaluateData.EvaluateItem> applyEvaluate = new ArrayList<>();

    /**
     * Zero in beginTime or endTime means no bound was chosen; bill requests substitute the current
     * time for a zero endTime.
     */
    private long beginTime = 0;
    private long endTime = 0;
    /**
     * Sent with parentBizType in every bill and negative-bill request; when it is empty,
     * updateOweTip sums the debt of all types.
     */
    private List<String> selectedBizTypes = new ArrayList<>();//选中的可开票类型列表,找不到时为空列表
    /**
     * Parent type of the last selected option, sent alongside selectedBizTypes; null selects the
     * category mapped by the null key in invoiceNameMap.
     */
    private String parentBizType;
    /**
     * Category label to its options, built once from the filter response. The reset handler walks
     * it, so it must exist before the filter can open, which is why the filter starts disabled.
     */
    private Map<String, List<FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem>>> categories;

    /**
     * Parent business type to category label; initProductFilter drops items whose parent type has
     * no label here. HashMap accepts the null key, so items with no parent type get their own
     * category.
     */
    private Map<String, String> invoiceNameMap = new HashMap<String, String>() {{
        put("YUN_MARKET_ISV", "云市场三方");
        put(null, "阿里云");
    }};

    /**
     * Business type to its debt record; loadOweMoney stores only records with a negative amount,
     * so every value here is below zero.
     */
    Map<String, OweBizType> oweBizTypeMap = new HashMap<>();
    /**
     * Sum of debt for the selected types, recomputed by updateOweTip; it only adds negative
     * amounts, so it is zero or negative.
     */
    private Long totalOweMoney = 0L;

    /**
     * Filled only from checked bills with a positive invoiceable amount; for example, checked
     * bills of type A for 200 and 150 give A mapped to 350.
     */
    private Map<String, Long> applyInvoiceByBizType = new HashMap<>();//不同bizType的可开票金额,用来计算每种类型是否够抵消欠款

    InvoiceApplyAdapterNew adapter;

    private CommonDialog tipDlg = null;

    /**
     * Countdown for the two startup requests. The filter load and the debt load each call
     * refresh(), and only the call that brings this to exactly 0 triggers the first doRefresh.
     */
    private int flag = 2;

    /**
     * Business type to the IDs of its negative bills, refilled by loadNegative on every refresh;
     * apply() appends these IDs for each type being invoiced.
     */
    private Map<String, List<Long>> negativeIDListByType = new HashMap<>();
    /**
     * apply() refuses while this is false; only a successful negative-bill response sets it.
     */
    private boolean negativeReady = false;//负值账单信息是否初始化完成

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_apply_new;
    }

    @Override
    protected InvoiceApplyAdapterNew getAdapter() {
        // Created once and reused, so the adapter field is non-null after the first call; the
        // click handlers use the field directly.
        if (adapter == null) {
            adapter = new InvoiceApplyAdapterNew(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    protected void setTitle() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back = findViewById(R.id.header_back);
        productFilter = findViewById(R.id.product_filter);
        timeFilter = findViewById(R.id.time_filter);

        alert = findViewById(R.id.alert);

        checkAll = findViewById(R.id.checkall);
        totalMoney = findViewById(R.id.total_money);
        selectedCount = findViewById(R.id.selected_count);
        selectedMoney = findViewById(R.id.selected_money);
        oweMoney = findViewById(R.id.owed_money);
        confirm = findViewById(R.id.confirm);

        // Multiple choice mode lets the list view track checked rows itself; getCheckedPositions
        // reads them back, and the adapter holds no selection of its own.
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        initView();
        clearStatus();
        // Views and listeners are set up before the two startup requests, so their callbacks find
        // the filter and labels in place; loadFilters and loadOweMoney then count flag down to the
        // first list load.
        loadFilters();
        loadOweMoney();
        initBus();
    }


    private void initBus(){
        // When this event arrives, checked rows are dropped and the screen reloads through
        // doRefresh, which also refetches the negative-bill IDs.
        EventBus.getInstance().regist(this,"message_invoice_apply_success",new EventReceiver(InvoiceApplyActivityNew.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> sender, Bundle data) {
                mContentListView.clearChoices();
                doRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the month picker if it is still showing, so it is not left attached to the
        // finished activity.
        if (yearMonthPicker != null && yearMonthPicker.isShowing()) {
            yearMonthPicker.dismiss();
        }
    }

    private void initView() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Title shows zero selected until initProductFilter replaces it with the real count.
        productFilter.setTitle(String.format("开票主体：%s", String.format(Locale.getDefault(), "已选%d项", 0)));
        productFilter.setEnabled(false);
        timeFilter.setEnabled(true);
        productFilter.setOnActionListener(new FlowMultiPopDownDialog.OnActionListener<ProductFilterResponse.BizTypeItem>() {

            @Override
            public void onReset() {
                //选中parentBizType为null的项，没有则选中第一个分类
                boolean needCheckOne = true;
                // Marks every option whose parent type is null as selected; selectedBizTypes is
                // not touched here and changes only in onConfirm.
                for (Map.Entry<String, List<FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem>>> entry : categories.entrySet()) {
                    for (FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem> option : entry.getValue()) {
                        if (option.data.getParentBizType() == null) {
                            option.selected = true;
                            needCheckOne = false;
                        }
                    }
                }
                if (needCheckOne) {
                    for (Map.Entry<String, List<FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem>>> entry : categories.entrySet()) {
                        for (FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem> option : entry.getValue()) {
                            option.selected = true;
                        }
                        // Stops after the first category in the HashMap's iteration order, so only
                        // that category's options get selected.
                        break;
                    }
                }
            }

            @Override
            public void onConfirm(Map<String, List<ProductFilterResponse.BizTypeItem>> map) {
                // Rebuilds the type list from the confirmed map. parentBizType ends as the parent
                // of the last item iterated, so a selection spanning two categories sends only one
                // parent type. For example, two items under the null-parent category give two
                // types and parentBizType null.
                selectedBizTypes.clear();
                parentBizType = null;
                int count = 0;
                for (Map.Entry<String, List<ProductFilterResponse.BizTypeItem>> entry : map.entrySet()) {
                    count += entry.getValue().size();
                    for (ProductFilterResponse.BizTypeItem bizTypeItem : entry.getValue()) {
                        selectedBizTypes.add(bizTypeItem.getBizType());
                        parentBizType = bizTypeItem.getParentBizType();
                    }
                }

                productFilter.setTitle(String.format("开票主体：%s", String.format(Locale.getDefault(), "已选%d项", count)));
                // Reloads with the new types; doRefresh also refetches negative bills for them.
                doRefresh();
                productFilter.dismiss();
            }
        });

        initTimeFilter();

        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = adapter.getCount();
                if (((CheckBox)view).isChecked()) {
                    // List row i + 1 holds adapter item i, so the loop checks positions 1 to
                    // count; getCheckedPositions subtracts the same one.
                    for (int i = 0; i < count; i++) {
                        mContentListView.setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        mContentListView.setItemChecked(i + 1, false);
                    }
                }
                // Rows redraw their checkboxes from the list's checked state, then the totals are
                // recomputed.
                adapter.notifyDataSetChanged();
                updateStatus();
                TrackUtils.count("invoice", "CheckAll");
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless at least one bill is applicable; updateStatus also
                // disables the button in that case.
                if (applyEvaluate.size() > 0) {

                    // Equal counts mean every checked bill is invoiced. Otherwise some checked
                    // bills were held back because their type's debt exceeds the checked amount,
                    // so the user is warned first and apply() runs only on the right button.
                    if(selectedNum == applyNum){
                        apply();
                    }else {
                        tipDlg = CommonDialog.create(InvoiceApplyActivityNew.this, tipDlg, getString(R.string.invoice_apply_owe_tip), getString(R.string.invoice_apply_owe_content), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.ButtonRightClickListener() {
                            @Override
                            public void buttonLClick() {
                                super.buttonLClick();
                            }

                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                apply();
                            }
                        });
                        tipDlg.show();
                    }
                }
            }
        });

        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears the date range, rebuilds the time filter and reloads with the
                // current product types.
                mViewFlipper.setDisplayedChild(2);
                beginTime = 0;
                endTime = 0;
                initTimeFilter();
                doRefresh();
            }
        });
    }

    /**
     * Returns the date range to unbounded and restores the time filter title and listeners.
     */
    private void clearTimerFilter() {
        beginTime = 0;
        endTime = 0;
        initTimeFilter();
    }

    private void initTimeFilter() {
        // Each call replaces the time filter listener and builds a new month picker, so calling it
        // again restores the default no-limit state.
        timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_nolimit));
        timeFilter.setOnActionListener(new TimePopDownDialog.OnActionListener() {
            @Override
            public void onReset() {
                clearTimerFilter();
                timeFilter.dismiss();
                doRefresh();
            }

            @Override
            public void onConfirm(long beginTime, long endTime) {
                // A zero end means unbounded, so only a set end earlier than the start is
                // rejected, and nothing is stored. For example, a begin of Mar 5 with an end of
                // Mar 1 shows the toast.
                if (endTime > 0 && beginTime > endTime) {
                    ToastUtils.showToast("结束时间不能小于开始时间");
                    return;
                }

                InvoiceApplyActivityNew.this.beginTime = beginTime;
                InvoiceApplyActivityNew.this.endTime = endTime;
                // The title shows the selected text only when both bounds are set; a single bound
                // still filters but keeps the no-limit title.
                if (beginTime > 0 && endTime > 0) {
                    timeFilter.setTitle(getString(R.string.invoice_apply_order_time_selected));
                } else {
                    timeFilter.setTitle(getResources().getString(R.string.invoice_apply_order_time_nolimit));
                }

                timeFilter.dismiss();
                doRefresh();
            }

            @Override
            public void onStartTime() {
                showTimeDialog(true);
            }

            @Override
            public void onEndTime() {
                showTimeDialog(false);
            }
        });

        int year = Calendar.getInstance().get(Calendar.YEAR);

        // Year-month picker limited to 2005 through the current year. Its selection only triggers
        // doRefresh; beginTime and endTime are left as they are.
        yearMonthPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        yearMonthPicker.setRange(2005, year);
        yearMonthPicker.setTitle(getResources().getString(R.string.invoice_apply_select_month));
        yearMonthPicker.setCyclic(false);
        yearMonthPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    String month = "";
                    if ((calendar.get(Calendar.MONTH) + 1) < 10) {
                        month = "0" + String.valueOf((calendar.get(Calendar.MONTH) + 1));
                    } else {
                        month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
                    }
                    doRefresh();
                } catch (Exception e) {

                }
            }
        });
    }

    private void showTimeDialog(final boolean isStart) {
        // Dates can be picked from the epoch to today, and the picker opens on today's date.
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(0);
        Calendar max = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar selected = Calendar.getInstance();
                        // The chosen day at 00:00:00 local time is handed to the time filter as a
                        // start or end bound in milliseconds.
                        selected.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        if(isStart) {
                            timeFilter.setStartTime(selected.getTimeInMillis());
                        } else {
                            timeFilter.setEndTime(selected.getTimeInMillis());
                        }
                    }
                }, max.get(Calendar.YEAR),
                max.get(Calendar.MONTH),
                max.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setSwitcherVisiable(View.GONE);
        datePickerDialog.setHeaderTextSize(18);
        datePickerDialog.setAccentColor(ContextCompat.getColor(this, R.color.main_color));
        datePickerDialog.setMinDate(min);
        datePickerDialog.setMaxDate(max);
        datePickerDialog.vibrate(false);
        datePickerDialog.dismissOnPause(true);
        if(isStart) {
            datePickerDialog.setTitle(getString(R.string.invoice_select_start_time));
        } else {
            datePickerDialog.setTitle(getString(R.string.invoice_select_end_time));
        }
        // The start and end pickers both use this same fragment tag.
        datePickerDialog.show(getFragmentManager(), "startTimePicker");

        TrackUtils.count("invoice", "SwitchTime");
    }

    private void loadFilters() {

        // Filter options request. On success, the options go to initProductFilter and flag counts
        // down through refresh(); failures and exceptions are only logged and do not call
        // refresh().
        FilterRequest request = new FilterRequest();
        Log.e(TAG, "initMainFilters: " + request.buildJsonParams());
        CommonOneConsoleInnerRequest oneConsoleRequest = new CommonOneConsoleInnerRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        MercuryClient.getInstance().fetchData(oneConsoleRequest, FacadeFactory.make(false, false, false), new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback receives an untyped object, which is cast to the filter result
                // shape this request returns.
                onFilterSuccess((OneConsoleResult<ProductFilterResponse>) o);
            }

            public void onFilterSuccess(OneConsoleResult<ProductFilterResponse> data) {
                super.onSuccess(data);
                initProductFilter(data.data);
                refresh();
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                Log.e(TAG, "onSuccess: " + o);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                Log.e(TAG, "onSuccess: " + exception.getMessage());
            }
        });
    }

    /**
     * Called once by each startup request; flag starts at 2, so the second caller triggers
     * doRefresh. Later calls push flag below zero and do nothing.
     */
    final void refresh(){
        //使用标识变量判断是否所有请求完成
        flag --;
        if(flag == 0){
            doRefresh();
        }
    }

    @Override
    protected void doRefresh() {
        // Negative bills are refetched for the current types before the base refresh runs, so
        // apply() sees IDs for the same filter; negativeReady stays false until they arrive.
        loadNegative();
        super.doRefresh();
    }

    private void initProductFilter(ProductFilterResponse response){
        // Without types, the filter stays disabled and selectedBizTypes stays empty.
        if(response == null || response.getData() == null || response.getData().getBizType() == null){
            return;
        }
        categories = new HashMap<>();
        boolean needCheckOne = true;
        int count = 0;
        for (ProductFilterResponse.BizTypeItem item : response.getData().getBizType()) {
            // Items are bucketed by the label of their parent type: a null parent and
            // YUN_MARKET_ISV go to two categories, and any other parent is dropped.
            String category = invoiceNameMap.get(item.getParentBizType());
            if(TextUtils.isEmpty(category)) continue;
            // The first item of a category creates its option list, and later items are appended.
            // Both branches preselect null-parent items the same way, adding their types so the
            // first request filters by them.
            if (!categories.containsKey(category)) {
                List<FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem>> children = new ArrayList<>();
                categories.put(category, children);
                FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem> option = new FlowMultiPopDownDialog.Option<>(item.getName(), item, item.getParentBizType());
                if (item.getParentBizType() == null) {
                    option.selected = true;
                    parentBizType = null;
                    selectedBizTypes.add(item.getBizType());
                    count++;
                    needCheckOne = false;
                }
                children.add(option);
            } else {
                List<FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem>> children = categories.get(category);
                if (children != null) {
                    FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem> option = new FlowMultiPopDownDialog.Option<>(item.getName(), item, item.getParentBizType());
                    if (item.getParentBizType() == null) {
                        option.selected = true;
                        parentBizType = null;
                        selectedBizTypes.add(item.getBizType());
                        count++;
                        needCheckOne = false;
                    }
                    children.add(option);
                }
            }
        }

        if (needCheckOne) {//默认选中第一个分类
            for (Map.Entry<String, List<FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem>>> entry : categories.entrySet()) {
                for (FlowMultiPopDownDialog.Option<ProductFilterResponse.BizTypeItem> option : entry.getValue()) {
                    option.selected = true;
                    // HashMap order decides which category counts as first, and its parent becomes
                    // parentBizType.
                    parentBizType = option.data.getParentBizType();
                    selectedBizTypes.add(option.data.getBizType());
                    count++;
                }
                break;
            }
        }
        // Options are set and the filter enabled only here, so the reset handler never sees a null
        // categories map.
        productFilter.setOptions(categories);
        productFilter.setEnabled(true);
        productFilter.setTitle(String.format("开票主体：%s", String.format(Locale.getDefault(), "已选%d项", count)));

    }

    private void loadOweMoney() {

        // Debt request; bindOweBizTypes stores per-type debt, then counts flag down.
        OweMoneyRequest oweMoneyRequest = new OweMoneyRequest();

        CommonOneConsoleInnerRequest commonOneConsoleInnerRequest = new CommonOneConsoleInnerRequest(oweMoneyRequest.product(), oweMoneyRequest.apiName(), null, oweMoneyRequest.buildJsonParams());

        MercuryClient.getInstance().fetchData(commonOneConsoleInnerRequest, new RefreshCallback<OneConsoleResult<OweBizTypeResponse>>() {


            @Override
            public void bindAdapterData(OneConsoleResult<OweBizTypeResponse> data) {
                bindOweBizTypes(data);
            }

            @Override
            public boolean isLastPage(OneConsoleResult<OweBizTypeResponse> data) {
                return isOweLastPage(data);
            }

            public void bindOweBizTypes(OneConsoleResult<OweBizTypeResponse> data) {
                if (data != null && data.data != null && data.data.data != null) {
                    List<? extends OweBizType> bizTypeList = data.data.data;

                    for (OweBizType item : bizTypeList) {
                        // Types with zero or positive amounts stay out of the map, so lookups for
                        // them return null and their bills count as fully applicable.
                        if (item != null && item.negativeAmount < 0) {
                            oweBizTypeMap.put(item.bizType, item);
                        }
                    }
                }
                // Runs even when the response has no data, so the startup countdown still
                // advances.
                refresh();

            }

            // Debt comes in a single response; reporting the last page stops further paging.
            public boolean isOweLastPage(OneConsoleResult<OweBizTypeResponse> data) {
                return true;
            }

        });
    }

    private void showOweWarning(boolean show) {
        if (show) {
            alert.setVisibility(View.VISIBLE);
            // The banner shows the absolute debt; for example, totalOweMoney -35000 is formatted
            // from 35000. Tapping opens the debt list with the signed sum.
            alert.setNotice(String.format(getResources().getString(R.string.invoice_apply_alert_content), MoneyFormatUtils.formatCent(Math.abs(totalOweMoney))));
            alert.setJumpListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(InvoiceApplyActivityNew.this, InvoiceOweListActivity.class);
                    intent.putExtra("sumAmount", totalOweMoney);
                    startActivity(intent);
                    TrackUtils.count("invoice", "ArrearList");
                }
            });
        } else {
            alert.setVisibility(View.GONE);
        }
    }

    private void loadNegative() {
        // Cleared first so IDs from the previous filter never mix with the new ones; negativeReady
        // blocks apply() until the reply arrives.
        negativeIDListByType.clear();
        negativeReady = false;

        NegativeListRequest negativeListRequest = new NegativeListRequest();
        //保证能能搜到负值
        negativeListRequest.beginTime = DateFormatUtil.format2FullYear(0);
        negativeListRequest.endTime = DateFormatUtil.format2FullYear(System.currentTimeMillis());
        // Uses the same types and parent type as the bill list but a range from the epoch to now,
        // so negative bills outside the chosen dates are still found.
        negativeListRequest.parentBizType = parentBizType;
        negativeListRequest.bizTypes = selectedBizTypes;
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(negativeListRequest.appName(), negativeListRequest.action(), negativeListRequest.buildJsonParams()), FacadeFactory.make(false, false, false), new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                onNegativeSuccess((List<OweEvaluateItem>)o);
            }

            public void onNegativeSuccess(List<OweEvaluateItem> results){
                super.onSuccess(results);
                if(results != null && results.size() > 0){
                    for(OweEvaluateItem item :results) {
                        if(item != null){
                            // One entry per type; a repeated type in the response replaces the
                            // earlier ID list.
                            negativeIDListByType.put(item.bizType,item.evaluateIds);
                        }
                    }
                }
                // Set even for an empty result; no failure handler is defined here, so a failed
                // request leaves it false.
                negativeReady = true;
            }
        });
    }

    @Override
    protected void getRefreshResultList() {
        // Debt is recomputed for the current types before bills load, because calculateApplyAndOwe
        // reads totalOweMoney during updateStatus.
        updateOweTip();

        // Old checked positions point at rows of the previous result, so they are cleared before
        // page one replaces the list.
        mContentListView.clearChoices();

        // Page 1 of bills for the current types and dates; an endTime of 0 becomes the current
        // time.
        EvaluateListRequest request = new EvaluateListRequest(1, pageSize, selectedBizTypes, DateFormatUtil.format2FullYear(beginTime), DateFormatUtil.format2FullYear(endTime == 0 ? Calendar.getInstance().getTimeInMillis() : endTime), parentBizType);

        CommonOneConsoleInnerRequest commonOneConsoleInnerRequest = new CommonOneConsoleInnerRequest(request.product(), request.apiName(), null, request.buildJsonParams());

        MercuryClient.getInstance().fetchData(commonOneConsoleInnerRequest, FacadeFactory.make(false, false, false), new RefreshCallback<OneConsoleResult<EvaluateResponse>>() {
            @Override
            public void bindAdapterData(OneConsoleResult<EvaluateResponse> data) {
                bindEvaluateList(data);
            }

            @Override
            public boolean isLastPage(OneConsoleResult<EvaluateResponse> data) {
                return isEvaluateLastPage(data);
            }

            public void bindEvaluateList(OneConsoleResult<EvaluateResponse> data) {
                if (data != null && data.data != null && data.data.getData() != null && data.data.getData().getEvaluate() != null) {
                    adapter.setList(data.data.getData().getEvaluate());
                    showResult();
                }

                // Runs even without data, so totals and the confirm button are recomputed to match
                // the cleared choices.
                updateStatus();
            }

            public boolean isEvaluateLastPage(OneConsoleResult<EvaluateResponse> data) {
                // A short page ends paging: with pageSize 20, a page of 13 bills is the last one.
                // A missing list also counts as last.
                return (data == null || data.data == null || data.data.getData() == null || data.data.getData().getEvaluate() == null
                        || data.data.getData().getEvaluate().size() < pageSize);
            }
        });
    }

    @Override
    protected void getMoreResultList() {
        // Requests the page after the one the base pager holds, with the same filters as the
        // refresh.
        EvaluateListRequest request = new EvaluateListRequest(mPage.getCurrentPage() + 1, pageSize, selectedBizTypes, DateFormatUtil.format2FullYear(beginTime), DateFormatUtil.format2FullYear(endTime == 0 ? Calendar.getInstance().getTimeInMillis() : endTime), parentBizType);

        CommonOneConsoleInnerRequest commonOneConsoleInnerRequest = new CommonOneConsoleInnerRequest(request.product(), request.apiName(), null, request.buildJsonParams());

        MercuryClient.getInstance().fetchData(commonOneConsoleInnerRequest, FacadeFactory.make(false, false, false), new LoadMoreCallback<OneConsoleResult<EvaluateResponse>>() {
            @Override
            public void bindAdapterData(OneConsoleResult<EvaluateResponse> data) {
                bindMoreEvaluateList(data);
            }

            @Override
            public boolean isLastPage(OneConsoleResult<EvaluateResponse> data) {
                return isMoreEvaluateLastPage(data);
            }

            public void bindMoreEvaluateList(OneConsoleResult<EvaluateResponse> data) {
                if (data != null && data.data != null && data.data.getData() != null && data.data.getData().getEvaluate() != null) {
                    // setMoreList adds this page; updateStatus then recomputes totals over the
                    // whole list.
                    adapter.setMoreList(data.data.getData().getEvaluate());
                    showResult();
                }

                updateStatus();
            }

            public boolean isMoreEvaluateLastPage(OneConsoleResult<EvaluateResponse> data) {
                return (data == null || data.data == null || data.data.getData() == null || data.data.getData().getEvaluate() == null
                        || data.data.getData().getEvaluate().size() < pageSize);
            }
        });
    }

    @Override
    protected void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The list view has already toggled this position; the row's checkbox is synced to it and
        // the totals are recomputed.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setChecked(mContentListView.isItemChecked(position));
        adapter.notifyDataSetChanged();
        updateStatus();
    }

    private List<Integer> getCheckedPositions() {
        // Returns adapter indices of checked rows. Each list position is one ahead of its adapter
        // index, so position 3 yields 2; entries with a false value, left by unchecking, are
        // skipped.
        SparseBooleanArray sparseBooleanArray = mContentListView.getCheckedItemPositions();
        List<Integer> positions = new ArrayList<>();
        if (sparseBooleanArray != null) {
            for (int i = 0; i < sparseBooleanArray.size(); i++) {
                int position = sparseBooleanArray.keyAt(i);
                position--;
                if (sparseBooleanArray.valueAt(i))
                    positions.add(position);
            }
        }
        return positions;
    }

    //更新金额显示
    private void updateOweTip() {
        // Starts from zero each time. With no types selected it sums every stored debt; otherwise
        // it sums only the selected types, skipping blank entries. For example, stored A -300 and
        // B -50 with only A selected gives -300.
        totalOweMoney = 0L;
        //使用该逻辑前必须保证首次加载包含负值账单的信息
        if (selectedBizTypes == null || selectedBizTypes.size() == 0) {
            //获取全部oweBizTypeMap的sum
            if (oweBizTypeMap != null && oweBizTypeMap.size() > 0) {
                for (Map.Entry<String, OweBizType> entry : oweBizTypeMap.entrySet()) {
                    totalOweMoney += entry.getValue().negativeAmount;
                }
            }
        } else {
            for (String bizType : selectedBizTypes) {
                if (TextUtils.isEmpty(bizType)) continue;
                OweBizType item = oweBizTypeMap.get(bizType);
                if (item != null) {
                    totalOweMoney += item.negativeAmount;
                }
            }
        }

        // The label and banner use the absolute value; updateStatus later overwrites this label
        // with oweTotal.
        oweMoney.setText("¥" + MoneyFormatUtils.formatCent(Math.abs(totalOweMoney)));
        if (totalOweMoney < 0) {
            showOweWarning(true);
        } else {
            showOweWarning(false);
        }
    }

    /**
     * Resets labels, totals and the apply list to zero; it runs at startup, before any bills
     * exist.
     */
    private void clearStatus() {
        checkAll.setChecked(false);
        selectedMoney.setText(String.format(getResources().getString(R.string.invoice_apply_selected_money1), "0.00"));
        selectedCount.setText(String.format(getResources().getString(R.string.invoice_apply_selected_count1), 0));
        totalMoney.setText("¥0.00");
        applyEvaluate.clear();
        applyInvoiceByBizType.clear();

        selectedTotal = 0;//选中账单总价
        selectedNum = 0;//选中账单数量
        applyTotal = 0;//开票金额
        applyNum = 0;//申请账单数量
        oweTotal = 0;
    }

    final void updateStatus() {
        // All totals and applyEvaluate are rebuilt from scratch from the current checked positions
        // on every call.
        applyEvaluate.clear();
        applyInvoiceByBizType.clear();

        selectedTotal = 0;//选中账单总价
        selectedNum = 0;//选中账单数量
        applyTotal = 0;//开票金额
        applyNum = 0;//申请账单数量
        oweTotal = 0;

        List<EvaluateResponse.EvaluateData.EvaluateItem> list = adapter.getList();
        // With no bill list yet, confirm is disabled and the labels keep their previous text.
        if (list == null) {
            confirm.setEnabled(false);
            return;
        }
        List<Integer> positions = getCheckedPositions();
        int checkedCount = positions.size();

        selectedCount.setText(String.format(getResources().getString(R.string.invoice_apply_selected_count1), checkedCount));

        //已选中的账单
        List<EvaluateResponse.EvaluateData.EvaluateItem> selectedList = new ArrayList<>();

        for (Integer i : positions) {
            // A position outside the list, such as -1 from list row 0, throws and is skipped by
            // the catch.
            try {
                EvaluateResponse.EvaluateData.EvaluateItem item = list.get(i);
                if (item != null) {
                    // Only positive invoiceable amounts count toward the selected total and the
                    // per-type sums, but every non-null checked bill joins selectedList.
                    if (item.getCanInvoiceAmount() > 0) {
                        selectedTotal += item.getCanInvoiceAmount();
                        Long v = applyInvoiceByBizType.get(item.getBizType());
                        if (v == null) {
                            applyInvoiceByBizType.put(item.getBizType(), item.getCanInvoiceAmount());
                        } else {
                            v += item.getCanInvoiceAmount();
                            applyInvoiceByBizType.put(item.getBizType(), v);
                        }
                    }
                    selectedList.add(item);
                }
            } catch (Exception e) {

            }

        }
        //已选择账单的条数
        selectedNum = selectedList.size();
        //计算选中账单中的申请账单和欠费账单
        List<Long> v = calculateApplyAndOwe(selectedList, applyEvaluate);
        //申请账单的条数
        applyNum = applyEvaluate.size();
        applyTotal = v.get(0);//已抵扣过欠款的开票金额
        oweTotal = v.get(1);//欠款金额

        //全选选中已选择等于全部则勾上
        if (checkedCount == adapter.getCount() && checkedCount > 0) {
            // Select-all is ticked only when every adapter row is checked and there is at least
            // one row.
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }

        //已选total
        selectedMoney.setText(String.format(getResources().getString(R.string.invoice_apply_selected_money1), MoneyFormatUtils.formatCent(selectedTotal)));
        //开票为0也不让点击申请
        if (applyEvaluate != null && applyEvaluate.size() > 0 && applyTotal > 0) {
            // Confirm needs applicable bills and an applyTotal above zero after debt is
            // subtracted; for example, 300 of bills against 300 of debt gives 0 and keeps it
            // disabled.
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }

        //开票金额，已抵欠款
        totalMoney.setText("¥" + MoneyFormatUtils.formatCent(applyTotal));
        //欠费金额，待还款
        oweMoney.setText(String.format(getResources().getString(R.string.invoice_apply_owed_money1), MoneyFormatUtils.formatCent(oweTotal)));

    }

    /**
     * Returns [applicable amount after debt, debt] and fills applyList. Every selected bill of a
     * type with no debt is applicable. Bills of a type with debt are applicable only if the
     * checked sum of that type covers the debt. For example, if A owes -300 and bills of 200 and
     * 150 are checked, the sum 350 covers it: both are added, and apply is 350 minus 300, giving
     * 50, with debt -300. With 200 alone, A is skipped.
     */
    private List<Long> calculateApplyAndOwe(List<EvaluateResponse.EvaluateData.EvaluateItem> selectedList, List<EvaluateResponse.EvaluateData.EvaluateItem> applyList) {
        List<Long> v = new ArrayList<>();
        Long apply = 0L;
        Long owe = 0L;
        v.add(apply);
        // The default second value is the debt of the selected types, returned as is when nothing
        // is selected or nothing is applicable.
        v.add(totalOweMoney);
        if (selectedList == null || selectedList.size() == 0) return v;

        Map<String, Long> positiveInvoiceMap = new HashMap<>();//所选账单涉及的有欠款的bizType及其欠款金额
        Map<String, Long> negativeInvoiceMap = new HashMap<>();//可开票金额足够抵消欠款的bizType及其欠款金额

        for (EvaluateResponse.EvaluateData.EvaluateItem item : selectedList) {
            Long selectedApplyAmount = applyInvoiceByBizType.get(item.getBizType());
            OweBizType oweBizType = oweBizTypeMap.get(item.getBizType());
            if (oweBizType != null) {
                if (selectedApplyAmount != null && Math.abs(selectedApplyAmount) >= Math.abs(oweBizType.negativeAmount)) {
                    applyList.add(item);
                    apply += item.getCanInvoiceAmount();
                    // Keyed by type, so a type with several bills subtracts its debt once, not
                    // once per bill.
                    negativeInvoiceMap.put(item.getBizType(), oweBizType.negativeAmount);
                }
                // Every debt-carrying type among the checked bills is counted here, covered or
                // not, so owe reports all of their debt.
                positiveInvoiceMap.put(item.getBizType(), oweBizType.negativeAmount);
            } else {
                apply += item.getCanInvoiceAmount();
                applyList.add(item);
            }
        }

        if (applyList != null && applyList.size() > 0) {
            //计算已抵扣的欠款
            Long ownedNegative = 0L;
            for (Map.Entry<String, Long> entry : negativeInvoiceMap.entrySet()) {
                ownedNegative += entry.getValue();
            }
            //计算欠费
            for (Map.Entry<String, Long> entry : positiveInvoiceMap.entrySet()) {
                owe += entry.getValue();
            }

            // Debt amounts are negative, so their absolute sum is subtracted from the applicable
            // total.
            apply = apply - Math.abs(ownedNegative);
            v.set(0, apply);
            v.set(1, owe);
        }

        return v;
    }

    private void apply() {

        //欠款状态未准备就绪，禁止申请开票
        if(!negativeReady){
            ToastUtils.showToast(getString(R.string.invoice_apply_data_ready_error),2);
            return;
        }

        // Rebuilt on each call, so a repeated press does not append the IDs twice.
        applyIds.clear();

        // Display name to business type for the types being invoiced; if two types share a name,
        // only the last one is kept.
        final HashMap<String, String> bizTypeNames = new HashMap<>();
        for (EvaluateResponse.EvaluateData.EvaluateItem item : applyEvaluate) {
            applyIds.add(item.getId());
            bizTypeNames.put(item.getBizTypeName(), item.getBizType());
        }

        int negativeCount = 0;

        // For each distinct type, its negative-bill IDs are appended after the bill IDs and
        // counted; for example, 3 negative IDs for A make the dialog report 3.
        for (Map.Entry<String, String> entry : bizTypeNames.entrySet()) {
            List<Long> list = negativeIDListByType.get(entry.getValue());
            if(list != null && list.size() > 0){
                negativeCount += list.size();
                applyIds.addAll(list);
            }
        }

        // When negative bills will be included, the user sees their count and proceeds through the
        // middle button; otherwise the next screen opens at once.
        if(negativeCount > 0){
            tipDlg = CommonDialog.create(this, tipDlg, getString(R.string.invoice_apply_owe_selected_title),String.format(getString(R.string.invoice_apply_owe_selected_tip),negativeCount), null, getString(R.string.action_ok), null,new CommonDialog.ButtonRightClickListener() {
                @Override
                public void buttonMClick() {
                    super.buttonMClick();
                    //进入确认开票页面
                    gotoInfoPage(bizTypeNames);
                }
            });
            tipDlg.show();
        }else {
            //进入确认开票页面
            gotoInfoPage(bizTypeNames);
        }
    }

    private void gotoInfoPage(HashMap<String, String> bizTypeNames){
        Intent intent = new Intent(InvoiceApplyActivityNew.this, InvoiceApplyInfoActivityNew.class);
        // The ID list, applyTotal after debt and the name-to-type map go to the detail screen; the
        // cast works because the list is an ArrayList, which is serializable.
        intent.putExtra("param_invoice_ids_list", (Serializable) applyIds);
        intent.putExtra("param_invoice_money", applyTotal);
        intent.putExtra("param_invoice_biz_type", bizTypeNames);
        startActivity(intent);

        TrackUtils.count("invoice", "Invoice");
    }
}
