/*
 * Routes pages in a UC WebView away from web loading and into native screens, Weex pages or
 * external apps, and lets the WindVane base client handle anything it does not claim.
 * onPageStarted and shouldOverrideUrlLoading test each URL against overlapping families (Weex,
 * Aliyun link, Ali scheme) and stop or cancel web loading when a native target takes over. The
 * global JS bridge is switched on or off depending on whether the URL is a safe link.
 * shouldInterceptRequest answers matching subresource requests with an empty body. Per-client
 * state includes a one-shot "didLoad" flag and a lazily built error view that is re-armed on every
 * page start.
 */
package com.alibaba.aliyun.windvane.uc

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVJsBridge
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.measure.UXLogger
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.weex.R
import com.alibaba.aliyun.weex.activity.WXPageActivity
import com.alibaba.aliyun.weex.utils.LinkUtils
import com.alibaba.aliyun.weex.utils.WeexUtils
import com.alibaba.aliyun.windvane.WvUtil
import com.alibaba.aliyun.windvane.config.UrlScreenConfig
import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.network.AliyunUriUtils
import com.alibaba.android.utils.router.RouterHelper
import com.uc.webview.export.SslErrorHandler
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import java.io.ByteArrayInputStream
import java.net.CookieHandler

/**
 * The Activity goes to the base client. Every later use reads it back through mContext.get(),
 * which may be null, and most routing is skipped when it is.
 */
open class AliyunWVUCWebViewClient(context: Activity?) : WVUCWebViewClient(context) {

    private val loginIntercept = AliYunLoginIntercept()
    private val appService = ARouter.getInstance().navigation(AppService::class.java)
    /**
     * Passed as is, including null, to WvUtil.routerByType in onPageStarted.
     */
    var routerTypes: ArrayList<Int>? = null
    /**
     * Starts true and is cleared after the first finished page on an AliyunWVUCWebview, so
     * "didLoad" reaches JS once unless something outside this class sets it back.
     */
    var didLoadSent: Boolean = true
    /**
     * 是否是全屏模式
     */
    var isFullScreen = false

    companion object {
        /**
         * Matched with contains, not a prefix check, so it can appear anywhere in the URL, query
         * included.
         */
        const val userVerifyUrl = "taobao.com/user_verify/start.html?"

        /**
         * Disabling the refresh button stops repeated taps from stacking reloads. onPageStarted
         * enables it again when the reload begins.
         */
        fun reloadPage(webView: WebView, errorRefresh: TextView, it: View) {
            webView.reload()
            errorRefresh.isEnabled = false
        }
    }

    /**
     * Inflated once with no parent on first access. The same instance is handed to wvUIModel on
     * every page start.
     */
    val webViewErrorView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_error, null) as RelativeLayout
    }

    fun openExternalUrl(ctx: Context, url: String) {
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger.error("windvane_", "shouldOverrideUrlLoading: ActivityNotFoundException, url=$url")
            val errorMessage = WvUtil.openAliAppError(ctx, url)
            AliyunUI.showToast(if (errorMessage.isEmpty()) e.message else errorMessage)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Runs on every request before any check, so the JVM-wide default cookie handler is
        // cleared even for requests passed to super.
        CookieHandler.setDefault(null)
        val rawUrl = request?.url?.toString()
        if (rawUrl != null && rawUrl.isNotEmpty()) {
            val context: Context? = mContext.get()
            // Needs a live context. The WebView gets a zero-length text/plain body instead of
            // fetching the resource; the navigation itself is handled by the page-level callbacks.
            if ((AliyunUriUtils.isAliyunLink(rawUrl) || WvUtil.isAliScheme(rawUrl)) && context != null) {
                return WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)
        val context: Context? = mContext?.get()
        if (context != null) {
            if (webView != null) {
                // Requires an AliyunWVUCWebview; any other WebView type throws ClassCastException
                // here.
                val aliyunWebview: AliyunWVUCWebview = webView as AliyunWVUCWebview
                aliyunWebview.wvUIModel?.setErrorView(webViewErrorView)
                val errorRefresh = webViewErrorView.findViewById<TextView>(R.id.refresh)
                // Re-enabled because reloadPage disabled it on the last tap.
                errorRefresh.isEnabled = true
                errorRefresh.setOnClickListener {
                    AliyunWVUCWebViewClient.reloadPage(webView, errorRefresh, it)
                }
            }

            /**
             * url是weex协议时,直接打开weex页面并停止webview加载.
             */
            if (WeexUtils.isWeexUrl(url)) {
                // Weex is checked before Aliyun links, so a URL matching both opens in
                // WXPageActivity.
                WXPageActivity.launch(context, url)
                webView?.stopLoading()
            }
            /**
             * 如果url是阿里云协议地址,则直接启动native Activity;如果不是再启动webview加载对应的url
             */
            else if (AliyunUriUtils.isAliyunLink(url)) {
                RouterHelper.commonNavigator(this.mContext?.get(), url, null)
                webView?.stopLoading()
            }
            /**
             * 如果url是淘宝/支付宝deeplink,则直接打开支付宝
             */
            else if (WvUtil.isAliScheme(url)) {
                if (url != null) {
                    openExternalUrl(context, url)
                }
                webView?.stopLoading()
            }
            /**
             * 拥有指定路由类型的URL,不用webview打开
             */
            else if (WvUtil.routerByType(url, routerTypes)) {
                // When routerByType returns true, this method only stops loading.
                webView?.stopLoading()
            }
            else if (!appService.isDebug) {
                if (AliyunUriUtils.isSafeLink(url)) {
                    WVJsBridge.getInstance().isEnabled = true
                } else {
                    LinkUtils.openLinkSafely(context as Activity?, url)
                    webView?.stopLoading()
                }
            }
        }

    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // ignore ssl error for ignore ssl urls.
        if (WvUtil.isIgnoreSSLUrl(error.url)) {
            // Debug builds also proceed below, so every SSL error is accepted in debug builds.
            handler.proceed()
        }
        // debug 模式下忽略 ssl 错误
        else if (ARouter.getInstance().navigation(AppService::class.java).isDebug) {
            handler.proceed()
        } else {
            super.onReceivedSslError(view, handler, error)
        }
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        (webView as? AliyunWVUCWebview)?.run {
            // Fires only for AliyunWVUCWebview, and only while the flag is still set.
            if (didLoadSent) {
                notifyToJs("didLoad", "")
                didLoadSent = false
            }
        }
        // Runs after every finished load, whatever the WebView type.
        webView?.setVisibility(View.VISIBLE)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Without a context, returning false lets the WebView load the URL itself.
        val context: Context = mContext.get() ?: return false

        // The bridge setting changes before routing, so it applies even when a later branch opens
        // the URL elsewhere.
        if (WeexUtils.isWeexUrl(url) || AliyunUriUtils.isAliyunLink(url)) {
            // Opened natively below; the bridge keeps the current page's setting.
        } else if (AliyunUriUtils.isSafeLink(url)) {
            WVJsBridge.getInstance().isEnabled = true
        } else {
            WVJsBridge.getInstance().isEnabled = false
        }

        // Checked first, so a URL that is both "new open" and an Aliyun link opens in a new
        // /h5/windvane page, not through the router.
        if (UrlScreenConfig.isNewOpen(url)) {
            ARouter.getInstance()
                    .build("/h5/windvane")
                    .withString("url_", url)
                    .navigation()
            return true
        }

        // navigate to URL using router
        else if (AliyunUriUtils.isAliyunLink(url)) {
            RouterHelper.commonNavigator(mContext.get(), url, null)
            return true
        }
        // navigate to 支付宝App
        else if (WvUtil.isAliScheme(url)) {
            openExternalUrl(context, url)
            return true
        }
        // 阿里云&支付宝App扫码登录
        else if (WvUtil.isScanLoginUrl(url)) {
            // close the page once scan login is opened
            return if (WvUtil.openScanLogin(context, url)) {
                if (context is Activity) {
                    context.finish()
                }
                true
            } else {
                false
            }
        }
        // 云产品支付链接
        else if (LinkUtils.isCloudProductPayLink(url)) {
            // An empty order id falls out of the whole chain and continues to login interception.
            // A navigation exception returns false.
            val orderId = LinkUtils.getCloudProductOrderId(url)
            if (!TextUtils.isEmpty(orderId)) {
                try {
                    if (mContext != null && mContext.get() != null && mContext.get() is Activity) {
                        ARouter.getInstance().build("/cloud/order/pay")
                                .withString("orderId_", orderId)
                                .navigation()
                    } else {
                        ARouter.getInstance().build("/cloud/order/pay")
                                .withString("orderId_", orderId)
                                .navigation()
                    }
                    return true
                } catch (e: Exception) {
                }
                return false
            }
        }
        // 跳转到weex的链接
        else if (WeexUtils.isWeexUrl(url)) {
            WXPageActivity.launch(context, url)
            return true
        }
        // 跳转到原生人脸识别
        else if (!TextUtils.isEmpty(url) && url.contains(AliyunWVUCWebViewClient.Companion.userVerifyUrl)) {
            try {
                ARouter.getInstance().build("/certification/realperson")
                        .withString("url_", url)
                        .navigation()
                return true
            } catch (e: Exception) {
            }
            return false
        }

        // 拦截登录
        if (loginIntercept.loginIntercept(view, url)) {
            // 阻止webview加载网页
            view.stopLoading()
            // Reached only by URLs that matched no branch above. The login interceptor sees only
            // leftover web URLs.
            return true
        }

        // 其他需要过滤url的时候就去重写这个方法即可
        if (view is AliyunWVUCWebview) {
            // The hard cast assumes the AliyunWVPlugin object is registered on this view. The
            // nav-bar right item is reset before each remaining web navigation.
            val wvPlugin = view.getJsObject(AliyunWVPlugin.getPluginName()) as AliyunWVPlugin

            wvPlugin.execute("autoResetNaviBarRightItem", null, WVCallBackContext(view as IWVWebView))
        }

        // Hook for subclasses. The default false falls through to the base client.
        if (interceptUrl(view, url)) {
            return true
        }

        // Only URLs left unclaimed by every branch and hook get the WindVane default handling.
        return super.shouldOverrideUrlLoading(view, url)
    }

    protected open fun interceptUrl(view: WebView?, url: String?): Boolean {
        return false
    }

    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(webView, errorCode, description, failingUrl)
        (webView as AliyunWVUCWebview?)?.apply {
            // Shows the error page. It uses the view that onPageStarted installed through
            // setErrorView.
            wvUIModel.loadErrorPage()
        }
    }

    // Http 非正常状态码埋点
    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (errorResponse.statusCode >= 400) {
            // Offsets HTTP status into the reporting code space: 404 becomes 1005, 500 becomes
            // 1101.
            val errorCode = errorResponse.statusCode + 601
            // Element 0 of a freshly created Throwable's stack is this method, so the report names
            // this class and onReceivedHttpError as its origin.
            val stackTraceElement: Array<StackTraceElement> = Throwable().stackTrace

            UXLogger.reportNativeError(
                errorCode,
                "Web Container :: " + request.url + " , original status code :: " + errorResponse.statusCode,
                stackTraceElement[0].className,
                stackTraceElement[0].methodName
            )
        }
    }

}
