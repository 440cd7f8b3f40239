/*
 * Shows a line chart of DNS resolution counts for one domain over a chosen time range. onCreate
 * reads the domain, verify code and instance id from the host activity's intent, and onCreateView
 * binds the views and configures the chart. If DnsResolvingManager.isDomainVersionVip accepts the
 * verify code, onCreateView then loads the six-hour range; otherwise it shows the unusable tip.
 * Tab clicks go through applyTimeRange, updateRange and fetchRange to requestStatistics. A
 * successful response is drawn by renderStatistics and renderChart, and a failed or empty one
 * clears the chart. The startTime and endTime fields are shared state: the range setters write
 * them, and both the request and the x-axis label formatting read them.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsResolvingManager.Time;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainDnsStatistics;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainDnsStatisticsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Serves as the click listener for all four range tabs, and onClick tells them apart by view id.
 */
public class DnsAnalysisFragment extends AliyunBaseFragment implements View.OnClickListener{

    /**
     * These views are only assigned in onCreateView, so every method that touches them must run
     * after the view is created.
     */
    public TextView sixHourView;
    public TextView oneDayView;
    public TextView sevenDayView;
    public TextView selfDefineView;
    public LineChart lineChart;
    public View contentContainer;
    public View unusableTipLayout;

    /**
     * All three are read from intent extras in onCreate. domainName goes into the statistics
     * request, and verifyCode decides whether the chart is usable at all.
     */
    public String domainName;
    public String verifyCode;
    public String instanceId;

    /**
     * The selected tab gets white text on the rounded blue drawable. An unselected tab gets a
     * transparent background color, which replaces that drawable, so a tab can switch back and
     * forth freely.
     */
    private void highlightTab(TextView tab, boolean isSelected) {
        if (isSelected) {
            tab.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));
            tab.setBackgroundResource(R.drawable.bg_blue_600_full_round_16);
        } else {
            tab.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_subtle));
            tab.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        }
    }

    /**
     * Range bounds in epoch milliseconds. updateRange and the custom date picker write them, while
     * fetchRange and renderStatistics read them. A response therefore formats its labels with
     * whatever range is current when it arrives.
     */
    public long startTime;
    public long endTime;
    /**
     * Used only for the custom tab's label, so a start on 5 March prints as "03-05".
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    /**
     * Converts both bounds to minute-precision strings, so the seconds of the range are dropped
     * before the request is built.
     */
    private void fetchRange(long start, long end) {
        requestStatistics(DateUtil.getDate(start, "yyyy-MM-dd HH:mm"), DateUtil.getDate(end, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Computes startTime and endTime for the given preset range.
     */
    public final void updateRange(Time range){
        // Each preset counts back from the current time, and endTime is read separately as the
        // present instant. For example, calling SIXHOUR at 14:30 gives 08:30 to 14:30 on the same
        // day. SELFDEFINE has no case here, so it leaves both fields unchanged.
        switch (range){
            case SIXHOUR:
                Calendar sixHour = Calendar.getInstance();
                sixHour.add(Calendar.HOUR_OF_DAY, -6);
                startTime = sixHour.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            case ONEDAY:
                Calendar oneDay = Calendar.getInstance();
                oneDay.add(Calendar.DAY_OF_MONTH, -1);
                startTime = oneDay.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            case SEVENDAY:
                Calendar sevenDay = Calendar.getInstance();
                sevenDay.add(Calendar.DAY_OF_MONTH, -7);
                startTime = sevenDay.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * The content and the tip are shown mutually exclusively, so exactly one of the two is visible
     * after each call.
     */
    public final void setUnusableTipVisible(boolean visible){
        contentContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        unusableTipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the tab of the time range and fetches the statistics if necessary.
     */
    public final void applyTimeRange(Time range, boolean isFetchData) {
        // Each case highlights exactly one of the four tabs. The preset cases recompute the range
        // and fetch only when isFetchData is true. SELFDEFINE only changes the highlight and
        // ignores isFetchData, so its caller must set the range and fetch the data itself.
        switch (range) {
            case SIXHOUR:
                highlightTab(sixHourView, true);
                highlightTab(oneDayView, false);
                highlightTab(sevenDayView, false);
                highlightTab(selfDefineView, false);
                updateRange(range);
                if (isFetchData)
                    fetchRange(startTime, endTime);
                break;
            case ONEDAY:
                highlightTab(sixHourView, false);
                highlightTab(oneDayView, true);
                highlightTab(sevenDayView, false);
                highlightTab(selfDefineView, false);
                updateRange(range);
                if (isFetchData)
                    fetchRange(startTime, endTime);
                break;
            case SEVENDAY:
                highlightTab(sixHourView, false);
                highlightTab(oneDayView, false);
                highlightTab(sevenDayView, true);
                highlightTab(selfDefineView, false);
                updateRange(range);
                if (isFetchData)
                    fetchRange(startTime, endTime);
                break;
            case SELFDEFINE:
                highlightTab(sixHourView, false);
                highlightTab(oneDayView, false);
                highlightTab(sevenDayView, false);
                highlightTab(selfDefineView, true);
                break;
        }
    }


    /**
     * Runs the custom range in two steps. The first dialog (isStartTime true) picks a start day
     * and then reopens this method with that day at 00:00:00. The second dialog uses that day as
     * its minimum date and takes an end day, which it sets to 23:59:59. The maximum date is always
     * now, so a range cannot reach into the future. Any exception is only logged, and no dialog
     * appears.
     */
    private void showDatePicker(Calendar calendarDateTime, String title, final boolean isStartTime) {
        try {
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
                            if (isStartTime) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                                showDatePicker(calendar, hostActivity.getString(R.string.data_picker_stop), false);
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, month, dayOfMonth, 23, 59, 59);
                                // The start time is read back from this dialog's minimum date,
                                // which is the start-day calendar set by setMinDate below.
                                long selectStartTime = view.getMinDate().getTimeInMillis();
                                long selectEndTime = calendar.getTimeInMillis();

                                startTime = selectStartTime;
                                endTime = selectEndTime;

                                // 修改UI文案
                                selfDefineView.setText(String.format(getActivity().getResources().getString(
                                        R.string.date_cursor_format), dateFormat.format(startTime),
                                        dateFormat.format(endTime)));

                                // With SELFDEFINE, the true flag has no effect, so this line only
                                // highlights the tab; the fetch on the next line is what loads the
                                // data.
                                applyTimeRange(Time.SELFDEFINE,  true);
                                fetchRange(startTime, endTime);
                            }
                        }

                    }, calendarDateTime.get(Calendar.YEAR), calendarDateTime.get(Calendar.MONTH), calendarDateTime.get(Calendar.DAY_OF_MONTH));

            // 去掉onesheep的样式
            datePickerDialog.setSwitcherVisiable(View.GONE);
            //  设置header的文字大小
            datePickerDialog.setHeaderTextSize(18);
            datePickerDialog.setAccentColor(ContextCompat.getColor(hostActivity, R.color.bg_primary));
            datePickerDialog.setMinDate(calendarDateTime);
            datePickerDialog.setMaxDate(Calendar.getInstance());
            datePickerDialog.vibrate(false);
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setTitle(title);
            datePickerDialog.show(hostActivity.getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }

    /**
     * One-time chart setup, called from onCreateView before any data arrives. The no-data text
     * appears whenever the request paths set the data to null. Dragging, scaling and pinch zoom
     * are off, but touch stays on so that values can still be highlighted.
     */
    public final void configureChart() {
        lineChart.setNoDataText("暂无相关数据");
        lineChart.setNoDataTextColor(ContextCompat.getColor(hostActivity, R.color.text_subtlest));
        lineChart.animateX(1000);
        //交互设置
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription(null);
        //网格
        lineChart.setDrawBorders(false);
        //设置是否可以触摸
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(false);
        //是否可以拖拽
        lineChart.setDragEnabled(false);
        //是否可以缩放 x和y轴, 默认是true
        lineChart.setScaleEnabled(false);
        //x轴y轴的设置
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // 设置X坐标的位置
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(Color.parseColor("#b3b3b3"));  // 设置X刻度字体的颜色
        // Vertical grid lines are turned on but given a transparent color below, so only the
        // dashed horizontal lines from the left axis can be seen.
        xAxis.setDrawGridLines(true); // 开启格线
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setGridColor(Color.TRANSPARENT); // GridColor
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.enableGridDashedLine(8f, 3f, 0f);  // 虚线
        leftAxis.setAxisMinimum(0f); // start at zero
        leftAxis.setDrawAxisLine(true);
        // Forces exactly six evenly spaced labels, starting from the zero minimum set above.
        leftAxis.setLabelCount(6, true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(Color.parseColor("#b3b3b3"));
    }

    /**
     * 设置折线统计图
     */
    public final void renderChart(ArrayList<String> xVals, ArrayList<Entry> yVals) {
        // Clears the old data first so the chart is redrawn from scratch. The formatter maps each
        // x index to its entry in xVals, so xVals and yVals must have the same length and order.
        // The chart uses a single line with no circles and no value text.
        lineChart.clear();
        lineChart.getXAxis().setValueFormatter(new DnsLineSelfFormatter(xVals));
        LineData data = new LineData();
        LineDataSet set = new LineDataSet(yVals, "");
        set.setLineWidth(2f); // 线的宽度 这个值为 0.2f - 10f
        int color = ContextCompat.getColor(hostActivity, R.color.bg_primary);
        set.setColor(color);
        set.setCircleColor(color);
        set.setDrawCircles(false);
        set.setDrawCircleHole(true);
        set.setHighLightColor(color);
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        set.setValueTextColor(color);
        set.enableDashedHighlightLine(5f, 2f, 0f);  // 虚线
        set.setDrawFilled(false); // 填充背景
        set.setDrawHorizontalHighlightIndicator(false);  // 不显示Y轴的指示线
        data.addDataSet(set);
        lineChart.setData(data);
        // The chart must be told its data changed before invalidate, or it keeps its cached state.
        lineChart.notifyDataSetChanged(); // let the chart know its data has changed
        lineChart.invalidate(); // refresh
    }

    /**
     * 设置TimeStamp Count
     */
    public final void renderStatistics(final List<DescribeDomainDnsStatisticsResult.Statistic> statistics) {
        // Each point's x is its list index, not its timestamp, so points are spaced evenly even
        // when the time gaps differ; for example, counts 5, 9 and 2 become entries (0,5), (1,9)
        // and (2,2). Labels come from format2DateStr with the current range. A null or empty list
        // leaves the chart unchanged.
        if (CollectionUtils.isNotEmpty(statistics)) {
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            ArrayList<String> xVals = new ArrayList<String>(statistics.size());
            for (int i = 0; i < statistics.size(); i++) {
                long y = statistics.get(i).Count;
                yVals.add(new Entry(i, y));
                xVals.add(i, DnsResolvingManager.format2DateStr(statistics.get(i).Timestamp, startTime, endTime));
            }
            renderChart(xVals, yVals);
        }
    }

    // 获取DNS解析次数的数据
    public final void requestStatistics(String startDate, String endDate) {
        // Wraps the domain and date strings into a generic console request and sends it through
        // Mercury. The exception and failure callbacks both set the chart's data to null so that
        // the no-data text shows.
        DescribeDomainDnsStatistics dnsStatistics = new DescribeDomainDnsStatistics();
        dnsStatistics.DomainName = domainName;
        dnsStatistics.StartDate = startDate;
        dnsStatistics.EndDate = endDate;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(dnsStatistics.product(), dnsStatistics.apiName(),null, dnsStatistics.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<DescribeDomainDnsStatisticsResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                lineChart.setData(null);
                lineChart.notifyDataSetChanged();
                lineChart.invalidate();
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                lineChart.setData(null);
                lineChart.notifyDataSetChanged();
                lineChart.invalidate();
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDomainDnsStatisticsResult> result) {
                super.onSuccess(result);
                // Checks each level of the nested response for null, so a missing data, Statistics
                // or Statistic list is treated the same as an empty result.
                if (result != null && result.data != null && result.data.Statistics != null && result.data.Statistics.Statistic != null && CollectionUtils.isNotEmpty(result.data.Statistics.Statistic)) {
                    renderStatistics(result.data.Statistics.Statistic);
                } else {
                    lineChart.setData(null);
                    lineChart.notifyDataSetChanged();
                    lineChart.invalidate();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dns_analysis_chart;
    }

    @Override
    public void onClick(View v) {
        // The three preset tabs fetch data right away. The custom tab opens the start picker at
        // one month ago plus one day, which is also that picker's minimum date. For example, on 15
        // April the earliest selectable day is 16 March.
        int id = v.getId();
        if (id == R.id.time1_textView) {  // 6小时
            applyTimeRange(Time.SIXHOUR, true);
        } else if (id == R.id.time2_textView) {  // 1天
            applyTimeRange(Time.ONEDAY, true);
        } else if (id == R.id.time3_textView) {  // 7天
            applyTimeRange(Time.SEVENDAY, true);
        } else if (id == R.id.time4_textView) {  // 自定义
            Calendar start = Calendar.getInstance();
            start.add(Calendar.MONTH, -1);
            start.add(Calendar.DAY_OF_YEAR, 1);
            showDatePicker(start, getString(R.string.data_picker_start), true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras leave these fields null.
        domainName = hostActivity.getIntent().getStringExtra("domain_");
        verifyCode = hostActivity.getIntent().getStringExtra("vcode_");
        instanceId = hostActivity.getIntent().getStringExtra("instanceid_");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = super.onCreateView(inflater, container, savedInstanceState);

        sixHourView = (TextView) view.findViewById(R.id.time1_textView);  //6小时
        oneDayView = (TextView) view.findViewById(R.id.time2_textView);   //1 day
        sevenDayView = (TextView) view.findViewById(R.id.time3_textView);  //7 days
        selfDefineView = (TextView) view.findViewById(R.id.time4_textView);  //自定义
        lineChart = (LineChart) view.findViewById(R.id.line_chart);
        contentContainer = view.findViewById(R.id.content_container);
        unusableTipLayout = view.findViewById(R.id.unusable_tip_layout);

        sixHourView.setOnClickListener(this);
        oneDayView.setOnClickListener(this);
        sevenDayView.setOnClickListener(this);
        selfDefineView.setOnClickListener(this);

        configureChart();

        // Only a version accepted by isDomainVersionVip loads the six-hour range. Otherwise the
        // tip replaces the content and no request is sent.
        if(DnsResolvingManager.isDomainVersionVip(verifyCode))
            applyTimeRange(Time.SIXHOUR, true);
        else
            setUnusableTipVisible(true);
        return view;
    }
}
