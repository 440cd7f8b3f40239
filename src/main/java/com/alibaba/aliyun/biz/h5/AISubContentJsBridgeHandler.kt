/*
 * Handles the openSupContent bridge call from a web page. It first checks that panelHeight, when
 * present, parses as a float. It then opens a SuperscriptExpandView over the hosting activity with
 * the whole parameter map and reports success. A parse failure reports a parameter error instead,
 * and nothing is shown.
 */
package com.alibaba.aliyun.biz.h5

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import com.alibaba.aliyun.widget.bottomcontainer.SuperscriptExpandView
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler

class AISubContentJsBridgeHandler : AbstractJsBridgeBizHandler() {
    @ALYWVEvent
    fun openSupContent(
        params: Map<String, String>,
        callBack: WVCallBackContext
    ) {
        try {
            val url: String? = params.get(Companion.PARAMS_URL)
            val title: String? = params.get(Companion.PARAMS_TITLE)
            val logo: String? = params.get(Companion.PARAMS_LOGO)
            val supFrom: String? = params.get(Companion.PARAMS_SUB_FROM)
            val supIndex: String? = params.get(Companion.PARAMS_SUP_INDEX)
            val contentHtml: String? = params.get(Companion.PARAMS_CONTENT_HTML)
            var panelHeight: String? = params.get(Companion.PARAMS_PANEL_RATIO)
            // A missing panelHeight becomes 83; a value such as "abc" makes toFloat throw, which
            // sends control to the catch block.
            val ratio = if ((null == panelHeight)) 83.0f else panelHeight.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.error(WVResult.RET_PARAM_ERR)
            return
        }
        val container = SuperscriptExpandView(activity!!)
        // The view receives the raw map, not the values read above.
        container.showData(params)
        callBack.success(WVResult.RET_SUCCESS)
    }

    companion object {
        const val PARAMS_TITLE = "title"
        const val PARAMS_LOGO = "logo"
        const val PARAMS_URL = "url"
        const val PARAMS_PANEL_RATIO = "panelHeight"
        const val PARAMS_PULL_ENABLE = "pullEnable"
        const val PARAMS_SUB_FROM = "supFrom"
        const val PARAMS_SUP_INDEX = "supIndex"
        const val PARAMS_CONTENT_HTML = "contentHtml"
        const val DEFAULT_HEIGHT_RATIO = 83.0f //默认弹窗占界面83%
    }
}
