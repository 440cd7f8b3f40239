/*
 * Receives app shortcut launches and sends them on to their pages. onCreate maps the "shortcut"
 * extra (scan, message or mfa, in any letter case) to a target activity class, passes that class
 * to the welcome screen as "open_activity", and then closes itself. handleShortcut is a second
 * path. It waits for the account service to report initialisation, asks for a pattern check when
 * the app is protected, and only then calls launchShortcutTargets, which opens the main screen
 * with the target page above it. The three services are looked up through ARouter once each and
 * then cached.
 */
package com.alibaba.aliyun.biz.route

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.biz.login.KWelcomeActivity
import com.alibaba.aliyun.biz.message.activity.KMessageCenterActivity
import com.alibaba.aliyun.component.InitService
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.security.otp.OtpHomeActivity
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback
import com.alibaba.aliyun.module.security.service.enums.CheckType
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils

/**
 * Routes app shortcut launches to their target pages.
 */
class AppShortcutRouterActivity : Activity() {
    /**
     * Set from the "need_security" extra in handleShortcut, with a default of true, and read later
     * inside the init callback.
     */
    private var needSecurity = false
    /**
     * Resolved through ARouter the first time securityService is read and cached after that; the
     * result may be null, and callers check for it.
     */
    private val securityServiceLazy = lazy {
        ARouter.getInstance().navigation(SecurityService::class.java)
    }
    private val accountServiceLazy = lazy {
        ARouter.getInstance().navigation(AccountService::class.java)
    }
    private val appServiceLazy = lazy {
        ARouter.getInstance().navigation(AppService::class.java)
    }

    /**
     * Only finishes when no account service is registered. Otherwise the decision is deferred to
     * registerInitCallback, so verification or launching happens when the account service reports
     * initialisation, not when this method is called.
     */
    fun handleShortcut(intent: Intent) {
        if (accountService != null) {
            needSecurity = intent.getBooleanExtra("need_security", true)
            try {
                // Only exceptions thrown while registering the callback are caught here, not those
                // thrown later inside it.
                accountService!!.registerInitCallback { isInit: Boolean ->
                    val currentUid = accountService!!.currentUid
                    //如果需要安全验证，并且用开启了手势登陆
                    if (needSecurity &&
                        securityService != null &&
                        securityService!!.isAppProtected(accountService)
                    ) {
                        val title = getString(R.string.security_please_verify_auth)
                        val callback: SecurityCallback = object : SecurityCallback {
                            override fun onSuccess(o: Any?) {
                                launchShortcutTargets(intent)
                            }

                            override fun onFail(o: Any?) {
                                Logger.error("shortCut", "certification fail, exit app")
                                val msg = getString(R.string.security_check_error)
                                showToastAndFinish(msg)
                            }
                        }
                        // A pattern check for the current uid; success continues to
                        // launchShortcutTargets, and failure goes to showToastAndFinish.
                        securityService?.verification(currentUid, CheckType.PATTERN, title, true, callback)
                    } else {
                        launchShortcutTargets(intent)
                    }
                }
            } catch (e: Exception) {
                // Falls back to "open fail" when the exception carries no message.
                val msg = e.message ?: "open fail"
                Logger.error("shortCut", msg)
                showToastAndFinish(msg)
            }
        } else {
            finish()
        }
    }

    /**
     * 显示toast@param msg
     */
    fun showToastAndFinish(msg: String) {
        AliyunUI.showToast(msg)
        // The finish is posted to the main looper to run 2000 ms later instead of immediately, so
        // the activity stays open while the toast shows.
        MainLooper.getInstance().postDelayed(Runnable { finish() }, 2000)
    }

    val accountService: AccountService?
        get() = accountServiceLazy.value
    val appService: AppService?
        get() = appServiceLazy.value
    val securityService: SecurityService?
        get() = securityServiceLazy.value

    // 通过路由加载初始化服务
    fun loadInitService() {
        // The returned service is discarded; only the lookup itself takes place.
        ARouter.getInstance().navigation(InitService::class.java)
    }

    /**
     * 启动应用
     * 统一走路由改为跳到欢迎页，由欢迎页根据这里传过来的model路由到相应的页面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent == null) {
            finish()
        }
        val shortcut = intent!!.getStringExtra("shortcut")
        val showPrivateStatement = AppUtils.isShowPrivateStatement()
        var model: Class<*>? = null
        // A missing, empty or unrecognised extra leaves model null, and the welcome screen then
        // receives a null "open_activity".
        if (!TextUtils.isEmpty(shortcut)) {
            if ("scan".equals(shortcut, true)) {
                // Shortcut usage counters are sent only when the privacy statement is not waiting
                // to be shown.
                if (!showPrivateStatement) {
                    TrackUtils.count("App", "3D_Scan")
                }
                model = AlipayScanQrActivity::class.java
            } else if ("message".equals(shortcut, true)) {
                if (!showPrivateStatement) {
                    TrackUtils.count("App", "3D_MessageCenter")
                }
                model = KMessageCenterActivity::class.java
            } else if ("mfa".equals(shortcut, true)) {
                if (!showPrivateStatement) {
                    TrackUtils.count("App", "3D_MFA")
                }
                model = OtpHomeActivity::class.java
            } else {
                model = null
            }
        }

        // 需要手动注册帐号的话，需要重新启动欢迎页
        val i = Intent()
        // The welcome screen gets the target class and decides where to go; this activity finishes
        // right after starting it.
        i.putExtra("need_register_account", true)
        i.putExtra("open_activity", model)
        val welcomeCn = ComponentName(this, KWelcomeActivity::class.java)
        i.component = welcomeCn
        startActivity(i)
        finish()
    }

    /**
     * Example: "Message" (letter case ignored) starts [main, message centre], so the message
     * centre is on top with the main screen beneath it. "mfa" starts only the main screen and then
     * opens the "/mfa/home" route. Any other value starts only the main screen.
     */
    fun launchShortcutTargets(intent: Intent) {
        var isOTPHome = false
        val mainIntent = Intent(this, MainV5Activity::class.java)
        val shortcut = intent.getStringExtra("shortcut")
        var nextTask: Intent? = null
        if (!TextUtils.isEmpty(shortcut)) {
            if ("scan".equals(shortcut, ignoreCase = true)) {
                val scanIntent = Intent(this, AlipayScanQrActivity::class.java)
                nextTask = scanIntent
                TrackUtils.count("App", "3D_Scan")
            } else if ("message".equals(shortcut, ignoreCase = true)) {
                val messageIntent = Intent(this, KMessageCenterActivity::class.java)
                nextTask = messageIntent
                TrackUtils.count("App", "3D_MessageCenter")
            } else if ("mfa".equals(shortcut, ignoreCase = true)) {
                TrackUtils.count("App", "3D_MFA")
                isOTPHome = true
            }
        }
        // Puts the main intent first and adds the target only when one was chosen, so the array
        // holds one or two intents.
        val launchTasks: Array<Intent?> = nextTask?.let {
            arrayOf(mainIntent, it)
        } ?: arrayOf(mainIntent)
        if (launchTasks.isNotEmpty()) {
            startActivities(launchTasks as Array<out Intent>)
        }
        if (isOTPHome) {
            // Navigated after startActivities, so the MFA page opens above the main screen.
            ARouter.getInstance().build("/mfa/home").navigation(this)
        }
        finish()
    }
}
