/*
 * Loads either a URL or an HTML string taken from the fragment's arguments into the web view.
 * initParams reads both keys, loadH5Page prefers the URL, and onResume turns on the JS bridge when
 * HTML is shown. When the system WebView is in use, a layout listener sizes the web view to the
 * visible frame whenever that frame is much shorter than the fragment.
 */
package com.alibaba.aliyun.widget.bottomcontainer

import android.graphics.Rect
import android.os.Bundle
import android.taobao.windvane.config.WVCommonConfig
import android.taobao.windvane.jsbridge.WVJsBridge
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment
import com.alibaba.android.utils.app.Logger

@Deprecated(message = "已废弃，请使用AIAssistantActivity")
class BottomWebFragment : WindvaneALYFragment() {

    /**
     * Visible frame height from the last layout pass; the listener resizes only when this changes.
     */
    private var lastVisibleHeight: Int = 0
    private lateinit var webViewLayoutParams:ViewGroup.LayoutParams

    /**
     * Height of the window's visible area, e.g. top 0 and bottom 1200 gives 1200.
     */
    private fun getVisibleFrameHeight():Int {
        val r = Rect()
        getAliyunWVWebView().getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    /**
     * Overwrites loadUrl and htmlContent from the arguments; a missing key yields null.
     */
    override fun initParams() {
        super.initParams()
        arguments?.run {
            loadUrl = getString(PARAM_URL)
            htmlContent = getString(PARAM_HTML)
        }
    }

    override fun loadH5Page() {
        // The URL takes priority, and HTML is loaded with no base URL. With neither, the parent
        // load still runs and an error is logged.
        if (!loadUrl.isNullOrEmpty()) super.loadH5Page()
        else if (!htmlContent.isNullOrEmpty()) getAliyunWVWebView().loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
        else { super.loadH5Page(); Logger.error(TAG,"params can not be null") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (activity != null && activity is MainV5Activity) {
            isCloseActivity = false
        }
        val mView = super.onCreateView(inflater, container, savedInstanceState)

        return  mView
    }

    override fun onResume() {
        super.onResume()
        if (!htmlContent.isNullOrEmpty()) {
            WVJsBridge.getInstance().setEnabled(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (WVCommonConfig.commonConfig.useSystemWebView) {
            // 可见区域明显小于容器高度时（如软键盘弹出），WebView 缩小到可见高度
            getAliyunWVWebView().viewTreeObserver.addOnGlobalLayoutListener {
                val currentHeight = getVisibleFrameHeight()
                val maxHeight = requireView().height

                // Example: fragment 1800 px tall, visible 1000 px leaves a gap of 800 > 400, so
                // the web view becomes 1000 px; visible 1500 px (gap 300) restores 1800 px.
                if (currentHeight != lastVisibleHeight) {
                    if (maxHeight - currentHeight > 400) {
                        webViewLayoutParams.height = currentHeight
                    } else {
                        webViewLayoutParams.height = maxHeight
                    }
                    getAliyunWVWebView().requestLayout()
                    lastVisibleHeight = currentHeight
                }
            }
        }
        // The listener registered above only fires on a later layout pass, by which time this
        // field is set.
        webViewLayoutParams = getAliyunWVWebView().layoutParams

    }

    /**
     * Starts empty; initParams replaces it from the arguments.
     */
    private var htmlContent: String? = ""

    companion object {
        const val TAG = "BottomWebFragment"
        const val PARAM_URL = "extra_param_url"
        const val PARAM_HTML = "extra_param_html"
    }

}
