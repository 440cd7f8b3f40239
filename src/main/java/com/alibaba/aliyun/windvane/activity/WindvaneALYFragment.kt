/*
 * Hosts a WindVane web page inside a fragment, or routes its URL to a native or Weex screen
 * instead when a router recognises it. onCreate reads the URL and flags and tries the routers.
 * Only when none matched does onViewCreated set up the web view, the loading indicators, the
 * event-bus receivers and the first load. Web view callbacks feed shared state (share metadata,
 * spm id, page timer) that later share(), onPause and the UXLogger reports read. Keyboard and
 * window-inset callbacks resize the root view around the optional native voice input bar, measured
 * against baseHeight.
 */
package com.alibaba.aliyun.windvane.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.AnimatedImageDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVJsBridge
import android.taobao.windvane.service.WVEventContext
import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventResult
import android.taobao.windvane.service.WVEventService
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat

import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.measure.IMeasurablePage
import com.alibaba.aliyun.measure.PageTimer
import com.alibaba.aliyun.measure.UXLogger
import com.alibaba.aliyun.module.share.service.BoardStyle
import com.alibaba.aliyun.module.share.service.ShareService
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener
import com.alibaba.aliyun.module.share.service.entity.SharePlatform
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParamsUtils
import com.alibaba.aliyun.uikit.activity.KAliyunBaseFragment
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool
import com.alibaba.aliyun.weex.R
import com.alibaba.aliyun.weex.utils.LinkUtils
import com.alibaba.aliyun.weex.utils.WeexUtils
import com.alibaba.aliyun.weex.activity.WXPageActivity
import com.alibaba.aliyun.windvane.WvUtil
import com.alibaba.aliyun.windvane.config.H5ShareConfig
import com.alibaba.aliyun.windvane.config.UrlScreenConfig
import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin
import com.alibaba.aliyun.windvane.uc.AliYunLoginIntercept
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebChromeClient
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebViewClient
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview
import com.alibaba.aliyun.windvane.ui.VoiceInputView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.network.AliyunUriUtils
import com.alibaba.android.utils.network.CommonUriUtils
import com.alibaba.android.utils.router.RouterHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.RenderProcessGoneDetail
import com.ut.mini.UTAnalytics
import com.ut.mini.UTPageHitHelper

import org.apache.commons.lang3.StringEscapeUtils
import org.apache.commons.lang3.reflect.FieldUtils

open class WindvaneALYFragment : KAliyunBaseFragment(), IMeasurablePage, WVEventListener {
    /**
     * When false, finishActivity() does nothing, so bus close messages and login-cancel no longer
     * close the host activity.
     */
    var isCloseActivity: Boolean = true
    /**
     * Holds the web page's pending file chooser callback between onShowFileChooser and the
     * launcher result; it is cleared after each result so every request is answered once.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in the field initializer, because the Activity Result API requires registration
     * before the fragment is started. It is reused for every file chooser request.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A result with no data intent, or a cancelled result, answers the page with null,
                // which ends its pending file input.
                result.data?.let { data->
                    val dataString = data.dataString
                    // Multi-select results arrive in clipData and a single pick in dataString;
                    // both are gathered into one list, clip items first, and passed to the page
                    // together.
                    val clipData = data.clipData
                    val uris = mutableListOf<Uri>()
                    clipData?.let {
                        val count = it.itemCount
                        for (i in 0 until count) {
                            val uri = it.getItemAt(i).uri
                            uris.add(uri)
                        }
                    }
                    dataString?.let {
                        val uri = Uri.parse(it)
                        uris.add(uri)
                    }
                    fileChooserCallback?.onReceiveValue(uris.toTypedArray())
                } ?: fileChooserCallback?.onReceiveValue(null)
            } else {
                fileChooserCallback?.onReceiveValue(null)
            }
            fileChooserCallback = null
        }
    /**
     * Empty until initParams sets it to this fragment's hashCode. It keys this instance's bus
     * receivers so that unregistering touches only this fragment's receivers.
     */
    private var instanceKey: String = ""
    /**
     * The grant result of the audio permission request is passed straight to the voice input view,
     * which launched the request.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            voiceInputView.audioPermissionResult(result)
        }
    open val appService: AppService = ARouter.getInstance().navigation(AppService::class.java)
    open val shareService: ShareService = ARouter.getInstance().navigation(ShareService::class.java)
    private var defaultTitle: String = ""
    private var shareContent = OGShare()
    /**
     * Falls back to this value when fetchSpm never returns a non-empty result. onPause sends it as
     * spm-cnt and spm-url.
     */
    private var spmId: String = "0.0.0.0"
    private val pageTimer = PageTimer()

    //是否全屏展示（不显示进度条）
    private var fullScreen: Boolean = false

    open var loadUrl: String? = null

    private var urlIntercept: UrlIntercept? = null

    var statusListener: StatusListener? = null

    /**
     * The largest fragment root height seen in the draw listener. Keyboard resizing subtracts from
     * it, and resizing is skipped while it is still 0.
     */
    private var baseHeight = 0
    open var isNativeInputView: Boolean = false
    open var isNativeInputFocus: Boolean = false
    /**
     * The time of the last focus event, used by setFocus to ignore a blur that arrives within 500
     * ms of gaining focus.
     */
    private var lastFocusTime: Long = 0

    var shareResultListener: ShareResultListener? = null
    var shareUrl: String? = null
    var shareServiceParams: ShareServiceParams? = null

    private var webChromeClient: AliyunWVUCWebChromeClient? = null

    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Router type codes from the "url_router_types" argument, passed to WvUtil.routerByType during
     * routing. The list is empty when the argument is absent.
     */
    private var routerTypes: List<Int>? = null

    private var isLogin = false

    /**
     * Set in onCreate by routeLoadUrl. When true, the web view is never set up or loaded, and
     * onResume only reports loadSkip(true).
     */
    private var routedNative = false

    fun setUrlIntercept(urlIntercept: UrlIntercept) {
        this.urlIntercept = urlIntercept
    }

    /**
     * Called from onViewCreated. Every receiver tag except the nested login-cancel one is the
     * class name plus instanceKey, which is what onDestroy unregisters. The login-related
     * receivers all reload the page through reloadAfterLogin.
     */
    private fun initBus() {
        Bus.getInstance().regist(requireActivity(), "h5_page_message", object : Receiver(WindvaneALYFragment::class.java.name + instanceKey) {
            override fun onReceiver(msg: MutableMap<String, Any>?, extra: Bundle?) {
                try {
                    // The message carries a URL under "url_". It only applies when the current
                    // page URL contains it, so one broadcast can target every page whose address
                    // includes that URL.
                    val messageUrl = msg?.get("url_") as String?
                    if (messageUrl.isNullOrEmpty()) return
                    if (url()?.contains(messageUrl) == true) {
                        when (H5Message.getMessageActions(messageUrl)) {
                            H5Message.Action.ACTION_CLOSE -> {
                                finishActivity()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })

        // Login, logout, user switch and cookie refresh messages all reload the page, so it
        // re-renders under the new session.
        Bus.getInstance().regist(requireActivity(), "login_success_finish", object : Receiver(WindvaneALYFragment::class.java.name + instanceKey) {
            override fun onReceiver(stringObjectMap: MutableMap<String?, Any?>?, extra: Bundle?) {
                reloadAfterLogin("login_success_finish")
            }
        })

        Bus.getInstance().regist(requireActivity(), "logout_app_user", object : Receiver(WindvaneALYFragment::class.java.name + instanceKey) {
            override fun onReceiver(stringObjectMap: MutableMap<String?, Any?>?, extra: Bundle?) {
                reloadAfterLogin("logout_app_user")
            }
        })

        Bus.getInstance().regist(requireActivity(), "login_change_user", object : Receiver(WindvaneALYFragment::class.java.name + instanceKey) {
            override fun onReceiver(stringObjectMap: MutableMap<String?, Any?>?, extra: Bundle?) {
                reloadAfterLogin("login_change_user")
            }
        })

        Bus.getInstance().regist(requireActivity(), "message_update_cookie_success", object : Receiver(WindvaneALYFragment::class.java.name + instanceKey) {
            override fun onReceiver(stringObjectMap: MutableMap<String?, Any?>?, extra: Bundle?) {
                reloadAfterLogin("message_update_cookie_success")
            }
        })

        // autoLogin broadcasts this message with its web view's hashCode. Only the fragment owning
        // that web view registers a further receiver that closes the activity when login is
        // cancelled.
        Bus.getInstance().regist(
            requireActivity(),
            "message_login_cancel_register",
            object : Receiver(WindvaneALYFragment::class.java.name + instanceKey) {
                override fun onReceiver(
                    stringObjectMap: MutableMap<String?, Any?>?,
                    extra: Bundle?
                ) {
                    if (stringObjectMap != null && stringObjectMap["webview"] == webView.hashCode().toString()) {
                        Bus.getInstance().regist(
                            requireActivity(),
                            "login_cancel_finish",
                            object : Receiver(instanceKey) {
                                override fun onReceiver(
                                    stringObjectMap: MutableMap<String?, Any?>?,
                                    extra: Bundle?
                                ) {
                                    finishActivity()
                                }
                            }
                        )
                    }
                }
            }
        )
    }

    //路由到native页面
    private fun routeLoadUrl(): Boolean {
        // The checks run in order and the first match wins: Aliyun app links, then Weex URLs, then
        // native search, then the router types. An empty loadUrl is handed to each check as it
        // stands.
        var result = false
        if (AliyunUriUtils.isAliyunLink(loadUrl)) {
            RouterHelper.commonNavigator(activity, loadUrl, null)
            result = true
        } else if (WeexUtils.isWeexUrl(loadUrl)) {
            WXPageActivity.launch(activity, loadUrl)
            result = true
        } else if (WvUtil.goToNativeSearch(activity, loadUrl)) {
            result = true
        } else if (WvUtil.routerByType(loadUrl, routerTypes)) {
            result = true
        }
        return result
    }

    /**
     * Only removed from the main looper in onDestroy. Nothing shown here posts it.
     */
    private var showWebViewTask : Runnable = Runnable { webView.visibility = View.VISIBLE }

    /**
     * Each view is looked up on first access and cached. LazyThreadSafetyMode.NONE means these
     * must only be touched from the main thread, after fragmentView() has a view.
     */
    private val webViewLazy: Lazy<AliyunWVUCWebview> = lazy(LazyThreadSafetyMode.NONE) {
        fragmentView().findViewById<AliyunWVUCWebview>(R.id.webview)
    }

    private val progressLoadingLazy: Lazy<ProgressBar> = lazy(LazyThreadSafetyMode.NONE) {
        fragmentView().findViewById<ProgressBar>(R.id.progress_loading)
    }

    private val webLoadingLazy: Lazy<ImageView> = lazy(LazyThreadSafetyMode.NONE) {
        fragmentView().findViewById<ImageView>(R.id.web_loading)
    }

    private val voiceInputViewLazy: Lazy<VoiceInputView> = lazy(LazyThreadSafetyMode.NONE) {
        // The initial visibility follows isNativeInputView as it stands on first access. Later
        // changes go through showNativeInputView and hideNativeInputView.
        fragmentView().findViewById<VoiceInputView>(R.id.voice_input_view).apply {
            visibility = if (isNativeInputView) View.VISIBLE else View.GONE
        }
    }

    open val voiceInputView: VoiceInputView
        get() = voiceInputViewLazy.value

    private val webView : AliyunWVUCWebview
        get() = webViewLazy.value

    private val progressLoading : ProgressBar
        get() = progressLoadingLazy.value

    private val webLoading : ImageView
        get() = webLoadingLazy.value

    public fun getAliyunWVWebView(): AliyunWVUCWebview {
        return webView
    }

    private fun finishActivity() {
        if (isCloseActivity) activity?.finish()
    }

    /**
     * Intent extras win over fragment arguments. A non-empty "url_" extra gets the spm appended,
     * and if the intent gives no URL, the "url_" argument is used without spm. Runs in onCreate
     * before routing, so loadUrl is settled first.
     */
    open fun initParams() {
        var isLoginStr = ""
        activity?.intent?.let { intent ->
            fullScreen = intent.getBooleanExtra("fullScreen_", false)
            loadUrl = intent.getStringExtra("url_")?.takeIf { it.isNotEmpty() }?.let { appendSpm(it) } ?: ""
            defaultTitle = intent.getStringExtra("title_") ?: ""
            isLoginStr = intent.getStringExtra("isLogin_") ?: ""
        }

        if (loadUrl.isNullOrEmpty()) {
            loadUrl = arguments?.getString("url_") ?: ""
        }

        // A non-empty "isLogin_" intent string wins and is parsed case-insensitively, so "TRUE"
        // counts as true and any other text as false. Otherwise the boolean "login_" argument is
        // used, defaulting to false.
        isLogin = if (isLoginStr.isEmpty()) arguments?.getBoolean("login_", false) ?: false else java.lang.Boolean.parseBoolean(isLoginStr)
        routerTypes = arguments?.getIntArray("url_router_types")?.toList() ?: listOf()
        instanceKey = hashCode().toString()
    }

    /**
     * Runs once from onViewCreated, before initView and the first load, so every callback is
     * attached before a page can start.
     */
    private fun setupWebView() {
        // Debug builds let HTTPS pages load any HTTP subresource, while other builds use the
        // compatibility mode.
        webView.settings.setMixedContentMode(if (appService.isDebug) { WebSettings.MIXED_CONTENT_ALWAYS_ALLOW } else { WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE })
        if (webView.ucExtension != null) {
            webView.settings.setLowPriWpkBid("WPK_BID_PLACEHOLDER")
        }
        webView.settings.setSupportMultipleWindows(true)

        webView.setWebViewClient(object : AliyunWVUCWebViewClient(requireActivity()) {
            override fun interceptUrl(view: WebView?, url: String?): Boolean {
                // Returning true here lets an optional UrlIntercept supplied by the host claim a
                // URL. With no interceptor nothing is claimed.
                return urlIntercept?.interceptUrl(url) ?: false
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                statusListener?.isHeaderVisible(url)
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                // Re-injected on every page start, because each new document begins with its own
                // navigator.clipboard.
                injectClipboardScript(webView)
                h5Started(webView,url)
                pageTimer.record(PageTimer.TimingType.WillLoad)
                UXLogger.report(
                    UXLogger.PageType.Web,
                    url,
                    "will-load",
                    0,
                    0L,
                    null
                )
            }

            // Share content is reset before collectMetas fills it again, so OG values from the
            // previous page never survive into the next one's share panel.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                statusListener?.canGoBack(webView.canGoBack())
                if (!fullScreen) {
                    webLoading.visibility = View.GONE
                }
                shareContent = OGShare()
                fetchSpm(webView)
                collectMetas(webView)
                h5Finished(webView, url)

                // Reports only while the timer is still Busy, so a page finishing again after an
                // earlier finish, error or crash does not send a second load report. Success uses
                // status 0, error 1 and abort 2.
                if (pageTimer.loadState == PageTimer.LoadState.Busy) {
                    UXLogger.report(
                        UXLogger.PageType.Web,
                        url,
                        "load",
                        0,
                        pageTimer.record(PageTimer.TimingType.LoadDone),
                        null
                    )
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                h5Error(view, errorCode, description, failingUrl)
                if (pageTimer.loadState == PageTimer.LoadState.Busy) {
                    UXLogger.report(
                        UXLogger.PageType.Web,
                        failingUrl,
                        "load",
                        1,
                        pageTimer.record(PageTimer.TimingType.LoadFail),
                        errorCode.toString()
                    )
                }
            }

            // Logs the crash with the renderer detail and then lets the base client decide the
            // return value, which tells the engine whether the crash was handled.
            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {

                UXLogger.report(
                    UXLogger.PageType.Web,
                    view?.url,
                    "crash",
                    0,
                    pageTimer.record(PageTimer.TimingType.Crash),
                    detail.toString()
                )

                return super.onRenderProcessGone(view, detail)
            }

        })

        webChromeClient = object : AliyunWVUCWebChromeClient(activity) {
            private var customViewContainer: FrameLayout? = null

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (!fullScreen) {
                    // Maps page progress 0–100 onto 70–100, so the indicator starts well underway.
                    // For example, 50 gives 85. On Android P and later the animated image hides
                    // above 90, from page progress 67 upward. Older versions hide the bar above
                    // 97, from progress 91, and otherwise animate it to the new value over 500 ms.
                    val progress = 70 + newProgress * 0.3
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (progress > 90.0) {
                            (webLoading.drawable as? AnimatedImageDrawable)?.stop()
                            webLoading.visibility = View.GONE
                        }
                    } else {
                        if (progress > 97.0) {
                            progressLoading.visibility = View.GONE
                        } else {
                            if (progressLoading.visibility == View.GONE) {
                                progressLoading.visibility = View.VISIBLE
                            }
                            val progressIndeterminateAnimationObjectAnimatorProgress: ObjectAnimator = ObjectAnimator.ofInt(progressLoading, "progress", progress.toInt())
                            progressIndeterminateAnimationObjectAnimatorProgress.duration = 500
                            progressIndeterminateAnimationObjectAnimatorProgress.start()
                        }
                    }

                }

            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Titles that start with "http" in any case are skipped, so a raw URL shown as the
                // title never replaces the header.
                if (!title.isNullOrEmpty() && !title.startsWith("http", true)) {
                    statusListener?.headerTitle(title)
                }
            }

            // Fullscreen video is forced to landscape and placed in a container on the window's
            // decor view above everything else. The callback is kept so isCloseCustomView and
            // onHideCustomView can end it.
            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                this@WindvaneALYFragment.webView.visibility = View.GONE
                activity?.let { activity ->
                    activity.window.let { StatusBarTool.fullScreen(it) }
                    val customViewContainer = FrameLayout(activity).apply {
                        visibility = View.VISIBLE
                        // 设置视图布局参数
                        addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    }
                    (activity.window.decorView as FrameLayout).addView(customViewContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    customViewContainer.bringToFront()
                    this.customViewContainer = customViewContainer
                }
                customViewCallback = callback
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                // Returns to portrait only when the page URL is not configured for landscape, so
                // landscape pages stay rotated after the video closes.
                if (!UrlScreenConfig.isLanscapeUrl(url()) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                activity?.let { activity ->
                    activity.window.let { StatusBarTool.cancelFullScreen(it) }
                    customViewCallback?.onCustomViewHidden()
                    this@WindvaneALYFragment.webView.visibility = View.VISIBLE
                    customViewContainer?.let { customViewContainer ->
                        customViewContainer.removeAllViews()
                        customViewContainer.visibility = View.GONE
                        (activity.window.decorView as FrameLayout).removeView(customViewContainer)
                    }
                }
                customViewCallback = null
            }

            // Returning true makes this fragment responsible for answering filePathCallback, which
            // the launcher result does. If launching throws, false is returned and the stored
            // callback is left in place.
            override fun onShowFileChooser(
                view: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                return try {
                    fileChooserCallback = filePathCallback
                    val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
                    fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
                    fileIntent.type = "*/*"
                    val chooserIntent = Intent.createChooser(fileIntent, "File Chooser")
                    fileChooserLauncher.launch(chooserIntent)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
        webView.setWebChromeClient(webChromeClient)

        // Downloads are not handled in-app. Each URL is handed to WvUtil.downloadByBrowser
        // together with the host activity.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            activity?.let {
                WvUtil.downloadByBrowser(it, url)
            }
        }

        webView.setMeasurablePage(this)

        webView.setHostFragment(this)

        webView.setUrlConfigSwitch(false)
    }

    /**
     * The empty open hooks below let subclasses react to page start, page messages (from onEvent),
     * load errors and page finish without overriding the clients.
     */
    open fun h5Started(view: WebView?, url: String?) {

    }

    open fun h5Event(jsonObject: JSONObject) {

    }

    open fun h5Error(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

    }

    open fun h5Finished(view: WebView?, url: String?) {

    }

    /**
     * A true return claims the URL. The implementation is registered through setUrlIntercept.
     */
    interface UrlIntercept {
        fun interceptUrl(url: String?): Boolean
    }

    /**
     * Called by this fragment with back-navigation state after each finish, page titles, container
     * readiness after view creation, header visibility per overridden URL, and loadSkip(true) when
     * the URL was routed natively.
     */
    interface StatusListener {
        fun canGoBack(isGoBack: Boolean)
        fun headerTitle(title: String?)
        fun containerReady()
        fun isHeaderVisible(url: String?)
        fun loadSkip(isSkip: Boolean)
    }

    class OGShare {
        var title: String? = null
        var description: String? = null
        var image: String? = null
    }

    /**
     * Does nothing until the web view has a URL. When buildShareParams returns the page's own
     * shareServiceParams (an identity check), results and clicks go to shareResultListener when it
     * is set. Otherwise a default listener toasts results and handles the reload function locally.
     */
    fun share() {
        val realShareUrl = url() ?: return
        buildShareParams(realShareUrl).let { shareParams ->
            if (shareParams === shareServiceParams) {
                shareService.open(shareParams, BoardStyle.STYLE_LIGHT, object : ShareResultListener {
                    override fun onResult(sharePlatform: SharePlatform?) {
                        AliyunUI.showToast(getString(R.string.share_success))
                        shareResultListener?.onResult(sharePlatform)
                    }

                    override fun onCancel(sharePlatform: SharePlatform?) {
                        shareResultListener?.onCancel(sharePlatform)
                    }

                    override fun onError(sharePlatform: SharePlatform?, throwable: Throwable?) {
                        AliyunUI.showToast(getString(R.string.share_fail))
                        shareResultListener?.onError(sharePlatform, throwable)
                    }

                    override fun onClickFunction(function: String?, url: String?) {
                        if (shareResultListener == null) {
                            if (ShareServiceParams.FUNCTION_RELOAD == function) {
                                webView.reload()
                            }
                        } else {
                            shareResultListener?.onClickFunction(function, url)
                        }

                    }

                    override fun onClickExtensions(index: Int, title: String?, url: String?) {
                        if (shareResultListener == null) {
                            if (!url.isNullOrEmpty()) {
                                webView.loadUrl(url)
                            }
                        } else {
                            shareResultListener?.onClickExtensions(index, title, url)
                        }
                    }
                })
            } else {
                shareService.open(shareParams, BoardStyle.STYLE_LIGHT, object : ShareResultListener {
                    override fun onResult(sharePlatform: SharePlatform?) {
                        AliyunUI.showToast(getString(R.string.share_success))
                    }

                    override fun onCancel(sharePlatform: SharePlatform?) {

                    }

                    override fun onError(sharePlatform: SharePlatform?, throwable: Throwable?) {
                        AliyunUI.showToast(getString(R.string.share_fail))
                    }

                    override fun onClickFunction(function: String?, url: String?) {
                        if (ShareServiceParams.FUNCTION_RELOAD == function) {
                            webView.reload()
                        }
                    }

                    override fun onClickExtensions(index: Int, title: String?, url: String?) {

                    }

                })
            }
        }
    }

    /**
     * Builds defaults from the page's OG meta, falling back to the intent title and empty strings,
     * plus a link collection entry. When the page has set shareUrl equal to this URL, missing
     * modules of its custom params are filled in from these defaults and that same object is
     * returned; otherwise the fresh defaults are returned.
     */
    fun buildShareParams(url: String): ShareServiceParams {
        val shareParams: ShareServiceParams = ShareServiceParamsUtils.buildShareServiceParams(
            H5ShareConfig.DEFAULT_SHARE_PLATFORM, ShareServiceParams.ShareConfig().apply {
                title = shareContent.title ?: defaultTitle
                content = shareContent.description ?: ""
                imageUrl = shareContent.image ?: ""
                this.url = url
            }, true, true
        )
        shareParams.module.collection = ShareServiceParams.Collection().apply {
            config = ShareServiceParams.CollectionConfig().apply {
                imageUrl = null
                id = -1
                this.url = url
                title = defaultTitle
                type = "link"
            }
            name = ShareServiceParams.FUNCTION_COLLECTION
            show = true

        }

        // 当前页面设置了自定义分享参数时，用默认参数补全缺少的模块
        if (shareUrl?.isNotEmpty() == true && shareUrl == url) {

            // The first share for a matching shareUrl with no custom params adopts the defaults as
            // the custom params. Later calls then take the identity branch in share().
            if (shareServiceParams == null) shareServiceParams = shareParams

            shareServiceParams?.apply {
                if (module == null) {
                    module = shareParams.module
                }

                if (module.share == null) {
                    module.share = shareParams.module.share
                }

                if (module.collection == null) {
                    module.collection = shareParams.module.collection
                }

                if (module.reload == null) {
                    module.reload = shareParams.module.reload
                }

                if (module.copy == null) {
                    module.copy = shareParams.module.copy
                }
            }

            return shareServiceParams!!

        }

        return shareParams
    }

    fun injectClipboardScript(webview: AliyunWVUCWebview) {
        // 将 navigator.clipboard.writeText 转交给 Base.copyToClipboard
        val jsScript = "javascript:navigator.clipboard.writeText = (msg) => { return Base.copyToClipboard(msg); }"
        webview.evaluateJavascript(jsScript, null)
    }


    /**
     * The order matters: an empty URL shows a toast, and in non-debug builds a URL rejected by
     * isSafeLink is handed to LinkUtils.openLinkSafely and never loaded here. Only then is the
     * login path chosen.
     */
    open fun loadH5Page() {
        if (loadUrl.isNullOrEmpty()) {
            AliyunUI.showToast(getString(R.string.url_is_empty))
            return
        }

        if (appService.isDebug) {
            WVJsBridge.getInstance().setEnabled(true)
        } else {
            if (AliyunUriUtils.isSafeLink(loadUrl)) {
                WVJsBridge.getInstance().setEnabled(true)
            } else {
                LinkUtils.openLinkSafely(activity, loadUrl)
                return
            }
        }
        if (AliYunLoginIntercept.isLoginUrl(loadUrl)) {
            val targetUrl = AliYunLoginIntercept.getTargetUrl(loadUrl)
            // A login URL with no usable target, null or empty, uses the login URL itself as the
            // target.
            autoLogin(loadUrl, targetUrl.let{it?.ifEmpty { loadUrl }?:loadUrl})
        } else if (!isLogin) {
            loadH5()
        } else {
            autoLogin(loadUrl, loadUrl)
        }
    }

    open fun loadH5() {
        loadH5Impl()
    }

    /**
     * Loads the URL as it stands. Any spm was appended earlier by initParams, and an empty URL is
     * ignored.
     */
    fun loadH5Impl() {
        if (!loadUrl.isNullOrEmpty()) {
            webView.loadUrl(loadUrl)
        }
    }

    fun notifyWillDisappear() {
        webView.onPause()
        webView.notifyToJs("willDisappear", "")
    }

    fun notifyWillAppear() {
        webView.onResume()
        webView.notifyToJs("didAppear", "")
    }

    /**
     * Reloads first, then drops the receivers tagged with the bare instanceKey (the login-cancel
     * one), then calls the subclass hook with the message type.
     */
    fun reloadAfterLogin(messageType: String) {
        webView.reload()
        Bus.getInstance().unregist(requireActivity(), instanceKey)
        loginMessage(messageType)
    }

    open fun loginMessage(messageType: String) {

    }

    fun getShareDescription() = shareContent.description ?: ""

    fun getShareImage() = shareContent.image ?: ""

    fun getShareTitle() = shareContent.title ?: ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_aly_windvane
    }

    /**
     * On Android P and later an animated image replaces the progress bar, even in fullScreen mode,
     * looping until onProgressChanged or onPageFinished hides it. Earlier versions show the bar
     * unless fullScreen is set.
     */
    open fun initView() {
        val isNightMode = DarkModeUtil.isAppDarkMode(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 单独适配28+版本
            progressLoading.visibility = View.GONE
            webLoading.visibility = View.VISIBLE
            webLoading.setImageResource(if (isNightMode) R.drawable.web_loading_new_dark else R.drawable.web_loading_new_light)
            (webLoading.drawable as? AnimatedImageDrawable)?.apply {
                repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
                start()
            }
        } else {
            progressLoading.visibility = if (fullScreen) View.GONE else View.VISIBLE
            webLoading.visibility = View.GONE
        }

        // 设置webview默认背景
        applyBackgroundColor(isNightMode)

        voiceInputView.setVoiceInputListener(object : VoiceInputView.VoiceInputListener {
            override fun sendMsg(msg: String?, isLocalMsg: Boolean) {

            }

            override fun inputFocus(isFocused: Boolean) {
                setFocus(isFocused)
            }

            override fun timeEnd(duration: String?) {

            }

            override fun cancel() {

            }

            override fun stop() {

            }

        })
    }
    private fun applyBackgroundColor(isNightMode: Boolean) {
        // 设置webview默认背景
        webView.setBackgroundColor(if (isNightMode) ContextCompat.getColor(requireContext(), R.color.gray_900) else ContextCompat.getColor(requireContext(), R.color.gray_100))
    }
    /**
     * Reapplies the background so a day/night switch without recreation updates the web view's
     * default color.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyBackgroundColor(DarkModeUtil.isAppDarkMode(context))

    }
    fun showNativeInputView() {
        voiceInputView.visibility = View.VISIBLE
        isNativeInputView = true
        // The configuration is rebuilt rather than changed, keeping countNumber and updating only
        // the native input flag.
        voiceInputView.configuration = VoiceInputView.Configuration(voiceInputView.configuration.countNumber, isNativeInputView)
    }
    fun hideNativeInputView() {
        voiceInputView.visibility = View.GONE
        isNativeInputView = false
        voiceInputView.configuration = VoiceInputView.Configuration(voiceInputView.configuration.countNumber, isNativeInputView)
    }
    /**
     * 输入框提示语
     */
    fun setInputHintContent(hint: String) {
        voiceInputView.setHint(hint)
    }
    /**
     * 往输入框填充内容
     */
    fun setInputContent(content: String) {
        voiceInputView.setInput(content)
    }
    /**
     * 切换输入框的AI回答状态
     */
    fun setNativeInputViewSend(isSend: Boolean) {
        if (isSend) {
            voiceInputView.setAiAnswering()
        } else {
            voiceInputView.setAnswerEnd()
        }
    }
    fun enableNativeInputView(isEnable: Boolean) {
        voiceInputView.enableInputView(isEnable)
    }

    /**
     * Focus is recorded at once with its timestamp. A blur is accepted only more than 500 ms after
     * the last focus, so a blur arriving right after focus (for example 200 ms later) is ignored
     * and isNativeInputFocus stays true.
     */
    fun setFocus(isFocus: Boolean) {
        if (isFocus) {
            isNativeInputFocus = isFocus
            lastFocusTime = System.currentTimeMillis()
        } else {
            val clickIme = System.currentTimeMillis() - lastFocusTime
            if (clickIme > 500) {
                //超过了一段时间之后运行出现blur
                isNativeInputFocus = isFocus
            }
        }
    }

    override fun onDestroyView() {
        if (pageTimer.loadState == PageTimer.LoadState.Busy) {
            UXLogger.report(
                UXLogger.PageType.Web,
                url(),
                "load",
                2,
                pageTimer.record(PageTimer.TimingType.LoadAbort),
                null
            )
        }
        webView.notifyToJs("close", "")
        webView.onDestroy()

        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!routedNative) {
            setupWebView()
            initView()
            initBus()
            loadH5Page()
        }
        webView.notifyToJs("willAppear", "")
        statusListener?.containerReady()
    }

    /**
     * A visible-height drop over 500 px is treated as the keyboard being open. For example,
     * baseHeight 2000, diff 800, inset 100 and no navigation bar give a height of 2000 − (800 −
     * 100) + 0 = 1300. Smaller drops restore MATCH_PARENT.
     */
    fun onWindowVisibleChanged(diffVisibleHeight: Int, mInsetBottom:Int) {
        if (isNativeInputView && baseHeight > 0) {
            if (diffVisibleHeight > 500) {
                if (isVisible() && this.isResumed && isNativeInputFocus) {
                    val offset = if (StatusBarTool.isNavigationBarShow(activity)) StatusBarTool.getNavigationBarHeight2(activity) else 0
                    fragmentView().layoutParams.height = baseHeight - (diffVisibleHeight - mInsetBottom) + offset
                    fragmentView().requestLayout()
                    voiceInputView.setInputFocus()
                }
            } else {
                if (fragmentView().layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    fragmentView().layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    fragmentView().requestLayout()
                }
            }
        }
    }

    /**
     * The insets variant subtracts the IME height less the bottom inset and navigation bar. For
     * example, baseHeight 2000, ime 900, inset 50 and nav 100 give 2000 − (900 − 50 − 100) = 1250.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun onApplyWindowInsets(insets: WindowInsetsCompat, mInsetBottom:Int) {
        if (isNativeInputView && baseHeight > 0) {
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                if (isVisible() && this.isResumed && isNativeInputFocus) {
                    fragmentView().layoutParams.height = baseHeight - (ime-mInsetBottom-nav)
                    fragmentView().requestLayout()
                    voiceInputView.setInputFocus()
                }
            } else {
                if (fragmentView().layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    fragmentView().layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    fragmentView().requestLayout()
                }
            }
        }
    }
    /**
     * Returns true when the web view went back in its own history, so the caller should not close
     * the page. Focus is requested again after going back.
     */
    fun isBack(): Boolean {
        return if (webView.back()) {
            webView.requestFocus()
            true
        } else {
            false
        }
    }
    /**
     * Returns true whenever a custom view callback is held, so the caller treats back as consumed
     * while a fullscreen video is up.
     */
    fun isCloseCustomView(): Boolean {
        return if (customViewCallback != null) {
            customViewCallback?.onCustomViewHidden()
            true
        } else {
            false
        }
    }

    fun url(): String? {
        return webView.url
    }

    fun onNewIntent(intent: Intent?) {
        webView.onNewIntent(intent)
    }

    /**
     * Routing runs before any view exists. If it succeeds, onViewCreated skips web setup entirely.
     * The event listener is added here and removed in onDestroy.
     */
    override fun onCreate(saveInstanced: Bundle?) {
        super.onCreate(saveInstanced)
        initParams()
        routedNative = routeLoadUrl()
        WVEventService.getInstance().addEventListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Keeps the tallest height ever drawn, so a layout shrunk for the keyboard never lowers
        // baseHeight.
        view?.viewTreeObserver?.addOnDrawListener {
            if (baseHeight == 0 || baseHeight < fragmentView().height) {
                baseHeight = fragmentView().height
            }
        }
        // Placed after super.onCreateView has returned the view, because voiceInputView is looked
        // up through fragmentView().
        voiceInputView.attachActivity(requireActivity(), permissionLauncher, VoiceInputView.Configuration(isInit = isNativeInputView))
        return view
    }

    /**
     * Removes global listeners before super.onDestroy. Both bus tag forms are unregistered so the
     * outer and nested login receivers all go.
     */
    override fun onDestroy() {
        WVEventService.getInstance().removeEventListener(this)
        webChromeClient?.destroy()
        MainLooper.getInstance().removeCallbacks(showWebViewTask)
        super.onDestroy()
        Bus.getInstance().unregist(requireActivity(), WindvaneALYFragment::class.java.name + instanceKey)
        Bus.getInstance().unregist(requireActivity(), instanceKey)
    }

    override fun onStop() {
        webView.notifyToJs("didDisappear", "")
        super.onStop()
    }

    /**
     * Before pausing, the analytics tracker gets the current URL as page name and spmId as both
     * this page's spm-cnt and the next page's spm-url. Tracker errors are swallowed so pausing
     * always continues.
     */
    override fun onPause() {
        try {
            UTAnalytics.getInstance().defaultTracker?.apply {
                updatePageName(this@WindvaneALYFragment, url())
                updatePageProperties(
                    this@WindvaneALYFragment,
                    object : HashMap<String, String>() {
                        init {
                            put("spm-cnt", spmId)
                        }
                    }
                )
                updateNextPageProperties(object : HashMap<String, String>() {
                    init {
                        put("spm-url", spmId)
                    }
                })
            }
        } catch (e: Exception) {

        }
        super.onPause()
        notifyWillDisappear()
    }

    /**
     * The JS bridge is switched per current URL on every resume, enabled only for links that
     * isSafeLink accepts. Routed fragments skip this and report loadSkip(true) instead.
     */
    override fun onResume() {
        if (routedNative) {
            statusListener?.loadSkip(true)
        } else {
            if (AliyunUriUtils.isSafeLink(url())) {
                WVJsBridge.getInstance().setEnabled(true)
            } else {
                WVJsBridge.getInstance().setEnabled(false)
            }
        }
        super.onResume()
        notifyWillAppear()
    }

    /**
     * Unknown keys are ignored, and a null value clears the field, which makes share fall back to
     * its defaults.
     */
    fun setShareField(key: String, value: String?) {
        when(key) {
            "title" -> {
                shareContent.title = value
            }
            "description" -> {
                shareContent.description = value
            }
            "image" -> {
                shareContent.image = value
            }
        }
    }

    /**
     * The script serialises every meta tag's attributes into a JSON array string, and its last
     * expression is the value handed back. The result is unescaped and stripped of one surrounding
     * quote before parsing. Parse errors are swallowed, leaving share content empty.
     */
    fun collectMetas(webview: AliyunWVUCWebview) {
        val js  = "var json = '[';                                    var a = document.getElementsByTagName('meta');     for(var i=0;i<a.length;i++){                          json += '{';                                       var b = a[i].attributes;                           for(var j=0;j<b.length;j++){                           var name = b[j].name;                              var value = b[j].value;                                                                               json += '\"'+name+'\":';                           json += '\"'+value+'\"';                           if(b.length>j+1){                                      json += ',';                                   }                                              }                                                  json += '}';                                       if(a.length>i+1){                                      json += ',';                                   }                                               }                                                  json += ']';                                       "

        webview.evaluateJavascript(js) { str ->
            try {
                var formatStr = StringEscapeUtils.unescapeJava(str)
                if (formatStr.startsWith("\"")) formatStr = formatStr.substring(1)
                if (formatStr.endsWith("\"")) formatStr = formatStr.substring(0, formatStr.length - 1)
                val metas: ArrayList<Map<String, String>>? = if (formatStr.isNullOrEmpty()) {
                    ArrayList()
                } else {
                    JSON.parseObject(JSON.parseArray(formatStr).toJSONString(),
                        object : TypeReference<ArrayList<Map<String, String>>>() {
                        })
                }
                if (metas != null) {
                    parseOgMeta(metas)
                }
            } catch (e: Exception) {
            }
        }
    }

    fun fetchSpm(webview: AliyunWVUCWebview) {
        // Builds the id from the last meta named data-spm, or '0', then adds "." and the body's
        // data-spm when present. For example, meta "a.b" and body "c" give "a.b.c".
        val js = "var spm_id = '0';\n" +
                "\n" +
                "var metas = document.getElementsByTagName('meta');\n" +
                "for (var i = 0; i < metas.length; i++) {\n" +
                "    var node = metas[i].attributes;\n" +
                "    if (node['name'] && node['name'].value == 'data-spm') {\n" +
                "        spm_id = node['content'].value;\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "var body = document.getElementsByTagName('body')[0].attributes['data-spm'];\n" +
                "if (body) {\n" +
                "    spm_id += ('.' + body.value);\n" +
                "}"

        // Any non-empty callback value replaces spmId as received, with no unquoting here.
        webview.evaluateJavascript(js) { value ->
            if (!value.isNullOrEmpty()) spmId = value
        }
    }

    /**
     * Reads the analytics helper's private next-page properties by reflection. With no spm value,
     * or on any exception, the URL is returned unchanged.
     */
    private fun appendSpm(url: String): String {
        return try {
            @Suppress("UNCHECKED_CAST")
            val pageProperties = FieldUtils.readDeclaredField(UTPageHitHelper.getInstance(), "mNextPageProperties", true) as Map<String, String>
            var spm: String? = pageProperties["spm"]
            if (spm.isNullOrEmpty()) return url
            val uri = Uri.parse(url)
            val parametersMap: MutableMap<String, String> = CommonUriUtils.splitModifyQueryParameters(uri)
            val builder: Uri.Builder = uri.buildUpon()
            if (parametersMap.containsKey("spm")) {
                builder.appendQueryParameter("spm", spm)
            } else {
                // When the query lacks spm, the whole query is rebuilt from the parsed map with
                // spm added. For example, "?a=1" with spm "x" becomes "?a=1&spm=x", assuming the
                // map keeps insertion order.
                parametersMap["spm"] = spm
                builder.clearQuery()
                parametersMap.forEach {
                    builder.appendQueryParameter(it.key, it.value)
                }
            }
            builder.toString()
        } catch (e: Exception) {
            url
        }
    }

    /**
     * Entries with no property or empty content are skipped. When a property repeats, the later
     * tag overwrites the earlier one.
     */
    fun parseOgMeta(meta: List<Map<String, String>?>) {
        for (item in meta) {
            if (item?.isNotEmpty() == true) {
                val property = item["property"]
                if (property.isNullOrEmpty()) continue
                if (property == "og:title" && !item["content"].isNullOrEmpty()) {
                    setShareField("title", item["content"])
                }
                if (property == "og:description" && !item["content"].isNullOrEmpty()) {
                    setShareField("description", item["content"])
                }
                if (property == "og:image" && !item["content"].isNullOrEmpty()) {
                    setShareField("image", item["content"])
                }
            }
        }
    }

    /**
     * 自动登录
     */
    fun autoLogin(currentUrl: String?
                  , targetUrl: String?
    ) {
        // Both URLs must be non-empty, otherwise nothing happens. newAutoLogin is set only when
        // the target differs from the current URL.
        if (currentUrl.isNullOrEmpty()) return
        if (targetUrl.isNullOrEmpty()) return
        try {
            val json = JSONObject()
            json["targetUrl"] = targetUrl
            json["currentUrl"] = currentUrl
            json["isLogin"] = "true"
            json["newWindow"] = false
            if (currentUrl != targetUrl) {
                json["newAutoLogin"] = true
            }

            // The login window is opened through the page's own AliyunWVPlugin. If the cast or
            // execution throws, the exception is swallowed and the cancel-register message is not
            // sent.
            val aliyunWVPlugin: AliyunWVPlugin =
                webView.getJsObject(
                    AliyunWVPlugin.getPluginName()
                ) as AliyunWVPlugin

            aliyunWVPlugin.execute(
                "openWindow",
                json.toString(),
                WVCallBackContext(webView)
            )

            val map: MutableMap<String?, Any?> = HashMap()
            map["webview"] = webView.hashCode().toString()
            // Tags the message with this web view's hashCode so only the matching fragment's
            // receiver in initBus arms the login-cancel close.
            Bus.getInstance().send(requireActivity(), Message("message_login_cancel_register", map))
        } catch (e: Exception) {

        }
    }

    /**
     * Returns the value recorded by the page timer, while the UXLogger report carries the error
     * code in place of a timing.
     */
    override fun reportError(code: Int, trace: String?): Long {
        val error = pageTimer.record(PageTimer.TimingType.Error)
        UXLogger.report(
            UXLogger.PageType.Web,
            url(),
            "error",
            0,
            code.toLong(),
            trace
        )
        return error
    }

    override fun reportTTI(): Long {
        val time = pageTimer.record(PageTimer.TimingType.TTI)
        UXLogger.report(
            UXLogger.PageType.Web,
            url(),
            "tti",
            0,
            time,
            null
        )
        return time
    }

    /**
     * Handles only event type 3005. A callback context belonging to another web view is ignored,
     * and a string payload parsed as a JSON object goes to h5Event. Short argument arrays or bad
     * JSON are swallowed, and null is always returned.
     */
    override fun onEvent(
        type: Int,
        wvEventContext: WVEventContext?,
        vararg args: Any?
    ): WVEventResult? {
        if (type == 3005) {
            try {
                val context = args[1]
                if (context is WVCallBackContext) {
                    val callbackWebView = context.webview
                    if (callbackWebView != webView) {
                        return null
                    }
                }
                val postMessageData = args[0]
                if (postMessageData is String) {
                    val json: JSONObject? = JSON.parseObject(postMessageData)
                    if (json!=null) {
                        h5Event(json)
                    }
                }
            } catch (e: Exception) {

            }
        }
        return null
    }

}
