/*
 * Shows the detail of one cloud product order whose id arrives as an intent extra. onCreate reads
 * the id, builds the views and the fixed label lists, subscribes to payment events, then requests
 * the order. That request can hand back a cached response right away and also call back later;
 * either way the result lands in mOrderDetail and updateView runs. updateView rebuilds the common
 * section, the per-product section and the tips and action bar by pairing label lists with freshly
 * collected value lists, index by index. A confirmed cancel, or a pay_success event for the same
 * id, requests the order again so the screen refreshes in place.
 */
package com.alibaba.aliyun.biz.order

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult
import com.alibaba.aliyun.base.event.bus.BusMessage
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrderDetail
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrderProduct
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudDestroyOrder
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetOrderDetail
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.uikit.widget.KAliyunHeader
import com.alibaba.aliyun.utils.PayUtils
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.RequestCallback
import com.alibaba.android.mercury.core.MercuryClient
import com.alibaba.android.mercury.facade.IParamSet
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.ui.ScreenUtils
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.android.utils.text.TextFormatUtil
import com.taobao.tao.image.Logger
import kotlin.LazyThreadSafetyMode

/**
 * 类描述：云产品订单详情
 *
 */
class KYunOrderDetailActivity : AliyunBaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "CloudOrderDetailUI"
        /**
         * Puts the id under the "orderId" extra, the key onCreate reads back; if the id is empty,
         * the new screen finishes at once.
         */
        fun lauch(context: Activity, orderId: String?) {
            val intent = Intent(context, KYunOrderDetailActivity::class.java)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }

    /**
     * Kept between cancel taps because the previous dialog is passed back into
     * CommonDialog.create.
     */
    private var mCommonDialog: CommonDialog? = null
    private var mInflater: LayoutInflater? = null
    /**
     * Holds the latest response result; it stays null until the first non-null result, so
     * doPayOrder falls back to defaults before then.
     */
    private var mOrderDetail: CloudOrderDetail? = null
    private var mSupplierInfoContainer: LinearLayout? = null
    /**
     * Set once in onCreate and used as the request key, the cancel and pay target, and the filter
     * for pay_success events.
     */
    private var orderId: String? = null
    private var orderType: String? = null
    private var payStatus: String? = null

    /**
     * Each lazy view is looked up on first access, which must come after setContentView in
     * onCreate; NONE skips locking because only the UI thread touches these views.
     */
    private val mHeader: KAliyunHeader by lazy(LazyThreadSafetyMode.NONE) { findViewById<KAliyunHeader>(R.id.header) }
    private val mTopTips: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.top_tips) }
    private val mOrderCommonContainer: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.order_common_container)
    }
    private val mOrderDetailContainer: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.order_detail_container)
    }
    private val mActionLy: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.action_ly) }
    private val mPcLimitTips: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.pc_limit_tips) }
    private val mActionCancel: TextView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.action_cancel)
    }
    private val mActionPay: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.action_pay) }
    /**
     * mCommonKeys and mCommonValues are parallel lists where the label at index i names the value
     * at index i, so initDatas and updateCommonValues must add entries in the same order.
     */
    private val mCommonKeys = ArrayList<String>(7)
    private val mCommonValues = ArrayList<String>(7)
    /**
     * The detail lists are parallel in the same way: eight labels paired with the eight values
     * updateDetailValues collects for each product.
     */
    private val mDetailKeys = ArrayList<String>(8)
    private val mDetailValues = ArrayList<String>(8)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An empty id ends the screen before setContentView, so no views, labels or bus receiver
        // are set up.
        if (intent != null) {
            orderId = intent.getStringExtra("orderId")
            if (TextUtils.isEmpty(orderId)) {
                Logger.e(TAG, "order id empty!")
                finish()
                return
            }
        }

        // Order matters: the lazy views need the content view, and initDatas must fill the labels
        // before doRequest, since a cached response calls updateView at once and indexes the label
        // lists.
        TrackUtils.count("Order", "CloudActivity")
        setContentView(R.layout.activity_cloudorder_detail)
        mInflater = LayoutInflater.from(this)
        initViews()
        initHeader()
        initBus()
        initDatas()
        doRequest()
    }

    override fun onDestroy() {
        // Uses the same name the EventReceiver in initBus was built with, so pay_success events
        // stop reaching this screen once it is destroyed.
        EventBus.getInstance().unregist(this, KYunOrderDetailActivity::class.java.name)
        super.onDestroy()
    }

    private fun initViews() {
        mActionCancel.setOnClickListener { doCancelOrder() }
        mActionPay.setOnClickListener { doPayOrder() }
    }

    private fun initHeader() {
        mHeader.setTitle(getString(R.string.order_info))
        mHeader.setLeftEnable(true)
        mHeader.setLeftButtonClickListener { finish() }
    }

    /**
     * Only the dialog's right button sends the destroy request. A true result re-fetches the order
     * and broadcasts del_yun_unpay_order with the id under "orderId_". A null or false result
     * shows the failure toast instead.
     */
    private fun doCancelOrder() {
        mCommonDialog = CommonDialog.create(this,
            mCommonDialog,
            getString(R.string.order_cancel_confirm),
            getString(R.string.order_cancel_tip),
            getString(R.string.cancel),
            null,
            getString(R.string.order_ensure_to_cancel),
            object : CommonDialog.DialogListener() {
                override fun buttonRClick() {
                    super.buttonRClick()
                    MercuryClient.getInstance().fetchData(CloudDestroyOrder(orderId),
                        object : DefaultCallback<ApiResponse<RechargeResult>>(this@KYunOrderDetailActivity,
                            "",
                            getString(R.string.order_canceling)) {
                            override fun onSuccess(response: ApiResponse<RechargeResult>?) {
                                super.onSuccess(response)
                                if (response?.result != null && response.result.booleanValue) {
                                    doRequest()
                                    val map = HashMap<String, Any?>()
                                    map["orderId_"] = orderId
                                    EventBus.getInstance().send(this@KYunOrderDetailActivity,
                                        BusMessage("del_yun_unpay_order", map))
                                    TrackUtils.count("Order_Cloud", "Cancel")
                                } else {
                                    ToastUtils.showNewToast(getString(R.string.order_cancel_fail), 2)
                                }
                            }
                        })
                }
            })
        mCommonDialog?.show()
    }

    private fun doPayOrder() {
        // boundOrder falls back to false while no detail has loaded, so a tap on pay before the
        // response arrives still opens payment.
        val boundOrder: Boolean = if (mOrderDetail != null) mOrderDetail!!.boundOrder else false
        PayUtils.gotoYunProductPay(this,
            orderId,
            PayUtils.NativePayType.CLOUD_PRODUCT,
            true,
            boundOrder)
        TrackUtils.count("Order_Cloud", "Pay")
    }

    /**
     * fetchData both returns a possibly cached response, cast here to the detail type, and calls
     * the callback, so one request can run updateView twice. Failures and exceptions only call
     * super, leaving the screen as it was.
     */
    private fun doRequest() {
        val cachedResponse = MercuryClient.getInstance().fetchData(CloudGetOrderDetail(orderId),
            object : RequestCallback<ApiResponse<CloudOrderDetail>>() {
                override fun onSuccess(response: ApiResponse<CloudOrderDetail>?) {
                    super.onSuccess(response)
                    if (response?.result != null) {
                        mOrderDetail = response.result
                        updateView()
                    }
                }

                override fun onFail(why: Any) {
                    super.onFail(why)
                }

                override fun onException(exception: HandlerException) {
                    super.onException(exception)
                }
            }) as ApiResponse<CloudOrderDetail>?
        if (cachedResponse?.result != null) {
            mOrderDetail = cachedResponse.result
            updateView()
        }
    }

    /**
     * This order fixes what each value index means. The order_id, order_cash and order_status
     * labels are also matched by text in updateCommonView to choose the row layout and text
     * colour.
     */
    private fun initDatas() {
        mCommonKeys.add(getString(R.string.order_id))
        mCommonKeys.add(getString(R.string.order_type))
        mCommonKeys.add(getString(R.string.order_time))
        mCommonKeys.add(getString(R.string.order_cash))
        mCommonKeys.add(getString(R.string.order_status))
        mCommonKeys.add(getString(R.string.order_pay_time))
        mCommonKeys.add(getString(R.string.order_pay_info))

        mDetailKeys.add(getString(R.string.order_product))
        mDetailKeys.add(getString(R.string.order_instance))
        mDetailKeys.add(getString(R.string.order_count))
        mDetailKeys.add(getString(R.string.order_configuration))
        mDetailKeys.add(getString(R.string.order_pay_type))
        mDetailKeys.add(getString(R.string.order_start_time))
        mDetailKeys.add(getString(R.string.order_end_time))
        mDetailKeys.add(getString(R.string.order_pay_cash))
    }

    /**
     * A refresh happens only when the event's "orderId_" equals this screen's id. A missing
     * parameters map yields a null id, which never equals the non-empty id onCreate requires.
     */
    private fun initBus() {
        EventBus.getInstance()
            .regist(this, "pay_success", object : EventReceiver(KYunOrderDetailActivity::class.java.name) {
                override fun onReceiver(parameters: Map<String, Any>?, extraBundle: Bundle?) {
                    val id: String? = parameters?.get("orderId_") as String?
                    if (orderId == id) {
                        doRequest()
                    }
                }
            })
    }

    private fun updateView() {
        // payStatus and orderType are copied first because the three update steps below read them.
        payStatus = mOrderDetail?.payStatus
        orderType = mOrderDetail?.orderType
        updateCommonView()
        updateDetailView()
        updateOtherTips()
    }

    /**
     * Collects five values, then two more only for PAID orders. For example, an UNPAID order gives
     * five values, so only labels 0 to 4 can show. A PAID order with no payDetail gives six, which
     * the cap in updateCommonView allows for.
     */
    private fun updateCommonValues() {
        mCommonValues.clear()
        mOrderDetail?.let { mCommonValues.add(it.orderId) }
        // The non-null assertion holds because updateView runs only after a non-null result has
        // been stored.
        val typeString = OrderDataDefine.getTypeString(mOrderDetail!!.orderType)
        mCommonValues.add(typeString)
        val createTimeText = DateUtil.formatAsY4m2d2(mOrderDetail!!.createTime)
        mCommonValues.add(createTimeText)
        val orderAmountText = TextFormatUtil.formatAsConstrainedString(mOrderDetail?.orderAmount?.toString() ?: "")
        val orderCashText = getString(R.string.product_price, orderAmountText)
        mCommonValues.add(orderCashText)
        val statusString = OrderDataDefine.getStatusString(mOrderDetail?.payStatus)
        mCommonValues.add(statusString)
        if ("PAID".equals(payStatus, ignoreCase = true)) {
            val payTimeText = DateUtil.formatAsY4m2d2(mOrderDetail?.payTime)
            mCommonValues.add(payTimeText)
            mOrderDetail?.payDetail?.let { mCommonValues.add(it) }
        }
    }

    private fun updateCommonView() {
        mOrderCommonContainer.removeAllViews()
        updateCommonValues()
        // payDetail may be missing, so never read past the values actually collected
        val count = minOf(if ("PAID".equals(payStatus, ignoreCase = true)) 7 else 5, mCommonValues.size)
        // Empty values are skipped, which hides that row. Labels stay matched because the same
        // index i reads both lists.
        for (i in 0 until count) {
            if (!TextUtils.isEmpty(mCommonValues[i])) {
                var view: View
                var name: TextView
                var value: TextView
                // The order id row uses the layout with a copy button, and a long press on the
                // value copies too. Returning false leaves the long click unconsumed.
                if (getString(R.string.order_id).equals(mCommonKeys[i], ignoreCase = true)) {
                    view = mInflater!!.inflate(R.layout.item_kv_detail_ext, null)
                    name = view.findViewById<TextView>(R.id.name)
                    value = view.findViewById<TextView>(R.id.value)
                    val idCopy = view.findViewById<View>(R.id.id_copy)
                    // Captured per row so both listeners copy the value shown in this row.
                    val id: String = mCommonValues[i]
                    value.setOnLongClickListener {
                        copyId(id)
                        false
                    }
                    idCopy.setOnClickListener { copyId(id) }
                } else {
                    view = mInflater!!.inflate(R.layout.item_kv_detail, null)
                    name = view.findViewById<TextView>(R.id.name)
                    value = view.findViewById<TextView>(R.id.value)
                    if (getString(R.string.order_cash).equals(mCommonKeys[i], ignoreCase = true)) {
                        value.setTextColor(ContextCompat.getColor(this, R.color.status_hignlight_red))
                    }
                    if (getString(R.string.order_status).equals(mCommonKeys[i], ignoreCase = true)) {
                        // Only these three status strings pick a colour, and the match is
                        // case-sensitive; any other status keeps the layout's default colour.
                        when (payStatus) {
                            "CANCELED" -> value.setTextColor(ContextCompat.getColor(this, R.color.order_status_canceled))
                            "PAID" -> value.setTextColor(ContextCompat.getColor(this, R.color.order_status_paid))
                            "UNPAID" -> value.setTextColor(ContextCompat.getColor(this, R.color.order_status_unpaid))
                        }
                    }
                }
                name.text = mCommonKeys[i]
                value.text = mCommonValues[i]
                mOrderCommonContainer.addView(view)
            }
        }
    }

    /**
     * Empty input does nothing. Otherwise the text replaces the primary clip under the label
     * "orderId" and a confirmation toast appears.
     */
    private fun copyId(str: String?) {
        if (!TextUtils.isEmpty(str)) {
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("orderId", str)
            cmb.primaryClip = clipData
            ToastUtils.showToast(getString(R.string.action_copy_to_clipboard))
        }
    }

    /**
     * Values must follow the same order as mDetailKeys. Quantity is cut to an integer, so 3.0
     * becomes "3", and a null quantity becomes an empty string that hides the count row.
     */
    private fun updateDetailValues(entity: CloudOrderProduct) {
        mDetailValues.clear()
        mDetailValues.add(entity.productName)
        mDetailValues.add(entity.instanceNames)
        mDetailValues.add(if (entity.quantity != null) "" + entity.quantity.toInt() else "")
        mDetailValues.add(entity.productConfig)
        mDetailValues.add(entity.paymentMethod)
        mDetailValues.add(DateUtil.formatAsY4m2d2(entity.startTime))
        mDetailValues.add(DateUtil.formatAsY4m2d2(entity.endTime))
        mDetailValues.add("¥" + entity.amount)
    }

    /**
     * With a null or empty product list, the container is not cleared, so whatever it already
     * showed stays.
     */
    private fun updateDetailView() {
        val orderProductDetails = mOrderDetail?.orderProductDetails
        if (orderProductDetails != null && orderProductDetails.size > 0) {
            mOrderDetailContainer.removeAllViews()
            val size = orderProductDetails.size
            for (i in 0 until size) {
                // Every product after the first gets a blank spacer 44dp high; -1 is MATCH_PARENT,
                // so it spans the container's width.
                if (i != 0) {
                    mOrderDetailContainer.addView(View(this),
                        -1,
                        ScreenUtils.dp2px(this, 44f))
                }
                val productEntity: CloudOrderProduct = orderProductDetails[i]
                updateDetailValues(productEntity)
                val detailCount = mDetailKeys.size
                // This inner i shadows the product index and walks the eight label and value pairs
                // of the current product.
                for (i in 0 until detailCount) {
                    if (!TextUtils.isEmpty(mDetailValues[i])) {
                        val view: View = mInflater!!.inflate(R.layout.item_kv_detail, null)
                        val name: TextView = view.findViewById(R.id.name)
                        val value: TextView = view.findViewById(R.id.value)
                        name.text = mDetailKeys[i]
                        value.text = mDetailValues[i]
                        mOrderDetailContainer.addView(view)
                    }
                }
                // The supplier block is added only when a contact is present. updateSupplierView
                // inflates a new container on each call, so every product gets its own view rather
                // than sharing one.
                if (!TextUtils.isEmpty(productEntity.supplierContact)) {
                    updateSupplierView(productEntity)
                    mOrderDetailContainer.addView(mSupplierInfoContainer)
                }
            }
        }
    }

    private fun updateSupplierView(entity: CloudOrderProduct) {
        mSupplierInfoContainer = mInflater?.inflate(R.layout.order_supplier_info, null) as LinearLayout
        val supplierName = mSupplierInfoContainer?.findViewById<View>(R.id.supplier_name) as TextView
        val supplierContact = mSupplierInfoContainer?.findViewById<View>(R.id.supplier_contact) as TextView
        supplierName.text = entity.supplierName
        supplierContact.text = entity.supplierContact
    }

    /**
     * For UNPAID orders, mobilePayable chooses between the action bar and the PC-only tip, and the
     * expiry line shows only for a positive expire time. PAID and CANCELED hide all three. Any
     * other status leaves visibility as it was.
     */
    private fun updateOtherTips() {
        if ("UNPAID".equals(payStatus, ignoreCase = true)) {
            if (mOrderDetail!!.mobilePayable) {
                mPcLimitTips.visibility = View.GONE
                mActionLy.visibility = View.VISIBLE
            } else {
                mPcLimitTips.visibility = View.VISIBLE
                mActionLy.visibility = View.GONE
            }
            if (mOrderDetail?.payExpireTime != null && mOrderDetail!!.payExpireTime > 0) {
                mTopTips.text = getString(R.string.order_expire_format,
                    DateUtil.formatAsY4m2d2(mOrderDetail?.payExpireTime))
                mTopTips.visibility = View.VISIBLE
            }
        } else if ("PAID".equals(payStatus,
                ignoreCase = true) || "CANCELED".equals(payStatus, ignoreCase = true)
        ) {
            mPcLimitTips.visibility = View.GONE
            mActionLy.visibility = View.GONE
            mTopTips.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
    }
}
