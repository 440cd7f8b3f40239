/*
 * Central helpers for one app-wide toast and for building action sheets. Every toast call runs its
 * work through MainLooper.runOnUiThread and reuses the single BigToast held in currentToast. The
 * first call creates it from the context stored by init, and later calls only swap its text and
 * icon before showing it again. init must therefore run before the first toast. The action sheet
 * builders set up a UIActionSheet with a cancel button, title, items, click listener and dismissal
 * on outside touch, then return it without showing it.
 */
package com.alibaba.aliyun.uikit.toolkit

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet
import com.alibaba.aliyun.uikit.toast.BigToast
import com.alibaba.android.utils.app.MainLooper

object KAliyunUI {

    /**
     * Created lazily by the first toast and never cleared. Every later toast, from either the
     * deprecated icon variant or the status variant, updates this same instance.
     */
    private var currentToast: BigToast? = null
    /**
     * Set only through init and read only when the first toast is built.
     */
    private var context: Context? = null

    /**
     * 显示图片 + 文本内容的Toast。
     *
     * @param content Toast文本内容。
     * @param iconId  Toast图标。
     * @param timeout Toast持续时间。
     */
    @Deprecated("")
    fun showToast(
        content: String?,
        iconId: Int,
        timeout: Int
    ) {
        MainLooper.runOnUiThread {
            // The deprecated path creates the toast with makeText and a raw icon id. On reuse only
            // the content and icon change, so the timeout passed now is ignored.
            if (null == currentToast) {
                currentToast =
                    BigToast.makeText(
                        context,
                        content,
                        iconId,
                        timeout
                    )
            } else {
                currentToast?.setContent(
                    content,
                    iconId
                )
            }
            if (null != currentToast) {
                currentToast?.show()
            }
        }
    }

    /**
     * 显示通知Toast。
     *
     * @param content Toast文本内容。
     */
    @JvmOverloads
    fun showToast(
        content: String?,
        timeout: Int = 1
    ) {
        // Status 4 matches none of the branches in showNewToast. A reused toast therefore gets
        // icon -1, so showToast("Saved") becomes setContent("Saved", -1).
        showNewToast(
            content,
            4,
            timeout
        )
    }

    @JvmOverloads
    fun showNewToast(
        content: String?,
        status: Int,
        timeout: Int = 1
    ) {
        MainLooper.runOnUiThread {
            // Status and timeout reach BigToast only on this first creation. After that, the when
            // below maps status to an icon and the timeout is not applied.
            if (null == currentToast) {
                currentToast =
                    BigToast.makeNewText(
                        context,
                        content,
                        status,
                        timeout
                    )
            } else {
                // Status 1, 2 and 3 select the success, fail and info drawables. Any other value,
                // such as 4 from showToast, passes -1 as the icon.
                when (status) {
                    1 -> {
                        currentToast?.setContent(
                            content,
                            R.drawable.icon_toast_success
                        )
                    }

                    2 -> {
                        currentToast?.setContent(
                            content,
                            R.drawable.icon_toast_fail
                        )
                    }

                    3 -> {
                        currentToast?.setContent(
                            content,
                            R.drawable.icon_toast_info
                        )
                    }

                    else -> {
                        currentToast?.setContent(
                            content,
                            -1
                        )
                    }
                }
            }
            if (null != currentToast) {
                currentToast?.show()
            }
        }
    }

    /**
     * 主动隐藏Toast。
     */
    fun cancelToast() {
        // currentToast is kept after cancel, so a later showToast or showNewToast calls setContent
        // on the hidden instance and shows it again.
        MainLooper.runOnUiThread {
            if (null != currentToast) {
                currentToast?.cancel()
            }
        }
    }

    /**
     * 初始化上下文对象<br></br>
     * <br></br>
     * 必须首先被调用！！！
     *
     * @param context 上下文对象
     */
    fun init(context: Context?) {
        this.context = context
    }

    /**
     * 显示常规的springBoard，适应于日常弹框
     *
     * @param activity 传入的activity
     * @param title    弹框标题
     * @param items    内容列表
     * @param style    弹框样式。0:正常样式；非0:新样式。
     * @param listener 点击内容监听器
     */
    fun makeActionSheet(
        activity: Activity,
        title: String?,
        items: List<String>?,
        style: Int,
        listener: UIActionSheet.MenuItemClickListener?
    ): UIActionSheet {
        var actionSheet: UIActionSheet
        // Style 0 falls back to the four-argument builder with text_primary colors. Any other
        // style uses the text color and passes the extra constructor values 16f and 1.
        if (style == 0) {
            actionSheet =
                makeActionSheet(
                    activity,
                    title,
                    items,
                    listener
                )
        } else {
            actionSheet = UIActionSheet(
                activity,
                ContextCompat.getColor(
                    activity,
                    R.color.text
                ),
                ContextCompat.getColor(
                    activity,
                    R.color.text
                ), 16f, 1
            )
            actionSheet.setCancelButtonTitle("取消")
            actionSheet.setTitle(title)
            actionSheet.addItems(items)
            actionSheet.setOnItemClickListener(listener)
            actionSheet.setCancelableOnTouchMenuOutside(true)
        }
        return actionSheet
    }

    /**
     * 显示常规的springBoard，适应于日常弹框
     *
     * @param activity 传入的activity
     * @param title    弹框标题
     * @param items    内容列表
     * @param style    弹框样式。0:正常样式；非0:新样式。
     * @param listener 点击内容监听器
     */
    fun makeExtendActionSheet(
        activity: Activity,
        title: String?,
        items: List<UIActionSheet.ActionSheetItem>?,
        style: Int,
        listener: UIActionSheet.ExtendMenuItemClickListener?
    ): UIActionSheet {
        var actionSheet: UIActionSheet
        // Splits on style the same way as makeActionSheet, but takes ActionSheetItem entries and
        // the extend click listener.
        if (style == 0) {
            actionSheet =
                makeExtendActionSheet(
                    activity,
                    title,
                    items,
                    listener
                )
        } else {
            actionSheet = UIActionSheet(
                activity,
                ContextCompat.getColor(
                    activity,
                    R.color.text
                ),
                ContextCompat.getColor(
                    activity,
                    R.color.text
                ), 16f, 1
            )
            actionSheet.setCancelButtonTitle("取消")
            actionSheet.setTitle(title)
            actionSheet.addExtendItems(items)
            actionSheet.setExtendOnItemClickListener(listener)
            actionSheet.setCancelableOnTouchMenuOutside(true)
        }
        return actionSheet
    }

    /**
     * 显示常规的springBoard，适应于日常弹框
     *
     * @param activity 传入的activity
     * @param title    弹框标题
     * @param items    内容列表
     * @param listener 点击内容监听器
     */
    fun makeActionSheet(
        activity: Activity,
        title: String?,
        items: List<String>?,
        listener: UIActionSheet.MenuItemClickListener?
    ): UIActionSheet {
        // Called directly and as the style 0 path of the five-argument overload, so any change
        // here also affects that path.
        val actionSheet = UIActionSheet(
            activity,
            ContextCompat.getColor(
                activity,
                R.color.text_primary
            ),
            ContextCompat.getColor(
                activity,
                R.color.text_primary
            )
        )
        actionSheet.setCancelButtonTitle("取消")
        actionSheet.setTitle(title)
        actionSheet.addItems(items)
        actionSheet.setOnItemClickListener(listener)
        actionSheet.setCancelableOnTouchMenuOutside(true)
        return actionSheet
    }

    /**
     * 显示常规的springBoard，自定义图标，文字等弹框
     *
     * @param activity 传入的activity
     * @param title    弹框标题
     * @param items    内容列表
     * @param listener 点击内容监听器
     */
    fun makeExtendActionSheet(
        activity: Activity,
        title: String?,
        items: List<UIActionSheet.ActionSheetItem>?,
        listener: UIActionSheet.ExtendMenuItemClickListener?
    ): UIActionSheet {
        // Also serves as the style 0 path of the overload that takes a style. It differs from the
        // string builder only in addExtendItems and the extend listener.
        val actionSheet = UIActionSheet(
            activity,
            ContextCompat.getColor(
                activity,
                R.color.text_primary
            ),
            ContextCompat.getColor(
                activity,
                R.color.text_primary
            )
        )
        actionSheet.setCancelButtonTitle("取消")
        actionSheet.setTitle(title)
        actionSheet.addExtendItems(items)
        actionSheet.setExtendOnItemClickListener(listener)
        actionSheet.setCancelableOnTouchMenuOutside(true)
        return actionSheet
    }
}
