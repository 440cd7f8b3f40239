/*
 * Runs a recharge screen where the user types an amount or picks a preset, and the screen checks
 * the amount as it is typed. A sub-user must first confirm paying for the parent account. The
 * amount then goes to the server as a recharge request, and the string it returns is handed to the
 * Alipay PayTask on a background runner. The payment result comes back through PayResultHandler on
 * the handler's thread, which shows a toast and, on success, broadcasts an account update and
 * closes the screen. A notice banner is fetched separately and shown or hidden depending on the
 * response.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.BusMessage
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.products.common.PayResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request.Recharge
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.account.service.model.AccountData as AccountUser
import com.alibaba.aliyun.module.account.service.SubUserParentCallback
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.toast.ToastUtil
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.utils.router.RouterHelper as NavigationUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.RequestCallback
import com.alibaba.android.mercury.client.MercuryClient
import com.alibaba.android.mercury.task.AsyncRunner
import com.alipay.sdk.app.PayTask

import java.lang.ref.WeakReference

@Route(path = "/mine/recharge", extras = -2147483647, name = "充值页面")
@SPM("a2c3c.12160669")
class KRechargeActivity : AliyunBaseActivity() {

    /**
     * AdParamSet uses this address as both the request id and the request URL.
     */
    private val AD_URL = "https://query.cloud.example/rest/2Mtiokjn8.recharge-notice"
    private val header by lazy {
        findViewById<KAliyunHeader2>(R.id.header)
    }
    private val rechargeMoney by lazy {
        findViewById<EditText>(R.id.recharge_money_input)
    }
    private val recharge by lazy {
        findViewById<TextView>(R.id.recharge)
    }
    private val errorTip by lazy {
        findViewById<TextView>(R.id.error_tips)
    }

    private val priceSelect by lazy {
        findViewById<RecyclerView>(R.id.price_select)
    }

    private val rlAd by lazy {
        findViewById<RelativeLayout>(R.id.rl_ad)
    }

    private val adTV by lazy {
        findViewById<TextView>(R.id.tv_ad)
    }

    /**
     * These preset amounts fill the three-column grid built in initSelectPrice, so six values give
     * two rows.
     */
    private val selectPriceValue = listOf("50", "100", "500", "1000", "2000", "5000")
    /**
     * The text watcher compares input against this upper bound. Anything above it shows the error
     * tip and disables the recharge button.
     */
    private val MAX_LIMIT_MONEY = 100000

    /**
     * This stays empty until the banner response supplies a link, and the banner click does
     * nothing while it is empty.
     */
    private var adLinkUrl = ""

    // The sub-user state and the main account come from the account service (no older sub-user
    // service is registered).
    private val subUserService = ARouter.getInstance().navigation(AccountService::class.java)
    /**
     * Writing the picked value into the input fires the text watcher, which validates it and
     * enables the button. setSelection puts the cursor after the last character.
     */
    private var priceAdapter: KRechargePriceAdapter = KRechargePriceAdapter(object: KRechargePriceAdapter.KPriceSelect{
        override fun onPriceSelect(value: String) {
            rechargeMoney.setText(value)
            rechargeMoney.setSelection(value.length)
        }
    })

    /**
     * The weak reference lets the activity be collected while a payment is pending. The
     * application context is still used for strings and toasts, and finish is skipped once get()
     * returns null.
     */
    private val handler = PayResultHandler(WeakReference<Activity>(this), ARouter.getInstance().navigation(AppService::class.java).context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        initView()
        initAd()
    }

    private fun initView() {
        rlAd.setOnClickListener {
            if (!TextUtils.isEmpty(adLinkUrl)) {
                NavigationUtils.commonNavigator(this, adLinkUrl, null)
            }
        }
        header.apply {
            setTitle(getString(R.string.recharge_by_alipay))
            showLeft()
            setLeftButtonClickListener {
                finish()
            }
        }

        recharge.apply {
            // The button starts disabled and only the text watcher enables it, once the input
            // parses to a value above 0 and no more than MAX_LIMIT_MONEY.
            isEnabled = false
            setOnClickListener {
                val money = if (rechargeMoney.text != null && !TextUtils.isEmpty(rechargeMoney.text.toString())) {
                    rechargeMoney.text.toString().trim()
                } else {
                    ""
                }
                // Empty input asks for an amount, and a non-positive value shows the amount error.
                // Only a positive amount goes on to the sub-user check and payment.
                if (!TextUtils.isEmpty(money)) {
                    if (money.toDouble() > 0) {
                        checkSubUserConfirm(money.toDouble())
                    } else {
                        ToastUtil.showToast(getString(R.string.recharge_error_money))
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.recharge_input_money))
                }
            }
        }
        rechargeMoney.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Clearing the field disables the button and hides the limit tip.
                    if (TextUtils.isEmpty(s)) {
                        recharge.isEnabled = false
                        errorTip.visibility = View.GONE
                    } else {
                        try {
                            val inputMoney = rechargeMoney.text.toString()
                            val inputValue = inputMoney.trim().toDouble()

                            // For example, "0" disables the button with the tip hidden, "100001"
                            // disables it with the tip shown, and "50" enables it.
                            if (inputValue <= 0 || inputValue > MAX_LIMIT_MONEY) {
                                if (inputValue > MAX_LIMIT_MONEY) {
                                    errorTip.visibility = View.VISIBLE
                                }else{
                                    errorTip.visibility = View.GONE
                                }

                                recharge.isEnabled = false
                                return
                            }
                            if(inputValue > 0){
                                recharge.isEnabled = true
                                errorTip.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            // Text that does not parse is cleared. The watcher then fires again
                            // with empty text, which disables the button.
                            rechargeMoney.setText("")
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

            // The filter runs before an edit is committed, so the watcher only ever sees text the
            // filter accepted.
            filters = arrayOf(AmountInputFilter())
        }
        initSelectPrice()
    }

    private fun initSelectPrice() {
        priceSelect.layoutManager = GridLayoutManager(this, 3)
        priceSelect.adapter = priceAdapter
        val data = mutableListOf<Map<String, String>>()
        selectPriceValue.indices.forEach {
            val itemData = mutableMapOf<String, String>()
            itemData["price"] = selectPriceValue[it]
            // Every preset starts with "select" set to "0"; the adapter receives the list as built
            // here.
            itemData["select"] = "0"
            data.add(itemData)
        }
        priceAdapter.setData(data)
    }

    private fun checkSubUserConfirm(money: Double) {
        // A sub-user must first load the parent account, whose alias is put into the confirmation
        // text. Only the right button continues to rechargePay, while the left button just runs
        // the base dialog behaviour.
        if (subUserService.isSubuser) {
            subUserService.getSubUserAccount(object : SubUserParentCallback {
                override fun success(parentPk: String?, parentAlias: String?) {
                    var dialog = KGeneralDialog.Instance
                            .create(this@KRechargeActivity,
                                    0,
                                    "",
                                    String.format(getString(R.string.recharge_subuser_tip), parentAlias),
                                    getString(R.string.cancel),
                                    "",
                                    getString(R.string.recharge_continue_recharge),
                                    object : KGeneralDialog.DialogListener() {
                                        override fun buttonLClick() {
                                            super.buttonLClick()
                                        }

                                        override fun buttonRClick() {
                                            super.buttonRClick()
                                            rechargePay(money)
                                        }
                                    })
                    // showNow adds the dialog fragment at once, so the button colours are set on a
                    // dialog that is already added.
                    dialog.showNow(supportFragmentManager, "subPay")
                    dialog.setBtnLTextColor(ContextCompat.getColor(this@KRechargeActivity, R.color.alc_common_font_8))
                    dialog.setBtnRTextColor(ContextCompat.getColor(this@KRechargeActivity, R.color.alc_global_primary))
                }

                override fun exception(s: String?) {
                    // If the parent account cannot be loaded, a toast is shown and no payment
                    // request is made.
                    ToastUtil.showToast(getString(R.string.recharge_get_main_account_error))
                }
            })
        } else {
            rechargePay(money)
        }
    }

    private fun rechargePay(money: Double) {
        try {
            val accountService = ARouter.getInstance().navigation(AccountService::class.java)

            // With no current user the request is sent with an empty name.
            val accountUser: AccountUser? = accountService.currentUser?.account

            val aliyunName = accountUser?.aliyunName ?: ""
            MercuryClient.getInstance().fetchData<ApiResponse<RechargeResult>>(Recharge(aliyunName, money), object : RequestCallback<ApiResponse<RechargeResult>>() {
                override fun onSuccess(response: ApiResponse<RechargeResult>?) {
                    super.onSuccess(response)
                    // Only a non-null response with a non-null result starts the Alipay payment,
                    // using the result's string value as the order info.
                    response?.also {
                        it.result?.also {
                            pay(it.stringValue)
                        }
                    }
                }

                override fun onException(exception: HandlerException?) {
                    super.onException(exception)
                    // The exception's own message is preferred, and the generic text is used only
                    // when it has none.
                    ToastUtil.showToast(exception?.message ?: getString(R.string.recharge_result_exception))
                }

                override fun onFail(why: Any?) {
                    super.onFail(why)
                    ToastUtil.showToast(getString(R.string.recharge_result_fail))
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Only messages tagged SDK_PAY_FLAG are handled, and their obj must be the String returned by
     * PayTask.pay. Other message codes are ignored.
     */
    class PayResultHandler(val contextRef: WeakReference<Activity>, val app: Context) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = msg.obj as String
                    val result = PayResult(payResult)
                    val resultStatus = result.resultStatus
                    // 9000 支付成功，8000 结果待确认，其余视为失败
                    if (resultStatus == "9000") {
                        ToastUtil.showToast(app.getString(R.string.order_paid_success), 0)
                        // On success every listener for this bus key is told to refresh account
                        // data before the screen closes.
                        EventBus.getInstance().send(app, BusMessage("update_account_infoN", null))
                        contextRef.get()?.finish()
                    } else if (resultStatus == "8000") {
                        ToastUtil.showToast(app.getString(R.string.recharge_result_confirm), 0)
                    } else {
                        ToastUtil.showToast(app.getString(R.string.recharge_result_fail), 0)
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * Tags the message that pay posts, so handleMessage can tell payment results apart.
         */
        private const val SDK_PAY_FLAG = 1
    }

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on AsyncRunner rather than the
     * calling thread. The result is passed to the handler, which runs on the thread the handler
     * was bound to.
     */
    fun pay(payInfo: String) {
        AsyncRunner(Runnable {
            val alipay = PayTask(this@KRechargeActivity)
            val result = alipay.pay(payInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }).submit()
    }

    /**
     * Returning "" drops the typed text, returning null accepts it unchanged, and any other value
     * replaces it. For example, "." typed into an empty field becomes "0.", and "5" typed after a
     * lone "0" is dropped.
     */
    class AmountInputFilter internal constructor() : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            // A deletion arrives with empty source, and returning "" lets it go through as an
            // empty replacement.
            if (source == null || source.isEmpty()) {
                return ""
            }
            //第一位就是小数点
            if (source == "." && dest != null && dest.toString().isEmpty()) {
                return "0."
            }
            //千万金额0开头
            if (dest != null && dest.toString() == "0" && source != ".") {
                return ""
            }
            //小数点后只能有2位有效数字
            if (dest != null && dest.toString().contains(".")) {
                val index = dest.toString().indexOf(".")
                // The substring includes the point, so a length of 3 means two decimals are
                // already there. For example, "12.34" gives ".34" and a character typed after the
                // point is rejected.
                val mlen = dest.toString().substring(index).length
                // The check only applies when the cursor is after the point. A digit inserted
                // before the point in "12.34" is still allowed, subject to the length rule.
                if (mlen == 3 && dstart > index) {
                    return ""
                }
            }

            //输入长度不能超过8
            if (dest != null && end - start == 1) {
                if (("$dest").length == 8) {
                    return ""
                }
            }

            return null
        }
    }

    /**
     * The banner is shown only when the response exists and has isShow set, and in that case its
     * link and text are stored. A null response, a hidden flag, a failure or an exception all hide
     * it.
     */
    private fun initAd() {
        val adParamSet = AdParamSet(AD_URL)
        MercuryClient.getInstance().fetchData<AdBean>(adParamSet, object : RequestCallback<AdBean>() {
            override fun onSuccess(response: AdBean?) {
                super.onSuccess(response)
                response?.also {
                    if (it.isShow) {
                        rlAd.visibility = View.VISIBLE
                        adLinkUrl = it.link
                        adTV.text = it.text
                    } else {
                        rlAd.visibility = View.GONE
                    }
                } ?: let {
                    rlAd.visibility = View.GONE
                }
            }

            override fun onFail(why: Any?) {
                super.onFail(why)
                rlAd.visibility = View.GONE
            }

            override fun onException(exception: HandlerException?) {
                super.onException(exception)
                rlAd.visibility = View.GONE
            }
        })
    }

    // 以广告地址同时作为请求 id 与 url
    class AdParamSet(val adsUrl: String) : HttpParamSet() {
        override fun getId(): String {
            return adsUrl
        }

        override fun getUrl(): String {
            return adsUrl
        }
    }

}
