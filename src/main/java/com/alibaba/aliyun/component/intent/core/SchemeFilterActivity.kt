/*
 * Receives an external link intent, turns its data URI into a routing Bundle, and either opens the
 * welcome screen carrying that Bundle or hands it to the Distributor; onCreate finishes the
 * activity on both branches. buildBundleFromIntent is the shared entry: it sets a channel cookie,
 * builds the Bundle through RouterHelper, and for http(s) links on the listed hosts can replace
 * the target with a fallback web page. isTargetAllowed gates forwarding: private targets are
 * refused and web targets must pass link checks. A second path, started by scheduleStartup, shows
 * the privacy statement first and only afterwards registers the account init callback.
 * requestHandled keeps handleIntentRoute to one run per instance across that path and
 * onInitFinished.
 */
package com.alibaba.aliyun.component.intent.core

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.biz.login.KWelcomeActivity
import com.alibaba.aliyun.biz.login.PrivatePolicyManager
import com.alibaba.aliyun.biz.login.UserPrivateStatementDialog
import com.alibaba.aliyun.component.InitService
import com.alibaba.aliyun.launcher.AppContext
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.distributor.launcher.Distributor
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.OpenerDetector
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.network.AliyunUriUtils
import com.alibaba.android.utils.router.RouterHelper
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 处理外部 scheme/链接跳转, 解析参数后分发到对应页面.
 */
class SchemeFilterActivity : FragmentActivity() {

    /**
     * Set only after the dialog is shown, so it stays null until showPrivateStatement runs.
     */
    private var statementDialog: UserPrivateStatementDialog? = null

    private var hasPendingJump = false
    /**
     * Set to true right after handleIntentRoute in both runDelayedStartup and onInitFinished, so
     * whichever runs first routes the link and the other skips it.
     */
    private var requestHandled = false

    private val hostOfLink: HashMap<String, Any?> = object : HashMap<String, Any?>() {
        init {
            put("appmid.cloud.example", null)
            put(".app.cloud.example", null)
        }
    }

    /**
     * Matching is by whole string, so "/pay/result" is refused but "/pay/result/x" is not.
     */
    private val defaultPrivateList: List<String> = object : ArrayList<String>() {
        init {
            add("/pay/result")
            add("/test/launcher")
        }
    }

    /**
     * Each service is looked up through ARouter on first access, not when the activity is created.
     */
    private val securityServiceLazy = lazy { ARouter.getInstance().navigation(SecurityService::class.java) }

    private val accountServiceLazy = lazy { ARouter.getInstance().navigation(AccountService::class.java) }

    private val appServiceLazy = lazy { ARouter.getInstance().navigation(AppService::class.java) }

    private val appService: AppService
        get() {
            return appServiceLazy.value
        }

    private val accountService: AccountService
        get() {
            return accountServiceLazy.value
        }

    val securityService: SecurityService
        get() {
            return securityServiceLazy.value
        }

    private val mainPostGuard = AtomicBoolean(true)

    fun scheduleStartup() {
        // Only the first call posts the runnable, because the guard flips from true to false.
        // Later calls do nothing, even before the delayed runnable has run.
        if (mainPostGuard.compareAndSet(true, false)) {
            // 只执行一次, 延迟投递到主线程
            MainLooper.getInstance().postDelayed({ runDelayedStartup(this) }, 100)
        }
    }

    /**
     * needConfirm is true only on the policy-update path, so only that path records confirmation.
     * On ok, the callback initializes the private rights module and registers the init callback
     * before starting InitService in the background. On cancel, it clears app status and closes
     * the activity.
     */
    private fun showPrivateStatement(agreementUrl: String, listContent: String?, needConfirm: Boolean) {
        val dialog = UserPrivateStatementDialog(this, agreementUrl, listContent, object : UserPrivateStatementDialog.DialogListener {
            override fun ok() {
                if (needConfirm) {
                    PrivatePolicyManager.confirm()
                }

                AppContext.getInstance().initPrivateRightsModule()
                registerInitCallback2()
                AppUtils.setShowPrivateStatement()
                launchInitService()
            }

            override fun cancel() {
                AppUtils.clearAppStatus()
                finish()
            }
        })
        dialog.show()
        statementDialog = dialog
    }

    /**
     * 携带路由参数跳转到欢迎页
     */
    fun startWelcomeActivity() {
        val bundle: Bundle? = buildBundleFromIntent()
        val intent: Intent = Intent()
        intent.putExtra("need_register_account", true) // 需要⾃动注册
        // When the Bundle has no target, it is passed as is. Because of the short-circuit,
        // isTargetAllowed is never called with an empty target here and its channel jump does not
        // fire. If the target is refused, the extra is null.
        intent.putExtra("direct_bundle", bundle?.takeIf { it.getString("target_").isNullOrEmpty() || isTargetAllowed(it) }) // 直接参数
        intent.component = ComponentName(this, KWelcomeActivity::class.java)
        startActivity(intent)
    }

    /**
     * An empty or missing target triggers a channel jump and returns false. Examples:
     * "/pay/result" gives false, "/app/home" gives true, and "/h5/windvane" gives true only if
     * url_ is a safe link or is not an own-domain link.
     */
    fun isTargetAllowed(params: Bundle): Boolean {
        val target = params.getString("target_")
        if (target == null || target.isEmpty()) {
            AppUtils.jumpToChannelIDBiz(this, "10008134", "/domain/home", false)
            return false
        }
        if (isPrivateTarget(target)) {
            return false
        } else if (target.contains("/weex") || target.contains("/h5")) {
            val redirectUrl: String? = params.getString("url_")
            // 安全链接
            if (AliyunUriUtils.isSafeLink(redirectUrl)) {
                return true
            }
            // 非自有域名链接
            if (!AliyunUriUtils.isAliyunLink(redirectUrl)) {
                return true
            }
            return false
        }
        return true
    }

    fun registerInitCallback2() {
        // The callback passes the init flag through, but onInitFinished routes the same way
        // whatever its value.
        accountService.registerInitCallback({ value -> onInitFinished(this, value) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_page)

        OpenerDetector.getInstance().setLaunchedByUserAction(false)
        // The welcome screen is used while the statement still needs showing or before the main
        // page has started. Otherwise the link is forwarded directly.
        if (AppUtils.isShowPrivateStatement() || !MainV5Activity.isMainPageStarted) {
            startWelcomeActivity()
        } else {
            forwardToDistributor()
        }
        // Runs after both branches, so this activity never stays on screen.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Repeats the ok-button steps of the statement dialog except confirming the policy and marking
     * the statement as shown.
     */
    fun initAfterAgreement() {
        AppContext.getInstance().initPrivateRightsModule()
        registerInitCallback2()
        launchInitService()
    }

    private fun launchInitService() {
        // Navigating to InitService runs on a new thread, off the main thread.
        Thread({
            navigateToInitService()
        }).start()
    }

    fun isPrivateTarget(target: String): Boolean {
        return defaultPrivateList.contains(target)
    }

    /**
     * 将 query 字符串中的 k=v 参数写入 Bundle
     *
     * @param args query 字符串, 以 & 分隔
     * @param params 目标 Bundle, 为 null 时新建
     * @return 写入参数后的 Bundle
     */
    fun parseQueryToBundle(args: String?, params: Bundle?): Bundle {
        // Splits on "&" and then on the first "=", so "a=1&b=x=y&c" writes a="1" and b="x=y" and
        // skips c. "d=" is also skipped because its empty value is dropped. Existing keys are
        // overwritten, and values are stored without decoding.
        var args: String? = args
        val params: Bundle = params ?: Bundle()
        try {
            if (TextUtils.isEmpty(args)) {
                return params
            }
            val segments: Array<String> = args!!.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()
            for (s in segments) {
                val values: Array<String> = s.split("=", limit = 2).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (values.size > 1) {
                    params.putString(values[0], values[1])
                }
            }
        } catch (e: Exception) {
            // On failure, the method logs and returns whatever pairs were already written.
            Logger.error("actions_", "Intent参数提取失败! " + e.message)
        }
        return params
    }

    /**
     * 从 Intent 的 data 中解析路由参数
     *
     * @return 路由参数, 无法解析时为 null
     */
    fun buildBundleFromIntent(): Bundle? {
        var uri: Uri?
        try {
            uri = this.intent.data
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        if (uri == null) {
            return null
        } else {
            // The cookie is set before the Bundle is built, so it is set even when routing later
            // returns null.
            setChannelCookie(uri)
        }
        val bundle: Bundle? = RouterHelper.buildNavigationBundle(uri)
        if (bundle == null) {
            return null
        }
        val host: String? = uri.host
        val scheme: String? = uri.scheme
        // 如果是UniLink, 对参数数据Id进行处理
        if (("appmid.cloud.example" == host || (host != null && host.endsWith("app.cloud.example")))
                && ("http" == scheme || "https" == scheme)) {
            val fallback: String? = uri.getQueryParameter("ulinks_fallback")
            // Any non-empty fallback gets tracked. Only one starting with "http", which includes
            // "https", overrides the target and url_. For example, an "ftp:" fallback is counted
            // but not used.
            if (!TextUtils.isEmpty(fallback)) {
                if (fallback!!.startsWith("http")) {
                    // 使用 ulinks_fallback 覆盖跳转地址
                    bundle.putString("target_", "/h5/windvane")
                    bundle.putString("url_", fallback)
                }
                // Each parameter name maps to the first value that getQueryParameter returns.
                val propertyMap: HashMap<String, String?> = HashMap()
                val names: Set<String> = uri.queryParameterNames
                for (name in names) {
                    propertyMap[name] = uri.getQueryParameter(name)
                }
                TrackUtils.count("Ulinks", "Open", propertyMap)
            }
        }
        return bundle
    }

    /**
     * 将 Intent 参数交给 Distributor 处理
     */
    fun forwardToDistributor() {
        val bundle: Bundle? = buildBundleFromIntent()
        // A null Bundle skips the check and is still forwarded. A refused target is logged and
        // dropped.
        if (bundle != null && !isTargetAllowed(bundle)) {
            Logger.error(TAG + "_Security_Guard", "Refuse to jump cuz the url contains a sencond redirection OR it is a private target")
            return
        }
        Distributor.getInstance().process(this, "forward", bundle, null)
    }

    fun dispatchAction(action: String, bundle: Bundle) {
        // Before the main page starts, the activity goes to the welcome screen. It rebuilds the
        // Bundle from the intent there instead of using the one passed in.
        if (!MainV5Activity.isMainPageStarted) {
            startWelcomeActivity()
        } else {
            Distributor.getInstance().process(this, action, bundle, null)
            // appReady is reported only after the Distributor has processed the action.
            appService.appReady()
        }
    }

    fun handleIntentRoute() {
        // A null Bundle does nothing, and in that case the activity is not finished here.
        val args: Bundle? = buildBundleFromIntent()
        if (args != null) {
            if (isTargetAllowed(args)) {
                dispatchAction("forward", args)
                finish()
            } else {
                Logger.error(TAG + "_Security_Guard", "Refuse to jump cuz the url contains a sencond redirection OR it is a private target")
                finish()
            }
        }
    }

    fun setChannelCookie(data: Uri?) {
        try {
            if (data != null) {
                val channel: String? = data.getQueryParameter("_utm_channel_")
                if (!TextUtils.isEmpty(channel)) {
                    // Uri.encode escapes the channel value, so "a;b" becomes "a%3Bb" and cannot
                    // add cookie attributes. Any failure is ignored.
                    AliyunCookieManager.setCookies("channel=" + Uri.encode(channel) + ";Domain=.cloud.example;Path=/;")
                }
            }
        } catch (e: Exception) {
            //IGNORE
        }
    }

    companion object {
        private val TAG = SchemeFilterActivity::class.java.simpleName


        /**
         * JvmStatic lets Java callers use this as a static method.
         */
        @JvmStatic
        fun navigateToInitService() {
            ARouter.getInstance().navigation(InitService::class.java)
        }

        /**
         * The order matters: a first-run statement comes before a policy-update dialog, and the
         * link is routed only when neither is needed. The dialog paths route later through
         * onInitFinished.
         */
        private fun runDelayedStartup(activity: SchemeFilterActivity) {
            if (AppUtils.isShowPrivateStatement()) {
                //显示弹窗
                activity.showPrivateStatement("https://terms.cloud.example/legal-agreement/privacy-terms.html", null, false)
            } else if (PrivatePolicyManager.isShowUpdate()) {   //显示更新弹窗
                val entry: PrivatePolicyManager.PrivatePolicy = PrivatePolicyManager.getPolicy()
                // If the policy has no URL, no dialog is shown and this call does no routing.
                entry.url?.let { activity.showPrivateStatement(it, entry.remind, true) }
            } else {
                Logger.error(TAG, "initFinished isMainPageStarted = " + MainV5Activity.isMainPageStarted + " isRequestHandled = " + activity.requestHandled)
                // Home is opened only if the main page has not started; the link is then routed on
                // top of it.
                if (!MainV5Activity.isMainPageStarted) {
                    ARouter.getInstance().build("/app/home").navigation(activity)
                }
                if (!activity.requestHandled) {
                    activity.handleIntentRoute()
                    activity.requestHandled = true
                }
            }
        }

        /**
         * 账号模块初始化完成的回调
         */
        fun onInitFinished(activity: SchemeFilterActivity, initialized: Boolean) {
            Logger.debug(TAG, "initFinished isMainPageStarted = " + MainV5Activity.isMainPageStarted + " isRequestHandled = " + activity.requestHandled)
            // Routing happens only if runDelayedStartup has not already handled the request.
            if (!activity.requestHandled) {
                activity.handleIntentRoute()
                activity.requestHandled = true
            }
        }
    }
}
