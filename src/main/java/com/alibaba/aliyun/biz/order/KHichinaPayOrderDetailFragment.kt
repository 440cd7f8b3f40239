/*
 * Shows one paid order's details in a fragment built from the fragment_hichina_pay_order_detail
 * layout, using an order id and a parcelable HichinaOrderDetail passed in the arguments. Once the
 * view exists, onViewCreated reads both values and calls initView, which stops at once when the id
 * is empty. Otherwise, if the detail is present, showInfo fills the header fields, the per-payment
 * summary and one ChildOrderView per sub-order, and copy handlers are attached. The copy handlers
 * copy whatever text the id field shows to the clipboard.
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
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrderDetail
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.android.utils.text.DateFormatUtil
import com.alibaba.android.utils.text.TextFormatUtil
import kotlin.LazyThreadSafetyMode

class KHichinaPayOrderDetailFragment : AliyunBaseFragment() {
    /**
     * Each view below is looked up in mView only on first access, without locking, so none may be
     * read before the layout has been inflated.
     */
    private val mIdTV: TextView by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById(R.id.id_content_textView) }
    private val mIdCopy: View by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById<View>(R.id.id_copy) }
    private val mCreateTV: TextView by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById(R.id.create_content_textView) }
    private val mAmountTV: TextView by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById(R.id.amount_content_textView) }
    private val mStatusTV: TextView by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById(R.id.status_content_textView) }
    private val mTimeTV: TextView by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById(R.id.time_content_textView) }
    private val mDetailTV: TextView by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById(R.id.detail_content_textView) }
    private val mContainerLL: LinearLayout by lazy(mode = LazyThreadSafetyMode.NONE) { this@KHichinaPayOrderDetailFragment.mView.findViewById(R.id.order_container_linearLayout) }
    /**
     * Read only as a gate in initView. The text that gets shown and copied comes from mEntity.
     */
    private var mOrderId: String? = null
    private var mEntity: HichinaOrderDetail? = null

    override fun getLayoutId(): Int = R.layout.fragment_hichina_pay_order_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the id and the detail stay null when no arguments were supplied, and initView then
        // does nothing.
        if (arguments != null) {
            mOrderId = this@KHichinaPayOrderDetailFragment.requireArguments().getString("orderId_")
            mEntity = this@KHichinaPayOrderDetailFragment.requireArguments().getParcelable("orderInfo_")
        }
        initView()
    }

    private fun initView() {
        // An empty or missing id leaves every field blank and attaches no copy handlers, even when
        // a detail was supplied.
        if (TextUtils.isEmpty(mOrderId)) {
            return
        }
        if (mEntity != null) {
            showInfo(mEntity as HichinaOrderDetail)
            mIdTV.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    copyId()
                    // Returning false reports the long click as not consumed.
                    return false
                }
            })
            mIdCopy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View): Unit {
                    copyId()
                }
            })
        }
    }

    /**
     * Amounts for the order, each payment and each sub-order all go through the same string
     * resource and constrained-number formatting, so they display alike.
     */
    private fun showInfo(detail: HichinaOrderDetail) {
        mIdTV.setText(detail.orderId)
        mCreateTV.setText(DateFormatUtil.format2FullYear(detail.createDate))
        val amount = mActivity.getString(2131825426, TextFormatUtil.formatAsConstrainedString("" + detail.orderAmount.toString()))
        mAmountTV.setText(amount)
        mStatusTV.setText(OrderDataDefine.getStatusString(detail.payStatus))
        mTimeTV.setText(DateFormatUtil.format2FullYear(detail.payDate))
        val builder = StringBuilder()
        // Each payment adds one line of the form "payment-type amount". For example, two payments
        // build "A x\nB y\n".
        for (payDetail in detail.payDetail) {
            val amountInfo = mActivity.getString(2131825426, TextFormatUtil.formatAsConstrainedString("" + payDetail.money.toString()))
            builder.append(OrderDataDefine.getPayInfoString(payDetail.payType))
            builder.append(" ")
            builder.append(amountInfo)
            builder.append('\n')
        }
        if (builder.length > 0) {
            var info = builder.toString()
            // Removes the trailing newline left by the loop, turning "A x\nB y\n" into "A x\nB y".
            // The builder-length guard means an empty payment list leaves the detail field
            // untouched instead of calling substring on an empty string.
            info = info.substring(0, info.length - 1)
            mDetailTV.setText(info)
        }
        if (detail.subOrderDetails != null && detail.subOrderDetails.size > 0) {
            var isFirst = true
            // Null entries are skipped and are not counted as the first card, so the first
            // non-null sub-order is the one added without a margin.
            for (subDetail in detail.subOrderDetails) {
                if (subDetail == null) {
                    continue
                }
                val inflaterView = ChildOrderView(mActivity)
                inflaterView.childIdTV.setText(subDetail.subOrderId)
                inflaterView.childTypeTV.setText(subDetail.orderType)
                inflaterView.childStatusTV.setText(HichinaOrderDetail.HichinaSubOrderDetail.getBizStatus(subDetail.bizStatus))
                // A non-positive timestamp is treated as unset and shows an empty field instead of
                // a formatted date. The same applies to the start and end dates.
                if (subDetail.succeedDate > 0) {
                    inflaterView.childSuccessDateTV.setText(DateFormatUtil.formatAsY4m2d2(subDetail.succeedDate))
                } else {
                    inflaterView.childSuccessDateTV.setText("")
                }
                inflaterView.childNameTV.setText(subDetail.productName)
                inflaterView.childContentTV.setText(subDetail.bizContent)
                inflaterView.childNumberTV.setText(subDetail.quantity.toString())
                if (subDetail.startDate > 0) {
                    inflaterView.childStartTV.setText(DateFormatUtil.formatAsY4m2d2(subDetail.startDate))
                } else {
                    inflaterView.childStartTV.setText("")
                }
                if (subDetail.endDate > 0) {
                    inflaterView.childEndTV.setText(DateFormatUtil.formatAsY4m2d2(subDetail.endDate))
                } else {
                    inflaterView.childEndTV.setText("")
                }
                val subAmount = mActivity.getString(2131825426, TextFormatUtil.formatAsConstrainedString("" + subDetail.amount.toString()))
                inflaterView.childAmountTV.setText(subAmount)

                // Only cards after the first are added with wrap-content layout params and an
                // 80-pixel top margin, which spaces them apart without pushing the first card
                // down.
                if (isFirst) {
                    isFirst = false
                    mContainerLL.addView(inflaterView)
                } else {
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, 80, 0, 0)
                    mContainerLL.addView(inflaterView, lp)
                }
            }
        }
    }

    /**
     * Reads the text currently shown in the id field instead of mEntity, so it copies exactly what
     * the user sees. Nothing is copied when that text is empty.
     */
    private fun copyId() {
        if (!TextUtils.isEmpty(mIdTV.getText())) {
            val cmb = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("orderId", mIdTV.getText())
            // The confirmation toast appears only after the clip has been set on the clipboard.
            if (cmb != null) {
                cmb.setPrimaryClip(clip)
                ToastUtils.showToast(getString(R.string.action_copy_to_clipboard))
            }
        }
    }
}
