/*
 * Signs a sub-user in through an embedded web view and reports the outcome on the event bus as a
 * "SUBUSER_LOGIN_INIT" message. onCreate reads the account and pk extras, and initData then picks
 * a path: with no pk it starts an OAuth PKCE flow, and with a pk it refreshes a stored access
 * token. Both token paths end in loadLoginPage, whose quick-login page redirects to the callback
 * host; shouldOverrideUrlLoading catches that redirect and calls validateTicket, which checks the
 * login cookies and stores the sub-user. The fields accessToken, codeVerifier, isAutoLogin and
 * backEnabled carry state between these asynchronous steps. Failures either fall back to OAuth or
 * end in cancel, which sends CANCEL and finishes.
 */
package com.alibaba.aliyun.module.subuser.activity

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.util.Base64
import android.util.Log
import android.widget.LinearLayout
import anetwork.channel.degrade.DegradableNetwork
import anetwork.channel.entity.RequestImpl
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.exception.ExtendHandlerException
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.module.account.R
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.subuser.impl.SubUserManager
import com.alibaba.aliyun.module.subuser.impl.ValidateSubAccountTicketResult
import com.alibaba.aliyun.module.subuser.model.LoginResultEnum
import com.alibaba.aliyun.module.subuser.model.SubuserCookies
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.GetTokenByAuthCode
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.RefreshLoginToken
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.ValidateSubAccountTicket
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.result.GetTokenByAuthCodeResult
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.result.RefreshLoginTokenResult
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.dialog.CommonProgressDialog
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.AliyunHeader
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView
import mtopsdk.mtop.domain.EnvModeEnum
import org.apache.commons.lang3.RandomStringUtils
import java.security.MessageDigest
import java.security.SecureRandom

@Route(path = "/subuser/login")
class LoginActivity : AliyunBaseActivity() {
    /**
     * Set only on the access-denied branch of fetchAccessToken, and passed along in the success
     * and change messages of validateTicket.
     */
    var isShowLongLogin = false
    /**
     * Written only by loadLoginPage: true when the login page was opened with a token from
     * refreshLoginToken, false after an OAuth code exchange.
     */
    var isAutoLogin = false
        private set
    /**
     * Set to true by startOAuthLogin; the CHANGE message sends this value, while the SUCCESS
     * message always sends true.
     */
    var isNewLogin = false

    /**
     * Built lazily without locking, so it must only be touched on the main thread; onCreate forces
     * its creation. The client intercepts page loads and failed requests; the chrome client is the
     * stock one.
     */
    private val webView: AliyunWVUCWebview by lazy(LazyThreadSafetyMode.NONE) {
        AliyunWVUCWebview(this).apply {
            webViewClient = object : WVUCWebViewClient(this@LoginActivity) {
                // A failed request whose scheme is not http or https offers to register that
                // scheme. The right button stores it through LoginUtils.setSsoScheme, so later
                // loads of such URLs are handed to handleSsoScheme instead of failing in the page.
                override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError)
                    // 不支持Scheme的打开方式
                    if (webResourceRequest != null) {
                        val uri = webResourceRequest.url
                        if (uri != null) {
                            val scheme = uri.scheme
                            if (scheme != null) {
                                if (!scheme.startsWith("http")) {
                                    if (scheme.isNotEmpty()) {
                                        val title = getString(R.string.ram_sso_open_error)
                                        val builtMsg = getString(R.string.ram_sso_scheme_error)
                                        val msg = String.format(builtMsg, scheme)
                                        KGeneralDialog.Instance.create(this@LoginActivity, KGeneralDialog.DialogBuildConfig.CONFIRM_DIALOG, title, msg,
                                                getString(R.string.action_cancel), null, getString(R.string.ram_sso_scheme_add), object : KGeneralDialog.DialogListener() {
                                            override fun buttonLClick() {
                                                super.buttonLClick()
                                            }

                                            override fun buttonRClick() {
                                                super.buttonRClick()
                                                LoginUtils.setSsoScheme(uri.scheme)
                                            }
                                        }).showNow(supportFragmentManager, "ram_sso_scheme")
                                    }
                                }
                            }
                        }
                    }
                }

                // Returns true whenever the activity handles the URL itself, so the web view does
                // not load it; null or empty URLs and unmatched URLs go to the default handling.
                override fun shouldOverrideUrlLoading(p0: WebView?, url: String?): Boolean {
                    if (url.isNullOrEmpty()) {
                        return super.shouldOverrideUrlLoading(p0, url)
                    }
                    var result: Boolean
                    when {
                        // The quick-login page redirects here after sign-in. By that point the
                        // login cookies are set, and validateTicket reads them.
                        url.startsWith("https://c85893b.aliyun.com") -> {
                            validateTicket()
                            TrackUtils.count("Login", "RAMH5Success")
                            result = true
                        }
                        url.startsWith("https://account.aliyun.com/mfa/authMfa.htm") -> {
                            openMfa(url)
                            result = true
                        }
                        url.startsWith("https://signin.aliyun.com/mfa/authMfa.htm") -> {
                            openMfa(url)
                            result = true
                        }
                        url.startsWith("https://account.aliyun.com/mfa/bindMfa.htm") -> {
                            showBindMfaRemind(url)
                            result = true
                        }
                        url.startsWith("https://signin.aliyun.com/mfa/bindMfa.htm") -> {
                            showBindMfaRemind(url)
                            result = true
                        }
                        // Site switch: hands over to the account service's main login and closes
                        // this screen without sending a bus message. Exceptions from login are
                        // ignored so finish still runs.
                        url.startsWith("https://signin.aliyun.com/changeSite.htm") -> {
                            // 切换站点
                            try {
                                accountService.login()
                            } catch (ignored: Exception) {
                            }
                            finish()
                            result = true
                        }
                        // OAuth redirect target, the same value used as redirect_uri in
                        // buildAuthUrl and fetchAccessToken. A missing code only shows a toast and
                        // leaves the page open.
                        url.startsWith("https://aliyunapp-mobile-android-oauth.aliyun.com") -> {
                            val code = Uri.parse(url).getQueryParameter("code")
                            if (code.isNullOrEmpty()) {
                                // 授权失败
                                AliyunUI.showToast(getString(R.string.sub_oauth_auth_code_fail))
                            } else {
                                // Uses the codeVerifier field set by the most recent
                                // startOAuthLogin, whose hash was sent as code_challenge.
                                fetchAccessToken(codeVerifier, code)
                            }
                            result = true
                        }
                        else -> {
                            if (handleSsoScheme(url)) {
                                result = true
                            } else {
                                result = super.shouldOverrideUrlLoading(p0, url)
                            }
                        }
                    }
                    return result
                }
            }
            webChromeClient = WVUCWebChromeClient()
        }
    }
    /**
     * Needs setContentView to have run, because the first access calls findViewById; onCreate
     * first touches it after the layout is set.
     */
    val aliyunHeader: AliyunHeader by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<AliyunHeader>(R.id.common_header).apply {
            showLeft()
        }
    }
    val content : LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<LinearLayout>(R.id.view_container)
    }
    /**
     * Shared by showMfaProgress and hideProgress; back can dismiss it, but a touch outside cannot.
     */
    private val progressDialog: CommonProgressDialog by lazy {
        CommonProgressDialog(this).apply {
            // 转圈进度条
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        }
    }


    /**
     * Username prefix for the auth URL, taken from the "account" extra or, when that is empty,
     * from the last login.
     */
    private var account = ""
    /**
     * Taken from the "pk" extra; when it is non-empty, initData chooses auto-login, and it is the
     * key for the stored token.
     */
    private var aliyunPk = ""
    /**
     * Regenerated on each startOAuthLogin; it is needed again when the code is exchanged, so it
     * must outlive the page round trip.
     */
    private var codeVerifier = ""
    /**
     * Cleared at the start of each flow and set when a token call succeeds; validateTicket saves
     * whatever it holds, which stays empty on the access-denied path of fetchAccessToken.
     */
    private var accessToken = ""
    /**
     * Always appended to the username in the auth URL, even when account is empty.
     */
    private val domainSuffix = ".onaliyun.com"
    /**
     * False only while tryAutoLogin waits on the refresh; onBackPressed ignores back entirely
     * while it is false.
     */
    private var backEnabled = true

    /**
     * Both codes are compared against ExtendHandlerException.retCode in the token callbacks.
     */
    private val accessDeniedCode = "FAIL_BIZ_access_denied_quick_login_not_allowed"
    private val refreshedCode = "FAIL_BIZ_AT_ALREADY_REFRESHED"
    /**
     * Resolved once when the activity is constructed, so the service must already be registered
     * with the router by then.
     */
    private val accountService: AccountService = ARouter.getInstance().navigation(AccountService::class.java)

    /**
     * Results such as the MFA screen's request code 666 go to the web view before the base class
     * sees them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        webView.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When back is enabled, cancel sends CANCEL and finishes before the default handling runs;
     * when it is disabled, the press is dropped.
     */
    override fun onBackPressed() {
        if (backEnabled) {
            cancel()
            super.onBackPressed()
        }
    }


    /**
     * Every user-initiated exit goes through here, so listeners get exactly one CANCEL message
     * carrying isAutoLogin.
     */
    private fun cancel() {
        Bus.getInstance().send(this, Message("SUBUSER_LOGIN_INIT", mutableMapOf<String, Any>("subuser-login-result" to LoginResultEnum.CANCEL
                , "isAutoLogin" to isAutoLogin)))
        finish()
    }

    /**
     * Order matters: the layout must be set before content and aliyunHeader are first used, and
     * the extras must be read before initData chooses a flow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subuser_login)
        webView.setBackgroundColor(resources.getColor(R.color.body_background))
        content.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        // 解析账号数据，必要数据
        intent?.let {
            account = it.getStringExtra("account") ?: ""
            aliyunPk = it.getStringExtra("pk") ?: ""
        }

        aliyunHeader.setLeftButtonClickListener {
            cancel()
        }
        // Loads the stored schemes before any page loads, so handleSsoScheme sees them from the
        // first navigation.
        LoginUtils.loadSsoSchemeList()
        initData()
    }

    /**
     * Example: with account "dev" and no pk, OAuth starts with the username pre-filled. With a pk,
     * auto-login runs, and account still serves later if it falls back to OAuth.
     */
    private fun initData() {
        if (account.isEmpty()) {
            // 获取上次登录的账号
            account = SubUserManager.lastLoginAccount
        }
        if (aliyunPk.isEmpty()) {
            // 直接进行授权登录
            startOAuthLogin()
        } else {
            // 直接进行快捷登录
            tryAutoLogin()
        }
    }

    /**
     * The url is not used; the page is still not loaded, because the caller returns true.
     */
    fun showBindMfaRemind(url: String) {
        AliyunUI.showToast(getString(R.string.ram_bind_remind))
    }

    /**
     * Forwards the page's authToken query value, null if absent, to the MFA screen; its result
     * returns through onActivityResult to the web view.
     */
    fun openMfa(url: String) {
        val uri = Uri.parse(url)
        val authToken = uri.getQueryParameter("authToken")
        ARouter.getInstance().build("/account/mfa")
                .withString("authToken", authToken)
                .withBoolean("subuser", true)
                .navigation(this@LoginActivity, 666)
    }

    fun showMfaProgress() {
        progressDialog.setMessage(getString(R.string.ram_check_mfa))
        progressDialog.show()
    }

    /**
     * Any exception from hiding the dialog is swallowed, so callers never need to guard this call.
     */
    fun hideProgress() {
        try {
            progressDialog.hide()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Captures the four login cookies before the request so that the values saved with the
     * sub-user are the ones the ticket was checked against.
     */
    fun validateTicket() {
        val cookies = SubuserCookies()
        cookies.login_aliyunid = AliyunCookieManager.getCookie("login_aliyunid")
        cookies.login_aliyunid_csrf = AliyunCookieManager.getCookie("login_aliyunid_csrf")
        cookies.login_aliyunid_sc = AliyunCookieManager.getCookie("login_aliyunid_sc")
        cookies.login_aliyunid_ticket = AliyunCookieManager.getCookie("login_aliyunid_ticket")

        // The marker is written before the request, so it is set even if validation then fails.
        CacheUtils.app.saveObject("aliyun_subser_login_mark", true)
        Mercury.getInstance().fetchData(ValidateSubAccountTicket(), Conditions.make(false, false, false), object : DefaultCallback<CommonMobileResult<ValidateSubAccountTicketResult>>(this@LoginActivity, "", getString(R.string.update_sub_account_info)) {
            override fun onException(e: HandlerException?) {
                super.onException(e)
                AliyunUI.showToast(getString(R.string.update_sub_account_info_fail))
                cancel()
            }

            override fun onSuccess(aliyunAbstractMobileResult: CommonMobileResult<ValidateSubAccountTicketResult>?) {
                val accountInfo = aliyunAbstractMobileResult?.result?.accountInfo
                // Success needs both a valid ticket and account info; anything else shows a toast
                // and cancels.
                if (aliyunAbstractMobileResult?.result?.isTicketValid == true && null != accountInfo) {
                    // 对比子账号是否与原始账号相同
                    var changeUser = false
                    val user = accountService.currentUser?.account
                    // A change is reported only when a current user exists and its id differs.
                    // Example: current aliUid 100 and aliyunPK 200 give CHANGE; no current user
                    // gives SUCCESS.
                    if (null != user && user.aliUid != accountInfo.aliyunPK) {
                        changeUser = true
                    }
                    // The sub-user and cookies are stored before the message goes out, so
                    // listeners can read them right away.
                    SubUserManager.setCurrentSubUser(accountInfo, cookies)
                    val aliyunPK = accountInfo.aliyunPK ?: ""
                    if (changeUser) {
                        Bus.getInstance().send(this@LoginActivity, Message("SUBUSER_LOGIN_INIT", mutableMapOf<String, Any>("subuser-login-result" to LoginResultEnum.CHANGE
                                , "aliyunId" to aliyunPK, "isShowLongLogin" to isShowLongLogin
                                , "isAutoLogin" to isAutoLogin, "isNewLogin" to isNewLogin)))
                    } else {
                        Bus.getInstance().send(this@LoginActivity, Message("SUBUSER_LOGIN_INIT", mutableMapOf<String, Any>("subuser-login-result" to LoginResultEnum.SUCCESS
                                , "aliyunId" to aliyunPK, "isShowLongLogin" to isShowLongLogin
                                , "isAutoLogin" to isAutoLogin, "isNewLogin" to true)))
                    }
                    if (isAutoLogin) {
                        // 跟踪快捷登录成功次数
                        TrackUtils.count("Login", "RAMAutoLoginSuccess")
                    }
                    // 存储本地授权信息
                    LoginUtils.saveSubUserAT(this@LoginActivity, accountInfo.aliyunPK, accessToken)
                    // The base callback runs before finish, both here and on the failure branch.
                    super.onSuccess(aliyunAbstractMobileResult)
                    finish()
                } else {
                    super.onSuccess(aliyunAbstractMobileResult)
                    AliyunUI.showToast(getString(R.string.update_sub_account_info_fail))
                    cancel()
                }
            }
        })
    }

    /**
     * 刷新token
     */
    fun refreshLoginToken(localAccessToken: String) {
        // 自动登录
        val refreshLoginToken = RefreshLoginToken()
        // Called only from tryAutoLogin with the stored token, while back is disabled.
        refreshLoginToken.accessToken = localAccessToken
        Mercury.getInstance().fetchData(refreshLoginToken, Conditions.make(false, false, false), object : GenericsCallback<RefreshLoginTokenResult>() {
            override fun onSuccess(refreshLoginTokenResult: RefreshLoginTokenResult?) {
                // Both tokens are required; if either is missing, the flow falls back to OAuth,
                // which also re-enables back.
                if (null == refreshLoginTokenResult || refreshLoginTokenResult.accessToken.isNullOrEmpty() || refreshLoginTokenResult.loginToken.isNullOrEmpty()) {
                    AliyunUI.showToast(getString(R.string.sub_auto_login_fail))
                    startOAuthLogin()
                } else {
                    accessToken = refreshLoginTokenResult.accessToken
                    enableBack()
                    // Passing true marks this as an auto-login, which loadLoginPage records in
                    // isAutoLogin.
                    loadLoginPage(refreshLoginTokenResult.loginToken, true)
                }
            }

            override fun onException(e: HandlerException?) {
                super.onException(e)
                // Access denied clears the stored token and explains why; an already-refreshed
                // token is silent; any other error shows its message. Every branch then falls back
                // to OAuth.
                if (e is ExtendHandlerException) {
                    when (e.retCode) {
                        accessDeniedCode -> {
                            LoginUtils.clearSubUserAT(aliyunPk)
                            CommonDialog.create(this@LoginActivity, null, getString(R.string.close_long_login_title),
                                    getString(R.string.close_long_login_content), null,
                                    getString(R.string.long_login_confirm), null, object : CommonDialog.DialogListener() {
                                override fun buttonMClick() {
                                    super.buttonMClick()
                                }
                            }).show()
                        }
                        refreshedCode -> {
                            // AT已被刷新
                        }
                        else -> {
                            val msg = e.message ?: getString(R.string.sub_auto_login_fail)
                            AliyunUI.showToast(msg)
                        }
                    }
                } else {
                    val msg = e?.message ?: getString(R.string.sub_auto_login_fail)
                    AliyunUI.showToast(msg)
                }
                startOAuthLogin()
            }
        })
    }

    /**
     * 使用authCode，获取accessToken
     */
    fun fetchAccessToken(codeVerifier: String, authCode: String) {
        // 使用授权码获取AT
        val getTokenByAuthCode = GetTokenByAuthCode()
        getTokenByAuthCode.authCode = authCode
        getTokenByAuthCode.codeVerifier = codeVerifier
        // The client id follows the same PREPARE check as buildAuthUrl, so the exchange uses the
        // id the code was issued to.
        getTokenByAuthCode.clientId = if (ARouter.getInstance().navigation(AppService::class.java).mtopEnv == EnvModeEnum.PREPARE) "4747806580834596631" else "4185719378775905739"
        getTokenByAuthCode.redirectUri = "https://aliyunapp-mobile-android-oauth.aliyun.com"
        Mercury.getInstance().fetchData(getTokenByAuthCode, Conditions.make(false, false, false), object : DefaultCallback<GetTokenByAuthCodeResult>(this@LoginActivity, "", getString(R.string.sub_oauth_login)) {
            override fun onSuccess(getTokenByAuthCodeResult: GetTokenByAuthCodeResult?) {
                super.onSuccess(getTokenByAuthCodeResult)
                // Both tokens are needed to continue; otherwise the screen is cancelled rather
                // than restarted.
                if (null == getTokenByAuthCodeResult || getTokenByAuthCodeResult.accessToken.isNullOrEmpty() || getTokenByAuthCodeResult.loginToken.isNullOrEmpty()) {
                    AliyunUI.showToast(getString(R.string.sub_oauth_at_fail))
                    cancel()
                } else {
                    accessToken = getTokenByAuthCodeResult.accessToken
                    loadLoginPage(getTokenByAuthCodeResult.loginToken, false)
                }
            }

            override fun onException(e: HandlerException?) {
                super.onException(e)
                if (e is ExtendHandlerException) {
                    when (e.retCode) {
                        // Access denied does not cancel: it records whether to show the long-login
                        // tip and validates whatever session cookies the web view already holds,
                        // with accessToken still empty.
                        accessDeniedCode -> {
                            isShowLongLogin = LoginUtils.isShowOpenLoginTip()
                            validateTicket()
                        }
                        else -> {
                            val msg = e.message ?: getString(R.string.sub_oauth_at_fail)
                            AliyunUI.showToast(msg)
                            cancel()
                        }
                    }
                } else {
                    val msg = e?.message ?: getString(R.string.sub_oauth_at_fail)
                    AliyunUI.showToast(msg)
                    cancel()
                }
            }
        })
    }

    /**
     * Returns null only if hashing fails. Values are appended without URL encoding. Example:
     * account "dev" gives username=dev.onaliyun.com, and an empty account gives
     * username=.onaliyun.com.
     */
    fun buildAuthUrl(codeVerifier: String): String? {
        val builder = StringBuilder()
        builder.append("https://signin.aliyun.com/oauth2/v1/auth")
        // redirect_uri 参数固定
        builder.append("?redirect_uri=")
        builder.append("https://aliyunapp-mobile-android-oauth.aliyun.com")
        builder.append("&client_id=")
        if (ARouter.getInstance().navigation(AppService::class.java).mtopEnv == EnvModeEnum.PREPARE) {
            builder.append("4747806580834596631")
        } else {
            builder.append("4185719378775905739")
        }
        builder.append("&code_challenge=")
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(codeVerifier.toByteArray(charset("UTF-8")))
            // The SHA-256 digest is 32 bytes, which encodes to 43 URL-safe Base64 characters with
            // no padding or line breaks.
            builder.append(Base64.encodeToString(digest.digest(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        } catch (e: Exception) {
            return null
        }

        builder.append("&code_challenge_method=S256")
        // code_challenge_method = S256, code_challenge = base64url(sha256(code_verifier))
        builder.append("&access_type=offline")
        builder.append("&username=")
        if (account.isNotEmpty()) {
            builder.append(account)
        }
        builder.append(domainSuffix)
        return builder.toString()
    }

    /**
     * The web view is resumed, paused and destroyed together with the activity.
     */
    override fun onResume() {
        webView.onResume()
        super.onResume()
    }

    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        webView.onDestroy()
        super.onDestroy()
    }

    /**
     * Disables both the header's left button and the system back key, through backEnabled.
     */
    fun disableBack() {
        aliyunHeader.setLeftEnable(false)
        backEnabled = false
    }

    fun enableBack() {
        aliyunHeader.setLeftEnable(true)
        backEnabled = true
    }

    /**
     * The token is concatenated into the URL unencoded; the callback is the host that
     * shouldOverrideUrlLoading intercepts to call validateTicket.
     */
    fun loadLoginPage(loginToken: String, isFresh: Boolean) {
        webView.loadUrl("https://signin.aliyun.com/quicklogin/initQuickLogin.htm?quickLoginToken=" + loginToken + "&callback=https://c85893b.aliyun.com");
        // After a refresh, a forced reload is queued immediately after the quick-login load.
        if (isFresh) {
            webView.loadUrl("javascript:window.location.reload( true )")
        }
        isAutoLogin = isFresh
    }

    fun startOAuthLogin() {
        aliyunHeader.setTitle(getString(R.string.ram_login))
        enableBack()
        accessToken = ""
        // 128 characters drawn from ASCII letters only, since the arguments set letters true and
        // numbers false, using a SecureRandom source.
        codeVerifier = RandomStringUtils.random(128, 0, 0, true, false, null, SecureRandom())
        val authUrl = buildAuthUrl(codeVerifier)
        if (authUrl.isNullOrEmpty()) {
            AliyunUI.showToast(getString(R.string.sub_oauth_url_error))
        } else {
            webView.loadUrl(authUrl)
        }
        // Also set when building the URL failed, since only a toast is shown there.
        isNewLogin = true
    }

    /**
     * Clears the field first, so a stale token cannot be saved if this attempt fails.
     */
    fun tryAutoLogin() {
        accessToken = ""
        // This local shadows the field; the field stays empty until refreshLoginToken succeeds.
        val accessToken = LoginUtils.getSubUserAT(this, aliyunPk)
        // 跟踪快捷登录尝试次数
        TrackUtils.count("Login", "RAMAutoLogin")
        if (accessToken.isNullOrEmpty()) {
            startOAuthLogin()
        } else {
            aliyunHeader.setTitle(getString(R.string.ram_auto_login))
            // Back stays disabled while the refresh runs. It is turned on again once the refresh answers.
            disableBack()
            refreshLoginToken(accessToken)
        }
    }

    /**
     * Makes a blocking request with no retries, a 10-second connect timeout and redirects not
     * followed. It returns true only for a 302 whose first Location value equals the callback
     * host, and false for a null token, no connection or any other response.
     */
    fun isSessionValid(token: String?): Boolean {
        if (token.isNullOrEmpty()) {
            return false
        }
        val request = RequestImpl("https://signin.aliyun.com/session.htm?token=$token")
        request.setCookieEnabled(true)
        request.setCharset("UTF-8")
        request.setRetryTime(0)
        request.setConnectTimeout(10000)
        request.setFollowRedirects(false)
        val network = DegradableNetwork(this)
        val connection = network.getConnection(request, this) ?: return false
        try {
            val code = connection.statusCode
            if (code == 302) {
                val location = connection.connHeadFields["Location"] as ArrayList<*>
                if ("https://c85893b.aliyun.com" == location[0].toString()) {
                    return true
                }
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The first stored scheme that prefixes the URL wins. True is returned even when no activity
     * can open the intent, so the web view never tries to load the URL.
     */
    private fun handleSsoScheme(url: String): Boolean {
        for (scheme in LoginUtils.getSsoSchemeList()) {
            if (url.startsWith(scheme)) {
                try {
                    val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    startActivity(intent)
                } catch (t: Exception) {
                    Log.e("SubUserLogin", "sso scheme is invalid")
                }
                return true
            }
        }
        return false
    }
}
