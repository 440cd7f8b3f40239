/*
 * Shows WAF monitoring for one instance and region as three line charts: request and interception
 * rates, upstream and downstream bandwidth, and rates of five HTTP response codes. Once instanceId
 * and region are set, the domain list is requested and the domain filter is rebuilt from it. That
 * rebuild calls fetchMonitorData, which picks a sampling interval for the current window, resets
 * the charts and sends a flow request and a response-code request. Each reply is parsed into
 * index-aligned series with one DataPoint per time slot, kept in flowData or responseCodeData, and
 * drawn by renderChart. The markers and the X-axis formatter read startTime, interval and the
 * stored series when they run, so those fields must still describe the drawn data.
 */
package com.alibaba.aliyun.biz.products.waf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.WafCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeDomainNames;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeFlowStatisticsInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request.DescribeResponseCodeStatisticsInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeDomainNamesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeFlowStatisticsInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeResponseCodeStatisticsInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.timepicker.DateRangeDialog;
import com.alibaba.aliyun.uikit.widget.KHorizontalSelectionView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * WAF安全监控展示fragment
 */
public class WafSecurityMonitorFragment extends AliyunBaseFragment {
    /**
     * Positions of the flow series. parseFlowStatistics fills flowData in this order, and
     * getStatisticSeries and getBandwidthSeries pick lists by these values. getStatisticsName maps
     * each value to the display name used as legend label and colorMap key.
     */
    public static final int STATISTIC_QPS = 0;
    public static final int STATISTIC_ACCESS_CONTROL = 1;
    public static final int STATISTIC_WEB_ATTACK = 2;
    public static final int STATISTIC_CC_ATTACK = 3;
    public static final int STATISTIC_DATA_RISK = 4;
    public static final int STATISTIC_UPSTREAM_BANDWIDTH = 5;
    public static final int STATISTIC_DOWNSTREAM_BANDWIDTH = 6;
    /**
     * Argument keys read in onActivityCreated. initDefaults runs after them and sets timeType,
     * startTime and endTime again through applyTimeRange, so the window starts as the last three
     * hours.
     */
    public static final String PARAM_DOMAIN = "domain";
    public static final String PARAM_START_TIME = "start_time";
    public static final String PARAM_END_TIME = "end_time";
    public static final String PARAM_TIME_TYPE = "time_type";
    private LinearLayout nullLayout;
    private LinearLayout monitorLayout;
    private KAlertItem alertItem;
    private DropdownFilterView<ListPopDownDialog.FilterOption> domainFilter;
    private KHorizontalSelectionView timeSelection;
    private LineChart businessChart;
    private LineChart bandwidthChart;
    private LineChart exceptionChart;
    private DateRangeDialog dateRangeDialog = new DateRangeDialog();
    private String domain;  //查看单个域名
    /**
     * instanceId and region are set only by showBusinessChart. fetchMonitorData returns without a
     * request while either is empty.
     */
    private String instanceId;
    private String region;
    /**
     * Window bounds in epoch milliseconds. They are divided by 1000 for the requests, and chart X
     * values are offsets from startTime.
     */
    private long startTime;
    private long endTime;
    private int timeType;
    /**
     * Tab labels in TIME_TYPE order, so a tab index is also the time type passed to
     * applyTimeRange.
     */
    private List<String> timeLabels = new ArrayList<>();
    /**
     * Legend names for each chart, in the same order as the series that chart gets. renderChart
     * and SelfMarker pair series i with name i.
     */
    private List<String> statisticsNames = new ArrayList<>();
    private List<String> bandwidthNames = new ArrayList<>();
    private List<String> exceptionNames = new ArrayList<>();
    /**
     * Sampling step in seconds from chooseInterval: 60, 300 or 1800. It sizes the slots, turns
     * counts into per-second values and sets the period shown in the marker.
     */
    private int interval;
    /**
     * Seven parsed flow series indexed by the STATISTIC_ constants. It is null before a reply and
     * after an empty reply, and each flow reply replaces it.
     */
    private List<List<DataPoint>> flowData = null;
    /**
     * Five response-code series in exceptionNames order, or null. Each response-code reply that
     * has data replaces it.
     */
    private List<List<DataPoint>> responseCodeData = null;
    /**
     * Tab indexes for the time selection. TIME_TYPE_DEFINE is the last tab; it opens the date
     * range dialog instead of using a fixed span.
     */
    public static final int TIME_TYPE_DEFINE = 5;
    public static final int TIME_TYPE_NOW = 0;
    public static final int TIME_TYPE_SIX_HOUR = 1;
    public static final int TIME_TYPE_ONE_DAY = 2;
    public static final int TIME_TYPE_SEVEN_DAY = 3;
    public static final int TIME_TYPE_THIRTY_DAY = 4;
    /**
     * Line colors keyed by series display name, filled in initDefaults. A name missing from it
     * keeps the chart library's default line color and leaves the marker swatch unchanged.
     */
    private Map<String, Integer> colorMap = new HashMap<String, Integer>();

    /**
     * One sample slot. index stays -1 until the parser fills the slot from a reply or pads it.
     * value is a per-second rate, and timestamp is the slot start in epoch milliseconds.
     */
    public static class DataPoint {
        public long index = -1;
        public long timestamp = 0;
        public long value = 0;
    }

    /**
     * Formats an X value as a date. The X values are milliseconds after startTime, set in
     * renderChart.
     */
    public class DateAxisFormatter extends ValueFormatter
    {
        private SimpleDateFormat dateFormat;

        public DateAxisFormatter(final SimpleDateFormat dateFormat)
        {
            this.dateFormat = dateFormat;
        }

        @Override
        public String getFormattedValue(float value)
        {
            // DateFormat.format(Object) treats a Number as epoch milliseconds, so startTime is
            // added back to the float X offset.
            if (dateFormat != null)
                return dateFormat.format((long) value + startTime);

            return null;
        }
    }

    /**
     * Touch marker that lists, for the touched slot, the value of every series in its chart.
     * chartType selects which stored series and names to show, and they are read at touch time
     * rather than captured when the chart was set up.
     */
    public class SelfMarker extends MarkerView {
        private MPPointF offset;
        private LayoutInflater inflater;
        /**
         * Chart kinds that fetchMonitorData passes in to choose which series the marker lists.
         */
        public static final int CHART_BUSINESS = 1;
        public static final int CHART_BANDWIDTH = 2;
        public static final int CHART_EXCEPTION = 3;
        /**
         * Field initializers run after the MarkerView constructor has inflated layoutResource, so
         * this lookup finds the container in that layout. The layout must contain
         * markview_container.
         */
        private LinearLayout containerLayout = (LinearLayout) findViewById(R.id.markview_container);
        private int chartType;
        public SelfMarker(Context context, int layoutResource,int type) {
            super(context, layoutResource);
            chartType = type;
            inflater = LayoutInflater.from(context);
        }

        private void renderEntry(Entry e) {
            if (e != null) {
                containerLayout.removeAllViews();

                // renderChart stores the slot position j as the entry data. Every series from one
                // parse has the same length, so the same position picks the matching slot in each
                // series.
                int position = (int)e.getData();
                // The X value is an offset from startTime, so adding startTime back gives the slot
                // start. For example, X 120000 with startTime T gives T plus two minutes.
                long timestamp = (long)e.getX() + startTime;

                //需要被渲染的数据
                List<List<DataPoint>> seriesList = null;
                //名称
                List<String> seriesNames = null;

                // Business and bandwidth series are rebuilt from flowData on each touch, while the
                // exception chart reads responseCodeData directly.
                switch (chartType) {
                    case CHART_BUSINESS:
                        seriesList = getStatisticSeries();
                        seriesNames = statisticsNames;
                        break;
                    case CHART_BANDWIDTH:
                        seriesList = getBandwidthSeries();
                        seriesNames = bandwidthNames;
                        break;
                    case CHART_EXCEPTION:
                        seriesList = responseCodeData;
                        seriesNames = exceptionNames;
                        break;
                    default:
                        break;

                }
                // The header row shows the slot span, from the slot start to the start plus
                // interval seconds. For example, a slot at 10:00 with interval 300 shows 10:00 -
                // 10:05.
                if (null != seriesList && seriesList.size() > 0) {  //显示采样周期
                    TextView sampleTimeTv = new TextView(getContext());
                    sampleTimeTv.setText("时间：" + DateUtil.getDate(timestamp, "MM-dd HH:mm") + " - " + DateUtil.getDate(timestamp + interval * 1000L, "MM-dd HH:mm"));
                    sampleTimeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    sampleTimeTv.setTextSize(11);

                    LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    containerLayout.addView(sampleTimeTv, tvLp);
                }

                if (null != seriesList && seriesList.size() > 0) {
                    // One row is added per series, so seriesNames must be at least as long as
                    // seriesList.
                    for (int i = 0; i < seriesList.size(); i++) {
                        String name = seriesNames.get(i);
                        View rootView = inflater.inflate(R.layout.item_waf_makerview, null);
                        // The swatch background must be a GradientDrawable. It is recolored from
                        // colorMap using the series name.
                        GradientDrawable drawable = (GradientDrawable) rootView.findViewById(R.id.color).getBackground();
                        Integer color = colorMap.get(name);
                        if(color!= null)
                            drawable.setColor(color);

                        TextView nameTv = (TextView) rootView.findViewById(R.id.name);
                        nameTv.setText(name);

                        TextView countTv = (TextView) rootView.findViewById(R.id.count);

                        // 已知是秒统计的数据
                        if (null != seriesList.get(i) && seriesList.get(i).size() > position) {
                            countTv.setText(String.valueOf(seriesList.get(i).get(position).value));
                        }

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        containerLayout.addView(rootView, layoutParams);
                    }
                }
            }
        }

        @Override
        public MPPointF getOffset() {
            // Computed once and cached, so it uses the size the marker has at its first call.
            if(offset == null) {
                // center the marker horizontally, above the point
                offset = new MPPointF(-(getWidth() / 2), -getHeight());
            }
            return offset;
        }
        @Override
        public void refreshContent (Entry e, Highlight highlight) {
            // Rows are rebuilt before super.refreshContent, so the base class measures and lays
            // out the marker with the new content.
            renderEntry(e);
            super.refreshContent(e, highlight);
        }
    }

    /**
     * Fills the label and name lists and colorMap, and resets the window to the last three hours.
     * It runs once from onActivityCreated. Every list is appended to, so a second call would
     * duplicate their entries.
     */
    private void initDefaults() {
        timeLabels.add("实时");
        timeLabels.add("6小时");
        timeLabels.add("1天");
        timeLabels.add("7天");
        timeLabels.add("30天");
        timeLabels.add("自定义");

        timeType = TIME_TYPE_NOW;
        applyTimeRange(timeType);

        // The name order here is the series order of getStatisticSeries, getBandwidthSeries and
        // parseResponseCodes, which the marker and legend depend on.
        statisticsNames.add(getStatisticsName(STATISTIC_QPS));
        statisticsNames.add(getStatisticsName(STATISTIC_ACCESS_CONTROL));
        statisticsNames.add(getStatisticsName(STATISTIC_WEB_ATTACK));
        statisticsNames.add(getStatisticsName(STATISTIC_CC_ATTACK));
        statisticsNames.add(getStatisticsName(STATISTIC_DATA_RISK));

        bandwidthNames.add(getStatisticsName(STATISTIC_UPSTREAM_BANDWIDTH));
        bandwidthNames.add(getStatisticsName(STATISTIC_DOWNSTREAM_BANDWIDTH));

        exceptionNames.add(getExceptionName(EXCEPTION_5XX));
        exceptionNames.add(getExceptionName(EXCEPTION_405));
        exceptionNames.add(getExceptionName(EXCEPTION_499));
        exceptionNames.add(getExceptionName(EXCEPTION_302));
        exceptionNames.add(getExceptionName(EXCEPTION_444));

        // Colors are resolved through hostActivity, so it must be available here. Two entries use
        // literal ARGB values instead of resources.
        colorMap.put(getStatisticsName(STATISTIC_QPS), ContextCompat.getColor(hostActivity, R.color.blue_500));
        colorMap.put(getStatisticsName(STATISTIC_ACCESS_CONTROL), ContextCompat.getColor(hostActivity, R.color.red_500));
        colorMap.put(getStatisticsName(STATISTIC_WEB_ATTACK), ContextCompat.getColor(hostActivity, R.color.yellow_300));
        colorMap.put(getStatisticsName(STATISTIC_CC_ATTACK), ContextCompat.getColor(hostActivity, R.color.purple_600));
        colorMap.put(getStatisticsName(STATISTIC_DATA_RISK),0xFFFF40FD);
        colorMap.put(getStatisticsName(STATISTIC_UPSTREAM_BANDWIDTH), ContextCompat.getColor(hostActivity, R.color.blue_500));
        colorMap.put(getStatisticsName(STATISTIC_DOWNSTREAM_BANDWIDTH), ContextCompat.getColor(hostActivity, R.color.cyan_400));
        colorMap.put(getExceptionName(EXCEPTION_5XX), ContextCompat.getColor(hostActivity, R.color.blue_500));
        colorMap.put(getExceptionName(EXCEPTION_405), ContextCompat.getColor(hostActivity, R.color.orange_400));
        colorMap.put(getExceptionName(EXCEPTION_499), ContextCompat.getColor(hostActivity, R.color.yellow_300));
        colorMap.put(getExceptionName(EXCEPTION_302), 0xFFFF40FD);
        colorMap.put(getExceptionName(EXCEPTION_444), ContextCompat.getColor(hostActivity, R.color.red_600));

    }

    /**
     * Indexes of the response-code series and arguments of getExceptionName. EXCEPTION_NO_RESPONSE
     * has a name but no series in exceptionNames or parseResponseCodes.
     */
    public static final int EXCEPTION_5XX = 0;
    public static final int EXCEPTION_405 = 1;
    public static final int EXCEPTION_499 = 2;
    public static final int EXCEPTION_302 = 3;
    public static final int EXCEPTION_444 = 4;
    public static final int EXCEPTION_NO_RESPONSE = 5;

    /**
     * 根据状态码，获取访问异常统计项名称
     */
    public static String getExceptionName(int statusCode) {
        // Returns an empty string for values outside 0 to 5.
        String exceptionName = "";

        switch (statusCode) {
            case EXCEPTION_5XX:
                exceptionName = "5xxPv";
                break;
            case EXCEPTION_405:
                exceptionName = "405Pv";
                break;
            case EXCEPTION_499:
                exceptionName = "499Pv";
                break;
            case EXCEPTION_302:
                exceptionName = "302Pv";
                break;
            case EXCEPTION_444:
                exceptionName = "444Pv";
                break;
            case EXCEPTION_NO_RESPONSE:
                exceptionName = "无响应";
                break;
            default:
                break;
        }

        return exceptionName;

    }

    public static String getStatisticsName(int type) {
        // Maps a STATISTIC_ constant to the display name used for legends, marker rows and
        // colorMap keys. Unknown values give an empty string.
        String strName = "";
        switch (type) {
            case STATISTIC_QPS:
                strName = "QPS";
                break;
            case STATISTIC_ACCESS_CONTROL:
                strName = "访问控制拦截";
                break;
            case STATISTIC_WEB_ATTACK:
                strName = "Web攻击拦截";
                break;
            case STATISTIC_CC_ATTACK:
                strName = "CC攻击拦截";
                break;
            case STATISTIC_DATA_RISK:
                strName = "数据风控拦截";
                break;
            case STATISTIC_UPSTREAM_BANDWIDTH:
                strName = "上行带宽";
                break;
            case STATISTIC_DOWNSTREAM_BANDWIDTH:
                strName = "下行带宽";
                break;

            default:
                break;
        }

        return strName;
    }

    private void initView() {
        // Builds the domain filter with only the all-domains option. That setup calls
        // fetchMonitorData, which does nothing until instanceId and region are set.
        setDomainOptions(null);
        // Passes the labels and 12 to the selection view, with tab 0 (real time) selected at
        // start.
        timeSelection.setItem(timeLabels, 12, TIME_TYPE_NOW);
        timeSelection.setSelectListener(new KHorizontalSelectionView.SelectionListener() {
            @Override
            public void selectItem(final int index, final String text) {
                // For the custom tab, commit and the refetch run only when a range is confirmed.
                // cancel does nothing, so the previous window stays in use.
                if (index == TIME_TYPE_DEFINE) {
                    Calendar beforeCalendar = new GregorianCalendar();
                    beforeCalendar.add(Calendar.DATE, -30);  //日期减30
                    // The earliest calendar handed to the dialog is 30 days before now. The other
                    // two are both the current time.
                    dateRangeDialog.showDialog(hostActivity, beforeCalendar, Calendar.getInstance(), Calendar.getInstance(), new DateRangeDialog.DateRangeListener() {
                        @Override
                        public void range(Calendar start, Calendar end) {
                            timeSelection.setItemText(TIME_TYPE_DEFINE, DateUtil.format2FullYear(start.getTimeInMillis()) + " - " + DateUtil.format2FullYear(end.getTimeInMillis()));

                            // Only the picked dates are kept. The window is rebuilt from 00:00:00
                            // of the start day to 23:59:59 of the end day. Picking the same day
                            // twice gives a span just under 24 hours, which chooseInterval samples
                            // at 300 s.
                            int startYear = start.get(Calendar.YEAR);
                            int startMonth = start.get(Calendar.MONTH);
                            int startDay = start.get(Calendar.DAY_OF_MONTH);

                            int endYear = end.get(Calendar.YEAR);
                            int endMonth = end.get(Calendar.MONTH);
                            int endDay = end.get(Calendar.DAY_OF_MONTH);
                            //实际时间另算
                            start = Calendar.getInstance();
                            start.set(startYear, startMonth, startDay, 0, 0, 0);
                            end = Calendar.getInstance();
                            end.set(endYear, endMonth, endDay, 23, 59, 59);
                            startTime = start.getTimeInMillis();
                            endTime = end.getTimeInMillis();

                            timeSelection.commit(index);
                            //刷新数据
                            fetchMonitorData();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // Leaving the custom tab restores its label, which a confirmed range had
                    // replaced with the dates.
                    timeSelection.setItemText(TIME_TYPE_DEFINE, "自定义");
                    timeSelection.commit(index);
                    // A fixed tab recomputes the window ending now, so picking the same tab again
                    // moves the window forward.
                    applyTimeRange(index);
                    fetchMonitorData();
                }
            }
        });
    }

    /**
     * 设置域名选择框
     */
    private void setDomainOptions(List<String> domains) {
        // Option 0 is always the all-domains entry, and the listener treats index 0 as no domain
        // filter.
        final List<ListPopDownDialog.FilterOption> domainOptions = new ArrayList<ListPopDownDialog.FilterOption>();

        domainOptions.add(new ListPopDownDialog.FilterOption() {
            {
                display = "全部域名";
            }
        });

        // domains may be null or empty; only the all-domains option is then offered.
        if (CollectionUtils.isNotEmpty(domains)) {
            for (final String domainName : domains) {
                domainOptions.add(new ListPopDownDialog.FilterOption() {
                    {
                        display = domainName;
                    }
                });
            }
        }

        // Each call replaces the options and the listener and selects option 0 by default. This
        // method does not change domain itself.
        domainFilter.setOptions(domainOptions);
        domainFilter.setDefaultSelectedOption(0);
        domainFilter.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<ListPopDownDialog.FilterOption>() {
            @Override
            public void onFilterChanged(int index, ListPopDownDialog.FilterOption selectedItem) {
                // Index 0 maps to null, so the flow request is sent without a domain. Any other
                // index sends the option's display text.
                if (index == 0) {
                    domain = null;
                } else {
                    domain = selectedItem.display;
                }
                fetchMonitorData();
                TrackUtils.count("WAF_Con", "ChangeDomain");
            }
        });
        // Every rebuild of the filter loads the charts. This is how a domain list reply leads to a
        // data fetch.
        fetchMonitorData();
    }

    private void applyTimeRange(int type) {
        // Sets endTime to now and moves startTime back by the tab's span. Unknown types fall back
        // to three hours, like the real-time tab.
        endTime = System.currentTimeMillis();
        switch (type) {
            case TIME_TYPE_NOW:
                startTime = endTime - 3 * 60 * 60 * 1000;
                break;
            case TIME_TYPE_SIX_HOUR:
                startTime = endTime - 6 * 60 * 60 * 1000;
                break;
            case TIME_TYPE_ONE_DAY:
                startTime = endTime - 24 * 60 * 60 * 1000;
                break;
            case TIME_TYPE_SEVEN_DAY:
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000, which still fits in an int.
                startTime = endTime - 7 * 24 * 60 * 60 * 1000;
                break;
            case TIME_TYPE_THIRTY_DAY:
                // The 30-day product, 2,592,000,000, is above the int maximum of 2,147,483,647.
                // The long literal makes the whole product long.
                startTime = endTime - 30L * 24 * 60 * 60 * 1000;
                break;
            default:
                startTime = endTime - 3 * 60 * 60 * 1000;
                break;

        }

    }

    /**
     * Y-axis formatter that renderChart uses once any value exceeds 1024. It writes a number in
     * engineering notation and replaces the exponent with a magnitude letter.
     */
    public static class ScaleValueFormatter extends ValueFormatter
    {
        /**
         * Longest text makePretty allows for the number before the appendix; longer text is
         * trimmed one character at a time.
         */
        public static final int MAX_SUFFIX_INDEX = 5;
        /**
         * The array is static, so setSuffix changes the letters for every instance. The array
         * index is the exponent divided by 3: exponent 0 gives no letter, 3 gives k and 6 gives M.
         */
        private static String [] suffixes = new String[]{"", "k", "M", "B", "T"};
        /**
         * Text added after the formatted number, such as a unit.
         */
        private String appendix = "";
        /**
         * With ###E00 the exponent is a multiple of three and is written with at least two digits.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("###E00");

        public ScaleValueFormatter()
        {
        }

        public ScaleValueFormatter(String appendix)
        {
            this.appendix = appendix;
        }

        @Override
        public String getFormattedValue(float value)
        {
            return makePretty(value) + appendix;
        }

        /**
         * 以工程计数法格式化，并替换为量级词尾
         */
        public final String makePretty(double number) {

            // The last two characters are the exponent digits. For example, exponent 06 gives
            // suffixIndex 6 and suffixes[2], which is M.
            String r = decimalFormat.format(number);
            int suffixIndex = Integer.valueOf("" + Character.getNumericValue(r.charAt(r.length() - 2)) + Character.getNumericValue(r.charAt(r.length() - 1)));

            // E and its two digits are replaced by the letter. suffixIndex/3 relies on the
            // exponent being a multiple of three, which the pattern ensures.
            r = r.replaceAll("E[0-9][0-9]", suffixes[suffixIndex/3]);

            // While the text is longer than five characters or is digits, a dot and a letter, the
            // character just before the last is dropped. For example, 1.234k becomes 1.23k, and
            // 12.k becomes 12k.
            while(r.length() > MAX_SUFFIX_INDEX || r.matches("[0-9]+\\.[a-z]"))
            {
                r = r.substring(0, r.length()-2) + r.substring(r.length() - 1);
            }

            return r;
        }

        public int getDecimalDigits() {
            return 0;
        }

        /**
         * 设置追加量纲
         */
        public void setAppendix(String appendix)
        {
            this.appendix = appendix;
        }

        /**
         * Replaces the shared static array for all instances. The array needs at least exponent/3
         * + 1 entries for the largest value shown.
         */
        public void setSuffix(String [] suffixes)
        {
            ScaleValueFormatter.suffixes = suffixes;
        }
    }

    /**
     * Turns each series into a LineDataSet named from namesList and puts them on the chart, or
     * shows the no-data text when there is nothing to draw. Any exception while building also ends
     * in the no-data text, not a partly drawn chart.
     */
    private void  renderChart(LineChart chart, List<List<DataPoint>> seriesList, List<String> namesList) {
        List<List<Entry>> dataList = new ArrayList<List<Entry>>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        try {
            if (seriesList == null || seriesList.size() == 0 || namesList == null || namesList.size() == 0) {
                chart.clear();
                chart.setNoDataText("未能获取监控数据!");
                return;
            }
            boolean noData = true;
            int listMaxSize = 0;  //每条折线的数据数量不一样，去最大值

            // Because maxValue starts at 1024, the scaled formatter is picked only when some value
            // is above 1024; otherwise labels are plain integers.
            long maxValue = 1024;
            long minValue = 1024;
            for (int i = 0; i < seriesList.size(); i++) {
                List<DataPoint> series = seriesList.get(i);

                // noData stays true only if every series is empty.
                if (null != series && series.size() > 0)
                    noData = false;


                if (listMaxSize < series.size())
                    listMaxSize = series.size();

                ArrayList<Entry> dataMap = new ArrayList<>();
                for(int j=0;j<series.size();j++) {
                    DataPoint dataPoint = series.get(j);

                    // Null points are skipped, so that series gets no entry at that position.
                    if (dataPoint == null) continue;
                    if (dataPoint.value > maxValue)
                        maxValue = dataPoint.value;
                    if(dataPoint.value < minValue)
                        minValue = dataPoint.value;


                    // The X value is the timestamp in milliseconds after startTime. The data is the
                    // position the marker uses.
                    Entry point = new Entry(dataPoint.timestamp - startTime, dataPoint.value, Integer.valueOf(j));
                    dataMap.add(point);

                }
                String name = "";
                // A missing name leaves the set unnamed and without a colorMap color.
                if (namesList.size() > i)
                    name = namesList.get(i);


                LineDataSet set1 = new LineDataSet(dataMap, name);
                // A horizontal bezier with no circles draws a smooth line through the slot values.
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                set1.setDrawCircles(false);
                set1.setCubicIntensity(0.2f);

                // set color and width of drawing line
                set1.setLineWidth(1.5f);
                Integer color = colorMap.get(name);
                if(color != null) {
                    set1.setColor(color.intValue());
                }
                // Touching draws only a dashed vertical line in the border color, at the point
                // where the marker appears.
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setHighLightColor(ContextCompat.getColor(hostActivity, R.color.border_bold));
                set1.setLineWidth(1f);
                set1.enableDashedHighlightLine(5, 2f, 0f);

                // fill line position
                set1.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return - 10;
                    }
                });

                dataSets.add(set1); // add the datasets

            }
            if (noData) {
                chart.clear();
                chart.setNoDataText("未能获取监控数据!");
                return;
            }


            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            YAxis leftAxis = chart.getAxisLeft();

            if(maxValue > 1024){
                leftAxis.setValueFormatter(new ScaleValueFormatter());
            } else  {
                leftAxis.setValueFormatter(new DefaultAxisValueFormatter(0));
            }

            chart.invalidate();
            // set data
            chart.setData(data);
        } catch (Exception ex) {
            chart.clear();
            chart.setNoDataText("未能获取监控数据!");
        }

    }

    /**
     * 解析数据
     */
    private List<List<DataPoint>> parseFlowStatistics(CommonOneConsoleResult<DescribeFlowStatisticsInfoResult> result) {
        // Returns null for a missing or empty reply. Otherwise it returns seven lists of
        // pointDataCount slots each, indexed by the STATISTIC_ constants, however much of the
        // window the reply covers.
        if (null == result || null == result.data || null == result.data.flowStatisticsInfo || result.data.flowStatisticsInfo.size() == 0)
            return null;

        //固定格式 7条数据
        int pointDataCount = (int)Math.ceil((endTime - startTime) / interval  / 1000);

        // Both divisions in pointDataCount are on longs, so the count is the number of whole
        // intervals before Math.ceil sees it. For example, three hours at 60 s gives 10,800,000 /
        // 60 / 1000 = 180 slots.
        List<List<DataPoint>> listDatas = new ArrayList<>();

        // List positions follow the STATISTIC_ constants 0 to 6.
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());


        //为防止数据不全，预设为0
        for (int i = 0; i < pointDataCount; i++) {
            // Every slot gets its own DataPoint with index -1, so later steps can tell filled
            // slots from missing ones.
            DataPoint point = new DataPoint();
            listDatas.get(0).add(point);
            point = new DataPoint();
            listDatas.get(1).add(point);

            point = new DataPoint();
            listDatas.get(2).add(point);

            point = new DataPoint();
            listDatas.get(3).add(point);

            point = new DataPoint();
            listDatas.get(4).add(point);

            point = new DataPoint();
            listDatas.get(5).add(point);

            point = new DataPoint();
            listDatas.get(6).add(point);

        }

        try {
            // Length in seconds of the last slot, from its start to endTime. A custom one-day
            // window of 86,399,000 ms at 300 s gives 287 slots and a last slot of (86,399,000 -
            // 286 * 300,000) / 1000 = 599 s.
            int lastInterval = (int) Math.ceil((endTime - (startTime + interval * (pointDataCount - 1) * 1000L)) / 1000);

            for (DescribeFlowStatisticsInfoResult.FlowStatisticsInfo info : result.data.flowStatisticsInfo) {
                // Each reported sum is divided by its slot length to give a per-second rate, and
                // the last slot uses lastInterval. For example, 18,000 requests in a 300 s slot
                // give 60. The result is stored in a long field, so no fraction is kept.
                int sampleInterval = info.index != pointDataCount - 1 ? interval : lastInterval; // 相加必须除以采样间隔


                // Reply entries are placed by their own index. Indexes at or past pointDataCount
                // are ignored, and a later entry with the same index overwrites an earlier one.
                if (info.index < pointDataCount) {
                    listDatas.get(STATISTIC_QPS).get(info.index).index = info.index;
                    // The QPS slot adds count and five interception counters. antifraudSum is
                    // charted on its own as the data-risk series and is not part of this sum.
                    listDatas.get(STATISTIC_QPS).get(info.index).value = (info.antiScanSum + info.aclSum + info.geoSum + info.wafSum + info.ccSum + info.count) / sampleInterval;
                    // Slot timestamps come from startTime and the slot index, not from the reply,
                    // so X positions are evenly spaced.
                    listDatas.get(STATISTIC_QPS).get(info.index).timestamp = startTime + (long) info.index * interval * 1000L;

                    listDatas.get(STATISTIC_ACCESS_CONTROL).get(info.index).index = info.index;
                    listDatas.get(STATISTIC_ACCESS_CONTROL).get(info.index).value = info.aclSum / sampleInterval;
                    listDatas.get(STATISTIC_ACCESS_CONTROL).get(info.index).timestamp = startTime + (long) info.index * interval * 1000L;


                    listDatas.get(STATISTIC_WEB_ATTACK).get(info.index).index = info.index;
                    listDatas.get(STATISTIC_WEB_ATTACK).get(info.index).value = info.wafSum / sampleInterval;
                    listDatas.get(STATISTIC_WEB_ATTACK).get(info.index).timestamp = startTime + (long) info.index * interval * 1000L;

                    listDatas.get(STATISTIC_CC_ATTACK).get(info.index).index = info.index;
                    listDatas.get(STATISTIC_CC_ATTACK).get(info.index).value = info.ccSum / sampleInterval;
                    listDatas.get(STATISTIC_CC_ATTACK).get(info.index).timestamp = startTime + (long) info.index * interval * 1000L;

                    listDatas.get(STATISTIC_DATA_RISK).get(info.index).index = info.index;
                    listDatas.get(STATISTIC_DATA_RISK).get(info.index).value = info.antifraudSum / sampleInterval;
                    listDatas.get(STATISTIC_DATA_RISK).get(info.index).timestamp = startTime + (long) info.index * interval * 1000L;

                    listDatas.get(STATISTIC_UPSTREAM_BANDWIDTH).get(info.index).index = info.index;
                    listDatas.get(STATISTIC_UPSTREAM_BANDWIDTH).get(info.index).value = info.inBytes / sampleInterval;
                    listDatas.get(STATISTIC_UPSTREAM_BANDWIDTH).get(info.index).timestamp = startTime + (long) info.index * interval * 1000L;

                    listDatas.get(STATISTIC_DOWNSTREAM_BANDWIDTH).get(info.index).index = info.index;
                    listDatas.get(STATISTIC_DOWNSTREAM_BANDWIDTH).get(info.index).value = info.outBytes / sampleInterval;
                    listDatas.get(STATISTIC_DOWNSTREAM_BANDWIDTH).get(info.index).timestamp = startTime + (long) info.index * interval * 1000L;

                }
            }

            //找到没有数据的
            for (int i = 0; i < pointDataCount; i++) {
                // Slots that the reply did not report still have index -1. They get their
                // position, a zero value and their computed timestamp, so every series spans the
                // whole window.
                if (listDatas.get(STATISTIC_QPS).get(i).index < 0) {
                    listDatas.get(STATISTIC_QPS).get(i).index = i;
                    listDatas.get(STATISTIC_QPS).get(i).value = 0;
                    listDatas.get(STATISTIC_QPS).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }

                if (listDatas.get(STATISTIC_ACCESS_CONTROL).get(i).index < 0) {
                    listDatas.get(STATISTIC_ACCESS_CONTROL).get(i).index = i;
                    listDatas.get(STATISTIC_ACCESS_CONTROL).get(i).value = 0;
                    listDatas.get(STATISTIC_ACCESS_CONTROL).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }

                if (listDatas.get(STATISTIC_WEB_ATTACK).get(i).index < 0) {
                    listDatas.get(STATISTIC_WEB_ATTACK).get(i).index = i;
                    listDatas.get(STATISTIC_WEB_ATTACK).get(i).value = 0;
                    listDatas.get(STATISTIC_WEB_ATTACK).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }

                if (listDatas.get(STATISTIC_CC_ATTACK).get(i).index < 0) {
                    listDatas.get(STATISTIC_CC_ATTACK).get(i).index = i;
                    listDatas.get(STATISTIC_CC_ATTACK).get(i).value = 0;
                    listDatas.get(STATISTIC_CC_ATTACK).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }
                if (listDatas.get(STATISTIC_DATA_RISK).get(i).index < 0) {
                    listDatas.get(STATISTIC_DATA_RISK).get(i).index = i;
                    listDatas.get(STATISTIC_DATA_RISK).get(i).value = 0;
                    listDatas.get(STATISTIC_DATA_RISK).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }
                if (listDatas.get(STATISTIC_UPSTREAM_BANDWIDTH).get(i).index < 0) {
                    listDatas.get(STATISTIC_UPSTREAM_BANDWIDTH).get(i).index = i;
                    listDatas.get(STATISTIC_UPSTREAM_BANDWIDTH).get(i).value = 0;
                    listDatas.get(STATISTIC_UPSTREAM_BANDWIDTH).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }
                if (listDatas.get(STATISTIC_DOWNSTREAM_BANDWIDTH).get(i).index < 0) {
                    listDatas.get(STATISTIC_DOWNSTREAM_BANDWIDTH).get(i).index = i;
                    listDatas.get(STATISTIC_DOWNSTREAM_BANDWIDTH).get(i).value = 0;
                    listDatas.get(STATISTIC_DOWNSTREAM_BANDWIDTH).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }

            }
        } catch (Throwable t) {

        }

        // After any exception while filling, the lists are still returned. Slots not reached keep
        // index -1, value 0 and timestamp 0.
        return listDatas;
    }

    private List<List<DataPoint>> parseResponseCodes(DescribeResponseCodeStatisticsInfoResult result) {
        // Uses the same slotting as parseFlowStatistics for five response-code series in
        // exceptionNames order: 5xx, 405, 499, 302 and 444. Returns null when the reply has no
        // responseCodes or when parseCode leaves codes empty.
        if (null == result || null == result.responseCodes || result.responseCodes.size() == 0) {
            return null;
        }

        // codes is read only after parseCode has run on the reply, which holds the raw
        // responseCodes.
        result.parseCode();

        if (null == result.codes || result.codes.size() == 0) {
            return null;
        }

        //固定格式 5条数据
        int pointDataCount = (int)Math.ceil((endTime - startTime) / interval  / 1000);

        List<List<DataPoint>> listDatas = new ArrayList<>();

        // Positions 0 to 4 match the EXCEPTION_ constants and exceptionNames.
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());
        listDatas.add(new ArrayList<DataPoint>());


        //为防止数据不全，预设为0
        for (int i = 0; i < pointDataCount; i++) {
            DataPoint point = new DataPoint();
            listDatas.get(0).add(point);

            point = new DataPoint();
            listDatas.get(1).add(point);

            point = new DataPoint();
            listDatas.get(2).add(point);

            point = new DataPoint();
            listDatas.get(3).add(point);

            point = new DataPoint();
            listDatas.get(4).add(point);

        }

        try {
            int lastInterval = (int) Math.ceil((endTime - (startTime + interval * (pointDataCount - 1) * 1000L)) / 1000);

            for (DescribeResponseCodeStatisticsInfoResult.ResponseCode responseData : result.codes) {
                // Same rule as the flow parser with the test written the other way round: the last
                // slot uses lastInterval and every other slot uses interval.
                int sampleInterval = responseData.index == pointDataCount - 1 ? lastInterval : interval;  // 相加必须除以采样间隔

                // Out-of-range indexes are ignored, and repeated indexes overwrite earlier ones.
                if (responseData.index < pointDataCount) {
                    listDatas.get(0).get(responseData.index).index = responseData.index;
                    listDatas.get(0).get(responseData.index).value = responseData._5xxPv /sampleInterval;
                    listDatas.get(0).get(responseData.index).timestamp = startTime + (long) responseData.index * interval * 1000L;

                    listDatas.get(1).get(responseData.index).index = responseData.index;
                    listDatas.get(1).get(responseData.index).value = responseData._405Pv / sampleInterval;
                    listDatas.get(1).get(responseData.index).timestamp = startTime + (long) responseData.index * interval * 1000L;


                    listDatas.get(2).get(responseData.index).index = responseData.index;
                    listDatas.get(2).get(responseData.index).value = responseData._499Pv / sampleInterval;
                    listDatas.get(2).get(responseData.index).timestamp = startTime + (long) responseData.index * interval * 1000L;

                    listDatas.get(3).get(responseData.index).index = responseData.index;
                    listDatas.get(3).get(responseData.index).value = responseData._302Pv / sampleInterval;
                    listDatas.get(3).get(responseData.index).timestamp = startTime + (long) responseData.index * interval * 1000L;

                    listDatas.get(4).get(responseData.index).index = responseData.index;
                    listDatas.get(4).get(responseData.index).value = responseData._444Pv / sampleInterval;
                    listDatas.get(4).get(responseData.index).timestamp = startTime + (long) responseData.index * interval * 1000L;

                }
            }

            //找到没有数据的
            for (int i = 0; i < pointDataCount; i++) {


                // Pads unreported slots the same way the flow parser does, so all five series have
                // pointDataCount points.
                if (listDatas.get(0).get(i).index < 0) {
                    listDatas.get(0).get(i).index = i;
                    listDatas.get(0).get(i).value = 0;
                    listDatas.get(0).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }
                if (listDatas.get(1).get(i).index < 0) {
                    listDatas.get(1).get(i).index = i;
                    listDatas.get(1).get(i).value = 0;
                    listDatas.get(1).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }
                if (listDatas.get(2).get(i).index < 0) {
                    listDatas.get(2).get(i).index = i;
                    listDatas.get(2).get(i).value = 0;
                    listDatas.get(2).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }
                if (listDatas.get(3).get(i).index < 0) {
                    listDatas.get(3).get(i).index = i;
                    listDatas.get(3).get(i).value = 0;
                    listDatas.get(3).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }
                if (listDatas.get(4).get(i).index < 0) {
                    listDatas.get(4).get(i).index = i;
                    listDatas.get(4).get(i).value = 0;
                    listDatas.get(4).get(i).timestamp = startTime + (long) i * interval * 1000L;
                }

            }
        } catch (Throwable t) {

        }

        // As in parseFlowStatistics, an exception during filling still returns the lists as far as
        // they were filled.
        return listDatas;
    }


    /**
     * 根据时间跨度取得采样间隔
     */
    private int chooseInterval(long start, long end) {
        // Spans up to six hours sample every 60 s, spans up to a day every 300 s, and longer spans
        // every 1800 s. For example, three hours gives 180 slots, seven days gives 336 and thirty
        // days gives 1440.
        int interval = 0;

        if (end - start <= 6 * 60 * 60 * 1000) {
            interval = 60;
        } else if (end - start > 6 * 60 * 60 * 1000 && end - start <= 24 * 60 * 60 * 1000) {
            interval = 5 * 60;
        } else {
            interval = 30 * 60;
        }
        return interval;
    }

    private void fetchMonitorData() {
        // Both fields are needed for the endpoint and the requests. Without them no request is
        // sent and the charts stay as they are.
        if(TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(region))
            return ;

        // interval is recomputed before the charts are reset and the requests built, because slot
        // counts, rates and marker spans all read it.
        interval = chooseInterval(startTime, endTime);

        //流量监控图

        setupChart(businessChart, new SelfMarker(hostActivity, R.layout.view_common_chart_markerview, SelfMarker.CHART_BUSINESS));
        // Each fetch builds new markers and resets the charts to the loading text before replies
        // arrive. A failed flow request leaves that text showing, since onException and onFail
        // only call the base class.
        setupChart(bandwidthChart, new SelfMarker(hostActivity, R.layout.view_common_chart_markerview, SelfMarker.CHART_BANDWIDTH));

        DescribeFlowStatisticsInfo flowStatisticsInfo = new DescribeFlowStatisticsInfo();
        flowStatisticsInfo.InstanceId = instanceId;
        flowStatisticsInfo.Domain = domain;
        // Timestamps are sent as whole seconds in string form.
        flowStatisticsInfo.StartTimestamp = String.valueOf(startTime / 1000);
        flowStatisticsInfo.EndTimestamp = String.valueOf(endTime / 1000);
        flowStatisticsInfo.Interval = interval;
        CommonOneConsoleRequest statisticsRequest = new CommonOneConsoleRequest(flowStatisticsInfo.product(), flowStatisticsInfo.apiName(), WafCommonConst.getEndPointNew(region), flowStatisticsInfo.buildJsonParams());

        // Replies arrive later, and the parsers read startTime, endTime and interval when the
        // callback runs. A window change between sending and reply therefore changes how the reply
        // is slotted.
        Mercury.getInstance().fetchData(statisticsRequest, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<DescribeFlowStatisticsInfoResult>>() {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onFail(Object status) {
                super.onFail(status);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeFlowStatisticsInfoResult> result) {
                // flowData is replaced, or set to null for an empty reply, before both charts are
                // drawn from it. renderChart shows the no-data text for a null list.
                flowData = parseFlowStatistics(result);

                List<List<DataPoint>> currentDataList = getStatisticSeries();
                renderChart(businessChart, currentDataList, statisticsNames);

                List<List<DataPoint>> bandDataList = getBandwidthSeries();
                renderChart(bandwidthChart, bandDataList, bandwidthNames);
            }
        });

        //异常访问监控图
        setupChart(exceptionChart, new SelfMarker(hostActivity, R.layout.view_common_chart_markerview, SelfMarker.CHART_EXCEPTION));

        // The response-code request sets no domain, so this chart depends only on the instance and
        // the time window.
        DescribeResponseCodeStatisticsInfo responseCodeRequest = new DescribeResponseCodeStatisticsInfo();

        responseCodeRequest.InstanceId = instanceId;
        responseCodeRequest.StartTimestamp = String.valueOf(startTime / 1000);
        responseCodeRequest.EndTimestamp = String.valueOf(endTime / 1000);
        responseCodeRequest.Interval = interval;
        CommonOneConsoleRequest codeRequest = new CommonOneConsoleRequest(responseCodeRequest.product(), responseCodeRequest.apiName(), WafCommonConst.getEndPointNew(region), responseCodeRequest.buildJsonParams());
        Mercury.getInstance().fetchData(codeRequest, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<DescribeResponseCodeStatisticsInfoResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeResponseCodeStatisticsInfoResult> result) {
                // A reply without data returns early. It keeps the previous responseCodeData, and
                // the chart keeps the loading text set above.
                if (result == null || result.data == null)
                    return;
                responseCodeData = parseResponseCodes(result.data);
                renderChart(exceptionChart, responseCodeData, exceptionNames);
            }
        });

    }

    /**
     * Returns the upstream and downstream series from flowData and needs all seven lists. The
     * returned list holds the same inner lists as flowData.
     */
    private List<List<DataPoint>> getBandwidthSeries() {
        if(null == flowData || flowData.size() < 7)
            return null;

        List<List<DataPoint>> currentDataList = new ArrayList<List<DataPoint>>();
        try {
            currentDataList.add(flowData.get(STATISTIC_UPSTREAM_BANDWIDTH));
            currentDataList.add(flowData.get(STATISTIC_DOWNSTREAM_BANDWIDTH));

        } catch(Throwable t) {

        }

        return currentDataList;
    }
    /**
     * Returns the five request and interception series in statisticsNames order. It is null until
     * a flow reply with data has been parsed.
     */
    private List<List<DataPoint>> getStatisticSeries() {
        if(null == flowData || flowData.size() < 5)
            return null;

        List<List<DataPoint>> currentDataList = new ArrayList<List<DataPoint>>();
        try {
            currentDataList.add(flowData.get(STATISTIC_QPS));
            currentDataList.add(flowData.get(STATISTIC_ACCESS_CONTROL));
            currentDataList.add(flowData.get(STATISTIC_WEB_ATTACK));
            currentDataList.add(flowData.get(STATISTIC_CC_ATTACK));
            currentDataList.add(flowData.get(STATISTIC_DATA_RISK));
        } catch(Throwable t) {

        }

        return currentDataList;
    }

    /**
     * 获取域名列表
     */
    private void fetchDomainNames() {
        // Loads the instance's domain names to rebuild the filter. Success, failure and exception
        // all rebuild it, so monitor data is fetched in every case; when the list is missing, only
        // the all-domains option is offered.
        DescribeDomainNames request = new DescribeDomainNames();
        request.instanceId = instanceId;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), WafCommonConst.getEndPointNew(region), request.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<DescribeDomainNamesResult>>() {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);

                setDomainOptions(null);
            }

            @Override
            public void onFail(Object status) {
                super.onFail(status);

                setDomainOptions(null);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDomainNamesResult> result) {
                super.onSuccess(result);
                if (result == null || result.data == null || result.data.domainNames == null) {
                    setDomainOptions(null);
                    return;
                }
                setDomainOptions(result.data.domainNames);
            }
        });
    }

    private void setupChart(LineChart chart, MarkerView marker) {
        // Resets one chart to an empty loading state and sets its look, date axis and marker. It
        // runs before each fetch so the axis format matches the current window.
        chart.clear();


        chart.resetTracking();
        chart.setNoDataText("数据加载中，请稍候...");
        chart.animateX(1000);

        // no description text
        chart.setDescription(null);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);


        chart.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        chart.setGridBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));

        // 左侧Y轴 网格
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        // Six left-axis labels, not forced to exact positions, with the axis starting at zero.
        leftAxis.setLabelCount(6, false);
        leftAxis.setStartAtZero(true);
        leftAxis.enableGridDashedLine(8f, 3f, 0f);
        leftAxis.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_subtlest));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        // The grid and the X-axis line share a semi-transparent grey given as ARGB.
        leftAxis.setGridColor(0x7f797979);
        leftAxis.setXOffset(3);
        leftAxis.setYOffset(1);


        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(0x7f797979);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_subtlest));
        xAxis.setYOffset(5);
        xAxis.setXOffset(5);

        // 需要根据结束时间来指定
        SimpleDateFormat format = DateUtil.getDefaultSdf(startTime, endTime);
        // DateUtil chooses the date pattern from the window at setup time. The formatter itself
        // reads startTime each time it formats a label.
        xAxis.setValueFormatter(new DateAxisFormatter(format));




        // Chart 图表样式
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.LINE);
        legend.setXEntrySpace(8f);
        legend.setYEntrySpace(5f);
        legend.setWordWrapEnabled(true);

        // The marker is given the chart so it can place itself. Touch and drag are on so points
        // can be picked, and zoom is off.
        chart.setMarker(marker);
        marker.setChartView(chart);
        chart.setTouchEnabled(true);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waf_security_monitor;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are optional. A missing key gives null for the domain and zero for the
        // numbers.
        Bundle arguments = getArguments();
        if (null != arguments) {
            domain = arguments.getString(PARAM_DOMAIN);
            startTime = arguments.getLong(PARAM_START_TIME);
            endTime = arguments.getLong(PARAM_END_TIME);
            timeType = arguments.getInt(PARAM_TIME_TYPE);
        }

        // These views come from the getLayoutId layout and must exist there, because initView and
        // setupChart use them.
        nullLayout = (LinearLayout) rootView.findViewById(R.id.null_layout);
        monitorLayout = (LinearLayout) rootView.findViewById(R.id.monitor_layout);
        alertItem = (KAlertItem) rootView.findViewById(R.id.alert);
        domainFilter = (DropdownFilterView) rootView.findViewById(R.id.domainList);
        timeSelection = (KHorizontalSelectionView) rootView.findViewById(R.id.timeSelection);
        businessChart = (LineChart) rootView.findViewById(R.id.business_lineChart);
        bandwidthChart = (LineChart) rootView.findViewById(R.id.bandwidth_lineChart);
        exceptionChart = (LineChart) rootView.findViewById(R.id.exception_lineChart);

        // initDefaults must run before initView, which reads timeLabels.
        initDefaults();
        initView();

        // Fetches here only if showBusinessChart set both ids before this point.
        if(!TextUtils.isEmpty(instanceId) && !TextUtils.isEmpty(region))
            fetchDomainNames();  // 获取域名列表后拉取监控数据
    }


    public void showBusinessChart(String instanceId, String region) {
        // Called by the host to set the instance and region. Once the fragment is added, it loads
        // the domain list, which in turn loads the charts; before that, onActivityCreated makes
        // the same call.
        this.instanceId = instanceId;
        this.region = region;

        if(this.isAdded()) {
            fetchDomainNames();
        }
    }
}
