/*
 * Sizes and fills a chart node from a JSON object held in data. The measuring override picks a
 * height from the legend count. s reads segTitles, segIndex, datapoints and chartType from that
 * same object. When segTitles and segIndex are both present, s converts the points and hands them
 * to renderLineChart, which installs an F2 line-chart adapter; otherwise it serialises datapoints
 * and bindChartAdapter picks a line, pie or area adapter from the chartType field. Both paths
 * first call showPlaceholder, which swaps in a loading or no-data text when there is nothing to
 * draw, and data and chartType are set through attribute callbacks and copied in onClone.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.uikit.f2native.adapter.BasePieChartAdapter;
import com.alibaba.aliyun.uikit.f2native.adapter.MultiAreasChartAdapter;
import com.alibaba.aliyun.uikit.f2native.adapter.MultiLinesChartAdapter;
import com.alibaba.aliyun.uikit.f2native.canvas.KCanvasView;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.antgroup.antv.f2.F2CanvasView;
import com.antgroup.antv.f2.F2Chart;
import com.antgroup.antv.f2.F2Config;
import com.antgroup.antv.f2.F2Function;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;

/**
 * 图表widgetnode
 */
public class DXALYChartViewWidgetNode extends DXWidgetNode {

    /**
     * Attribute key compared in onSetIntAttribute to set the chartType field.
     */
    public static final long DXALYCHARTVIEW_TYPE = 38200462374L;
    /**
     * Values of chartType that bindChartAdapter maps to a multi-line, pie or area adapter; any
     * other value leaves the canvas adapter as it was.
     */
    public static final int DXALYCHARTVIEW_TYPE_LINECHART = 1;
    public static final int DXALYCHARTVIEW_TYPE_PIECHART = 2;
    public static final int DXALYCHARTVIEW_TYPE_AREACHART = 3;
    /**
     * Attribute key compared in x to store the data object.
     */
    public static final long DXALYCHARTVIEW_DATA = 33556442494L;
    public static final long DXALYCHARTVIEW_ALYCHARTVIEW = 8342945285843968383L;
    /**
     * data
     */
    public Object data;
    /**
     * 图表类型
     */
    public int chartType;

    /**
     * Height is 180dp plus room for legend rows beyond the first two, and the width passes the
     * incoming spec through. When datapoints is a map, each entry past two adds 30dp, so 5 entries
     * give 180 + 3 × 30 = 270dp. When datapoints is a String, the integer legendNum adds 15dp per
     * entry past two, so legendNum 4 gives 210dp. Any other shape, or data that is not a
     * JSONObject, gets the plain 180dp.
     */
    @Override
    public void r(int widthMeasureSpec, int heightMeasureSpec) {
        if (data == null || !(data instanceof JSONObject)) {
            setMeasuredDimension(widthMeasureSpec, UiKitUtils.dp2px(getDXRuntimeContext().getContext(), 180));
            return;
        }
        JSONObject dataO = (JSONObject) data;
        Object datap = dataO.get("datapoints");
        if (datap instanceof HashMap) {
            HashMap datapoints = (HashMap) dataO.get("datapoints");
            int legendNum = 2;

            if (datapoints != null) {
                legendNum = datapoints.size();
            }
            // The first two legend entries fit in the base height, so only the surplus adds room;
            // counts of 0 to 2 add nothing.
            if (legendNum > 2) {
                legendNum -= 2;
            } else {
                legendNum = 0;
            }
            setMeasuredDimension(widthMeasureSpec, UiKitUtils.dp2px(getDXRuntimeContext().getContext(), 180 + legendNum * 30));
        } else if (datap instanceof String && dataO.get("legendNum") != null) {
            Object legendNimO = dataO.get("legendNum");
            // legendNum must arrive as a boxed Integer; any other type falls back to the base
            // 180dp.
            if (legendNimO instanceof Integer) {
                int legendNum = (int) legendNimO;
                if (legendNum > 2) {
                    legendNum -= 2;
                } else {
                    legendNum = 0;
                }
                setMeasuredDimension(widthMeasureSpec, UiKitUtils.dp2px(getDXRuntimeContext().getContext(), 180 + legendNum * 15));
            } else {
                setMeasuredDimension(widthMeasureSpec, UiKitUtils.dp2px(getDXRuntimeContext().getContext(), 180));
            }

        } else {
            setMeasuredDimension(widthMeasureSpec, UiKitUtils.dp2px(getDXRuntimeContext().getContext(), 180));
        }

    }

    /**
     * 渲染线状图
     *
     * @param context  contxt
     * @param canvas   canvsview
     * @param dataJson jsonstring
     */
    public final void renderLineChart(Context context, final KCanvasView canvas, final String dataJson, String charType) {
        // Returns early when the placeholder has taken over the canvas for null or "[]" data.
        if (showPlaceholder(context, canvas, dataJson)) {
            return;
        }
        if ("line".equals(charType)) {
            // The adapter draws a smooth multi-series line chart from points keyed valueX and
            // valueY, with series grouped and coloured by legendID from Consts.CHART_COLORS.
            canvas.setAdapter(new F2CanvasView.Adapter() {
                public F2Chart chart;

                @Override
                public void onCanvasDraw(F2CanvasView view) {
                    // The F2 chart is created on the first draw, sized to the canvas at that
                    // moment, and reused on later draws; all the configuration below is reapplied
                    // on every draw before render.
                    if (chart == null) {
                        chart = F2Chart.create(canvas.getContext(), "TAG_LineChart",
                                canvas.getWidth(), canvas.getHeight());
                    }
                    chart.setCanvas(canvas);
                    chart.padding(0, 2, 2, 5);

                    chart.source(dataJson); //数据源
                    chart.line().position("valueX*valueY").color("legendID", Consts.CHART_COLORS)
                            .fixedSize(2.0f)
                            .fixedShape("smooth");
                    chart.setAxis("valueX", new F2Chart.AxisConfigBuilder()
                            .label(new F2Chart.AxisLabelConfigBuilder()
                                    .labelOffset(5)
                                    .item(chart, new F2Function() {
                                        // The callback receives a JSON string with the index,
                                        // count and content of each x-axis label. The first label
                                        // gets an xOffset of +5 and the last a negative 5dp, so
                                        // both end labels are pulled inward. A parse failure
                                        // returns an empty config, leaving F2's default placement.
                                        @Override
                                        public F2Config execute(String jsonString) {

                                            try {
                                                JSONObject data = JSON.parseObject(jsonString);
                                                int index = data.getIntValue("index");
                                                int count = data.getIntValue("count");
                                                String content = data.getString("content");
                                                int textOffset = 0;
                                                if (index == 0) {
                                                    textOffset = 5;
                                                } else if (index == count - 1) {
                                                    textOffset = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, canvas.getContext().getResources().getDisplayMetrics());
                                                }
                                                return new F2Config.Builder<>()
                                                        .setOption("xOffset", textOffset)
                                                        .setOption("content", content)
                                                        .build();
                                            } catch (Exception e) {
                                                return new F2Config.Builder<>().build();
                                            }


                                        }
                                    })).gridHidden());

                    chart.setAxis("valueY", new F2Chart.AxisConfigBuilder()
                            .gridHidden()
                            .label(new F2Chart.AxisLabelConfigBuilder().labelOffset(5).item(chart, new F2Function() {

                                // Every y-axis label except index 0 gets a 2dp yOffset. No content
                                // option is returned, so the label text is left to F2.
                                @Override
                                public F2Config execute(String jsonString) {
                                    try {
                                        JSONObject data = JSON.parseObject(jsonString);
                                        int index = data.getIntValue("index");
                                        int count = data.getIntValue("count");
                                        String content = data.getString("content");
                                        int textOffset = 0;
                                        if (index != 0) {
                                            textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, canvas.getContext().getResources().getDisplayMetrics());

                                        }
                                        return new F2Config.Builder<>()
                                                .setOption("yOffset", textOffset)
                                                .build();
                                    } catch (Exception e) {
                                        return new F2Config.Builder<>().build();
                                    }
                                }

                            })));

                    // The x axis uses five ticks, and "nice" on the y scale lets F2 round the
                    // value range to tidy bounds.
                    chart.setScale("valueX", new F2Chart.ScaleConfigBuilder().tickCount(5));
                    chart.setScale("valueY", new F2Chart.ScaleConfigBuilder().setOption("nice", true));

                    // 配置图例
                    chart.legend("legendID", new F2Chart.LegendConfigBuild().enable(true).position("bottom")
                            .symbol("square")
                            .setOption("horizontalItems", 1)
                            .setOption("radius", 4f)
                            .lineBottom(4)
                            .wordSpace(4)
                            .itemMarginBottom(12));
                    chart.render();

                }

                // Releases the native chart when the adapter is destroyed; chart is still null if
                // no draw ever happened.
                @Override
                public void onDestroy() {
                    if (chart != null) {
                        chart.destroy();
                    }
                }
            });
        } else if ("interval".equals(charType)) {

        } else if ("area".equals(charType)) {

        }
    }

    /**
     * Shows a text overlay in place of the chart when data is missing, using a FrameLayout stored
     * as the canvas tag. Each call first clears and hides the overlay, so a later call with real
     * data removes a stale message. For null data it shows the loading text and for "[]" the
     * no-data text, after detaching the adapter and touch listener; it returns true in those
     * cases. Without a FrameLayout tag it returns false, so callers go on to bind even null or
     * empty data.
     */
    public final boolean showPlaceholder(Context context, KCanvasView canvas, String dataJson) {
        if (canvas.getTag() instanceof FrameLayout) {
            FrameLayout placeHolder = (FrameLayout) canvas.getTag();

            placeHolder.removeAllViews();
            placeHolder.setVisibility(View.GONE);

            // Real data leaves the overlay hidden and tells the caller to bind an adapter.
            if (dataJson != null && !dataJson.equals("[]")) {
                return false;
            }

            canvas.setOnCanvasTouchListener(null);
            canvas.setAdapter(null);

            placeHolder.setVisibility(View.VISIBLE);
            TextView textView = new TextView(canvas.getContext());
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text));
            if (dataJson == null) {
                textView.setText(context.getString(R.string.data_loading));
            } else if (dataJson.equals("[]")) {
                textView.setText(context.getString(R.string.home_cloud_monitor_no_data));
            }

            placeHolder.addView(textView);
            return true;
        }
        return false;
    }

    /**
     * 绑定图标适配器
     *
     * @param context  context
     * @param canvas   canvas
     * @param dataJson jsonstr
     */
    public final void bindChartAdapter(Context context, KCanvasView canvas, String dataJson) {

        if (showPlaceholder(context, canvas, dataJson)) {
            return;
        }

        // chartType selects the adapter. The line and area adapters report presses through a
        // listener, while the pie chart uses a plain view click; each route ends in the same
        // tracking count.
        if (chartType == DXALYCHARTVIEW_TYPE_LINECHART) {
            MultiLinesChartAdapter mlca = new MultiLinesChartAdapter(dataJson, Consts.CHART_COLORS);
            mlca.setOnPressListener(() -> trackLineChartClick());
            canvas.setAdapter(mlca);
        } else if (chartType == DXALYCHARTVIEW_TYPE_PIECHART) {
            canvas.setAdapter(new BasePieChartAdapter(dataJson, Consts.CHART_COLORS));
            canvas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPieChartClick(v);
                }
            });
        } else if (chartType == DXALYCHARTVIEW_TYPE_AREACHART) {
            MultiAreasChartAdapter mlca = new MultiAreasChartAdapter(dataJson, Consts.CHART_COLORS);
            mlca.setOnPressListener(() -> trackAreaChartClick());
            canvas.setAdapter(mlca);
        }
    }

    /**
     * The three tracking methods send the same "Console"/"ChartClick" count, so the event does not
     * tell chart types apart.
     */
    public static void trackLineChartClick() {
        TrackUtils.count("Console", "ChartClick");
    }

    public static void trackPieChartClick(View v) {
        TrackUtils.count("Console", "ChartClick");
    }

    public static void trackAreaChartClick() {
        TrackUtils.count("Console", "ChartClick");
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALYChartViewWidgetNode();
    }

    /**
     * Copies data and chartType by reference, so the clone and the source share one JSONObject. A
     * node of another type is ignored without calling super.
     */
    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isCreate) {
        if (!(oldWidgetNode instanceof DXALYChartViewWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isCreate);
        DXALYChartViewWidgetNode alyChartViewWidgetNode = (DXALYChartViewWidgetNode) oldWidgetNode;
        this.data = alyChartViewWidgetNode.data;
        this.chartType = alyChartViewWidgetNode.chartType;
    }

    @Override
    public View onCreateView(Context context) {
        return new KCanvasView(context);
    }

    @Override
    public void n(Context context, View view, long l) {
        super.n(context, view, l);
    }

    @Override
    public void onSetIntAttribute(long l, int i) {
        if (DXALYCHARTVIEW_TYPE == l) {
            this.chartType = i;
        } else {
            super.onSetIntAttribute(l, i);
        }
    }

    @Override
    public void x(long l, Object o) {
        if (l == DXALYCHARTVIEW_DATA) {
            this.data = o;
        } else {
            super.x(l, o);
        }
    }

    /**
     * Binds data to the view after the base class does, and returns quietly if the view is not a
     * KCanvasView or data is not a JSONObject. Whether both segTitles and segIndex are present,
     * not chartType, decides the F2 line-chart path. The chartType string is passed on to
     * renderLineChart, while the int chartType field drives bindChartAdapter.
     */
    @Override
    public void s(Context context, View view) {
        super.s(context, view);
        if (view == null || !(view instanceof KCanvasView)) {
            return;
        }
        KCanvasView chartView = (KCanvasView) view;
        if (data == null || !(data instanceof JSONObject)) {
            return;
        }
        JSONObject dataO = (JSONObject) data;
        JSONArray segTitles = dataO.getJSONArray("segTitles");
        Integer segIndex = dataO.getInteger("segIndex");
        JSONArray datapoints = dataO.getJSONArray("datapoints");
        String charType = dataO.getString("chartType");
        boolean lineChart = false;
        if (segTitles != null && segIndex != null) {
            lineChart = true;
        }
        if (lineChart) {
            // valueY may arrive as text, and converting it gives F2 numeric values. A null
            // datapoints array yields an empty array here, which serialises to "[]" and shows the
            // no-data text.
            JSONArray pointListC = convertValueYToFloat(datapoints);
            String dataJson = pointListC.toJSONString();
            renderLineChart(context, chartView, dataJson, charType);
        } else {
            // A missing datapoints array becomes "[]" so the placeholder shows the no-data text
            // rather than the loading text.
            String dataJson = datapoints == null ? "[]" : datapoints.toJSONString();
            bindChartAdapter(context, chartView, dataJson);
        }
    }

    /**
     * 转换成float的
     *
     * @param datapoints JSONArray
     * @return JSONArray
     */
    public final JSONArray convertValueYToFloat(JSONArray datapoints) {
        // Builds a new array of cloned points, so the entries of datapoints keep their original
        // valueY. For example, {"valueY":"3.5"} becomes {"valueY":3.5} in the result. Points with
        // an empty or missing valueY are copied unchanged.
        JSONArray pointListR = new JSONArray();
        try {
            if (datapoints != null && !datapoints.isEmpty()) {
                int size = datapoints.size();
                for (int i = 0; i < size; i++) {
                    JSONObject pointObject = datapoints.getJSONObject(i);
                    JSONObject r = (JSONObject) pointObject.clone();
                    String valueYS = pointObject.getString("valueY");
                    if (!TextUtils.isEmpty(valueYS)) {
                        r.put("valueY", Float.parseFloat(valueYS));
                    }
                    pointListR.add(r);
                }
            }
        } catch (Exception e) {
            // A number-format failure or a non-object entry ends the loop, and the points
            // converted so far are returned; one bad value therefore cuts the series short at that
            // point.
            Log.e("DXALYChartViewWidgetNode", "transformValue exception" + e.getMessage());
            return pointListR;
        }
        return pointListR;
    }

    /**
     * Factory producing a fresh node with null data and chartType 0.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXALYChartViewWidgetNode();
        }
    }
}
