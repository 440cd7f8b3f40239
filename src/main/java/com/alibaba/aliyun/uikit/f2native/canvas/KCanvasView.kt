/*
 * A chart canvas that, once its native canvas context is set up, fills its parent and adds a
 * hidden child FrameLayout of fixed height. That child is stored as the view's tag, from where
 * other code can fetch it as the touch container.
 */
package com.alibaba.aliyun.uikit.f2native.canvas

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.ui.UiKitUtils
import com.antgroup.antv.f2.F2CanvasView

/**
 * 自定义画布
 */
class KCanvasView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, containerHeight: Int = 180
) : F2CanvasView(context, attrs) {

    init {
        // The canvas context is set up first, before any layout or child changes.
        super.initCanvasContext()
        Logger.debug(TAG, "CanvasView: initCanvasContext finish")
        val canvasTouchContainer = FrameLayout(context)
        layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        Logger.debug(TAG, "CanvasView: canvasView.layoutParams.height = ${layoutParams.height}")
        // containerHeight is in dp, so the default 180 becomes 180 dp converted to pixels for this
        // screen.
        canvasTouchContainer.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    UiKitUtils.dp2px(context, containerHeight.toFloat()))
        canvasTouchContainer.visibility = View.GONE
        addView(canvasTouchContainer)
        // 绑定触摸view
        tag = canvasTouchContainer
        Logger.debug(TAG, "CanvasView.tag = $tag")
    }

    companion object {
        const val TAG = "ui.F2CanvasView"
    }
}
