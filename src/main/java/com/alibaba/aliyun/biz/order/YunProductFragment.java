/*
 * Shows a paged list of cloud product orders, narrowed by three dropdowns for order type, pay
 * status and time period, and lets the user open, pay for or cancel an order. The dropdown
 * listeners store a selected position and call doRefresh. requestRefreshData asks for page 1 and
 * requestData asks for the next page, both built from the current positions.
 * YunProductRefreshCallback and YunProductGetMoreCallback put the results into mAdapter.
 * mActionEntity holds the last order opened, paid or cancelled, so the "del_yun_unpay_order" and
 * "pay_success" bus events refresh the list only when they name that order. A separate five-item
 * request for unpaid orders drives the alert banner until any filter is changed.
 */
package com.alibaba.aliyun.biz.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudDestroyOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudListOrders;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云产品订单列表
 *
 */

@SPM("a2c3c.12160629")
public class YunProductFragment extends AliyunListFragment<YunProductAdapter> {

    /**
     * Created once in getAdapter. The two callback classes read this package-visible field
     * directly to set or extend the list.
     */
    YunProductAdapter mAdapter;
    /**
     * Filled from the direct return of the first refresh request. YunProductRefreshCallback puts
     * it back into the adapter when a refresh fails.
     */
    List<CloudOrder> mCache;


    /**
     * Banner that shows the unpaid-order count. It is updated only by getUnPayOrderCount.
     */
    private KAlertItem alertItem;
    private AliyunListFragment<YunProductAdapter>.GetMoreCallback<ApiResponse<List<CloudOrder>>> doGetMoreCallback;
    private AliyunListFragment<YunProductAdapter>.RefreshCallback<ApiResponse<List<CloudOrder>>> doRefreshCallback;

    private CommonDialog mCancelDialog;
    /**
     * Clicking a row also sets this, not only pay and cancel. The bus receivers compare its
     * orderId with the id in the event.
     */
    private CloudOrder mActionEntity; //删除/支付中的表单
    /**
     * The option ids in each dropdown equal indexes into OrderType, PayStatus and TimePeriod.
     */
    DropdownFilterView<FilterOption> mTypeFilterView;
    DropdownFilterView<FilterOption> mPayFilterView;
    DropdownFilterView<FilterOption> mTimeFilterView;
    //订单类型
    private String[] OrderType = new String[]{"全部状态", "BUY", "RENEW",
            "UPGRADE", "REMEDY", "REFUND"};
    //订单状态
    private String[] PayStatus = new String[]{"全部状态", "UNPAID", "PAID",
            "CANCELED"};

    //订单时间
    private String[] TimePeriod = new String[]{"全部时间", "LATEST_THREE_MONTH",
            "THREE_MONTH_AGO", "SIX_MONTH_AGO", "ONE_YEAR_AGO"};

    /**
     * Selected index into the matching array. Index 0 means no filter and is sent as null. mPayPos
     * can be preset from the "param_status" argument.
     */
    private int mTypePos = 0;
    private int mPayPos = 0;
    private int mTimePos = 0;
    /**
     * Marks which dropdown changed last. The same-position check in each listener uses it, so
     * reselecting an option only skips the refresh if that dropdown was also the last one changed.
     * For example: pay pos 1, then time pos 2, then pay pos 1 again still refreshes, because the
     * type is TIME at that point.
     */
    private FilterType mCurFilterType = FilterType.ORDER;
    /**
     * Set to true by any dropdown change, and nothing in this class sets it back to false. While
     * it is true, getUnPayOrderCount hides the banner without sending a request.
     */
    private boolean isChangeFilter = false;

    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yun_product;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Index 0 of each array is only a display label and is never sent. It is localized here so
        // that initFilter reads the translated text.
        OrderType[0] = getString(R.string.order_all_state);
        PayStatus[0] = getString(R.string.order_all_state);
        TimePeriod[0] = getString(R.string.home_all_date);
        Bundle bundle = getArguments();
        // Reset first so that a missing bundle or a missing "param_status" key means the "all"
        // position.
        mPayPos = 0;
        if (bundle != null) {
            mPayPos = bundle.getInt("param_status", 0);
        }
        mTypeFilterView = (DropdownFilterView) mView.findViewById(R.id.group1_filterView);
        mPayFilterView = (DropdownFilterView) mView.findViewById(R.id.group2_filterView);
        mTimeFilterView = (DropdownFilterView) mView.findViewById(R.id.group3_filterView);
        setNoResultsText(getString(R.string.order_no_category_order));
        mTypeFilterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int pos, ListPopDownDialog.FilterOption item) {
                applyFilter(pos, (FilterOption) item);
            }

            // Returns early when the same type option is picked again while the type dropdown is
            // the current filter, so no request is sent.
            public void applyFilter(int pos, FilterOption filter) {
                if (mCurFilterType == FilterType.ORDER && pos == mTypePos) {
                    return;
                }
                isChangeFilter = true;
                mCurFilterType = FilterType.ORDER;
                mTypePos = pos;
                doRefresh();
            }
        });

        mPayFilterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int pos, ListPopDownDialog.FilterOption item) {
                applyFilter(pos, (FilterOption) item);
            }

            public void applyFilter(int pos, FilterOption filter) {
                if (mCurFilterType == FilterType.PAY && pos == mPayPos) {
                    return;
                }
                isChangeFilter = true;
                mCurFilterType = FilterType.PAY;
                mPayPos = pos;
                doRefresh();
            }
        });

        mTimeFilterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int pos, ListPopDownDialog.FilterOption item) {
                applyFilter(pos, (FilterOption) item);
            }

            public void applyFilter(int pos, FilterOption filter) {
                if (mCurFilterType == FilterType.TIME && pos == mTimePos) {
                    return;
                }
                isChangeFilter = true;
                mCurFilterType = FilterType.TIME;
                mTimePos = pos;
                doRefresh();
            }
        });

        // Both callbacks must exist before doRefresh below, because the request methods pass them
        // to fetchData.
        doRefreshCallback = new YunProductRefreshCallback(this);

        doGetMoreCallback = new YunProductGetMoreCallback(this);
        alertItem = (KAlertItem) mView.findViewById(R.id.alertItem);
        alertItem.setType(1);

        // initFilter needs the filter views and the localized labels set above. The receivers are
        // registered before the first refresh.
        initFilter();
        initBus();
        doRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the class-name key that every EventReceiver in initBus is created with.
        EventBus.getInstance().unregist(mActivity, YunProductFragment.class.getName());
    }


    @Override
    public void requestRefreshData() {
        // Refreshes the unpaid banner alongside the list.
        getUnPayOrderCount();
        // Position 0 becomes null, which means no filter. For example, mPayPos 1 sends "UNPAID"
        // and mTimePos 0 sends null.
        String req_type = mTypePos == 0 ? null : OrderType[mTypePos];
        String req_is_paid = mPayPos == 0 ? null : PayStatus[mPayPos];
        String req_time_period = mTimePos == 0 ? null : TimePeriod[mTimePos];
        ApiResponse apiResponse =
                MercuryClient.getInstance().fetchData(
                        new CloudListOrders(req_type, req_is_paid, req_time_period, pageSize, 1),
                        doRefreshCallback);

        // On first entry, a non-null direct return from fetchData fills the list at once and
        // becomes the fallback cache for failed refreshes.
        if (isFirstIn() && apiResponse != null) {
            mCache = (List<CloudOrder>) apiResponse.result;
            mAdapter.setList(mCache);
            initList();
        }
    }

    @Override
    public void requestData() {
        String req_type = mTypePos == 0 ? null : OrderType[mTypePos];
        String req_is_paid = mPayPos == 0 ? null : PayStatus[mPayPos];
        String req_time_period = mTimePos == 0 ? null : TimePeriod[mTimePos];
        // Uses the same filters as a refresh. The page number is one past page.getCurrentPage().
        MercuryClient.getInstance().fetchData(
                new CloudListOrders(req_type, req_is_paid, req_time_period, pageSize, page.getCurrentPage() + 1),
                doGetMoreCallback);
    }


    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
        CloudOrder entity = (CloudOrder) adapterView.getItemAtPosition(position);
        YunOrderDetailActivity.lauch(mActivity, entity.orderId);
        // Remembered so that a later cancel or pay event for this order refreshes the list.
        mActionEntity = entity;
    }

    @Override
    public YunProductAdapter getAdapter() {
        // The menu listener routes each row's pay and cancel actions to this fragment's private
        // handlers.
        if (mAdapter == null) {
            mAdapter = new YunProductAdapter(mActivity, new YunProductAdapter.MenuListener() {
                @Override
                public void actionPay(CloudOrder entity) {
                    YunProductFragment.this.actionPay(entity);
                }

                @Override
                public void actionCancel(CloudOrder entity) {
                    YunProductFragment.this.actionCancel(entity);
                }
            });
        }
        // Runs on every call, not only when the adapter is created, so the adapter always gets the
        // current listView.
        mAdapter.setListView(listView);
        return mAdapter;
    }

    /**
     * Each option's id equals its index in the matching array, which is the position stored in
     * mTypePos, mPayPos or mTimePos. The "all" entries use the localized label as is. The rest get
     * their display text from OrderDataDefine.
     */
    private void initFilter() {
        // Option 0 uses the label as is. The others pass the raw array value, such as
        // OrderType[1], to OrderDataDefine for display text.
        List<FilterOption> list = new ArrayList<FilterOption>();
        list.add(new FilterOption() {
            {
                display = OrderType[0];
                id = 0;
            }
        });
        list.add(new FilterOption() {
            {
                display = OrderDataDefine.getTypeString(OrderType[1]);
                id = 1;
            }
        });
        list.add(new FilterOption() {
            {
                display = OrderDataDefine.getTypeString(OrderType[2]);
                id = 2;
            }
        });
        list.add(new FilterOption() {
            {
                display = OrderDataDefine.getTypeString(OrderType[3]);
                id = 3;
            }
        });
        list.add(new FilterOption() {
            {
                display = OrderDataDefine.getTypeString(OrderType[4]);
                id = 4;
            }
        });
        list.add(new FilterOption() {
            {
                display = OrderDataDefine.getTypeString(OrderType[5]);
                id = 5;
            }
        });
        mTypeFilterView.setOptions(list);

        List<FilterOption> listPay = new ArrayList<FilterOption>();
        listPay.add(new FilterOption() {
            {
                display = PayStatus[0];
                id = 0;
            }
        });
        listPay.add(new FilterOption() {
            {
                display = OrderDataDefine.getStatusString(PayStatus[1]);
                id = 1;
            }
        });
        listPay.add(new FilterOption() {
            {
                display = OrderDataDefine.getStatusString(PayStatus[2]);
                id = 2;
            }
        });
        listPay.add(new FilterOption() {
            {
                display = OrderDataDefine.getStatusString(PayStatus[3]);
                id = 3;
            }
        });
        mPayFilterView.setOptions(listPay);
        // Preselects the pay dropdown at the argument position, so it matches the mPayPos used by
        // the first request. The type and time dropdowns get no default here.
        mPayFilterView.setDefaultSelectedOption(mPayPos);
        List<FilterOption> listTime = new ArrayList<FilterOption>();
        listTime.add(new FilterOption() {
            {
                display = TimePeriod[0];
                id = 0;
            }
        });
        listTime.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[1]);
                id = 1;
            }
        });
        listTime.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[2]);
                id = 2;
            }
        });
        listTime.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[3]);
                id = 3;
            }
        });
        listTime.add(new FilterOption() {
            {
                display = OrderDataDefine.getTimeString(TimePeriod[4]);
                id = 4;
            }
        });
        mTimeFilterView.setOptions(listTime);
    }

    private void initBus() {
        // actionCancel sends this event after the server confirms the cancel.
        EventBus.getInstance().regist(mActivity, "del_yun_unpay_order", new EventReceiver(YunProductFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle datas) {
                String orderId_ = (String) param.get("orderId_");
                // mActionEntity is null until a row is clicked or an action runs. Events for other
                // orders are ignored.
                if (mActionEntity != null && mActionEntity.orderId.equals(orderId_)) {
                    // When the order is bound, a "fresh_hichina" message is also sent so that
                    // another listener can refresh.
                    if (mActionEntity.boundOrder) {
                        EventBus.getInstance().send(mActivity, new BusMessage("fresh_hichina", null));
                    }
                    doRefresh();
                }
            }
        });


        // Uses the same matching rule as the cancel event: only the remembered order triggers a
        // refresh.
        EventBus.getInstance().regist(mActivity, "pay_success", new EventReceiver(YunProductFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle datas) {
                String orderId_ = (String) param.get("orderId_");
                if (mActionEntity != null && mActionEntity.orderId.equals(orderId_)) {
                    if (mActionEntity.boundOrder) {
                        EventBus.getInstance().send(mActivity, new BusMessage("fresh_hichina", null));
                    }
                    doRefresh();
                }
            }
        });

        // Refreshes on every "fresh_yun" event, with no order check.
        EventBus.getInstance().regist(mActivity, "fresh_yun", new EventReceiver(YunProductFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> param, Bundle datas) {
                doRefresh();
            }
        });

    }

    //实际的支付操作
    private void actionPay(CloudOrder entity) {
        // The last argument passes the order's boundOrder flag into the pay flow.
        PayUtils.gotoYunProductPay(mActivity, entity.orderId, PayUtils.NativePayType.CLOUD_PRODUCT, true, entity.boundOrder);
        // Remembered so that the "pay_success" receiver recognises this order.
        mActionEntity = entity;
        TrackUtils.count("Order_Cloud", "Pay");
    }

    private void actionCancel(final CloudOrder entity) {
        // A null entity is ignored, and no dialog is shown.
        if (entity == null) return;
        // Passing the current mCancelDialog lets create reuse it. The right button confirms the
        // cancel.
        mCancelDialog = CommonDialog.create(mActivity, mCancelDialog,
                getString(R.string.home_order_invalid_confirm),
                getString(R.string.home_confirm_invalid_order),
                getString(R.string.common_cancel),
                null,
                getString(R.string.common_confirm),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        // The server counts the cancel as done only when result.booleanValue is
                        // true. The list is not refreshed here: the bus event sent below reaches
                        // the receiver in initBus, which refreshes because mActionEntity matches.
                        MercuryClient.getInstance().fetchData(new CloudDestroyOrder(entity.orderId), new DefaultCallback<ApiResponse<RechargeResult>>(mActivity, "", getString(R.string.order_canceling)) {
                            @Override
                            public void onSuccess(ApiResponse<RechargeResult> result) {
                                super.onSuccess(result);
                                ApiResponse<RechargeResult> apiResponse = result;
                                if (apiResponse != null && apiResponse.result != null && apiResponse.result.booleanValue) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("orderId_", entity.orderId);
                                    EventBus.getInstance().send(mActivity, new BusMessage("del_yun_unpay_order", map));
                                    TrackUtils.count("Order_Cloud", "Cancel");
                                } else {
                                    ToastUtils.showNewToast(getString(R.string.home_invalid_order_fail), 2);
                                }
                            }
                        });
                    }
                });
        mCancelDialog.show();
        // Set while the dialog is open, before the user confirms, so that the later bus event
        // finds a match.
        mActionEntity = entity;
    }


    public static class FilterOption extends ListPopDownDialog.FilterOption {
        /**
         * Index into the array that backs this dropdown, and the value stored in mTypePos, mPayPos
         * or mTimePos.
         */
        public int id;
    }

    /**
     * Used only to tell which dropdown was changed last.
     */
    private static enum FilterType {
        ORDER, PAY, TIME
    }

    /**
     * Requests page 1 of five UNPAID orders with no other filter. The banner count is the
     * totalCount of the first item, not the list size. For example, three items with totalCount 12
     * on the first item show 12.
     */
    private void getUnPayOrderCount() {
        if (!isChangeFilter) {
            // Both the direct return and the callback can update the banner. The callback also
            // hides it when the list is empty or null.
            ApiResponse apiResponse = MercuryClient.getInstance().fetchData(
                    new CloudListOrders(null, "UNPAID", null, 5, 1),
                    new RequestCallback<ApiResponse<List<CloudOrder>>>() {
                        @Override
                        public void onSuccess(ApiResponse<List<CloudOrder>> result) {
                            super.onSuccess(result);
                            ApiResponse<List<CloudOrder>> apiResponse = result;
                            if (apiResponse != null && apiResponse.result != null) {
                                if (apiResponse.result.size() > 0 && apiResponse.result.get(0) != null) {
                                    alertItem.setNotice(String.format(getString(R.string.home_unpaid_product_order), apiResponse.result.get(0).totalCount));
                                    alertItem.setVisibility(View.VISIBLE);
                                } else {
                                    alertItem.setVisibility(View.GONE);
                                }
                            } else {
                                alertItem.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFail(Object result) {
                            super.onFail(result);
                        }

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                        }
                    });
            // The direct return can only show the banner. An empty or null result here leaves the
            // banner as it was.
            if (apiResponse != null) {
                List<CloudOrder> unpaid = (List<CloudOrder>) apiResponse.result;
                if (unpaid != null && unpaid.size() > 0 && unpaid.get(0) != null) {
                    alertItem.setNotice(String.format(getString(R.string.home_unpaid_product_order), unpaid.get(0).totalCount));
                    alertItem.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // After any filter change, the banner stays hidden and no count request is sent.
            alertItem.setVisibility(View.GONE);
        }
    }


}
