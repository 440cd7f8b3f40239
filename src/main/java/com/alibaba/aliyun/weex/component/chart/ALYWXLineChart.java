/*
 * Turns JSON sent from script into an interactive line chart inside a Weex component. setLineData
 * parses the options and points, builds one sorted data set per line, then hands them to setData,
 * which draws them and applies the scroll and visible range. On the time axis, millisecond x
 * values become seconds relative to xTimeBase, the first point's time. TimeValueFormatter,
 * xTransform and the highlight listener reverse or repeat that shift, so all of them depend on the
 * value set during the last parse. When markers are on, points from different lines at the same x
 * share one EntryGroup through ChartEntryIndex, and SelfMarker reads that group to label the
 * popup.
 */
package com.alibaba.aliyun.weex.component.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.weex.R;
import com.alibaba.android.utils.io.CacheUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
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
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.MPPointF;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据图表 包括两种类型,数字和时间
 */
@Component(lazyload = false)
public class ALYWXLineChart extends WXComponent<LineChart> {
    /**
     * Chooses between the time path and the numeric path in parsing, key grouping, axis
     * formatting, the highlight event and the marker label; it is set anew by each setLineData
     * call.
     */
    private ALYWXChartUnit xUnit; //x轴单位
    private ALYWXChartUnit yUnit; //数据单位
    /**
     * Built in setLineData only when the x axis is time, and shared by TimeValueFormatter and
     * SelfMarker; it stays null until the first time-based data arrives.
     */
    private SimpleDateFormat sdf = null; //时间轴格式化

    private String unit = ""; //数值后缀
    /**
     * Zero means no colour was given, and initChart then falls back to the theme colours; it is
     * read only when the host view is built.
     */
    private int yColor = 0; //y 轴颜色
    private int xColor = 0; //x 轴颜色
    private String noDataResult = null; //缺省提示
    private String xSuffix = ""; //x轴后缀
    private String ySuffix = ""; //y轴后缀

    //pinchZoom enabled(两个手指对图表进行缩放和平移)
    private boolean isPinchZoomEnabled = false;
    //拖动启用
    private boolean isDragEnabled = false;
    //x轴方向缩放
    private boolean isScaleXEnabled = false;
    private boolean isScaleYEnabled = false;
    private boolean isDoubleTapZoomEnabled = false;
    private boolean isLegendEnabled = false;
    private boolean isShowMarkerEnabled = true;

    /**
     * Both hold x values, already shifted for time axes, that were picked from the point indices
     * start_point and end_point; zero disables each one in setData.
     */
    private float startXValue = 0;  // 滑动开始点
    private float endXValue = 0;
    /**
     * Zero keeps the library's default label count; a positive value forces exactly that many
     * evenly spaced labels.
     */
    private int yLabelCount = 0;   // y轴标签数量
    private int xLabelCount = 0;
    //x轴时间单位转换的基准值,单位为秒
    private long xTimeBase = 0;

    /**
     * Weex creates the component through Creator; all chart state starts empty until script calls
     * setLineData.
     */
    public ALYWXLineChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Factory handed to Weex so the component can be built by name without reflection on the
     * constructor.
     */
    public static class Creator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData)
                throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new ALYWXLineChart(instance, parent, basicComponentData);
        }
    }

    /**
     * Weex calls this to create the native view; the chart is styled once here, before any data
     * exists.
     */
    @Override
    public LineChart initComponentHostView(@NonNull Context context) {
        LineChart lineChart = new LineChart(context);
        initChart(context, lineChart);
        return lineChart;
    }

    /**
     * Sets fixed styling and the selection listener; later setLineData calls only change
     * formatters, label counts, limits and gesture flags on top of this.
     */
    private void initChart(Context context, LineChart lineChart) {
        lineChart.resetTracking(); // 还原之前的selected and dragged off view
        lineChart.animateX(1000); //从左边开始
        lineChart.setDescription(null); //不显示描述

        lineChart.getAxisRight().setEnabled(false);  // 关闭右边Y轴
        // The right axis is hidden, so this minimum has no visible effect; the left axis carries
        // all labels.
        lineChart.getAxisRight().setAxisMinimum(0f);  // 设置右轴最低值

        lineChart.setDragDecelerationFrictionCoef(0.99f);
        lineChart.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        lineChart.setGridBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // X轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);  // 去除竖向线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Example: with xColor 0 the theme subtle colour is used at default size; with any set
        // colour the text also shrinks to size 8.
        if (xColor == 0) {
            xAxis.setTextColor(ContextCompat.getColor(context, R.color.text_subtle));
            xAxis.setGridColor(ContextCompat.getColor(context, R.color.border));
        } else {
            xAxis.setGridColor(xColor);
            xAxis.setTextColor(xColor);
            xAxis.setTextSize(8);
        }

        xAxis.setYOffset(3);
        xAxis.setAvoidFirstLastClipping(true);

        // Y轴
        YAxis leftAxis = lineChart.getAxisLeft();

        leftAxis.setLabelCount(6, false);   //大致的数量
        leftAxis.setAxisMinimum(0f); //纬度最小值

        leftAxis.setSpaceBottom(0f);  // 底部不留空间
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        //Y轴标签在外部
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);  //  横向网格线
        if (yColor == 0) {
            leftAxis.setTextColor(ContextCompat.getColor(context, R.color.text_subtle));
            leftAxis.setGridColor(ContextCompat.getColor(context, R.color.border));
        } else {
            leftAxis.setTextColor(yColor);
            leftAxis.setGridColor(yColor);
            leftAxis.setTextSize(8);
        }
        //Y轴文字偏移量
        leftAxis.setXOffset(3);

        // 图例
        Legend leg = lineChart.getLegend();
        leg.setForm(Legend.LegendForm.CIRCLE);
        leg.setFormSize(10f);
        leg.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        lineChart.getLegend().setWordWrapEnabled(true);

        lineChart.setExtraBottomOffset(15f);
        lineChart.setExtraTopOffset(15f);
        lineChart.setExtraLeftOffset(0f);
        // A negative right offset pulls the plot toward the right edge, since the right axis is
        // disabled and needs no room.
        lineChart.setExtraRightOffset(-10f);

        //设置点击某个点显示 详细内容,内容无限制
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Fires only when touch is on, which setLineData ties to the marker flag, so highlight
            // events require show_marker_enabled.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                List<ILineDataSet> dataSets = lineChart.getLineData().getDataSets();
                if (null == dataSets || null == e) return;
                Map<String, Object> params = new HashMap<>();
                Map<String, Object> entry = new HashMap<>();
                // Undoes the time shift: with xTimeBase 5 and a tapped x of 3, the event reports
                // 1000 * (3 + 5) = 8000 milliseconds; numeric axes send the float as text, such as
                // "3.0".
                if (xUnit == ALYWXChartUnit.UNIT_TIME) {
                    entry.put("x", 1000 * ((long) e.getX() + xTimeBase));
                } else {
                    entry.put("x", String.valueOf(e.getX()));
                }
                List<String> ylist = new ArrayList<>();
                // Takes the first y at this x from every line; lines without a point at that x add
                // nothing, so positions in ylist need not match line order.
                for (ILineDataSet iLineDataSet : dataSets) {
                    List<Entry> entrys = iLineDataSet.getEntriesForXValue(e.getX());
                    if (entrys.size() > 0) {
                        ylist.add(String.valueOf(entrys.get(0).getY()));
                    }
                }
                entry.put("y", ylist);
                params.put("entry", entry);
                // Script receives {entry: {x, y: [...]}} under this event name.
                ALYWXLineChart.this.fireEvent("ALYChartHighlightedValuesNotification", params);
            }

            @Override
            public void onNothingSelected() {
                // 不触发任何回调
            }
        });
    }


    /**
     * Single place where parsed data reaches the chart; a null or empty list, or any failure while
     * applying, leaves an empty chart showing noDataResult.
     */
    private void setData(List<ILineDataSet> iLineDataSetList) {
        LineChart lineChart = this.getHostView();

        if (lineChart == null) return;

        if (iLineDataSetList == null || iLineDataSetList.isEmpty()) {
            lineChart.clear();
            lineChart.setNoDataText(noDataResult);
            return;
        }

        try {
            // create a dataset and give it a type
            LineData lineData = new LineData(iLineDataSetList);
            // Hides the numeric labels on each point; values are shown only through the marker and
            // the axes.
            lineData.setDrawValues(false);
            lineChart.setData(lineData);

            // Only a positive start scrolls the view, so a start at x 0 or at a negative shifted
            // time leaves the view at the left edge.
            if (startXValue > 0) {
                lineChart.moveViewToX(startXValue);
            }

            // The library reads these two arguments as the smallest and largest visible span; the
            // call is skipped when no end point was given or when the gap already equals the
            // chart's full x range.
            if (endXValue != 0 && endXValue - startXValue != lineChart.getXRange()) {
                lineChart.setVisibleXRange(startXValue, endXValue);
            }
            lineChart.invalidate(); // refresh
        } catch (Exception e) {
            lineChart.clear();
            lineChart.setNoDataText(noDataResult);
        }
    }

    //传入源数据时间类型, 转换为绘图系统中数值
    private float xTransform(String rawDataX) {
        try {
            if (xUnit == ALYWXChartUnit.UNIT_TIME) {
                long timestamp = Long.valueOf(rawDataX) / 1000;
                return timestamp - xTimeBase;
            } else {
                return Float.valueOf(rawDataX);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * PROPS 设置图表背景颜色
     */
    @Override
    @WXComponentProp(name = "backgroundColor")
    public void setBackgroundColor(String color) {
        // Props may arrive before the host view exists; in that case the colour is dropped, not
        // stored.
        if (null == getHostView()) {
            return;
        }

        if (WXUtils.getString(color, null) != null
                && !TextUtils.isEmpty(WXUtils.getString(color, null))) {
            int colorInt = WXResourceUtils.getColor(WXUtils.getString(color, null));
            getHostView().setBackgroundColor(colorInt);
        }
    }

    /**
     * PROPS 设置网格背景颜色
     */
    @WXComponentProp(name = "gridbackgroudColor")
    public void setGridBackgroundColor(String color) {
        if (null == getHostView()) {
            return;
        }

        if (WXUtils.getString(color, null) != null
                && !TextUtils.isEmpty(WXUtils.getString(color, null))) {
            int colorInt = WXResourceUtils.getColor(WXUtils.getString(color, null));
            getHostView().setGridBackgroundColor(colorInt);
        }
    }
    /**
     * METHOD 图表数据设置 1.
     */
    @JSMethod()
    public void setLineData(String jsonData) {
        // Any exception in parsing, such as a missing "lines" array or a line without "title",
        // lands in the catch at the end and clears the chart.
        try {
            // Reset before parsing so buildEntry takes the first point of this data as the new
            // time base, not a value left over from earlier data.
            xTimeBase = 0;
            JSONObject jsonObject = new JSONObject(jsonData);

            String xUnitStr = jsonObject.optString("x_unit");
            String yUnitStr = jsonObject.optString("y_unit");
            xUnit = ALYWXChartUtils.parseChartUnit(xUnitStr);
            yUnit = ALYWXChartUtils.parseChartUnit(yUnitStr);
            xSuffix = jsonObject.optString("x_suffix");
            ySuffix = jsonObject.optString("y_suffix");
            xLabelCount = jsonObject.optInt("x_label_count");
            yLabelCount = jsonObject.optInt("y_label_count");
            LineChart lineChart = this.getHostView();

            // Clears data, zoom and any fixed axis bounds from the previous call so each call
            // starts from a clean chart; limit lines added before are not removed here.
            lineChart.clear(); // 清空数据
            lineChart.resetZoom();

            XAxis xAxis = lineChart.getXAxis();
            YAxis yAxis = lineChart.getAxisLeft();
            xAxis.resetAxisMaximum();
            xAxis.resetAxisMinimum();
            yAxis.resetAxisMaximum();
            yAxis.resetAxisMinimum();

            // Time axes format labels through sdf; without an explicit count, a format with a
            // space (date and time) gets 4 forced labels, and a shorter one gets 5, to fit the
            // wider text.
            if (xUnit == ALYWXChartUnit.UNIT_TIME) { // 处理不同类型的 x 轴
                String timeFormat = jsonObject.optString("x_time_format");
                if (TextUtils.isEmpty(timeFormat)) {
                    timeFormat = "MM-dd HH:mm:ss";
                }
                sdf = new SimpleDateFormat(timeFormat);
                xAxis.setValueFormatter(new TimeValueFormatter());
                if(xLabelCount > 0){
                    xAxis.setLabelCount(xLabelCount, true);
                }else {
                    if (timeFormat.contains(" ")) {
                        xAxis.setLabelCount(4, true);
                    } else {
                        xAxis.setLabelCount(5, true);
                    }
                }
            } else {
                xAxis.setValueFormatter(new DefaultAxisValueFormatter(0));
                if(xLabelCount > 0){
                    xAxis.setLabelCount(xLabelCount, true);
                }
            }

            if(yLabelCount > 0) {
                yAxis.setLabelCount(yLabelCount, true);
            }
            // The suffix formatter is replaced on every call, so the y suffix always matches the
            // latest data.
            lineChart.getAxisLeft().setValueFormatter(new SuffixValueFormatter(ySuffix));

            // Each option is an integer flag where any positive value means on; a missing key
            // means off.
            isPinchZoomEnabled = jsonObject.optInt("pinch_zoom_enabled", 0) > 0 ? true : false;
            lineChart.setPinchZoom(isPinchZoomEnabled);

            // The marker flag also switches touch as a whole, so with markers off the chart
            // ignores taps, drags and zoom gestures.
            isShowMarkerEnabled = jsonObject.optInt("show_marker_enabled", 0) > 0 ? true : false;
            showMarker(lineChart, isShowMarkerEnabled);
            lineChart.setTouchEnabled(isShowMarkerEnabled);

            isDoubleTapZoomEnabled = jsonObject.optInt("double_tap_to_zoom_enabled", 0) > 0 ? true : false;
            lineChart.setDoubleTapToZoomEnabled(isDoubleTapZoomEnabled);

            isDragEnabled = jsonObject.optInt("drag_enabled", 0) > 0 ? true : false;
            lineChart.setDragEnabled(isDragEnabled);

            isScaleXEnabled = jsonObject.optInt("scale_x_enabled", 0) > 0 ? true : false;
            lineChart.setScaleXEnabled(isScaleXEnabled);

            isScaleYEnabled = jsonObject.optInt("scale_y_enabled", 0) > 0 ? true : false;
            lineChart.setScaleYEnabled(isScaleYEnabled);

            isLegendEnabled = jsonObject.optInt("legend_enabled", 0) > 0 ? true : false;
            lineChart.getLegend().setEnabled(isLegendEnabled);

            // These are point indices within a line, not x values; they are turned into x values
            // after each line is sorted.
            int startPoint = jsonObject.optInt("start_point", 0);   //找不到为0
            int endPoint = jsonObject.optInt("end_point", 0);   //数据为数量

            startXValue = 0;
            endXValue = 0;

            List<ILineDataSet> iLineDataSetList = new ArrayList<>();

            JSONArray lines = jsonObject.getJSONArray("lines");

            int lineCount = 0;
            // Shared across all lines so that points from different lines with the same x land in
            // one group, and the marker can list every line at that x.
            ChartEntryIndex chartEntryIndex = new ChartEntryIndex();

            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = (JSONObject) lines.get(i);
                String title = line.getString("title");
                JSONArray datas = line.getJSONArray("data");
                String color = line.optString("color");

                ArrayList<Entry> values = new ArrayList<>();
                for (int j = 0; j < datas.length(); j++) {
                    Entry entry = null;
                    JSONObject data = datas.getJSONObject(j);
                    // With markers on, each point carries its EntryGroup as data; any failure here
                    // drops only that point, which is then logged and skipped.
                    if (isShowMarkerEnabled) {
                        try {
                            // The time axis groups by the raw x_value string, so that value must
                            // be a JSON string; a JSON number fails the cast and drops the point.
                            EntryGroup entryGroup = chartEntryIndex.findGroup(xUnit, data.get("x_value"));
                            if (entryGroup == null) {
                                entryGroup = new EntryGroup();

                                MarkerItem markerItem = buildMarkerItem(title, data);
                                entryGroup.markers.add(markerItem);

                                chartEntryIndex.putGroup(xUnit, data.get("x_value"), entryGroup);
                            } else {
                                MarkerItem markerItem = buildMarkerItem(title, data);
                                entryGroup.markers.add(markerItem);
                            }
                            entry = buildEntry(xUnit, data, entryGroup);
                        } catch (Exception ex) {
                            entry = null;
                        }
                    } else {
                        // Without markers, points carry no group data, and a bad x_value still
                        // yields null from buildEntry.
                        entry = buildEntry(xUnit, data, null);

                    }
                    if (null != entry) {
                        values.add(entry);
                    } else {
                        Log.w("ALYWXChart Data Error", data.toString());
                    }
                }
                // The library looks up points by x assuming ascending order, and the start and end
                // indices below refer to this sorted order.
                Collections.sort(values, new EntryXComparator());

                // 滑动起点
                if (startPoint != 0 && startPoint < values.size() - 1) {
                    startXValue = values.get(startPoint).getX();
                }
                // 给定每屏显示的范围
                if (endPoint == 0) {
                    endXValue = 0;
                } else if (endPoint <= values.size()) {
                    endXValue = values.get(endPoint - 1).getX();
                }

                // create a dataset and give it a type
                LineDataSet set = new LineDataSet(values, title);
                set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set.setDrawCircles(false);
                set.setCubicIntensity(0.2f);
                set.setLineWidth(1.5f);

                // Lines without a colour take the palette in order and wrap: the 12th line,
                // lineCount 11, uses index 11 % 10 = 1.
                if (TextUtils.isEmpty(color)) {
                    set.setColor(lineCount > COLORSARRAY.length - 1 ? COLORSARRAY[lineCount % COLORSARRAY.length] : COLORSARRAY[lineCount]);
                    set.setFillColor(lineCount > COLORSARRAY.length - 1 ? COLORSARRAY[lineCount % COLORSARRAY.length] : COLORSARRAY[lineCount]);
                } else {
                    set.setColor(Color.parseColor(color));
                    set.setFillColor(Color.parseColor(color));
                }
                lineCount++;

                //不显示水平方向的高亮线
                set.setDrawHorizontalHighlightIndicator(false);

                set.setHighLightColor(ContextCompat.getColor(this.getContext(), R.color.border_bold));
                set.setLineWidth(1f);
                set.enableDashedHighlightLine(5f, 2f, 0f);

                // Fixes the fill baseline at y = -10 regardless of the data or the axis range.
                set.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });

                iLineDataSetList.add(set);
            }

            // 图表中绘制
            setData(iLineDataSetList);

            // Handled after the points so xTransform uses the time base set from this data; with
            // no points on a time axis the base stays 0 and the limit becomes absolute seconds.
            JSONArray xLimitLines = jsonObject.optJSONArray("x_limit_lines");
            if (xLimitLines != null && xLimitLines.length() > 0) {
                for (int i = 0; i < xLimitLines.length(); i++) {
                    JSONObject limitLine = xLimitLines.getJSONObject(i);
                    if (limitLine == null || limitLine.optString("value") == null) {
                        continue;
                    }
                    LimitLine line = new LimitLine(xTransform(limitLine.getString("value")));

                    if (!TextUtils.isEmpty(limitLine.optString("color"))) {
                        line.setLineColor(Color.parseColor(limitLine.getString("color")));
                    }

                    int dashLength = limitLine.optInt("dash_length", 0);
                    if (dashLength != 0) {
                        // The same length is used for both dash and gap, so a dash_length of 4
                        // draws 4-unit dashes with 4-unit spaces.
                        line.enableDashedLine((float) dashLength, (float) dashLength, 0);
                    }

                    xAxis.addLimitLine(line);
                }
            }

            JSONArray yLimitLines = jsonObject.optJSONArray("y_limit_lines");
            if (yLimitLines != null && yLimitLines.length() > 0) {
                for (int i = 0; i < yLimitLines.length(); i++) {
                    JSONObject limitLine = yLimitLines.getJSONObject(i);
                    // Y limits use raw values with no shift; text that is not a number throws and
                    // clears the whole chart through the catch.
                    if (limitLine == null || TextUtils.isEmpty(limitLine.optString("value"))) {
                        continue;
                    }
                    LimitLine line = new LimitLine(Float.valueOf(limitLine.getString("value")));

                    if (!TextUtils.isEmpty(limitLine.optString("color"))) {
                        line.setLineColor(Color.parseColor(limitLine.getString("color")));
                    }

                    int dashLength = limitLine.optInt("dash_length", 0);
                    if (dashLength != 0) {
                        line.enableDashedLine((float) dashLength, (float) dashLength, 0);
                    }

                    yAxis.addLimitLine(line);
                }
            }

        } catch (Exception e) {
            // A failed parse shows the empty state with noDataResult instead of leaving a
            // half-built chart.
            setData(null);
        }
    }

    /**
     * Inner class so it reads sdf and xTimeBase when each label is formatted; example: with base
     * 5, axis value 3 shows the time for 8000 milliseconds.
     */
    public class TimeValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return sdf != null ? sdf.format(1000 * ((long) value + xTimeBase)) : null;
        }
    }

    //数字类型进行格式为指定小数点
    public static class SuffixValueFormatter extends ValueFormatter {
        public String suffix;

        public SuffixValueFormatter(String suffix) {
            if (TextUtils.isEmpty(suffix)) {
                this.suffix = "";
            } else {
                this.suffix = suffix;
            }
        }

        @Override
        public String getFormattedValue(float value) {
            try {
                if (value >= 1) {
                    if ((double)value - Math.floor(value) > 0.01) {
                        return new DefaultAxisValueFormatter(2).getFormattedValue(value) + suffix;
                    } else {
                        return new DefaultAxisValueFormatter(0).getFormattedValue(value) + suffix;
                    }
                } else {
                    // Rounds to two significant digits through BigDecimal; large negative values
                    // go this way too and print in exponent form, for example -1234.5 gives
                    // -1.2E+3.
                    return (new BigDecimal(Float.toString(value)).divide(BigDecimal.ONE, new MathContext(2))).toString() + suffix;
                }
            } catch (Exception e) {
                return "";
            }
        }
    }

    //显示弹出框
    private void showMarker(Chart chart, boolean createCustomPopup) {
        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        if (createCustomPopup) {
            // A new marker is attached on every call with markers on, taking the current unit and
            // ySuffix at that moment.
            MarkerView mv = new SelfMarker(getContext(), R.layout.chart_view_common_markview, unit, ySuffix);
            chart.setMarker(mv); // set the marker to the chart
            // Attaching the chart lets the library keep the popup inside the chart bounds while
            // drawing.
            mv.setChartView(chart); // For bounds control
        }
    }

    /**
     * Time items keep the raw x text and numeric items parse it as a float; any parse failure
     * returns null, which is still added to the group's list.
     */
    private MarkerItem buildMarkerItem(String title, JSONObject source) {
        try {
            if (xUnit == ALYWXChartUnit.UNIT_TIME) {
                MarkerItem<String> item = new MarkerItem<>();
                item.xValue = source.getString("x_value");
                item.yValue = (float) source.getDouble("y_value");
                item.label = title;
                return item;
            } else {
                MarkerItem<Float> item = new MarkerItem<>();
                item.xValue = Float.valueOf(source.getString("x_value"));
                item.yValue = (float) source.getDouble("y_value");
                item.label = title;
                return item;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Time x becomes whole seconds minus the base: "5000" sets base 5 and gives x 0, then "8000"
     * gives 3, and integer division drops any sub-second part. A missing y becomes 0. A bad or
     * missing x returns null, which the caller logs and skips.
     */
    private Entry buildEntry(ALYWXChartUnit chartType, JSONObject data, EntryGroup group) {
        try {
            float x;
            float y;
            if (chartType == ALYWXChartUnit.UNIT_TIME) {
                if (xTimeBase == 0) {
                    xTimeBase = Long.valueOf(data.getString("x_value")) / 1000;
                }
                x = Long.valueOf((data.getString("x_value"))) / 1000 - xTimeBase;
            } else {
                x = Float.valueOf(data.getString("x_value"));
            }
            y = (float) data.optDouble("y_value", 0.0);

            return group == null ? new Entry(x, y) : new Entry(x, y, group);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keys are normalised text: numeric x goes through Float, so "2" and "2.0" both become "2.0"
     * and share a group, while time keys match only as exact strings.
     */
    public static class ChartEntryIndex {
        public Map<String, EntryGroup> entryMap = new HashMap<>();

        public EntryGroup findGroup(ALYWXChartUnit chartType, Object key) {
            if (chartType == ALYWXChartUnit.UNIT_NUMBER) {
                return entryMap.get(Float.valueOf(key.toString()).toString());
            } else {
                return entryMap.get(((String) key));
            }
        }

        /**
         * Stores the normalised key in the group too, so SelfMarker can show the same text it was
         * grouped by.
         */
        public void putGroup(ALYWXChartUnit chartType, Object key, EntryGroup group) {
            if (chartType == ALYWXChartUnit.UNIT_NUMBER) {
                group.xKey = Float.valueOf(key.toString()).toString();
                entryMap.put(group.xKey, group);
            } else {
                group.xKey = (String) key;
                entryMap.put(group.xKey, group);
            }
        }
    }

    /**
     * One group per distinct x, shared by reference among the entries of every line at that x; its
     * list holds one marker item per point added there.
     */
    public static class EntryGroup {
        public String xKey;
        public List<MarkerItem> markers = new ArrayList<>();
    }


    /**
     * The type parameter is String for time axes and Float for numeric ones, matching
     * buildMarkerItem.
     */
    public class MarkerItem<X> {
        public X xValue;
        public float yValue;
        public String label;
    }

    /**
     * Popup shown on highlight; it reads xUnit and sdf from the enclosing chart, so it follows the
     * latest parsed settings.
     */
    public class SelfMarker extends MarkerView {
        public MPPointF offset;
        public String unit;
        public String ySuffix;

        public SelfMarker(Context context, int layoutResource, String unit, String ySuffix) {
            super(context, layoutResource);
            this.unit = unit;
            this.ySuffix = ySuffix;
        }

        /**
         * Rebuilds the popup on each highlight: it clears old views and adds one label with the
         * group's x, shown as a date for time axes using the raw millisecond key, or as the key
         * text otherwise.
         */
        private void showEntryDetails(Entry entry) {
            if (entry != null) {
                markContainer.removeAllViews();// 清除上次显示的内容
                EntryGroup entryGroup = (EntryGroup) entry.getData();
                if (entryGroup != null && entryGroup.markers != null) {
                    TextView label = new TextView(this.getContext());
                    String xValue = "";
                    if (xUnit == ALYWXChartUnit.UNIT_TIME) {
                        double millis = Double.parseDouble(entryGroup.xKey);
                        xValue = sdf.format(((long) millis));
                    } else {
                        xValue = String.valueOf(entryGroup.xKey);
                    }
                    label.setText(xValue);
                    //刻度的文字颜色
                    label.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    //刻度的文字大小
                    label.setTextSize(11f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    markContainer.addView(label, params);
                }
            }
        }

        //弹出框固定绘制在图表顶部
        @Override
        public void draw(Canvas canvas, float posX, float posY) {
            // Passing 0 as y pins the popup to the top of the chart whatever point is chosen; with
            // the chart attached, the library clamps the negative offset back into view.
            super.draw(canvas, posX, 0);
        }

        @Override
        public MPPointF getOffset() {
            // Cached on first use, so it centres the popup using the width and height it has at
            // that moment.
            if (offset == null) {
                offset = new MPPointF(-(getWidth() / 2), -getHeight());
            }
            return offset;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Content is rebuilt before the library's own refresh, which measures and lays out the
            // view, so the new label gets sized.
            showEntryDetails(e);
            super.refreshContent(e, highlight);
        }

        /**
         * Field initialisers run after the MarkerView constructor has inflated the layout, so this
         * lookup finds the container.
         */
        public LinearLayout markContainer = (LinearLayout) findViewById(com.alibaba.aliyun.weex.R.id.markview_container);
    }

    /**
     * Palette used by line order when a line gives no colour; it wraps after ten lines.
     */
    private final static int[] COLORSARRAY = new int[]{
            Color.parseColor("#4d8cd6"),
            Color.parseColor("#63d057"),
            Color.parseColor("#9463de"),
            Color.parseColor("#f8b551"),
            Color.parseColor("#d469eb"),
            Color.parseColor("#f897d2"),
            Color.parseColor("#8cdf83"),
            Color.parseColor("#97c0f1"),
            Color.parseColor("#f8b551"),
            Color.parseColor("#d469eb")
    };


    /**
     * Sets only the empty-chart text; it shows only while the chart holds no data.
     */
    @JSMethod
    public void showTest() {
        if (getHostView() != null) {
            getHostView().setNoDataText("this is test");
        }
    }

    /**
     * METHOD 设置无数据提示语
     */
    @JSMethod
    public void setNoData(String data) {
        // Clearing after setting the text makes the message appear at once, which also discards
        // any drawn data.
        noDataResult = data;
        if (getHostView() != null) {
            getHostView().setNoDataText(noDataResult);
            getHostView().clear();
        }
    }

    /**
     * PROPS 设置无数据提示默认值
     */
    @WXComponentProp(name = "noDataResult")
    public void setNoDataResult(String value) {
        // Only stored; it takes effect the next time setData or setNoData shows the empty state.
        this.noDataResult = value;
    }

    @WXComponentProp(name = "unit")
    public void setUnit(String unit) {
        // Updates a marker that is already attached in place, so the next popup uses the new unit
        // without reparsing the data.
        this.unit = unit;
        if (getHostView() != null && getHostView().getMarker() != null) {
            SelfMarker marker = (SelfMarker) getHostView().getMarker();
            if (marker != null) {
                marker.unit = unit;
            }
        }
    }

    /**
     * 解析颜色属性,为空时使用白色
     */
    private int getColor(String propertyName) {
        // Null or empty input falls back to white rather than 0, so once set, xColor and yColor
        // always take the custom-colour branch of initChart.
        String prop = WXUtils.getString(propertyName, null);

        int color;
        if (prop != null && !TextUtils.isEmpty(prop)) {
            color = WXResourceUtils.getColor(prop);
        } else {
            color = ContextCompat.getColor(this.getContext(), R.color.white);
        }
        return color;
    }

    /**
     * 以小写形式作为键从缓存中读取值,没有时返回小写键本身
     */
    private static String getNormalValue(@NonNull String value) {
        // Empty input is returned unchanged without a cache lookup.
        if (!TextUtils.isEmpty(value)) {
            String key = value.toLowerCase();
            value = CacheUtils.app.getString(key, key);
        }
        return value;
    }

    /**
     * PROPS 设置x轴文字颜色
     */
    @WXComponentProp(name = "xColor")
    public void setXColor(String color) {
        // Stored for initChart; it affects the axis only if set before the host view is built.
        this.xColor = getColor(color);
    }

    /**
     * PROPS 设置y轴文字颜色
     */
    @WXComponentProp(name = "yColor")
    public void setYColor(String color) {
        this.yColor = getColor(color);
    }

    /**
     * PROPS 设置点击Marker效果
     */
    @WXComponentProp(name = "showMarker")
    public void showMarker(boolean showMarker) {
        // Only records the flag; the next setLineData replaces it with show_marker_enabled, and
        // that call decides whether a marker is attached.
        isShowMarkerEnabled = showMarker;
    }

    /**
     * METHOD 设置缩放比例
     */
    @JSMethod()
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // Passes straight to the library's zoom around the given point; it does nothing before the
        // host view exists.
        LineChart lineChart = this.getHostView();
        if (lineChart == null) return;
        lineChart.zoom(scaleX, scaleY, x, y);

    }


}
