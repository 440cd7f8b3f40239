/*
 * Draws a stacked area chart with a smooth line on top, one series per instanceId over timestamp,
 * using the F2 chart library. While the user presses the chart, a floating marker shows every
 * series' value at that point. Each onCanvasDraw rebuilds the chart, rebuilds markerMap from
 * sourceJson and registers this object as the canvas touch listener. onTouch then feeds touches to
 * the chart, whose tooltip callbacks show, fill and hide the marker. The marker is placed in a
 * FrameLayout passed in as the canvas's tag.
 */
package com.alibaba.aliyun.uikit.f2native.adapter;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.aliyun.uikit.f2native.marker.richtextview.KRichTextView;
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
 * 实现F2折线面积图
 */
public class MultiAreasChartAdapter implements F2CanvasView.Adapter, F2CanvasView.OnCanvasTouchListener {

    public static final String TAG = "MultiAreasChartAdapter";
    public F2Chart chart;
    public String sourceJson;
    public String[] colors = null;
    public OnPressListener pressListener;

    /**
     * Maps the string form of each timestamp to that moment's values in array order. It is null
     * when parsing failed, which turns marker handling off.
     */
    public Map<String, List> markerMap;

    /**
     * Text view added once to markerContainer and made visible only while a press is active.
     */
    public KRichTextView marker;

    /**
     * Container taken from the canvas's tag on the first draw where that tag is a FrameLayout.
     */
    public FrameLayout markerContainer;

    /**
     * Only stores the arguments; the data is parsed on each draw.
     */
    public MultiAreasChartAdapter(String sourceJson, String[] colors) {
        this.sourceJson = sourceJson;
        this.colors = colors;
    }


    /**
     * 提取用于展示Marker气泡浮层的数据
     *
     * @param sourceJson 外部传入的图表数据
     * @return Map<String, List>  <key:Time, value:List<String>>
     */
    public Map<String, List> dealAndGetMarkerMap(String sourceJson) {
        // Groups values by timestamp, e.g. records (a,t1,1), (b,t1,2), (a,t2,3) give t1 → [1,2]
        // and t2 → [3]. Long timestamps are written back as strings, so the data fed to the chart
        // carries the same string form used as map keys, which onPress looks up by the tooltip
        // title. sourceJson is replaced only when every record is read; otherwise null is returned
        // and sourceJson stays as it was.
        try {
            JSONArray sourceJsonArray = (JSONArray) JSON.parse(sourceJson);
            if (sourceJsonArray == null) { // json 数据异常错误
                return null;
            }

            Map<String, List> map = new HashMap<>();
            for (int i = 0; i < sourceJsonArray.size(); i++) {
                JSONObject sourceJsonObject = (JSONObject) sourceJsonArray.get(i);

                String instanceId = sourceJsonObject.get("instanceId").toString();
                String timeStamp = sourceJsonObject.get("timestamp").toString();
                String value = sourceJsonObject.get("value").toString();
                if (instanceId == null || timeStamp == null) { // json 数据异常错误
                    return null;
                }
                if (sourceJsonObject.get("timestamp") instanceof Long) {
                    sourceJsonObject.put("timestamp", timeStamp);
                }
                if (map.containsKey(timeStamp)) {
                    map.get(timeStamp).add(value);
                } else {
                    List<String> values = new ArrayList<>();
                    values.add(value);
                    map.put(timeStamp, values);
                }
            }
            this.sourceJson = sourceJsonArray.toJSONString();
            return map;
        } catch (Exception e) {
            Log.e(TAG, "dealAndGetMarkerMap error : " + e.toString());
            return null;
        }
    }

    /**
     * Rebuilds the whole chart on every draw: it destroys the previous chart, creates one sized to
     * the canvas and re-registers the touch listener before configuring series, axes, legend and
     * tooltip.
     */
    @Override
    public void onCanvasDraw(final F2CanvasView canvas) {
        if (chart != null) {
            chart.destroy();
            chart = null;
        }
        new StringBuilder().append("onCanvasDraw : adapter : getTag() ").append(canvas.getTag());

        if (chart == null) {
            chart = F2Chart.create(canvas.getContext(), "MultiAreasChartAdapter", canvas.getWidth(), canvas.getHeight());
            canvas.setOnCanvasTouchListener(this);
            new StringBuilder().append("onCanvasDraw : not has mChart, adapter : getTag() ").append(canvas.getTag());
        }

        // Adopts the tag as the marker host only when none is set yet. Any other case, including
        // every later draw, assigns a new FrameLayout that is not attached to a view, while the
        // marker stays in the container it was first added to.
        if (markerContainer == null && canvas.getTag() instanceof FrameLayout) {
            markerContainer = (FrameLayout) canvas.getTag();
            markerContainer.setVisibility(View.VISIBLE);
            if (marker == null) {
                marker = new KRichTextView(canvas.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The marker sits 20 px below the container top, centered horizontally.
                layoutParams.topMargin = 20;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                marker.setLayoutParams(layoutParams);
                if (colors != null) {
                    marker.setColors(colors);
                }
                markerContainer.addView(marker);
            }
        } else {
            markerContainer = new FrameLayout(canvas.getContext());
            new StringBuilder().append("onCanvasDraw: new FrameLayout").append(markerContainer);
        }

        chart.setCanvas(canvas);
        chart.padding(0, 2, 2, 5);

        // markerMap is built before the chart source is set. The press handlers check it for null,
        // so no marker shows when it is not set.
        markerMap = dealAndGetMarkerMap(sourceJson);

        chart.source(sourceJson);
        // Area and line share position, color mapping and stack adjustment, so each line traces
        // the top of its stacked band.
        chart.area().position("timestamp*value").color("instanceId", colors).adjust("stack");
        chart.line().position("timestamp*value").color("instanceId", colors).fixedSize(1).fixedShape("smooth").adjust("stack");

        // Value axis: the grid is hidden. The label callback receives index and count for each
        // tick and lifts only the last one (index count-1) with a 2 dp yOffset. Any parse failure
        // returns an empty config, which keeps the defaults.
        chart.setAxis("value", new F2Chart.AxisConfigBuilder().gridHidden().label(
                new F2Chart.AxisLabelConfigBuilder()
                        .labelOffset(5f)
                        .item(chart, new F2Function() {
                            @Override
                            public F2Config execute(String paramStr) {
                                try {
                                    new StringBuilder().append("item : paramStr : ").append(paramStr);

                                    JSONObject paramJsonObject = JSON.parseObject(paramStr);
                                    int index = paramJsonObject.getIntValue("index");
                                    int jsonayyCount = paramJsonObject.getIntValue("count");

                                    return new F2Config.Builder<>().setOption("yOffset", index == jsonayyCount - 1 ? UiKitUtils.dp2px(canvas.getContext(), 2) : 0).build();
                                } catch (Exception e) {
                                    new StringBuilder().append("F2图表显示的纵坐标格式解析异常").append(e.toString());
                                }
                                return new F2Config.Builder<>().build();
                            }
                        })));


        // Time axis: each label's content is parsed as epoch milliseconds and shown as HH:mm in
        // the default time zone. The last label moves 10 dp left, e.g. index 4 when count is 5. On
        // failure the default label is kept.
        chart.setAxis("timestamp", new F2Chart.AxisConfigBuilder()
                .label(new F2Chart.AxisLabelConfigBuilder()
                        .labelOffset(5f)
                        .item(chart, new F2Function() {
                            @Override
                            public F2Config execute(String paramStr) {
                                try {
                                    new StringBuilder().append("item : paramStr : ").append(paramStr);

                                    JSONObject paramJsonObject = JSON.parseObject(paramStr);
                                    long timeMills = Long.parseLong(paramJsonObject.getString("content"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    String timeStr = sdf.format(new Date(timeMills));

                                    int index = paramJsonObject.getIntValue("index");
                                    int jsonayyCount = paramJsonObject.getIntValue("count");
                                    return new F2Config.Builder<>()
                                            .setOption("xOffset", index == jsonayyCount - 1 ? UiKitUtils.dp2px(canvas.getContext(), -10) : 0).setOption("content", timeStr).build();
                                } catch (Exception e) {
                                    new StringBuilder().append("F2图表显示的横坐标格式解析异常").append(e.toString());
                                }
                                return new F2Config.Builder<>().build();
                            }
                        })));
        // Asks for 5 time ticks and turns nice off, so the range is not widened beyond the data.
        chart.setScale("timestamp", new F2Chart.ScaleConfigBuilder().tickCount(5).nice(false));
        // Value scale starts at 0 with nice bounds and a precision of 2.
        chart.setScale("value", new F2Chart.ScaleConfigBuilder().nice(true).precision(2).min(0));

        chart.legend("instanceId", new F2Chart.LegendConfigBuild().enable(true)
                .position("bottom")
                .symbol("square")
                .setOption("horizontalItems", 1)
                .setOption("radius", 4f)
                .lineBottom(4f)
                .wordSpace(4f)
                .itemMarginBottom(12f)
        );

        // The tooltip draws only a vertical crosshair line; its three press callbacks drive the
        // marker.
        chart.tooltip(new F2Chart.ToolTipConfigBuilder()
                .setOption("yTip", false)
                .setOption("xTip", false)
                .setOption("showCrosshairs", true)
                .setOption("crosshairsStyle", new F2Config.Builder()
                        .setOption("yCrosshair", false)
                        .setOption("type", "line"))
                .setOption("onPressStart", chart, new F2Function() {
                    @Override
                    public F2Config execute(final String paramStr) {
                        new StringBuilder().append("onPressStart paramStr").append(paramStr);
                        // The press listener is told of every press start, even when markerMap is
                        // null.
                        if (pressListener != null) {
                            pressListener.onPress();
                        }
                        if (markerMap != null) {
                            // Stops parents such as a scrolling list from taking over the gesture
                            // while the finger moves along the chart.
                            canvas.getParent().requestDisallowInterceptTouchEvent(true);
                            if (marker != null) {
                                marker.setVisibility(View.VISIBLE);
                            }
                        }
                        return new F2Config.Builder<>().build();
                    }
                })
                .setOption("onPress", chart, new F2Function() {
                    @Override
                    public F2Config execute(final String paramStr) {
                        new StringBuilder().append("onPress paramStr").append(paramStr);
                        try {
                            // Uses the first tooltip entry's title, the pressed x value, as the
                            // markerMap key and passes that moment's full value list to the
                            // marker. Any parse or lookup failure is logged, and the marker keeps
                            // its previous content.
                            if (JSON.parseObject(paramStr).get("tooltip") instanceof JSONArray) {
                                JSONArray tooltipJsonArray = (JSONArray) JSON.parseObject(paramStr).get("tooltip");
                                if (markerMap != null && tooltipJsonArray.size() >= 0) {
                                    String yName = (String) ((JSONObject) tooltipJsonArray.get(0)).get("name");
                                    String xValue = (String) ((JSONObject) tooltipJsonArray.get(0)).get("title");

                                    new StringBuilder().append("yName = ").append(yName).append(" , xValue = ").append(xValue);

                                    List<String> values = (List<String>) markerMap.get(xValue);
                                    new StringBuilder().append("values : ").append(values.toString());
                                    new StringBuilder().append("execute: mMarker = ").append(marker);
                                    if (marker != null) {
                                        marker.setData(values);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onPress error : " + e.toString());
                        }
                        return new F2Config.Builder<>().build();
                    }
                })
                .setOption("onPressEnd", chart, new F2Function() {
                    @Override
                    public F2Config execute(final String paramStr) {
                        new StringBuilder().append("onPressEnd paramStr").append(paramStr);
                        if (markerMap != null) {
                            // Gives touch handling back to the parent and hides the marker once
                            // the press ends.
                            canvas.getParent().requestDisallowInterceptTouchEvent(false);
                            if (marker != null) {
                                marker.setVisibility(View.GONE);
                            }
                        }
                        return new F2Config.Builder<>().build();
                    }
                }));
        chart.render();
    }

    /**
     * Releases the chart when the canvas is destroyed.
     */
    @Override
    public void onDestroy() {
        if (chart != null) {
            chart.destroy();
        }
    }

    /**
     * Forwards each canvas touch to the chart, which turns press gestures into the tooltip
     * callbacks set in onCanvasDraw.
     */
    @Override
    public void onTouch(F2CanvasView canvasView, F2CanvasView.TouchEvent ev) {
        if (chart != null) {
            chart.postTouchEvent(ev);
        }
    }

    /**
     * The registered listener is called from onPressStart on each press.
     */
    public void setOnPressListener(OnPressListener listener) {
        pressListener = listener;
    }

}
