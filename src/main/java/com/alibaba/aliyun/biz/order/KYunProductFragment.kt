/*
 * Shows a paged list of cloud product orders that can be narrowed by three dropdown filters: order
 * type, pay status and time period. Each filter change stores the chosen index and calls
 * doRefresh. The refresh and load-more hooks turn the three indexes into a CloudListOrders request
 * and pass the result to DoRefreshCallback or DoGetMoreCallback, which fill the adapter. The
 * adapter's row menu calls back here to pay or cancel an order. Clicking, paying or cancelling
 * stores that order in mActionEntity, so event-bus messages carrying the same orderId trigger a
 * refresh. A banner above the list shows the unpaid-order count until any filter is changed.
 */
package com.alibaba.aliyun.biz.order

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.callback.ProgressResultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.component.datasource.oneconsole.OperationResult
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventMessage
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrder
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderStringUtils
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudDestroyOrder
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudListOrders
import com.alibaba.aliyun.uikit.activity.AliyunListFragment
import com.alibaba.aliyun.uikit.alert.KAlertItem
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.utils.PayUtils
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.mercury.fetcher.DataFetcher
import com.alibaba.android.utils.app.TrackUtils

/**
 * 产品 - 订单
 */
class KYunProductFragment : AliyunListFragment<YunProductAdapter>() {

    /**
     * Each lookup runs on first access, which happens in onActivityCreated, so mView must already
     * be inflated by then; group1, group2 and group3 hold the type, pay and time filters.
     */
    val mTypeFilterView:DropdownFilterView<FilterOption> by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<DropdownFilterView<FilterOption>>(R.id.group1_filterView)}
    val mPayFilterView:DropdownFilterView<FilterOption> by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<DropdownFilterView<FilterOption>>(R.id.group2_filterView)}
    val mTimeFilterView:DropdownFilterView<FilterOption> by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<DropdownFilterView<FilterOption>>(R.id.group3_filterView)}

    /**
     * Last filter the user changed. A listener skips a reselection only when its own filter was
     * the last one changed and the index is unchanged. Example: with ORDER and mTypePos 2, picking
     * type 2 again returns early; picking pay index 0 while mPayPos is 0 still refreshes, because
     * the last filter was not PAY.
     */
    private var mCurFilterType:FilterType = FilterType.ORDER

    private var mAdapter: YunProductAdapter? = null
    /**
     * First-entry result returned directly by fetchData in getRefreshResultList; DoRefreshCallback
     * puts it back into the adapter when a refresh fails, and it stays null if that first fetch
     * returned nothing.
     */
    private var mCache: List<CloudOrder>? = null

    //筛选 -- 类型
    private val OrderType = arrayOf("全部状态", "BUY", "RENEW", "UPGRADE", "REMEDY", "REFUND")
    //筛选 -- 状态
    private val PayStatus = arrayOf("全部状态", "UNPAID", "PAID", "CANCELED")
    //筛选 -- 时间
    private val TimePeriod = arrayOf("全部时间", "LATEST_THREE_MONTH", "THREE_MONTH_AGO", "SIX_MONTH_AGO", "ONE_YEAR_AGO")

    //筛选 -- 类型指定
    private var mTypePos: Int = 0
    //筛选 -- 状态指定
    private var mPayPos: Int = 0
    //筛选 -- 时间指定
    private var mTimePos: Int = 0

    /**
     * Passed back into CommonDialog.create on each cancel, so an existing dialog can be reused
     * rather than created anew.
     */
    private var mCancelDialog: CommonDialog? = null
    /**
     * Order last clicked, paid or cancelled; the event-bus receivers refresh only when an incoming
     * orderId equals this order's id.
     */
    private var mActionEntity: CloudOrder? = null

    /**
     * Both are assigned in onActivityCreated before the first doRefresh, because the fetch calls
     * hand these fields to DataFetcher.
     */
    private var doGetMoreCallback: AliyunListFragment<YunProductAdapter>.ListLoadMoreCallback<OneConsoleResponse<List<CloudOrder>>>? = null
    private var doRefreshCallback: AliyunListFragment<YunProductAdapter>.ListRefreshCallback<OneConsoleResponse<List<CloudOrder>>>? = null
    /**
     * Set to true by the first filter change and never cleared here, so from then on
     * getUnPayOrderCount hides the unpaid banner instead of querying.
     */
    private var isChangeFilter: Boolean = false
    private var alertItem: KAlertItem? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_yun_product
    }

    override fun setTitle() {
        //不设置标题
    }

    /**
     * The order matters: labels, then the initial pay index, then listeners and callbacks, then
     * filter options, then bus receivers, and only then the first refresh.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Index 0 of each array only supplies display text, so it is swapped for a localized
        // label; the fetch methods turn index 0 into null and never send it.
        OrderType[0] = getString(R.string.order_all_state)
        PayStatus[0] = getString(R.string.order_all_state)
        TimePeriod[0] = getString(R.string.home_all_date)
        val arguments = arguments
        // The initial pay filter can come from the "param_status" argument. For example, 1 selects
        // PayStatus[1] ("UNPAID"). It is read before initFilter, so the dropdown shows it as the
        // default, and before doRefresh, so the first request uses it.
        mPayPos = 0
        if (arguments != null) {
            mPayPos = arguments.getInt("param_status", 0)
        }

        setNoResultText(getString(R.string.order_no_category_order))

        // The index i lines up with the option ids built in initFilter, so it can index OrderType
        // directly.
        mTypeFilterView.setOnFilterChangedListener(object : DropdownFilterView.OnFilterChangedListener<FilterOption > {
            override fun onFilterChanged(i: Int, productFilterOption:FilterOption) {
                // Also sets mCurFilterType, which governs this early return for the next
                // reselection on any of the three filters.
                if (mCurFilterType == FilterType.ORDER && i == mTypePos) return
                isChangeFilter = true
                mCurFilterType = FilterType.ORDER
                mTypePos = i
                doRefresh()
            }
        })
        mPayFilterView.setOnFilterChangedListener(object : DropdownFilterView.OnFilterChangedListener<FilterOption> {
            override fun onFilterChanged(i: Int, productFilterOption:FilterOption) {
                if (mCurFilterType == FilterType.PAY && i == mPayPos) return
                isChangeFilter = true
                mCurFilterType = FilterType.PAY
                mPayPos = i
                doRefresh()
            }
        })
        mTimeFilterView.setOnFilterChangedListener(object : DropdownFilterView.OnFilterChangedListener<FilterOption> {
            override fun onFilterChanged(i: Int, productFilterOption:FilterOption) {
                if (mCurFilterType == FilterType.TIME && i == mTimePos) return
                isChangeFilter = true
                mCurFilterType = FilterType.TIME
                mTimePos = i
                doRefresh()
            }
        })

        // Created before doRefresh runs, because getRefreshResultList and getMoreResultList pass
        // these objects to fetchData.
        doRefreshCallback = DoRefreshCallback()
        doGetMoreCallback = DoGetMoreCallback()

        // Cast to KAlertItem; getUnPayOrderCount shows or hides this banner.
        alertItem = mView.findViewById<View>(R.id.alterView) as KAlertItem
        alertItem?.setType(1)
        // Must follow the label replacement above, because the index-0 options copy those strings
        // when they are built.
        initFilter()
        initBus()
        doRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the receivers registered in initBus, which were all created with this same
        // class-name key.
        EventBus.getInstance().unregist(mActivity, KYunProductFragment::class.java.getName())
    }

    /**
     * Updates the unpaid banner first, then requests page 1 with the current filters. A non-null
     * value returned by fetchData is shown at once on first entry and stored in mCache; the full
     * result still arrives through doRefreshCallback.
     */
    override fun getRefreshResultList() {
        getUnPayOrderCount()

        // Index 0 means no filter on that field; for example, mTypePos 2 sends "RENEW" and
        // mTypePos 0 sends null.
        val orderType = if (mTypePos == 0) null else OrderType[mTypePos]
        val payStatus = if (mPayPos == 0) null else PayStatus[mPayPos]
        val timePeriod = if (mTimePos == 0) null else TimePeriod[mTimePos]
        val response = DataFetcher.getInstance().fetchData(CloudListOrders(orderType, payStatus, timePeriod, pageSize, 1), doRefreshCallback)
                as OneConsoleResponse<List<CloudOrder>>?
        if (isFirstIn() && response != null) {
            mCache = response.result
            mAdapter?.setList(mCache)
            showCacheResult()
        }
    }

    /**
     * Uses the same filter mapping as a refresh, but asks for the page after mPage.currentPage,
     * and the result is appended by doGetMoreCallback.
     */
    override fun getMoreResultList() {
        val orderType = if (mTypePos == 0) null else OrderType[mTypePos]
        val payStatus = if (mPayPos == 0) null else PayStatus[mPayPos]
        val timePeriod = if (mTimePos == 0) null else TimePeriod[mTimePos]
        DataFetcher.getInstance().fetchData(CloudListOrders(orderType, payStatus, timePeriod, pageSize, mPage.currentPage + 1), doGetMoreCallback)
    }

    /**
     * Stores the clicked order so that a later "del_yun_unpay_order" or "pay_success" event for it
     * refreshes this list.
     */
    override fun listItemClickListener(adapterView: AdapterView<*>, view: View, i: Int) {
        val order = adapterView.getItemAtPosition(i) as CloudOrder
        YunOrderDetailActivity.lauch(mActivity, order.orderId)
        mActionEntity = order
    }

    /**
     * Creates the adapter once and sends its pay and cancel menu actions to this fragment; the
     * list view is attached again on every call.
     */
    override fun getAdapter(): YunProductAdapter {
        if (mAdapter == null) {
            mAdapter = YunProductAdapter(mActivity, object : YunProductAdapter.MenuListener {
                override fun actionPay(entity: CloudOrder) {
                    this@KYunProductFragment.actionPay(entity)
                }

                override fun actionCancel(entity: CloudOrder) {
                    this@KYunProductFragment.actionCancel(entity)
                }
            })
        }
        mAdapter?.setListView(mContentListView)
        // The value is non-null here, because the block above assigned it if it was missing.
        return mAdapter!!
    }

    /**
     * Builds the three option lists with each id equal to its array index, which lets the
     * listeners use the index directly. Index 0 shows the localized "all" label, and the other
     * entries show the server value converted by OrderStringUtils.
     */
    private fun initFilter() {
        val filterList = ArrayList<FilterOption>()
        filterList.add(object : FilterOption() {
            init {
                display = OrderType[0]
                id = 0
            }
        })
        filterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTypeString(OrderType[1])
                id = 1
            }
        })
        filterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTypeString(OrderType[2])
                id = 2
            }
        })
        filterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTypeString(OrderType[3])
                id = 3
            }
        })
        filterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTypeString(OrderType[4])
                id = 4
            }
        })
        filterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTypeString(OrderType[5])
                id = 5
            }
        })
        mTypeFilterView.setOptions(filterList)

        val payFilterList = ArrayList<FilterOption>()
        payFilterList.add(object : FilterOption() {
            init {
                display = PayStatus[0]
                id = 0
            }
        })
        payFilterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getStatusString(PayStatus[1])
                id = 1
            }
        })
        payFilterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getStatusString(PayStatus[2])
                id = 2
            }
        })
        payFilterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getStatusString(PayStatus[3])
                id = 3
            }
        })
        mPayFilterView.setOptions(payFilterList)
        // Only the pay filter gets a default, taken from the "param_status" argument; the type and
        // time filters keep their own default.
        mPayFilterView.setDefaultSelectedOption(mPayPos)

        val timeFilterList = ArrayList<FilterOption>()
        timeFilterList.add(object : FilterOption() {
            init {
                display = TimePeriod[0]
                id = 0
            }
        })
        timeFilterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[1])
                id = 1
            }
        })
        timeFilterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[2])
                id = 2
            }
        })
        timeFilterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[3])
                id = 3
            }
        })
        timeFilterList.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[4])
                id = 4
            }
        })
        mTimeFilterView.setOptions(timeFilterList)
    }

    /**
     * Registers three receivers under the class-name key; onDestroyView unregisters them using
     * that same key.
     */
    private fun initBus() {
        EventBus.getInstance().regist(mActivity, "del_yun_unpay_order",
                object : EventReceiver(KYunProductFragment::class.java.getName()) {
                    override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                        // Reads "orderId_", the key actionCancel uses when it broadcasts this
                        // event.
                        val orderId = parameters?.get("orderId_") as String?
                        if (mActionEntity != null && mActionEntity?.orderId == orderId) {
                            // When the order is bound, a "fresh_hichina" event is also sent before
                            // this list refreshes.
                            if (mActionEntity!!.boundOrder) {
                                EventBus.getInstance().send(mActivity, EventMessage("fresh_hichina", null))
                            }
                            doRefresh()
                        }
                    }
                })

        // Handled the same way as a cancelled order: only a matching orderId causes a refresh.
        EventBus.getInstance().regist(mActivity, "pay_success",
                object : EventReceiver(KYunProductFragment::class.java.getName()) {
                    override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                        val orderId = parameters?.get("orderId_") as String?
                        if (mActionEntity != null && mActionEntity?.orderId == orderId) {
                            if (mActionEntity!!.boundOrder) {
                                EventBus.getInstance().send(mActivity, EventMessage("fresh_hichina", null))
                            }
                            doRefresh()
                        }
                    }
                })

        // Refreshes whatever the payload is; no orderId is checked.
        EventBus.getInstance().regist(mActivity, "fresh_yun",
                object : EventReceiver(KYunProductFragment::class.java.getName()) {
                    override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                        doRefresh()
                    }
                })
    }

    /**
     * The parameter has the same name as the field, so the field is only updated through
     * this.mActionEntity below, which lets the "pay_success" receiver match the order.
     */
    private fun actionPay(mActionEntity: CloudOrder) {
        PayUtils.gotoYunProductPay(mActivity, mActionEntity.orderId, PayUtils.NativePayType.CLOUD_PRODUCT, true, mActionEntity.boundOrder)
        this.mActionEntity = mActionEntity
        TrackUtils.count("Order_Cloud", "Pay")
    }

    /**
     * Asks for confirmation before sending CloudDestroyOrder. On success it broadcasts
     * "del_yun_unpay_order", and this fragment's own receiver then refreshes the list.
     */
    private fun actionCancel(entity: CloudOrder?) {
        if (entity == null) {
            return
        }
        mCancelDialog = CommonDialog.create(mActivity, mCancelDialog,
                getString(R.string.home_order_invalid_confirm),
                getString(R.string.home_confirm_invalid_order),

                getString(R.string.yes), null,
                getString(R.string.no), object : CommonDialog.CommonDialogButtonListener() {
            // Only this button sends the cancel request; the other button just closes the dialog.
            override fun buttonRClick() {
                super.buttonRClick()
                DataFetcher.getInstance().fetchData(CloudDestroyOrder(entity.orderId),
                        object : ProgressResultCallback<OneConsoleResponse<OperationResult>>(mActivity, "", getString(R.string.order_canceling)) {
                            override fun onSuccess(response: OneConsoleResponse<OperationResult>?) {
                                super.onSuccess(response)
                                // A null result or a false booleanValue counts as failure and
                                // shows only a toast; on success the event carries the orderId so
                                // that receivers can match it.
                                if (response?.result == null || !response.result.booleanValue) {
                                    ToastUtils.showNewToast(getString(R.string.home_invalid_order_fail), 2)
                                } else {
                                    val data = HashMap<String, Any>()
                                    data.put("orderId_", entity.orderId)
                                    EventBus.getInstance().send(mActivity, EventMessage("del_yun_unpay_order", data))
                                    TrackUtils.count("Order_Cloud", "Cancel")
                                }
                            }
                        }
                )
            }
        })
        mCancelDialog?.show()
        // Stored before the asynchronous result arrives, so the receiver finds a matching
        // mActionEntity when the success event comes back.
        mActionEntity = entity
    }

    /**
     * Requests page 1 of unpaid orders with a page size of 5, and reads totalCount from the first
     * item as the banner count. The callback and the value returned directly by fetchData can both
     * update the banner.
     */
    private fun getUnPayOrderCount() {
        if (!isChangeFilter) {
            val count = DataFetcher.getInstance().fetchData(CloudListOrders(null, "UNPAID", null, 5, 1),
                    object : DataCallback<OneConsoleResponse<List<CloudOrder>>>() {

                        @Override
                        override fun onSuccess(response: OneConsoleResponse<List<CloudOrder>>?) {
                            super.onSuccess(response)
                            // An empty or missing first item hides the banner instead of showing a
                            // count.
                            if (response == null || response.result == null || response.result.size <= 0
                                    || response.result[0] == null) {
                                alertItem?.setVisibility(View.GONE)
                            } else {
                                if (alertItem != null) {
                                    alertItem?.setNotice(String.format(getString(R.string.home_unpaid_product_order), response.result[0].totalCount))
                                }
                                alertItem?.setVisibility(View.VISIBLE)
                            }
                        }

                        @Override
                        override fun onFail(obj: Any) {
                            super.onFail(obj)
                        }

                        @Override
                        override fun onException(exception: HandlerException) {
                            super.onException(exception)
                        }

                    }) as OneConsoleResponse<List<CloudOrder>>?
            if (count?.result != null && count.result.size > 0 && count.result[0] != null) {
                // Shows the banner at once from the directly returned value, before the callback
                // result arrives.
                alertItem?.setNotice(String.format(getString(R.string.home_unpaid_product_order), count.result[0].totalCount))
                alertItem?.setVisibility(View.VISIBLE)
            }
        } else {
            alertItem?.setVisibility(View.GONE)
        }
    }

    /**
     * A refresh replaces the whole list and scrolls back to the first row.
     */
    internal inner class DoRefreshCallback : ListRefreshCallback<OneConsoleResponse<List<CloudOrder>>>() {
        override fun bindAdapterData(response: OneConsoleResponse<List<CloudOrder>>?) {
            if (response != null && response.result != null) {
                mAdapter?.setList(response.result)
                mContentListView.setSelection(0)
            }
        }

        override fun isLastPage(response: OneConsoleResponse<List<CloudOrder>>?): Boolean {
            // A page shorter than pageSize is the last one. With pageSize 20, 12 items end paging;
            // exactly 20 items allow another request, which may come back empty.
            return response == null || response.result == null || response.result.size < pageSize
        }

        /**
         * Falls back to the first-entry cache, which can be null, and stops the pull-to-refresh
         * spinner.
         */
        override fun onException(exception: HandlerException) {
            super.onException(exception)
            mAdapter?.setList(mCache)
            mPullContentListView.onRefreshComplete()
        }

        override fun onFail(obj: Any) {
            super.onFail(obj)
            mAdapter?.setList(mCache)
            mPullContentListView.onRefreshComplete()
            ToastUtils.showToast(getString(R.string.home_system_busy_try_later))
        }
    }

    /**
     * Appends each further page to the rows already shown; on failure the current list is left
     * unchanged.
     */
    internal inner class DoGetMoreCallback : ListLoadMoreCallback<OneConsoleResponse<List<CloudOrder>>>() {
        override fun bindAdapterData(response: OneConsoleResponse<List<CloudOrder>>?) {
            if (response != null && response.result != null) {
                mAdapter?.setMoreList(response.result)
            }
        }

        override fun isLastPage(response: OneConsoleResponse<List<CloudOrder>>?): Boolean {
            return response == null || response.result == null || response.result.size < pageSize
        }

        override fun onException(exception: HandlerException) {
            super.onException(exception)
            mPullContentListView.onRefreshComplete()
        }

        override fun onFail(obj: Any) {
            super.onFail(obj)
            mPullContentListView.onRefreshComplete()
            ToastUtils.showToast(getString(R.string.home_system_busy_try_later))
        }
    }

    /**
     * Adds a numeric id to the dropdown option; initFilter sets it to the matching array index.
     */
    open class FilterOption : ListPopDownDialog.ListOption() {
        var id: Int = 0
    }

    /**
     * Tells which dropdown changed last, which the filter listeners use for their early return.
     */
    private enum class FilterType private constructor() {
        ORDER,
        PAY,
        TIME
    }

}
