/*
 * Runs the launch screen: decides whether to show the privacy dialog, starts app services, waits
 * for account initialization and optional pattern verification, then shows a cached splash ad with
 * a countdown before moving on. onStart drives the flow. It either opens
 * UserPrivateStatementDialog, whose ok() continues the same path, or calls handleLaunchFlow
 * directly. That leads through registerAccountInitListener to initWelcomeAd and showAdsOrFinish,
 * and ends in navigateNext. adsMaterial, filled by buildBootScreen, decides whether an ad is shown
 * and where a click leads. adsTimerExecutor is shared by the countdown, both click handlers and
 * onDestroy. initServices must run before handleLaunchFlow, because the account listener and ad
 * request read the services it fills.
 */
package com.alibaba.aliyun.biz.login

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.component.InitService
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.AdsMaterialInfo
import com.alibaba.aliyun.launcher.AppContext
import com.alibaba.aliyun.launcher.AppServiceImpl
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.security.service.SecurityService
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback
import com.alibaba.aliyun.module.security.service.enums.CheckType
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.aliyun.weex.activity.WXPageActivity
import com.alibaba.aliyun.weex.utils.WeexUtils
import com.alibaba.aliyun.windvane.activity.WindvaneActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.distributor.launcher.Distributor
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.network.AliyunUriUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.mtl.appmonitor.AppMonitor
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.taobao.phenix.intf.event.SuccPhenixEvent

import java.io.Serializable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.LazyThreadSafetyMode.NONE

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import mtopsdk.mtop.domain.EnvModeEnum

import org.apache.commons.lang3.concurrent.BasicThreadFactory

/**
 * 主入口，APP欢迎页面。
 * 负责隐私弹窗、初始化、应用安全认证、广告页面展示等工作。
 */
@SPM("a2c3c.10417695")
@Route(path = "/app/welcome")
class KWelcomeActivity : AppCompatActivity() {

    /**
     * 是否进行跳转，默认需要跳转
     */
    private var ifRedirect = false

    /**
     * Read from intent extras in onCreate; needRegisterAccount decides in handleLaunchFlow whether
     * a later start waits for account initialization before showing the ad.
     */
    private var needAdRequest = false
    private var needSecurity = false
    private var needRegisterAccount = false

    /**
     * 需要打开的页面
     */
    private var openActivity: Serializable? = null
    /**
     * True when AppServiceImpl.hasLaunch was already set at onCreate, meaning an earlier welcome
     * screen ran in this process; it cuts the ad countdown to one tick.
     */
    private var alreadyLaunched = false
    /**
     * Set at the end of handleLaunchFlow; onStart returns early once it is true, so the flow runs
     * at most once per instance.
     */
    private var launchFlowStarted = false
    /**
     * Handed to Distributor one second after navigateNext starts the next screens.
     */
    private var directBundle: Bundle? = null

    /**
     * Null until initServices runs; before that the safe calls on them do nothing, so no account
     * callback is registered.
     */
    private var securityService: SecurityService? = null
    private var accountService: AccountService? = null
    private var appService: AppService? = null

    /**
     * Kept so onStart can skip the launch flow while the dialog is on screen.
     */
    private var privateStatementDialog: UserPrivateStatementDialog? = null
    /**
     * Set by buildBootScreen only when the first cached entry is inside its time window; null
     * makes showAdsOrFinish navigate at once.
     */
    private var adsMaterial: AdsMaterialInfo? = null

    /**
     * Lazy with no locking, so these views are looked up on first use from the UI thread and must
     * not be read before setContentView.
     */
    private val pageContainer: RelativeLayout by lazy(NONE) {
        findViewById<RelativeLayout>(R.id.page_container)
    }
    private val adsPage: AliyunImageView by lazy(NONE) {
        findViewById<AliyunImageView>(R.id.adsPage)
    }
    private val aliyunSlogan: ImageView by lazy(NONE) {
        findViewById<ImageView>(R.id.aliyun_slogan)
    }
    private val bottomLogo: ImageView by lazy(NONE) {
        findViewById<ImageView>(R.id.bottom_logo)
    }
    /**
     * Inflating a ViewStub a second time throws, so the lazy delegate makes sure the stub is
     * inflated only once.
     */
    private val skipView: View by lazy(NONE) {
        (findViewById<ViewStub>(R.id.pageSkip)).inflate()
    }
    private val skipArea: View by lazy(NONE) {
        skipView.findViewById<View>(R.id.skipArea)
    }

    /**
     * Seconds left before auto-navigation; every tick takes one off, and navigation happens when
     * it reaches zero.
     */
    private var countdown: Int = 3
    /**
     * One daemon thread for countdown ticks. After any shutdownNow it rejects new tasks, so the
     * countdown cannot be restarted on this instance.
     */
    private val adsTimerExecutor: ScheduledExecutorService = ScheduledThreadPoolExecutor(
        1,
        BasicThreadFactory.Builder().namingPattern("waiting_ads_timer_pool_%d")
            .daemon(true)
            .build())

    /**
     * 监测到账户初始化后，进行应用安全认证、广告请求等
     */
    fun registerAccountInitListener() {
        // Registers a callback that fires when account initialization completes. If the app is
        // protected and a verification already exists, it re-shows it and continues at once. If
        // the app is protected without one, it continues only after verification succeeds.
        // Otherwise it continues directly.
        this.accountService?.apply {
            this.registerInitCallback { _ ->
                // 是否开启应用验证
                if (securityService?.isAppProtected(accountService) == true) {
                    if (securityService?.isVerification() == true) {
                        securityService?.reShowVerification(
                            this.getCurrentUid(),
                            CheckType.PATTERN,
                            getString(R.string.security_verification_title),
                            true,
                            null
                        )
                        // The ad flow starts without waiting for the result of reShowVerification.
                        initWelcomeAd()
                        showAdsOrFinish()
                    } else {
                        securityService?.verification(
                            accountService?.getCurrentUid(),
                            CheckType.PATTERN,
                            getString(R.string.security_please_verify_auth),
                            true,
                            object : SecurityCallback {
                                // On failure only a toast appears; nothing navigates, so the user
                                // stays on the welcome screen.
                                override fun onFail(reason: Any?) {
                                    AliyunUI.showToast(getString(R.string.welcome_verification_fail))
                                }

                                override fun onSuccess(result: Any?) {
                                    Logger.debug("actions_", "用户是老用户，判断是否展示广告页")
                                    initWelcomeAd()
                                    showAdsOrFinish()
                                }
                            })
                    }
                } else {
                    Logger.debug("actions_", "用户是老用户，判断是否展示广告页")
                    initWelcomeAd()
                    showAdsOrFinish()
                }
            }
        }
    }

    /**
     * 按图片比例调整广告高度，最高为屏幕高度的 75%
     */
    private fun adjustAdsHeight(successListener: SuccPhenixEvent): Boolean {
        // Runs only when the loaded event carries a drawable. The result is false in every case.
        successListener.drawable?.let { drawable ->
            val imgHeight = drawable.intrinsicHeight
            val imgWidth = drawable.intrinsicWidth
            val screenHeight = DisplayMetrics.getheightPixels(resources.displayMetrics)
            val screenWidth = DisplayMetrics.getwidthPixels(resources.displayMetrics)
            // Scales the image to full screen width, using integer math. Example: a 1080x2340
            // screen and a 1080x1920 image give height 1920 and max 1755, so 1755 is used.
            val height: Int = screenWidth * imgHeight / imgWidth
            val maxHeight: Int = (screenHeight * 0.75).toInt()
            val finalHeight =
                if (height > maxHeight) {
                    maxHeight
                } else {
                    height
                }
            // The cast requires adsPage to sit in a ConstraintLayout, or it throws.
            val layoutParams = adsPage.getLayoutParams()
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                this.height = finalHeight
                adsPage.layoutParams = this
            }
        }
        return false
    }


    /**
     * 点击广告：停止倒计时并打开广告链接
     */
    private fun onPrClick(v: View) {
        // Stops pending ticks first so the countdown cannot call navigateNext a second time.
        adsTimerExecutor.shutdownNow()
        navigateNext(true)
        TrackUtils.count("App", "PRClick")
    }

    private fun onSkipClick(v: View) {
        adsTimerExecutor.shutdownNow()
        navigateNext(false)
        TrackUtils.count("App", "Skip")
    }

    /**
     * Runs on the UI thread through runOnUiThread. Starting at 3 it goes to 2, 1 and 0, navigating
     * on the third tick, about three seconds after scheduling.
     */
    private fun onCountdownTick() {
        countdown -= 1
        if (countdown <= 0) {
            adsTimerExecutor.shutdownNow()
            navigateNext(false)
        }
    }

    /**
     * Hides the slogan and logo, loads the ad image, and shows the detail button only when a
     * target URL exists. Any exception is logged and swallowed, and showAdsOrFinish still starts
     * the countdown afterwards.
     */
    fun showAdsContent() {
        try {
            val toDetail = findViewById<TextView>(R.id.toDetail)
            aliyunSlogan.visibility = View.INVISIBLE
            bottomLogo.visibility = View.INVISIBLE
            // The ad height can only be corrected after the image has loaded, because it depends
            // on the drawable's size.
            adsPage.succListener() { successListener ->
                adjustAdsHeight(successListener)
            }
            adsPage.setPriorityModuleName("aliyun_preload")
            adsMaterial?.imgURL?.let { imgURL -> adsPage.setImageUrl(imgURL) }
            TrackUtils.count("App", "PRDisplay")
            if (!TextUtils.isEmpty(adsMaterial?.targetURL) && toDetail != null) {
                Logger.debug("actions_", "存在广告，开始展示, 广告URL=${adsMaterial?.targetURL}")
                toDetail.visibility = View.VISIBLE
                toDetail.setOnClickListener { onPrClick(it) }
            }
        } catch (e: Exception) {
            android.util.Log.e("actions_", "ads not show exception")
        }
    }

    fun showSkipAndCountdown() {
        if (skipView != null) {
            skipArea.visibility = View.VISIBLE
            skipArea.setOnClickListener { onSkipClick(it) }
            // On a repeat launch in the same process, one tick is enough, so the ad stays about
            // one second.
            if (alreadyLaunched) {
                countdown = 1
            }
            // First tick after one second, then every second. Ticks are posted to the UI thread
            // because they touch views and start activities.
            adsTimerExecutor.scheduleWithFixedDelay(
                { runOnUiThread { onCountdownTick() } },
                1, 1, TimeUnit.SECONDS
            )
        }
    }

    /**
     * 隐私弹窗
     */
    fun showPrivatePolicyDialog(agreementUrl: String, listContent: String?, request: Boolean) {
        // Cancel exits the app; ok records consent, starts services and then the launch flow as a
        // first start.
        privateStatementDialog = UserPrivateStatementDialog(
            this,
            agreementUrl,
            listContent,
            object : UserPrivateStatementDialog.DialogListener {
                override fun cancel() {
                    // 拒绝后退出
                    firstStart.set(true)
                    AppUtils.clearAppStatus()
                    finish()
                }

                override fun ok() {
                    // 确认后，如果是更新的隐私政策，那么更新确认的本地数据
                    if (request) {
                        // Only the updated-policy path passes request as true, so only it records
                        // confirmation with PrivatePolicyManager.
                        PrivatePolicyManager.confirm()
                    }
                    AppContext.getInstance().initPrivateRightsModule()
                    // Must come before handleLaunchFlow, because the account listener and ad
                    // request read the services set here.
                    initServices()
                    AppUtils.setShowPrivateStatement()
                    initAppInfrastructure()
                    handleLaunchFlow(true)
                }
            })
        privateStatementDialog?.show()
    }

    /**
     * With no valid ad material, moves straight on without a countdown.
     */
    fun showAdsOrFinish() {
        if (adsMaterial != null) {
            showAdsContent()
            showSkipAndCountdown()
        } else {
            navigateNext(false)
        }
    }

    /**
     * 计算冷启动时间
     */
    private fun getCoolStartDuration(): Double {
        // When coolStart was never recorded (not positive), 99999 is returned instead of an
        // elapsed time.
        val coldS = if (AppContext.getInstance().coolStart > 0) {
            System.currentTimeMillis() - AppContext.getInstance().coolStart
        } else {
            99999L
        }
        Logger.error("activity_", "cool start time: $coldS")
        return coldS.toDouble()
    }

    /**
     * 解析开屏广告数据，若第一条广告在有效期内则使用它
     */
    fun buildBootScreen(jsonString: String) {
        // Only the first list entry is checked, and both bounds are strict. With startTime 1000
        // and endTime 2000, a current time of 1500 uses the ad, while exactly 2000 does not. Parse
        // or conversion errors are swallowed, leaving adsMaterial unchanged.
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return
            }
            val data = JSON.parseObject(
                jsonString,
                object : TypeReference<List<AdsMaterialInfo>>() {}
            )
            if (data != null && !data.isEmpty()) {
                val currentTime = System.currentTimeMillis()
                val ads = data[0]
                if (ads != null
                    && ads.startTime.toLong() < currentTime
                    && ads.endTime.toLong() > currentTime
                ) {
                    adsMaterial = ads
                }
            } else {
                Logger.debug("GetBootScreen", "ads is empty")
                if (data == null) {
                    Logger.debug("GetBootScreen", "cache == null")
                } else {
                    Logger.debug("GetBootScreen", data.toString())
                }
            }
        } catch (th: Exception) {
        }
    }

    /**
     * 禁用隐藏 API 的警告弹窗
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi", "SoonBlockedPrivateApi")
    fun disableHiddenApiWarning() {
        // Two separate try blocks, so a failure in the first reflective step does not skip the
        // second; every error is silently ignored.
        try {
            val packageConstructor = Class
                .forName("android.content.pm.PackageParser\$Package")
                .getDeclaredConstructor(String::class.java)
            packageConstructor.isAccessible = true
        } catch (e1: Exception) {
        }

        try {
            // 获取类的class
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread")
            currentActivityThreadMethod.isAccessible = true
            // 获取ActivityThread里面的变量mHiddenApiWarningShown
            val activityThread = currentActivityThreadMethod.invoke(null)
            val mHiddenApiWarningShownField =
                activityThreadClass.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShownField.isAccessible = true
            mHiddenApiWarningShownField.setBoolean(activityThread, true)
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1. 设置欢迎页布局
        setContentView(R.layout.welcome_page)
        // 2. 设置状态栏样式
        StatusBarTool.initStatusBarStyle(this, false)
        // 3. 设置底部导航栏颜色
        StatusBarTool.setNavigationBarColor(this, 0)
        // AppServiceImpl.hasLaunch is process-wide. The first welcome screen sets it and runs the
        // hidden-API step, and later instances only mark themselves as repeat launches.
        if (AppServiceImpl.hasLaunch) {
            alreadyLaunched = true
        } else {
            // 防止重复启动
            AppServiceImpl.hasLaunch = true
            // 尝试适配高版本hiddenAPI
            disableHiddenApiWarning()
        }
        // Defaults when an extra is absent: redirect true, ad request true, register account
        // false, security true.
        try {
            this.ifRedirect =
                getIntent().getBooleanExtra(KEY_OF_IF_REDIRECT, true)
            this.needAdRequest =
                getIntent().getBooleanExtra(NEED_AD_REQUEST, true)
            this.needRegisterAccount =
                getIntent().getBooleanExtra(NEED_REGISTER_ACCOUNT, false)
            this.needSecurity = getIntent()
                .getBooleanExtra(NEED_SECURITY, true)
            this.openActivity = getIntent()
                .getSerializableExtra(OPEN_ACTIVITY)
            this.directBundle = getIntent().getBundleExtra(DIRECT_BUNDLE)
        } catch (th: Exception) {
            th.printStackTrace()
        }
        // Services start here only when no privacy dialog is pending; otherwise they wait for the
        // dialog's ok().
        if (!AppUtils.isShowPrivateStatement() && !PrivatePolicyManager.isShowUpdate()) {
            initServices()
            initAppInfrastructure()
            AppMonitor.Stat.commit(
                "PERF",
                "CSTART",
                getCoolStartDuration()
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stops the countdown so no tick can navigate after the activity is destroyed.
     */
    override fun onDestroy() {
        adsTimerExecutor.shutdownNow()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // While the dialog is showing, returning to the foreground must not start the flow behind
        // it.
        if (privateStatementDialog != null && privateStatementDialog?.isShowing == true) {
            return
        }
        if (launchFlowStarted) {
            return
        }
        // firstStart is shared by all instances; compareAndSet lets only the first onStart in the
        // process, or the first after a privacy cancel, go through the privacy checks and a
        // first-start flow.
        if (firstStart.compareAndSet(true, false)) {
            if (AppUtils.isShowPrivateStatement()) {
                val currentPrivateUrl =
                    "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202107091605_49213.html"
                showPrivatePolicyDialog(currentPrivateUrl, null, false)
            } else if (PrivatePolicyManager.isShowUpdate()) {
                val privatePolicy = PrivatePolicyManager.getPolicy()
                val privateUrl = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202107091605_49213.html"
                // Falls back to the default terms URL when the policy gives a null or empty one.
                val url = if (privatePolicy.url.isNullOrEmpty()) privateUrl else privatePolicy.url ?: ""
                showPrivatePolicyDialog(url, privatePolicy.remind, true)
            } else {
                // Stores the current time under the key time_of_last_show_ads before the flow that
                // may show the ad.
                CacheUtils.app.saveString("time_of_last_show_ads", System.currentTimeMillis().toString())
                handleLaunchFlow(true)
            }
        } else {
            CacheUtils.app.saveString("time_of_last_show_ads", System.currentTimeMillis().toString())
            handleLaunchFlow(false)
        }
    }

    /**
     * 隐藏系统UI
     */
    fun hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars; a swipe only shows them
        // briefly.
        val decorView = getWindow().getDecorView()
        decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )
    }

    fun initAppInfrastructure() {
        // Runs the InitService lookup on a background dispatcher when appService is missing or not
        // ready. The scope is not tied to this activity, so the work continues after it finishes.
        if (this.appService == null || this.appService?.isAppReady() == false) {
            // 在后台线程初始化基础组件
            CoroutineScope(Dispatchers.Default).launch {
                ARouter.getInstance().navigation(InitService::class.java)
            }
        }
    }

    /**
     * All three services come from ARouter lookups; handleLaunchFlow and initWelcomeAd depend on
     * them being set first.
     */
    fun initServices() {
        this.securityService =
            ARouter.getInstance().navigation(SecurityService::class.java)

        this.accountService = ARouter.getInstance().navigation(
            AccountService::class.java
        )

        this.appService = ARouter.getInstance().navigation(
            AppService::class.java
        )
    }

    /**
     * A first start always waits for account initialization. A later start waits only when
     * needRegisterAccount was requested; otherwise it loads the ad at once.
     */
    fun handleLaunchFlow(isFirst: Boolean) {
        AppUtils.isNewInstall()
        if (isFirst) {
            registerAccountInitListener()
        } else if (!needRegisterAccount) {
                initWelcomeAd()
                showAdsOrFinish()
        } else {
            registerAccountInitListener()
        }
        launchFlowStarted = true
    }

    /**
     * The environment chooses the prepare or online ad URL. fetchData's return value is parsed
     * right away, and the callbacks only call their super methods, so a later network result does
     * not change this launch.
     */
    fun initWelcomeAd() {
        try {
            val env = appService?.getMtopEnv()
            val url =
                if (env === EnvModeEnum.PREPARE) "https://apip.alibabausercontent.com/pre/bootScreen.json" else "https://apip.alibabausercontent.com/online/bootScreen.json"
            val cache = Mercury.getInstance().fetchData<String>(
                BootScreenParamSet(url), Conditions.make(true, true, false),
                object : GenericsCallback<String>() {
                    override fun onException(exception: HandlerException?) {
                        super.onException(exception)
                    }

                    override fun onFail(why: Any?) {
                        super.onFail(why)
                    }

                    override fun onSuccess(response: String?) {
                        super.onSuccess(response)
                    }
                })
            buildBootScreen(cache)
        } catch (e: Exception) {
            Logger.error("KWelcomeActivity", "initWelcomeAd error")
        }
    }

    /**
     * 跳转到下一页面，pr 为 true 时同时打开广告链接
     */
    fun navigateNext(pr: Boolean) {
        // Guards against a second call, for example a skip click arriving just after the last
        // tick.
        if (isFinishing) {
            return
        }
        // The main screen is added only when redirect is allowed and it is not already running.
        val redirect = if (ifRedirect && !AppUtils.isActivityRunningBase(
                this,
                MainV5Activity::class.java
            )
        ) {
            Intent(this, MainV5Activity::class.java)
        } else {
            null
        }
        val prIntent = if (pr) {
            val adLink = adsMaterial?.targetURL
            if (adLink == null) {
                null
            } else {
                // Weex URLs open in WXPageActivity, links accepted by isAliyunLink go to a VIEW
                // intent, and anything else opens in WindvaneActivity, with the URL passed under
                // "url_".
                if (WeexUtils.isWeexUrl(adLink)) {
                    Intent(this, WXPageActivity::class.java).apply {
                        putExtra("url_", adLink)
                    }
                } else if (AliyunUriUtils.isAliyunLink(adLink)) {
                    try {
                        Intent("android.intent.action.VIEW", Uri.parse(adLink))
                    } catch (e: ActivityNotFoundException) {
                        null
                    }
                } else {
                    Intent(this, WindvaneActivity::class.java).apply {
                        putExtra("url_", adLink)
                    }
                }
            }
        } else {
            null
        }
        // Only a Class value is used; any other Serializable is ignored.
        val target = if (openActivity != null && openActivity is Class<*>) {
            Intent(this, openActivity as Class<*>)
        } else {
            null
        }
        // Both branches build the list in the same order: main screen first, then ad.
        // startActivities puts the last intent on top, so backing out of the ad returns to the
        // main screen.
        val intents = if (prIntent != null && redirect != null) {
            arrayListOf(redirect, prIntent)
        } else {
            arrayListOf<Intent>().apply {
                if (redirect != null) {
                    add(redirect)
                }
                if (prIntent != null) {
                    add(prIntent)
                }
            }
        }
        // The requested screen goes last, so it ends up on top. Example: a clicked ad, the main
        // screen not running and openActivity set give [main, ad, target].
        if (target != null) {
            intents.add(target)
        }
        if (!intents.isEmpty()) {
            this.startActivities(intents.toTypedArray())
        }
        // The bundle is forwarded one second later, with this activity as context, even though it
        // is already finishing.
        directBundle?.let { bundle ->
            MainLooper.getInstance().postDelayed(object : Runnable {
                override fun run() {
                    Distributor.getInstance().process(this@KWelcomeActivity, "forward", bundle, null)
                }
            }, 1000L)
        }
        finish()
        // Zero animations make the welcome screen disappear without a transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        const val TAG: String = "KWelcomeActivity"
        const val KEY_OF_IF_REDIRECT = "key_of_if_redirect"
        const val NEED_AD_REQUEST = "need_ad_request"
        const val NEED_SECURITY = "need_security"
        const val NEED_REGISTER_ACCOUNT = "need_register_account"
        const val OPEN_ACTIVITY = "open_activity"
        const val DIRECT_BUNDLE = "direct_bundle"
        /**
         * Static, so it survives across welcome-screen instances for the whole process.
         */
        private val firstStart = AtomicBoolean(true)
    }

    /**
     * A GET request whose id is its URL, so the prepare and online ad URLs identify different
     * requests.
     */
    class BootScreenParamSet(private val url: String) : HttpParamSet() {
        public override fun getId(): String {
            return getUrl()
        }

        public override fun getType(): HttpParamSet.Type {
            return HttpParamSet.Type.GET
        }

        public override fun getUrl(): String {
            return url
        }
    }
}
