/*
 * Shows the signed-in user's account management screen. Most rows build a ProductRecord and hand
 * it to ConsoleUtils.startProduct to open a console page, while other rows open certification or
 * copy the account UID. The certification status comes in as the "status" extra from launch; when
 * it is not "certified" it is fetched through AccountService.checkCertification and drawn by
 * applyCertifyStatus as the certificate row's hint. onResume hides the owner-only rows for
 * sub-users. Bus receivers registered in onCreate close the screen on login or logout changes, and
 * onDestroy removes them by their shared class-name tag.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.biz.home.console.ConsoleUtils
import com.alibaba.aliyun.biz.home.console.ProductRecord
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.account.service.CertificationInfoCallback
import com.alibaba.aliyun.module.account.service.model.CertificationInfo
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.listitem.ItemView
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils

@Route(path = "/mine/accountMgr", name = "账号管理")
class KAccountManagerActivity : AliyunBaseActivity() {

    companion object {
        @JvmStatic
        fun launch(activity: Activity, certificateStatus: String?) {
            val intent = Intent(activity, KAccountManagerActivity::class.java)
            intent.putExtra("status", certificateStatus)
            activity.startActivity(intent)
        }
    }

    /**
     * Resolved once when the activity is constructed; every click handler and refresh method uses
     * this same instance.
     */
    private val accountService = ARouter.getInstance().navigation(AccountService::class.java)

    /**
     * Stays null until onCreate reads the intent, which sets it to "" when the extra is absent, so
     * any value other than "certified" triggers a refresh.
     */
    private var certifyStatus: String? = null
    /**
     * These lazy lookups run findViewById only once and keep the result, so none of them may be
     * touched before setContentView in onCreate.
     */
    private val header by lazy {
        findViewById<KAliyunHeader2>(R.id.header)
    }
    private val certificate by lazy {
        findViewById<ItemView>(R.id.certificate)
    }
    private val switchAccount by lazy {
        findViewById<ItemView>(R.id.switch_account)
    }
    private val switchSubAccount by lazy {
        findViewById<ItemView>(R.id.switch_sub_account)
    }
    private val copySrc by lazy {
        findViewById<ImageView>(R.id.copy_src)
    }
    private val accountId by lazy {
        findViewById<TextView>(R.id.account_id)
    }
    private val divider by lazy {
        findViewById<View>(R.id.divider)
    }
    private val phoneBinding by lazy {
        findViewById<ItemView>(R.id.phone_binding)
    }
    private val loginPwd by lazy {
        findViewById<ItemView>(R.id.login_pwd)
    }
    private val safetySetting by lazy {
        findViewById<ItemView>(R.id.safety_setting)
    }
    private val cancelAccount by lazy {
        findViewById<ItemView>(R.id.cancel_account)
    }
    private val alterLoginName by lazy {
        findViewById<ItemView>(R.id.alter_login_name)
    }
    private val alterEmail by lazy {
        findViewById<ItemView>(R.id.alter_email)
    }
    private val alterLayout by lazy {
        findViewById<View>(R.id.alter_layout)
    }
    private val baseInfoUrl = "https://m.console.aliyun.com/account/main/setting/baseInfo?startapp=aliyun"
    private val phoneUrl = "https://m.console.aliyun.com/account/main/setting/phone?startapp=aliyun"
    private val passwordUrl = "https://m.console.aliyun.com/account/main/setting/password?startapp=aliyun"
    private val emailUrl = "https://m.console.aliyun.com/account/main/setting/email?startapp=aliyun"
    private val thirdPartyUrl = "https://m.console.aliyun.com/account/third-party?startapp=aliyun"
    private val securityUrl = "aliyun://forward/sign?target_=/mine/security"
    private val signOutUrl = "https://m.console.aliyun.com/account/main/signout"

    /**
     * Built on the first tap of the cancel-account row and reused for every later tap.
     */
    private var cancelDialog: CommonDialog? = null

    override fun onCreate(saveInstanced: Bundle?) {
        super.onCreate(saveInstanced)
        setContentView(R.layout.activity_account_manager)
        // An empty string stands for a missing extra, so a launch without a status still starts a
        // certification check.
        intent?.let {
            certifyStatus = it.getStringExtra("status") ?: ""
            if (certifyStatus != "certified") {
                refreshCertification()
            }
        }
        header.showLeft()
        header.setLeftButtonClickListener {
            finish()
        }
        certificate.setOnClickListener {
            accountService.openCertification(this)
            TrackUtils.count("Mine", "Auth")
        }
        // When no user is logged in, a tap on this row does nothing; the other guarded rows below
        // behave the same way.
        switchAccount.setOnClickListener {
            if (accountService.isLogin()) {
                // Both name and product get the same localized label; only the url differs between
                // rows.
                val product = ProductRecord()
                product.name = getString(R.string.account_login_switch)
                product.product = getString(R.string.account_login_switch)
                product.url = "aliyun://forward/sign?target_=/login/switch"
                ConsoleUtils.startProduct(this, product)
                TrackUtils.count("Mine", "SwitchAccount")
            }
        }

        alterLoginName.setOnClickListener {
            if (accountService.isLogin()) {
                val product = ProductRecord()
                product.name = getString(R.string.mine_alter_login_name)
                product.product = getString(R.string.mine_alter_login_name)
                product.url = baseInfoUrl
                ConsoleUtils.startProduct(this, product)
            }
        }

        phoneBinding.setOnClickListener {
            if (accountService.isLogin()) {
                val product = ProductRecord()
                product.name = getString(R.string.mine_phone_binding)
                product.product = getString(R.string.mine_phone_binding)
                product.url = phoneUrl
                ConsoleUtils.startProduct(this, product)
            }
        }

        alterEmail.setOnClickListener {
            if (accountService.isLogin()) {
                val product = ProductRecord()
                product.name = getString(R.string.mine_alter_email)
                product.product = getString(R.string.mine_alter_email)
                product.url = emailUrl
                ConsoleUtils.startProduct(this, product)
            }
        }

        safetySetting.setOnClickListener {
            if (accountService.isLogin()) {
                val product = ProductRecord()
                product.name = getString(R.string.mine_safety_setting)
                product.product = getString(R.string.mine_safety_setting)
                product.url = securityUrl
                ConsoleUtils.startProduct(this, product)
            }
        }

        // Only the right button has a listener, and it opens the sign-out page. The dialog is
        // created once, but both button colors are set again before every show.
        cancelAccount.setOnClickListener {
            if (cancelDialog == null) {
                cancelDialog = CommonDialog.create(this, cancelDialog,
                        this.getString(R.string.mine_cancel_account_tips), null,
                        this.getString(R.string.windvane_pay_btn_action_close), null,
                        this.getString(R.string.continue_handle), object : CommonDialog.DialogListener() {
                    override fun buttonRClick() {
                        val product = ProductRecord()
                        product.name = getString(R.string.mine_cancel_account)
                        product.product = getString(R.string.mine_cancel_account)
                        product.url = signOutUrl
                        ConsoleUtils.startProduct(this@KAccountManagerActivity, product)
                    }
                })
            }
            cancelDialog?.setBtnLTextColor(ContextCompat.getColor(this, R.color.text))
            cancelDialog?.setBtnRTextColor(ContextCompat.getColor(this, R.color.text_error))
            cancelDialog?.show()
        }
        // Unlike the other rows, this one has no isLogin check, so it opens sub-account switching
        // for any user.
        switchSubAccount.setOnClickListener {
            val product = ProductRecord()
            product.name = getString(R.string.account_login_sub_switch)
            product.product = getString(R.string.account_login_sub_switch)
            product.url = "aliyun://forward/sign?target_=/login/sub_switch"
            ConsoleUtils.startProduct(this, product)
            TrackUtils.count("Mine", "SwitchRamAccount")
        }
        // Owner accounts reuse a "certified" status passed by the caller and otherwise fetch the
        // status. The account ID line is filled for sub-users as well.
        if (accountService.isLogin()) {
            if (!accountService.isSubuser()) {
                if (certifyStatus != null && certifyStatus.equals("certified")) {
                    applyCertifyStatus("certified")
                } else {
                    refreshCertification()
                }
            }
            refreshAccountId()
        }

        // Uses a safe call, so when there is no current user or no account the tap is ignored and
        // no toast is shown.
        copySrc.setOnClickListener {
            val account = accountService.getCurrentUser()?.account
            if (account != null) {
                //获取剪贴板管理器：
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("aliyunId", account.aliUid)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                AliyunUI.showNewToast(getString(R.string.action_copy_to_clipboard), 3)
                TrackUtils.count("Setting", "CopyUID")
            }
        }

        // Registered after all click listeners are set; each of the receivers only calls finish.
        registerBusReceivers()

        // Shows the "modify" hint in the subtler color; the tap opens the password page only while
        // logged in.
        loginPwd.let {
            it.setHint(getString(R.string.action_modify))
            it.setHintTextColor(ContextCompat.getColor(it.context, R.color.text_subtler))
            it.setOnClickListener {
                if (accountService.isLogin()) {
                    val product = ProductRecord()
                    product.name = getString(R.string.mine_login_pwd)
                    product.product = getString(R.string.mine_login_pwd)
                    product.url = passwordUrl
                    ConsoleUtils.startProduct(this, product)
                }
            }
        }
    }

    /**
     * All three receivers share the activity class name as their tag. onDestroy relies on that tag
     * to drop them with a single unregist call.
     */
    private fun registerBusReceivers() {
        Bus.getInstance().regist(this, "login_success_finish",
                object : Receiver(KAccountManagerActivity::class.java.name) {
                    override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                        finish()
                    }
                })
        Bus.getInstance().regist(this, "login_change_user",
                object : Receiver(KAccountManagerActivity::class.java.name) {
                    override fun onReceiver(map: Map<String, Any>?, bundle: Bundle?) {
                        finish()
                    }
                })
        Bus.getInstance().regist(this, "logout_app_user",
                object : Receiver(KAccountManagerActivity::class.java.name) {
                    // This override takes a MutableMap where the other two take a Map. The
                    // behavior is the same: the screen closes.
                    override fun onReceiver(map: MutableMap<String, Any>?, bundle: Bundle?) {
                        finish()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unregist(this, KAccountManagerActivity::class.java.name)
    }

    /**
     * Runs on every return to the screen, so a switch between owner and sub-user made elsewhere
     * updates the rows. Sub-users lose the certificate, divider, alter-layout and cancel rows.
     */
    override fun onResume() {
        super.onResume()
        if (accountService.isLogin() && accountService.isSubuser()) {
            certificate.visibility = View.GONE
            divider.visibility = View.GONE
            alterLayout.visibility = View.GONE
            cancelAccount.visibility = View.GONE
        } else {
            certificate.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            alterLayout.visibility = View.VISIBLE
            cancelAccount.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing for logged-out users or sub-users. The callback either applies the returned
     * status or, when the status is null or the call fails, shows the check-failed hint in the
     * subtler color.
     */
    private fun refreshCertification() {
        if (accountService.isLogin() && !accountService.isSubuser()) {
            accountService.checkCertification(object : CertificationInfoCallback {
                override fun success(info: CertificationInfo?) {
                    if (info?.certifyStatus != null) {
                        applyCertifyStatus(info.certifyStatus)
                    } else {
                        certificate.setHint(getString(R.string.account_check_fail))
                        certificate.setHintTextColor(ContextCompat.getColor(this@KAccountManagerActivity, R.color.text_subtler))
                    }
                }

                override fun fail() {
                    certificate.setHint(getString(R.string.account_check_fail))
                    certificate.setHintTextColor(ContextCompat.getColor(this@KAccountManagerActivity, R.color.text_subtler))
                }
            })
        }
    }


    /**
     * Produces "<account_id label> <aliUid>", or the label with a trailing space when there is no
     * account. The lookup has no safe call, so a null current user throws.
     */
    private fun refreshAccountId() {
        try {
            val account = accountService.getCurrentUser().account
            if (account != null) {
                accountId.text = getString(R.string.account_id) + " " + account.aliUid
            } else {
                accountId.text = getString(R.string.account_id) + " "
            }
        } catch (e: Exception) {
            // Any exception while reading the user, including that null case, logs the current
            // user out instead of leaving the line half filled.
            accountService.logoutCurrent()
        }
    }

    /**
     * Maps the status string to a hint and a color. For example, "certifying" shows the
     * in-progress text in gray_400 and "audit_fail" shows the audit-failed text in the error
     * color. Any other value, including "", falls to "uncertified" in the error color.
     */
    fun applyCertifyStatus(status: String) {
        val item = certificate
        when (status) {
            "certified" -> {
                item.setHint(getString(R.string.account_certificated))
                item.setHintTextColor(ContextCompat.getColor(this@KAccountManagerActivity, R.color.gray_400))
            }
            "certifying" -> {
                item.setHint(getString(R.string.account_certificating))
                item.setHintTextColor(ContextCompat.getColor(this@KAccountManagerActivity, R.color.gray_400))
            }
            "certify_fail" -> {
                item.setHint(getString(R.string.account_certify_fail))
                item.setHintTextColor(ContextCompat.getColor(this@KAccountManagerActivity, R.color.text_error))
            }
            "audit_fail" -> {
                item.setHint(getString(R.string.account_audit_fail))
                item.setHintTextColor(ContextCompat.getColor(this@KAccountManagerActivity, R.color.text_error))
            }
            else -> {
                item.setHint(getString(R.string.account_uncertificate))
                item.setHintTextColor(ContextCompat.getColor(this@KAccountManagerActivity, R.color.text_error))
            }
        }
    }
}
