/*
 * Shows a dialog fragment with a title and a body text, each either plain or parsed from HTML,
 * whose values live in a TipsConfig built by create(). The layout is inflated once, lazily, from
 * the held context, and the same root view is returned whenever the view is created. The setters
 * write both the config and the text views, so calling them before the dialog is shown inflates
 * the layout early. Once the view exists, updateContent replays the config through those setters.
 */
package com.alibaba.aliyun.uikit.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import kotlin.LazyThreadSafetyMode

/**
 * Built through create(); the context and config are held directly. The constructor's defaults only
 * let the fragment manager re-create a shown dialog, which then has an empty config.
 */
class KGeneralTipsDialog constructor(private val context: Context = AliyunUI.getAppContext(), private val config: TipsConfig = TipsConfig()) : DialogFragment() {
    companion object Instance {
        /**
         * A null title becomes an empty string, which later hides the title view. Null flags count
         * as plain text.
         */
        fun create(context: Context, title: String?, isTitleHtml: Boolean?, content: String, isContentHtml: Boolean?): KGeneralTipsDialog {
            val config = TipsConfig()

            config.setTitle(title ?: "")
            config.setTitleHtml(isTitleHtml ?: false)
            config.setContent(content)
            config.setContentHtml(isContentHtml ?: false)

            return KGeneralTipsDialog(context, config)
        }
    }

    /**
     * Holds the state that the setters write and updateContent reads back. It starts as empty,
     * non-HTML title and content.
     */
    class TipsConfig {
        /**
         * 标题，当为空时，会自动隐藏标题ui
         */
        private var title: String = ""

        /**
         * 标题是否为html格式
         */
        private var titleHtml = false

        /**
         * 内容
         */
        private var content: String = ""

        /**
         * 内容是否为html格式
         */
        private var isContentHtml = false

        fun getTitle(): String {
            return title
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun isTitleHtml(): Boolean {
            return this.titleHtml;
        }

        fun setTitleHtml(isTitleHtml: Boolean) {
            this.titleHtml = isTitleHtml;
        }

        fun getContent(): String {
            return content
        }

        fun setContent(content: String) {
            this.content = content
        }

        fun isContentHtml(): Boolean {
            return this.isContentHtml
        }

        fun setContentHtml(isContentHtml: Boolean) {
            this.isContentHtml = isContentHtml
        }
    }

    /**
     * This is the constructor context, used for inflation instead of the fragment's host context.
     */
    val mContext: Context
        get() {
            return this.context
        }

    /**
     * Not synchronized, so it must only be read on the UI thread. It is inflated with no parent,
     * so it is built once and reused for every onCreateView.
     */
    private val rootViewLazy = lazy(LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(mContext).inflate(R.layout.dialog_common_tips, null, false)
    }

    private fun getRootView(): View {
        return rootViewLazy.value
    }

    /**
     * Looking up this view forces the root layout to inflate. The lookup result is cached, so it
     * stays tied to that single root view.
     */
    private val contentViewLazy = lazy { this.getRootView().findViewById<TextView>(R.id.content_textView) }
    private fun getContentTextView(): TextView {
        return contentViewLazy.value
    }

    private val titleViewLazy = lazy { this.getRootView().findViewById<TextView>(R.id.title_textView) }
    private fun getTitleTextView(): TextView {
        return titleViewLazy.value
    }

    private val confirmViewLazy = lazy { this.getRootView().findViewById<View>(R.id.confirm) }
    /**
     * Comes from the same cached root view, so listeners set here survive the view being created
     * again.
     */
    fun getConfirmView(): View {
        return confirmViewLazy.value
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Drops the window's title bar before the content view is attached.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        (this.getRootView().parent as? ViewGroup)?.removeView(this.getRootView())
        return this.getRootView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view only gets content now, from whatever the config holds at this point.
        this.updateContent()
    }

    private fun updateContent() {
        // The title is always re-applied, so an empty title ends up hidden even if no setter was
        // called.
        if (config.isTitleHtml()) {
            setHtmlTitle(config.getTitle())
        } else {
            setTitle(config.getTitle())
        }

        if (config.isContentHtml()) {
            // HTML content is parsed again on every pass. Plain content is only reset when its
            // string differs from what is already shown.
            setHtmlContent(config.getContent())
        } else if (this.getContentTextView().text.toString() != config.getContent()) {
            setContent(config.getContent())
        }
    }

    /**
     * Both null and "" store an empty title and hide the view. Any other value shows the view with
     * that text.
     */
    fun setTitle(title: String?) {
        config.setTitle(title ?: "")
        config.setTitleHtml(false)

        if (TextUtils.isEmpty(title)) {
            this.getTitleTextView().visibility = View.GONE
        } else {
            this.getTitleTextView().visibility = View.VISIBLE
            this.getTitleTextView().text = title
        }
    }

    fun setHtmlTitle(title: String?) {
        config.setTitle(title ?: "")
        config.setTitleHtml(true)

        if (TextUtils.isEmpty(title)) {
            this.getTitleTextView().visibility = View.GONE
        } else {
            this.getTitleTextView().visibility = View.VISIBLE
            // The two-argument Html.fromHtml needs API level 24 or newer.
            this.getTitleTextView().text = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * Only the plain string reaches the config. Spans set before onViewCreated are kept, since
     * updateContent skips text that is already shown. An empty content, unlike the title, stays
     * visible.
     */
    fun setContent(content: SpannableStringBuilder) {
        config.setContent(content.toString())
        config.setContentHtml(false)

        this.getContentTextView().text = content
    }

    fun setContent(content: SpannableString) {
        config.setContent(content.toString())
        config.setContentHtml(false)

        this.getContentTextView().text = content
    }

    fun setContent(content: String) {
        config.setContent(content)
        config.setContentHtml(false)

        this.getContentTextView().text = content;
    }

    /**
     * The config keeps the raw markup with the HTML flag set, so updateContent parses it again
     * instead of comparing it with the shown text.
     */
    fun setHtmlContent(content: String) {
        config.setContent(content)
        config.setContentHtml(true)

        this.getContentTextView().text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
    }
}
