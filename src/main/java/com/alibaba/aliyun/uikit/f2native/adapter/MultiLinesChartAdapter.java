/*
 * Draws a multi-series smooth line chart with F2 from a JSON array of records holding instanceId,
 * timestamp and value, and shows a floating marker listing the values at the pressed time.
 * onCanvasDraw rebuilds the chart on each draw. It first runs dealAndGetMarkerMap, which groups
 * values by timestamp and rewrites dataSource with string timestamps, then feeds that rewritten
 * source to the chart and sets up the axes, scales, legend and tooltip. The tooltip press
 * callbacks share the markerMap and marker fields with the draw step: press start shows the
 * marker, each press fills it from markerMap by the tooltip title, and press end hides it. Touches
 * reach the chart through onTouch.
 */
package com.alibaba.aliyun.uikit.f2native.adapter;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.aliyun.uikit.f2native.marker.richtextview.RichTextView;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.antgroup.antv.f2.F2CanvasView;
import com.antgroup.antv.f2.F2Chart;
import com.antgroup.antv.f2.F2Config;
import com.antgroup.antv.f2.F2Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the canvas draw adapter and its touch listener, so one instance owns the chart and
 * forwards the canvas's touches to it.
 */
public class MultiLinesChartAdapter implements F2CanvasView.Adapter,
        F2CanvasView.OnCanvasTouchListener {
    public static final String TAG = "MultiLinesChartAdapter";
    // 图例颜色数组（优先）
    public String[] colors;

    // 图表内状态事件回调
    public OnPressListener pressListener;
    /**
     * Container the marker is added to, taken from the canvas view's tag when that tag is a
     * FrameLayout, as CanvasView sets it.
     */
    public FrameLayout frameLayout;

    public F2Chart chart;
    public String dataSource;
    /**
     * Maps each timestamp, as a string, to the value strings of every record at that timestamp, in
     * source order; null when the source could not be grouped, which turns off marker handling in
     * the press callbacks.
     */
    public Map<String, List> markerMap;
    /**
     * Created once and reused across redraws.
     */
    public RichTextView marker;

    public MultiLinesChartAdapter(String dataSource, String[] colors_Legend) {
        this.dataSource = dataSource;
        this.colors = colors_Legend;
    }

    @Override
    public void onCanvasDraw(final F2CanvasView canvasView) {

        // Each draw destroys the previous chart and then creates a new one sized to the current
        // canvas, so new data and size take effect; the local copy lets destroy run before the
        // field is cleared.
        if (chart != null){
            F2Chart chart = this.chart;
            chart.destroy();
            this.chart = null;
        }

        new StringBuilder().append("onCanvasDraw : adapter.getTag() = ").append(canvasView.getTag());

        if (chart == null) {
            chart = F2Chart.create(canvasView.getContext(), TAG, canvasView.getWidth(), canvasView.getHeight());

            // Registered here so onTouch only ever forwards to an existing chart.
            canvasView.setOnCanvasTouchListener(this);
        }


        // Only a draw with frameLayout still null adopts the tag container and builds the marker.
        // On later draws the else branch replaces the field with a new FrameLayout that is not
        // attached to any view, while marker stays in the first container.
        if (frameLayout == null && canvasView.getTag() instanceof FrameLayout) {

            frameLayout = (FrameLayout) canvasView.getTag();
            frameLayout.setVisibility(View.VISIBLE);
            if (marker == null) {
                marker = new RichTextView(canvasView.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 20;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                marker.setLayoutParams(layoutParams);

                // Gives the marker icons the same colors the lines get from color("instanceId",
                // colors).
                if (colors != null){
                    marker.setColors(colors);
                }

                frameLayout.addView(marker);
            }
        } else {
            frameLayout = new FrameLayout(canvasView.getContext());

            new StringBuilder().append("onCanvasDraw: new FrameLayout").append(frameLayout);
        }

        chart.setCanvas(canvasView);
        chart.padding(0.0, 2.0, 2.0, 5.0);

        // The marker map is built before the chart source is set. While it is null, the press
        // handlers skip the marker entirely.
        markerMap = dealAndGetMarkerMap(dataSource);

        // dealAndGetMarkerMap has replaced dataSource, so the chart receives timestamps as
        // strings, the same keys markerMap uses and the tooltip title is matched against.
        chart.source(dataSource);

        // One smooth 1px line per instanceId, with timestamp on x and value on y.
        chart.line().position("timestamp*value").color("instanceId", colors).fixedSize(1F).fixedShape("smooth");

        chart.setAxis("value", new F2Chart.AxisConfigBuilder()
                .gridHidden()
                .label(new F2Chart.AxisLabelConfigBuilder()
                        .labelOffset(5F)
                        .item(chart, new F2Function() {
                            @Override
                            public F2Config execute(String paramStr) {
                                try {
                                    new StringBuilder().append("item : paramStr : ").append(paramStr);
                                    final JSONObject jsonObject = JSON.parseObject(paramStr);
                                    // Only the last label gets a 2dp yOffset, e.g. with count 5
                                    // only index 4; all others get 0.
                                    final int xIndex = jsonObject.getIntValue("index");
                                    final int count = jsonObject.getIntValue("count");

                                    return new F2Config.Builder()
                                            .setOption("yOffset", (xIndex == count - 1) ? UiKitUtils.dp2px(canvasView.getContext(), 2) : 0)
                                            .build();
                                } catch (Exception e) {
                                    new StringBuilder().append("F2图表显示的纵坐标格式解析异常").append(e.toString());
                                }

                                // Unparseable parameters fall through to an empty config, so the
                                // label keeps its default settings.
                                return new F2Config.Builder().build();
                            }
                        })));

        chart.setAxis("timestamp", new F2Chart.AxisConfigBuilder()
                .label(new F2Chart.AxisLabelConfigBuilder()
                        .labelOffset(5F)
                        .item(chart, new F2Function() {
                            @Override
                            public F2Config execute(String paramStr) {
                                try {
                                    new StringBuilder().append("item : paramStr : ").append(paramStr);
                                    final JSONObject jsonObject = JSON.parseObject(paramStr);
                                    String contentTime = jsonObject.getString("content");

                                    // The label content is epoch milliseconds, shown as
                                    // hour:minute in the device's default time zone.
                                    final Date date = new Date(Long.parseLong(contentTime));
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                    final String format = simpleDateFormat.format(date);

                                    final int xIndex = jsonObject.getIntValue("index");
                                    final int count = jsonObject.getIntValue("count");

                                    // Only the last label is shifted by -10dp on x; the rest keep
                                    // offset 0.
                                    return new F2Config.Builder()
                                            .setOption("xOffset", (xIndex == count - 1) ? UiKitUtils.dp2px(canvasView.getContext(), -10) : 0)
                                            .setOption("content", format)
                                            .build();
                                } catch (Exception e) {
                                    new StringBuilder().append("F2图表显示的横坐标格式解析异常").append(e.toString());
                                }

                                return new F2Config.Builder().build();
                            }
                        })));

        // Five ticks, and with nice off the axis is not rounded out beyond the data range.
        chart.setScale("timestamp", new F2Chart.ScaleConfigBuilder()
                .tickCount(5)
                .nice(false));

        // The value axis starts at 0, is rounded to nice bounds and uses two decimals.
        chart.setScale("value", new F2Chart.ScaleConfigBuilder()
                .nice(true)
                .precision(2)
                .min(0.0));


        chart.legend("instanceId", new F2Chart.LegendConfigBuild().enable(true).position("bottom").symbol("square")
                .setOption("horizontalItems", 1)
                .setOption("radius", 4F)
                .lineBottom(4.0)
                .wordSpace(4.0)
                .itemMarginBottom(12.0));

        // 设置tooltip配置项
        chart.tooltip(new F2Chart.ToolTipConfigBuilder()
                .setOption("yTip", false)
                .setOption("xTip", false)
                .setOption("showCrosshairs", true)
                // 显示十字交叉线/点
                .setOption("crosshairsStyle", new F2Config.Builder()
                        .setOption("yCrosshair", false)
                        .setOption("type", "line"))
                .setOption("onPressStart", chart, new F2Function() {
                    @Override
                    public F2Config execute(String paramStr) {
                        new StringBuilder().append("onPressStart paramStr").append(paramStr);
                        // The listener is called on every press start, even when there is no
                        // marker data.
                        if (pressListener != null){
                            pressListener.onPress();
                        }
                        if (markerMap != null) {
                            // Stops a scrolling parent from taking the gesture while the user
                            // drags along the chart; onPressEnd lets it intercept again.
                            canvasView.getParent().requestDisallowInterceptTouchEvent(true);
                            if (marker != null) {
                                marker.setVisibility(View.VISIBLE);
                            }
                        }
                        return new F2Config.Builder().build();
                    }
                })
                .setOption("onPress", chart, new F2Function() {
                    @Override
                    public F2Config execute(String paramStr) {
                        new StringBuilder().append("onPress paramStr").append(paramStr);

                        try {
                            // Only the first tooltip entry is read, and its title, the pressed x
                            // value, is the markerMap key.
                            if (JSON.parseObject(paramStr).get("tooltip") instanceof JSONArray) {
                                JSONArray jsonArray = (JSONArray) JSON.parseObject(paramStr).get("tooltip");

                                if (markerMap != null && jsonArray.size() > 0) {

                                    String content = (String) ((JSONObject) jsonArray.get(0)).get("name");
                                    String xValue = (String) ((JSONObject) jsonArray.get(0)).get("title");

                                    new StringBuilder().append("yName = ").append(content).append(" , xValue = ").append(xValue);

                                    List values = markerMap.get(xValue);
                                    new StringBuilder().append("values : ").append(values.toString());
                                    new StringBuilder().append("execute: mMarker = ").append(marker);
                                    if (marker != null) {
                                        marker.setData(values);
                                    }

                                }
                            }

                        } catch (Exception e) {
                            // A title with no map entry or an entry of an unexpected type ends
                            // here, and the marker keeps its previous items.
                            Log.e(TAG, "onPress error : " + e.toString());
                        }
                        return new F2Config.Builder().build();
                    }
                })
                .setOption("onPressEnd", chart, new F2Function() {
                    @Override
                    public F2Config execute(String paramStr) {
                        new StringBuilder().append("onPressEnd paramStr").append(paramStr);
                        if (markerMap != null) {
                            canvasView.getParent().requestDisallowInterceptTouchEvent(false);

                            if (marker != null) {
                                marker.setVisibility(View.GONE);
                            }
                        }
                        return new F2Config.Builder().build();
                    }
                }));

        chart.render();
    }

    /**
     * Groups record values by timestamp and, as a side effect, rewrites dataSource with Long
     * timestamps turned into strings. Example:
     * [{instanceId:a,timestamp:1000,value:3},{instanceId:b,timestamp:1000,value:5}] yields
     * {"1000":["3","5"]}. Returns null if parsing gives null, the source is not an array of
     * objects, or a record lacks instanceId, timestamp or value, since toString on the missing
     * value throws.
     */
    public Map<String, List> dealAndGetMarkerMap(String source){
        try {
            JSONArray dataSourceArray = (JSONArray) JSON.parse(source);
            if (dataSourceArray == null) {
                return null;
            }

            Map<String, List> map = new HashMap<>();
            for (int i = 0; i < dataSourceArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) dataSourceArray.get(i);
                String instanceId = jsonObject.get("instanceId").toString();
                String timestamp = jsonObject.get("timestamp").toString();
                String value = jsonObject.get("value").toString();
                if (instanceId == null || timestamp == null) {
                    return null;
                }
                // The map key is already the string form; this makes the chart source carry the
                // same string.
                if (jsonObject.get("timestamp") instanceof Long) {
                    jsonObject.put("timestamp", timestamp);
                }

                // Values keep source order within a timestamp, and the marker colors items by that
                // position.
                if (map.containsKey(timestamp)){
                    map.get(timestamp).add(value);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(value);
                    map.put(timestamp, list);
                }
            }

            // 调整数据源格式
            dataSource = dataSourceArray.toJSONString();

            return map;
        } catch (Exception e){
            Log.e(TAG, "getMarkerMap error : " + e.toString());
        }

        return null;
    }

    @Override
    public void onDestroy() {
        // Releases the chart but leaves the field set.
        if (chart != null) {
            chart.destroy();
        }
    }

    @Override
    public void onTouch(F2CanvasView canvasView, F2CanvasView.TouchEvent touchEvent) {
        // Touches arriving before the first draw are dropped.
        if (chart != null) {
            chart.postTouchEvent(touchEvent);
        }
    }

    /**
     * The listener is called at each press start.
     */
    public void setOnPressListener(OnPressListener pressListener) {
        this.pressListener = pressListener;
    }
}
