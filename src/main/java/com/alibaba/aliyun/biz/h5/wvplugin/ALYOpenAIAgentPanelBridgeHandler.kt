/*
 * Opens the native AI assistant screen from a web page. It reads the scene, prompt, URL, keyboard
 * flag and an optional list of base64 images from the call parameters. Any images are parked in
 * AICacheUtils, and it then navigates to the /app/ai route with these values as extras.
 */
package com.alibaba.aliyun.biz.h5.wvplugin

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.alibaba.aliyun.biz.home.ai.AICacheUtils
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON

class ALYOpenAIAgentPanelBridgeHandler : AbstractJsBridgeBizHandler() {
    @ALYWVEvent
    fun openAIAgentPanel(
        params: Map<String, String>,
        callback: WVCallBackContext
    ) {
        val bizScene = params.get("bizScene") ?: "AI_PANEL"
        val prompt = params.get("prompt") ?: ""
        val url = params.get("url") ?: ""
        // Only a case-insensitive "true" gives true; a missing or any other value gives false.
        val activeKeyboard = params.get("activeKeyboard")?.toBoolean() ?: false
        // A missing key, an empty string or a value that is not a JSON array of strings all yield
        // an empty list.
        val imageBase64List: ArrayList<String?> = try {
            val listFromJson =
                params.get("imageBase64List")?.takeIf { it.isNotEmpty() }?.let { JSON.parseArray(it, String::class.java) }
            if (listFromJson != null) ArrayList<String?>(listFromJson) else ArrayList<String?>()
        } catch (e: Exception) {
            ArrayList<String?>()
        }
        // A non-empty list is replaced by the Long id the cache returns, so only that id travels
        // in the route; with no images the id is 0.
        val imageBase64ListSessionID =
            if (imageBase64List.isNotEmpty()) AICacheUtils.setImageBase64ListToCache(
                imageBase64List
            ) else 0L

        ARouter.getInstance().build("/app/ai")
            .withString("bizScene", bizScene)
            .withString("prompt", prompt)
            .withString("url", url)
            .withLong("imageBase64ListSessionID", imageBase64ListSessionID)
            .withBoolean("activeKeyboard", activeKeyboard)
            .navigation(activity)
    }
}
