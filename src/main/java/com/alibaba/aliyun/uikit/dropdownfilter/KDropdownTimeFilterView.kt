/*
 * Builds a dropdown filter header that opens a TimePopDownDialog for choosing a start and end
 * time. Construction inflates the same dropdown_filter_header layout, creates the dialog and
 * anchors it to the header. The start time, end time and action listener are passed straight to
 * the dialog. Clicking the header shows the dialog, turns the arrow, then notifies the
 * header-clicked listener. Two nested classes wrap an OnActionListener, one forwarding each
 * callback explicitly and one through reflection.
 */
package com.alibaba.aliyun.uikit.dropdownfilter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.alibaba.android.utils.ui.UiKitUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

@StabilityInferred(parameters = 0)
class KDropdownTimeFilterView
    @JvmOverloads
    constructor(
        context: Context,
    ) : LinearLayout(context) {
        // Created in init right after the header is inflated, so it is set once construction
        // finishes.
        lateinit var dialog: TimePopDownDialog
        private val titleView by lazy(LazyThreadSafetyMode.NONE) {
            findViewById<TextView>(com.alibaba.aliyun.uikit.R.id.title)
        }
        private val arrowView by lazy(LazyThreadSafetyMode.NONE) {
            findViewById<ImageView>(com.alibaba.aliyun.uikit.R.id.arrow)
        }
        private val filterHeader by lazy(LazyThreadSafetyMode.NONE) {
            findViewById<View>(
                com.alibaba.aliyun.uikit.R.id.filter_header,
            )
        }
        private var actionListener: TimePopDownDialog.OnActionListener? = null

        private var headerClickedListener: DropdownFilterView.OnHeaderClickedListener? = null

        init {
            // The header must be inflated before the dialog can be anchored to it
            initHeader(context)
            dialog = TimePopDownDialog(context)
            dialog.setAnchor(filterHeader)
            // actionListener is still null here, so the dialog has no listener until
            // setOnActionListener is called.
            dialog.setOnActionListener(actionListener)
        }

        fun initHeader(context: Context) {
            LayoutInflater.from(context)
                .inflate(
                    com.alibaba.aliyun.uikit.R.layout.dropdown_filter_header,
                    this,
                )
            filterHeader.setOnClickListener { v ->
                onHeaderClick()
            }
        }

        fun dismiss() {
            UiKitUtils.dismissDialogSafe(dialog)
        }

        // Unlike the multi-select view, no styling is pushed to the dialog here, only the arrow
        // animations.
        fun onHeaderClick() {
            // Closing turns the arrow from -180 back to 0, in the same direction as the 0 to 180
            // turn on show, so the arrow makes one full turn per open/close cycle.
            dialog.setOnDismissListener {
                val headerArrowAnim =
                    ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90f, 0f)
                        .apply {
                            duration = 200
                        }
                headerArrowAnim.start()
            }
            dialog.setOnShowListener {
                val headerArrowAnim =
                    ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f)
                        .apply {
                            duration = 200
                        }
                headerArrowAnim.start()
            }
            UiKitUtils.showDialogSafe(dialog)

            if (null != headerClickedListener) {
                headerClickedListener?.onHeaderClicked()
            }
        }

        // Only the header's clickability and the arrow's visibility change. GONE removes the arrow
        // from the layout while the header is disabled.
        public override fun setEnabled(enable: Boolean) {
            filterHeader.isEnabled = enable
            if (enable) {
                arrowView.visibility = View.VISIBLE
            } else {
                arrowView.visibility = View.GONE
            }
        }

        fun setEndTime(endTime: Long) {
            dialog.setEndTime(endTime)
        }

        // The stored listener is pushed to the dialog immediately, so it takes effect even while
        // the dialog is open.
        fun setOnActionListener(onActionListener: TimePopDownDialog.OnActionListener?) {
            this.actionListener = onActionListener
            dialog.setOnActionListener(this.actionListener)
        }

        fun setOnHeaderClicked(listener: DropdownFilterView.OnHeaderClickedListener?) {
            this.headerClickedListener = listener
        }

        fun setStartTime(startTime: Long) {
            dialog.setStartTime(startTime)
        }

        // The text is set as given, with no truncation, and null shows an empty title.
        fun setTitle(title: String?) {
            titleView.text = title
        }

        // Passes each of the four dialog callbacks to listener, which can be swapped at any time.
        // While it is null, the callbacks are dropped.
        class ForwardingActionListener(onActionListener: TimePopDownDialog.OnActionListener?) : TimePopDownDialog.OnActionListener {
            var listener: TimePopDownDialog.OnActionListener? = onActionListener

            override fun onConfirm(
                startTime: Long,
                endTime: Long,
            ) {
                if (null != listener) {
                    listener?.onConfirm(startTime, endTime)
                }
            }

            override fun onEndTime() {
                if (null != listener) {
                    listener?.onEndTime()
                }
            }

            override fun onReset() {
                if (null != listener) {
                    listener?.onReset()
                }
            }

            override fun onStartTime() {
                if (null != listener) {
                    listener?.onStartTime()
                }
            }
        }

        /// 反射调用所有接口
        class ActionInvocationHandler(onActionListener: TimePopDownDialog.OnActionListener?) : InvocationHandler {
            /**
             * Meant as the handler of a java.lang.reflect.Proxy that implements OnActionListener.
             * Each call on the proxy is sent to this target.
             */
            private val target = onActionListener

            override fun invoke(
                proxy: Any,
                method: Method,
                args: Array<out Any?>?,
            ): Any? {
                // With no target, every method returns null, which is only valid for the
                // listener's Unit methods.
                if (null == target) {
                    return null
                }
                if ("onReset" == method.name) {
                }
                // Reflection passes null args for methods without parameters, such as onReset, so
                // an empty array is used in its place before calling the same method on the
                // target.
                return method.invoke(target, *args ?: arrayOfNulls<Any>(0))
            }
        }
    }
