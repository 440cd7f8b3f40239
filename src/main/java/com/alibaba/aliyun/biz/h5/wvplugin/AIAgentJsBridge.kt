/*
 * Serves the AIAgent bridge calls that a web page makes to drive the native AI chat input around
 * it. execute logs each call with the page URL, matches the action name case-insensitively and
 * hands the raw parameter string to one handler. Each handler depends on initialize having
 * recorded the hosting activity. It casts that activity to one of the known host screens, forwards
 * the value to that screen's AI or web fragment, and answers the callback with success or error.
 * Header buttons report clicks back to the page as AIAgent.clickFunc events through notifyToJs.
 */
package com.alibaba.aliyun.biz.h5.wvplugin

import android.app.Activity
import android.content.Context
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils
import android.view.View
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.biz.home.ai.AIAssistantActivity
import com.alibaba.aliyun.biz.home.ai.view.AIAgentHeader
import com.alibaba.aliyun.windvane.activity.WindvaneActivity
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import java.util.HashMap

class AIAgentJsBridge : WVApiPlugin() {
    /**
     * Set only by initialize, and only when the context is an Activity; while it is null every
     * handler answers with error.
     */
    var mActivity: Activity? = null

    /**
     * Passes true to the host fragment's setNativeInputViewSend; the params string is not read.
     */
    private fun onStartAnswer(
        wvCallBackContext: WVCallBackContext,
        params: String?
    ) {
        try {
            mActivity?.let {
                if (mActivity is AIAssistantActivity) {
                    (mActivity as AIAssistantActivity).aiFragment.setNativeInputViewSend(true)
                    wvCallBackContext.success()
                } else if (mActivity is WindvaneActivity) {
                    (mActivity as WindvaneActivity).webFragment.setNativeInputViewSend(true)
                    wvCallBackContext.success()
                } else if (mActivity is MainV5Activity) {
                    (mActivity as MainV5Activity).getAIFragment()?.setNativeInputViewSend(true)
                    wvCallBackContext.success()
                }
            } ?: wvCallBackContext.error()
        } catch (e: Exception) {
            wvCallBackContext.error()
        }
    }

    /**
     * Reads enabled from a JSON object in params and forwards it to the AI fragment of an
     * AIAssistantActivity or MainV5Activity; a WindvaneActivity or any other host gets error.
     */
    private fun setDeepThinkingEnabled(
        wvCallBackContext: WVCallBackContext,
        params: String?
    ) {
        try {
            val jSONObject = JSON.parseObject(params)
            // The flag stays true unless enabled is a JSON boolean: {"enabled":"false"} carries a
            // string, so the cast yields null and true is used. Malformed JSON throws and reaches
            // the catch.
            val enabled = (jSONObject?.get("enabled") as? Boolean) ?: true
            "1- setDeepThinkingEnabled: ${enabled}"

            mActivity?.let {
                if (mActivity is AIAssistantActivity) {
                    (mActivity as AIAssistantActivity).aiFragment.setDeepThinkingEnabled(enabled)
                    wvCallBackContext.success()
                } else if (mActivity is MainV5Activity) {
                    "2- setDeepThinkingEnabled: ${enabled}"
                    (mActivity as MainV5Activity).getAIFragment()?.setDeepThinkingEnabled(enabled)
                    wvCallBackContext.success()
                } else {
                    wvCallBackContext.error()
                }
            } ?: wvCallBackContext.error()
        } catch (e: Exception) {
            wvCallBackContext.error()
        }
    }

    /**
     * Passes the raw params string to the AIAgentHeader found under R.id.ai_agent_header in the
     * activity layout, along with a callback that relays header button clicks to the page.
     */
    private fun setHeader(
        wvCallBackContext: WVCallBackContext,
        params: String?
    ) {
        try {
            mActivity?.let { activity ->
                activity.findViewById<View?>(R.id.ai_agent_header)?.let { header ->
                    if (header is AIAgentHeader) {
                        Logger.debug(TAG, "setHeader")
                        params?.let { param ->
                            header.setData(param, object : AIAgentHeader.FuncCallback {
                                override fun clickFunc(funcName: String) {
                                    // A click on a function named search, for example, reaches the
                                    // page as event AIAgent.clickFunc with data
                                    // {"funcName":"search"}.
                                    val jsonObject = JSONObject().apply {
                                        put("funcName", funcName)
                                    }
                                    notifyToJs("AIAgent.clickFunc", jsonObject.toString())
                                }
                            })
                        }
                        // Success is sent even when params is null and setData was skipped.
                        wvCallBackContext.success(WVResult.RET_SUCCESS)
                    }
                } ?: return
            } ?: run {
                // Only a missing activity reaches this branch; a missing header view leaves
                // through the return above.
                wvCallBackContext.error()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "[setHeader] error: ")
            wvCallBackContext.error()
        }
    }

    /**
     * Reads hidden from a JSON object in params and hides or shows the host fragment's native
     * input view.
     */
    private fun setInputBoxHidden(
        wvCallBackContext: WVCallBackContext,
        params: String?
    ) {
        try {
            val jSONObject = JSON.parseObject(params)
            // As with enabled, anything other than a JSON boolean, including an absent key, counts
            // as hidden=true.
            val hidden = (jSONObject?.get("hidden") as? Boolean) ?: true
            mActivity?.let {
                if (mActivity is AIAssistantActivity) {
                    if (hidden) {
                        (mActivity as AIAssistantActivity).aiFragment.hideNativeInputView()
                    } else {
                        (mActivity as AIAssistantActivity).aiFragment.showNativeInputView()
                    }
                    wvCallBackContext.success()
                } else if (mActivity is WindvaneActivity) {
                    if (hidden) {
                        (mActivity as WindvaneActivity).webFragment.hideNativeInputView()
                    } else {
                        (mActivity as WindvaneActivity).webFragment.showNativeInputView()
                    }
                    wvCallBackContext.success()
                } else if (mActivity is MainV5Activity) {
                    if (hidden) {
                        (mActivity as MainV5Activity).getAIFragment()?.hideNativeInputView()
                    } else {
                        (mActivity as MainV5Activity).getAIFragment()?.showNativeInputView()
                    }
                    wvCallBackContext.success()
                } else {
                    wvCallBackContext.error()
                }
            } ?: wvCallBackContext.error()
        } catch (e: Exception) {
            wvCallBackContext.error()
        }
    }

    /**
     * The whole params string becomes the input text. It is not parsed as JSON, so {"text":"hi"}
     * would appear literally. Null becomes the empty string.
     */
    private fun setInputContent(
        wvCallBackContext: WVCallBackContext,
        params: String?
    ) {
        try {
            mActivity?.let {
                if (mActivity is AIAssistantActivity) {
                    (mActivity as AIAssistantActivity).aiFragment.setInputContent(
                        if (params == null || params.isEmpty()) "" else params
                    )
                    wvCallBackContext.success()
                } else if (mActivity is WindvaneActivity) {
                    (mActivity as WindvaneActivity).webFragment.setInputContent(if (params == null || params.isEmpty()) "" else params)
                    wvCallBackContext.success()
                } else if (mActivity is MainV5Activity) {
                    (mActivity as MainV5Activity).getAIFragment()?.setInputContent(
                        if (params == null || params.isEmpty()) "" else params
                    )
                    wvCallBackContext.success()
                } else {
                    wvCallBackContext.error()
                }
            } ?: wvCallBackContext.error()
        } catch (e: Exception) {
            wvCallBackContext.error()
        }
    }

    /**
     * Same routing as setInputContent, but the raw string sets the input's hint text.
     */
    private fun setInputPlaceholder(
        wvCallBackContext: WVCallBackContext,
        params: String?
    ) {
        try {
            mActivity?.let {
                if (mActivity is AIAssistantActivity) {
                    (mActivity as AIAssistantActivity).aiFragment.setInputHintContent(
                        if (params == null || params.isEmpty()) "" else params
                    )
                    wvCallBackContext.success()
                } else if (mActivity is WindvaneActivity) {
                    (mActivity as WindvaneActivity).webFragment.setInputHintContent(
                        if (params == null || params.isEmpty()) "" else params
                    )
                    wvCallBackContext.success()
                } else if (mActivity is MainV5Activity) {
                    (mActivity as MainV5Activity).getAIFragment()?.setInputHintContent(
                        if (params == null || params.isEmpty()) "" else params
                    )
                    wvCallBackContext.success()
                } else {
                    wvCallBackContext.error()
                }
            } ?: wvCallBackContext.error()
        } catch (e: Exception) {
            wvCallBackContext.error()
        }
    }

    /**
     * Always returns true, so every AIAgent action counts as handled here, including unknown ones,
     * which get error.
     */
    override fun execute(
        action: String?,
        params: String,
        wvCallBackContext: WVCallBackContext
    ): Boolean {

        // Counts every call under AIAgent.<action>, tagged with the current page URL, before any
        // validation; a null action is counted as AIAgent.null.
        TrackUtils.count("JsBridge", "AIAgent.$action", object : HashMap<String?, String?>() {
            init {
                put("url", mWebView.getUrl())
            }
        })

        // Non-empty params are parsed as a JSON object of strings before the action is checked,
        // falling back to an empty map when they are not JSON; the handlers still receive the
        // raw string.
        val map: MutableMap<String, String> =
            if (TextUtils.isEmpty(params)) HashMap() else try {
                JSON.parseObject<MutableMap<String, String>>(
                params,
                object : TypeReference<MutableMap<String, String>?>() {

                })
            } catch (e: Exception) {
                HashMap()
            }

        // A null or empty action stops here, after tracking, without running any handler.
        if (action == null || action.isEmpty()) {
            return true
        }
        // Trimming and lowercasing lets " SetHeader" and "setheader" reach the same handler; each
        // name below is lowercased the same way before comparing.
        val a = action.trim().lowercase()

        if (a == "setHeader".lowercase()) {
            setHeader(wvCallBackContext, params); return true;
        }

        if (a == "setInputContent".lowercase()) {
            setInputContent(wvCallBackContext, params); return true;
        }

        if (a == "setInputPlaceholder".lowercase()) {
            setInputPlaceholder(wvCallBackContext, params); return true;
        }

        if (a == "setInputBoxHidden".lowercase()) {
            setInputBoxHidden(wvCallBackContext, params); return true;
        }

        if (a == "onStartAnswer".lowercase()) {
            onStartAnswer(wvCallBackContext, params); return true;
        }

        // 深度思考开关
        if (a == "setDeepThinkingEnabled".lowercase()) {
            setDeepThinkingEnabled(wvCallBackContext, params); return true;
        }

        wvCallBackContext.error()
        return true
    }

    /**
     * Stores the context as mActivity only when it is an Activity, after the base class has set up
     * the plugin.
     */
    override fun initialize(context: Context, webView: IWVWebView) {
        super.initialize(context, webView)
        if (context is Activity) {
            mActivity = context
        }
    }

    /**
     * Posts an event to the page loaded in mWebView; setHeader's click callback uses it.
     */
    fun notifyToJs(event: String?, eventData: String?) {
        WVStandardEventCenter.postNotificationToJS(mWebView, event, eventData)
    }

    companion object {
        private const val TAG = "AIAgentJsBridge"
    }
}
