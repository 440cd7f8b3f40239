/*
 * A UC WebView chrome client that handles pages opening new windows and JavaScript alert and
 * confirm dialogs. onCreateWindow gives the page a fresh webview through the WebViewTransport
 * message. The first real URL that webview starts, or is asked to load, is routed to the
 * /h5/windvane page, and the temporary webview is then destroyed. The webView field holds only
 * that temporary window, which releaseWebView frees before each new window and on destroy. Alerts
 * and confirms are shown with CommonDialog.
 */
package com.alibaba.aliyun.windvane.uc

import android.app.Activity
import android.graphics.Bitmap
import android.os.Message
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.util.TaoLog
import android.taobao.windvane.util.WVContextUtil

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.weex.R
import com.alibaba.aliyun.windvane.activity.EXTRA_PARAM_URL
import com.uc.webview.export.JsResult
import com.uc.webview.export.WebView

import kotlin.jvm.JvmField

open class AliyunWVUCWebChromeClient(context: FragmentActivity?): WVUCWebChromeClient(context) {
    /**
     * Holds only the webview made by onCreateWindow, and is null when none is open.
     */
    @JvmField
    var webView: AliyunWVUCWebview? = null

    /**
     * 销毁并释放新窗口的WebView
     */
     fun releaseWebView() {
        val oldWebView = webView
        // A webview already destroyed elsewhere is skipped. Clearing the field afterwards makes
        // repeated calls do nothing.
        if (oldWebView != null && !oldWebView.isDestroied) {
            oldWebView.destroy()
        }
        webView = null
    }


     fun destroy() {
        releaseWebView()
    }

    /**
     * onCreateWindow
     * @param view WebView
     * @param isDialog Boolean
     * @param isUserGesture Boolean
     * @param resultMsg Message
     * @return Boolean
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // Only one popup webview exists at a time, so any previous one is destroyed first.
        releaseWebView()

        val newWebView = AliyunWVUCWebview(mContext)
        newWebView.settings.setSupportMultipleWindows(true)
        newWebView.webViewClient = object : AliyunWVUCWebViewClient(mContext as Activity){

            // Set once a URL has been routed, so shouldOverrideUrlLoading does not open a second
            // page for the same window.
            var isOpen = false

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Empty and about:blank URLs are not routed, so the popup stays until a real URL
                // arrives.
                if (null == url || url.isEmpty() || "about:blank" == url) {
                    return
                }

                // Opens the URL in the app's own H5 page instead of loading it in this popup
                // webview.
                ARouter.getInstance().build("/h5/windvane")
                    .withString(EXTRA_PARAM_URL, url)
                    .navigation()
                // Once the URL is routed the popup is no longer needed, so it is destroyed and the
                // field cleared.
                releaseWebView()
                isOpen = true

            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.isNotEmpty() && !isOpen) {
                    ARouter.getInstance()
                        .build("/h5/windvane")
                        .withString(EXTRA_PARAM_URL, url).navigation()
                    releaseWebView()
                    isOpen = true
                }
                // Returning true stops this webview from loading any URL itself, whether or not
                // the URL was routed.
                return true
            }
        }
        webView = newWebView
        // The engine supplies a WebViewTransport in resultMsg.obj, and sending the message hands
        // it the new webview. Returning true reports that a window was created.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = webView
        resultMsg.sendToTarget()
        return true
    }

    override fun onJsAlert(
        webView: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        // A destroyed webview gets no dialog, and returning true reports the alert as handled.
        if (webView.isDestroied) {
            TaoLog.e("WVUCWebChromeClient", "cannot call [onJsAlert], for webview has been destroyed")
            return true
        }
        val realContext = WVContextUtil.getRealContext(webView.context)
        // A finishing activity cannot show a dialog, so the alert is confirmed at once and the
        // script continues.
        if (realContext is Activity && realContext.isFinishing) {
            result.confirm()
        } else {
            try {
                // Only the middle slot gets a label, and only buttonMClick confirms the result.
                val mmDialog = CommonDialog.create(
                    realContext,
                    null,
                    null,
                    message,
                    null,
                    realContext.getString(R.string.action_ok),
                    null,
                    object : CommonDialog.DialogListener() {
                        override fun buttonLClick() {
                            super.buttonLClick()
                        }

                        override fun buttonMClick() {
                            super.buttonMClick()
                            result.confirm()
                        }

                        override fun buttonRClick() {
                            super.buttonRClick()
                        }

                    })
                // Outside touches do not dismiss the dialog, so the result waits for the button.
                mmDialog.setCanceledOnTouchOutside(false)
                mmDialog.show()
            } catch (e: Throwable) {
                // If the dialog cannot be created or shown, confirming still releases the script.
                TaoLog.e("WVUCWebChromeClient", e.message)
                result.confirm()
            }
        }
        return true
    }

    override fun onJsConfirm(
        webView: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        if (webView.isDestroied) {
            TaoLog.e("WVUCWebChromeClient", "cannot call [onJsConfirm], for webview has been destroyed")
            return true
        }
        val realContext = WVContextUtil.getRealContext(webView.context)
        // As with alerts, a finishing activity confirms without asking, so the script receives
        // true.
        if (realContext is Activity && realContext.isFinishing) {
            result.confirm()
        } else {
            try {
                // The left button is labelled cancel and cancels the result, the right button is
                // labelled OK and confirms it, and the middle slot is left empty.
                val mmDialog = CommonDialog.create(
                    realContext,
                    null,
                    null,
                    message,
                    realContext.getString(R.string.action_cancel),
                    null,
                    realContext.getString(R.string.action_ok),
                    object : CommonDialog.DialogListener() {
                        override fun buttonLClick() {
                            super.buttonLClick()
                            result.cancel()
                        }

                        override fun buttonMClick() {
                            super.buttonMClick()
                        }

                        override fun buttonRClick() {
                            super.buttonRClick()
                            result.confirm()
                        }

                    })
                mmDialog.setCanceledOnTouchOutside(false)
                mmDialog.show()
            } catch (e: Throwable) {
                TaoLog.e("WVUCWebChromeClient", e.message)
                // A failure here resolves as cancel, whereas onJsAlert confirms on failure.
                result.cancel()
            }
        }
        return true
    }

}
