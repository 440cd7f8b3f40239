/*
 * Manages the app's login session on top of the login SDK. It starts logins: auto-login with a
 * stored token, login by account name, or the interactive login screen. It also listens to the
 * SDK's login broadcasts and turns them into local broadcasts whose actions include
 * login_inner_success, login_inner_fail, login_inner_cancel, login_inner_logout and
 * login_inner_change_user. For a non-auto login, the login filter runs an MFA check, then
 * checkAccount loads and caches the account profile and sends the result broadcast. The flag
 * changingUser is shared across these paths, and init must run before any code reads
 * accountService.
 */
package com.alibaba.aliyun.module.account

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import anetwork.channel.cookie.CookieManager
import com.ali.user.mobile.common.api.AliUserLogin
import com.ali.user.mobile.filter.LoginFilter
import com.ali.user.mobile.filter.LoginFilterCallback
import com.ali.user.mobile.log.ApiReferer
import com.ali.user.mobile.model.AutoLoginCallback
import com.ali.user.mobile.model.LoginParam
import com.ali.user.mobile.model.LoginType
import com.ali.user.mobile.utils.SiteUtil
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.GetNewAccount
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.IsMfaBinded
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.account.service.AccountUpdateListener
import com.alibaba.aliyun.module.account.service.model.AccountData
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.galaxy.facade.ICallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.slsLog.LogParams
import com.alibaba.android.utils.slsLog.SLSLog
import com.alibaba.fastjson.JSON
import com.alibaba.mtl.appmonitor.AppMonitor
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.login4android.constants.LoginConstants
import com.taobao.login4android.constants.LoginStatus
import com.taobao.login4android.login.LoginController
import com.taobao.login4android.membercenter.account.AccountListComponent
import com.taobao.login4android.membercenter.account.MultiAccountActivity
import mtopsdk.mtop.intf.Mtop
import java.util.Locale

object MAccountManager {
    /**
     * Set only by init. checkAccount reads isLogin and isSubuser on it, so reaching checkAccount
     * before init throws UninitializedPropertyAccessException.
     */
    lateinit var accountService: AccountService

    /**
     * Set to true when a logout arrives with a non-normal type. While it is true, cancel and
     * logout broadcasts are suppressed and checkAccount reports login_inner_change_user. The
     * cancel, fail, normal-logout and checkAccount paths clear it again.
     */
    var changingUser = false

    /**
     * Volatile so that a write made on one thread is visible on others. registerHavanaLoginFilter
     * reads it to install the filter only once.
     */
    @Volatile
    private var havanaFilterRegistered = false

    /**
     * Holds one pending callback. Each call to login(havanaToken, callback) overwrites it,
     * including with null, and the receivers from initBus complete it and then clear it.
     */
    private var loginCallback: ICallback? = null

    /**
     * Falls back to an empty string when the SDK has no user id, so callers such as getCurrentUser
     * can still build a cache key.
     */
    fun getCurrentUid(): String {
        return Login.getUserId() ?: ""
    }

    /**
     * The checks run in a fixed order. A valid session goes straight to loginWithAccount(""); a
     * stored uid plus token tries the SDK auto-login; anything else falls back to logging in with
     * the stored email or nick.
     */
    private fun autoLogin() {
        if (Login.checkSessionValid()) {
            loginWithAccount("")
            return
        }

        // Both the stored user id and the login token must be non-empty; if either is missing, the
        // code goes to loginByEmailOrNick.
        if (!Login.getUserId().isNullOrEmpty() && !Login.getLoginToken().isNullOrEmpty()) {
            LoginController.getInstance().doAutoLoginWithCallback(
                Login.getLoginToken(),
                Login.getUserId(),
                SiteUtil.getDefaultLoginSite(),
                ApiReferer.generateApiReferer(),
                false,
                object : AutoLoginCallback {
                    // A successful token auto-login continues exactly like the valid-session path
                    // above.
                    override fun onSuccess() {
                        loginWithAccount("")
                    }

                    // A business failure, such as a rejected token, falls back to login by stored
                    // email or nick rather than ending the flow.
                    override fun onBizFail(code: Int, msg: String?) {
                        loginByEmailOrNick()
                    }

                    // A network error only shows a toast. Nothing here retries the login or
                    // completes loginCallback.
                    override fun onNetworkError() {
                        AliyunUI.showNewToast(
                            ARouter.getInstance().navigation(AppService::class.java)
                                .getContext().getString(
                                    R.string.aliuser_network_error
                                ), 2
                        )
                    }
                })
        } else {
            loginByEmailOrNick()
        }
    }

    /**
     * Prefers the stored email and uses the nick only when the email is null or empty. When both
     * are missing, an empty name is passed on.
     */
    fun loginByEmailOrNick() {
        var accountName = Login.getEmail()
        if (accountName.isNullOrEmpty()) {
            accountName = Login.getNick()
        }
        loginWithAccount(accountName ?: "")
    }

    /**
     * Chooses and sends the result broadcast after a login. With no cached profile for the current
     * uid, it fetches the profile first and broadcasts only when the fetch finishes. With a cached
     * profile, it starts a background refresh and broadcasts at once. Example: on a first login
     * the cache has no entry for the uid, so a failed fetch yields login_inner_fail with a
     * havanaID extra.
     */
    private fun checkAccount(contextIn: Context?, resultIntentIn: Intent) {
        val user = getCurrentUser()
        if (user == null) {
            refreshAccount(object : AccountUpdateListener {
                override fun onSuccess(data: AccountData?) {
                    // With a null context, no broadcast is sent and changingUser is left
                    // unchanged; only the log is written.
                    contextIn?.let { context ->
                        if (changingUser) {
                            resultIntentIn.action = "login_inner_change_user"
                        } else {
                            if (accountService.isLogin()) {
                                //已经登录
                                if (accountService.isSubuser()) {
                                    resultIntentIn.action = "login_inner_change_user"
                                } else {
                                    resultIntentIn.action = "login_inner_success"
                                }
                            } else {
                                //第一次登录
                                resultIntentIn.action = "login_inner_success"
                            }
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntentIn)
                        // Cleared only after the broadcast has gone out, so the action chosen
                        // above still saw the flag.
                        changingUser = false
                    }

                    // Status "1" records that the profile fetch succeeded, whether or not a
                    // broadcast was sent.
                    SLSLog.addLog(
                        LogParams().apply {
                            bizName = "Login"
                            className = MAccountManager::class.java.name
                            methodName = "refreshAccount"
                            status = "1"
                        }
                    )
                }

                override fun onFail() {
                    // The action is set before the context check, but the havanaID extra is added
                    // only when there is a context to broadcast to.
                    resultIntentIn.action = "login_inner_fail"
                    contextIn?.let { context ->
                        resultIntentIn.putExtra("havanaID", Login.getUserId() ?: "")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntentIn)
                    }

                    SLSLog.addLog(
                        LogParams().apply {
                            bizName = "Login"
                            className = MAccountManager::class.java.name
                            methodName = "refreshAccount"
                            status = "0"
                        }
                    )
                }
            })
        } else {
            // The listener is null, so this call only refreshes the cached profile; its result
            // does not affect the broadcast below.
            refreshAccount(null)

            contextIn?.let { context ->
                if (changingUser) {
                    resultIntentIn.action = "login_inner_change_user"
                } else {
                    if (accountService.isLogin()) {
                        //已经登录
                        if (accountService.isSubuser()) {
                            resultIntentIn.action = "login_inner_change_user"
                        } else {
                            resultIntentIn.action = "login_inner_success"
                        }
                    } else {
                        //第一次登录
                        resultIntentIn.action = "login_inner_success"
                    }
                }

                LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntentIn)
                changingUser = false
            }

            SLSLog.addLog(
                LogParams().apply {
                    bizName = "Login"
                    className = MAccountManager::class.java.name
                    // Logged as checkAccount, not refreshAccount, which tells this cached-profile
                    // path apart from the fetch-first path.
                    methodName = "checkAccount"
                    status = "1"
                }
            )
        }
    }

    /**
     * An empty or null token opens the SDK's own multi-account page. Otherwise,
     * MultiAccountActivity is started with the token under the extra aliyun_token.
     */
    fun changeOpenMultiAccountPage(context: Context, havanaToken: String?) {
        if (havanaToken.isNullOrEmpty()) {
            AccountListComponent.openMultiAccountPage(context)
        } else {
            val intent = Intent(context, MultiAccountActivity::class.java)
            intent.putExtra("aliyun_token", havanaToken)
            // On Android, starting an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK throws an exception.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Registers receivers for login_success_finish and login_failed_finish. Both receivers use
     * this class's simple name as their tag, and the one that fires completes loginCallback,
     * clears it, and unregisters by that tag.
     */
    private fun initBus() {
        val service = ARouter.getInstance().navigation(AppService::class.java)
        Bus.getInstance().regist(
            service.getContext(),
            "login_success_finish",
            object : Receiver(MAccountManager::class.java.simpleName) {
                override fun onReceiver(
                    parameters: MutableMap<String, Any?>?,
                    extraBundle: Bundle?
                ) {
                    // Uses a safe call because loginCallback may already be null when the event
                    // arrives.
                    loginCallback?.onSuccess(null)
                    loginCallback = null
                    Bus.getInstance().unregist(
                        service.getContext(),
                        MAccountManager::class.java.simpleName
                    )
                }
            }
        )
        Bus.getInstance().regist(
            service.getContext(), "login_failed_finish",
            object : Receiver(MAccountManager::class.java.simpleName) {
                override fun onReceiver(
                    parameters: MutableMap<String, Any?>?,
                    extraBundle: Bundle?
                ) {
                    loginCallback?.onFail(null)
                    loginCallback = null
                    Bus.getInstance().unregist(
                        service.getContext(),
                        MAccountManager::class.java.simpleName
                    )
                }
            }
        )
    }

    /**
     * Asks the server whether uid has MFA bound. A request failure or exception reports failure.
     * When MFA is not bound, the check succeeds at once. When it is bound, the code opens
     * /account/mfa and waits for a CHECK_MFA_LOGIN event that carries the outcome.
     */
    fun checkMfa(context: Context, uid: String, callback: GenericsCallback<Any>) {
        // Picks between two values depending on dark mode and passes the choice to
        // DefaultCallback.
        val posButtonColor =
            if (DarkModeUtil.isAppDarkMode(context))
                4
            else
                5
        Mercury.getInstance().fetchData(
            IsMfaBinded(uid),
            Conditions.make(false, false, false),
            object :
                DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(
                    context,
                    "",
                    context.getString(R.string.mfa_code_check),
                    posButtonColor
                ) {
                override fun onException(e: HandlerException?) {
                    super.onException(e)
                    // Records the exception as an MFA alarm failure with code "500" and the
                    // exception's text.
                    AppMonitor.Alarm.commitFail("Login", "MFA", "500", e.toString())
                    callback.onFail(null)
                }

                override fun onFail(why: Any?) {
                    super.onFail(why)
                    callback.onFail(null)
                }

                override fun onSuccess(response: CommonMobileResult<CommonMobilePlainResult>?) {
                    super.onSuccess(response)
                    AppMonitor.Alarm.commitSuccess("Login", "MFA")
                    // A null response, a null result, or false all take this branch. Example: a
                    // result whose booleanValue is null is not true, so the callback succeeds
                    // without opening the MFA page.
                    if (response?.result?.booleanValue != true) {
                        callback.onSuccess(null)
                    } else {
                        // The receiver is registered before navigating, so the MFA page cannot
                        // send its result before anything is listening.
                        Bus.getInstance().regist(
                            context,
                            "CHECK_MFA_LOGIN",
                            object : Receiver(MAccountManager::class.java.name) {
                                override fun onReceiver(
                                    parameters: MutableMap<String, Any?>?,
                                    extraBundle: Bundle?
                                ) {
                                    parameters?.let { map ->
                                        try {
                                            // The parameter map must hold a Boolean under the key
                                            // "result". A missing or non-Boolean value throws, and
                                            // the catch below counts that as failure.
                                            if (map["result"] as Boolean) {
                                                callback.onSuccess(null)
                                            } else {
                                                callback.onFail(null)
                                            }
                                        } catch (e: Exception) {
                                            callback.onFail(null)
                                        }
                                    } ?: run {
                                        callback.onFail(null)
                                    }

                                    // Unregisters after the first event, so each MFA check handles
                                    // exactly one result.
                                    Bus.getInstance().unregist(context, MAccountManager::class.java.name)
                                }
                            }
                        )
                        ARouter.getInstance()
                            .build("/account/mfa")
                            .withString("hid", uid)
                            .navigation(context)
                    }
                }
            }
        )
    }

    /**
     * Stores the service and then registers an SDK login receiver. That receiver maps each SDK
     * action onto a local broadcast, using a new result Intent for each event.
     */
    fun init(context: Context, accountService: AccountService) {
        this.accountService = accountService
        LoginBroadcastHelper.registerLoginReceiver(
            context,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.let {
                        val resultIntent = Intent()
                        // Default extras that every result broadcast carries; checkAccount and the
                        // failure paths may add more.
                        resultIntent.putExtra("isSubuser", false)
                        resultIntent.putExtra("aliyunId", "")

                        val loginAction = intent.action?.let { action ->
                            LoginAction.valueOf(action)
                        } ?: ""
                        if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                            // Clears the old cookies before writing the new ticket cookie; in the
                            // reverse order, the clear would remove the new ticket.
                            AliyunCookieManager.clearCookies(context)
                            setCookies(listOf("login_aliyunid_ticket = ${Login.session.sid};Domain=.aliyun.com;Path=/;HttpOnly"))
                            val bundle = intent.extras
                            val loginType = bundle?.getString("loginType") ?: ""
                            // A missing loginType becomes "", which never matches AutoLogin. Such
                            // a login is treated as non-auto and is left to the login filter's MFA
                            // path.
                            val isAutoLogin = loginType == LoginType.ServerLoginType.AutoLogin.type
                            resultIntent.putExtra("isAutoLogin", isAutoLogin)
                            resultIntent.putExtra("havanaID", Login.getUserId() ?: "")
                            if (isAutoLogin) {
                                // 快速登录
                                resultIntent.putExtra("isNewLogin", false)
                                // Only auto-logins reach checkAccount from here. Other successful
                                // logins reach it through the filter set up in
                                // registerHavanaLoginFilter.
                                checkAccount(context, resultIntent)
                            }
                        } else if (loginAction == LoginAction.NOTIFY_LOGIN_CANCEL) {
                            // A cancel that happens during a user change is not reported, but the
                            // flag is still cleared.
                            if (!changingUser) {
                                resultIntent.action = "login_inner_cancel"
                                context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(resultIntent) }
                            }
                            changingUser = false
                        } else if (loginAction == LoginAction.NOTIFY_LOGIN_FAILED) {
                            // A failure is broadcast whether or not a user change is in progress.
                            resultIntent.action = "login_inner_fail"
                            context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(resultIntent) }
                            changingUser = false
                            val bundle = intent.extras
                            val loginType = bundle?.getString("loginType") ?: ""
                            // Only failures with a known, non-auto login type are logged with
                            // status "0".
                            if (loginType.isNotEmpty() && loginType != LoginType.ServerLoginType.AutoLogin.type) {
                                SLSLog.addLog(
                                    LogParams().apply {
                                        bizName = "Login"
                                        className = MAccountManager::class.java.name
                                        methodName = "havanaLogin"
                                        status = "0"
                                    }
                                )
                            }
                        } else if (loginAction == LoginAction.NOTIFY_LOGOUT) {
                            val logoutType = intent.getStringExtra("logoutType")
                            // A missing logout type, or one that matches NORMAL_LOGOUT ignoring
                            // case, is a real logout. Any other type marks a user change, so the
                            // next outcome is reported as login_inner_change_user.
                            if (logoutType.isNullOrEmpty() || logoutType.equals(
                                    LoginConstants.LogoutType.NORMAL_LOGOUT.type, true)) {
                                if (!changingUser) {
                                    resultIntent.action = "login_inner_logout"
                                    context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(resultIntent) }
                                }
                                changingUser = false
                            } else {
                                changingUser = true
                            }
                        } else if (loginAction == LoginAction.NOTIFY_USER_LOGIN) {
                            // A user-login notice that arrives with no user id is reported as a
                            // logout.
                            if (Login.getUserId().isNullOrEmpty()) {
                                resultIntent.action = "login_inner_logout"
                                context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(resultIntent) }
                                changingUser = false
                            }
                        } else if (loginAction == LoginAction.NOTIFY_RESET_STATUS) {
                            // ignore
                        }
                    }
                }
            }
        )
    }

    fun getAliyunTicket(): String {
        // Returns the same session id that is written into the login ticket cookie.
        return Login.getSid()
    }

    fun login() {
        login(null, null)
    }

    fun login(havanaToken: String?) {
        login(havanaToken, null)
    }

    /**
     * Stores the callback, and registers the bus receivers only when there is a callback to
     * complete. Example: with a stored uid, autoLogin runs and the token is ignored; with no uid
     * and a token, the interactive login receives the token under the option aliyun_token.
     */
    fun login(havanaToken: String?, callback: ICallback?) {
        loginCallback = callback
        if (callback != null) {
            initBus()
        }
        if (!Login.getUserId().isNullOrEmpty()) {
            autoLogin()
        } else if (!havanaToken.isNullOrEmpty()) {
            val options = Bundle()
            options.putString("aliyun_token", havanaToken)
            Login.login(true, options)
        } else {
            Login.login(true)
        }
    }

    fun isLogin(): Boolean {
        // Checks only that a user id exists, not that the session is still valid; autoLogin checks
        // validity on its own.
        return !Login.getUserId().isNullOrEmpty()
    }

    fun loginWithAccount(accountName: String) {
        LoginStatus.compareAndSetFromChangeAccount(false, true)
        val options = Bundle()
        val param = LoginParam()
        param.loginAccount = accountName
        // The LoginParam is passed to the SDK as a JSON string under the key key_loginParam.
        options.putString("key_loginParam", JSON.toJSONString(param)) // login accountParam
        options.putBoolean("forceNormalMode", true) // Mandatory normal login
        LoginController.getInstance().userLogin(true, true, options)
    }

    fun getCurrentUser(): AccountData? {
        // Uses the same key that refreshAccount writes. Example: uid "123" gives the key
        // "123user.profile".
        return CacheUtils.app.getObject(getCurrentUid() + "user.profile", AccountData::class.java)
    }

    fun logout() {
        // Passes false, so Login.logout receives a null context.
        logout(false)
    }

    /**
     * Unlike logout, this passes the site, sid, token and uid explicitly with a true flag. Both
     * variants log out of the network layer first and then open /app/home with NEED_REFRESH.
     */
    fun logoutAll() {
        val service = ARouter.getInstance().navigation(AppService::class.java)
        Mtop.instance(null, service.getContext()).logout()
        Login.logout(service.getContext(), Login.getLoginSite(), Login.getSid(), Login.getLoginToken(), Login.getUserId(), true)
        ARouter.getInstance().build("/app/home").withBoolean("NEED_REFRESH", true).navigation()
    }

    fun logout(isLogin: Boolean) {
        val service = ARouter.getInstance().navigation(AppService::class.java)
        Mtop.instance(null, service.getContext()).logout()
        // A context is passed only when isLogin is true; otherwise Login.logout receives null.
        Login.logout(if (isLogin) service.getContext() else null)
        ARouter.getInstance().build("/app/home").withBoolean("NEED_REFRESH", true).navigation()
    }

    /**
     * Fetches the account profile and caches it before notifying the listener. A null result, a
     * failure and an exception all end in onFail. The listener is optional, for callers that only
     * want the cache refreshed.
     */
    fun refreshAccount(listener: AccountUpdateListener?) {
        Mercury.getInstance().fetchData(
            GetNewAccount(""),
            Conditions.make(false, false, false),
            object : GenericsCallback<CommonMobileResult<AccountData>>() {
                override fun onFail(why: Any?) {
                    listener?.onFail()
                }

                override fun onSuccess(response: CommonMobileResult<AccountData>?) {
                    response?.result?.let {
                        // The key is built from the uid that is current when the response arrives,
                        // not when the request was sent.
                        CacheUtils.app.saveObject(getCurrentUid() + "user.profile", it)
                        listener?.onSuccess(it)
                    } ?: run {
                        listener?.onFail()
                    }
                }

                override fun onException(exception: HandlerException?) {
                    listener?.onFail()
                }
            })
    }

    /**
     * Writes each given cookie for the main domain, then a language cookie on three domains. The
     * language comes from the cached "locale" value. When none is stored and the device language
     * is Chinese, it uses "zh". Example: nothing stored on a device set to Chinese gives
     * aliyun_lang=zh, while any stored locale is used as it is.
     */
    fun setCookies(cookies: List<String>) {
        for (cookie: String in cookies) {
            CookieManager.setCookie("aliyun.com", cookie)
        }
        var locale = ACache.getInstance().get("locale", "")
        val language = Locale.getDefault().language
        if (locale.isNullOrEmpty() && language == Locale("zh").language) {
            locale = "zh"
        }

        CookieManager.setCookie("aliyun.com", "aliyun_lang=${locale};Domain=.aliyun.com;Path=/;HttpOnly")
        CookieManager.setCookie(".taobao.com", "aliyun_lang=${locale}")
        CookieManager.setCookie(".taobao.org", "aliyun_lang=${locale}")
    }

    fun registerHavanaLoginFilter(context: Context) {
        // The flag makes repeat calls do nothing, so the filter is installed only once.
        if (!havanaFilterRegistered) {
            AliUserLogin.setLoginFilter(
                object : LoginFilter {
                    override fun onLoginFail(errorCode: Int, errorMsg: String?) {

                    }

                    override fun onLoginSuccess(activity: Activity?, loginFilterCallback: LoginFilterCallback?) {

                        // A login with no session id fails the filter and raises an alarm before
                        // any MFA check.
                        if (Login.session.sid.isNullOrEmpty()) {
                            AppMonitor.Alarm.commitFail("Login", "Aliyun", "500", "aliyun ticket is empty")
                            loginFilterCallback?.onFail(-1, null)
                        } else {
                            // The MFA check and every later step run only when the SDK supplies an
                            // activity.
                            activity?.let {
                                checkMfa(activity, Login.session.userId, object : GenericsCallback<Any>() {
                                    override fun onSuccess(response: Any?) {
                                        super.onSuccess(response)
                                        // Completes the filter and then builds a result Intent
                                        // marked as a new, non-auto login for checkAccount.
                                        loginFilterCallback?.onSuccess()
                                        val resultIntent = Intent()
                                        resultIntent.putExtra("isSubuser", false)
                                        resultIntent.putExtra("aliyunId", "")
                                        resultIntent.putExtra("isAutoLogin", false)
                                        resultIntent.putExtra("havanaID", Login.getUserId() ?: "")
                                        resultIntent.putExtra("isNewLogin", true)
                                        // Broadcasts through the context given at registration,
                                        // not through the activity.
                                        checkAccount(context, resultIntent)
                                    }

                                    override fun onFail(why: Any?) {
                                        super.onFail(why)
                                        // A failed or unavailable MFA check fails the filter and
                                        // broadcasts login_inner_fail with the same default
                                        // extras.
                                        loginFilterCallback?.onFail(-1, null)
                                        val resultIntent = Intent()
                                        resultIntent.putExtra("isSubuser", false)
                                        resultIntent.putExtra("aliyunId", "")
                                        resultIntent.putExtra("isAutoLogin", false)
                                        resultIntent.putExtra("havanaID", Login.getUserId() ?: "")
                                        resultIntent.action = "login_inner_fail"
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(resultIntent)
                                    }
                                })
                            }
                        }
                    }
                }
            )
            havanaFilterRegistered = true
        }
    }

    /**
     * When someone is logged in, this shows a toast if the current uid differs from havanaID, but
     * it refreshes the ticket cookie either way. When no one is logged in, it starts a plain
     * login.
     */
    fun rollbackAccount(context: Context, havanaID: String) {
        if (isLogin()) {
            if (Login.getUserId() != havanaID) {
                AliyunUI.showToast(context.getString(R.string.account_rollback_no_havana_user))
            }

            setCookies(listOf("login_aliyunid_ticket = ${Login.session.sid};Domain=.aliyun.com;Path=/;HttpOnly"))

        } else {
            login()
        }
    }
}
