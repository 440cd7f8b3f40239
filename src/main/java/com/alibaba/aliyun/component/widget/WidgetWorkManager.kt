/*
 * Schedules the widget data update worker through WorkManager under one unique periodic work name,
 * and reports whether that periodic chain exists. startOneTimeWorkerNow runs one immediate
 * refresh, sets up the chart bus if needed, and starts the periodic chain only when getActiveWork
 * finds nothing live under that name. startPeriodWorker reads the interval in minutes from ACache
 * and replaces any existing chain. cancelWorker cancels the chain and unregisters the bus, and the
 * companion holds a lazily created single instance and the last interval used.
 */
package com.alibaba.aliyun.component.widget

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.alibaba.android.acache.launcher.ACache
import java.util.concurrent.TimeUnit

class WidgetWorkManager private constructor() {

    companion object {
        /**
         * Volatile with the second null check under the lock keeps two threads from each creating
         * an instance, and the lock is taken only while instance is still null.
         */
        @Volatile
        private var instance: WidgetWorkManager? = null
        var initialized = false
        /**
         * Overwritten by startPeriodWorker with the cached minutes.
         */
        var refreshInterval = 15L

        fun getInstance(): WidgetWorkManager {
            if (instance == null) {
                synchronized(WidgetWorkManager::class.java) {
                    if (instance == null) {
                        instance = WidgetWorkManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * future.get() blocks the calling thread until WorkManager answers. The first info in any
     * state other than CANCELLED is returned with true, and an empty list gives (false, null).
     */
    fun getActiveWork(ctx: Context): Pair<Boolean, WorkInfo?> {
        val future = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("aly_widget_periodic_uni_name")
        val workInfos = future.get()
        workInfos.forEach {
            if (it.state != WorkInfo.State.CANCELLED) {
                return Pair(true, it)
            }
        }
        return Pair(false, null)
    }

    fun cancelWorker(ctx: Context) {
        val operation = WorkManager.getInstance(ctx).cancelUniqueWork("aly_widget_periodic_uni_name")
        // Reading result only fetches the operation's future without waiting on it, so the bus is
        // unregistered without waiting for the cancel to finish.
        operation.result
        ChartUtils.unregisterBus(ctx)
    }

    fun startOneTimeWorkerNow(ctx: Context) {
        val builder: OneTimeWorkRequest.Builder = OneTimeWorkRequest.Builder(WidgetDataUpdateWorker::class.java)
        val workRequest = builder.build()
        WorkManager.getInstance(ctx).enqueue(workRequest)
        // The one-time request above is not under the unique name, so it never makes this true.
        val started = getActiveWork(ctx).first
        if (!ChartUtils.busInitialized) {
            ChartUtils.initBus(ctx)
        }
        if (!started) {
            startPeriodWorker(ctx)
        }
    }

    fun startPeriodWorker(ctx: Context) {
        // The cached string is in minutes, with "5" as the default, and toLong throws
        // NumberFormatException on anything non-numeric. PeriodicWorkRequest raises intervals
        // below its 15-minute minimum, so 5 is stored as 5 but scheduled every 15 minutes.
        val refreshIntervalStr = ACache.getInstance().get("viper2_app_widget_refresh_interval", "5")
        val interval = refreshIntervalStr.toLong()
        refreshInterval = interval
        val builder = PeriodicWorkRequest.Builder(
                WidgetDataUpdateWorker::class.java, interval, TimeUnit.MINUTES)
        val workRequest = builder.build()
        val workManager = WorkManager.getInstance(ctx)
        // REPLACE cancels any chain under this name before enqueueing this one, so a changed
        // interval takes effect.
        workManager.enqueueUniquePeriodicWork("aly_widget_periodic_uni_name", ExistingPeriodicWorkPolicy.REPLACE, workRequest)
    }

}
