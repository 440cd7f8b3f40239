/*
 * Turns widget chart views into bitmaps, maps chart type strings, saves the last chart image and
 * registers event-bus receivers that rebuild or clear the chart. getBitmapFromViewGroup uses
 * drawBitmapFromView for every child: the first child is shrunk to an 18dp icon, the others are
 * stacked top to bottom, and a centred tip string can be drawn on top. initBus and unregisterBus
 * share busInitialized and the RECEIVER_CATEGORY_ALY_WIDGET category, so all three receivers that
 * initBus registers go away with one unregist call.
 */
package com.alibaba.aliyun.component.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.ui.UiKitUtils
import java.io.File
import java.io.FileOutputStream

object ChartUtils {
    /**
     * Set to true by initBus and to false by unregisterBus; the private setter means outside code
     * can only read it.
     */
    var busInitialized = false
        private set
    /**
     * bitmap from view
     */
    fun drawBitmapFromView(view: View?): Bitmap? {
        // Bitmap.createBitmap throws on a zero width or height, so views that are not laid out yet
        // are turned away here.
        if (view == null || view.height == 0 || view.width == 0) {
            return null
        }
        Logger.debug(WidgetConsts.TAG, "drawBitmapFromView: ")
        if (view is ImageView) {
            val drawable = view.drawable
            if (drawable is BitmapDrawable) {
                // Hands back the drawable's own bitmap object, so the view is not rendered at all.
                return drawable.bitmap
            }
        }
        view.clearFocus()
        // The bitmap matches the view's current measured size, and ARGB_8888 keeps its transparent
        // pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // Detaches the canvas once drawing is done; the bitmap keeps the pixels.
        canvas.setBitmap(null)
        return bitmap
    }

    /**
     * 把 LinearLayout 的子 View 绘制成一张图片, 并按 tip 在中间绘制提示文字
     */
    fun getBitmapFromViewGroup(
        ll: LinearLayout?,
        tip: ChartTip?
    ): Bitmap? {
        if (ll == null || ll.childCount == 0) {
            return null
        }
        Logger.debug(WidgetConsts.TAG, "drawBitmapFromLinearLayout: ")
        ll.clearFocus()
        val childCount = ll.childCount
        var totalHeight = 0
        // The height counts children from index 1 only, so the logo in child 0 is drawn over the
        // top-left corner of the first row. For example, children 40, 100 and 60 px tall give a
        // 160 px bitmap.
        for (i in 1 until childCount) {
            totalHeight += ll.getChildAt(i).height
        }
        val bitmap =
            Bitmap.createBitmap(ll.width, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        var top = 0
        val logo = drawBitmapFromView(ll.getChildAt(0))
        // toff is 18dp in pixels; the logo becomes a toff by toff square placed at x 0 and 1dp
        // down.
        val toff = UiKitUtils.dp2px(ll.context, 18f)
        val scaledBitmap = Bitmap.createScaledBitmap(logo!!, toff, toff, true)
        canvas.drawBitmap(
            scaledBitmap,
            0F,
            UiKitUtils.dp2px(ll.context, 1f).toFloat(),
            null
        )
        val count = ll.childCount
        // Each child is drawn at its own left offset and at a running top that grows by the
        // child's height, even when no bitmap came back. Heights of 100 and 60 place the children
        // at 0 and 100.
        for (index in 1 until count) {
            val v = ll.getChildAt(index)
            val bitmapFromView = drawBitmapFromView(v)
            if (bitmapFromView != null) {
                canvas.drawBitmap(
                    bitmapFromView,
                    v.left.toFloat(),
                    top.toFloat(),
                    null
                )
            }
            top += v.height
        }
        // draw tip text
        val paint = Paint()
        paint.color = ContextCompat.getColor(ll.context, R.color.text_subtlest)
        paint.textSize = UiKitUtils.sp2px(ll.context, 20f).toFloat()
        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        // The x position is half the width (720 px gives 360), and with Align.CENTER the text
        // centres on it. The y value is the baseline at half the height, so the text sits slightly
        // above the middle. A null tip, or any other tip, draws nothing.
        when (tip) {
            ChartTip.NO_DATA -> {
                val text: String = ll.context.getString(R.string.home_cloud_monitor_no_data)
                canvas.drawText(
                    text,
                    (canvas.width shr 1).toFloat(),
                    (canvas.height shr 1).toFloat(),
                    paint
                )
            }
            ChartTip.NOT_SUPPORT -> {
                val text: String = ll.context.getString(R.string.home_cloud_monitor_not_support)
                canvas.drawText(
                    text,
                    (canvas.width shr 1).toFloat(),
                    (canvas.height shr 1).toFloat(),
                    paint
                )
            }
            else -> {}
        }
        canvas.setBitmap(null)

        return bitmap
    }

    /**
     * 这里规范图表类型
     */
    fun getStandardChartType(value: String?): String {
        // LINE, PIE and AREA map to their customDXName; any other value, including null, gives an
        // empty string.
        return if (value == ChartType.LINE.type) ChartType.LINE.customDXName else if (value == ChartType.PIE.type) ChartType.PIE.customDXName
        else if (value == ChartType.AREA.type) ChartType.AREA.customDXName else ""
    }

    /**
     * init Bus
     * handle 【进入后台时】刷新图表, 【登录切换用户时】和【用户退出时】清除图表
     */
    fun initBus(ctx: Context) {
        busInitialized = true
        // when application enter background, refresh widget chart
        Bus.getInstance().regist(ctx, "app进入后台", object : Receiver(WidgetConsts.RECEIVER_CATEGORY_ALY_WIDGET) {
            public override fun onReceiver(map: Map<String, Any?>?, bundle: Bundle?) {
                Logger.debug(WidgetConsts.TAG, "onReceiver: refresh widget chart")
                // Each event builds a new ChartBuilder from the ctx that initBus was given, and
                // each receiver keeps that context until it is unregistered.
                val chartBuilder = ChartBuilder(ctx)
                // post next ui thread
                MainLooper.getInstance().post { chartBuilder.createSmallWindow() }
            }
        })
        // when user logout, clear last chart
        Bus.getInstance().regist(ctx, "logout_app_user", object : Receiver(WidgetConsts.RECEIVER_CATEGORY_ALY_WIDGET) {
            public override fun onReceiver(map: Map<String, Any?>?, bundle: Bundle?) {
                // Logout and a change of login user both lead to clearLastChart.
                ChartBuilder(ctx).clearLastChart()
            }
        })
        // when login user change, clear last chart
        Bus.getInstance().regist(ctx, "login_change_user", object : Receiver(WidgetConsts.RECEIVER_CATEGORY_ALY_WIDGET) {
            public override fun onReceiver(map: Map<String, Any?>?, bundle: Bundle?) {
                ChartBuilder(ctx).clearLastChart()
            }
        })
    }

    // 图表是否支持展示
    fun isChartSupportShow(value: String?): Boolean {
        if (value == null) return false
        // True for exactly the three types that getStandardChartType maps to a non-empty name.
        return value == ChartType.LINE.type
                || value == ChartType.PIE.type
                || value == ChartType.AREA.type
    }

    /**
     * 存图到本地文件
     * @param bm 图片对象
     * @return 存贮结果
     */
    fun saveLastChart(ctx: Context, bm: Bitmap?): Boolean {
        if (bm == null) return false
        try {
            // The path is fixed, so each successful save overwrites the previous lastChart.png.
            val f = File(ctx.filesDir.absolutePath + "/widget/lastChart.png")
            if (!f.exists()) {
                val parentFile = f.parentFile
                if (parentFile != null && !parentFile.exists()) {
                    val parentFile1 = f.parentFile
                    parentFile1?.mkdirs()
                }
                f.createNewFile()
            }
            val out = FileOutputStream(f)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
            return true
        } catch (e: Exception) {
            // Any failure while creating the directory or file, or while writing, ends here and
            // the method returns false.
            e.printStackTrace()
        }
        return false
    }

    fun unregisterBus(mContext: Context) {
        ChartUtils.busInitialized = false
        // Removes every receiver in the widget category for this context, which covers all three
        // registered in initBus.
        Bus.getInstance().unregist(mContext, WidgetConsts.RECEIVER_CATEGORY_ALY_WIDGET)
    }
}
