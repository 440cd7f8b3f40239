/*
 * Activity that builds the widget chart view. onCreate sets up the full-screen layout, finishes
 * when the private statement is still to be shown, and starts InitService through ARouter when the
 * app is not ready. onResume creates the ChartBuilder only while chartBuilder is null and binds it
 * to widget_layout. If that setup throws, the activity closes without refreshing the widget.
 */
package com.alibaba.aliyun.component.widget

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.InitService
import com.alibaba.aliyun.launcher.AppServiceImpl
import com.alibaba.aliyun.utils.AppUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.Logger

/**
 * > 创建图表视图
 */
class KCreateChartImageActivity : Activity() {
    var appReady = false
    private var chartBuilder: ChartBuilder? = null
    private var chartLayout: LinearLayout? = null
    /**
     * 关闭当前Activity, clearChart 为 true 时先刷新 widget 图表
     */
    fun closeActivity(clearChart: Boolean = false) {
        if (clearChart) {
            // Passing null to refreshChart refreshes the widget without a bitmap before the
            // activity closes.
            AliyunAppWidget.refreshChart(this.applicationContext, null)
        }
        this.finish()
    }

    /**
     * 初始化View
     */
    fun setupChartView() {
        chartLayout = findViewById(R.id.widget_layout)
        val chartBuilder = ChartBuilder(this)
        chartBuilder.initView(this, chartLayout)
        // The builder is stored only after initView returns, so a failed setup leaves it null.
        this.chartBuilder = chartBuilder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_chart_image)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        if (intent == null) finish()
        val isFirstLaunch = AppUtils.isShowPrivateStatement()
        appReady = AppServiceImpl.getAppReady()
        // The call is true while the private statement is still to be shown, and then the activity
        // finishes.
        if (isFirstLaunch) {
            Logger.debug(TAG, "onCreate: PrivateStatement is off")
            finish()
        }
        if (!appReady) {
            // Asks ARouter for InitService by class.
            ARouter.getInstance().navigation(InitService::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The null check stops later resumes from building the view again.
            if (chartBuilder == null) setupChartView()
        } catch (e: Exception) {
            Logger.error(TAG, "onResume: Exception: " + e.message)
            e.printStackTrace()
            closeActivity()
        }
    }

    companion object {
        const val TAG = "KCreateChartActivity"
    }
}
