/*
 * Draws time-series monitoring data as MPAndroidChart line charts. A caller first prepares a
 * LineChart with setChartArgs or setLineChartArgs, which install the axis formatters and, for an
 * interactive drawer, a marker. Then drawMonitorLineTable (times in milliseconds) or
 * drawMonitorTable (times in seconds) turns a map of named point lists into one colored line for
 * each non-empty series. X values are seconds after the drawer's baseSeconds, and
 * TimeAxisFormatter and the markers add that base back to print times with the shared timeFormat
 * field. When the drawer is interactive, points from different series with the same timestamp
 * string share one EntryDetail, so a marker can list every series' value at the touched time.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.bean.Point;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.NumberUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One drawer can serve several charts; they share its interactive flag, its timeFormat and its
 * baseSeconds.
 */
public class ChartDrawer {

    /**
     * Decides four things at once: whether entries carry an EntryDetail, whether a marker is
     * installed, and whether touch and drag are enabled. Markers cast entry data to EntryDetail,
     * so the flag should be the same when a chart is set up and when it is drawn.
     */
    public boolean interactive;
    /**
     * Read by TimeAxisFormatter on every label, so each draw call that passes a non-null format
     * changes the labels of every chart this drawer set up.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * The epoch second that x values count from. A float keeps whole seconds exact only up to
     * 2^24, so x holds the seconds after this base and not the epoch time itself. Every chart of
     * this drawer shares it; TimeAxisFormatter and SelfMarker add it back.
     */
    public final long baseSeconds = System.currentTimeMillis() / 1000;

    /**
     * The flag only takes effect in later setup and draw calls; charts already configured keep
     * their marker and touch settings.
     */
    public ChartDrawer(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * t is in epoch milliseconds; x is it in seconds after baseSeconds. A null map
     * means data has not arrived and shows the loading text. An empty map, or one whose series are
     * all null or empty, shows the no-data text.
     */
    public void drawMonitorLineTable(LineChart mChart, Map<String, List<Point>> lines, String unit, SimpleDateFormat timeFormat) {
        // A null argument keeps whatever format the drawer last had; it does not fall back to
        // HH:mm.
        if (timeFormat != null) {
            this.timeFormat = timeFormat;
        }
        List<String> xValues = new ArrayList<String>();
        // Collects one LineDataSet for each non-empty series, in the iteration order of the input
        // map.
        List<ILineDataSet> dataSet = new ArrayList<ILineDataSet>();
        try {
            // Keeps null apart from empty: null is treated as still loading, while an empty map
            // falls through to the no-data text further down.
            if (lines == null) {
                mChart.clear();
                mChart.setNoDataText(mChart.getContext().getString(R.string.data_loading));
                return;
            }
            // Stays true unless at least one series has a point.
            boolean emptyResult = true;
            // 最长的序列
            int maxLength = 0;
            String maxLegend = "";
            int colorIndex = 0;

            // Keyed by the raw timestamp string, so points only share a detail when their strings
            // match exactly; with series "a" and "b" both at t "1700000060000", the detail holds
            // a's value then b's.
            Map<String, EntryDetail> entryDetailMap = new HashMap<String, EntryDetail>();
            if (lines.size() > 0) {

                for (Map.Entry<String, List<Point>> entry : lines.entrySet()) {
                    List<Point> list = entry.getValue();
                    if (list != null && list.size() > 0) {
                        // A strict comparison, so when two series are equally long the first one
                        // met in the map keeps maxLegend.
                        if (maxLength < list.size()) {
                            maxLength = list.size();
                            maxLegend = entry.getKey();
                        }

                        List<Entry> yValueList = new ArrayList<Entry>();
                        String lege = entry.getKey();
                        // A series keyed "-" is shown under the label from
                        // Consts.getNormalValue(unit), both in the legend and in the marker rows.
                        if (lege.equals("-")) {
                            lege = Consts.getNormalValue(unit);
                        }

                        for (int i = 0; i < list.size(); i++) {
                            if (interactive) {
                                // The first series to reach a timestamp creates the detail; later
                                // series append to it, so the values list follows the map order of
                                // the series that have a point there.
                                EntryDetail detail = entryDetailMap.get(list.get(i).t);
                                if (detail == null) {
                                    // 初始值
                                    detail = new EntryDetail();
                                    SeriesValue seriesValue = new SeriesValue();
                                    seriesValue.seriesName = lege;
                                    seriesValue.value = list.get(i).v;
                                    detail.values.add(seriesValue);
                                    entryDetailMap.put(list.get(i).t, detail);
                                } else {
                                    SeriesValue seriesValue = new SeriesValue();
                                    seriesValue.seriesName = lege;
                                    seriesValue.value = list.get(i).v;
                                    detail.values.add(seriesValue);
                                }
                                // Milliseconds are divided down to seconds before the base is
                                // subtracted, keeping fractions: with base 1700000000, t
                                // "1700000060500" gives x 60.5. A t or v that is not a number
                                // throws and lands in the catch below.
                                yValueList.add(new Entry((float) (Double.valueOf(list.get(i).t) / 1000 - baseSeconds), Float.valueOf(list.get(i).v), detail));
                            } else {
                                yValueList.add(new Entry((float) (Double.valueOf(list.get(i).t) / 1000 - baseSeconds), Float.valueOf(list.get(i).v)));
                            }
                        }

                        // Entries are added in list order, and the chart expects them in ascending
                        // x, so each input list should already be in time order.
                        LineDataSet lineData = new LineDataSet(yValueList, lege);
                        // Smooth curves with a bezier intensity of 0.2; circles at data points are
                        // off.
                        lineData.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                        lineData.setDrawCircles(false);
                        lineData.setCubicIntensity(0.2f);
                        lineData.setLineWidth(2.0f);
                        String color;
                        // Wraps the color index, so if the palette held five colors, the sixth
                        // series would reuse the first color. Only series that produced a line
                        // advance colorIndex.
                        if (colorIndex > Consts.CHART_COLORS.length - 1) {
                            color = Consts.CHART_COLORS[colorIndex % Consts.CHART_COLORS.length];
                        } else {
                            color = Consts.CHART_COLORS[colorIndex];
                        }
                        lineData.setColor(Color.parseColor(color));
                        lineData.setFillColor(Color.parseColor(color));
                        colorIndex++;

                        // Only the vertical line is drawn when a point is highlighted.
                        lineData.setDrawHorizontalHighlightIndicator(false);
                        lineData.setHighLightColor(ContextCompat.getColor(mChart.getContext(), R.color.border));
                        lineData.setHighlightLineWidth(2.0f);

                        // The fill's lower edge is fixed at y -10 rather than taken from the data.
                        lineData.setFillFormatter(new IFillFormatter() {
                            @Override
                            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                                return -10;
                            }
                        });

                        dataSet.add(lineData);

                        emptyResult = false;
                    }
                }
            }

            // Reached when every series was null or empty; any chart content from an earlier draw
            // is cleared.
            if (emptyResult) {
                mChart.clear();
                mChart.setNoDataText(mChart.getContext().getString(R.string.home_cloud_monitor_no_data));
                return;
            }
            // Looks up the original key, not the replaced legend, so a "-" series is still found
            // here.
            List<Point> yValueList = lines.get(maxLegend);
            for (int i = 0; i < yValueList.size(); i++) {
                xValues.add(this.timeFormat.format(Float.valueOf(yValueList.get(i).t)));
            }

            LineData lineData = new LineData(dataSet);
            // Hides the numeric label that would otherwise be drawn beside each point.
            lineData.setDrawValues(false);
            mChart.invalidate();
            mChart.setData(lineData);
        } catch (Exception e) {
            // Any failure, such as an unparsable t or v or a null series key, discards the partly
            // built lines and shows the no-data text.
            Logger.debug("draw pic", e.getMessage());
            mChart.clear();
            mChart.setNoDataText(mChart.getContext().getString(R.string.home_cloud_monitor_no_data));
        }

    }

    /**
     * Like drawMonitorLineTable, except that t is in epoch seconds. judge
     * is kept as the marker's interval in seconds. Null or empty input shows not_find_data, with
     * no loading state.
     */
    public void drawMonitorTable(LineChart mChart, Map<String, List<Point>> lines, int judge, String unit, SimpleDateFormat timeFormat) {
        // A null argument keeps the current format, as in drawMonitorLineTable.
        if (timeFormat != null) {
            this.timeFormat = timeFormat;
        }
        List<String> xValues = new ArrayList<String>();
        List<ILineDataSet> dataSet = new ArrayList<ILineDataSet>();
        try {
            // Unlike drawMonitorLineTable, null and empty input are treated alike, and there is no
            // loading text.
            if (lines == null || lines.size() <= 0) {
                mChart.clear();
                mChart.setNoDataText(mChart.getContext().getString(R.string.home_cloud_monitor_not_find_data));
                return;
            }
            boolean emptyResult = true;
            // 最长的序列
            int maxLength = 0;

            // Same timestamp-keyed sharing as in drawMonitorLineTable, with t here being epoch
            // seconds.
            Map<String, EntryDetail> entryDetailMap = new HashMap<String, EntryDetail>();
            String maxLegend = "";
            int colorIndex = 0;

            for (Map.Entry<String, List<Point>> entry : lines.entrySet()) {
                List<Point> list = entry.getValue();
                if (list != null && list.size() > 0) {
                    if (maxLength < list.size()) {
                        maxLegend = entry.getKey();
                        maxLength = list.size();
                    }
                    List<Entry> yValueList = new ArrayList<Entry>();
                    String lege = entry.getKey();
                    if (lege.equals("-")) {
                        lege = Consts.getNormalValue(unit);
                    }

                    for (int i = 0; i < list.size(); i++) {
                        if (interactive) {
                            EntryDetail detail = entryDetailMap.get(list.get(i).t);
                            if (detail == null) {
                                // 初始值
                                detail = new EntryDetail();
                                SeriesValue seriesValue = new SeriesValue();
                                seriesValue.seriesName = lege;
                                seriesValue.value = list.get(i).v;
                                detail.values.add(seriesValue);
                                // Set only when a timestamp is first seen; every series at that
                                // timestamp shares this interval, and SelfMarker uses it to print
                                // a time range ending at the point.
                                detail.intervalSeconds = judge;
                                entryDetailMap.put(list.get(i).t, detail);
                            } else {
                                SeriesValue seriesValue = new SeriesValue();
                                seriesValue.seriesName = lege;
                                seriesValue.value = list.get(i).v;
                                detail.values.add(seriesValue);
                            }
                            // Seconds after baseSeconds: with base 1700000000, t "1700000060"
                            // becomes x 60.
                            yValueList.add(new Entry((float) (Double.valueOf(list.get(i).t) - baseSeconds), Float.valueOf(list.get(i).v), detail));
                        } else {
                            // Entries built without an EntryDetail have no data, so a marker
                            // cannot list values for them.
                            yValueList.add(new Entry((float) (Double.valueOf(list.get(i).t) - baseSeconds), Float.valueOf(list.get(i).v)));
                        }
                    }

                    LineDataSet lineData = new LineDataSet(yValueList, lege);
                    // Horizontal bezier smoothing, unlike the cubic mode of drawMonitorLineTable.
                    lineData.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                    lineData.setDrawCircles(false);
                    lineData.setCubicIntensity(0.2f);
                    lineData.setLineWidth(1.5f);
                    int color;
                    // This palette holds int colors, so no parsing is needed; it wraps the same
                    // way as CHART_COLORS.
                    if (colorIndex > Consts.COLORSARRAY.length - 1) {
                        color = Consts.COLORSARRAY[colorIndex % Consts.COLORSARRAY.length];
                    } else {
                        color = Consts.COLORSARRAY[colorIndex];
                    }
                    lineData.setColor(color);
                    lineData.setFillColor(color);
                    colorIndex++;

                    lineData.setDrawHorizontalHighlightIndicator(false);
                    lineData.setHighLightColor(ContextCompat.getColor(mChart.getContext(), R.color.border_bold));
                    // This second width call replaces the 1.5 set above, so the line is drawn 1
                    // wide.
                    lineData.setLineWidth(1f);
                    // Dashed highlight line: dashes 5 long, gaps 2 long, phase 0.
                    lineData.enableDashedHighlightLine(5f,2f, 0f);

                    lineData.setFillFormatter(new IFillFormatter() {
                        @Override
                        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                            return -10;
                        }
                    });

                    dataSet.add(lineData);
                    emptyResult = false;
                }
            }
            if (emptyResult) {
                mChart.clear();
                mChart.setNoDataText(mChart.getContext().getString(R.string.home_cloud_monitor_not_find_data));
                return;
            }

            LineData lineData = new LineData(dataSet);
            lineData.setDrawValues(false);
            mChart.invalidate();
            mChart.setData(lineData);
        } catch (Exception e) {
            // Any parse failure falls back to the not-found text and discards lines already built.
            Logger.debug("draw pic", e.getMessage());
            mChart.clear();
            mChart.setNoDataText(mChart.getContext().getString(R.string.home_cloud_monitor_not_find_data));
        }

    }

    /**
     * Clears the chart and resets its offsets and touch tracking before styling it, so old data
     * and gestures do not carry over. It should run before a draw method, because the axis
     * formatter and marker installed here read the x values those methods produce.
     */
    public void setChartArgs(LineChart mChart, String unit, int interval) {
        mChart.clear();
        mChart.resetViewPortOffsets();
        mChart.resetTracking();

        // The loading text shows until a draw method sets data or a message of its own.
        mChart.setNoDataText(mChart.getContext().getString(R.string.data_loading));
        // The x animation runs for 1000 ms when the chart next draws its data.
        mChart.animateX(1000);
        mChart.setDescription(null);

        // Only the left axis shows values.
        mChart.getAxisRight().setEnabled(false);
        mChart.setBackgroundColor(ContextCompat.getColor(mChart.getContext(), R.color.white));
        mChart.setGridBackgroundColor(ContextCompat.getColor(mChart.getContext(), R.color.white));

		YAxis leftAxis = mChart.getAxisLeft();
		// Aims for six labels without forcing exactly six.
		leftAxis.setLabelCount(6, false);
		// The left axis starts at zero, whatever the data minimum is.
		leftAxis.setStartAtZero(true);
		leftAxis.setTextColor(ContextCompat.getColor(mChart.getContext(), R.color.text_subtlest));
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGridColor(ContextCompat.getColor(mChart.getContext(), R.color.gray_200));
        // Left axis labels use AdaptiveValueFormatter, so values of 1 or more get zero or two
        // decimals and smaller ones two significant digits.
        leftAxis.setValueFormatter(new AdaptiveValueFormatter());
        leftAxis.setXOffset(5f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(ContextCompat.getColor(mChart.getContext(), R.color.text_subtlest));
        // Turns x values back into clock times through the drawer's timeFormat.
        xAxis.setValueFormatter(new TimeAxisFormatter());
        xAxis.setYOffset(5f);

		Legend legend = mChart.getLegend();
		legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setFormSize(10);
		legend.setTextColor(ContextCompat.getColor(mChart.getContext(), R.color.text_subtle));
		mChart.getLegend().setWordWrapEnabled(true);

        // 设置气泡
        if (interactive) {
            // setChartView ties the marker to this chart; the marker reads the EntryDetail the
            // draw methods attach.
            MarkerView mv = new SelfMarker(mChart.getContext(), R.layout.view_common_chart_markerview, unit);
            mChart.setMarker(mv);
            mv.setChartView(mChart);
        }

        // Touch and drag follow the interactive flag; pinch scaling is off in either case.
        mChart.setTouchEnabled(interactive);
        mChart.setDragEnabled(interactive);
        mChart.setScaleEnabled(false);
    }

    /**
     * Same reset-then-style order as setChartArgs, with lighter axes, a bottom-left legend and the
     * LineChartMarker layout; the left axis is not forced to start at zero here.
     */
    public void setLineChartArgs(LineChart mChart, String unit) {
        mChart.clear();
        mChart.resetViewPortOffsets();
        mChart.resetTracking();

        mChart.setNoDataText(mChart.getContext().getString(R.string.data_loading));
        mChart.animateX(1000);
        mChart.setDescription(null);

        mChart.getAxisRight().setEnabled(false);
        mChart.setBackgroundColor(ContextCompat.getColor(mChart.getContext(), R.color.white));
        mChart.setGridBackgroundColor(ContextCompat.getColor(mChart.getContext(), R.color.white));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(6, false);
        leftAxis.setTextColor(ContextCompat.getColor(mChart.getContext(), R.color.gray_500));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // The grid is moved from the left axis to vertical x-axis lines, and the x axis line
        // itself is hidden.
        leftAxis.setDrawGridLines(false);
		leftAxis.setGridColor(ContextCompat.getColor(mChart.getContext(), R.color.gray_200));
        leftAxis.setValueFormatter(new AdaptiveValueFormatter());
        leftAxis.setXOffset(5f);

        XAxis xAxis = mChart.getXAxis();
		xAxis.setLabelCount(6, false);
		xAxis.setDrawAxisLine(false);
		xAxis.setAxisLineColor(ContextCompat.getColor(mChart.getContext(), R.color.gray_200));
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(mChart.getContext(), R.color.gray_500));
        xAxis.setValueFormatter(new TimeAxisFormatter());
        xAxis.setYOffset(5f);

        Legend legend = mChart.getLegend();
        // The legend may use the full chart width and wraps words onto more rows when it runs out
        // of space.
        legend.setMaxSizePercent(1f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormToTextSpace(6f);
        legend.setFormLineWidth(8f);
        legend.setFormSize(8);
        legend.setTextSize(11);
        legend.setWordWrapEnabled(true);
        legend.setTextColor(ContextCompat.getColor(mChart.getContext(), R.color.text_subtle));
        mChart.getLegend().setWordWrapEnabled(true);

        // 设置气泡
        if (interactive) {
            // Pairs with drawMonitorLineTable, whose series colors come from the same CHART_COLORS
            // palette as the marker's dots.
            MarkerView mv = new LineChartMarker(mChart.getContext(), R.layout.view_line_chart_markerview, unit);
            mChart.setMarker(mv);
            mv.setChartView(mChart);
        }

        mChart.setTouchEnabled(interactive);
        mChart.setDragEnabled(interactive);
        mChart.setScaleEnabled(false);
    }

    /**
     * The value is seconds after baseSeconds, turned back into epoch milliseconds with the
     * fraction dropped. It reads the outer timeFormat on each call, so replacing that field
     * changes the labels.
     */
    public class TimeAxisFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            if (timeFormat != null) {
                // The cast drops any fraction of a second before multiplying: with base
                // 1700000000, x 60.7 becomes 1700000060000 ms.
                return timeFormat.format((baseSeconds + (long) value) * 1000);
            } else {
                return null;
            }
        }
    }

    /**
     * Shows the name and value of every series stored in the touched entry's EntryDetail, followed
     * by one time row.
     */
    public class SelfMarker extends MarkerView {
        public LinearLayout container;
        public MPPointF offset;
        public String unit;

        public SelfMarker(Context context, int layoutResource, String unit) {
            super(context, layoutResource);
            // The layout passed in must contain a LinearLayout with id markview_container, or this
            // cast or later calls fail.
            container = (LinearLayout) findViewById(R.id.markview_container);
            this.unit = unit;
        }

        @Override
        public MPPointF getOffset() {
            // Computed from the first measured size and then reused, so a later marker of a
            // different size keeps the first offset.
            if (offset == null) {
                // center the marker horizontally, above the point
                offset = new MPPointF(-(getWidth() / 2), -getHeight());
            }
            return offset;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Rows are filled before super, which measures and lays out the marker, so the size
            // includes the new rows.
            fillContainer(e);
            super.refreshContent(e, highlight);
        }

        private void fillContainer(Entry e) {

            // Old rows are removed on every refresh; a null entry leaves the previous content in
            // place.
            if (e != null) {
                container.removeAllViews();
                // Entries drawn by this class carry an EntryDetail or no data; a null detail
                // leaves the container empty.
                EntryDetail detail = (EntryDetail) e.getData();
                // Epoch milliseconds, from the seconds after baseSeconds.
                long timeStamp = (baseSeconds + (long) e.getX()) * 1000;
                if (detail != null && detail.values != null) {
                    for (SeriesValue value : detail.values) {
                        TextView textView = new TextView(getContext());
                        // Each value string is parsed again here and passed through NumberUtils,
                        // which supplies the number and unit text; the caller's unit is appended
                        // directly after, with no space.
                        NumberUtils.FormatResult result = NumberUtils.formatReadable(Float.parseFloat(value.value),
                                2, NumberUtils.FORMAT_TYPE.TYPE_1024);
                        StringBuilder sb = new StringBuilder();
                        sb.append(value.seriesName).append(": ")
                                .append(result.value)
                                .append(NumberUtils.unitString(result.unit));
                        if (!TextUtils.isEmpty(unit)) {
                            sb.append(unit);
                        }
                        textView.setText(sb.toString());
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_always_white));
                        textView.setTextSize(11f);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        container.addView(textView, layoutParams);
                    }
                    TextView textView = new TextView(getContext());

                    // Month-day hour:minute from the rebuilt epoch milliseconds.
                    String timeStr = DateUtil.getDate(timeStamp, "MM-dd HH:mm");
                    if (detail.intervalSeconds == 0) {
                        textView.setText("时间：" + timeStr);
                    } else {
                        // With an interval of 60, a point at 10:05 on 03-01 reads "03-01 10:04 -
                        // 03-01 10:05". intervalSeconds * 1000 is int arithmetic, so it stays
                        // exact only up to 2147483 seconds.
                        timeStr = DateUtil.getDate(timeStamp - detail.intervalSeconds * 1000, "MM-dd HH:mm") + " - " + timeStr;
                        textView.setText("时间：" + timeStr);
                    }
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_always_white));
                    textView.setTextSize(11f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.addView(textView, layoutParams);
                }
            }
        }
    }

    /**
     * Shows one row per series at the touched time: a colored dot and the formatted value, with 1
     * dp dividers between rows and no time row.
     */
    public class LineChartMarker extends MarkerView {
        public LinearLayout container;
        public MPPointF offset;
        public String unit;

        public LineChartMarker(Context context, int layoutResource, String unit) {
            super(context, layoutResource);
            // Needs a LinearLayout with id markview_container_line in the given layout.
            container = (LinearLayout) findViewById(R.id.markview_container_line);
            this.unit = unit;
        }

        @Override
        public MPPointF getOffset() {
            if (offset == null) {
                // center the marker horizontally, above the point
                offset = new MPPointF(-(getWidth() / 2), -getHeight());
            }
            return offset;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            fillContainer(e);
            super.refreshContent(e, highlight);
        }

        /**
         * Final and public, so subclasses and callers can run it but cannot change how rows are
         * built.
         */
        public final void fillContainer(Entry e) {

            if (e == null) {
                return;
            }

            container.removeAllViews();
            EntryDetail detail = (EntryDetail) e.getData();

            // The container was already emptied above, so an entry without details shows an empty
            // marker rather than old rows.
            if (detail == null || detail.values == null) {
                return;
            }

            for (int i = 0; i < detail.values.size(); i++) {
                LinearLayout row = new LinearLayout(getContext());
                ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(rowParams);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);

                // 分类
                View leftDot = new View(getContext());
                // A 6 dp square dot with 4 dp margins on both sides.
                LinearLayout.MarginLayoutParams leftParams = new LinearLayout.LayoutParams(UiKitUtils.dp2px(getContext(), 6), UiKitUtils.dp2px(getContext(), 6));
                leftParams.setMargins(UiKitUtils.dp2px(getContext(), 4), 0, UiKitUtils.dp2px(getContext(), 4), 0);
                leftDot.setLayoutParams(leftParams);
                String color;
                // The dot color comes from the row's position, wrapped over CHART_COLORS the same
                // way series colors are.
                if (i > Consts.CHART_COLORS.length - 1) {
                    color = Consts.CHART_COLORS[i % Consts.CHART_COLORS.length];
                } else {
                    color = Consts.CHART_COLORS[i];
                }
                leftDot.setBackgroundColor(Color.parseColor(color));
                row.addView(leftDot);
                // 数值
                TextView textView = new TextView(getContext());
                // Same NumberUtils formatting as SelfMarker, without the series name, and the unit
                // is separated by a space.
                NumberUtils.FormatResult formatResult = NumberUtils.formatReadable(Float.parseFloat(detail.values.get(i).value),
                        2, NumberUtils.FORMAT_TYPE.TYPE_1024);
                StringBuilder sb = new StringBuilder();
                sb.append(formatResult.value)
                        .append(NumberUtils.unitString(formatResult.unit));
                if (!TextUtils.isEmpty(unit)) {
                    sb.append(" ").append(unit);
                }
                textView.setText(sb.toString());
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text));
                textView.setTextSize(11f);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.rightMargin = UiKitUtils.dp2px(getContext(), 6);
                textView.setLayoutParams(textParams);
                row.addView(textView);
                // 容器
                container.addView(row);

                // 分隔线
                if (i < detail.values.size() - 1) {
                    // Added only between rows, so n rows get n - 1 dividers and a single row gets
                    // none.
                    View lineView = new View(getContext());
                    lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_bold));
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            UiKitUtils.dp2px(getContext(), 1));
                    lineView.setLayoutParams(lineParams);
                    container.addView(lineView);
                }
            }
        }
    }

    /**
     * Formats y-axis values by size, and returns an empty label when formatting throws.
     */
    public static class AdaptiveValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            try {
                // Zero and negative values take the significant-digit branch below.
                if (value >= 1f) {
                    double suffix = value - Math.floor(value);
                    // A fractional part above 0.01 gives two decimals, so 3.5 prints with two
                    // decimals and 4.004 with none.
                    if (suffix > 0.01) {
                        return new DefaultAxisValueFormatter(2).getFormattedValue(value);
                    } else {
                        return new DefaultAxisValueFormatter(0).getFormattedValue(value);
                    }
                } else {
                    // Float.toString avoids the binary expansion a BigDecimal built directly from
                    // the float would carry.
                    BigDecimal bd = new BigDecimal(Float.toString(value));
                    // Rounds to two significant digits: 0.12345 becomes "0.12", and -3.456 becomes
                    // "-3.5".
                    return bd.divide(BigDecimal.ONE, new MathContext(2)).toString();
                }
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * One instance per timestamp string in a draw call, shared by every entry at that time, so all
     * series' values reach whichever entry is touched.
     */
    public static class EntryDetail {
        /**
         * Filled in the order the series were iterated; series without a point at this timestamp
         * are absent.
         */
        public List<SeriesValue> values = new ArrayList<SeriesValue>();
        /**
         * Zero means SelfMarker prints a single time; drawMonitorTable sets it from its judge
         * argument.
         */
        public int intervalSeconds = 0;
    }

    /**
     * A non-static inner class, so it is created from the drawer's own draw methods.
     */
    public class SeriesValue {
        public String seriesName;
        /**
         * Kept as the raw point string and parsed by the markers when shown.
         */
        public String value;
    }

}
