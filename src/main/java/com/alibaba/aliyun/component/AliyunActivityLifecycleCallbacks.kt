/*
 * Tracks whether the app is in the foreground by counting started and stopped activities, and
 * tells UpdateManager and the event bus when that state flips. It also sets each activity's theme
 * before creation and reports page appear and disappear to the UT tracker. On each resume it may
 * show a home dialog whose settings come from cache, limited by an enabled flag, a time window and
 * a minimum interval. The last started activity is held weakly, with the main activity as a strong
 * fallback for getCurrentActivity.
 */
package com.alibaba.aliyun.component

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.base.service.TrackerService
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.component.datasource.entity.message.CommonHomeDialogEntity
import com.alibaba.aliyun.launcher.AppContext
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.aliyun.widget.CommonHomeDialog
import com.alibaba.android.acache.launcher.ACache
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.fastjson.JSON
import com.taobao.update.UpdateManager
import com.ut.mini.UTAnalytics
import com.ut.mini.UTPageHitHelper
import java.lang.ref.WeakReference

class AliyunActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Incremented on start and decremented on stop, so zero means no activity is visible; it is
     * public and can be changed from outside.
     */
    var activityCounts = 0

    /**
     * Starts false, so the first launch sends no foreground message; only a return after the count
     * hit zero does.
     */
    private var inBackground = false

    private var weakActivity: WeakReference<Activity>? = null

    private var homeActivity: Activity? = null

    /**
     * Kept so a later resume can dismiss the previous dialog before another may be shown.
     */
    private var commonDialog: CommonHomeDialog? = null

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A non-null theme from AppUtils wins and returns early; otherwise the translucent theme
        // is applied.
        val themeId = AppUtils.getActivitySetTheme(activity)
        themeId?.let {
            activity.setTheme(themeId)
            return
        }
        activity.setTheme(R.style.Theme_Translucent)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        activityCounts++
        if (inBackground) {
            UpdateManager.getInstance().onForeground()
            Bus.getInstance()
                    .send(AppContext.getInstance(), Message("app进入前台", null))
            inBackground = false
        }
        // Every started activity replaces this reference, so it follows the most recent start.
        weakActivity = WeakReference(activity)
        if (activity is MainV5Activity) {
            homeActivity = activity
        }
    }

    override fun onActivityStopped(activity: Activity) {
        activityCounts--
        if (activityCounts == 0) {
            inBackground = true
            UpdateManager.getInstance().onBackground()
            Bus.getInstance().send(AppContext.getInstance(), Message("app进入后台", null))
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityPrePaused(activity: Activity) {
        if (activity !is MainV5Activity) {
            // The main activity is skipped here.
            trackPage(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        UTAnalytics.getInstance().defaultTracker.pageAppear(activity, UTPageHitHelper.getInstance().currentPageName)
        // Runs on every resume, so a cached dialog can show on whichever activity matches.
        checkCommonDialog(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        UTAnalytics.getInstance().defaultTracker.pageDisAppear(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Exit is reported only if no activity is started at destroy time.
        if (activityCounts == 0) {
            UpdateManager.getInstance().onExit()
        }
    }

    fun trackPage(activity: Activity) {
        try {
            // A missing service or any exception is ignored and no tracker is added.
            val t = ARouter.getInstance().navigation(TrackerService::class.java)
            if (t != null) {
                t.addPageTracker(activity)
            }
        } catch (e: Exception) {
        }
    }

    fun checkCommonDialog(activity: Activity) {
        if (activity.isDestroyed) {
            return
        }
        // An open dialog is dismissed first, even if no new one will be shown.
        if (commonDialog?.isShowing == true) {
            commonDialog?.dismiss()
        }
        val dialog: CommonHomeDialogEntity? = try {
            val json = CacheUtils.app.getString("viper_android_global_activity_view", "")
            JSON.parseObject(json, CommonHomeDialogEntity::class.java)
        } catch (e: Exception) {
            Log.e("checkCommonDialog", "checkCommonDialog: ")
            null
        }
        // A parse failure or null result ends the check.
        dialog ?: return
        Log.e("checkCommonDialog", "checkCommonDialog: ${JSON.toJSONString(dialog)}")
        val dialogShowTimeStr = ACache.getInstance().get("android_global_activity_view_display_time", "")
        // An empty stored time counts as 0, so the first showing depends only on the window.
        val dialogShowTime = if (!TextUtils.isEmpty(dialogShowTimeStr)) dialogShowTimeStr.toLong() else 0L
        val fatigue = dialog.fatigue
        val currentTime = System.currentTimeMillis()
        // Matches on the activity's simple class name and requires fatigue to be enabled.
        if (activity.javaClass.simpleName.equals(dialog.presentVC) && fatigue.isIsEnabled) {
            //判断生效时间
            if (currentTime in (fatigue.effectiveTime..fatigue.expiredTime)) {
                // Interval is multiplied by 1000: with 3600 it is 3,600,000 ms, so a dialog shown
                // at time t can next show at t + 3,600,000.
                if (currentTime - dialogShowTime >= fatigue.interval * 1000) {
                    // The display time is saved before showing, so the interval counts from this
                    // attempt.
                    ACache.getInstance().set("android_global_activity_view_display_time", currentTime.toString())
                    commonDialog = CommonHomeDialog(activity, dialog)
                    commonDialog?.show()
                }
            }
        }
    }

    /**
     * Returns the weakly held activity if it is still alive, otherwise the main activity, or null
     * if neither is set.
     */
    fun getCurrentActivity(): Activity? {
        var activity: Activity? = null
        if (weakActivity != null && weakActivity?.get() != null) {
            activity = weakActivity?.get()
        } else if (homeActivity != null) {
            activity = homeActivity
        }
        return activity
    }
}
