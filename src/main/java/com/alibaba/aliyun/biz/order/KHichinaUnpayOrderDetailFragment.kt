/*
 * Shows one unpaid order passed in through the fragment arguments and lets the user delete or pay
 * it. onActivityCreated reads the id and the parcelled detail, wires the delete and pay buttons,
 * then calls initView. initView fills the header and adds one ChildOrderView per non-null
 * sub-order, but only when both the id and the detail are present. Deleting goes through a
 * confirmation dialog that sends HichinaDeleteOrder and, on a true result, broadcasts an event
 * carrying the id. The view fields are lazy lookups in mView, so they must not be read before the
 * layout exists.
 */
package com.alibaba.aliyun.biz.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.BusMessage
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrderDetail
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaDeleteOrder
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.utils.PayUtils
import com.alibaba.android.mercury.client.MercuryClient
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.text.DateFormatUtil
import com.alibaba.android.utils.text.TextFormatUtil

class KHichinaUnpayOrderDetailFragment : AliyunBaseFragment() {
    /**
     * Each view is looked up on first read and then cached. NONE does no locking, so first access
     * should come from one thread; here every read happens in lifecycle or click callbacks.
     */
    private val mTipLL by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<LinearLayout>(R.id.tip_linearLayout) }
    private val mTipTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.tip_textView) }
    private val mIdTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.id_content_textView) }

    private val mIdCopy by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<View>(R.id.id_copy) }

    private val mCreateTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.create_content_textView) }
    private val mAmountTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.amount_content_textView) }
    private val mStatusTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.status_content_textView) }
    private val mContainerLL by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<LinearLayout>(R.id.order_container_linearLayout) }
    private val mActionLL by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<LinearLayout>(R.id.action_linearLayout) }
    private val mDeleteTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.delete_textView) }
    private val mPayTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.pay_textView) }
    private val mUnPayTipTV by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.unpay_tip_TextView) }

    /**
     * Stays null when there are no arguments or no "orderId_" key. In that case pay does nothing
     * and the detail views stay unfilled.
     */
    private var mOrderId: String? = null
    private var mEntity: HichinaOrderDetail? = null

    /**
     * The dialog is built once, on first use (the fragment has no activity while it is constructed).
     * Its confirm action reads mOrderId when clicked, so it sends the id set in onActivityCreated.
     */
    private val mCancelDialog: CommonDialog by lazy { CommonDialog.create(mActivity, null, getString(R.string.order_delete_confirm)
            , getString(R.string.order_hichina_delete_tip), getString(R.string.alibaba_cancel), null, getString(R.string.alibaba_ok),
            object : CommonDialog.DialogListener() {
                // Runs on the dialog's right (OK) button and sends whatever mOrderId holds at that
                // moment.
                override fun buttonRClick() {
                    super.buttonRClick()
                    MercuryClient.getInstance().fetchData(HichinaDeleteOrder(mOrderId),
                            object : DefaultCallback<ApiResponse<RechargeResult>>(
                                    mActivity, "", getString(R.string.order_deleting)) {
                                override fun onSuccess(response: ApiResponse<RechargeResult>?) {
                                    super.onSuccess(response)
                                    // Only a non-null response with a true result counts as
                                    // deleted. A null response, a null result or false all show
                                    // the failure toast instead.
                                    if (response != null && response.result != null && response.result.booleanValue) {
                                        val map = HashMap<String, Any?>()
                                        // The event uses the same "orderId_" key the fragment
                                        // reads from its arguments, so a receiver can match it to
                                        // the order it lists.
                                        map["orderId_"] = mOrderId
                                        EventBus.getInstance().send(mActivity, BusMessage("del_hichina_unpay_order", map))
                                        TrackUtils.count("Order_Netcn", "Cancel")
                                    } else {
                                        ToastUtils.showNewToast(getString(R.string.order_delete_fail), 2)
                                    }
                                }
                            })
                }
            }) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without arguments both fields stay null, and initView then shows nothing.
        if (arguments != null) {
            mOrderId = requireArguments().getString("orderId_")
            mEntity = requireArguments().getParcelable("orderInfo_")
        }
        mDeleteTV.setOnClickListener {
            mCancelDialog.show()
        }
        mPayTV.setOnClickListener {
            // Pay is ignored when no id came in. mEntity is not checked, so pay still works even
            // if the detail was not shown.
            if (mOrderId != null) {
                PayUtils.gotoYunProductPay(mActivity, mOrderId, PayUtils.NativePayType.CLOUD_PRODUCT, true, false)
                TrackUtils.count("Order_Netcn", "Pay")
            }
        }
        initView()
    }

    private fun initView() {
        // Both the id and the parcel are required. The copy listeners are set only here, so
        // without them long-press and the copy button do nothing.
        if (!TextUtils.isEmpty(mOrderId) && mEntity != null) {
            showInfo(mEntity!!)
            mIdTV.setOnLongClickListener {
                copyId()
                // Returning false leaves the long click unconsumed.
                false
            }
            mIdCopy.setOnClickListener {
                copyId()
            }
        }
    }

    private fun showInfo(entity: HichinaOrderDetail) {
        // A null or empty topTip hides the whole tip row.
        if (TextUtils.isEmpty(entity.topTip)) {
            mTipLL.visibility = View.GONE
        } else {
            mTipLL.visibility = View.VISIBLE
            mTipTV.text = entity.topTip
        }
        // When the order can't be paid on mobile, the delete/pay row is replaced by the unpaid
        // tip, so neither button is reachable.
        if (entity.mobilePayable) {
            mUnPayTipTV.visibility = View.GONE
            mActionLL.visibility = View.VISIBLE
        } else {
            mUnPayTipTV.visibility = View.VISIBLE
            mActionLL.visibility = View.GONE
        }
        mIdTV.text = entity.orderId
        mCreateTV.text = DateFormatUtil.format2FullYear(entity.createDate)
        // The amount is turned into a string, passed through formatAsConstrainedString, then
        // inserted into the cost_yuan template.
        val amount = mActivity.getString(R.string.cost_yuan, TextFormatUtil.formatAsConstrainedString("" + entity.orderAmount.toString()))
        mAmountTV.text = amount
        mStatusTV.text = OrderDataDefine.getStatusString(entity.payStatus)
        // Rows are appended to mContainerLL without clearing it first, so showInfo must run only
        // once per view or the sub-orders would appear twice.
        if (entity.subOrderDetails != null && entity.subOrderDetails.isNotEmpty()) {
            var index = 0
            for (sub in entity.subOrderDetails) {
                if (sub != null) {
                    val childView = ChildOrderView(mActivity)
                    childView.childIdTV.text = sub.subOrderId
                    childView.childTypeTV.text = sub.orderType
                    childView.childNameTV.text = sub.productName
                    childView.childContentTV.text = sub.bizContent
                    childView.childNumberTV.text = sub.quantity.toString()
                    val subAmount = mActivity.getString(R.string.cost_yuan, TextFormatUtil.formatAsConstrainedString("" + sub.amount.toString()))
                    childView.childAmountTV.text = subAmount
                    // Sub-orders of an unpaid order show no start, end, status or success-date
                    // rows, so those rows are hidden.
                    childView.childStartLL.visibility = View.GONE
                    childView.childEndLL.visibility = View.GONE
                    childView.childStatusLL.visibility = View.GONE
                    childView.childSuccessDateLL.visibility = View.GONE
                    // index counts only the sub-orders actually added, so null entries are
                    // skipped. The first shown child gets no top margin and each later one gets 80
                    // raw pixels above it. For example, with [null, A, B], A is added plain and B
                    // with the margin.
                    if (index == 0) {
                        mContainerLL.addView(childView)
                    } else {
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(0, 80, 0, 0)
                        mContainerLL.addView(childView, params)
                    }
                    index++
                }
            }
        }
    }

    private fun copyId() {
        // Copies the displayed text rather than mOrderId, so the clipboard gets entity.orderId as
        // shown. Nothing happens when that text is empty.
        if (!TextUtils.isEmpty(mIdTV.text)) {
            val copyManager = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText("orderId", mIdTV.text)
            copyManager.setPrimaryClip(data)
            ToastUtils.showToast(getString(R.string.action_copy_to_clipboard))
        }
    }

    /**
     * This layout must contain every view id looked up by the lazy fields above.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_hichina_unpay_order_detail
    }
}
