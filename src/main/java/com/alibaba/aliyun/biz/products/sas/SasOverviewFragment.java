/*
 * Fills the security overview screen. Once the layout's views are found and both charts are
 * styled, two independent requests run: one for the event trend and one for event counts per
 * category. The trend reply drives the large today-count text and a single-line chart whose X
 * labels are built from a start time and a step. The count reply is ranked, trimmed to the top
 * nine plus a merged remainder, and drawn as a ring chart with a custom legend. The callbacks
 * write straight into the view fields, so those must be set before the fetches start; the replies
 * may arrive in either order because they touch different views.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasEventTrendEntity;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasSecurityEventCountEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.sas.SasCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.view.products.sas.SasCustomLegendContainer;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 基本信息
 * 趋势图（线性）、分布图（饼状）
 */

public class SasOverviewFragment extends AliyunBaseFragment {
    /**
     * Number of largest categories drawn as their own slices; every positive count ranked after
     * them is folded into one extra "其他" slice, so the pie has at most ten slices.
     */
    private static final int MAX_PIE_DATA_NUM = 9;

    private TextView totalCount;
    private SasCustomLegendContainer legendContainer;
    private LineChart lineChart;
    private PieChart pieChart;
    private TextView noPieChartTV;
    /**
     * Becomes true once a positive-count category lands in the pie list; nothing shown resets it,
     * so it stays true for the life of this fragment instance.
     */
    private boolean isHasPieChartData = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sas_overview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These lookups must come before the two fetches below, since both callbacks write into
        // these fields.
        totalCount = (TextView) mView.findViewById(R.id.total_count);
        legendContainer = (SasCustomLegendContainer) mView.findViewById(R.id.custom_legend_container);
        lineChart = (LineChart) mView.findViewById(R.id.line_chart);
        pieChart = (PieChart) mView.findViewById(R.id.pie_chart);
        noPieChartTV = (TextView) mView.findViewById(R.id.no_pie_tv);

        initLineChart();
        initPieChart();

        fetchSasEventTrend();
        fetchSasSecurityEventCount();
    }

    private void fetchSasEventTrend() {
        // No parameters are sent; the action constant alone selects the trend query. A missing,
        // unsuccessful or data-less reply shows "N/A", while onFail and onException only defer to
        // the base callback, leaving the count text as the layout set it.
        Mercury.getInstance().fetchData(new SasCommonRequest(null, SasManager.ACTION_GET_SAS_EVENTSTREND),
                new GenericsCallback<SasEventTrendEntity>() {

                    @Override
                    public void onSuccess(SasEventTrendEntity result) {
                        super.onSuccess(result);
                        if (result == null || !result.Success || result.Data == null) {
                            setNoTotalCount();
                        } else {
                            buildLineChartWithData(result.Data);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }
                });
    }

    private void fetchSasSecurityEventCount() {
        // Unlike the trend request, this one carries parameters built by SasManager. Only a
        // successful reply with a non-null Data0 list reaches the pie; any other outcome leaves
        // the pie untouched, and since initPieChart sets an empty no-data text the area stays
        // blank.
        Mercury.getInstance().fetchData(new SasCommonRequest(SasManager.buildGetEventCountParam(),
                        SasManager.ACTION_GET_SAS_SECURITYEVENTCOUNT),
                new GenericsCallback<SasSecurityEventCountEntity>() {

                    @Override
                    public void onSuccess(SasSecurityEventCountEntity result) {
                        super.onSuccess(result);
                        if (result != null && result.Success && result.Data != null && result
                                .Data.Data0 != null) {
                            buildPieChartWithData(result.Data.Data0);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }
                });
    }

    /**
     * Builds the headline count and the trend line from the first item of the reply; each early
     * return below leaves the line chart without data, so it shows its no-data text.
     */
    private void buildLineChartWithData(SasEventTrendEntity.DataEntity sasDataEntity) {
        if (sasDataEntity == null) {
            return;
        }

        if (sasDataEntity.ExtendData != null) {
            // Splits one string into two styled runs: the count at 60dp in orange-red and the 件
            // suffix at 14dp in white. For TodayCount "12" the text is "12件" and index is 2, so
            // the spans cover [0,2) and [2,3).
            String countStr = sasDataEntity.ExtendData.TodayCount + "件";
            SpannableString sp = new SpannableString(countStr);
            int index = sasDataEntity.ExtendData.TodayCount.length();
            sp.setSpan(new AbsoluteSizeSpan(60, true), 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(0xFFF15533), 0, index, Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(14, true), index, countStr.length(), Spannable
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(0xFFFFFFFF), index, countStr.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            totalCount.setText(sp);
        } else {
            setNoTotalCount();
        }

        // Both stay 0 when TimeScope is absent or Start fails to parse, and a zero start later
        // suppresses every X label. The values go straight into Date, so they are read as epoch
        // milliseconds.
        long startTimeScope = 0;
        long interval = 0;
        if (sasDataEntity.TimeScope != null) {
            try {
                startTimeScope = Long.parseLong(sasDataEntity.TimeScope.Start);
                interval = Long.parseLong(sasDataEntity.TimeScope.Interval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (sasDataEntity.Items == null || sasDataEntity.Items.Item == null || sasDataEntity
                .Items.Item.size() <= 0 || sasDataEntity.Items.Item.get(0) == null) {
            return;
        }

        SasEventTrendEntity.ItemEntity itemEntity = sasDataEntity.Items.Item.get(0);
        if (itemEntity == null || itemEntity.DataList == null || itemEntity.DataList
                .DataList0 == null || itemEntity.DataList.DataList0.size() <= 0) {
            return;
        }

        ArrayList<Entry> entryList = new ArrayList<>();
        ArrayList<String> dateList = new ArrayList<>(itemEntity.DataList.DataList0.size());

        for (int i = 0; i < itemEntity.DataList.DataList0.size(); i++) {
            // intValue() drops any fractional part of each reported value; X is the position in
            // DataList0, which SelfFormatter maps back to a date.
            int value = itemEntity.DataList.DataList0.get(i).intValue();
            entryList.add(new Entry(i, value));

            // With start S and interval 86400000, point i gets the MM-dd of S plus i days. When
            // start is 0 no date is added, dateList stays empty and every X label comes out empty.
            if (0 != startTimeScope) {
                dateList.add(i, format2Date(startTimeScope + i * interval));
            }
        }

        addLineChartDataSet(dateList, entryList);
    }

    private void setNoTotalCount() {
        totalCount.setText("N/A");
    }

    /**
     * Sorts the caller's list in place, descending by Count, then builds slices, colors and legend
     * rows from the trimmed result.
     */
    private void buildPieChartWithData(ArrayList<SasSecurityEventCountEntity.DataItem> itemList) {
        Collections.sort(itemList, new Comparator<SasSecurityEventCountEntity.DataItem>() {
            @Override
            public int compare(SasSecurityEventCountEntity.DataItem lhs, SasSecurityEventCountEntity.DataItem rhs) {
                // Compares instead of subtracting, so large counts cannot overflow;
                // Collections.sort is stable, so equal counts keep their incoming order.
                return lhs.Count < rhs.Count ? 1 : (lhs.Count > rhs.Count ? -1 : 0);
            }
        });

        ArrayList<SasSecurityEventCountEntity.DataItem> finalList = new ArrayList<>(MAX_PIE_DATA_NUM + 1);

        // 前 MAX_PIE_DATA_NUM 项单独显示，其余合并为“其他”
        int otherSum = 0;
        for (int i = 0; i < itemList.size(); i++) {
            SasSecurityEventCountEntity.DataItem item = itemList.get(i);
            // Zero and negative counts are skipped; the descending sort puts them after all
            // positive ones, so i still ranks the positive items.
            if (item.Count <= 0) {
                continue;
            }
            // With 12 positive items, indexes 0 to 8 are kept, indexes 9 to 11 add up into
            // otherSum, and the merged entry below makes ten slices.
            if (i <= MAX_PIE_DATA_NUM - 1) {
                if (!isHasPieChartData) {
                    isHasPieChartData = true;
                }
                finalList.add(item);
            } else {
                otherSum += item.Count;
            }
        }
        // The remainder is appended after the nine largest, so it is always the last slice and
        // takes the last position's color.
        if (otherSum > 0 && finalList.size() == MAX_PIE_DATA_NUM) {
            SasSecurityEventCountEntity.DataItem dataItem = new SasSecurityEventCountEntity.DataItem();
            dataItem.Count = otherSum;
            dataItem.CategoryName = "其他";
            finalList.add(dataItem);
        }

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // An empty list (no items, or all counts 0 or below) shows the no-data text and hides the
        // legend instead of drawing an empty ring.
        if (!CollectionUtils.isNotEmpty(finalList)) {
            noPieChartTV.setVisibility(View.VISIBLE);
            legendContainer.setVisibility(View.GONE);
            return;
        }

        ArrayList<PieEntry> yValues = new ArrayList<>();
        ArrayList<SasCustomLegendContainer.LegendEntry> legendList = new ArrayList<>();
        for (SasSecurityEventCountEntity.DataItem item : finalList) {
            // The color is picked by the item's position in finalList from
            // SasManager.EventColorMap. The same color list feeds both the slices and the legend,
            // so each legend row matches its slice.
            colors.add(Color.parseColor(SasManager.EventColorMap.get(finalList.indexOf(item))));
            yValues.add(new PieEntry(item.Count));
            legendList.add(new SasCustomLegendContainer.LegendEntry(item.CategoryName + "(" + item
                    .Count + ")", colors.get(finalList.indexOf(item))));
        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setColors(colors);

        // 2dp. The setter converts dp to pixels itself, so at 480 dpi the shift is 6px.
        pieDataSet.setSelectionShift(2f);

        PieData pieData = new PieData(pieDataSet);
        // Slice values are not drawn on the ring; counts appear only in the legend text, as
        // name(count).
        pieData.setDrawValues(false);

        // Hands the entries to the chart and to the custom legend, which stands in for the chart
        // legend hidden in initPieChart.
        if (isHasPieChartData) {
            noPieChartTV.setVisibility(View.GONE);
            pieChart.setData(pieData);
            legendContainer.setDatas(legendList);
        } else {
            noPieChartTV.setVisibility(View.VISIBLE);
            legendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Formats an epoch-millisecond value as month-day in the default time zone and locale, and
     * returns an empty string for null. A new SimpleDateFormat is made on each call, so no
     * formatter instance is shared.
     */
    public static String format2Date(Long data) {
        SimpleDateFormat format2Year = new SimpleDateFormat("MM-dd");
        return (data == null) ? "" : format2Year.format(new Date(data.longValue()));
    }

    /**
     * Turns an X axis value into the date label at that position. The value is truncated to int,
     * so 3.7 reads dateList[3]; a negative index, one past the end, or a null list yields an empty
     * label.
     */
    private final class SelfFormatter implements IAxisValueFormatter {
        private ArrayList<String> dateList = new ArrayList<>();

        public SelfFormatter(ArrayList<String> dateList) {
            this.dateList = dateList;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axisBase) {
            int index = (int) value;
            return dateList != null && index >= 0 && index < dateList.size() ? dateList.get(index) : "";
        }
    }

    /**
     * Touch stays on while drag, scale and pinch are off, so a tap can only highlight a point. The
     * left axis starts at 0 with dashed grid lines, and the right axis and legend are hidden.
     */
    private void initLineChart() {
        lineChart.setNoDataText("暂无紧急事件趋势相关数据");
        lineChart.setNoDataTextColor(getResources().getColor(R.color.color_999ba4));
        lineChart.animateX(1000);
        lineChart.setDrawGridBackground(false);//设置图表是否有背景填充
        lineChart.setDescription(null);// 不显示描述
        lineChart.setDrawBorders(false);//不显示边界
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(false);// if disabled, scaling can be done on x- and y-axis separately
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);//设置整个图表是否可以被缩放

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置X坐标轴数据位置
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(Color.parseColor("#b3b3b3"));

        Legend l = lineChart.getLegend();
        l.setEnabled(false);// 隐藏图例

        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);// 不显示右边Y轴
        lineChart.getXAxis().setGridColor(Color.TRANSPARENT);// 设置X轴网格线的颜色

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setEnabled(true);  // 显示左边Y轴
        leftYAxis.enableGridDashedLine(8f, 3f, 0f);   // 启用虚线网格
        leftYAxis.setAxisMinimum(0f);// Y轴从0开始
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setTextColor(Color.parseColor("#b3b3b3"));
    }

    /**
     * The formatter is replaced on every call so the X labels follow the newest dateList.
     * notifyDataSetChanged makes the chart recompute its ranges from the new data, and invalidate
     * schedules the redraw.
     */
    private void addLineChartDataSet(ArrayList<String> dateList, ArrayList<Entry> entryList) {
        XAxis xAxis = lineChart.getXAxis();
        IAxisValueFormatter formatter = new SelfFormatter(dateList);
        xAxis.setValueFormatter(formatter);

        LineData data = new LineData();
        LineDataSet set = new LineDataSet(entryList, "");
        // 设置线宽
        set.setLineWidth(1f);

        int color = getResources().getColor(R.color.color_3167a7);
        // 设置线颜色
        set.setColor(color);
        // 设置圆点颜色
        set.setCircleColor(color);
        // 设置是否绘制圆
        set.setDrawCircles(false);
        // 设置是否绘制圆心
        set.setDrawCircleHole(true);
        // 设置点击时突出显示的十字线颜色
        set.setHighLightColor(color);
        // 值文本大小
        set.setValueTextSize(10f);
        // 不画值
        set.setDrawValues(false);
        // 值文本颜色
        set.setValueTextColor(color);
        // 设置虚线样式
        set.enableDashedHighlightLine(5f, 2f, 0f);
        // 不画阴影
        set.setDrawFilled(false);
        // 不画指定轴的突出线
        set.setDrawHorizontalHighlightIndicator(false);
        data.addDataSet(set);

        //折线图上添加数据
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    /**
     * Styles the ring: a hole of 75% of the radius with a transparent fill, no entry labels, no
     * center text and no rotation by touch. The no-data text is empty, so a chart that never
     * receives data stays blank.
     */
    private void initPieChart() {
        pieChart.setNoDataText("");
        pieChart.setHoleRadius(75f);//空心半径占比
        pieChart.setHoleColor(Color.TRANSPARENT);//设置中间空心的颜色
        pieChart.setTransparentCircleRadius(15f - 3f);//半透明圈
        pieChart.setDescription(null);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(-90f); // 起始旋转角度
        pieChart.setRotationEnabled(false); // 禁止手动旋转
        pieChart.setUsePercentValues(true);  //显示成百分比
        pieChart.setDrawEntryLabels(false);

        // 隐藏自带的legend
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);

        pieChart.animateXY(1000, 1000);
    }

}
