/*
 * Drives a dashboard screen with three line charts and a set of summary figures: a stored-total
 * sparkline with its increment, a bandwidth chart with a flow total, and a request chart with 4xx
 * and 5xx series, plus put, get and SLA counts. onActivityCreated binds the views, starts the
 * inspector, styles the charts and fires four independent asynchronous fetches through Mercury,
 * and each callback hands its result to a matching render method. Tapping a time-range tab changes
 * the shared condition field, restyles the bandwidth chart for the new span and fetches bandwidth
 * again. The last bandwidth and request responses are kept in fields so the two marker inner
 * classes can fill their pop-ups when a point is highlighted.
 */
package com.alibaba.aliyun.biz.products.oss.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.CurrentMetering;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.InternetSend;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.RequestCount;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.StorageUtilization;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CurrentMeteringResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.InternetSendResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.RequestCountResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.StorageUtilizationResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.slsLog.Inspector;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.NumberUtils;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SPM("a2c3c.12160294")
public class OssOverviewFragment extends AliyunBaseFragment implements View.OnClickListener, TabSlideChangeEventListener {
    public static final String TAG = "OssOverviewFragment";
    public LineChart totalChart;
    public LinearLayout totalTip;
    public TextView totalAmountView;
    public TextView incrementAmountView;
    public TextView realTimeTab;
    public TextView day24hTab;
    public TextView week7dTab;
    public TextView monthTab;
    /**
     * Selected bandwidth range, always one of the four CONDITION_* keys; it starts at real time
     * and is read by initBandwidthChart, loadBandwidth and BandwidthMarker.
     */
    public String condition = CONDITION_REALTIME;
    public LineChart bandwidthChart;
    public TextView flowAmountView;
    public TextView putAmountView;
    public TextView putUnitView;
    public TextView getAmountView;
    public TextView getUnitView;
    public TextView slaAmountView;
    public TextView slaUnitView;
    public LineChart requestChart;
    /**
     * Set to true here but not read anywhere in this class.
     */
    public AtomicBoolean firstLoad = new AtomicBoolean(true);
    /**
     * Latest bandwidth response whose range matched the selected tab; BandwidthMarker reads its
     * points and period, and RequestMarker borrows its period for the time span.
     */
    public InternetSendResult internetSendResult;
    /**
     * Created in onActivityCreated before any fetch starts, because every load callback reports a
     * flag on it.
     */
    public Inspector inspector;
    /**
     * Latest request-count response; RequestMarker shows N/A while this is null.
     */
    public RequestCountResult requestCountResult;
    public CurrentMeteringResult currentMeteringResult;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oss_overview;
    }

    @Override
    public void onEvent(String s, Map<String, Object> hashMap) {

    }

    /**
     * Wires the screen in a fixed order: views first, because the init and load methods use them
     * directly; the inspector next, because the fetch callbacks call it; then chart setup before
     * each fetch, so a fast response never lands on an unstyled chart.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        totalChart = (LineChart) rootView.findViewById(R.id.total_chart);
        // The tag string matches one of the watch names passed to the inspector in startInspector,
        // and the same holds for the other two charts below.
        totalChart.setTag(R.id.goc_star_tag_key, "initTotalChartView");
        totalTip = (LinearLayout) rootView.findViewById(R.id.total_tip);
        totalAmountView = (TextView) rootView.findViewById(R.id.total_amount);
        incrementAmountView = (TextView) rootView.findViewById(R.id.increment_amount);

        realTimeTab = (TextView) rootView.findViewById(R.id.condition_realTime);
        day24hTab = (TextView) rootView.findViewById(R.id.condition_24h);
        week7dTab = (TextView) rootView.findViewById(R.id.condition_7d);
        monthTab = (TextView) rootView.findViewById(R.id.condition_month);

        bandwidthChart = (LineChart) rootView.findViewById(R.id.bandwidth_chart);
        bandwidthChart.setTag(R.id.goc_star_tag_key, "initBandwidthChartView");
        flowAmountView = (TextView) rootView.findViewById(R.id.flow_amount);

        putAmountView = (TextView) rootView.findViewById(R.id.put_amount);
        putUnitView = (TextView) rootView.findViewById(R.id.put_unit);
        getAmountView = (TextView) rootView.findViewById(R.id.get_amount);
        getUnitView = (TextView) rootView.findViewById(R.id.get_unit);
        slaAmountView = (TextView) rootView.findViewById(R.id.sla_amount);
        slaUnitView = (TextView) rootView.findViewById(R.id.sla_unit);

        requestChart = (LineChart) rootView.findViewById(R.id.request_chart);
        requestChart.setTag(R.id.goc_star_tag_key, "initRequestChartView");

        realTimeTab.setOnClickListener(this);
        day24hTab.setOnClickListener(this);
        week7dTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);

        // Must run before the loads below; a callback that ran while inspector is still null would
        // throw.
        inspector = startInspector();

        initTotalChart();
        loadStorageUtilization();

        // Highlights the real-time tab by hand because condition starts as CONDITION_REALTIME and
        // selectCondition returns early when the tab is already selected.
        realTimeTab.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.text_always_white));
        realTimeTab.setTextColor(ContextCompat.getColor(hostActivity, R.color.gray_800));
        initBandwidthChart();
        initRequestChart();
        loadCurrentMetering();
        loadBandwidth();
        loadRequestCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.condition_realTime) {
            selectCondition(CONDITION_REALTIME);
        } else if (id == R.id.condition_24h) {
            selectCondition(CONDITION_24H);
        } else if (id == R.id.condition_7d) {
            selectCondition(CONDITION_7D);
        } else if (id == R.id.condition_month) {
            selectCondition(CONDITION_MONTH);
        }
    }

    /**
     * Switches the bandwidth range: the old tab loses its highlight, the new tab gains it, and the
     * chart is rebuilt and fetched again. Tapping the tab that is already selected returns at
     * once, so it causes no extra request.
     */
    private void selectCondition(@NonNull String condition) {
        if (condition.equals(this.condition)) {
            return;
        }

        TextView oldTab = null;
        // Uses the previous range, still held in this.condition, to find the tab whose highlight
        // must be removed.
        switch (this.condition) {
            case CONDITION_REALTIME:
                oldTab = realTimeTab;
                break;

            case CONDITION_24H:
                oldTab = day24hTab;
                break;

            case CONDITION_7D:
                oldTab = week7dTab;
                break;

            case CONDITION_MONTH:
                oldTab = monthTab;
                break;
        }

        if (oldTab != null) {
            oldTab.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
            oldTab.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_always_white));
        }

        TextView newTab = null;
        switch (condition) {
            case CONDITION_REALTIME:
                newTab = realTimeTab;
                break;

            case CONDITION_24H:
                newTab = day24hTab;
                break;

            case CONDITION_7D:
                newTab = week7dTab;
                break;

            case CONDITION_MONTH:
                newTab = monthTab;
                break;
        }

        if (newTab != null) {
            newTab.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.text_always_white));
            newTab.setTextColor(ContextCompat.getColor(hostActivity, R.color.text));
        }

        // The field must change before initBandwidthChart, which reads it to size the X-axis date
        // span, and before loadBandwidth, which captures it as the key for the request.
        this.condition = condition;
        initBandwidthChart();
        loadBandwidth();
    }

    /**
     * Fetches the stored total and its trend. Both the failure path and a null response render N/A
     * through renderStorageUtilization(null), and both report flag 1, so the inspector hears back
     * once per fetch whatever happens.
     */
    private void loadStorageUtilization() {
        Mercury.getInstance().fetchData(new StorageUtilization(), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonMobileResult<StorageUtilizationResult>>() {
            @Override
            public void onException(HandlerException exception) {
                renderStorageUtilization(null);
                inspector.setFlagReached(1);
            }

            @Override
            public void onSuccess(CommonMobileResult<StorageUtilizationResult> result) {
                if (result != null) {
                    renderStorageUtilization(result.result);
                } else {
                    renderStorageUtilization(null);
                }
                inspector.setFlagReached(1);
            }
        });
    }

    /**
     * Resets and styles the bandwidth chart for the current range. It runs at start and again on
     * every tab change; clear() drops the previous range's data so the loading text shows until
     * the new response arrives.
     */
    private void initBandwidthChart() {
        bandwidthChart.clear();
        bandwidthChart.resetTracking();
        bandwidthChart.setNoDataText("数据加载中，请稍候...");

        bandwidthChart.animateX(1000);

        bandwidthChart.setDescription(null);
        bandwidthChart.getAxisRight().setEnabled(false);

        bandwidthChart.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        bandwidthChart.setGridBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));

        YAxis leftAxis = bandwidthChart.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        leftAxis.setLabelCount(6, false);
        leftAxis.setStartAtZero(true);
        leftAxis.enableGridDashedLine(8f, 3f, 0f);
        leftAxis.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(0x7f797979);
        // Y labels use the 1024-based readable form; see ReadableValueFormatter for values below
        // 1.
        leftAxis.setValueFormatter(new ReadableValueFormatter());
        leftAxis.setXOffset(3f);
        leftAxis.setYOffset(1f);
        leftAxis.setAxisMinimum(0f);

        XAxis bottomAxis = bandwidthChart.getXAxis();
        bottomAxis.setDrawGridLines(false);
        bottomAxis.setDrawAxisLine(true);

        bottomAxis.setAxisLineColor(0x7f797979);
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        bottomAxis.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));
        bottomAxis.setYOffset(5f);
        bottomAxis.setXOffset(5f);
        // The range is computed here only to pick the X-axis date pattern; it is not sent with the
        // request.
        long dateStart;
        long dateEnd = System.currentTimeMillis();

        switch (condition) {
            case OssOverviewFragment.CONDITION_MONTH:
                // from the first day of the current month
                Calendar calendar = Calendar.getInstance();
                // Sets today at 00:00:00 and then moves the day to 1, which gives midnight on the
                // first of the current month; milliseconds keep their current value.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                dateStart = calendar.getTimeInMillis();
                break;

            case OssOverviewFragment.CONDITION_7D:
                // 7 * 24 * 3600 is 604800 as an int, and the 1000L turns the product into a long:
                // 604,800,000 ms, which is seven days.
                dateStart = dateEnd - 7 * 24 * 3600 * 1000L;
                break;

            case OssOverviewFragment.CONDITION_24H:
                // 86,400,000 ms, one day.
                dateStart = dateEnd - 24 * 3600 * 1000L;
                break;

            case OssOverviewFragment.CONDITION_REALTIME:
            // Real time, and any key not matched above, shows the last six hours: 21,600,000 ms.
            default:
                dateStart = dateEnd - 6 * 3600 * 1000L;
                break;
        }

        // The date pattern comes from DateUtil, built from the start and end of the range just
        // computed.
        SimpleDateFormat dateFormat = DateUtil.getDefaultSdf(dateStart, dateEnd);
        bottomAxis.setValueFormatter(new DateAxisFormatter(dateFormat));

        bandwidthChart.getLegend().setEnabled(false);
        // 设置气泡图标
        MarkerView markerView = new BandwidthMarker(hostActivity, R.layout.view_bandwidth_chart_markerview);
        bandwidthChart.setMarker(markerView);
        // The marker needs a link back to the chart, and the chart needs the marker, so both
        // directions are set.
        markerView.setChartView(bandwidthChart);

        bandwidthChart.setTouchEnabled(true);
        bandwidthChart.setDragEnabled(true);
        // Dragging is on so the highlight can move along the line, but pinch and double-tap zoom
        // are off.
        bandwidthChart.setScaleEnabled(false);
    }

    /**
     * Styles the stored-total chart as a bare sparkline: no axes, labels, grid, legend or touch.
     * The fixed 10-pixel top and bottom viewport offsets keep the line from touching the card
     * edges.
     */
    private void initTotalChart() {
        totalChart.resetTracking();
        totalChart.setNoDataText("数据加载中，请稍候...");

        totalChart.animateX(1000);
        totalChart.setDescription(null);
        totalChart.getAxisRight().setEnabled(false);
        totalChart.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        totalChart.setViewPortOffsets(0, 10, 0, 10);

        AxisBase leftAxis = totalChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(6, false);
        // Keeps zero at the bottom so a small total does not fill the whole height.
        leftAxis.setAxisMinValue(0f);

        AxisBase bottomAxis = totalChart.getXAxis();
        bottomAxis.setDrawAxisLine(false);
        bottomAxis.setDrawLabels(false);
        bottomAxis.setDrawGridLines(false);

        totalChart.getLegend().setEnabled(false);

        totalChart.setTouchEnabled(false);
        totalChart.setDragEnabled(false);
        totalChart.setScaleEnabled(false);
    }

    /**
     * Fills the stored-total texts and the sparkline. A null result sets both texts to N/A and
     * leaves the chart empty; the loading text is blanked first in every case, so an empty chart
     * shows nothing at all.
     */
    private void renderStorageUtilization(StorageUtilizationResult result) {
        totalChart.setNoDataText("");

        if (result == null) {
            totalAmountView.setText("N/A");
            incrementAmountView.setText("N/A");
        } else {
            if (result.increment == null) {
                incrementAmountView.setText("N/A");
            } else {
                // The magnitude is cast to long, dropping any fraction, and formatted base-1024 to
                // two places; the sign is added back below because the formatter only sees the
                // absolute value.
                NumberUtils.FormatResult valueFormatResult = NumberUtils.formatReadable((long) Math.abs(result.increment.doubleValue()), 2, NumberUtils.FORMAT_TYPE.TYPE_1024);

                String value;
                if (result.increment < 0) {
                    value = "-" + valueFormatResult.value + NumberUtils.unitString(valueFormatResult.unit) + "B";
                } else {
                    value = "+" + valueFormatResult.value + NumberUtils.unitString(valueFormatResult.unit) +"B";
                }

                Spannable valueSpanned = new SpannableString(value);
                // The first span also covers the sign, hence the + 1. For example, with a
                // formatted value of "1.5" and unit string "M", the text is "+1.5MB": indices 0 to
                // 4 ("+1.5") get 12dp and "MB" gets 10dp.
                valueSpanned.setSpan(new AbsoluteSizeSpan(12, true), 0, valueFormatResult.value.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                valueSpanned.setSpan(new AbsoluteSizeSpan(10, true), valueFormatResult.value.length() + 1, value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                incrementAmountView.setText(valueSpanned);
            }

            if (result.current == null) {
                totalAmountView.setText("N/A");
            } else {
                NumberUtils.FormatResult valueFormatResult = NumberUtils.formatReadable(result.current.longValue(), 2, NumberUtils.FORMAT_TYPE.TYPE_1024);

                String value = valueFormatResult.value + NumberUtils.unitString(valueFormatResult.unit) + "B";
                Spannable valueSpanned = new SpannableString(value);
                // With no sign here, the number alone gets 20dp and the unit plus "B" gets 12dp.
                valueSpanned.setSpan(new AbsoluteSizeSpan(20, true), 0, valueFormatResult.value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                valueSpanned.setSpan(new AbsoluteSizeSpan(12, true), valueFormatResult.value.length(), value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                totalAmountView.setText(valueSpanned);
            }

            if (result.dataPoints != null && result.dataPoints.size() > 0) {
                List<Entry> entries = new ArrayList<>();

                for (JSONObject dataPoint : result.dataPoints) {
                    if (dataPoint != null) {
                        // Each point must carry numeric strings under "t" and "v"; Float.valueOf
                        // throws on a missing or unparseable value, and nothing here catches it.
                        String valueString = dataPoint.getString("v");
                        String timeString = dataPoint.getString("t");
                        // X is the point's time and Y its value, in the order the points arrive.
                        entries.add(new Entry(Float.valueOf(timeString), Float.valueOf(valueString)));
                    }
                }

                LineDataSet dataSet = new LineDataSet(entries, "");
                dataSet.setDrawFilled(true);

                // Fill drawables are used only on API 18 and above; on older releases the data set
                // keeps its default fill.
                if (Utils.getSDKInt() >= 18) {
                    dataSet.setFillDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_oss_chart_total));
                }
                dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                dataSet.setDrawCircles(false);
                dataSet.setDrawValues(false);
                dataSet.setLineWidth(2f);
                dataSet.setColors(0x8c00ddff);

                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);

                LineData data = new LineData(dataSets);
                data.setDrawValues(false);
                totalChart.setData(data);
                totalChart.invalidate();
            } else {
                totalChart.setNoDataText("");
            }
        }
    }

    /**
     * Builds a logging inspector for this screen and starts watching the three chart names that
     * onActivityCreated set as view tags. The load callbacks later report flags 1 (storage), 2
     * (bandwidth) and 3 (requests) on the object returned here.
     */
    public final Inspector startInspector() {
        LogParams logParams = new LogParams();
        logParams.setBizName("OSS");
        logParams.setClassName(TAG);
        logParams.setMethodName("initOverviewView");
        Inspector inspector = new Inspector(logParams);
        List<String> innerWatches = new ArrayList<>();
        innerWatches.add("initTotalChartView");
        innerWatches.add("initRequestChartView");
        innerWatches.add("initBandwidthChartView");
        inspector.startInspect(this, innerWatches);
        return inspector;
    }

    /**
     * Fetches bandwidth for the selected range, which is captured here so late replies can be
     * recognized.
     */
    public final void loadBandwidth() {

        final String requestCondition = condition;
        Mercury.getInstance().fetchData(new InternetSend(requestCondition), new GenericsCallback<CommonMobileResult<InternetSendResult>>() {
            @Override
            public void onException(HandlerException exception) {
                // If the user switched tabs while this request was in flight, the reply belongs to
                // an old range and is dropped, so it can neither overwrite the chart nor report a
                // flag.
                if (!requestCondition.equals(condition)) {
                    return;
                }
                bandwidthChart.setNoDataText("暂未获取到数据");
                inspector.setFlagReached(2);
            }

            @Override
            public void onSuccess(CommonMobileResult<InternetSendResult> result) {
                if (!requestCondition.equals(condition)) {
                    return;
                }
                // A null response renders nothing and does not report flag 2, so the chart keeps
                // its loading text.
                if (result != null) {
                    // Cached before rendering so the bandwidth marker, and the request marker's
                    // time span, see the same response that is drawn.
                    internetSendResult = result.result;
                    renderBandwidth(internetSendResult);
                    inspector.setFlagReached(2);
                }
            }
        });
    }

    /**
     * Fetches the put, get and SLA figures. It reports no inspector flag, and a null response
     * leaves the texts untouched.
     */
    public final void loadCurrentMetering() {
        Mercury.getInstance().fetchData(new CurrentMetering(), new GenericsCallback<CommonMobileResult<CurrentMeteringResult>>() {
            @Override
            public void onException(HandlerException exception) {
                // renderCurrentMetering returns at once for null, so on failure the figures keep
                // whatever they showed before.
                renderCurrentMetering(null);
            }

            @Override
            public void onSuccess(CommonMobileResult<CurrentMeteringResult> result) {
                if (result != null && result.result != null) {
                    currentMeteringResult = result.result;
                    renderCurrentMetering(currentMeteringResult);
                }
            }
        });
    }

    /**
     * Fetches request counts. Unlike bandwidth these are not tied to the range tabs, so no
     * stale-condition check is needed. Failure sets the no-data text and reports flag 3; a null
     * response reports nothing.
     */
    public final void loadRequestCount() {
        Mercury.getInstance().fetchData(new RequestCount(), new GenericsCallback<CommonMobileResult<RequestCountResult>>() {
            @Override
            public void onException(HandlerException exception) {
                requestChart.setNoDataText("暂未获取到数据");
                inspector.setFlagReached(3);
            }

            @Override
            public void onSuccess(CommonMobileResult<RequestCountResult> result) {
                if (result != null) {
                    requestCountResult = result.result;
                    renderRequestCount(requestCountResult);
                    inspector.setFlagReached(3);
                }
            }
        });
    }

    /**
     * Styles the request chart once. Its X labels assume the fixed six-hour window set below, and
     * the legend stays on because this chart draws three series.
     */
    public final void initRequestChart() {
        requestChart.resetTracking();
        requestChart.setNoDataText("数据加载中，请稍候...");

        requestChart.animateX(1000);
        requestChart.setDescription(null);
        requestChart.getAxisRight().setEnabled(false);
        requestChart.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        requestChart.setGridBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));

        YAxis leftAxis = requestChart.getAxisLeft();
        leftAxis.setAxisLineColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        leftAxis.setLabelCount(6, false);
        leftAxis.setStartAtZero(true);
        leftAxis.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(0x7f797979);
        leftAxis.setValueFormatter(new ReadableValueFormatter());
        // Uses a dash phase of 2, where the bandwidth chart uses 0.
        leftAxis.enableGridDashedLine(8f, 3f, 2f);
        leftAxis.setXOffset(3f);
        leftAxis.setYOffset(1f);

        XAxis bottomAxis = requestChart.getXAxis();
        bottomAxis.setDrawGridLines(false);
        bottomAxis.setAxisLineColor(0x7f797979);
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        bottomAxis.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));
        bottomAxis.setYOffset(5f);
        bottomAxis.setXOffset(5f);
        long dateEnd = System.currentTimeMillis();
        // Fixed six-hour span used only to pick the date pattern; tab changes do not rebuild this
        // chart.
        long dateStart = dateEnd - 6 * 3600 * 1000L;
        SimpleDateFormat dateFormat = DateUtil.getDefaultSdf(dateStart, dateEnd);
        bottomAxis.setValueFormatter(new DateAxisFormatter(dateFormat));

        Legend legend = requestChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setFormSize(5f);
        legend.setTextColor(ContextCompat.getColor(hostActivity, R.color.white));

        // 设置气泡图标
        MarkerView markerView = new RequestMarker(hostActivity, R.layout.view_request_chart_markerview);
        requestChart.setMarker(markerView);
        markerView.setChartView(requestChart);

        requestChart.setTouchEnabled(true);
        requestChart.setDragEnabled(true);
        requestChart.setScaleEnabled(false);
    }

    /**
     * Draws the bandwidth chart and the flow total. A null result clears the chart and shows N/A
     * with the no-data text; otherwise the viewport offsets are reset so the chart recalculates
     * them for the new labels.
     */
    public final void renderBandwidth(InternetSendResult result) {
        if (result == null) {
            bandwidthChart.clear();
            flowAmountView.setText("N/A");
            bandwidthChart.setNoDataText("暂未获取到数据");
        } else {
            bandwidthChart.resetViewPortOffsets();

            if (result.total == null) {
                flowAmountView.setText("N/A");
            } else {
                NumberUtils.FormatResult valueFormatResult = NumberUtils.formatReadable(result.total.longValue(), 2, NumberUtils.FORMAT_TYPE.TYPE_1024);
                String value = valueFormatResult.value + NumberUtils.unitString(valueFormatResult.unit) + "B";
                Spannable valueSpanned = new SpannableString(value);
                valueSpanned.setSpan(new AbsoluteSizeSpan(20, true), 0, valueFormatResult.value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The number is 20dp in the primary color and the unit plus "B" is 12dp white; the
                // split index is the length of the formatted number.
                valueSpanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostActivity, R.color.text_primary)), 0, valueFormatResult.value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                valueSpanned.setSpan(new AbsoluteSizeSpan(12, true), valueFormatResult.value.length(), value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                valueSpanned.setSpan(new ForegroundColorSpan(Color.WHITE), valueFormatResult.value.length(), value.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                flowAmountView.setText(valueSpanned);
            }

            if (result.dataPoints != null && result.dataPoints.size() > 0) {
                List<Entry> entries = new ArrayList<>();

                for (JSONObject dataPoint : result.dataPoints) {
                    if (dataPoint != null) {
                        String value = dataPoint.getString("v");
                        String dataStr = dataPoint.getString("t");
                        // The raw JSON point is attached as entry data so BandwidthMarker can read
                        // its "v", "t" and "f" fields when it is highlighted; as above, "t" and
                        // "v" must parse as floats.
                        entries.add(new Entry(Float.valueOf(dataStr), Float.valueOf(value), dataPoint));
                    }
                }

                LineDataSet dataSet = new LineDataSet(entries, "");
                dataSet.setDrawFilled(true);

                if (Utils.getSDKInt() >= 18) {
                    dataSet.setFillDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.bg_oss_chart));
                }
                dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                dataSet.setDrawCircles(false);
                dataSet.setDrawValues(false);
                dataSet.setHighLightColor(ContextCompat.getColor(hostActivity, R.color.white));
                dataSet.setLineWidth(1f);
                // Highlighting a point draws a dashed white guide line, which is where the marker
                // appears.
                dataSet.enableDashedHighlightLine(5f, 2f, 0f);
                dataSet.setColors(ContextCompat.getColor(hostActivity, R.color.text_primary));

                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);

                LineData data = new LineData(dataSets);
                data.setDrawValues(false);
                bandwidthChart.setData(data);
                bandwidthChart.invalidate();
            } else {
                bandwidthChart.setNoDataText("暂未获取到数据");
            }
        }
    }

    /**
     * Shows the put, get and SLA figures. A null result returns before anything changes. Otherwise
     * all three are first reset to N/A with their base units, so a field missing from this
     * response never shows an older value.
     */
    public final void renderCurrentMetering(CurrentMeteringResult currentMeteringResult) {
        if (currentMeteringResult == null) {
            return;
        }
        putAmountView.setText("N/A");
        putUnitView.setText("次");
        getAmountView.setText("N/A");
        getUnitView.setText("次");
        slaAmountView.setText("N/A");
        slaUnitView.setText("%");

        if (currentMeteringResult.putCount != null) {
            // Counts above 10000 are shown divided by 10000, to two decimals, with the
            // ten-thousand unit; 10000 and below show the whole count with the plain unit.
            if (currentMeteringResult.putCount > 10000) {
                putAmountView.setText(String.format("%.2f", currentMeteringResult.putCount / 10000));
                putUnitView.setText("万次");
            } else {
                putAmountView.setText(String.valueOf(currentMeteringResult.putCount.longValue()));
            }
        }

        if (currentMeteringResult.getCount != null) {
            if (currentMeteringResult.getCount > 10000) {
                getAmountView.setText(String.format("%.2f", currentMeteringResult.getCount / 10000));
                getUnitView.setText("万次");
            } else {
                getAmountView.setText(String.valueOf(currentMeteringResult.getCount.longValue()));
            }
        }

        if (currentMeteringResult.sla != null) {
            // SLA is shown with two decimals next to a fixed "%" unit.
            slaAmountView.setText(String.format("%.2f", currentMeteringResult.sla));
        }
    }

    /**
     * Plots three aligned series (total, 5xx and 4xx) from one list of points. A null result or an
     * empty point list shows the no-data text and leaves any earlier data in place.
     */
    public final void renderRequestCount(RequestCountResult result) {
        if (result != null) {
            requestChart.resetViewPortOffsets();

            if (result.dataPoints != null && result.dataPoints.size() > 0) {
                List<Entry> entries = new ArrayList<>();
                List<Entry> serverEntries = new ArrayList<>();
                List<Entry> clientEntries = new ArrayList<>();

                // Every non-null point adds one entry to each of the three lists, plotting a
                // missing field as 0, so index i refers to the same time in all three series. Each
                // entry carries its point for RequestMarker.
                for (RequestCountResult.Point point : result.dataPoints) {
                    if (point != null) {
                        if (point.total != null) {
                            entries.add(new Entry(point.time, point.total.floatValue(), point));
                        } else {
                            entries.add(new Entry(point.time, 0, point));
                        }

                        if (point.serverError != null) {
                            serverEntries.add(new Entry(point.time, point.serverError.floatValue(), point));
                        } else {
                            serverEntries.add(new Entry(point.time, 0, point));
                        }

                        if (point.clientError != null) {
                            clientEntries.add(new Entry(point.time, point.clientError.floatValue(), point));
                        } else {
                            clientEntries.add(new Entry(point.time, 0, point));
                        }
                    }
                }

                LineDataSet requestDataSet = new LineDataSet(entries, "总请求数");
                requestDataSet.setDrawFilled(false);
                requestDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                requestDataSet.setDrawCircles(false);
                requestDataSet.setDrawValues(false);
                requestDataSet.setLineWidth(1f);
                requestDataSet.setHighLightColor(ContextCompat.getColor(hostActivity, R.color.white));
                requestDataSet.enableDashedHighlightLine(5f, 2f, 0f);
                requestDataSet.setColors(ContextCompat.getColor(hostActivity, R.color.blue_400));

                LineDataSet serverDataSet = new LineDataSet(serverEntries, "5xx错误");
                serverDataSet.setDrawFilled(false);
                serverDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                serverDataSet.setDrawCircles(false);
                serverDataSet.setDrawValues(false);
                serverDataSet.setLineWidth(1f);
                serverDataSet.setHighLightColor(ContextCompat.getColor(hostActivity, R.color.white));
                serverDataSet.enableDashedHighlightLine(5f, 2f, 0f);
                serverDataSet.setColors(ContextCompat.getColor(hostActivity, R.color.bg_primary));

                LineDataSet clientDataSet = new LineDataSet(clientEntries, "4xx错误");
                clientDataSet.setDrawFilled(false);
                clientDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                clientDataSet.setDrawCircles(false);
                clientDataSet.setDrawValues(false);
                clientDataSet.setLineWidth(1f);
                clientDataSet.setHighLightColor(ContextCompat.getColor(hostActivity, R.color.white));
                clientDataSet.enableDashedHighlightLine(5f, 2f, 0f);
                clientDataSet.setColors(ContextCompat.getColor(hostActivity, R.color.bg_success));

                // The add order sets drawing order and legend order: total, then 5xx, then 4xx.
                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(requestDataSet);
                dataSets.add(serverDataSet);
                dataSets.add(clientDataSet);

                LineData data = new LineData(dataSets);
                data.setDrawValues(false);
                requestChart.setData(data);
                requestChart.invalidate();
            } else {
                requestChart.setNoDataText("暂未获取到数据");
            }
        } else {
            requestChart.setNoDataText("暂未获取到数据");
        }
    }

    /**
     * Pop-up for the request chart: it shows the total, each error type as a rounded share of the
     * total, and the time span of the highlighted point.
     */
    public class RequestMarker extends MarkerView {
        public TextView qpsText;
        public TextView clientErrorText;
        public TextView serverErrorText;
        public TextView timeText;
        public MPPointF offset;
        public MPPointF altOffset;
        
        public RequestMarker(Context context, int layoutResource) {
            super(context, layoutResource);
            qpsText = (TextView) findViewById(R.id.qps);
            clientErrorText = (TextView) findViewById(R.id.client_error);
            serverErrorText = (TextView) findViewById(R.id.server_error);
            timeText = (TextView) findViewById(R.id.time);
        }

        /**
         * Reads the Point attached in renderRequestCount. With no cached response, no entry or no
         * point, every line shows N/A.
         */
        private void showRequestPoint(Entry entry) {
            if (entry == null || requestCountResult == null) {
                showEmptyRequest();
            } else {
                RequestCountResult.Point point = (RequestCountResult.Point) entry.getData();
                if (point == null) {
                    showEmptyRequest();
                } else {
                    if (point.total != null) {
                        qpsText.setText("QPS: " + String.format("%.2f", point.total));
                    } else {
                        qpsText.setText("QPS: N/A");
                    }

                    if (point.serverError != null && point.total != null && point.total.doubleValue() != 0) {
                        // Math.rint rounds half to even: 3 errors in 200 gives 1.5, which shows as
                        // 2%, while 5 in 200 gives 2.5, which also shows as 2%. A missing or zero
                        // total shows N/A, avoiding division by zero.
                        serverErrorText.setText("5xx比例：" + (int) Math.rint(point.serverError.doubleValue() / point.total.doubleValue() * 100) + "%");
                    } else {
                        serverErrorText.setText("5xx比例：N/A");
                    }

                    if (point.clientError != null && point.total != null && point.total.doubleValue() != 0) {
                        clientErrorText.setText("4xx比例：" + (int) Math.rint(point.clientError.doubleValue() / point.total.doubleValue() * 100) + "%");
                    } else {
                        clientErrorText.setText("4xx比例：N/A");
                    }

                    // Point times are in seconds, hence the * 1000L to get milliseconds.
                    String end = DateUtil.getDate(point.time * 1000L, "HH:mm");
                    if (internetSendResult == null) {
                        timeText.setText("时间：N/A");
                    } else {
                        // The span start is the point time minus the period from the bandwidth
                        // response, so until a bandwidth response is cached this line reads N/A.
                        // For example, with a period of 300 the start is five minutes before the
                        // end.
                        String start = DateUtil.getDate((point.time - internetSendResult.period) * 1000L, "HH:mm");
                        String time = start + " - " + end;
                        timeText.setText("时间：" + time);
                    }
                }
            }
        }

        private void showEmptyRequest() {
            qpsText.setText("QPS: N/A");
            clientErrorText.setText("4xx比例：N/A");
            serverErrorText.setText("5xx比例：N/A");
            timeText.setText("时间：N/A");
        }

        @Override
        public MPPointF getOffset() {
            if (offset == null) {
                offset = new MPPointF(-(getWidth() / 2), -getHeight());
            }
            return offset;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            showRequestPoint(e);
            super.refreshContent(e, highlight);
        }
    }

    /**
     * Pop-up for the bandwidth chart: it shows average bandwidth, flow and the time span of the
     * highlighted point, all taken from the JSON point attached to the entry.
     */
    public class BandwidthMarker extends MarkerView {
        public TextView averageBandwidthText;
        public TextView flowText;
        public TextView posTimeText;
        public MPPointF offset;

        public BandwidthMarker(Context context, int layoutResource) {
            super(context, layoutResource);
            averageBandwidthText = (TextView) findViewById(R.id.average_bandwidth);
            // Looked up inside the marker's own layout, not the fragment root, so it is distinct
            // from the fragment's flowAmountView even though the id name is the same.
            flowText = (TextView) findViewById(R.id.flow_amount);
            posTimeText = (TextView) findViewById(R.id.pos_time);
        }

        /**
         * Reads "v" (bandwidth), "t" (time in seconds) and "f" (flow) from the point. Any missing
         * or unparseable field throws inside the try, and every line then falls back to N/A.
         */
        private void showBandwidthPoint(Entry entry) {
            if (internetSendResult == null || entry == null) {
                showEmptyBandwidth();
            } else {
                JSONObject dataPoint = (JSONObject) entry.getData();
                if (dataPoint == null) {
                    showEmptyBandwidth();
                } else {
                    String valueString = dataPoint.getString("v");
                    String timeString = dataPoint.getString("t");
                    String flowString = dataPoint.getString("f");

                    try {
                        float bpsValue = Float.parseFloat(valueString);
                        NumberUtils.FormatResult valueFormatResult = NumberUtils.formatReadable(
                                bpsValue,
                                2,
                                NumberUtils.FORMAT_TYPE.TYPE_1024);

                        averageBandwidthText.setText("平均带宽：" + valueFormatResult.value +
                                NumberUtils.unitString(valueFormatResult.unit) + "bps");


                        float flowValue = Float.parseFloat(flowString);
                        NumberUtils.FormatResult flowFormatResult = NumberUtils.formatReadable(
                                flowValue,
                                2,
                                NumberUtils.FORMAT_TYPE.TYPE_1024);
                        flowText.setText("流量统计：" + flowFormatResult.value +
                                NumberUtils.unitString(flowFormatResult.unit) + "B");

                        String timeFormat;
                        String start;
                        String end;
                        // Real-time and 24-hour spans stay within about a day, so hours and
                        // minutes are enough; the 7-day and month ranges add month and day so that
                        // points on different days can be told apart.
                        if (condition.equals(CONDITION_REALTIME) || condition.equals(CONDITION_24H)) {
                            timeFormat = "HH:mm";
                            end = DateUtil.getDate(Long.parseLong(timeString) * 1000, timeFormat);
                            // The start is the end minus the response's period, both in seconds,
                            // and both are multiplied by 1000 for milliseconds.
                            start = DateUtil.getDate((Long.parseLong(timeString) - internetSendResult.period) * 1000, timeFormat);
                        } else {
                            timeFormat = "MM-dd HH:mm";
                            end = DateUtil.getDate(Long.parseLong(timeString) * 1000, timeFormat);
                            start = DateUtil.getDate((Long.parseLong(timeString) - internetSendResult.period) * 1000, timeFormat);
                        }

                        String time = start + " - " + end;
                        posTimeText.setText("时间：" + time);
                    } catch (Exception e) {
                        showEmptyBandwidth();
                    }
                }
            }
        }

        private void showEmptyBandwidth() {
            averageBandwidthText.setText("平均带宽：N/A");
            flowText.setText("流量统计：N/A");
            posTimeText.setText("时间：N/A");
        }

        @Override
        public MPPointF getOffset() {
            if (offset == null) {
                offset = new MPPointF(-(getWidth() / 2), -getHeight());
            }
            return offset;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            showBandwidthPoint(e);
            super.refreshContent(e, highlight);
        }
    }

    /**
     * Formats Y-axis labels. Values of 1 or more use the 1024-based readable form with two places
     * plus a unit suffix; values between 0 and 1 use two decimals, so 0.5 gives "0.50"; 0 and
     * negatives fall back to Float.toString, so 0 gives "0.0". Any exception yields an empty label
     * instead of breaking the axis.
     */
    public static class ReadableValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            try {
                if (value >= 1) {
                    NumberUtils.FormatResult resultValue = NumberUtils.formatReadable(value,
                            2, NumberUtils.FORMAT_TYPE.TYPE_1024);
                    return resultValue.value + NumberUtils.unitString(resultValue.unit);
                } else if (value > 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                    return decimalFormat.format(value);
                } else {
                    return Float.toString(value);
                }
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Turns X-axis values, which are times in seconds, into date labels using the pattern chosen
     * for the chart's span.
     */
    public class DateAxisFormatter extends ValueFormatter {
        public SimpleDateFormat format;

        public DateAxisFormatter(@NonNull SimpleDateFormat format) {
            this.format = format;
        }

        // axis values are in seconds
        @Override
        public String getFormattedValue(float value) {
            if (format != null) {
                // Multiplying by 1000 converts seconds to the milliseconds SimpleDateFormat
                // expects; the float is formatted as a Number.
                return format.format(value * 1000f);
            }

            return null;
        }
    }

    /**
     * Range keys: the selected one is stored in condition, compared by the tab logic and markers,
     * and sent as the InternetSend argument.
     */
    private static final String CONDITION_REALTIME = "real";
    private static final String CONDITION_24H = "day";
    private static final String CONDITION_7D = "week";
    private static final String CONDITION_MONTH = "month";
}
