/*
 * Draws a pie chart with the F2 chart library from a JSON array of records. The constructor
 * rewrites each record so its instanceId label also carries its value, and keeps the result in
 * sourceJson. Each onCanvasDraw then builds a fresh chart from that string: stacked intervals on a
 * transposed polar coordinate form the slices, with a legend below.
 */
package com.alibaba.aliyun.uikit.f2native.adapter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.antgroup.antv.f2.F2CanvasView;
import com.antgroup.antv.f2.F2Chart;
import com.antgroup.antv.f2.F2Config;

/**
 * 实现F2饼状图
 */
public class BasePieChartAdapter implements F2CanvasView.Adapter {

    public static final String TAG = "BasePieChartAdapter";

    public F2Chart chart;
    public String sourceJson;
    /**
     * Color list handed to the chart's color mapping on instanceId.
     */
    public String[] colors;

    public BasePieChartAdapter(String dataJson, String[] colors) {
        this.sourceJson = dataJson;
        this.colors = colors;
        dealSourceJsonData(this.sourceJson);
    }

    /**
     * 修正json数据，自定义json字符串的时间戳字段的格式
     */
    public void dealSourceJsonData(String sourceJson) {
        // Parses the string as a JSON array and, for each record, replaces instanceId with
        // instanceId, two spaces and value, e.g. instanceId "ecs1" with value 30 becomes "ecs1
        // 30", so the legend shows each share. Long timestamps become strings. sourceJson is
        // replaced only after every record passes; a parse error or a record with a null id or
        // timestamp leaves it as given.
        try {

            JSONArray sourceJsonArray = (JSONArray) JSON.parse(sourceJson);
            if (sourceJsonArray == null) {
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < sourceJsonArray.size(); i++) {
                // Cleared for each record because one builder is reused across the loop.
                stringBuilder.delete(0, stringBuilder.length());
                JSONObject sourceJsonObject = (JSONObject) sourceJsonArray.get(i);
                String instanceId = sourceJsonObject.get("instanceId").toString();
                String timeStamp = sourceJsonObject.get("timestamp").toString();
                String value = sourceJsonObject.get("value").toString();

                if (instanceId == null || timeStamp == null) {
                    return;
                }
                if (sourceJsonObject.get("timestamp") instanceof Long) {
                    sourceJsonObject.put("timestamp", timeStamp);
                }
                if (value != null) {
                    stringBuilder.append(instanceId);
                    stringBuilder.append("  ");
                    stringBuilder.append(value);
                    sourceJsonObject.put("instanceId", stringBuilder.toString());
                }
            }
            this.sourceJson = sourceJsonArray.toJSONString();

        } catch (Exception e) {
            Log.e(TAG, "dealSourceJsonData error : " + e.toString());
        }
    }

    /**
     * Destroys any previous chart and builds a new one sized to the canvas, so each draw reflects
     * the current sourceJson.
     */
    @Override
    public void onCanvasDraw(F2CanvasView canvas) {
        if (chart != null) {
            chart.destroy();
            chart = null;
        }
        new StringBuilder().append("onCanvasDraw : adapter : getTag() ").append(canvas.getTag());

        if (chart == null) {
            chart = F2Chart.create(canvas.getContext(), "BasePieChartAdapter", canvas.getWidth(), canvas.getHeight());
        }

        chart.setCanvas(canvas);
        chart.padding(0, 0, 0, 5);

        chart.source(sourceJson);
        chart.setAxis("value", new F2Chart.AxisConfigBuilder().lineHidden().labelHidden().gridHidden());
        chart.setAxis("userId", new F2Chart.AxisConfigBuilder().labelHidden().lineHidden().gridHidden());
        // A transposed polar coordinate with stacked intervals turns each record's value into an
        // angular slice instead of a bar. The axes are hidden because a pie has no visible scale.
        chart.setCoord(new F2Chart.CoordConfigBuilder().type("polar").transposed(true));
        chart.interval().position("userId*value")
                .fixedSize(1)
                .style(new F2Config.Builder().setOption("lineWidth", 1).build())
                .color("instanceId", colors).adjust("stack");

        chart.legend("instanceId", new F2Chart.LegendConfigBuild().enable(true)
                .position("bottom")
                .symbol("square")
                .setOption("layout", "horizontal")
                .setOption("horizontalItems", 1)
                .setOption("radius", 4f)
                .lineBottom(4f)
                .wordSpace(4f)
                .itemMarginBottom(0));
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

}
