/*
 * Shows a web page fragment inside an activity with a configurable header, open and close
 * animations, and an optional half-screen panel above a dimmed strip. launch sends weex URLs to
 * WXPageActivity and otherwise packs its arguments into intent extras, which onCreate reads into
 * fields before it applies full screen, theme, alert text, animation and views, in that order. The
 * fragment reports back through a StatusListener that drives the header title, the close button
 * and the panel ratio taken from the page URL. Sensor rotation follows the state reported by
 * ScreenRotationObserver, which is started in onResume and stopped in onPause and toggles
 * ScreenOrientationListener through switchState.
 */
package com.alibaba.aliyun.windvane.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool
import com.alibaba.aliyun.uikit.widget.KAliyunHeader
import com.alibaba.aliyun.weex.R
import com.alibaba.aliyun.weex.activity.WXPageActivity
import com.alibaba.aliyun.weex.utils.WeexUtils
import com.alibaba.aliyun.windvane.WvUtil
import com.alibaba.aliyun.windvane.uc.AliYunLoginIntercept
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.hardware.ScreenRotationObserver
import com.alibaba.android.utils.hardware.ScreenUtils
import com.alibaba.android.utils.ui.UiKitUtils
import com.alibaba.android.utils.viper.ViperConfigUtils
import pub.devrel.easypermissions.EasyPermissions

@SPM("a2c3c.10433397")
@Route(path = "/h5/windvane", name = "使用Windvane打开H5页面")
open class WindvaneActivity : AliyunBaseActivity(), ScreenRotationObserver.OrienSwicthState {

    companion object {
        const val ACTIVITY_MODE_PRESENT = "present"
        const val ACTIVITY_MODE_PANEL = "half_panel"
        const val ACTIVITY_MODE_PUSH = "push"

        /**
         * JvmOverloads gives Java callers one overload per trailing default. The extra keys must
         * match those read in onCreate, readAlertArgs and readPanelRatio. A null mode is stored as
         * push, and panelRatio -1 means no panel was requested.
         */
        @JvmOverloads
        @JvmStatic
        fun launch(c: Context, url: String, title: String? = null, isFullScreen: Boolean = false, isLogin: Boolean = false, alertTitle: String? = null, alertContent: String? = null, alertConfirm: String? = null, alertCancel: String? = null, mode: String? = "push", panelRatio: Int = -1) {
            if (WeexUtils.isWeexUrl(url)) {
                WXPageActivity.launch(c, url)
            } else ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", url)
                    .withString("title_", title)
                    .withBoolean("fullScreen_", isFullScreen)
                    .withInt("panelRatio_", panelRatio)
                    .withBoolean("login_", isLogin)
                    .withString("mode_", mode ?: ACTIVITY_MODE_PUSH)
                    .withString("alert_title_", alertTitle)
                    .withString("alert_content_", alertContent)
                    .withString("alert_confirm_", alertConfirm)
                    .withString("alert_cancel_", alertCancel).navigation(c)
        }
    }

    /**
     * Nullable because findViewById returns null when the layout has no such view. Like the other
     * lazy views, it must not be read before setContentView.
     */
    private val dimBehind: View? by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.dimBehind) }
    open val mainLayout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.main) }
    /**
     * The cast throws if R.id.windvane_fragment is missing or is not a WindvaneALYFragment, so
     * subclasses that override getLayoutId must keep this fragment.
     */
    val webFragment: WindvaneALYFragment by lazy(LazyThreadSafetyMode.NONE) { supportFragmentManager.findFragmentById(R.id.windvane_fragment) as WindvaneALYFragment }

    private var fullScreen: Boolean = false
    private var alertTitle: String? = null
    private var alertContent: String? = null
    private var alertConfirm: String? = null
    private var alertCancel: String? = null
    /**
     * -1 means not set; readPanelRatio clamps any other extra into 0..100.
     */
    private var panelRatio = -1//半屏显示，是webview占整屏比例，支持0-100
    private var mode: String = ACTIVITY_MODE_PUSH
    private var leftButtonListener: OnLeftButtonClickListener? = null
    private val commonHeader: KAliyunHeader by lazy(LazyThreadSafetyMode.NONE) { findViewById<KAliyunHeader>(R.id.common_header) }
    /**
     * Keyed by listener name; addPermissionResultListener keeps the first callback registered
     * under a name.
     */
    private val permissionCallbacks = mutableMapOf<String, EasyPermissions.PermissionCallbacks>()
    private val screenRotationObserver by lazy(LazyThreadSafetyMode.NONE) { ScreenRotationObserver(this, this, Handler(mainLooper)) }
    private val screenOrientationListener by lazy(LazyThreadSafetyMode.NONE) { ScreenOrientationListener(this) }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun getDimBehindView(): View? {
        return dimBehind
    }

    /**
     * In full screen the header is always hidden. Otherwise it is shown only when WvUtil allows a
     * navigation bar for the URL and the URL is not a login page. For a login page its visibility
     * is left as it was. Every call ends by re-checking the panel ratio, so a page change can turn
     * the activity into a panel.
     */
    fun headerStatus(url: String?) {
        if (fullScreen) {
            commonHeader.visibility = View.GONE
        } else {
            // A null argument falls back to the fragment's current URL.
            val _url = url ?: webFragment.url()
            if (WvUtil.isNavigationBarShow(_url)) {
                if (!AliYunLoginIntercept.isLoginUrl(_url)) {
                    commonHeader.visibility = View.VISIBLE
                    commonHeader.setTitle(intent?.getStringExtra("title_")
                            ?: getString(R.string.aliyun_app_name))
                    commonHeader.showLeft()
                    commonHeader.setLeftButtonClickListener { view -> handleLeftButtonClick(view) }
                }
            } else commonHeader.visibility = View.GONE
        }
        resolvePanelRatio()
    }

    private fun applyFullScreen() {
        if (fullScreen) {
            StatusBarTool.fullScreen(window)
        }
        // The sensor listener runs only while the observer reports state 1, matching what
        // switchState does later.
        if (screenRotationObserver.screenOrienSwitchState == 1)
            screenOrientationListener.enable()
        else screenOrientationListener.disable()
    }

    /**
     * A set panel ratio forces panel mode, and unknown mode strings become push. For example, mode
     * "present" with panelRatio 50 ends up as a panel with the bottom slide-in animation.
     */
    private fun applyOpenAnimation() {
        if (panelRatio != -1) {
            mode = ACTIVITY_MODE_PANEL
        }
        if (mode != ACTIVITY_MODE_PANEL && mode != ACTIVITY_MODE_PRESENT && mode != ACTIVITY_MODE_PUSH) {
            mode = ACTIVITY_MODE_PUSH
        }
        when {
            mode == ACTIVITY_MODE_PRESENT -> overridePendingTransition(R.anim.push_bottom_in, R.anim.slient_anim) //从底部弹出
            mode == ACTIVITY_MODE_PANEL -> setTransparentWindow() //半屏显示
            else -> overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
    }

    private fun applyPanelHeight() {
        if (panelRatio in 0..100) {
            getDimBehindView()?.setBackgroundColor(ContextCompat.getColor(this, R.color.half_transparent_white))
            val layoutParams = getDimBehindView()?.layoutParams
            // Multiplies before dividing so integer math keeps precision. For example, a display
            // height of 2000 with ratio 83 gives 2000 * 17 / 100 = 340 pixels of dim strip, and
            // ratio 100 gives 0.
            val dimBehindHeight = UiKitUtils.getDisplayHeight(this) * (100 - panelRatio) / 100
            if (layoutParams != null && layoutParams.height != dimBehindHeight) {
                // 为0时背景板消失
                layoutParams.height = dimBehindHeight
            }
        } else {
            // With no ratio in 0..100, the strip takes the normal background colour instead of the
            // translucent one.
            getDimBehindView()?.setBackgroundColor(ContextCompat.getColor(this, R.color.bg))
        }
    }

    private fun applyTheme(isDarkMode: Boolean) {
        commonHeader.let {
            window.statusBarColor = if (isDarkMode) ContextCompat.getColor(this, R.color.gray_900) else ContextCompat.getColor(this, R.color.gray_100)
            it.setBackgroundColor(if (isDarkMode) ContextCompat.getColor(this, R.color.gray_900) else ContextCompat.getColor(this, R.color.gray_100))
            it.setRightViewRes(if (isDarkMode) R.drawable.ic_more_vert_white_24dp else R.drawable.ic_more_vert_black_24dp)
            it.setLeftViewRes(if (isDarkMode) R.drawable.ic_back_white else R.drawable.ic_black_back)
        }
    }

    /**
     * A registered left-button listener fully replaces the default back handling.
     */
    private fun handleLeftButtonClick(view: View) {
        if (leftButtonListener != null) {
            leftButtonListener!!.onLeftButtonClick()
        } else {
            this.onBackPressed()
        }
    }

    private fun initView() {
        applyPanelHeight()
        getDimBehindView()?.setOnClickListener { view -> onCloseClick(view) }
        // The fragment calls these back as the page loads, so header state follows the page and
        // not only the intent.
        webFragment.statusListener = object : WindvaneALYFragment.StatusListener {
            override fun containerReady() {
                setupRightButton()
            }

            override fun headerTitle(title: String?) {
                commonHeader.setTitle(title)
            }

            // Only true adds the close button; a later false does not remove it.
            override fun canGoBack(isGoBack: Boolean) {
                if (isGoBack) commonHeader.let {
                    it.showClose(resources.getString(R.string.weex_close))
                    it.setCloseButtonEnable(true)
                    it.setCloseButtonOnClickListener {
                        showCloseDialog()
                    }
                }
            }

            override fun loadSkip(isSkip: Boolean) {
                if (isSkip) finish()
            }

            override fun isHeaderVisible(url: String?) {
                headerStatus(url)
            }
        }
        installInsetsListener()
    }

    /**
     * Above Q, window insets are passed to the fragment directly. Older versions instead compute
     * the hidden height on every global layout pass.
     */
    private fun installInsetsListener() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
                applyWindowInsets(view, insets)
            }
        } else window.decorView.viewTreeObserver.addOnGlobalLayoutListener { dispatchVisibleHeight() }
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        webFragment.onApplyWindowInsets(insets, 0)
        return ViewCompat.onApplyWindowInsets(view, insets)
    }

    private fun dispatchVisibleHeight() {
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        // Height of the decor area below the visible frame. For example, a decor height of 2400
        // with a visible bottom at 1600 passes 800, such as the space a soft keyboard covers.
        val visibleDecorHeight = window.decorView.height - r.bottom
        webFragment.onWindowVisibleChanged(visibleDecorHeight, 0)
    }

    private fun onShareClick(view: View) {
        webFragment.share()
    }

    private fun readAlertArgs() {
        alertTitle = intent.getStringExtra("alert_title_")
        alertContent = intent.getStringExtra("alert_content_")
        // Confirm and cancel fall back to the default button texts, but the dialog is shown only
        // when a title was given.
        alertConfirm = intent.getStringExtra("alert_confirm_") ?: getString(R.string.action_ok)
        alertCancel = intent.getStringExtra("alert_cancel_") ?: getString(R.string.action_cancel)
    }

    /**
     * Keeps -1 as "unset" and clamps everything else. For example, 150 becomes 100, -5 becomes 0
     * and 40 stays 40.
     */
    private fun readPanelRatio(): Int {
        return intent.getIntExtra("panelRatio_", -1).let {
            when {
                -1 == it -> it
                it < 0 -> 0
                it > 100 -> 100
                else -> it
            }
        }
    }

    /**
     * An explicit ratio from the intent wins. Otherwise the current URL's targetView=panel query
     * switches to panel mode, with ratio 83 when panelHeight is absent. A missing URL or parameter
     * leaves the activity unchanged.
     */
    private fun resolvePanelRatio() {
        if (panelRatio != -1) {
            applyPanelHeight()
            return
        }
        val url = webFragment.url()
        if (url.isNullOrEmpty()) return
        val params = WvUtil.queryUrlParameter(webFragment.url(), listOf("targetView", "panelHeight"))
        if (params == null || !params.containsKey("targetView")) return
        if (params["targetView"] == "panel") {
            panelRatio = if (params.containsKey("panelHeight")) WeexUtils.parsePanelHeight(params["panelHeight"]) else 83
            mode = ACTIVITY_MODE_PANEL
            setTransparentWindow()
            applyPanelHeight()
        }
    }

    /**
     * 半屏显示
     */
    private fun setTransparentWindow() {
        // Shared by the open animation and the URL-driven panel switch, so both paths get the same
        // bottom slide and transparent window.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        window.setBackgroundDrawableResource(R.color.transparent)
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
    }

    val screenOrientation: Int
        get() {
            // Reverse landscape is reported as plain landscape, and every other value is reported
            // as portrait.
            val screenOrientation = ScreenUtils.getScreenOrientation(this)
            return if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

    /**
     * Returns false and leaves the existing callback in place when the name is already registered.
     */
    fun addPermissionResultListener(listenerName: String, callbacks: EasyPermissions.PermissionCallbacks): Boolean {
        return if (permissionCallbacks.containsKey(listenerName)) {
            false
        } else {
            permissionCallbacks[listenerName] = callbacks
            true
        }
    }

    open fun getRouterType(): ArrayList<Int> = arrayListOf(1)

    open fun getLayoutId(): Int {
        return R.layout.activity_aly_windvane
    }

    fun getWebView(): AliyunWVUCWebview {
        return webFragment.getAliyunWVWebView()
    }

    /**
     * The exit animation is set after super.finish() so it matches the mode that was in effect
     * when the activity opened.
     */
    override fun finish() {
        super.finish()
        when (mode) {
            ACTIVITY_MODE_PUSH -> overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
            ACTIVITY_MODE_PRESENT -> overridePendingTransition(R.anim.slient_anim, R.anim.push_top_out)
            ACTIVITY_MODE_PANEL -> overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            else -> {
            }
        }
    }

    /**
     * Any state other than 1 stops sensor rotation and forces portrait.
     */
    override fun switchState(state: Int) {
        if (state == 1) {
            screenOrientationListener.enable()
        } else {
            screenOrientationListener.disable()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Full-screen pages opt out of the immersive status bar handling.
     */
    override fun iSImmersive(): Boolean = !fullScreen

    fun lockScreenOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    /**
     * The web view sees the result first, for example for file choosers started by the page.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getWebView().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When the fragment reports a closed custom view, a hidden header is shown again; otherwise
     * the close dialog is shown. When the fragment cannot go back, the left-button listener or the
     * close dialog takes over. When it can go back, nothing more happens here.
     */
    override fun onBackPressed() {
        if (webFragment.isCloseCustomView()) {
            if (commonHeader.visibility == View.GONE) commonHeader.visibility = View.VISIBLE
            else showCloseDialog()
        } else if (!webFragment.isBack()) {
            if (leftButtonListener != null)
                leftButtonListener!!.onLeftButtonClick()
            else
                showCloseDialog()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape always hides the header; portrait re-runs the full header rules for the
        // current URL.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerStatus(webFragment.url())
        } else {
            commonHeader.visibility = View.GONE
        }

        try {
            // Only the night bits of uiMode are compared, and only when the app follows the system
            // setting. An undefined night mode changes nothing.
            val mode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (DarkModeUtil.getSystemMode()) {
                // 跟随系统
                when (mode) {
                    Configuration.UI_MODE_NIGHT_YES -> {
                        DarkModeUtil.setDarkMode(true)
                        applyTheme(true)
                        // Other screens learn of the theme change through this bus message.
                        Bus.getInstance().send(this, Message("dark_mode_changed", null))
                    }
                    Configuration.UI_MODE_NIGHT_NO -> {
                        DarkModeUtil.setDarkMode(false)
                        applyTheme(false)
                        Bus.getInstance().send(this, Message("dark_mode_changed", null))
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The router types go into the intent before anything else runs, so subclasses can change
        // them through getRouterType.
        intent.putIntegerArrayListExtra("url_router_types", getRouterType())
        // requestWindowFeature has to run before setContentView, or Android throws.
        if (intent.getBooleanExtra("fullScreen_", false)) requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        ViperConfigUtils.getViperConfigItem("webview_more_url_blacklist", null)
        WvUtil.initH5MoreBLConfig()
        fullScreen = intent.getBooleanExtra("fullScreen_", false)
        mode = intent.getStringExtra("mode_") ?: ACTIVITY_MODE_PUSH
        // Mode and ratio must be read before applyOpenAnimation, which may override the mode.
        panelRatio = readPanelRatio()
        applyFullScreen()
        applyTheme(DarkModeUtil.isAppDarkMode(this))
        // alert dialog
        readAlertArgs()
        applyOpenAnimation()
        // initView runs last, so the panel height and dim view use the ratio read above.
        initView()
    }

    override fun onDestroy() {
        // Stops sensor updates so the listener no longer drives this activity after it is gone.
        screenOrientationListener.disable()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        webFragment.onNewIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onPause() {
        screenRotationObserver.stopRotationObserver()
        super.onPause()
    }

    /**
     * Every registered callback receives every result, whatever its request code, so callbacks
     * must filter by code themselves.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionCallbacks.isNotEmpty()) {
            permissionCallbacks.forEach {
                it.value.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onResume() {
        // Paired with stopRotationObserver in onPause, so rotation state is tracked only while the
        // activity is visible.
        screenRotationObserver.startRotationObserver()
        super.onResume()
    }

    private fun setupRightButton() {
        // The "more" button is added only for URLs outside the blacklist loaded in onCreate.
        if (!WvUtil.isBlackList(webFragment.url()))
            commonHeader.let {
                it.setRightViewRes(if (DarkModeUtil.isAppDarkMode(this)) R.drawable.ic_more_vert_white_24dp else R.drawable.ic_more_vert_black_24dp)
                it.showRight()
                it.setRightButtonClickListener { view -> onShareClick(view) }
            }
    }

    /**
     * With no alert title the activity closes at once. Otherwise only the right button closes it,
     * and the left button just runs the dialog's default handling.
     */
    private fun showCloseDialog() {
        if (alertTitle.isNullOrEmpty()) {
            finish()
        } else {
            CommonDialog.create(this, null, alertTitle, alertContent, alertCancel, null, alertConfirm, object : CommonDialog.DialogListener() {
                override fun buttonLClick() {
                    super.buttonLClick()
                }

                override fun buttonRClick() {
                    super.buttonRClick()
                    finish()
                }
            }).show()
        }
    }

    fun removePermissionResultListener(listenerName: String) {
        permissionCallbacks.remove(listenerName)
    }

    fun screenOrientationEnable(isEnable: Boolean) {
        if (isEnable) screenOrientationListener.enable() else screenOrientationListener.disable()
    }

    fun setCommonHeaderVisible(isVisible: Boolean) {
        commonHeader.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 设置点击向左按钮
     */
    fun setOnLeftButtonClickListener(listener: OnLeftButtonClickListener) {
        this.leftButtonListener = listener
    }

    fun setScreenOrientation(orientation: Int) {
        lockScreenOrientation()
    }

    /**
     * 设置分享参数
     */
    fun setShareServiceParams(params: ShareServiceParams, listener: ShareResultListener) {
        // shareUrl records the URL at the time of this call and does not follow later navigation.
        webFragment.let {
            it.shareServiceParams = params
            it.shareResultListener = listener
            it.shareUrl = it.url()
        }
    }

    fun setStatusBarBg(color: Int) {
        StatusBarTool.setStatusBarColorValue(this, color)
    }

    fun unlockScreenOrientation() {
        // UNSPECIFIED is not LOCKED, so ScreenOrientationListener may change the orientation again
        // after this.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    interface OnLeftButtonClickListener {
        fun onLeftButtonClick()
    }
}
