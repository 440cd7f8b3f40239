/*
 * Shows a paged, pull-to-refresh list of Hichina orders that the user can narrow by payment
 * status, by creation time period and by a typed search key, and from which orders can be paid or
 * deleted. Filter and search changes update mPayPos, mTimePos or mSearchDomainNameKey and then
 * call doRefresh, which leads to requestRefreshData fetching page one; requestData fetches later
 * pages, and two callbacks feed the results into the adapter. initFilter must fill dateFilterMap
 * before the first refresh, because refreshed pages are also trimmed locally by time range. Pay,
 * delete and outside events are matched by order id against mActionEntity, the last order acted
 * upon, and trigger a refresh.
 */
package com.alibaba.aliyun.biz.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaDeleteOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaListOrders;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.edittext.EditTextClearable;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheStringListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SPM(value = "a2c3c.12160635")
public class HichinaProductFragment extends AliyunListFragment<HichinaProductAdapter> {
    /**
     * Key under which up to 10 past search keys are saved and read back through
     * CacheStringListUtils.
     */
    private final String DOMAIN_HISTORY = "order_domain_history";
    HichinaProductAdapter mAdapter;
    /**
     * List returned at once by fetchData on first entry; on refresh failure it is put back into
     * the adapter so the list is not left blank.
     */
    List<HichinaOrder> mCache;
    private AliyunListFragment<HichinaProductAdapter>.GetMoreCallback<ApiResponse<List<HichinaOrder>>> doGetMoreCallback;
    private AliyunListFragment<HichinaProductAdapter>.RefreshCallback<ApiResponse<List<HichinaOrder>>> doRefreshCallback;
    /**
     * Last order clicked, paid or cancelled; the event receivers refresh only when an incoming
     * orderId equals this order's id.
     */
    private HichinaOrder mActionEntity;
    /**
     * Slot 0 is a display label that onActivityCreated replaces with a localized string; slots 1
     * to 3 are status codes sent to the server. An index here equals both the filter option id and
     * mPayPos.
     */
    private String[] PayStatus = new String[]{"全部状态", "UNPAID", "PAID", "CANCELED"};
    /**
     * Same layout as PayStatus: slot 0 is the "all" label, and slots 1 to 4 are the time codes
     * sent to the server and also the keys of dateFilterMap.
     */
    String[] TimePeriod = new String[]{"全部时间", "LATEST_THREE_MONTH", "THREE_MONTH_AGO", "SIX_MONTH_AGO", "ONE_YEAR_AGO"};
    private CommonDialog mCancelDialog;
    private DropdownFilterView<FilterOption> mPayFilterView;
    private DropdownFilterView<FilterOption> mTimeFilterView;
    private KAlertItem alertItem;
    /**
     * Once any filter is picked this stays true, so getUnPayOrderCount stops asking for the unpaid
     * count and hides the alert.
     */
    private boolean isChangeFilter = false;

    /**
     * Each pair is (from, to) in epoch milliseconds, and filterDate treats both ends as inclusive.
     */
    private Map<String, Pair<Long, Long>> dateFilterMap;        //筛选日期起始时间map

    /**
     * Null until the first filter pick, so that first pick always refreshes, even when it matches
     * the preselected position.
     */
    private FilterType mCurFilterType;

    private LinearLayout mFilterLL;
    private LinearLayout mSearchLL;

    private RelativeLayout mSearchRL;
    private TextView mSearchTV;
    private EditTextClearable mSearchET;
    private TextView mConfirmTV;
    private ImageView mSearchIV;
    private String mSearchDomainNameKey;

    /**
     * Index into PayStatus; 0 means no status filter.
     */
    private int mPayPos;
    int mTimePos;

    public HichinaProductFragment() {
        // Capacity is taken from TimePeriod's five entries, though initFilter puts only four keys
        // in the map.
        dateFilterMap = new HashMap<String, Pair<Long, Long>>(TimePeriod.length);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNoResultsText(getString(R.string.order_no_category_order));
        // Slot 0 must be localized before initFilter reads it for the option labels.
        PayStatus[0] = getString(R.string.order_all_state);
        TimePeriod[0] = getString(R.string.home_all_date);
        Bundle data = getArguments();
        mPayPos = 0;
        if (data != null) {
            // The caller may preselect a status via "param_status"; the value indexes PayStatus,
            // so it must fall in 0 to 3.
            mPayPos = data.getInt("param_status", 0);
        }
        mSearchRL = (RelativeLayout) mView.findViewById(R.id.search_relativeLayout);
        mConfirmTV = (TextView) mView.findViewById(R.id.search_confirm_textView);
        mFilterLL = (LinearLayout) mView.findViewById(R.id.filter_linearLayout);
        mSearchLL = (LinearLayout) mView.findViewById(R.id.search_linearLayout);
        mSearchTV = (TextView) mView.findViewById(R.id.search_textView);
        mSearchET = (EditTextClearable) mView.findViewById(R.id.search_editText);
        mSearchIV = (ImageView) mView.findViewById(R.id.search_imageView);
        mPayFilterView = (DropdownFilterView<FilterOption>) mView.findViewById(R.id.group1_filterView);
        mTimeFilterView = (DropdownFilterView<FilterOption>) mView.findViewById(R.id.group2_filterView);

        // The filter bar shows first; the search bar appears only after mSearchLL is tapped.
        mSearchRL.setVisibility(View.GONE);
        mFilterLL.setVisibility(View.VISIBLE);
        mSearchET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on Send, on Done, or on a hardware Enter key-down; checking ACTION_DOWN
                // keeps the matching key-up from starting a second search.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });

        mConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        // Fills the suggestion dropdown with up to 10 stored keys.
        List<String> history = CacheStringListUtils.getStringListHistory(DOMAIN_HISTORY, 10);
        mSearchET.setOptions(history);
        mSearchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchRL.setVisibility(View.VISIBLE);
                mFilterLL.setVisibility(View.GONE);

                mSearchET.requestFocus();
            }
        });

        mPayFilterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<FilterOption>() {

            @Override
            public void onFilterChanged(int groupPosition, FilterOption newOption) {
                this.onFilterSelected(groupPosition, newOption);
            }

            public void onFilterSelected(int groupPosition, FilterOption option) {
                // Picking the same option again on the filter used last is ignored, which avoids a
                // needless refresh.
                if (mCurFilterType == FilterType.PAY && groupPosition == mPayPos) {
                    return;
                }
                isChangeFilter = true;      //在点击筛选时就隐藏该提示
                mCurFilterType = FilterType.PAY;
                // The time position is left as it is, so status and time filters combine in the
                // next request.
                mPayPos = groupPosition;
                doRefresh();
            }
        });

        mTimeFilterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<FilterOption>() {

            @Override
            public void onFilterChanged(int groupPosition, FilterOption newOption) {
                this.onFilterSelected(groupPosition, newOption);
            }

            public void onFilterSelected(int groupPosition, FilterOption option) {
                // Mirrors the pay listener: a repeated pick on the time filter is ignored, and the
                // pay position is kept.
                if (mCurFilterType == FilterType.TIME && groupPosition == mTimePos) {
                    return;
                }
                isChangeFilter = true;      //在点击筛选时就隐藏该提示
                mCurFilterType = FilterType.TIME;
                mTimePos = groupPosition;
                doRefresh();
            }
        });

        // Refresh callback: it replaces the whole list, and on failure it falls back to mCache and
        // stops the pull spinner.
        doRefreshCallback = new RefreshCallback<ApiResponse<List<HichinaOrder>>>() {

            @Override
            public void bindAdapterData(final ApiResponse<List<HichinaOrder>> _data) {
                applyRefreshResult(_data);
            }

            ;

            @Override
            public boolean isLastPage(ApiResponse<List<HichinaOrder>> _data) {
                return isShortPage(_data);
            }

            ;

            void applyRefreshResult(ApiResponse<List<HichinaOrder>> data) {
                if (data != null) {
                    // Trims data.result in place before the adapter gets it; at position 0 the
                    // localized label is not a map key, so nothing is removed.
                    filterDate(TimePeriod[mTimePos], data.result);
                    mAdapter.setList(data.result);
                    // The refresh replaces the whole list, so scrolling returns to the top.
                    listView.setSelection(0);
                }
            }

            boolean isShortPage(ApiResponse<List<HichinaOrder>> data) {
                // A page shorter than pageSize is the last one: with pageSize 10, getting 7 stops
                // paging and getting 10 allows another request. A null result is not counted as a
                // last page.
                return data != null && data.result != null && data.result.size() < pageSize;
            }

            ;

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // Shows the earlier cached list again instead of leaving whatever the failed
                // request left.
                mAdapter.setList(mCache);
                pullToRefreshListView.onRefreshComplete();
            }

            ;

            @Override
            public void onFail(Object _data) {
                super.onFail(_data);
                mAdapter.setList(mCache);
                pullToRefreshListView.onRefreshComplete();
                ToastUtils.showToast(getString(R.string.home_system_busy_try_later));
            }


        };

        // Paging callback: it appends pages to the adapter and only stops the spinner on failure.
        doGetMoreCallback = new GetMoreCallback<ApiResponse<List<HichinaOrder>>>() {

            @Override
            public void bindAdapterData(final ApiResponse<List<HichinaOrder>> _data) {
                applyMoreResult(_data);
            }

            ;

            @Override
            public boolean isLastPage(ApiResponse<List<HichinaOrder>> _data) {
                return isShortPage(_data);
            }

            ;

            void applyMoreResult(ApiResponse<List<HichinaOrder>> data) {
                if (data != null) {
                    // Appended pages are not passed through filterDate, unlike the refreshed first
                    // page.
                    mAdapter.setMoreList(data.result);
                }
            }

            boolean isShortPage(ApiResponse<List<HichinaOrder>> data) {
                return data != null && data.result != null && data.result.size() < pageSize;
            }


            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                pullToRefreshListView.onRefreshComplete();
            }

            ;

            @Override
            public void onFail(Object _data) {
                super.onFail(_data);
                pullToRefreshListView.onRefreshComplete();
                ToastUtils.showToast(getString(R.string.home_system_busy_try_later));
            }

        };

        alertItem = (KAlertItem) mView.findViewById(R.id.alertItem);
        alertItem.setType(1);
        // initFilter has to run before doRefresh, since the refresh reads dateFilterMap and the
        // filter views. The bus is registered first too, so events that arrive during the first
        // load are caught.
        initFilter();
        initBus();
        doRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three receivers in initBus use the class name as their tag, so this one call removes
        // them all.
        EventBus.getInstance().unregist(mActivity, HichinaProductFragment.class.getName());
    }

    private void initFilter() {
        List<FilterOption> option1 = new ArrayList<FilterOption>();
        option1.add(new FilterOption() {
            {
                // Each option's id equals its array slot, so the groupPosition a listener gets
                // also serves as the PayStatus index.
                display = PayStatus[0];
                id = 0;
            }
        });
        option1.add(new FilterOption() {
            {
                display = OrderDataDefine.getStatusString(PayStatus[1]);
                id = 1;
            }
        });
        option1.add(new FilterOption() {
            {
                display = OrderDataDefine.getStatusString(PayStatus[2]);
                id = 2;
            }
        });
        option1.add(new FilterOption() {
            {
                display = OrderDataDefine.getStatusString(PayStatus[3]);
                id = 3;
            }
        });

        mPayFilterView.setOptions(option1);
        // Applies the status preselected from the arguments; the time filter has no default set
        // here.
        mPayFilterView.setDefaultSelectedOption(mPayPos);
        List<FilterOption> option2 = new ArrayList<FilterOption>();
        option2.add(new FilterOption() {
            {
                display = TimePeriod[0];
                id = 0;
            }
        });
        option2.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[1]);
                id = 1;
            }
        });
        option2.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[2]);
                id = 2;
            }
        });
        option2.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[3]);
                id = 3;
            }
        });
        option2.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[4]);
                id = 4;
            }
        });
        mTimeFilterView.setOptions(option2);

        //初始化筛选起始时间map
        Calendar calendar = Calendar.getInstance();
        // Ranges are computed once, when initFilter runs, so they do not move if the fragment
        // stays open past midnight.
        long to, from;
        Date today = new Date();
        to = today.getTime();
        //三个月内
        calendar.setTime(today);
        // Calendar.add clamps the day of month: for example, May 31 minus 3 months gives the last
        // day of February.
        calendar.add(Calendar.MONTH, -3);
        from = calendar.getTimeInMillis();
        dateFilterMap.put("LATEST_THREE_MONTH", new Pair<Long, Long>(from, to));
        //三个月之前，六个月之内
        to = from;
        calendar.setTime(today);
        calendar.add(Calendar.MONTH, -6);
        from = calendar.getTimeInMillis();
        dateFilterMap.put("THREE_MONTH_AGO", new Pair<Long, Long>(from, to));
        //半年前，一年之内
        to = from;
        calendar.setTime(today);
        calendar.add(Calendar.YEAR, -1);
        from = calendar.getTimeInMillis();
        dateFilterMap.put("SIX_MONTH_AGO", new Pair<Long, Long>(from, to));
        //一年前
        to = from;
        // Zero as the lower bound leaves the oldest range open back to the epoch.
        from = 0;
        dateFilterMap.put("ONE_YEAR_AGO", new Pair<Long, Long>(from, to));
    }

    private void doSearch() {
        // Text that is only whitespace counts as empty: it clears the search key and puts the
        // placeholder back.
        if (TextUtils.isEmpty(mSearchET.getText().toString().trim())) {
            mSearchDomainNameKey = "";
            mSearchTV.setText(getString(R.string.order_domain_search));
        } else {
            mSearchDomainNameKey = mSearchET.getText().toString().trim();
            mSearchTV.setText(mSearchDomainNameKey);
            // Saves the key and then reloads the history, so the new entry shows up in the
            // suggestions right away.
            CacheStringListUtils.saveStringListHistory(DOMAIN_HISTORY, mSearchDomainNameKey, 10);
            List<String> history = CacheStringListUtils.getStringListHistory(DOMAIN_HISTORY, 10);
            mSearchET.setOptions(history);
        }
        mSearchIV.setImageResource(R.drawable.ic_search_small_gray);
        // The search combines with the current status and time filters; afterwards the filter bar
        // replaces the search bar.
        doRefresh();
        mSearchRL.setVisibility(View.GONE);
        mFilterLL.setVisibility(View.VISIBLE);
    }

    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hichina_product;
    }

    @Override
    public void requestRefreshData() {
        // Every refresh also re-checks the unpaid-order count for the alert.
        getUnPayOrderCount();
        // Position 0 sends null, meaning no status filter on the server.
        String status = mPayPos == 0 ? null : PayStatus[mPayPos];//0表示全部状态||状态
        String timeStr = mTimePos == 0 ? null : TimePeriod[mTimePos];
        // Always asks for page 1. fetchData may return a cached response at once, while
        // doRefreshCallback gets the network result later.
        ApiResponse<List<HichinaOrder>> temp = MercuryClient.getInstance().fetchData(new HichinaListOrders(status, timeStr, mSearchDomainNameKey, pageSize, 1), doRefreshCallback);
        // Only on first entry is the at-once response shown and kept in mCache; filterDate trims
        // it in place, so mCache holds the filtered list.
        if (isFirstIn() && temp != null) {
            mCache = temp.result;
            String time = mTimePos == 0 ? null : timeStr;
            filterDate(time, mCache);
            mAdapter.setList(mCache);
            initList();
        }
    }

    /**
     * date的筛选
     *
     * @param ordersTag 筛选标签
     * @param orders    请求列表
     */
    final void filterDate(String ordersTag, List<HichinaOrder> orders) {
        // Does nothing for an empty tag, a null list or an empty list; a tag that is not in
        // dateFilterMap, such as the localized "all" label, also leaves the list as it is.
        if (TextUtils.isEmpty(ordersTag) || orders == null || orders.isEmpty()) {
            return;
        }
        if (dateFilterMap.containsKey(ordersTag)) {
            Pair<Long, Long> datePair = dateFilterMap.get(ordersTag);
            if (datePair == null) {
                return;
            }
            Iterator<HichinaOrder> it = orders.iterator();
            while (it.hasNext()) {
                HichinaOrder order = it.next();
                // Keeps orders whose createDate lies in [first, second], both ends included,
                // comparing it directly to the millisecond bounds.
                if (order.createDate < datePair.first || order.createDate > datePair.second) {
                    // Iterator.remove edits the caller's list while it is being walked, without a
                    // ConcurrentModificationException.
                    it.remove();
                }
            }
        }
    }

    @Override
    public void requestData() {
        String status = mPayPos == 0 ? null : PayStatus[mPayPos];//0表示全部状态||状态
        String timeStr = mTimePos == 0 ? null : TimePeriod[mTimePos];
        // Asks for the page after the current one, using the same filters and search key as the
        // refresh.
        MercuryClient.getInstance().fetchData(new HichinaListOrders(status, timeStr, mSearchDomainNameKey, pageSize, page.getCurrentPage() + 1), doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        HichinaOrder order = (HichinaOrder) parent.getItemAtPosition(position);
        HichinaOrderDetailActivity.launch(mActivity, order.orderId);
        // Remembered so that events from the detail screen about this order trigger a refresh.
        mActionEntity = order;
    }

    @Override
    public HichinaProductAdapter getAdapter() {
        // The adapter is created once, but every call binds it to listView again.
        if (mAdapter == null) {
            mAdapter = new HichinaProductAdapter(mActivity, new HichinaProductAdapter.MenuListener() {
                @Override
                public void actionPay(HichinaOrder entity) {
                    HichinaProductFragment.this.actionPay(entity);
                }

                @Override
                public void actionCancel(HichinaOrder entity) {
                    HichinaProductFragment.this.actionCancel(entity);
                }
            });
        }
        mAdapter.setListView(listView);
        return mAdapter;
    }

    /**
     * Adds an id to the dropdown option; initFilter sets it equal to the option's array index.
     */
    public static class FilterOption extends ListPopDownDialog.FilterOption {
        public int id;
    }

    private void initBus() {
        // 注册消息通道并设置接收事件
        EventBus.getInstance().regist(mActivity, "del_hichina_unpay_order", new EventReceiver(HichinaProductFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle options) {
                // Reads the id from the "orderId_" extra; if it is missing, the value is null and
                // cannot match.
                String orderId = (String) extras.get("orderId_");
                if (mActionEntity != null && mActionEntity.orderId.equals(orderId)) {
                    // Orders with a non-empty comProduct also send "fresh_yun", so listeners on
                    // that channel refresh too.
                    if (!TextUtils.isEmpty(mActionEntity.comProduct)) {
                        EventBus.getInstance().send(mActivity, new BusMessage("fresh_yun", null));
                    }
                    doRefresh();
                }
            }
        });
        EventBus.getInstance().regist(mActivity, "pay_success", new EventReceiver(HichinaProductFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle options) {
                String orderId = (String) extras.get("orderId_");
                if (mActionEntity != null && mActionEntity.orderId.equals(orderId)) {
                    if (!TextUtils.isEmpty(mActionEntity.comProduct)) {
                        EventBus.getInstance().send(mActivity, new BusMessage("fresh_yun", null));
                    }
                    doRefresh();
                }
            }
        });
        // Refreshes on every message, with no order check.
        EventBus.getInstance().regist(mActivity, "fresh_hichina", new EventReceiver(HichinaProductFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> extras, Bundle options) {
                doRefresh();
            }
        });
    }

    private void actionPay(HichinaOrder entity) {
        if (entity != null) {
            // Opens the pay flow, then records the entity so that a later "pay_success" for this
            // order refreshes the list.
            PayUtils.gotoYunProductPay(mActivity, entity.orderId, PayUtils.NativePayType.CLOUD_PRODUCT, true, false);
            mActionEntity = entity;
            TrackUtils.count("Order_Netcn", "Pay");
        }
    }

    private void actionCancel(final HichinaOrder entity) {
        if (entity == null) {
            return;
        }
        mCancelDialog = CommonDialog.create(mActivity,
                mCancelDialog,
                getString(R.string.order_delete_confirm),
                getString(R.string.order_hichina_delete_tip),
                getString(R.string.cancel),
                null,
                getString(R.string.ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        // Only the right (confirm) button deletes; the cancel button has no
                        // listener.
                        MercuryClient.getInstance().fetchData(new HichinaDeleteOrder(entity.orderId),
                                new DefaultCallback<ApiResponse<RechargeResult>>(mActivity, "", getString(R.string.order_deleting)) {
                                    @SuppressWarnings("unchecked")
                                    @Override
                                    public void onSuccess(ApiResponse<RechargeResult> data) {
                                        applyDeleteResult(data);
                                    }

                                    void applyDeleteResult(ApiResponse<RechargeResult> data) {
                                        super.onSuccess(data);
                                        // A null response, a null result or a false booleanValue
                                        // all count as a failed delete.
                                        if (data == null || data.result == null || !data.result.booleanValue) {
                                            ToastUtils.showNewToast(HichinaProductFragment.this.getString(R.string.order_delete_fail), 2);
                                        } else {
                                            Map<String, Object> extra = new HashMap<String, Object>();
                                            extra.put("orderId_", entity.orderId);
                                            // This fragment's own receiver gets this message too;
                                            // since mActionEntity is this entity, it refreshes the
                                            // list.
                                            EventBus.getInstance().send(mActivity, new BusMessage("del_hichina_unpay_order", extra));
                                            TrackUtils.count("Order_Netcn", "Cancel");
                                        }
                                    }
                                });
                    }
                });
        mCancelDialog.show();
        // show does not block, so this is set before the user can tap either button.
        mActionEntity = entity;
    }

    private void getUnPayOrderCount() {
        //筛选修改后不再请求未支付数量
        if (!isChangeFilter) {
            // Asks for the first UNPAID page with size 5; only the first element's totalCount is
            // read, for the alert text.
            HichinaListOrders listOrders = new HichinaListOrders("UNPAID", null, null, 5, 1);
            MercuryClient.getInstance().fetchData(listOrders, new RequestCallback<ApiResponse<List<HichinaOrder>>>() {
                @Override
                public void onSuccess(ApiResponse<List<HichinaOrder>> data) {
                    applyUnpaidCountResult(data);
                }

                void applyUnpaidCountResult(ApiResponse<List<HichinaOrder>> response) {
                    super.onSuccess(response);
                    if (response != null && response.result != null && response.result.size() > 0 && response.result.get(0) != null) {
                        HichinaOrder order = response.result.get(0);
                        alertItem.setNotice(String.format(getString(R.string.order_unpaid_order_tip), order.totalCount));
                        alertItem.setVisibility(View.VISIBLE);
                    } else {
                        // With no unpaid orders returned, or a null response, the alert stays
                        // hidden.
                        alertItem.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Once a filter has been picked, the unpaid alert stays hidden.
            alertItem.setVisibility(View.GONE);
        }
    }

    /**
     * Records which filter changed last, for the repeated-pick check in the filter listeners.
     */
    private enum FilterType {
        PAY,    //支付状态
        TIME    //交易时间
    }
}
