/*
 * Gives a shared look to the DDoS screens' line charts and their data sets. configChart resets a
 * chart and sets its no-data text and a one-second X animation. It also sets a single left value
 * axis with dashed grid lines, a bottom axis, a line-style legend, and touch with dragging but no
 * scaling. Callers pass their own axis formatters, or null to get the defaults. configLineData
 * styles one series as a thin smoothed line without points, value labels or fill, in a colour
 * resource the caller chooses.
 */
package com.alibaba.aliyun.biz.products.ddos;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ChartUtils {

  public static void configChart(Activity context, LineChart lineChart, ValueFormatter xFormatter, ValueFormatter yFormatter) {
    // Clearing data and highlight tracking first lets the same chart be set up again for a new
    // query without old series or touches carrying over.
    lineChart.clear();
    lineChart.resetTracking();
    lineChart.setNoDataText(context.getString(R.string.fee_data_loading_wait));
    lineChart.animateX(1000);
    lineChart.setDescription(null);
    lineChart.getAxisRight().setEnabled(false);
    lineChart.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    lineChart.setGridBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    YAxis leftAxis = lineChart.getAxisLeft();
    leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.transparent));
    int count = 6;
    // Asks for about six labels; because the count is not forced, the library may pick a nearby
    // count to keep steps even.
    leftAxis.setLabelCount(count, false);
    leftAxis.setStartAtZero(true);
    float lineLength = 8f;
    float spaceLength = 3f;
    leftAxis.enableGridDashedLine(lineLength, spaceLength, 0f);
    leftAxis.setTextColor(context.getResources().getColor(R.color.color_999ba4));
    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    leftAxis.setDrawGridLines(true);
    leftAxis.setGridColor(0x7F797979);
    leftAxis.setXOffset(3f);
    leftAxis.setYOffset(1f);
    // The default formatter scales by powers of 1000. For example, 1500 becomes 1.5K, 2,500,000
    // becomes 2.5M, and values from 1,000,000,000 up get a G suffix. Values below 1000, negatives
    // included, are rounded to a whole number.
    if(yFormatter==null){
      leftAxis.setValueFormatter(new ValueFormatter() {
        DecimalFormat decimalFormat;
        @Override
        public String getFormattedValue(float value) {
          if(value < 1000f){
            decimalFormat = new DecimalFormat("##");
            return decimalFormat.format(value);
          } else if(value>=1000f && value<1000*1000f){
            decimalFormat = new DecimalFormat("##.#");
            return decimalFormat.format(value/1000f)+ "K";
          } else if(value>=1000*1000f && value<1000*1000*1000f){
            decimalFormat = new DecimalFormat("##.#");
            return decimalFormat.format(value/(1000*1000f))+ "M";
          } else {
            decimalFormat = new DecimalFormat("##.#");
            return decimalFormat.format(value/(1000*1000*1000f))+ "G";
          }
        }
      });
    }else {
      leftAxis.setValueFormatter(yFormatter);
    }
    XAxis xAxis = lineChart.getXAxis();
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(true);
    xAxis.setAxisLineColor(0x7F797979);
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setTextColor(context.getResources().getColor(R.color.color_999ba4));
    xAxis.setYOffset(5f);
    xAxis.setXOffset(5f);
    // The default treats the X value as epoch milliseconds, because DateFormat.format turns a
    // Number into a Date through its long value. It prints month/day in the device's default time
    // zone.
    if(xFormatter==null){
      xAxis.setValueFormatter(new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
          return sdf.format(value);
        }
      });
    } else {
      xAxis.setValueFormatter(xFormatter);
    }
    Legend legend = lineChart.getLegend();
    legend.setEnabled(true);
    legend.setForm(Legend.LegendForm.LINE);
    legend.setXEntrySpace(8f);
    legend.setYEntrySpace(5f);
    legend.setWordWrapEnabled(true);
    legend.setTextColor(context.getResources().getColor(R.color.color_text_1));
    lineChart.setTouchEnabled(true);
    lineChart.setDragEnabled(true);
    // Touch and dragging stay on while scaling is off, so gestures cannot zoom the chart.
    lineChart.setScaleEnabled(false);
  }

  /**
   * param must be a colour resource ID. It is resolved against the activity and becomes the
   * series' only line colour.
   */
  public static void configLineData(Activity context, LineDataSet dataSet, int param) {
    dataSet.setDrawFilled(false);
    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
    dataSet.setDrawCircles(false);
    dataSet.setDrawValues(false);
    dataSet.setHighLightColor(ContextCompat.getColor(context, R.color.white));
    int int_point_width = 1;
    float point_width = (float) int_point_width;
    dataSet.setLineWidth(point_width);
    float float_up = 5f;
    float float_off = 2f;
    float float_phase = 0f;
    // Highlight lines for this series are dashed, with segments of 5 and gaps of 2.
    dataSet.enableDashedHighlightLine(float_up, float_off, float_phase);
    int color = ContextCompat.getColor(context, param);
    dataSet.setColors(new int[]{color});
  }
}
