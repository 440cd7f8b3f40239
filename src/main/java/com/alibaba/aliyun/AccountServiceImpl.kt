/*
 * Combines the main-account login SDK and the sub-user service behind one account service. `init`
 * resolves the collaborating services through ARouter and registers two local broadcast receivers:
 * one for the SDK-ready event and one for the internal login outcomes, each routed to a private
 * handler. A local `loggedIn` flag, mirrored into the app cache, gates most queries, so `isLogin`
 * and `isSubuser` stay false until `onSdkInited` or a login broadcast sets it. Every login entry
 * point snapshots the current user into `pendingLoginState` so that a cancelled sub-user login can
 * restore it. Init and cookie callbacks wait in shared companion lists and are drained in a single
 * pass when init finishes or a login outcome arrives.
 */
package com.alibaba.aliyun

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ali.user.mobile.app.dataprovider.DataProviderFactory
import com.ali.user.mobile.security.SecurityGuardManagerWraper
import com.alibaba.aes.AES
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.module.account.MAccountManager
import com.alibaba.aliyun.module.account.R
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.CheckUserTag
import com.alibaba.aliyun.module.account.oneconsoleAPI.response.CheckUserTagResult
import com.alibaba.aliyun.module.account.service.AccountInitListener
import com.alibaba.aliyun.module.account.service.AccountParams
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.account.service.AccountUpdateListener
import com.alibaba.aliyun.module.account.service.CertificationInfoCallback
import com.alibaba.aliyun.module.account.service.CertificationResultCallback
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener
import com.alibaba.aliyun.module.account.service.SubUserParentCallback
import com.alibaba.aliyun.module.account.service.SubUserUpdateListener
import com.alibaba.aliyun.module.account.service.TagUpdateListener
import com.alibaba.aliyun.module.account.service.model.AccountData
import com.alibaba.aliyun.module.account.service.model.AccountEntity
import com.alibaba.aliyun.module.account.service.model.AccountTag
import com.alibaba.aliyun.module.account.service.model.CertificationInfo
import com.alibaba.aliyun.module.account.service.model.SubUserData
import com.alibaba.aliyun.module.account.taobao.CustomTaobaoAppProvider
import com.alibaba.aliyun.module.certification.CertificationManager
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession
import com.alibaba.aliyun.module.subuser.service.SubUserService
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.galaxy.facade.ICallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.taobao.login4android.Login
import com.taobao.login4android.login.LoginController
import com.uc.webview.export.extension.StorageUtils
import com.ut.mini.UTAnalytics

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Registered under this route path so callers can look the service up through ARouter.
 */
@Route(path = "/account/service")
class AccountServiceImpl : AccountService {

    private lateinit var context: Context
    private lateinit var appService: AppService
    private lateinit var securityService: SecurityService
    private lateinit var subUserService: SubUserService

    /**
     * In-memory login flag, written only through `setLoggedIn` so the cached copy stays in step.
     * It starts false, so every login query reports logged out until `onSdkInited` or a login
     * broadcast sets it.
     */
    private var loggedIn = false
    /**
     * Snapshot of the account that was active before a login flow started. `onLoginCancel` reads
     * it to roll back; cancel, fail, logout and change-user all clear it.
     */
    private var pendingLoginState: LoginState? = null

    /**
     * Shared by all instances. `initialized` turns true once in `notifyInitFinished`, and the two
     * lists hold callbacks waiting for init or for the next cookie outcome.
     */
    companion object {
        var initialized = false
        val initListeners = mutableListOf<AccountInitListener>()
        val cookiesListeners = mutableListOf<CookiesUpdateListener>()
    }

    /**
     * Must run before any other method, because the `lateinit` context and services are assigned
     * only here. Reading them earlier throws `UninitializedPropertyAccessException`.
     */
    override fun init(pContext: Context) {
        context = pContext
        appService = ARouter.getInstance().navigation(AppService::class.java)
        securityService = ARouter.getInstance().navigation(SecurityService::class.java)
        subUserService = ARouter.getInstance().navigation(SubUserService::class.java)
        MAccountManager.init(context, this)

        // The receiver is registered before the `isLoginSDKInited` check, so a ready event
        // arriving in between is not lost. `initGuard` keeps `onSdkInited` from running twice when
        // both paths fire.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onSdkInited()
            }
        }, IntentFilter("com.ali.user.sdk.biz.inited.action"))

        if (LoginController.getInstance().isLoginSDKInited) {
            onSdkInited()
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts without an action are ignored.
                if (intent == null || intent.action.isNullOrEmpty()) return
                when (intent.action) {
                    "login_inner_success" -> {
                        // The flag is set before the handler runs, so anything reacting to the bus
                        // message that `onLoginSuccess` sends already sees the logged-in state.
                        setLoggedIn(true)
                        onLoginSuccess(intent)
                    }
                    "login_inner_fail" -> onLoginFail(intent)
                    "login_inner_cancel" -> onLoginCancel(intent)
                    "login_inner_change_user" -> onChangeUser(intent)
                    "login_inner_logout" -> {
                        // The flag is cleared before `onLogout` posts its bus message and fails
                        // the cookie waiters.
                        setLoggedIn(false)
                        onLogout(intent)
                    }
                    else -> {}
                }
            }
        }, IntentFilter().apply {
            addAction("login_inner_success")
            addAction("login_inner_fail")
            addAction("login_inner_cancel")
            addAction("login_inner_change_user")
            addAction("login_inner_logout")
        })

        DataProviderFactory.setDataProvider(CustomTaobaoAppProvider())

        // Environment code 0 maps to prod and 1 to pre; any other code, for example 2 or -1, falls
        // through to daily.
        val env = when (appService.getEnvCode()) {
            0 -> "prod"
            1 -> "pre"
            else -> "daily"
        }
        AES.init(appService.getApplication(), mapOf(
            "pid" to "YOUR_AES_PID",
            "user_type" to "AYUN",
            "env" to env
        ))
    }

    /**
     * If init has already finished, the listener is called at once on the caller's thread with
     * true. Otherwise it is queued until `notifyInitFinished`. The call is made outside the lock,
     * and a null listener is ignored.
     */
    override fun registerInitCallback(listener: AccountInitListener?) {
        if (listener != null) {
            var notify = false
            synchronized(initialized) {
                if (initialized) {
                    notify = true
                } else {
                    initListeners.add(listener)
                }
            }
            if (notify) {
                listener.initFinished(true)
            }
        }
    }

    /**
     * The listener is always queued, but a refresh starts only for the first waiter or once the
     * queue holds more than five. For example, with an empty queue the first caller refreshes,
     * callers two to five only wait, and the sixth and later each trigger another refresh.
     * `notifyCookieListeners` answers all queued waiters together.
     */
    override fun updateCookies(listener: CookiesUpdateListener?) {
        if (listener != null) {
            var needUpdate = false
            synchronized(cookiesListeners) {
                if (cookiesListeners.isEmpty()) {
                    cookiesListeners.add(listener)
                    needUpdate = true
                } else {
                    cookiesListeners.add(listener)
                    if (cookiesListeners.size > 5) {
                        needUpdate = true
                    }
                }
            }
            if (needUpdate) {
                refreshCookies()
            }
        }
    }

    override fun getSid(): String {
        return MAccountManager.getAliyunTicket()
    }

    override fun getCertificationInfo(): CertificationInfo? {
        return CertificationManager.getCertificationInfo()
    }

    /**
     * Does nothing when logged out. A sub-user's ticket is invalidated by the sub-user service; a
     * main account's ticket cookie is overwritten locally.
     */
    override fun invalidCurrentTicket() {
        if (isLogin()) {
            if (isSubuser()) {
                subUserService.invalidCurrentTicket()
            } else {
                invalidateTicketCookie()
            }
        }
    }

    /**
     * Clears tickets on both sides whether or not a sub-user is active.
     */
    override fun invalidAllTicket() {
        if (isLogin()) {
            subUserService.invalidAllTicket()
            invalidateTicketCookie()
        }
    }

    /**
     * Empty when the sub-user service has no cookies or no ticket.
     */
    override fun getSubUserTicket(): String {
        return subUserService.getCookies()?.login_aliyunid_ticket.orEmpty()
    }

    /**
     * Needs the local flag plus either a sub-user login or a non-empty main user id from the login
     * SDK. A true flag with neither still yields false.
     */
    override fun isLogin(): Boolean {
        if (loggedIn) {
            if (subUserService.isLogin()) {
                return true
            }
            val userId = Login.getUserId()
            return !userId.isNullOrEmpty()
        }
        return false
    }

    /**
     * Returns an empty entity when logged out. Profiles come from the cache under the user id plus
     * a suffix, for example id "123" reads "123user.profile". Sub-users read both profiles under
     * the sub-user id, and any field stays null on a cache miss.
     */
    override fun getCurrentUser(): AccountEntity {
        val user = AccountEntity()
        if (isLogin()) {
            if (isSubuser()) {
                user.subUser = CacheUtils.app.getObject("${subUserService.getUserId()}sub.user.profile", SubUserData::class.java) as SubUserData?
                user.account = CacheUtils.app.getObject("${subUserService.getUserId()}user.profile", AccountData::class.java) as AccountData?
            } else {
                user.account = CacheUtils.app.getObject("${MAccountManager.getCurrentUid()}user.profile", AccountData::class.java) as AccountData?
            }
        }
        return user
    }

    /**
     * Empty for sub-users and when logged out.
     */
    override fun getCurrentUid(): String {
        return if (isLogin()) {
            if (!isSubuser()) MAccountManager.getCurrentUid() else ""
        } else ""
    }

    /**
     * Prefers the sub-user id and falls back to the cached main profile's id, or empty when no
     * profile is cached.
     */
    override fun getCurrentAliyunID(): String {
        return if (isLogin()) {
            if (!subUserService.userId.isNullOrEmpty()) subUserService.userId else {
                getCurrentUser().account?.aliUid ?: ""
            }
        } else ""
    }

    /**
     * Checks only the local flag and a non-empty sub-user id, without the main-account check in
     * `isLogin`.
     */
    override fun isSubuser(): Boolean {
        return if (loggedIn) {
            !subUserService.getUserId().isNullOrEmpty()
        } else false
    }

    /**
     * One-shot read: a non-empty marker is deleted as soon as it is seen, so the next call returns
     * false until the marker is stored again.
     */
    override fun isMFALock(): Boolean {
        var mfaLock = false
        val uid = CacheUtils.app.getObject("account_mfa_lock", String::class.java) as String?
        if (!uid.isNullOrEmpty()) {
            mfaLock = true
            CacheUtils.app.deleteObject("account_mfa_lock")
        }
        return mfaLock
    }

    /**
     * Runs only for a logged-in main account; otherwise the listener is never called. A success
     * without a result, an exception and a failure all end in `onFail`.
     */
    override fun updateTag(tagType: AccountTag?, listener: TagUpdateListener?) {
        if (isLogin() && !isSubuser()) {
            Mercury.getInstance().fetchData(CheckUserTag(tagType), object : GenericsCallback<CommonMobileResult<CheckUserTagResult>>() {
                override fun onSuccess(response: CommonMobileResult<CheckUserTagResult>?) {
                    super.onSuccess(response)
                    if (response?.result != null) {
                        listener?.onSuccess(tagType, response.result.result)
                    } else {
                        listener?.onFail()
                    }
                }

                override fun onException(exception: HandlerException?) {
                    super.onException(exception)
                    listener?.onFail()
                }

                override fun onFail(why: Any?) {
                    super.onFail(why)
                    listener?.onFail()
                }
            })
        }
    }

    /**
     * Reads the cached tag under the current uid. For sub-users the uid is empty, so the key
     * starts with "user.tag.". Returns null on a miss.
     */
    fun getTag(tagType: AccountTag?): Boolean? {
        val tag = CacheUtils.app.getObject("${getCurrentUid()}user.tag.$tagType", CheckUserTagResult::class.java) as CheckUserTagResult?
        return tag?.result
    }

    /**
     * Counts the sessions saved to file, or 0 when the file or its list is absent.
     */
    override fun getMultiAccountCount(): Int {
        var count = 0
        SecurityGuardManagerWraper.getSessionListFromFile()?.sessionModels?.let {
            count = it.size
        }
        return count
    }

    override fun getMultiSubAccountCount(): Int {
        return subUserService.getAccountCount()
    }

    /**
     * Each login path snapshots the current user first so a cancel can roll back to it.
     */
    override fun login() {
        saveLoginState()
        MAccountManager.login()
    }

    /**
     * When already logged in, the token opens the multi-account page instead of starting a fresh
     * login.
     */
    override fun login(token: String?) {
        saveLoginState()
        if (MAccountManager.isLogin()) {
            MAccountManager.changeOpenMultiAccountPage(context, token)
        } else {
            MAccountManager.login(token)
        }
    }

    override fun login(callback: ICallback?) {
        saveLoginState()
        MAccountManager.login(null, callback)
    }

    override fun subLogin() {
        saveLoginState()
        subUserService.login()
    }

    /**
     * Local data is cleared before the SDK logout. `loggedIn` is not touched here; only the logout
     * broadcast handler clears it.
     */
    override fun logout() {
        clearLoginData()
        MAccountManager.logout()
    }

    override fun logout(reLogin: Boolean) {
        clearLoginData()
        MAccountManager.logout(reLogin)
    }

    /**
     * Clears only cookies, not the analytics account or the web cache that `clearLoginData` also
     * resets.
     */
    override fun logoutAll() {
        clearCookies()
        MAccountManager.logoutAll()
    }

    /**
     * Skipped unless the sub-user service reports an active sub-user.
     */
    override fun subLogout(isNotify: Boolean) {
        if (subUserService.isSubUser) {
            subUserService.logout(isNotify)
        }
    }

    override fun subLogoutAll(isNotify: Boolean) {
        subUserService.logoutAll(isNotify)
    }

    /**
     * Acts only while the local flag is set. An active sub-user is logged out with notification;
     * otherwise the full main logout runs.
     */
    override fun logoutCurrent() {
        if (loggedIn) {
            if (!subUserService.getUserId().isNullOrEmpty()) {
                subUserService.logout(true)
            } else {
                logout()
            }
        }
    }

    /**
     * Non-sub-users get the exception callback with a localized message instead of a lookup.
     */
    override fun getSubUserAccount(callback: SubUserParentCallback?) {
        if (isSubuser()) {
            subUserService.getMainAccountInfo(callback)
        } else {
            callback?.exception(context.getString(R.string.account_current_login_is_not_sub))
        }
    }

    override fun openMultiAccountPage(context: Context) {
        if (MAccountManager.isLogin()) {
            MAccountManager.changeOpenMultiAccountPage(context, null)
        } else {
            MAccountManager.login()
        }
    }

    /**
     * With no saved sub-users this starts a sub-user login; otherwise it opens the switch page.
     */
    override fun openMultiSubPage(context: Context?) {
        if (subUserService.subUserList.isEmpty()) {
            subLogin()
        } else {
            ARouter.getInstance().build("/login/sub_switch").navigation(context)
        }
    }

    /**
     * Only a "certified" status opens the result page. A missing info or any other status opens
     * the apply page. Falls back to the app context when no activity is given.
     */
    override fun openCertification(activity: Activity?) {
        val certificationInfo = getCertificationInfo()
        val context = activity ?: this.context
        if (certificationInfo != null && "certified" == certificationInfo.certifyStatus) {
            ARouter.getInstance().build("/h5/windvane").withString("url_", certResultUrl).navigation(context)
        } else {
            ARouter.getInstance().build("/h5/windvane").withString("url_", certApplyUrl).navigation(context)
        }
    }

    /**
     * Wraps the caller's listener so a successful refresh also posts `update_account_info` on the
     * bus, after the caller is told. When logged out, `onFail` is called at once.
     */
    override fun refreshAccount(listener: AccountUpdateListener?) {
        if (loggedIn) {
            val innerListener = object : AccountUpdateListener {
                override fun onSuccess(account: AccountData?) {
                    listener?.onSuccess(account)
                    Bus.getInstance().send(context, Message("update_account_info", null))
                }

                override fun onFail() {
                    listener?.onFail()
                }
            }
            if (isSubuser()) {
                subUserService.refreshAccount(innerListener)
            } else {
                MAccountManager.refreshAccount(innerListener)
            }
        } else {
            listener?.onFail()
        }
    }

    override fun getSubUserInfo(listener: SubUserUpdateListener?) {
        if (isSubuser()) {
            subUserService.getSubUserInfo(listener)
        } else {
            listener?.onFail()
        }
    }

    override fun checkCertification(callback: CertificationInfoCallback?) {
        CertificationManager.checkCertification(context, callback)
    }

    override fun checkCertification(callback: CertificationResultCallback?) {
        CertificationManager.checkCertification(context, callback)
    }

    /**
     * Web cache clearing is posted to the UI thread; the other steps run on the caller's thread.
     */
    private fun clearLoginData() {
        Mercury.getInstance().delete("bindSuccess")
        clearCookies()
        UTAnalytics.getInstance().updateUserAccount("", "", null)
        MainLooper.runOnUiThread {
            clearWebCache()
        }
    }

    private val loginStatusKey = "aliyun_login_status_flag"
    private val userIdentificationKey = "aliyun_app_user_identification"
    private val certApplyUrl = "https://m.console.example/account/cert/apply?showTitle=false"
    private val certResultUrl = "https://m.console.example/account/cert/result?showTitle=false"

    /**
     * Makes the body of `onSdkInited` run at most once per instance.
     */
    private val initGuard = AtomicBoolean(false)

    /**
     * Returns null both when no flag was stored and when reading throws, so `onSdkInited` can tell
     * "never stored" from a stored false.
     */
    private fun readLoginFlag(): Boolean? {
        return try {
            CacheUtils.app.getObject(loginStatusKey, Boolean::class.java) as Boolean?
        } catch (e: Exception) {
            null
        }
    }

    private fun setLoggedIn(isLogin: Boolean) {
        loggedIn = isLogin
        CacheUtils.app.saveObject(loginStatusKey, isLogin)
    }

    /**
     * Decides the startup login state. A sub-user session means logged in, with the sub-user's
     * cookies installed. No SDK login means logged out. Otherwise the stored flag wins, defaulting
     * to true when none exists. For example, the SDK logged in with a stored false stays logged
     * out. Then it broadcasts `account_init_success` and drains the init listeners.
     */
    private fun onSdkInited() {
        if (!initGuard.compareAndSet(false, true)) return
        val flag = readLoginFlag()
        val unifiedLogin = MAccountManager.isLogin()
        if (subUserService.isLogin()) {
            setLoggedIn(true)
            val cookies = subUserService.cookies
            // Existing cookies are cleared first so only the sub-user's cookies remain.
            AliyunCookieManager.clearCookies(context)
            cookies?.let {
                AliyunCookieManager.setCookies(AliyunCookieManager.addCookieDomainPath(AliyunSubuserSession.subuserCookies(it)))
            }
        } else if (!unifiedLogin) {
            setLoggedIn(false)
        } else if (flag != null) {
            setLoggedIn(flag)
        } else {
            setLoggedIn(true)
        }
        Intent().apply {
            action = "account_init_success"
            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
        }
        notifyInitFinished()
    }

    /**
     * The third id stays empty for sub-user snapshots.
     */
    private class LoginState(val isSubUser: Boolean, val aliyunPK: String, val havanaID: String = "")

    /**
     * When logged out or without a cached profile, nothing is saved and any earlier snapshot is
     * left in place.
     */
    private fun saveLoginState() {
        if (isLogin()) {
            getCurrentUser().account?.let {
                if (isSubuser()) {
                    pendingLoginState = LoginState(true, it.aliyunId)
                } else {
                    pendingLoginState = LoginState(false, it.aliyunId, Login.getUserId())
                }
            }
        }
    }

    private fun clearLoginState() {
        pendingLoginState = null
    }

    /**
     * The snapshot is only logged here, not cleared. The params map carries the login flags to bus
     * subscribers of `login_success_finish`.
     */
    private fun onLoginSuccess(intent: Intent) {
        if (pendingLoginState != null) {
            Log.e("AccountService", "changeUser into innerSuccess")
        }
        val isAutoLogin = intent.getBooleanExtra("isAutoLogin", false)
        val isSubuser = intent.getBooleanExtra("isSubuser", false)
        val params = mutableMapOf<String, Any?>()
        params[AccountParams.PARAMS_IS_SUB_USR] = isSubuser
        params[AccountParams.PARAMS_IS_SHOW_LONG_LOGIN] = intent.getBooleanExtra("isShowLongLogin", false)
        // An automatic login answers pending cookie waiters with success and posts the
        // cookie-success message. A manual login instead records a count, and for main accounts
        // drops the current sub-user.
        if (isAutoLogin) {
            notifyCookieListeners(true, true)
            params[AccountParams.PARAMS_IS_AUTO_LOGIN] = true
            params[AccountParams.PARAMS_IS_NEW_LOGIN] = false
        } else {
            if (isSubuser) {
                TrackUtils.count("Login", "RAMSuccess")
            } else {
                TrackUtils.count("Login", "Success")
                subUserService.clearCurrentSubUser()
            }
            params[AccountParams.PARAMS_IS_AUTO_LOGIN] = false
            params[AccountParams.PARAMS_IS_NEW_LOGIN] = intent.getBooleanExtra("isNewLogin", true)
        }
        Bus.getInstance().send(context, Message("login_success_finish", params))
    }

    /**
     * Only an interactive sub-user login is rolled back. A sub-user snapshot switches back to the
     * current sub-user id; a main snapshot drops the sub-user and rolls back to the saved main id;
     * with no snapshot the sub-user and cookies are cleared. Every cancel then clears the
     * snapshot, fails cookie waiters without a bus message and posts the cancel message.
     */
    private fun onLoginCancel(intent: Intent) {
        val isSubUser = intent.getBooleanExtra("isSubuser", false)
        val autoLogin = intent.getBooleanExtra("isAutoLogin", false)
        if (isSubUser && !autoLogin) {
            if (pendingLoginState != null) {
                if (pendingLoginState!!.isSubUser) {
                    subUserService.switch2SubUser(subUserService.getUserId())
                } else {
                    subUserService.clearCurrentSubUser()
                    MAccountManager.rollbackAccount(context, pendingLoginState!!.havanaID)
                }
            } else {
                subUserService.clearCurrentSubUser()
                clearCookies()
            }
        }
        clearLoginState()
        notifyCookieListeners(false, false)
        Bus.getInstance().send(context, Message("login_cancel_finish", null))
    }

    /**
     * A failed sub-user with a known id is removed, its cookies cleared and the flag set false. A
     * failed main account with a known id is logged out.
     */
    private fun onLoginFail(intent: Intent) {
        val isAutoLogin = intent.getBooleanExtra("isAutoLogin", false)
        val isSubUser = intent.getBooleanExtra("isSubuser", false)
        val aliyunId = intent.getStringExtra("aliyunId") ?: ""
        val havanaID = intent.getStringExtra("havanaID") ?: ""
        clearLoginState()
        notifyCookieListeners(false, false)
        if (isSubUser) {
            if (aliyunId.isNotEmpty()) {
                subUserService.removeSubUser(aliyunId)
                clearCookies()
                setLoggedIn(false)
            }
        } else {
            if (havanaID.isNotEmpty()) {
                MAccountManager.logout()
            }
        }
        Bus.getInstance().send(context, Message("login_failed_finish", null))
        // The retry runs after the failure message is sent. Sub-users always restart a sub-user
        // login, even without an id; main accounts restart only when the id was present.
        if (isSubUser) {
            subLogin()
        } else {
            if (havanaID.isNotEmpty()) {
                login()
            }
        }
    }

    private fun onLogout(intent: Intent) {
        Bus.getInstance().send(context, Message("logout_app_user", null))
        notifyCookieListeners(false, false)
        clearLoginState()
    }

    /**
     * Both branches post the same message, but a main account first drops the current sub-user.
     * Cookie waiters get success without a bus message. Unlike `onLoginSuccess`, a missing
     * new-login extra defaults to false here.
     */
    private fun onChangeUser(intent: Intent) {
        val isSubUser = intent.getBooleanExtra("isSubuser", false)
        val params = mutableMapOf<String, Any?>()
        params[AccountParams.PARAMS_IS_SUB_USR] = isSubUser
        params[AccountParams.PARAMS_IS_SHOW_LONG_LOGIN] = intent.getBooleanExtra("isShowLongLogin", false)
        params[AccountParams.PARAMS_IS_AUTO_LOGIN] = intent.getBooleanExtra("isAutoLogin", false)
        params[AccountParams.PARAMS_IS_NEW_LOGIN] = intent.getBooleanExtra("isNewLogin", false)

        clearLoginState()

        if (isSubUser) {
            Bus.getInstance().send(context, Message("login_change_user", params))
        } else {
            subUserService.clearCurrentSubUser()
            Bus.getInstance().send(context, Message("login_change_user", params))
        }
        notifyCookieListeners(true, false)
    }

    /**
     * Sets the flag and takes the queue under the lock, then runs the callbacks outside it.
     * Listeners registering afterwards are answered immediately.
     */
    private fun notifyInitFinished() {
        val listeners = mutableListOf<AccountInitListener>()
        synchronized(initialized) {
            initialized = true
            listeners.addAll(initListeners)
            initListeners.clear()
        }
        listeners.forEach { it.initFinished(true) }
        listeners.clear()
    }

    /**
     * Drains every waiter, so each gets exactly one callback, and the next `updateCookies` call
     * starts a new refresh. With `isNotify` a matching bus message is also posted.
     */
    private fun notifyCookieListeners(isSuccess: Boolean, isNotify: Boolean) {
        val listeners = mutableListOf<CookiesUpdateListener>()
        synchronized(cookiesListeners) {
            listeners.addAll(cookiesListeners)
            cookiesListeners.clear()
        }
        listeners.forEach {
            if (isSuccess) {
                it.onSuccess()
            } else {
                it.onFail()
            }
        }
        if (isNotify) {
            if (isSuccess) {
                Bus.getInstance().send(context, Message("message_update_cookie_success", null))
            } else {
                Bus.getInstance().send(context, Message("message_update_cookie_fail", null))
            }
        }
    }

    /**
     * When logged out, the waiters fail at once and the cookie-fail message is posted, since there
     * is nothing to refresh.
     */
    private fun refreshCookies() {
        if (isLogin()) {
            if (isSubuser()) {
                subUserService.refreshCookie()
            } else {
                Login.login(false)
            }
        } else {
            notifyCookieListeners(false, true)
        }
    }

    // Replaces the ticket cookie with an invalid value and rewrites all cookies
    private fun invalidateTicketCookie() {
        // An empty or null cookie string leaves everything unchanged. For example, "a=1;
        // login_aliyunid_ticket=x" splits into "a=1" and " login_aliyunid_ticket=x", and the
        // second entry is replaced whole, dropping its leading space.
        val cookieStr = AliyunCookieManager.getCookies()
        if (!cookieStr.isNullOrEmpty()) {
            val cookies = cookieStr.split(";")
            val cookieList = cookies.toMutableList()
            for (i in cookieList.indices) {
                if (cookieList[i].isNotEmpty() && cookieList[i].contains("login_aliyunid_ticket=")) {
                    cookieList[i] = "login_aliyunid_ticket=invalid_1234567890_abcdefghigklmnopqrstuvwxyz"
                }
            }
            AliyunCookieManager.clearCookies(context)
            AliyunCookieManager.setCookies(AliyunCookieManager.addCookieDomainPath(cookieList))
        }
    }

    private fun clearCookies() {
        AliyunCookieManager.clearCookies(context)
    }

    /**
     * Exceptions from the cache clear are swallowed so the logout path still completes.
     */
    private fun clearWebCache() {
        try {
            StorageUtils.clearHttpCache {
                // Do nothing.
            }
        } catch (e: Exception) {
            // Do nothing.
        }
    }
}
