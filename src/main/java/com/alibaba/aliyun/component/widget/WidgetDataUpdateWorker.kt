/*
 * WorkManager worker that throttles chart rebuilds for the widget. doWork skips any run that comes
 * within 2000 ms of the last one. Otherwise it records the time, increments runCount, posts
 * createSmallWindow to the main looper and reports success without waiting for that work.
 */
package com.alibaba.aliyun.component.widget

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alibaba.android.utils.app.MainLooper

class WidgetDataUpdateWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val currentTime = System.currentTimeMillis()
        // With the last run at 10000 and now at 11500, the gap of 1500 is under 2000, so the run
        // is skipped. The first run passes because lastRunTime starts at 0.
        if (currentTime - lastRunTime < WidgetConsts.SUCCESS_SHOW_TIME) {
            // 如果执行时间间隔小于 2 秒，忽略本次执行
            return Result.success()
        }
        // 更新上次执行时间
        lastRunTime = currentTime
        runCount++

        val windowManager = ChartBuilder.windowManager
        val context = applicationContext
        // create chart builder every time
        val chartBuilder = ChartBuilder(context)

        // post next ui thread
        MainLooper.getInstance().post { chartBuilder.createSmallWindow() }
        return Result.success()
    }
    override fun onStopped() {
        super.onStopped()
    }

    companion object {
        /**
         * This state lives in the companion object because WorkManager creates a new worker
         * instance for each run.
         */
        @Volatile
        var lastRunTime:Long = 0
        var runCount = 0
    }
}
