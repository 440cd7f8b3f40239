/*
 * Shows a domain's DNS protection status: a chart of attack QPS for one of the last seven days,
 * the protection log list, the protected flow and query figures, and a status notice. The domain
 * name, version and instance id are read from the host intent in onCreate, the views are bound in
 * onCreateView, and setupViews runs from onActivityCreated. Only a VIP domain version starts any
 * network work. fetchDnsProduct starts the log request, and once the product request finishes, one
 * way or the other, it asks for the statistics of the date shown in dateText. All requests share
 * the single loadingDialog field.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.util.SingleLineListAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDnsProductInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainDnsAttackStatistics;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainDnsProtectLogs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainDnsAttackStatisticsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainDnsProtectLogsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Every view field is null until onCreateView has run, so no fetch or update method may be called
 * before then.
 */
public class DnsProtectFragment extends AliyunBaseFragment {

    /**
     * The number of days offered by the date picker, counting today as the first.
     */
    public static final int DATE_RANGE_DAYS = 7;

    public ListSelectionView dateSelector;
    public TextView dateText;
    public LineChart lineChart;

    public LinearLayout listContentLayout;

    public TextView noResultText;
    public TextView attackHistoryTip;

    public String domainName;
    public String domainVersion;
    public String instanceId;

    public List_1 defendFlowItem;
    public List_1 defendQueryItem;
    public KAlertItem noticeAlert;

    public View contentContainer;
    public View unusableTipLayout;
    public ProgressDialog loadingDialog;
    public DnsAttackHistoryViewHelper attackHistoryHelper;

    /**
     * Replaced in setupViews by the list from getDateList, so this initial empty list is only the
     * value before setup.
     */
    public List<String> dateList = new ArrayList<>(DATE_RANGE_DAYS);

    /**
     * Formats a millisecond timestamp as hour and minute in the device's default time zone, giving
     * the chart's x labels; a null timestamp gives an empty label instead of throwing.
     */
    public static String format2Date(Long timeStamp) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return timeStamp != null ? df.format(new Date(timeStamp)) : "";
    }

    /**
     * Touch stays on so points can be highlighted, while drag, scale and pinch zoom are off, which
     * keeps the chart fixed.
     */
    private void configureChart() {
        lineChart.setNoDataText("暂无相关数据");
        lineChart.setNoDataTextColor(ContextCompat.getColor(getActivity(), R.color.text_subtlest));
        lineChart.animateX(1000);
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription(null);
        lineChart.setDrawBorders(false);

        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setPinchZoom(false); // 如果禁用,扩展可以在x轴和y轴分别完成
        lineChart.setDragEnabled(false);// 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);// 绘制轴线
        xAxis.setTextColor(Color.parseColor("#b3b3b3"));
        xAxis.setDrawGridLines(true);

        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(false);

        // 右侧y轴
        YAxis yAxisRight = lineChart.getAxisRight();

        yAxisRight.setEnabled(false);

        // The same x axis object as above: grid lines are still drawn but in a transparent colour,
        // so vertical lines do not show.
        XAxis xAxi = lineChart.getXAxis();
        xAxi.setGridColor(Color.TRANSPARENT);

        // 左侧y轴
        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setEnabled(true);
        yAxisLeft.enableGridDashedLine(8, 3, 0);
        // The axis starts at zero and is split into exactly six evenly spaced labels, so small QPS
        // values are not drawn against a stretched baseline.
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setLabelCount(6, true); // force 6 labels
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setTextColor(Color.parseColor("#b3b3b3"));

    }

    /**
     * Must run after onCreateView, since it uses dateText, lineChart and listContentLayout.
     */
    private void setupViews() {
        configureChart();

        List<String> tempDayList = getDateList();

        // getDateList always returns a new list of DATE_RANGE_DAYS entries, newest first, so
        // get(0) below is today.
        dateList = tempDayList;
        if (tempDayList != null) {
            dateText.setText(tempDayList.get(0));
        }

        SingleLineListAdapter timeAdapter = new SingleLineListAdapter(getActivity(),
                                                                      dateList);
        dateSelector = new ListSelectionView(getActivity(), timeAdapter);
        dateSelector.setTitle("选择日期");
        dateSelector.setDefaultSelect(0);
        dateSelector.setSelectionListener(new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int position) {
                // Guards against a position outside the list; a valid pick updates dateText first,
                // because fetchAttackStatistics reads the date from that text.
                if (CollectionUtils.isNotEmpty(dateList) && position < dateList.size()) {
                    dateText.setText(dateList.get(position));

                    fetchAttackStatistics(true);
                }
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSelector != null) {
                    // Selects the row that matches the date now shown, so reopening the picker
                    // does not fall back to the first row.
                    dateSelector.setDefaultSelect(findSelectedDateIndex());
                    dateSelector.show();
                    TrackUtils.count("DNS_Con", "Defend_ChangeTime");
                }
            }
        });

        attackHistoryHelper = new DnsAttackHistoryViewHelper(getActivity(), listContentLayout);

        // Only a VIP version loads product data, logs and statistics; any other version gets
        // setContentVisible(true), which hides the content and shows the unusable tip, and no
        // request is sent.
        if (DnsResolvingManager.isDomainVersionVip(domainVersion)) {
            fetchDnsProduct(true);
        } else {
            setContentVisible(true);
        }

    }

    /**
     * Maps the shown date back to its index in dateList. A date not in the list gives indexOf -1,
     * and the check for greater than zero turns that into 0, the same result as a real match at
     * index 0.
     */
    public final int findSelectedDateIndex() {
        int selectIndex = 0;
        if (!CollectionUtils.isEmpty(dateList) && !TextUtils.isEmpty(getSelectedDate())) {
            int index = dateList.indexOf(getSelectedDate());
            if (index > 0) {
                selectIndex = index;
            }
        }
        return selectIndex;
    }

    /**
     * Returns an empty string, never null, when the text view is missing or blank, so the request
     * Date field is at least empty.
     */
    public final String getSelectedDate() {
        if (dateText != null && !TextUtils.isEmpty(dateText.getText())) {
            return dateText.getText().toString();
        }
        return "";
    }

    /**
     * Only dismisses the dialog most recently stored by showLoading. Any error from dismissing is
     * swallowed, so late callbacks can call this safely.
     */
    public final void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Each call stores a new dialog in loadingDialog. The dialog is first created cancelable, then
     * made non-cancelable so neither the back key nor a tap outside closes it by itself.
     */
    private void showLoading() {
        try {
            loadingDialog = ProgressDialog.show(getActivity(), "", "正在加载",
                                                true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loadingDialog.dismiss();
                        }
                    }
            );
            loadingDialog.setCancelable(false);
            // 点击dialog之外的区域，dialog不消失
            loadingDialog.setCanceledOnTouchOutside(false);
            // 防止点击返回键盘的时候dialog消失
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back reacts only on the key-down event: it closes the dialog and then passes
                    // the back press to the host activity, so leaving the screen still works while
                    // loading.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        dismissLoading();
                        getActivity().onBackPressed();
                        return true;
                    }

                    return false;
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * The flag has the reverse sense of its name: true hides contentContainer and shows
     * unusableTipLayout, false does the opposite.
     */
    private void setContentVisible(boolean visibility) {
        contentContainer.setVisibility(visibility ? View.GONE : View.VISIBLE);
        unusableTipLayout.setVisibility(!visibility ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取真实日期列表
     */
    public List<String> getDateList() {
        List<String> dateList = new ArrayList<>();

        //获取当前日期
        Calendar calendar = Calendar.getInstance();
        // Today's day, month and year are read in the GMT+8 zone, so the list follows that
        // calendar day whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < DATE_RANGE_DAYS; i++) {
            // clear resets all fields, so each pass rebuilds the date from the saved parts instead
            // of adding to the last pass's result.
            calendar.clear();
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.YEAR, year);
            // Going back through add rolls across month and year limits: on the 2nd of a month, i
            // = 3 lands on the last day but one of the month before.
            calendar.add(Calendar.DATE, -i);

            Date date = calendar.getTime();
            if (date != null) {
                dateList.add(DateUtil.getDate(date.getTime(), "yyyy-MM-dd"));
            }
        }

        return dateList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dns_protect;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three intent extras are read once here; domainName feeds the log and statistics
        // requests, domainVersion the VIP check and instanceId the product request.
        domainName = hostActivity.getIntent().getStringExtra("domain_");
        domainVersion = hostActivity.getIntent().getStringExtra("vcode_");
        instanceId = hostActivity.getIntent().getStringExtra("instanceid_");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        defendFlowItem = (List_1) v.findViewById(R.id.defendFlow);
        defendQueryItem = (List_1) v.findViewById(R.id.defendQuery);
        dateText = (TextView) v.findViewById(R.id.select_monthly_consumption);
        lineChart = (LineChart) v.findViewById(R.id.dns_line_chart);
        listContentLayout = (LinearLayout) v.findViewById(R.id.list_content_layout);
        noResultText = (TextView) v.findViewById(R.id.no_result_text);
        attackHistoryTip = (TextView) v.findViewById(R.id.attack_history_tip);
        noticeAlert = (KAlertItem) v.findViewById(R.id.alert);
        contentContainer = v.findViewById(R.id.content_container);
        unusableTipLayout = v.findViewById(R.id.unusable_tip_layout);

        return v;
    }

    /**
     * A null result, a missing log list or an empty log list all clear the helper's list, show the
     * no-result text and hide the history tip. A non-empty list is handed to the helper and those
     * two views keep their visibility.
     */
    public final void showProtectLogs(DescribeDomainDnsProtectLogsResult result) {
        if (result == null || result.ProtectLogs == null || result.ProtectLogs == null
                || result.ProtectLogs.ProtectLog == null || result.ProtectLogs.ProtectLog.size() <= 0) {
            attackHistoryHelper.setList(null);
            //空字段处理
            noResultText.setVisibility(View.VISIBLE);
            attackHistoryTip.setVisibility(View.GONE);
            return;
        }
        attackHistoryHelper.setList(result.ProtectLogs.ProtectLog);
    }

    /**
     * Loads only the first page of up to 100 protection logs, so anything past the first 100 is
     * not shown.
     */
    public final void fetchProtectLogs() {
        final DescribeDomainDnsProtectLogs describeDomainDnsAttackLogs = new DescribeDomainDnsProtectLogs();
        describeDomainDnsAttackLogs.DomainName = domainName;
        describeDomainDnsAttackLogs.PageNumber = 1L;
        describeDomainDnsAttackLogs.PageSize = 100L;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeDomainDnsAttackLogs.product(),
                describeDomainDnsAttackLogs.apiName(),
                null,
                describeDomainDnsAttackLogs.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<DescribeDomainDnsProtectLogsResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // A failed or broken request is shown the same way as an empty log list.
                showProtectLogs(null);
                dismissLoading();
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                showProtectLogs(null);
                dismissLoading();
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDomainDnsProtectLogsResult> data) {
                super.onSuccess(data);
                // Only a success that carries data fills the list and closes the dialog; a success
                // with no data leaves both as they are.
                if (data != null && data.data != null) {
                    showProtectLogs(data.data);
                    dismissLoading();
                }
            }
        });
    }

    /**
     * The dialog flag is true for a date picked by the user and false when called from the product
     * flow, which has already opened its own dialog.
     */
    public final void fetchAttackStatistics(boolean isShowDialog) {
        if (isShowDialog) {
            showLoading();
        }
        DescribeDomainDnsAttackStatistics dnsAttackStatistics = new DescribeDomainDnsAttackStatistics();
        dnsAttackStatistics.DomainName = domainName;
        // Sends the date string exactly as shown in dateText, in the yyyy-MM-dd form that
        // getDateList produced.
        dnsAttackStatistics.Date = getSelectedDate();

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(dnsAttackStatistics.product(),
                dnsAttackStatistics.apiName(),
                null,
                dnsAttackStatistics.buildJsonParams()
        );

        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<DescribeDomainDnsAttackStatisticsResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDomainDnsAttackStatisticsResult> data) {
                super.onSuccess(data);
                if (data != null && data.data != null && data.data.DnsAttackStatistics != null
                        && data.data.DnsAttackStatistics.DnsAttackStatistic != null
                        && CollectionUtils.isNotEmpty(data.data.DnsAttackStatistics.DnsAttackStatistic)) {
                    buildChartData(data.data.DnsAttackStatistics.DnsAttackStatistic);
                } else {
                    // With no statistics the old chart data is cleared, so the chart shows its
                    // no-data text instead of another date's curve.
                    lineChart.setData(null);
                    lineChart.notifyDataSetChanged();
                    lineChart.invalidate();
                }

                // The dialog closes on success, failure and exception alike.
                dismissLoading();
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                dismissLoading();
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                dismissLoading();
            }
        });
    }

    /**
     * The log request is sent before the dialog opens, and the two requests run independently. The
     * dialog opened here is closed by whichever dismissLoading call comes first from the log or
     * statistics callbacks.
     */
    public final void fetchDnsProduct(boolean showDialog) {
        fetchProtectLogs();

        if (showDialog) {
            showLoading();
        }
        DescribeDnsProductInstance describeDnsPackInstance = new DescribeDnsProductInstance();
        describeDnsPackInstance.InstanceId = instanceId;

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeDnsPackInstance.product(),
                describeDnsPackInstance.apiName(),
                null,
                describeDnsPackInstance.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<DescribeDnsProductInstancesResult.DnsProduct>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDnsProductInstancesResult.DnsProduct> data) {
                super.onSuccess(data);
                if (data != null && data.data != null) {

                    // The query figure is shown scaled by 10000, so a value of 5 is displayed as
                    // 50000 Q/s; zero or a negative value shows N/A instead.
                    if (data.data.ddosDefendQuery > 0) {
                        defendQueryItem.setContent((10000 * data.data.ddosDefendQuery) + " Q/s");
                    } else {
                        defendQueryItem.setContent("N/A Q/s");
                    }
                    defendFlowItem.setContent(data.data.ddosDefendFlow + " G");

                    // A successful product lookup always sets the normal status notice, since both
                    // flags are passed as false, and then loads statistics without a second
                    // dialog.
                    updateNotice(false, false);
                    fetchAttackStatistics(false);
                } else {
                    resetDefendStats();
                }
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                resetDefendStats();
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                resetDefendStats();
            }
        });
    }

    /**
     * Used when the product request fails or returns no data: both figures show N/A and the
     * statistics are still loaded, so the chart does not depend on the product data.
     */
    public final void resetDefendStats() {
        defendQueryItem.setContent("N/A Q/s");
        defendFlowItem.setContent("N/A G");

        fetchAttackStatistics(false);
    }

    private void drawChart(ArrayList<String> xVals, ArrayList<Entry> yVals) {
        // Point indexes from buildChartData are turned into the matching HH:mm labels through the
        // formatter built on xVals.
        lineChart.getXAxis().setValueFormatter(new DnsLineSelfFormatter(xVals));

        LineData data = new LineData();

        // One unlabelled data set is enough because the legend is turned off in configureChart.
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setLineWidth(2f);
        int colorPrimary = ContextCompat.getColor(hostActivity, R.color.bg_primary);
        set1.setColor(colorPrimary);
        set1.setCircleColor(colorPrimary);
        // Points and value labels are hidden, so only the line and the dashed highlight on touch
        // are drawn.
        set1.setDrawCircles(false);
        set1.setDrawCircleHole(true);
        set1.setHighLightColor(colorPrimary);
        set1.setValueTextSize(10);
        set1.setDrawValues(false);
        set1.setValueTextColor(colorPrimary);
        set1.enableDashedHighlightLine(5f, 2f, 0f);
        set1.setDrawFilled(false);
        // 十字交叉线
        set1.setDrawHorizontalHighlightIndicator(false);

        data.addDataSet(set1);
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();

    }

    /**
     * Each statistic becomes one point whose x is its list position and whose y is its Qps, with
     * its timestamp as the label at the same index. For example, two records give the points (0,
     * Qps of the first) and (1, Qps of the second), labelled with their HH:mm times.
     */
    private void buildChartData(List<DescribeDomainDnsAttackStatisticsResult.DnsAttackStatistic> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            ArrayList<Entry> values = new ArrayList<Entry>();
            // 设置X轴值
            ArrayList<String> xVals = new ArrayList<String>(list.size());
            // 设置Y轴值
            for (int i = 0; i < list.size(); i++) {
                DescribeDomainDnsAttackStatisticsResult.DnsAttackStatistic dnsAttackStatistic = list.get(i);
                long val = list.get(i).Qps;
                values.add(new Entry(i, val));
                // Adding at index i keeps each label aligned with the entry of the same x value,
                // since both lists grow in the same order.
                xVals.add(i, format2Date(dnsAttackStatistic.TimeStamp));
            }

            drawChart(xVals, values);
        }
    }

    /**
     * The denied flag wins over the clean flag; either one shows a type 0 notice and returns
     * before any click handling is set.
     */
    public final void updateNotice(boolean isDnsProtectDenied, boolean isDomainInDnsClean) {

        if (isDnsProtectDenied) {
            noticeAlert.setNotice("DNS防护值超出限制，已暂停解析服务。");
            noticeAlert.setType(0);
            return;
        }

        if (isDomainInDnsClean) {
            noticeAlert.setNotice("清洗开始，域名解析正在遭受异常请求。");
            noticeAlert.setType(0);
            return;
        }

        // The normal status uses type 4, and only this notice gets a click listener that hides the
        // alert for good.
        noticeAlert.setNotice("域名解析状态正常");
        noticeAlert.setType(4);
        noticeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeAlert.setVisibility(View.GONE);
            }
        });
    }
}
