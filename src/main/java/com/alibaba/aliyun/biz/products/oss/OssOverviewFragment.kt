/*
 * Shows an OSS storage overview: once the view exists, it styles the storage line chart, fetches
 * storage utilization through Mercury without caching, and renders the current total, the signed
 * increment and the data points as a filled curve. Every view field is a lazy lookup on mView, so
 * none may be touched before view creation. The shared timeRange string sets both the start time
 * of the bandwidth chart's x axis and the date format of BandwidthMarker's labels. The marker
 * reads each point's attached JSON and the period from internetSendResult. After the storage
 * request ends, either way, the inspector is told that flag 1 has been reached.
 */
package com.alibaba.aliyun.biz.products.oss

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener
import com.alibaba.aliyun.common.Consts
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.StorageUtilization
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.InternetSendResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.RequestCountResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.StorageUtilizationResult
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.slsLog.Inspector
import com.alibaba.android.utils.slsLog.LogParams
import com.alibaba.android.utils.text.DateUtil
import com.alibaba.android.utils.text.NumberUtils
import com.alibaba.fastjson.JSONObject
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class OssOverviewFragment : AliyunBaseFragment(), View.OnClickListener, TabSlideChangeEventListener {

    /**
     * Passed to the inspector's log parameters as the class name.
     */
    private val TAG: String = OssOverviewFragment::class.java.simpleName

    // 存储使用情况
    private val totalChart by lazy(LazyThreadSafetyMode.NONE) {
        val view = mView.findViewById<LineChart>(R.id.total_chart)!!
        view.setTag(R.id.goc_star_tag_key, "initTotalChartView")
        view
    }
    /**
     * The !! turns a missing id in fragment_oss_overview into an immediate NullPointerException on
     * first access, not a later null dereference.
     */
    private val totalAmountView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.total_amount)!! }
    private val incrementAmountView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.increment_amount)!! }

    // 平均带宽
    private val bandwidthChart by lazy(LazyThreadSafetyMode.NONE) {
        val view = mView.findViewById<LineChart>(R.id.bandwidth_chart)!!
        view.setTag(R.id.goc_star_tag_key, "initBandwidthChartView")
        view
    }
    /**
     * These four time-range labels are wired to onClick in onViewCreated and map to the keys
     * "real", "day", "week" and "month".
     */
    private val realTimeView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.condition_realTime)!! }
    private val view24Hour by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.condition_24h)!! }
    private val view7Day by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.condition_7d)!! }
    private val viewMonth by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.condition_month)!! }

    //请求次数
    private val requestChart by lazy(LazyThreadSafetyMode.NONE) {
        val view = mView.findViewById<LineChart>(R.id.request_chart)!!
        view.setTag(R.id.goc_star_tag_key, "initRequestChartView")
        view
    }
    /**
     * Each amount view is paired with its unit view below it.
     */
    private val putAmountView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.put_amount)!! }
    private val putUnitView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.put_unit)!! }
    private val getAmountView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.get_amount)!! }
    private val getUnitView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.get_unit)!! }
    private val slaAmountView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.sla_amount)!! }
    private val slaUnitView by lazy(LazyThreadSafetyMode.NONE) { mView.findViewById<TextView>(R.id.sla_unit)!! }

    /**
     * Built on first access; in this code that first access happens inside the storage callbacks,
     * so startInspect runs only once a response or an error arrives.
     */
    private val inspector by lazy(LazyThreadSafetyMode.NONE) { createInspector() }

    // real 为最近6小时的总带宽
    private var timeRange = "real"

    /**
     * BandwidthMarker treats null here as "no data" and shows placeholders instead of reading the
     * period.
     */
    private var internetSendResult: InternetSendResult? = null
    private var requestCountResult: RequestCountResult? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styling comes before the request so the chart shows the loading text until
        // showStorageUtilization clears it.
        initTotalChart()
        loadStorageUtilization()

        realTimeView.setOnClickListener(this)
        view24Hour.setOnClickListener(this)
        view7Day.setOnClickListener(this)
        viewMonth.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_oss_overview
    }

    override fun onEvent(eventId: String?, params: MutableMap<String, Any>?) {
    }

    /**
     * The three names passed to startInspect are the same tag strings set on the three lazily
     * found charts.
     */
    private fun createInspector(): Inspector {
        val params = LogParams()
        params.bizName = "OSS"
        params.className = TAG
        params.methodName = "initOverviewView"
        return Inspector(params).apply {
            startInspect(this@OssOverviewFragment, listOf("initTotalChartView", "initRequestChartView", "initBandwidthChartView"))
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.condition_24h -> {
                switchTimeRange("day")
            }
            R.id.condition_realTime -> {
                switchTimeRange("real")
            }
            R.id.condition_7d -> {
                switchTimeRange("week")
            }
            R.id.condition_month -> {
                switchTimeRange("month")
            }
            else -> {
            }
        }
    }

    private fun switchTimeRange(timeRange: String) {
    }

    /**
     * Hides both axes, the grid, the legend and all touch, drag and scale handling, so the chart
     * draws only the filled curve inside a 10px top and bottom viewport margin.
     */
    private fun initTotalChart() {
        totalChart.apply {
            resetTracking()
            setNoDataText(resources.getString(R.string.data_loading))
            animateX(1000)
            description = null

            axisRight.isEnabled = false
            setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent))

            setViewPortOffsets(0f, 10f, 0f, 10f)

            // y轴左侧样式
            axisLeft.apply {
                setDrawAxisLine(false)
                setDrawLabels(false)
                setDrawGridLines(false)
                setLabelCount(6, false)
                // Pins the left axis baseline at zero.
                setAxisMinValue(0f)
            }

            // x轴下方
            xAxis.apply {
                setDrawAxisLine(false)
                setDrawLabels(false)
                setDrawGridLines(false)
            }

            legend.isEnabled = false
            setTouchEnabled(false)
            isDragEnabled = false
            setScaleEnabled(false)
        }
    }

    /**
     * 加载存储概览数据
     */
    private fun loadStorageUtilization() {
        // The Consts flag picks Mercury's no-cache mode, so each call goes to the network.
        Mercury.getInstance()
                .fetchData(
                        StorageUtilization(),
                        Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                        object : GenericsCallback<CommonMobileResult<StorageUtilizationResult>>() {

                            // A failed request goes through the same null path as an empty
                            // response, so both amounts read "N/A".
                            override fun onException(exception: HandlerException?) {
                                super.onException(exception)
                                showStorageUtilization(null)
                                inspector.setFlagReached(1)
                            }

                            // A response whose result is null also ends in the "N/A" branch.
                            override fun onSuccess(response: CommonMobileResult<StorageUtilizationResult>?) {
                                super.onSuccess(response)
                                if (response != null) {
                                    showStorageUtilization(response.result)
                                } else {
                                    showStorageUtilization(null)
                                }
                                //flag reached 1: 对应第一个goc_star_tag_key ：initTotalChartView
                                inspector.setFlagReached(1)
                            }
                        }
                )
    }

    /**
     * 展示存储情况
     */
    private fun showStorageUtilization(entity: StorageUtilizationResult?) {
        // Cleared first so that, with no data points, the chart is blank instead of still saying
        // it is loading.
        totalChart.setNoDataText("")
        if (entity != null) {

            entity.increment?.let {
                // The absolute value is formatted and the sign is prefixed by hand. Conversion to
                // double and then long drops any fractional byte count.
                val data = NumberUtils.formatReadable(Math.abs(it.toDouble()).toLong(), 2, NumberUtils.FORMAT_TYPE.TYPE_1024)
                val amountString = if (it.toDouble() < 0) {
                    "-${data.value}${NumberUtils.unitString(data.unit)}B"
                } else {
                    "+${data.value}${NumberUtils.unitString(data.unit)}B"
                }
                val ssb = SpannableString(amountString)
                // The +1 extends the 12sp span over the sign. For example, if data.value is "1.5",
                // indices 0 to 4 ("+1.5") are 12sp and the unit and "B" after them are 10sp.
                ssb.setSpan(AbsoluteSizeSpan(12, true), 0, data.value.length + 1/*"+/-"*/, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(10, true), data.value.length + 1/*"+/-"*/, amountString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                incrementAmountView.text = ssb
            } ?: let {
                incrementAmountView.text = "N/A"
            }

            // Same formatting as the increment but with no sign: the number is drawn at 20sp and
            // the unit plus "B" at 12sp.
            entity.current?.let {
                val data = NumberUtils.formatReadable(it.toDouble().toLong(), 2, NumberUtils.FORMAT_TYPE.TYPE_1024)
                val amountString = "${data.value}${NumberUtils.unitString(data.unit)}B"
                val ssb = SpannableString(amountString)
                ssb.setSpan(AbsoluteSizeSpan(20, true), 0, data.value.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(12, true), data.value.length, amountString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                totalAmountView.text = ssb
            } ?: let {
                totalAmountView.text = "N/A"
            }

            // Each point is a JSON object whose "t" string becomes the x value and whose "v"
            // string becomes the y value. Null items are skipped.
            entity.dataPoints?.let {
                if (it.isNotEmpty()) {
                    val entries: MutableList<Entry> = ArrayList()
                    for (item in it) {
                        if (item != null) {
                            val v = item.getString("v")
                            val t = item.getString("t")
                            entries.add(Entry(t.toFloat(), v.toFloat()))
                        }
                    }
                    val dataSet = LineDataSet(entries, "")

                    dataSet.setDrawFilled(true)
                    dataSet.fillDrawable = ContextCompat.getDrawable(mActivity, R.drawable.bg_oss_chart_total)

                    // Horizontal bezier mode smooths the line between points. Circles and value
                    // labels are turned off so only the filled curve shows.
                    dataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                    dataSet.setDrawCircles(false)
                    dataSet.setDrawValues(false)
                    dataSet.lineWidth = 2f
                    dataSet.setColors(*intArrayOf(ContextCompat.getColor(mActivity, R.color.blue_400)))

                    val dataSets = ArrayList<ILineDataSet>()
                    dataSets.add(dataSet)

                    val lineData = LineData(dataSets)
                    lineData.setDrawValues(false)

                    // Setting data does not redraw by itself; invalidate forces the chart to draw
                    // the new LineData.
                    totalChart.data = lineData
                    totalChart.invalidate()
                } else {
                    totalChart.setNoDataText("")
                }
            } ?: let {
                totalChart.setNoDataText("")
            }

        } else {
            // With a null entity the chart keeps no data, and its no-data text was already cleared
            // above, so it stays blank.
            totalAmountView.text = "N/A"
            incrementAmountView.text = "N/A"
        }

    }

    // 展示流出流量、平均带宽
    private fun initBandwidthChart() {
        // clear drops any earlier data so restyling starts from an empty chart that shows the
        // loading text.
        bandwidthChart.apply {
            clear()
            resetTracking()
            setNoDataText(resources.getString(R.string.data_loading))
            animateX(1000)
            description = null

            axisRight.isEnabled = false
            setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent))
            setGridBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent))

            // y轴左侧样式
            axisLeft.apply {
                setAxisLineColor(ContextCompat.getColor(mActivity, R.color.transparent))
                setLabelCount(6, false)
                setStartAtZero(true)
                enableGridDashedLine(8f, 3f, 0f)
                textColor = ContextCompat.getColor(mActivity, R.color.white)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                setDrawGridLines(true)
                gridColor = ContextCompat.getColor(mActivity, R.color.border_hover)
                // Y labels come from SelfYAxisValueFormatter, so bandwidth values are shown in
                // 1024-based units.
                valueFormatter = SelfYAxisValueFormatter()

                xOffset = 3f
                yOffset = 1f
                axisMinimum = 0f
            }

            // x轴下方
            xAxis.apply {
                setDrawGridLines(false)
                setDrawAxisLine(true)
                axisLineColor = ContextCompat.getColor(mActivity, R.color.border_hover)
                position = XAxis.XAxisPosition.BOTTOM
                textColor = ContextCompat.getColor(mActivity, R.color.white)
                yOffset = 5f
                xOffset = 5f

                // 默认展示最近6小时，按天展示的是24小时
                val endTime = System.currentTimeMillis()
                // Worked spans: "week" subtracts 604,800,000 ms, "day" 86,400,000 ms and any other
                // key 21,600,000 ms. Each product fits in an Int before it is subtracted from the
                // Long endTime. "month" resets hours, minutes and seconds to zero on the first day
                // of the current month.
                val startTime = when (timeRange) {
                    "month" -> {
                        Calendar.getInstance().apply {
                            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                            set(Calendar.DAY_OF_MONTH, 1)
                        }.timeInMillis
                    }
                    "week" -> {
                        endTime - 60 * 60 * 24 * 7 * 1000
                    }
                    "day" -> {
                        endTime - 60 * 60 * 24 * 1000
                    }
                    else -> {
                        endTime - 60 * 60 * 6 * 1000
                    }
                }

                // DateUtil picks the date format from the start and end times. TimeFormatter then
                // applies it to x values.
                val sdf = DateUtil.getDefaultSdf(startTime, endTime)
                valueFormatter = TimeFormatter(sdf)
            }

            legend.isEnabled = false

        }
    }

    // y轴左侧刻度选择
    class SelfYAxisValueFormatter : ValueFormatter() {
        /**
         * Values of 1 or more get readable 1024-based units, values between 0 and 1 get two
         * decimals (0.5 gives "0.50"), and zero or negative values use Float.toString (0 gives
         * "0.0"). Any exception yields an empty label.
         */
        override fun getFormattedValue(value: Float): String {
            try {
                return when {
                    value >= 1f -> {
                        val data = NumberUtils.formatReadable(value, 2, NumberUtils.FORMAT_TYPE.TYPE_1024)
                        "${data.value}${NumberUtils.unitString(data.unit)}"
                    }
                    value > 0f -> {
                        val format = DecimalFormat("##0.00")
                        format.format(value)
                    }
                    else -> {
                        value.toString()
                    }
                }
            } catch (e: Exception) {
                return ""
            }
        }
    }

    private class TimeFormatter(val sdf: SimpleDateFormat?) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String? {
            sdf?.let {
                // X values are treated as seconds: multiplying by 1000 gives a Float of
                // milliseconds, which DateFormat.format accepts as a Number. A null sdf yields a
                // null label.
                return it.format(value * 1000)
            } ?: let {
                return null
            }
        }
    }

    /**
     * Declared inner so it can read the fragment's internetSendResult, timeRange and mActivity.
     */
    inner class BandwidthMarker(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

        private val averageBandwidthView: TextView = findViewById(R.id.average_bandwidth)!!
        private val flowAmountView: TextView = findViewById(R.id.flow_amount)!!
        private val posTimeView: TextView = findViewById(R.id.pos_time)!!

        override fun refreshContent(entry: Entry, highlight: Highlight) {
            // Text is bound before super.refreshContent, which measures and lays out the marker,
            // so the layout uses the new text.
            bindEntry(entry)
            super.refreshContent(entry, highlight)
        }

        // 数据报，避免未成功加载/空数据时显示markerView异常
        private fun bindEntry(entry: Entry?) {
            // Needs three things: an entry, a loaded internetSendResult, and a JSONObject on the
            // entry carrying "v" (average bandwidth), "t" (interval end in seconds) and "f"
            // (flow). Missing any of them shows placeholders.
            entry?.apply {
                if (internetSendResult != null) {

                    val jsonObject = data as JSONObject?
                    if (jsonObject != null) {
                        val v = jsonObject.getString("v")
                        val t = jsonObject.getString("t")
                        val f = jsonObject.getString("f")
                        try {
                            // 平均带宽
                            with(NumberUtils.formatReadable(v.toFloat(), 2, NumberUtils.FORMAT_TYPE.TYPE_1024)) {
                                averageBandwidthView.text = mActivity.getString(R.string.oss_overview_average_bandwidth, "${value}${NumberUtils.unitString(unit)}")
                            }

                            // 流量
                            with(NumberUtils.formatReadable(f.toFloat(), 2, NumberUtils.FORMAT_TYPE.TYPE_1024)) {
                                flowAmountView.text = mActivity.getString(R.string.oss_overview_flow_statistic, "${value}${NumberUtils.unitString(unit)}")
                            }

                            // For example, with t = 3600 and a period of 300, the label spans
                            // second 3300 to second 3600, each converted to milliseconds. "real"
                            // and "day" show only HH:mm; the other ranges add the month and day.
                            when (timeRange) {
                                "real", "day" -> {
                                    posTimeView.text = mActivity.getString(R.string.oss_overview_time_start_end,
                                            DateUtil.getDate((t.toLong() - internetSendResult!!.period) * 1000, "HH:mm"),
                                            DateUtil.getDate((t.toLong() * 1000), "HH:mm"))
                                }
                                else -> {
                                    posTimeView.text = mActivity.getString(R.string.oss_overview_time_start_end,
                                            DateUtil.getDate((t.toLong() - internetSendResult!!.period) * 1000, "MM-dd HH:mm"),
                                            DateUtil.getDate((t.toLong() * 1000), "MM-dd HH:mm"))
                                }
                            }
                        } catch (e: Exception) {
                            // A parse failure overwrites any field already set above, so the
                            // marker never shows a mix of real values and stale ones.
                            showPlaceholders()
                        }
                    } else {
                        showPlaceholders()
                    }

                } else {
                    showPlaceholders()
                }
            } ?: let {
                showPlaceholders()
            }
        }

        /**
         * Fills all three marker fields with their "not available" strings.
         */
        private fun showPlaceholders() {
            averageBandwidthView.text = mActivity.getString(R.string.oss_overview_bandwidth_na)
            flowAmountView.text = mActivity.getString(R.string.oss_overview_flow_na)
            posTimeView.text = mActivity.getString(R.string.oss_overview_time_na)
        }

        /**
         * Computed from width and height on the first call and reused after that. For a 200×80
         * marker the offset is (-100, -80), which centers it horizontally just above the
         * highlighted point.
         */
        private var cachedOffset: MPPointF? = null
        override fun getOffset(): MPPointF {
            cachedOffset?.let {
                return it
            } ?: let {
                cachedOffset = MPPointF(-(width / 2).toFloat(), -height.toFloat())
                return cachedOffset!!
            }
        }
    }

}
