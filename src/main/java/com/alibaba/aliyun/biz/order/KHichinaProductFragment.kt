/*
 * Shows a pageable list of domain-service orders that can be narrowed by pay status, by creation
 * period and by a search key, and lets the user pay for or cancel an order from its row.
 * onActivityCreated wires the views, builds both dropdown filters and the period ranges in
 * initFilter, registers event-bus receivers and starts the first refresh. Every filter or search
 * change goes back through doRefresh, which leads to getRefreshResultList; that method builds the
 * request from mPayPos, mTimePos and mSearchDomainNameKey. RefreshCallback and GetMoreCallback
 * bind pages into the shared adapter. Pay and cancel actions record the order in mActionEntity, so
 * a later bus event carrying the same order id can trigger a refresh.
 */
package com.alibaba.aliyun.biz.order

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.callback.ProgressResultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.component.datasource.oneconsole.OperationResult
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventMessage
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrder
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderStringUtils
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaDeleteOrder
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaListOrders
import com.alibaba.aliyun.uikit.activity.AliyunListFragment
import com.alibaba.aliyun.uikit.activity.AliyunListFragment.ListLoadMoreCallback
import com.alibaba.aliyun.uikit.activity.AliyunListFragment.ListRefreshCallback
import com.alibaba.aliyun.uikit.alert.KAlertItem
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog.ListOption
import com.alibaba.aliyun.uikit.edittext.EditTextClearable
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.utils.PayUtils
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.mercury.fetcher.DataFetcher
import com.alibaba.android.utils.history.HistoryUtils
import com.alibaba.android.utils.app.TrackUtils
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

class KHichinaProductFragment : AliyunListFragment<KHichinaProductAdapter>() {
    /**
     * Created once by getAdapter and reused; both callbacks write pages into it through setList
     * and setMoreList.
     */
    var mAdapter: KHichinaProductAdapter? = null
    /**
     * Holds the list returned directly by fetchData on first entry; RefreshCallback puts it back
     * into the adapter when a refresh throws or fails, instead of leaving the list empty.
     */
    var mCache: MutableList<HichinaOrder>? = null
    /**
     * Tracks which dropdown changed last. It is null until the first change, so the first
     * selection always refreshes, even when it repeats the current position.
     */
    private var mCurFilterType: FilterType? = null
    /**
     * Holds the order last opened, paid or offered for cancel. Bus receivers compare their
     * orderId_ parameter with its orderId to decide whether to refresh.
     */
    private var mActionEntity: HichinaOrder? = null
    /**
     * Null until the first search and an empty string after a blank search; it is passed as-is to
     * every list request.
     */
    private var mSearchDomainNameKey: String? = null

    private val mSearchRL by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<RelativeLayout>(R.id.search_relativeLayout) }
    private val mConfirmTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.confirm_textView) }
    private val mSearchET by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<EditTextClearable>(R.id.search_editText) }
    private val mFilterLL by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<LinearLayout>(R.id.filter_linearLayout) }
    private val mSearchLL by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<LinearLayout>(R.id.search_linearLayout) }
    private val mSearchTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.search_textView) }
    private val mSearchIV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<ImageView>(R.id.search_imageView) }
    /**
     * History key under which up to ten past search keys are stored and read back as the search
     * field's suggestions.
     */
    private val DOMAIN_HISTORY = "order_domain_history"
    /**
     * Index 0 is a display placeholder that onActivityCreated replaces with a resource string.
     * Indexes 1 to 3 are the status values sent to the server, and a position of 0 sends no
     * status.
     */
    private val PayStatus = arrayOf("全部状态", "UNPAID", "PAID", "CANCELED")
    /**
     * Laid out like PayStatus: index 0 is the label for no time filter, and entries 1 to 4 serve
     * both as request values and as keys of dateFilterMap. It must stay declared before
     * dateFilterMap, whose initializer reads its size.
     */
    val TimePeriod = arrayOf("全部时间", "LATEST_THREE_MONTH", "THREE_MONTH_AGO", "SIX_MONTH_AGO", "ONE_YEAR_AGO")
    private var mPayPos = 0//0~3 /*UNPAID,PAID,CANCELED*/
    private var mTimePos = 0//0~4 /* 最近三个月、3-6个月、6-12个月、12个月 ago*/
    private val mPayFilterView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<DropdownFilterView<FilterOption>>(R.id.group1_filterView) }
    private val mTimeFilterView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<DropdownFilterView<FilterOption>>(R.id.group2_filterView) }

    /**
     * Held as a field so that a single callback instance serves every load-more request.
     */
    private var doGetMoreCallback: ListLoadMoreCallback<OneConsoleResponse<List<HichinaOrder>>> = GetMoreCallback()
    private val doRefreshCallback = RefreshCallback()
    /**
     * Passed back into CommonDialog.create on each cancel so the same dialog can be reused.
     */
    private var mCancelDialog: CommonDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_hichina_product
    }

    override fun setTitle() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setNoResultText(getString(R.string.order_no_category_order))

        // The placeholder labels are localized here, before initFilter copies them into the
        // dropdown options.
        PayStatus[0] = getString(R.string.order_all_state)
        TimePeriod[0] = getString(R.string.home_all_date)

        val arguments = arguments
        mPayPos = 0
        if (arguments != null) {
            // A caller can preselect the pay status by passing its index into PayStatus, from 0 to
            // 3.
            mPayPos = arguments.getInt("param_status", 0)
        }

        // Starts in filter mode; the search bar appears only after the search row is tapped.
        mSearchRL.visibility = View.GONE
        mFilterLL.visibility = View.VISIBLE
        mSearchET.setImeOptions(EditorInfo.IME_ACTION_DONE)
        mSearchET.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                // Send, Done or a hardware Enter key-down all run the search. Returning false lets
                // the field still apply its default handling of the action.
                if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE || keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.keyCode && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    doSearch()
                }
                return false
            }
        })
        mConfirmTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                doSearch()
            }
        })
        val stringListHistory = HistoryUtils.getStringListHistory(DOMAIN_HISTORY, 10)
        mSearchET.setOptions(stringListHistory)

        mSearchLL.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mSearchRL.visibility = View.VISIBLE
                mFilterLL.visibility = View.GONE
                mSearchET.requestFocus()
            }
        })

        mPayFilterView.setOnFilterChangedListener(object : DropdownFilterView.OnFilterChangedListener<FilterOption> {
            override fun onFilterChanged(position: Int, item: FilterOption?) {
                // Picking the same status again in the same dropdown is ignored. Any real change
                // sets isChangeFilter, which hides the unpaid banner from then on.
                if (mCurFilterType === FilterType.PAY && position == mPayPos) {
                    return
                }
                isChangeFilter = true
                mCurFilterType = FilterType.PAY
                mPayPos = position
                doRefresh()
            }
        })

        mTimeFilterView.setOnFilterChangedListener(object : DropdownFilterView.OnFilterChangedListener<FilterOption> {
            override fun onFilterChanged(position: Int, item: FilterOption?) {
                // Same rule as the pay dropdown, applied to the period position.
                if (mCurFilterType === FilterType.TIME && position == mTimePos) {
                    return
                }
                isChangeFilter = true
                mCurFilterType = FilterType.TIME
                mTimePos = position
                doRefresh()
            }
        })

        alertItem.setType(1)
        // The order of these calls matters. initFilter must build the options and period ranges
        // before doRefresh sends the first request, and initBus registers receivers that
        // onDestroyView removes by this class's name.
        initFilter()
        initBus()
        doRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes all three receivers from initBus in one call, because each was registered with
        // this class's name as its tag.
        EventBus.getInstance().unregist(mActivity, KHichinaProductFragment::class.java.name)
    }

    /**
     * Option ids mirror the array indexes, so a dropdown's reported position can be used directly
     * as mPayPos or mTimePos.
     */
    private fun initFilter() {
        val payFilterOptions = ArrayList<FilterOption>()
        payFilterOptions.add(object : FilterOption() {
            init {
                display = PayStatus[0]
                id = 0
            }
        })
        payFilterOptions.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getStatusString(PayStatus[1])
                id = 1
            }
        })
        payFilterOptions.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getStatusString(PayStatus[2])
                id = 2
            }
        })
        payFilterOptions.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getStatusString(PayStatus[3])
                id = 3
            }
        })
        mPayFilterView.setOptions(payFilterOptions)
        // Selects the position taken from the arguments, so the dropdown matches the first
        // request. The time dropdown gets no default here.
        mPayFilterView.setDefaultSelectedOption(mPayPos)

        val timeFilterOptions = ArrayList<FilterOption>()
        timeFilterOptions.add(object : FilterOption() {
            init {
                display = TimePeriod[0]
                id = 0
            }
        })
        timeFilterOptions.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[1])
                id = 1
            }
        })
        timeFilterOptions.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[2])
                id = 2
            }
        })
        timeFilterOptions.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[3])
                id = 3
            }
        })
        timeFilterOptions.add(object : FilterOption() {
            init {
                display = OrderStringUtils.getTimeString(TimePeriod[4])
                id = 4
            }
        })
        mTimeFilterView.setOptions(timeFilterOptions)

        // Ranges are computed once from the current time T and chain into each other. Entry 1
        // covers T minus 3 months to T, entry 2 covers T minus 6 months to T minus 3 months, entry
        // 3 covers T minus 1 year to T minus 6 months, and entry 4 runs from 0 up to T minus 1
        // year. Resetting instance.time to date before each add keeps every offset relative to T
        // rather than cumulative.
        val instance = Calendar.getInstance()
        val date = Date()
        val end = date.time
        instance.time = date
        instance.add(Calendar.MONTH, -3)
        val start = instance.timeInMillis
        dateFilterMap[TimePeriod[1]] = Pair(start, end)

        instance.time = date
        instance.add(Calendar.MONTH, -6)
        val end2 = start
        val start2 = instance.timeInMillis
        dateFilterMap[TimePeriod[2]] = Pair(start2, end2)

        instance.time = date
        instance.add(Calendar.YEAR, -1)
        val end3 = start2
        val start3 = instance.timeInMillis
        dateFilterMap[TimePeriod[3]] = Pair(start3, end3)

        dateFilterMap[TimePeriod[4]] = Pair(0L, start3)
    }

    // Period key -> (start, end) of the creation time range in milliseconds
    private val dateFilterMap = HashMap<String, Pair<Long, Long>>(TimePeriod.size)

    private fun doSearch() {
        // Whitespace and control characters are trimmed from both ends.
        val searchKey = mSearchET.text.toString().trim { it <= ' ' }
        // A non-empty key becomes the filter, is saved to history (capped at ten) and reloads the
        // suggestions. A blank key clears the filter with an empty string and restores the hint
        // text.
        if (!TextUtils.isEmpty(searchKey)) {
            mSearchDomainNameKey = mSearchET.text.toString().trim { it <= ' ' }
            mSearchTV.text = mSearchDomainNameKey
            HistoryUtils.saveStringListHistory(DOMAIN_HISTORY, mSearchDomainNameKey, 10)
            val stringListHistory = HistoryUtils.getStringListHistory(DOMAIN_HISTORY, 10)
            mSearchET.setOptions(stringListHistory)
        } else {
            mSearchDomainNameKey = ""
            mSearchTV.text = getString(R.string.order_domain_search)
        }
        mSearchIV.setImageResource(R.drawable.ic_search_small_gray)
        // The refresh is started before the view switches back to the filter row.
        doRefresh()
        mSearchRL.visibility = View.GONE
        mFilterLL.visibility = View.VISIBLE
    }

    /**
     * Fetches one page of five unpaid orders only to read totalCount from its first entry for the
     * banner; a null or empty result hides the banner. Nothing in this class resets
     * isChangeFilter, so after any filter change the banner stays hidden and no request is sent.
     */
    private fun getUnPayOrderCount() {
        if (!isChangeFilter) {
            DataFetcher.getInstance().fetchData(
                HichinaListOrders(PayStatus[1], null, null, 5, 1),
                object : DataCallback<OneConsoleResponse<List<HichinaOrder>>>() {
                    override fun onSuccess(response: OneConsoleResponse<List<HichinaOrder>>?) {
                        super.onSuccess(response)
                        if (response != null && response.result != null && response.result.isNotEmpty()) {
                            alertItem.setNotice(String.format(getString(R.string.order_unpaid_order_tip), response.result[0].totalCount))
                            alertItem.visibility = View.VISIBLE
                        } else {
                            alertItem.visibility = View.GONE
                        }
                    }
                })
        } else {
            alertItem.visibility = View.GONE
        }
    }

    override fun getRefreshResultList() {
        getUnPayOrderCount()
        // Position 0 in either filter means no condition, so null is sent.
        val payCondition = if (mPayPos == 0) null else PayStatus[mPayPos]
        val timeCondition = if (mTimePos == 0) null else TimePeriod[mTimePos]
        // The value returned by fetchData is used here, while doRefreshCallback separately
        // receives the callback result.
        val response = DataFetcher.getInstance().fetchData(
            HichinaListOrders(payCondition, timeCondition, mSearchDomainNameKey, pageSize, 1),
            doRefreshCallback
        ) as OneConsoleResponse<List<HichinaOrder>>?
        if (isFirstIn && response != null) {
            mCache = response.result as MutableList<HichinaOrder>
            filterDate(timeCondition, mCache)
            mAdapter?.setList(mCache)
            showCacheResult()
        }
    }

    // Drops the orders whose creation time is outside the selected period
    private fun filterDate(timeCondition: String?, list: MutableList<HichinaOrder>?) {
        // Nothing is removed for a null or empty key, or for the position-0 label, which has no
        // entry in dateFilterMap. Bounds are inclusive: with range (1000, 5000), orders created at
        // 1000 or 5000 stay and one created at 999 is removed.
        if (TextUtils.isEmpty(timeCondition) || list==null || list.isEmpty()) {
            return
        }
        if (!dateFilterMap.containsKey(timeCondition)) {
            return
        }
        val dateVal = dateFilterMap[timeCondition]?:return
        // Removing through the iterator keeps the loop valid while the list shrinks.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.createDate < dateVal.first || next.createDate > dateVal.second) {
                iterator.remove()
            }
        }
    }

    override fun getMoreResultList() {
        val status = if (mPayPos == 0) null else PayStatus[mPayPos]
        val timePeriod = if (mTimePos == 0) null else TimePeriod[mTimePos]
        // Requests the page after the current one, using the same conditions as the refresh. The
        // unpaid banner is not rechecked here.
        DataFetcher.getInstance().fetchData(HichinaListOrders(status, timePeriod, mSearchDomainNameKey, pageSize, mPage.getCurrentPage() + 1), doGetMoreCallback)
    }

    override fun listItemClickListener(parent: AdapterView<*>, view: View, position: Int) {
        val entity = parent.getItemAtPosition(position) as HichinaOrder
        HichinaOrderDetailActivity.launch(mActivity, entity.orderId)
        // Remembered so that a pay or delete event for this order id coming back from the detail
        // screen refreshes the list.
        mActionEntity = entity
    }

    /**
     * Builds the adapter on the first call, with a listener that routes row menu actions to
     * actionPay and actionCancel. The list view is reattached on every call.
     */
    override fun getAdapter(): KHichinaProductAdapter {
        if (mAdapter == null) {
            val activity: Activity = mActivity
            val menuListener = object : KHichinaProductAdapter.MenuListener {
                override fun actionPay(entity:HichinaOrder?) {
                    this@KHichinaProductFragment.actionPay(entity)
                }

                override fun actionCancel(entity:HichinaOrder?) {
                    this@KHichinaProductFragment.actionCancel(entity)
                }
            }
            mAdapter = KHichinaProductAdapter(activity, menuListener)
        }
        mAdapter?.setListView(mContentListView)
        return mAdapter!!
    }

    /**
     * Registers three receivers. A delete or pay event for the remembered order refreshes this
     * list, and also sends fresh_yun when that order's comProduct is non-empty. fresh_hichina
     * refreshes unconditionally, and events for any other order id are ignored.
     */
    private fun initBus() {
        EventBus.getInstance().regist(mActivity, "del_hichina_unpay_order", object : EventReceiver(KHichinaProductFragment::class.java.name) {
            override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                val orderId = parameters?.get("orderId_") as String?
                if (mActionEntity != null && mActionEntity?.orderId == orderId) {
                   if (!TextUtils.isEmpty(mActionEntity?.comProduct)) {
                        EventBus.getInstance().send(mActivity, EventMessage("fresh_yun", null))
                    }
                    doRefresh()
                }
            }
        })
        EventBus.getInstance().regist(mActivity, "pay_success", object : EventReceiver(KHichinaProductFragment::class.java.name) {
            override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                val orderId = parameters?.get("orderId_") as String?
                if (mActionEntity != null && mActionEntity?.orderId == orderId) {
                    if (!TextUtils.isEmpty(mActionEntity?.comProduct)) {
                        EventBus.getInstance().send(mActivity, EventMessage("fresh_yun", null))
                    }
                    doRefresh()
                }
            }
        })
        EventBus.getInstance().regist(mActivity, "fresh_hichina", object : EventReceiver(KHichinaProductFragment::class.java.name) {
            override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                doRefresh()
            }
        })
    }

    private fun actionPay(entity: HichinaOrder?) {
        if (entity != null) {
            // Starts native payment for the order. A later pay_success event carrying this id
            // triggers the refresh registered in initBus.
            PayUtils.gotoYunProductPay(mActivity, entity.orderId, PayUtils.NativePayType.CLOUD_PRODUCT, true, false)
            mActionEntity = entity
            //hichina 支付量统计
            TrackUtils.count("Order_Netcn", "Pay")
        }
    }

    private fun actionCancel(entity: HichinaOrder?) {
        if (entity == null) {
            return
        }
        // Deletion runs only from the dialog's right-hand button. Success is not applied to the
        // list directly; it is broadcast as del_hichina_unpay_order, which the receiver in initBus
        // matches against mActionEntity. That field is set just below, before the user can answer.
        mCancelDialog = CommonDialog.create(mActivity, mCancelDialog, getString(R.string.order_delete_confirm), getString(R.string.order_hichina_delete_tip), getString(R.string.order_cancel), null, getString(R.string.order_operate_continue), object : CommonDialog.CommonDialogButtonListener() {
            override fun buttonRClick() {
                super.buttonRClick()
                DataFetcher.getInstance().fetchData(
                    HichinaDeleteOrder(entity.orderId),
                    object : ProgressResultCallback<OneConsoleResponse<OperationResult>>(mActivity, "", getString(R.string.order_deleting)) {
                        override fun onSuccess(response: OneConsoleResponse<OperationResult>?) {
                            super.onSuccess(response)
                            // A null response, a null result or a false value all count as failure
                            // and show a toast.
                            if (response?.result?.booleanValue?:false) {
                                val params = HashMap<String,Any>()
                                params["orderId_"] = entity.orderId
                                EventBus.getInstance().send(mActivity, EventMessage("del_hichina_unpay_order", params))
                                TrackUtils.count("Order_Netcn", "Cancel")
                            } else {
                                ToastUtils.showNewToast(getString(R.string.order_delete_fail), 2)
                            }
                        }
                    })
            }
        })
        mCancelDialog?.show()
        mActionEntity = entity
    }

    private enum class FilterType {
        PAY, TIME
    }


    /**
     * id holds the option's index into PayStatus or TimePeriod.
     */
    open class FilterOption : ListOption() {
        var id = 0
    }

    inner class RefreshCallback : ListRefreshCallback<OneConsoleResponse<List<HichinaOrder>>>() {
        override fun bindAdapterData(data: OneConsoleResponse<List<HichinaOrder>>?) {
            if (data != null) {
                // Passes TimePeriod[mTimePos] as the key. At position 0 that label has no range,
                // so the list is left whole. Filtering happens before setList, so only matching
                // rows are bound.
                filterDate(TimePeriod[mTimePos], data.result as MutableList<HichinaOrder>?)
                mAdapter?.setList(data?.result)
                mContentListView.setSelection(0)
            }
        }

        /**
         * A page shorter than pageSize ends paging: with pageSize 20, a page of 7 is the last one
         * and a page of 20 is not. A null result is not treated as the last page.
         */
        override fun isLastPage(data: OneConsoleResponse<List<HichinaOrder>>?): Boolean {
            return data?.result != null && data.result.size < pageSize
        }

        /**
         * Falls back to mCache, which stays null unless the first-entry response arrived, and
         * stops the pull-to-refresh spinner.
         */
        override fun onException(e: HandlerException?) {
            super.onException(e)
            mAdapter?.setList(mCache)
            mPullContentListView.onRefreshComplete()
        }

        override fun onFail(obj: Any?) {
            super.onFail(obj)
            mAdapter?.setList(mCache)
            mPullContentListView.onRefreshComplete()
            ToastUtils.showToast(getString(R.string.home_system_busy_try_later))
        }
    }

    inner class GetMoreCallback : ListLoadMoreCallback<OneConsoleResponse<List<HichinaOrder>>>() {
        override fun bindAdapterData(data: OneConsoleResponse<List<HichinaOrder>>?) {
            if (data != null) {
                // Later pages are appended as returned, without going through filterDate.
                mAdapter?.setMoreList(data.result)
            }
        }

        override fun isLastPage(data: OneConsoleResponse<List<HichinaOrder>>?): Boolean {
            return data?.result != null && data.result.size < pageSize
        }

        /**
         * Only stops the spinner, so rows already loaded stay in place.
         */
        override fun onException(e: HandlerException) {
            super.onException(e)
            mPullContentListView.onRefreshComplete()
        }

        override fun onFail(obj: Any) {
            super.onFail(obj)
            mPullContentListView.onRefreshComplete()
            ToastUtils.showToast(getString(R.string.home_system_busy_try_later))
        }
    }

    /**
     * Set by the first filter change and never cleared in this class; getUnPayOrderCount reads it.
     */
    private var isChangeFilter = false

    /**
     * The unpaid-order banner, shown or hidden only by getUnPayOrderCount.
     */
    private val alertItem by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<KAlertItem>(R.id.alert_item) }
}
