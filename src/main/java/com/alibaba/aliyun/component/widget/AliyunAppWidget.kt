/*
 * Runs a home-screen widget that shows a monitoring chart image with a tip line below it, and
 * handles taps on it. The lifecycle callbacks store an on/off flag in ACache. They also start
 * either WidgetDataUpdateService or WidgetWorkManager jobs, depending on DeviceTool.isHonor(). The
 * companion's refreshChart and refreshTip redraw every instance, but only while that flag reads
 * "true". Taps arrive as broadcasts: onReceive checks the overlay permission, starts a data
 * update, then opens a page or shows a loading tip. The shared refreshCounter links manual-refresh
 * taps to later refreshChart calls, which show a "refreshed" tip once per counted tap.
 */
package com.alibaba.aliyun.component.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.widget.DeviceTool
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.aliyun.utils.encrypter.AESEncrypter
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implementation of App Widget functionality.
 */
class AliyunAppWidget : AppWidgetProvider() {
    /**
     * Holds state shared across broadcasts, since Android creates a fresh receiver instance for
     * each broadcast, so refreshCounter cannot live on the instance.
     */
    companion object {
        const val LOG_TAG = "aliyun_widget_log"

        /**
         * These custom actions are carried by the PendingIntents built in bindChartImage and
         * updateAppWidget; onReceive ignores every other action after calling super.
         */
        const val ACTION_REFRESH = "com.alibaba.aliyun.component.widget.action.REFRESH"
        const val ACTION_REFRESH_MANUAL = "com.alibaba.aliyun.component.widget.action.REFRESH_MANUAL"
        const val ACTION_SUBSCRIBE = "com.alibaba.aliyun.component.widget.action.SUBSCRIBE"

        private val widgetClass = AliyunAppWidget::class.java

        //记录用户点了几次刷新按钮，用于显示不同的提示语。
        private val refreshCounter = AtomicInteger(0)

        /**
         * Opens the system screen for granting drawing over other apps; a context that is not an
         * Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        private fun requestOverlayPermission(context: Context) {
            Logger.debug(LOG_TAG, "checkOverlayPermission : try to obtain overlay permission")
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Adds no delay itself; the 2000 ms delay comes from the postDelayed call in refreshChart,
         * which re-enters refreshChart through here.
         */
        private fun refreshChartDelayed(context: Context, bitmap: Bitmap?) {
            refreshChart(context, bitmap)
        }

        //构建 view 中的 chart 图片, 以及添加跳转监听
        fun bindChartImage(views: RemoteViews, bitmap: Bitmap?, ctx: Context){
            val clickIntent: PendingIntent?
            if (bitmap == null) {
                // With no bitmap the placeholder drawable is shown and a tap sends
                // ACTION_SUBSCRIBE; with a bitmap the chart is drawn and a tap sends
                // ACTION_REFRESH.
                views.setImageViewResource(R.id.appwidget_chart, R.drawable.widget_simple)
                clickIntent = AppUtils.obtainBroadcastIntent(ctx, ACTION_SUBSCRIBE, widgetClass)
            } else {
                views.setImageViewBitmap(R.id.appwidget_chart, bitmap)
                clickIntent = AppUtils.obtainBroadcastIntent(ctx, ACTION_REFRESH, widgetClass)
            }
            views.setOnClickPendingIntent(R.id.appwidget_chart, clickIntent)
        }

        //构建底部的提示文字
        fun bindTip(remoteViews: RemoteViews, tip: String?){
            // Null and empty tips both take the else branch. The tip and the refresh button swap
            // visibility using INVISIBLE rather than GONE, so the layout keeps room for both.
            if (!TextUtils.isEmpty(tip)) {
                remoteViews.setViewVisibility(R.id.appwidget_tip, View.VISIBLE)
                remoteViews.setTextViewText(R.id.appwidget_tip, tip)
                remoteViews.setViewVisibility(R.id.appwidget_refresh, View.INVISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.appwidget_tip, View.INVISIBLE)
                remoteViews.setViewVisibility(R.id.appwidget_refresh, View.VISIBLE)
            }
        }

        /**
         * 检查服务是否已经开启并运行
         */
        fun ensureServiceRunning(context: Context) {
            Logger.debug(LOG_TAG, "checkOrStartService isRunning= " + WidgetDataUpdateService.isRunning())
            // When the service is not running it is started; otherwise createSmallWindow is posted
            // to the main thread on a ChartBuilder built from the application context.
            val started = WidgetDataUpdateService.isRunning()
            if (!started) {
                val sdkInt = Build.VERSION.SDK_INT
                Logger.debug(LOG_TAG, "checkOrStartService  died, try active it in sdk_int $sdkInt")
                // API 26 and later restrict plain background service starts, so
                // startForegroundService is used there.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    context.startForegroundService(Intent(context, WidgetDataUpdateService::class.java))
                } else {
                    context.startService(Intent(context, WidgetDataUpdateService::class.java))
                }
            } else {
                val builder = ChartBuilder(context.applicationContext)
                Handler(Looper.getMainLooper()).post { builder.createSmallWindow() }
            }
        }

        /**
         * 按照给定 bitmap 刷新组件
         */
        fun refreshChart(context: Context, bitmap: Bitmap?):Boolean {
            Logger.debug(LOG_TAG, "refreshChart : have bitmap = ${bitmap!= null}")
            // The flag is stored as text and toBoolean yields true only for "true" in any case, so
            // a missing or other value counts as off and nothing is redrawn.
            val widgetIsOnValue = ACache.getInstance().get("aly_widget_is_on", "false")
            val widgetIsOn = widgetIsOnValue?.toBoolean() ?: false

            if (!widgetIsOn) return false

            val views = RemoteViews(context.packageName, R.layout.aliyun_app_widget)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Updating by ComponentName rather than by id redraws every placed instance of this
            // widget at once.
            val thisWidget = ComponentName(context, widgetClass)
            bindChartImage(views, bitmap, context)
            // Each pending manual refresh is consumed once: the tip is shown and refreshChart runs
            // again 2000 ms later. With the counter at 2, the first call shows the tip and leaves
            // 1. The call 2 s later shows it again and leaves 0. The call after that clears the
            // tip and brings the refresh button back.
            if (refreshCounter.get() > 0) {
                refreshCounter.decrementAndGet()
                bindTip(views, context.getString(R.string.widget_chart_had_refresh))
                //发起组件更新
                MainLooper.getInstance().postDelayed({ refreshChartDelayed(context, bitmap) }, 2000L)
            } else {
                bindTip(views, null)
            }
            // Returns true only after the redraw, so a false result tells the caller the widget
            // was off.
            appWidgetManager.updateAppWidget(thisWidget, views)
            return true
        }

        /**
         * 更新底部tip文案
         */
        fun refreshTip(context: Context, tip: String): Boolean {
            Logger.debug(LOG_TAG, "refreshTip : $tip")
            // Same on/off gate as refreshChart: a missing or non-"true" flag returns false without
            // touching the widget.
            val widgetIsOnValue = ACache.getInstance().get("aly_widget_is_on", "false")
            val widgetIsOn = widgetIsOnValue?.toBoolean() ?: false

            if (!widgetIsOn) return false

            val views = RemoteViews(context.packageName, R.layout.aliyun_app_widget)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val thisWidget = ComponentName(context, widgetClass)
            // Reuses the last chart from ChartBuilder so a tip change keeps the image. A null
            // chart falls back to the placeholder and subscribe tap. The refresh counter is not
            // touched here.
            bindChartImage(views, ChartBuilder.getLastChart(), context)
            bindTip(views, tip)
            appWidgetManager.updateAppWidget(thisWidget, views)
            return true
        }

        /**
         * Builds the first view for one widget id. The placeholder image is always shown, the
         * chart tap depends on whether cached monitor data exists, and the refresh button always
         * sends ACTION_REFRESH_MANUAL.
         */
        fun updateAppWidget(ctx: Context, awm: AppWidgetManager, appWidgetId: Int) {
            // Construct the RemoteViews object
            val views = RemoteViews(ctx.packageName, R.layout.aliyun_app_widget)

            //点击事件 以及 空数据的刷新按钮
            var clickIntent: PendingIntent?
            val data: JSONObject? = CacheUtils.user.getObject("aly_home_cloud_monitor", JSONObject::class.java)
            Logger.debug(LOG_TAG, "AppWidget INIT : have monitor data = ${data != null}")

            // Without cached data a tap leads to subscribing; with data, a one-time worker starts
            // right away and a tap sends ACTION_REFRESH.
            if (data == null) {
                clickIntent = AppUtils.obtainBroadcastIntent(ctx, ACTION_SUBSCRIBE, widgetClass)
            } else {
                WidgetWorkManager.getInstance().startOneTimeWorkerNow(ctx)
                clickIntent = AppUtils.obtainBroadcastIntent(ctx, ACTION_REFRESH, widgetClass)
            }

            views.setImageViewResource(R.id.appwidget_chart, R.drawable.widget_simple)
            views.setOnClickPendingIntent(R.id.appwidget_chart, clickIntent)

            // clickIntent is reused for the refresh button only after the chart's intent has
            // already been set.
            clickIntent = AppUtils.obtainBroadcastIntent(ctx, ACTION_REFRESH_MANUAL, widgetClass)
            views.setOnClickPendingIntent(R.id.appwidget_refresh, clickIntent)

            // Instruct the widget manager to update the widget
            awm.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * 判读限权权限（敏感权限）
     */
    fun ensureOverlayPermission(context: Context):Boolean {
        // Without the overlay permission, a long toast explains the need and the settings screen
        // opens 3600 ms later; the false result makes onReceive stop. Handler() binds to the
        // calling thread's looper.
        if (!Settings.canDrawOverlays(context)) {
            Toast.makeText(context, context.getString(R.string.widget_usage_tip), Toast.LENGTH_LONG).show()
            Handler().postDelayed({ requestOverlayPermission(context) }, 3600L)
            return false
        }
        return true
    }

    /**
     * 判断数据正常
     */
    fun hasMonitorStatus(monitorData: JSONObject?):Boolean{
        // A missing level (no data, no model object or no status string) yields false.
        if (monitorData == null) return false
        val model = monitorData["model"] as JSONObject? ?: return false
        val status = model["status"] as String? ?: return false
        // The comparison ignores case, so "NOTSET" also counts as not set and yields false.
        return !status.equals(ChartState.NOT_SET.state, true)
    }

    override fun onDisabled(context: Context) {
        Logger.debug(LOG_TAG, "onDisabled")
        // Called when the last instance is removed; clearing the flag turns refreshChart and
        // refreshTip into no-ops from then on.
        ACache.getInstance().set("aly_widget_is_on", "false")

        //荣耀机器停止 service，其他停止 work
        if(DeviceTool.isHonor()){
            // Stops whichever update mechanism onEnabled started, chosen by the same
            // DeviceTool.isHonor() test.
            context.stopService(Intent(context, WidgetDataUpdateService::class.java))
        }else{
            WidgetWorkManager.getInstance().cancelWorker(context)
        }
    }

    /**
     * Called when the first instance is added.
     */
    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
        Logger.debug(LOG_TAG, "onEnabled")
        //初始化 ACache
        ACache.init(context, AESEncrypter())
        // ACache.init on the line above must run before getInstance is used here; the stored
        // "true" is what later refreshChart and refreshTip calls check.
        ACache.getInstance().set("aly_widget_is_on", "true")

        //开启 work 或 service
        if(DeviceTool.isHonor()){
            // Started in the foreground on API 26 and later, for the same reason as in
            // ensureServiceRunning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(Intent(context, WidgetDataUpdateService::class.java))
            } else {
                context.startService(Intent(context, WidgetDataUpdateService::class.java))
            }
        }else{
            WidgetWorkManager.getInstance().startPeriodWorker(context)
        }
    }

    // 接收广播事件
    override fun onReceive(context: Context, intent: Intent) {
        // super runs first so standard widget broadcasts still reach onUpdate, onEnabled and
        // onDisabled; only the three custom actions get past the filter below.
        super.onReceive(context, intent)

        if (!arrayListOf(ACTION_REFRESH, ACTION_REFRESH_MANUAL, ACTION_SUBSCRIBE).contains(intent.action))
            return

        // Without the overlay permission nothing further happens: no update starts and no page
        // opens.
        if (!ensureOverlayPermission(context)) return

        //荣耀机器用 Service 机制
        if(DeviceTool.isHonor()){
            // A data update is started for every custom action, before the action-specific
            // handling below.
            ensureServiceRunning(context) //防止service死亡了重新开启一下
        }else{
            WidgetWorkManager.getInstance().startOneTimeWorkerNow(context)
        }

        // Despite its name, ACTION_REFRESH opens an in-app page rather than redrawing the chart.
        if (TextUtils.equals(intent.action, ACTION_REFRESH)) {
            //点击组件进入应用内
            TrackUtils.count("Widget", "DesktopClick")
            Logger.debug(LOG_TAG, "ACTION_REFRESH onReceive: ")
            AppUtils.schemeStartPage(context,
              Uri.parse("aliyun://forward/sign?target_=/app/home&tab_=console&anchor=4"))
        } else if (TextUtils.equals(intent.action, ACTION_REFRESH_MANUAL)) {
            //刷新图形。只有手动加载的时候才会加计数
            TrackUtils.count("Widget", "DesktopRefresh")
            // This increment makes the next refreshChart calls show the refreshed tip; meanwhile
            // refreshTip shows a loading tip at once over the last chart.
            refreshCounter.incrementAndGet()
            Logger.debug(LOG_TAG, "ACTION_REFRESH_MANUAL onReceive: $refreshCounter")
            refreshTip(context, context.getString(R.string.widget_chart_data_loading))
        } else if (TextUtils.equals(intent.action, ACTION_SUBSCRIBE)) {
            //点击组件进入调用H5 订阅
            TrackUtils.count("Widget", "DesktopClick")

            //检查空状态
            val data: JSONObject? = CacheUtils.user.getObject("aly_home_cloud_monitor", JSONObject::class.java)
            Logger.debug(LOG_TAG, "ACTION_SUBSCRIBE onReceive: data = ${data != null}")
            // Cached data whose status is not notset opens the in-app page; no data, or a notset
            // status, opens the H5 subscribe page instead.
            if (data != null && hasMonitorStatus(data)) {
                //进入应用内
                AppUtils.schemeStartPage(context,
                  Uri.parse("aliyun://forward/sign?target_=/app/home&tab_=console&anchor=4"))
            } else {
                Logger.debug(LOG_TAG, "ACTION_SUBSCRIBE onReceive: start Web intent")
                AppUtils.schemeStartPage(context,
                    Uri.parse("aliyun://forward/sign?target_=/h5&url_=https://m.console.example/appmonitor/widget?_console_base_disable_=MORE&navigationBar=false"))
            }
        }
    }


    //可能会在初始化和后台定期刷新时调用
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        Logger.debug(LOG_TAG, "onUpdate : size = ${appWidgetIds.size}")
        // Each id gets its own RemoteViews; where cached data exists, a one-time worker is started
        // once per id.
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

}
