/*
 * Turns a string parameter map into a bottom web panel topped by a custom header. showData runs
 * parseParams, which fills the fields and prefixes the content with a fixed head block, then
 * openWebContainer, which launches BottomWebContainer and attaches a SubscriptHeader built from
 * supIndex, logo and supFrom. The order matters, because openWebContainer reads the fields that
 * parseParams sets.
 */
package com.alibaba.aliyun.widget.bottomcontainer

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.utils.app.Logger

class SuperscriptExpandView(val context: Context) {
    var webContainer: BottomWebContainer? = null
    var pullEnable = true
    var url: String = ""
    var title: String = ""
    var logo = ""
    var supFrom = ""
    var supIndex = ""
    var contentHtml = ""
    /**
     * This one builder is reused on every wrapHtml call rather than allocated each time.
     */
    var htmlBuilder = StringBuilder()
        get() {
            return field
        }
    var panelRatio = defaultRatio


    fun wrapHtml(realHtml: String?): String {
        val htmlBuilder = htmlBuilder
        var finalHtmlContent: String

        // Clearing the shared builder first stops the head and content of an earlier call from
        // being repeated in the result.
        htmlBuilder.setLength(0)
        htmlBuilder.append(header)
        val realRichContent = realHtml

        if (realRichContent != null) {
            htmlBuilder.append(realRichContent)
        }

        finalHtmlContent = htmlBuilder.toString()
        return finalHtmlContent
    }

    fun openWebContainer() {
        val activeContext = context
        val container = if (activeContext is FragmentActivity) {
            BottomWebContainer.launch(
                contentHtml,
                activeContext,
                pullEnable,
                panelRatio,
            )
        } else {
            // Without a FragmentActivity no panel opens, and webContainer is reset to null.
            null
        }
        webContainer = container

// 添加header
        if (null != container) {
            val header = SubscriptHeader(context)
            header.setData(this.supIndex, this.logo, this.supFrom)
            container.setCustomHeader(header)
        }

    }

    fun parseParams(map: Map<String, String>) {
        // If a step throws, such as a non-numeric panelHeight raising NumberFormatException, the
        // error is only logged, so fields set before it keep new values and later ones keep old
        // ones.
        try {
            this.url = map["url"] ?: ""
            this.title = map["title"] ?: ""
            this.logo = map["logo"] ?: ""
            this.supFrom = map["supFrom"] ?: ""
            this.supIndex = map["supIndex"] ?: ""
            this.contentHtml = wrapHtml(map["contentHtml"])
            this.panelRatio = run {
                val panelHeight = map["panelHeight"]?.toFloat()
                // For example, "80" gives 0.8, while "0" or "150" fall back to defaultRatio.
                panelHeight?.takeIf { it > 0 && it <= 100 }?.let {
                    it / 100
                } ?: defaultRatio
            }
            // toBoolean yields true only for "true", ignoring case, so any other present value
            // disables pulling.
            this.pullEnable = map["pullEnable"]?.toBoolean() ?: true
        } catch (e: Exception) {
            Logger.error(TAG, "parseParams error")
        }
    }

    fun showData(params: Map<String, String>) {
        parseParams(params)
        openWebContainer()
    }

    companion object {
        const val TAG = "SuperscriptExpandView"
        const val defaultRatio = 0.8f
        const val header =
            "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\">\n" +
                    "<style> img { width: 100%; height: auto; } video { width: 100%; height: auto; } table {overflow-x:auto; -webkit-overflow-scrolling: touch; width: 100%; max-width: 100%; display: block;} code { overflow-x:auto; max-width: 100%; display: inline-block; height: auto; } </style>\n" +
                    "</head>"
    }
}
