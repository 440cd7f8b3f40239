/*
 * Shows the detail of one order, whose id arrives as an intent extra. The activity fetches the
 * order, then places a paid or unpaid fragment in the container based on its payStatus. A result
 * that arrives while the activity is not resumed is not shown; instead, a new fetch starts on the
 * next onResume. Event-bus receivers reload the screen when a pay_success event names this order
 * and close it when a del_hichina_unpay_order event names it. Both receivers share the class-name
 * tag that onDestroy unregisters.
 */
package com.alibaba.aliyun.biz.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleResponse
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrderDetail
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaGetOrderDetail
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.widget.KAliyunHeader
import com.alibaba.android.mercury.fetcher.DataFetcher
import com.alibaba.android.utils.app.TrackUtils

class KHichinaOrderDetailActivity : AliyunBaseActivity() {
    private var mHeader: KAliyunHeader? = null
    private var mFragmentContainer: LinearLayout? = null

    private var mOrderId: String? = null
    private var mEntity: HichinaOrderDetail? = null

    private var mUnpayFragment: HichinaUnpayOrderDetailFragment? = null
    private var mPayFragment: HichinaPayOrderDetailFragment? = null

    /**
     * This is true only between onResume and onPause. It gates showInfo, which keeps fragment
     * commits inside the resumed state.
     */
    private var isShowing = false
    // Set when data arrived while the activity was not visible; shown on the next resume
    private var isLazy = false

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)

        setContentView(R.layout.activity_hichina_order_detail)
        val intent = intent
        if (intent != null) {
            mOrderId = intent.getStringExtra(PARAM_ORDER_ID)
        }
        // A missing or empty id ends setup here, with no header listener, fetch or bus
        // registration.
        if (TextUtils.isEmpty(mOrderId)) {
            return
        }
        TrackUtils.count("Order", "NetcnActivity")

        mHeader = findViewById(R.id.header) as KAliyunHeader
        mFragmentContainer = findViewById(R.id.fragment_container) as LinearLayout

        mHeader!!.setLeftButtonClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@KHichinaOrderDetailActivity.finish()
            }
        })

        // The fetch is asynchronous. If it completes before onResume, isLazy is set and onResume
        // fetches again.
        getLoadData()

        initBus()
    }

    override fun onDestroy() {
        // This tag matches the one given to both receivers in initBus. It runs even if onCreate
        // returned early.
        EventBus.getInstance().unregist(this, KHichinaOrderDetailActivity::class.java.name)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        isShowing = true
        // The stored result is not reused; a fresh request is made and the flag is cleared.
        if (isLazy) {
            getLoadData()
            isLazy = false
        }
    }

    override fun onPause() {
        super.onPause()
        isShowing = false
    }

    private fun initBus() {
        val instance = EventBus.getInstance()
        instance.regist(this, "pay_success", object : EventReceiver(KHichinaOrderDetailActivity::class.java.name) {
            override fun onReceiver(parameters: Map<String, *>, extraBundle: Bundle?) {
                // A payload without the key yields null, which never equals the non-empty
                // mOrderId. Events for other orders are ignored.
                val orderId = parameters[PARAM_ORDER_ID] as String?
                if (mOrderId == orderId) {
                    getLoadData()
                }
            }
        })

        EventBus.getInstance().regist(this, "del_hichina_unpay_order", object : EventReceiver(KHichinaOrderDetailActivity::class.java.name) {
            override fun onReceiver(parameters: Map<String, *>?, bundle: Bundle?) {
                val orderId = parameters?.get(PARAM_ORDER_ID) as String?
                if (mOrderId == orderId) {
                    finish()
                }
            }
        })

    }

    private fun getLoadData() {
        // super.onSuccess runs before the result is inspected.
        DataFetcher.getInstance().fetchData(HichinaGetOrderDetail(mOrderId), object : DefaultCallback<OneConsoleResponse<HichinaOrderDetail>>(this@KHichinaOrderDetailActivity, "", getString(R.string.order_info_querying)) {
            override fun onSuccess(response: OneConsoleResponse<HichinaOrderDetail>?) {
                super.onSuccess(response)
                // A null response or result leaves the screen and both flags unchanged.
                if (response?.result != null) {
                    mEntity = response.result
                    if (isShowing) {
                        showInfo(response.result)
                    } else {
                        isLazy = true
                    }
                }
            }
        })
    }

    private fun showInfo(entity: HichinaOrderDetail?) {
        val bundle = Bundle()
        bundle.putParcelable("orderInfo_", entity)
        bundle.putString(PARAM_ORDER_ID, mOrderId)
        // The !! cannot fail here because the caller checks the result for null. Statuses match
        // case-insensitively. Any other status, for example "CLOSED", leaves the container as it
        // was.
        if ("PAID".equals(entity!!.payStatus, ignoreCase = true)) {
            // Each fragment is reused on later reloads unless it is already attached, in which case
            // a new one is created. Its arguments are replaced with the newest bundle before each replace.
            if (mPayFragment == null || mPayFragment!!.isAdded) {
                mPayFragment = HichinaPayOrderDetailFragment()
            }
            mPayFragment!!.arguments = bundle
            val transaction = supportFragmentManager.beginTransaction()
            // replace removes whichever fragment is in the container. An unpaid view is swapped
            // for the paid one when a pay_success reload returns "PAID".
            transaction.replace(R.id.fragment_container, mPayFragment!!)
            transaction.commit()
        } else if ("UNPAID".equals(entity.payStatus, ignoreCase = true)) {
            if (mUnpayFragment == null || mUnpayFragment!!.isAdded) {
                mUnpayFragment = HichinaUnpayOrderDetailFragment()
            }
            mUnpayFragment!!.arguments = bundle
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, mUnpayFragment!!)
            transaction.commit()
        }

    }

    companion object {
        /**
         * One key serves as the intent extra, the fragment argument and the event-payload field.
         */
        private const val PARAM_ORDER_ID = "orderId_"
        /**
         * A null orderId leads onCreate to return early.
         */
        fun launch(context: Context, orderId: String?) {
            val intent = Intent(context, KHichinaOrderDetailActivity::class.java)
            intent.putExtra(PARAM_ORDER_ID, orderId)
            context.startActivity(intent)
        }
    }
}
