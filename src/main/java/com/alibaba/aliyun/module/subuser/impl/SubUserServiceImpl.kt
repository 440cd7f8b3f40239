/*
 * Implements the sub-user login service on top of SubUserManager, which holds the stored sub-user
 * sessions and the current one, and AliyunCookieManager, which holds the cookies in use. Switching
 * or logging in first clears or installs cookies. It then either validates the stored ticket over
 * the network or routes to the "/subuser/login" page, whose outcome arrives through a one-shot Bus
 * receiver and is turned into local broadcasts such as "login_inner_success" or
 * "login_inner_change_user". Account, sub-account and main-account details are fetched through
 * Mercury and cached in CacheUtils under keys built from account ids. init must run before any
 * method that reads the lateinit context, such as the switch, login, logout and refresh methods.
 */
package com.alibaba.aliyun.module.subuser.impl

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.exception.ExtendHandlerException
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.module.account.R
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.GetNewAccount
import com.alibaba.aliyun.module.account.service.AccountUpdateListener
import com.alibaba.aliyun.module.account.service.SubUserParentCallback
import com.alibaba.aliyun.module.account.service.SubUserUpdateListener
import com.alibaba.aliyun.module.account.service.model.AccountData
import com.alibaba.aliyun.module.account.service.model.SubUserData
import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession
import com.alibaba.aliyun.module.subuser.model.LoginResultEnum
import com.alibaba.aliyun.module.subuser.model.MainAccountInfo
import com.alibaba.aliyun.module.subuser.model.SubuserCookies
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.GetMainAccountInfo
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.GetSubAccountInfo
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.ValidateSubAccountTicket
import com.alibaba.aliyun.module.subuser.service.SubUserService
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.slsLog.LogParams
import com.alibaba.android.utils.slsLog.SLSLog

/**
 * ARouter registers this implementation under this path, so callers obtain it by route rather than
 * by constructing it.
 */
@Route(path = "/subuser/service/login")
class SubUserServiceImpl : SubUserService {
    /**
     * Set only by init, and reading it earlier throws UninitializedPropertyAccessException. It
     * serves cookie clearing, string resources, request callbacks and LocalBroadcastManager.
     */
    private lateinit var context: Context
    /**
     * Fixed cookie string written in place of a session's ticket by replaceTicket and
     * invalidCurrentTicket. It already carries its own "login_aliyunid_ticket=" prefix, so it can
     * replace a whole entry in a cookie list.
     */
    private val cookieTicket = "login_aliyunid_ticket=invalid_1234567890_abcdefghigklmnopqrstuvwxyz"

    /**
     * 初始化
     * @param context Context
     */
    override fun init(context: Context) {
        this.context = context
        SubUserManager.init()
    }

    /**
     * 获取主账户信息
     * @return String
     */
    override fun getMainUserId(): String {
        // Returns an empty string, not null, when no sub-user is current; getUserId behaves the
        // same way.
        return SubUserManager.getCurrentUser()?.parentPk.orEmpty()
    }

    /**
     * 获取当前账户ID
     * @return String
     */
    override fun getUserId(): String {
        return SubUserManager.getCurrentUser()?.aliyunPK.orEmpty()
    }

    /**
     * 获取Cookie
     * @return SubuserCookies?
     */
    override fun getCookies(): SubuserCookies? {
        return SubUserManager.getCurrentUser()?.sCookies
    }

    /**
     * 获取Cookie列表
     * @return List<String?>
     */
    override fun getCookiesList():List<String?> {
        // Entries are added in the fixed order csrf, sc, aliyunid, ticket, each as "name=value".
        // With no current user the list is empty.
        val cookieList = arrayListOf<String?>()
        val cookies = getCookies()
        cookies?.let {
            cookieList.add("login_aliyunid_csrf=${it.login_aliyunid_csrf}")
            cookieList.add("login_aliyunid_sc=${it.login_aliyunid_sc}")
            cookieList.add("login_aliyunid=${it.login_aliyunid}")
            cookieList.add("login_aliyunid_ticket=${it.login_aliyunid_ticket}")
        }
        return cookieList

    }

    /**
     * 是否为子账号
     * @return Boolean
     */
    override fun isSubUser(): Boolean {
        // True whenever SubUserManager reports a current user, whatever that session's isCurrent
        // flag says; only isLogin checks the flag.
        return SubUserManager.getCurrentUser() != null
    }

    /**
     * 获取子账号列表
     * @return List<AliyunSubuserSession>
     */
    override fun getSubUserList(): List<AliyunSubuserSession> {
        return SubUserManager.getSubUserList()
    }

    /**
     * 是否登录
     * @return Boolean
     */
    override fun isLogin(): Boolean {
        // Needs both a current user and its isCurrent flag; a missing user gives false.
        return SubUserManager.getCurrentUser()?.isCurrent ?: false
    }

    /**
     * 清除当前用户
     */
    override fun clearCurrentSubUser() {
        SubUserManager.clearCurrentSubUser()
    }

    /**
     * 切换当前用户
     * @param aliyunPK String
     * @return Boolean
     */
    override fun switch2SubUser(aliyunPK: String): Boolean {
        // Only a stored session with this aliyunPK can be switched to. Otherwise nothing is
        // touched and false is returned.
        val session = getSession(aliyunPK)
        session?.let {
            // Old cookies are cleared, and the session's stored cookies, with domain and path
            // added, are installed before the validation request is sent.
            AliyunCookieManager.clearCookies(context)
            val cookies = session.subuserCookies()
            AliyunCookieManager.setCookies(AliyunCookieManager.addCookieDomainPath(cookies))
            // The request is asynchronous, so the true returned below only means a request was
            // started. The real outcome is a broadcast, a login page or a toast.
            Mercury.getInstance()
                .fetchData(
                    ValidateSubAccountTicket(),
                    Conditions.make(
                        false,
                        false,
                        false
                    ),
                    object : DefaultCallback<CommonMobileResult<ValidateSubAccountTicketResult>>(
                        context,
                        "",
                        context.getString(R.string.update_sub_account_info)
                    ) {
                        override fun onSuccess(response: CommonMobileResult<ValidateSubAccountTicketResult>?) {
                            super.onSuccess(response)
                            response?.result?.let {
                                // A valid ticket makes the returned account info current with the
                                // session's stored cookies. The switch is then announced with
                                // "login_inner_change_user", result true and the session's
                                // aliyunPK.
                                if (it.isTicketValid) {
                                    SubUserManager.setCurrentSubUser(
                                        it.accountInfo,
                                        session.sCookies
                                    )
                                    val intent = Intent()
                                    intent.action = "login_inner_change_user"
                                    intent.putExtra("result", true)
                                    intent.putExtra("isSubuser", true)
                                    intent.putExtra("aliyunId", session.aliyunPK)
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                } else {
                                    // An invalid ticket, or a response without a result, sends the
                                    // user to the login page prefilled from the same stored
                                    // session.
                                    loginWithSession(SubUserManager.getSubUserSession(aliyunPK))
                                }
                            } ?: loginWithSession(SubUserManager.getSubUserSession(aliyunPK))
                        }

                        override fun onException(e: HandlerException?) {
                            super.onException(e)
                            // A no-network error only shows its message and returns early, keeping
                            // the stored session so the switch can be retried.
                            if (e is ExtendHandlerException) {
                                if (e.retCode == "ANDROID_SYS_NO_NETWORK") {
                                    AliyunUI.showToast(e?.message)
                                    return
                                }
                            }
                            AliyunUI.showToast(context.getString(R.string.change_account_error))
                            // The session is read before removeSubUser runs, so its values are
                            // still at hand for loginWithSession.
                            val subUserSession = SubUserManager.getSubUserSession(aliyunPK)
                            SubUserManager.removeSubUser(aliyunPK)
                            loginWithSession(subUserSession)
                        }
                    })
            return true
        }
        return false
    }

    /**
     * 登录
     */
    override fun login() {
        // A null session opens the login page with empty account and pk, which is a fresh login.
        loginWithSession(null)
    }

    /**
     * 根据session进行登录
     * @param currentSession AliyunSubuserSession?
     */
    private fun loginWithSession(currentSession: AliyunSubuserSession?) {
        // Cookies are cleared on every path, including the delayed one, before navigation is
        // scheduled.
        AliyunCookieManager.clearCookies(context)
        // The prefill value joins aliyunID and parentAlias with "@"; for example, "dev" and "corp"
        // give "dev@corp". With no session, both account and pk are empty.
        val account =
            if (currentSession == null) "" else currentSession.aliyunID + "@" + currentSession.parentAlias
        val pk = if (currentSession == null) "" else currentSession.aliyunPK
        // Readiness is read only once. If the app is not ready, the same navigation runs 2000 ms
        // later on the main looper without checking again.
        var isAppReady = ARouter.getInstance().navigation(AppService::class.java).isAppReady
        if (isAppReady) {
            val postcard = ARouter.getInstance().build("/subuser/login")
                .withString("account", account)
                .withString("pk", pk)
            postcard.navigation(context, object : NavigationCallback {
                override fun onArrival(postcard: Postcard?) {
                    // The result receiver is registered only when the page actually arrives, so a
                    // lost or interrupted route registers nothing.
                    initBus()
                }

                override fun onFound(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {
                }

                override fun onLost(postcard: Postcard?) {
                }

            })
        } else {
            // Delayed copy of the branch above, built from the same account and pk captured before
            // the delay.
            MainLooper.getInstance().postDelayed({
                val postcard = ARouter.getInstance().build("/subuser/login")
                    .withString("account", account)
                    .withString("pk", pk)
                postcard.navigation(context, object : NavigationCallback {
                    override fun onArrival(postcard: Postcard?) {
                        initBus()
                    }

                    override fun onFound(postcard: Postcard?) {
                    }

                    override fun onInterrupt(postcard: Postcard?) {
                    }

                    override fun onLost(postcard: Postcard?) {
                    }

                })
            }, 2000)
        }

    }

    /**
     * 监听子账号登录页返回的登录结果，处理后取消监听
     */
    private fun initBus(){
        // Registers under the class name as tag, and the unregist call at the end of onReceiver
        // uses the same tag, so the receiver is removed after the first "SUBUSER_LOGIN_INIT"
        // message it handles.
        Bus.getInstance().regist(context,"SUBUSER_LOGIN_INIT", object: Receiver(SubUserServiceImpl::class.java.name) {
            override fun onReceiver(mMap: MutableMap<String, Any>?, mBundle: Bundle?) {
                mMap?.let {
                    // A missing aliyunId becomes "", which still passes the String casts below.
                    val aliyunId = mMap["aliyunId"] ?: ""
                    // The message must carry a LoginResultEnum under "subuser-login-result", or
                    // the cast fails. The flag values each branch reads must likewise be present
                    // as Booleans.
                    when (mMap["subuser-login-result"] as LoginResultEnum) {
                        LoginResultEnum.SUCCESS -> {
                            // On SUCCESS the account profile is refreshed first, and only that
                            // outcome decides between "login_inner_fail" and
                            // "login_inner_success".
                            refreshAccount(object : AccountUpdateListener {
                                override fun onFail() {
                                    val intent = Intent()
                                    intent.action = "login_inner_fail"
                                    intent.putExtra("isSubuser", true)
                                    intent.putExtra("aliyunId", aliyunId as String)
                                    intent.putExtra(
                                        "isShowLongLogin",
                                        mMap["isShowLongLogin"] as Boolean
                                    )
                                    intent.putExtra("isAutoLogin", mMap["isAutoLogin"] as Boolean)
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                    // Failure is logged under bizName "Login" with status "0"; the
                                    // success path below logs status "1".
                                    val logParams = LogParams()
                                    logParams.bizName = "Login"
                                    logParams.className = SubUserServiceImpl::class.java.name
                                    logParams.methodName = "refreshAccount"
                                    logParams.status = "0"
                                    SLSLog.addLog(logParams)
                                }

                                override fun onSuccess(accountData: AccountData?) {
                                    val intent = Intent()
                                    intent.action = "login_inner_success"
                                    intent.putExtra("isSubuser", true)
                                    intent.putExtra("aliyunId", aliyunId as String)
                                    intent.putExtra(
                                        "isShowLongLogin",
                                        mMap["isShowLongLogin"] as Boolean
                                    )
                                    intent.putExtra("isAutoLogin", mMap["isAutoLogin"] as Boolean)
                                    // Only the success and change broadcasts carry isNewLogin.
                                    intent.putExtra("isNewLogin", mMap["isNewLogin"] as Boolean)
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                                    val logParams = LogParams()
                                    logParams.bizName = "Login"
                                    logParams.className = SubUserServiceImpl::class.java.name
                                    logParams.methodName = "refreshAccount"
                                    logParams.status = "1"
                                    SLSLog.addLog(logParams)
                                }
                            })
                        }
                        // Cancel needs no refresh and broadcasts only isSubuser and isAutoLogin.
                        LoginResultEnum.CANCEL -> {
                            val intent = Intent()
                            intent.action = "login_inner_cancel"
                            intent.putExtra("isSubuser", true)
                            intent.putExtra("isAutoLogin", mMap["isAutoLogin"] as Boolean)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                        LoginResultEnum.CHANGE -> {
                            // CHANGE refreshes the account like SUCCESS but reports success as
                            // "login_inner_change_user" and writes no SLS log.
                            refreshAccount(object : AccountUpdateListener {

                                override fun onFail() {
                                    val intent = Intent()
                                    intent.action = "login_inner_fail"
                                    intent.putExtra("isSubuser", true)
                                    intent.putExtra("aliyunId", aliyunId as String)
                                    intent.putExtra(
                                        "isShowLongLogin",
                                        mMap["isShowLongLogin"] as Boolean
                                    )
                                    intent.putExtra("isAutoLogin", mMap["isAutoLogin"] as Boolean)
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                }


                                override fun onSuccess(accountData: AccountData?) {
                                    val intent = Intent()
                                    intent.action = "login_inner_change_user"
                                    intent.putExtra("isSubuser", true)
                                    intent.putExtra("aliyunId", aliyunId as String)
                                    intent.putExtra(
                                        "isShowLongLogin",
                                        mMap["isShowLongLogin"] as Boolean
                                    )
                                    intent.putExtra("isAutoLogin", mMap["isAutoLogin"] as Boolean)
                                    intent.putExtra("isNewLogin", mMap["isNewLogin"] as Boolean)
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                                }

                            })
                        }
                        else -> {
                        }
                    }
                }
                // Runs for every message, including one with a null map. It does not wait for the
                // refreshAccount callbacks, which keep their own reference to the map.
                Bus.getInstance().unregist(context, SubUserServiceImpl::class.java.name)
            }

        })
    }

    /**
     * 注销
     * @param isNotify Boolean
     */
    override fun logout(isNotify: Boolean) {
        // Removes only the current session, then clears cookies unconditionally. The broadcast
        // carries no aliyunId.
        SubUserManager.removeCurrentSubUser()
        AliyunCookieManager.clearCookies(context)

        if (isNotify) {
            val intent = Intent()
            intent.putExtra("isSubuser", true)
            intent.action = "login_inner_logout"
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 注销所有
     * @param isNotify Boolean
     */
    override fun logoutAll(isNotify: Boolean) {
        // Cookies are cleared only when a sub-user is current. All stored sessions are then
        // dropped through clearAllSubUser.
        if (SubUserManager.getCurrentUser() != null) {
            AliyunCookieManager.clearCookies(context)
        }
        SubUserManager.clearAllSubUser()
        if (isNotify) {
            val intent = Intent()
            intent.action = "login_inner_logout"
            intent.putExtra("isSubuser", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * 刷新账号
     * @param listener AccountUpdateListener?
     */
    override fun refreshAccount(listener: AccountUpdateListener?) {
        // Fetches the account profile. A non-null result is cached under aliUid followed by
        // "user.profile" (aliUid 42 gives "42user.profile") and passed to listener.onSuccess.
        Mercury.getInstance()
            .fetchData(
                GetNewAccount(""),
                Conditions.make(
                    false,
                    false,
                    false
                ),
                object : GenericsCallback<CommonMobileResult<AccountData>>() {
                    override fun onSuccess(response: CommonMobileResult<AccountData>?) {
                        super.onSuccess(response)
                        var accountData: AccountData? = null
                        response?.result?.apply {
                            accountData = this
                            CacheUtils.app
                                .saveObject("${aliUid}user.profile", this)
                        }
                        // A null response or null result counts as failure, as does any exception.
                        // A null listener simply skips both callbacks.
                        accountData?.let {
                            listener?.onSuccess(it)
                        } ?: listener?.onFail()
                    }

                    override fun onException(exception: HandlerException?) {
                        listener?.onFail()
                    }
                })
        // Issued right after the first request without waiting for it, so the sub-account refresh
        // runs whatever the listener's outcome.
        getSubUserInfo(null)
    }

    /**
     * 获取session
     * @param aliyunPk String?
     * @return AliyunSubuserSession?
     */
    override fun getSession(aliyunPk: String?): AliyunSubuserSession? {
        // A null key gives null. Otherwise the result is the first stored session whose aliyunPK
        // matches, or null if none does.
        aliyunPk?.let {
            return SubUserManager.getSubUserList().find { it.aliyunPK == aliyunPk }
        }
        return null
    }

    /**
     * 删除子账号
     * @param aliyunPK String
     */
    override fun removeSubUser(aliyunPK: String) {
        SubUserManager.removeSubUser(aliyunPK)
    }

    /**
     * 获取子账号信息
     * @param listener SubUserUpdateListener?
     */
    override fun getSubUserInfo(listener: SubUserUpdateListener?) {
        // Caches the sub-account profile under its aliyunPK followed by "sub.user.profile".
        // Nothing is stored when the result is null.
        Mercury.getInstance()
            .fetchData(
                GetSubAccountInfo(),
                Conditions.make(
                    false,
                    false,
                    false
                ),
                object : DefaultCallback<CommonMobileResult<SubUserData>>(
                    context,
                    context.getString(R.string.update_sub_account_info)
                ) {
                    override fun onSuccess(response: CommonMobileResult<SubUserData>?) {
                        super.onSuccess(response)
                        response?.result?.apply {
                            CacheUtils.app.saveObject("${aliyunPK}sub.user.profile", this)
                        }
                    }

                    override fun onException(e: HandlerException?) {
                        super.onException(e)
                    }
                })
    }

    /**
     * 获取主账号信息
     */
    override fun getMainAccountInfo(listener: SubUserParentCallback?) {
        // A null listener makes this a no-op, since the result can only be delivered through it.
        listener?.let {
            listener.let {
                // The cache key is the current user id followed by "subuser_main_account_info", so
                // each sub-user keeps its own cached main-account info.
                val info: MainAccountInfo? = CacheUtils.app.getObject("${getUserId()}subuser_main_account_info", MainAccountInfo::class.java)
                if (info == null) {
                    Mercury.getInstance().fetchData(
                        GetMainAccountInfo(),
                        Conditions.make(true, true, true),
                        object : GenericsCallback<CommonMobileResult<MainAccountInfo>>() {
                            override fun onSuccess(response: CommonMobileResult<MainAccountInfo>?) {
                                super.onSuccess(response)
                                response?.result?.run {
                                    // The listener is answered before the result is cached. A
                                    // response without a result calls neither success nor
                                    // exception.
                                    listener.success(
                                        aliyunId,
                                        aliyunName
                                    )
                                    CacheUtils.app.saveObject("${getUserId()}subuser_main_account_info",this)
                                }
                            }

                            override fun onException(exception: HandlerException?) {
                                super.onException(exception)
                                // The exception message falls back to "" when absent.
                                listener.exception(exception?.message.orEmpty())
                            }
                        })
                } else {
                    // A cache hit answers synchronously without any network request.
                    listener.success(info.aliyunId, info.aliyunName)
                }
            }
        }
    }

    /**
     * Cookie过期
     */
    override fun expiredCookies() {
        // Handled the same as a logout of the current sub-user with notification.
        logout(true)
    }

    /**
     * 刷新Cookie
     */
    override fun refreshCookie() {
        val currentUser = SubUserManager.getCurrentUser()
        if (currentUser != null) {
            // A current user is sent back to the login page prefilled from its own session; with
            // none, a notified logout follows.
            loginWithSession(currentUser)
        } else {
            logout(true)
        }
    }

    /**
     * 使指定账号的ticket无效
     */
    override fun invalidTicket(aliyunPk: String?) {
        aliyunPk?.let {
            // Every stored session with the matching aliyunPK is rewritten in place; a null key
            // changes nothing.
            getSubUserList().forEach {
                if (it.aliyunPK == aliyunPk) {
                    replaceTicket(it)
                }
            }
        }
    }

    /**
     * 把AliyunSubuserSession的ticket失效化
     */
    private fun replaceTicket(session: AliyunSubuserSession) {
        // Both the ticket field and the matching entries of the raw cookie string are overwritten
        // with cookieTicket.
        session.sCookies.login_aliyunid_ticket = cookieTicket
        val cookies = session.sCookies.cookies
        // Splitting on ";" and rejoining puts ";" after each entry, so
        // "a=1;login_aliyunid_ticket=x" becomes "a=1;" plus cookieTicket plus ";". An entry with a
        // leading space still matches contains and is replaced without the space.
        val cookiesList = cookies.split(";").toMutableList()
        var cookieNewValue = ""
        for (i in 0 until cookiesList.size) {
            if (cookiesList[i].isNotEmpty() && cookiesList[i].contains("login_aliyunid_ticket=")) {
                cookiesList[i] = cookieTicket
            }
            cookieNewValue += cookiesList[i]
            cookieNewValue += ";"
        }
        session.sCookies.cookies = cookieNewValue
    }

    /**
     * 使所有账号的ticket无效
     */
    override fun invalidAllTicket() {
        // The current session goes through invalidCurrentTicket, so the cookie manager and
        // SubUserManager are updated too. Other sessions are only rewritten in place.
        getSubUserList().forEach {
            if(it.isCurrent){
                invalidCurrentTicket()
            }else{
                replaceTicket(it)
            }
        }
    }

    /**
     * 使当前账号的ticket无效
     */
    override fun invalidCurrentTicket() {
        SubUserManager.getCurrentUser()?.let {
            val cookies = it.subuserCookies()
            cookies?.let {
                // removeIf needs API 24 (N), so on older versions the fixed ticket is only
                // appended to the list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cookies.removeIf {
                        it?.startsWith("login_aliyunid_ticket=") ?: false
                    }
                }
                cookies.add(cookieTicket)
            }
            // The cookies installed here are the current user's cookie list with the ticket
            // replaced, with domain and path added.
            AliyunCookieManager.setCookies(AliyunCookieManager.addCookieDomainPath(cookies))
            // A fresh SubuserCookies copies the three login fields and sets the ticket to
            // cookieTicket. Its raw string comes from AliyunCookieManager.getCookies(), read after
            // the install above, and it is stored as the current user's cookies.
            val subuserCookies = SubuserCookies()
            val sCookies = it.sCookies
            subuserCookies.login_aliyunid = sCookies.login_aliyunid
            subuserCookies.login_aliyunid_sc = sCookies.login_aliyunid_sc
            subuserCookies.login_aliyunid_csrf = sCookies.login_aliyunid_csrf
            subuserCookies.login_aliyunid_ticket = cookieTicket
            subuserCookies.cookies = AliyunCookieManager.getCookies()
            SubUserManager.setCurrentSubUser(it, subuserCookies)
        }
    }

    /**
     * 获取子账号数量
     * @return Int
     */
    override fun getAccountCount(): Int {
        // Counts all stored sessions, current or not.
        return SubUserManager.getSubUserList().size
    }
}
