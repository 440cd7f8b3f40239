/*
 * Sets up the app process: onCreate publishes the object as the static instance, loads default
 * preferences, sets the channel, then branches by process. The main process tracks activities
 * through lifecycle callbacks and runs the SDK chain in initPrivateRightsModule when the privacy
 * statement need not be shown. It then sets up sharing and the screenshot listener, while other
 * processes only start ACCS. The companion gives static access to the instance, sign-in, the
 * current uid and toasts, all through the account service that ARouter locates. In
 * initPrivateRightsModule the cache is set up before the language cookie reads it, and ARouter is
 * set up before AppService is looked up for APM.
 */
package com.alibaba.aliyun.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import anetwork.channel.cookie.CookieManager
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.env.Config
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.component.AliyunActivityLifecycleCallbacks
import com.alibaba.aliyun.component.ScreenShotListenerManager
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.aliyun.utils.encrypter.AESEncrypter
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.AppTools
import com.alibaba.android.utils.slsLog.SLSLog
import com.alibaba.wireless.security.aopsdk.AopEntry
import com.taobao.android.dinamicx.DXGlobalInitConfig
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.IDXDarkModeInterface
import com.taobao.android.dinamicx.widget.DXImageWidgetNode
import com.taobao.android.dinamicx.widget.IDXWebImageInterface
import com.taobao.monitor.adapter.OtherAppApmInitiator
import com.taobao.phenix.intf.Phenix
import com.taobao.wireless.security.sdk.SecurityGuardManager
import com.ut.mini.UTAnalytics
import com.ut.mini.IUTApplication
import com.ut.mini.core.sign.IUTRequestAuthentication
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication
import com.ut.mini.crashhandler.IUTCrashCaughtListner
import java.util.Locale

class AppContext : Application() {

    /**
     * Assigned only in the main process, so getActivityCount and currentActivity throw
     * NullPointerException through !! elsewhere or before onCreate.
     */
    private var lifecycleCallbacks: AliyunActivityLifecycleCallbacks? = null

    /**
     * Wall-clock time when the Application object is constructed, which is before onCreate.
     */
    val coolStart: Long = System.currentTimeMillis()

    fun getActivityCount(): Int = lifecycleCallbacks!!.activityCounts

    val currentActivity: Activity?
        get() = lifecycleCallbacks!!.getCurrentActivity()

    /**
     * appService comes from ARouter, so initARouter must have run first, as
     * initPrivateRightsModule ensures.
     */
    fun initApm(appService: AppService) {
        val apmProps = HashMap<String, String>().also {
            it["deviceId"] = appService.deviceId
            it["onlineAppKey"] = appService.mtopAppKey
            it["appVersion"] = AppTools.getVersionName(this)
            it["process"] = AppUtils.getProcessName(this, Process.myPid())
            it["ttid"] = Config.getPackageTTID(this)
        }
        val otherAppApmInitiator = OtherAppApmInitiator()
        otherAppApmInitiator.init(this, apmProps)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    companion object {
        const val TAG = "AppContext"
        /**
         * Handed to UTSecuritySDKRequestAuthentication in initUserTrack.
         */
        const val appKey = "YOUR_APP_KEY"
        @get:JvmName("instanceOf")
        lateinit var instance: AppContext
        private set

        /** The app's default preferences, where the older settings pages keep their per-user flags (set in onCreate). */
        lateinit var prefs: android.content.SharedPreferences

        /** The form the callers use, from Java and Kotlin alike. */
        @JvmStatic
        fun getInstance(): AppContext = instance

        /** Tells the screens waiting on a sign-in how it ended, as the account service does: login_success_finish or login_failed_finish on the bus. */
        @JvmStatic
        fun redirectLoginFinish(context: Context, success: Boolean) {
            // The message carries no payload, so the name alone tells the result.
            Bus.getInstance().send(context, Message(if (success) "login_success_finish" else "login_failed_finish", null))
        }

        /**
         * Signs in for a screen that needs an account (through the account service) and tells the listener how it
         * ended: onSuccess(0), or onFailed(-1, what the sign-in answered) also when there is no account service.
         */
        @JvmStatic
        fun login(activity: Activity, listener: OnLoadListener) {
            // A routing exception is handled like a missing service.
            val service = try {
                ARouter.getInstance().navigation(AccountService::class.java)
            } catch (e: Exception) {
                null
            }
            if (service == null) {
                listener.onFailed(-1, null)
                return
            }
            service.login(object : com.alibaba.android.galaxy.facade.ICallback {
                // The account callback's result is dropped, and success always reports 0.
                override fun onSuccess(result: Any?) = listener.onSuccess(0)
                override fun onFail(error: Any?) = listener.onFailed(-1, error)
            })
        }

        /** The signed-in user's id, which keys the local caches; "" while no account is known. */
        @JvmStatic
        fun getCurrentUid(): String = try {
            // A null service and a null uid both fall back to "".
            ARouter.getInstance().navigation(AccountService::class.java)?.currentUid ?: ""
        } catch (e: Exception) {
            ""
        }

        /** A short toast of the text on the app's context (the older web screens' network notice). */
        @JvmStatic
        fun showToast(text: String?) = android.widget.Toast.makeText(instance, text, android.widget.Toast.LENGTH_SHORT).show()
    }

    /** How a sign-in that a screen asked for ended (see login). */
    interface OnLoadListener {
        fun onSuccess(result: Int)
        fun onFailed(code: Int, result: Any?)
    }

    /** Whether an account is signed in, as the account service tells it (false while it is not routed). */
    fun isLogin(): Boolean = try {
        ARouter.getInstance().navigation(AccountService::class.java)?.isLogin ?: false
    } catch (e: Exception) {
        false
    }

    fun initCache() {
        try {
            // If setup throws, only the message is logged under cache_ and startup goes on.
            ACache.init(this, AESEncrypter())
        } catch (e: Exception) {
            Log.e("cache_", e.message.toString())
        }
    }

    /**
     * Sets up DinamicX to load web images through Phenix, support dark mode from API 29, and run
     * without debug.
     */
    fun initDinamicX() {
        val builder: DXGlobalInitConfig.Builder = DXGlobalInitConfig.Builder()
        builder.withWebImageInterface(object : IDXWebImageInterface {
            override fun buildView(context: Context): ImageView {
                return ImageView(context)
            }

            override fun setImage(
                imageView: ImageView,
                url: String,
                imageOption: DXImageWidgetNode.ImageOption
            ) {
                // When the option says no URL is needed, the view is left as it is.
                if (imageOption.isNeedSetImageUrl) {
                    var formatUrl = url
                    if (url.startsWith("//")) {
                        formatUrl = "http:$url"
                    }
                    val requestCreator = Phenix.instance().load(formatUrl)
                    val placeHolderResID: Int = imageOption.placeHolderResId
                    // Zero means no placeholder resource, so a placeholder is set only for a real
                    // id.
                    if (placeHolderResID != 0) {
                        requestCreator.placeholder(placeHolderResID)
                    }
                    requestCreator.into(imageView)
                }
            }
        }
        )
            .withEnableDarkModeSupport(Build.VERSION.SDK_INT >= 29)
            .withDarkModeInterface(object : IDXDarkModeInterface {
                override fun disableForceDark(view: View) {}
                override fun isDark(context: Context): Boolean {
                    return DarkModeUtil.isAppDarkMode(context)
                }

                override fun switchDarkModeColor(color: Int, defaultColor: Int): Int {
                    return 0
                }
            }).withDebug(false)
        DinamicXEngine.initialize(this, builder.build())
    }

    fun initSecurityGuard() {
        try {
            val iSecurityGuardInit = SecurityGuardManager.getInitializer()
            val errorCode = iSecurityGuardInit.initialize(this)
            // A non-zero code is only logged, a SecurityException is swallowed, and startup
            // continues either way.
            if (errorCode != 0) {
                Log.e("actions_", "SecurityGuardManager initialize fail")
            }
        } catch (ignore: SecurityException) {
        }
    }

    fun initUserTrack() {
        // Uses the companion instance, which onCreate sets before this can run.
        UTAnalytics.getInstance().setAppApplicationInstance(instance,
            object : IUTApplication {
                override fun getUTAppVersion(): String {
                    return AppTools.getVersionName(instance)
                }

                override fun getUTChannel(): String {
                    return Config.getSimpleTTID(instance)
                }

                override fun getUTRequestAuthInstance(): IUTRequestAuthentication {
                    return UTSecuritySDKRequestAuthentication(appKey)
                }

                override fun getUTCrashCraughtListener(): IUTCrashCaughtListner? = null
                override fun isAliyunOsSystem(): Boolean = false

                // Crash handling and logging are turned off, and no crash listener is given.
                override fun isUTCrashHandlerDisable(): Boolean = true

                override fun isUTLogEnable(): Boolean = false
            }
        )
    }

    fun setAliyunLangCookie() {
        // A cached locale wins. With nothing cached and a Chinese device language, "zh" is used,
        // giving "aliyun_lang=zh;Domain=.aliyun.com;Path=/;HttpOnly".
        var lang = ACache.getInstance().get("locale", "")
        // Locale("zh").language is "zh", so this compares only the device's language code,
        // whatever its region.
        if (TextUtils.isEmpty(lang) && Locale.getDefault().language == Locale("zh").language) {
            lang = "zh"
        }
        val cookie = "aliyun_lang=${lang};Domain=.aliyun.com;Path=/;HttpOnly"
        CookieManager.setCookie("aliyun.com", cookie)
    }

    fun initPrivateRightsModule() {
        initCache()
        initSecurityGuard()
        initUserTrack()
        DarkModeUtil.initDarkMode()
        val module = AppBaseModuleInit.getInstance(this)
        // The WindVane environment is read before ARouter is set up on the next line.
        module.initWindVaneSDK(AppServiceImpl.getWindvaneEnvForStatic())
        module.initARouter()
        setAliyunLangCookie()
        // Must follow initARouter, and initApm uses the result without a null check.
        val appService = ARouter.getInstance().navigation(AppService::class.java)
        initApm(appService)
        initDinamicX()
        module.initSSLManager()
        AopEntry.init(this)
        module.initPrivacyDoubleList()
        SLSLog.initProducer(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Set first so that everything below, including initUserTrack, can reach instance.
        instance = this
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this)
        Config.initChannal(getString(R.string.ttid))
        val isMainProcess = AppUtils.isMainProcess(this)
        val module = AppBaseModuleInit.getInstance(this)
        // Processes other than the main one skip all of the setup below and only start ACCS with
        // 0.
        when {
            isMainProcess -> {
                AppUtils.initAppStatus()
                lifecycleCallbacks = AliyunActivityLifecycleCallbacks()
                // 如果用户未同意隐私协议，是不会进入后续流程的。
                if (!AppUtils.isShowPrivateStatement()) {
                    initPrivateRightsModule()
                }
                module.initShare()

                // Registered after the SDK setup, so activity counts start from this point.
                registerActivityLifecycleCallbacks(lifecycleCallbacks)
                ScreenShotListenerManager.newInstance(this)
            }
            else -> module.initAccs(0)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Only logs, and no memory is freed here.
        Log.e("AppContext", "onLowMemory: low mem .....")
    }

    override fun onTerminate() {
        super.onTerminate()
    }
}
