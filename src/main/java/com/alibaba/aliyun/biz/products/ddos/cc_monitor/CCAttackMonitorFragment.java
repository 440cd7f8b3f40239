/*
 * Shows CC attack traffic and the attack count for one DDoS instance and one of its domains over a
 * chosen time window. Instance lists arrive through onEvent, either directly or via loadInstances
 * after a region change, and go to setInstanceOptions. That picks the first instance and calls
 * loadDomainList, whose response picks the first domain and calls refresh. refresh then issues the
 * chart and count requests, which read the shared fields instanceId, domain, startMillis and
 * endMillis at call time. The time selector and both dropdowns change those fields and run the
 * same chain again.
 */
package com.alibaba.aliyun.biz.products.ddos.cc_monitor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ddos.ChartUtils;
import com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity;
import com.alibaba.aliyun.biz.products.ddos.attack.AttackSumActivity;
import com.alibaba.aliyun.biz.products.ddos.ddos_monitor.DDosAttackMonitorFragment.DDosInstanceFilterOption;
import com.alibaba.aliyun.biz.products.ddos.instance.DDosInstance;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeCcEvents;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeCcFlow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeDomainList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeSimpleInstanceList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeCcEventsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeDomainListResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeSimpleInstanceListResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.timepicker.DateRangeDialog;
import com.alibaba.aliyun.uikit.widget.KHorizontalSelectionView;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class CCAttackMonitorFragment extends AliyunBaseFragment implements TabEventListener {
    /**
     * The four ITEM constants are indexes into timeOptions, in the order initView adds the labels;
     * the selection listener compares the clicked index against them.
     */
    public static final int     ITEM_30_MINUTES = 0;
    public static final int     ITEM_6_HOURS    = 1;
    public static final int     ITEM_24_HOURS   = 2;
    public static final int     ITEM_CUSTOM     = 3;
    @BindView(R.id.instanceSwitch)
    DropdownFilterView<DDosInstanceFilterOption> instanceSwitcher;
    @BindView(R.id.domainSwitch)
    DropdownFilterView<DDosInstanceFilterOption> domainSwitcher;
    @BindView(R.id.chart)
    LineChart                                    chart;
    @BindView(R.id.attackCount)
    TextView                                     attackCount;
    @BindView(R.id.attackCountArea)
    RelativeLayout                               attackCountArea;
    @BindView(R.id.rightArrow)
    ImageView                                    rightArrow;
    @BindView(R.id.time_selection)
    KHorizontalSelectionView                     selectionView;
    public String                                instanceId;
    public String                                domain;
    // default range: the last 30 minutes
    public long                                  startMillis     = (endMillis = System.currentTimeMillis()) - 30 * 60 * 1000;
    /**
     * Has no initializer of its own, so it keeps the current time assigned inside startMillis's
     * initializer; a new fragment's window is therefore exactly 30 minutes wide.
     */
    public long                                  endMillis;
    /**
     * Selector labels, filled by initView, whose positions must line up with the ITEM constants.
     */
    public List<String>                          timeOptions     = new ArrayList<>();
    /**
     * One dialog instance is reused each time the custom item is chosen.
     */
    public DateRangeDialog                       dateRangeDialog = new DateRangeDialog();
    /**
     * Replaced by the "showRegion" event; within this class it is used only when opening
     * AttackSumActivity.
     */
    public String                                regionId        = "cn-hangzhou";
    /**
     * Time in milliseconds that chart x values are measured from; x values are offsets from it.
     */
    private long                                 chartOrigin;

    /**
     * initView runs here, after onCreateView has bound the view fields it uses.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Only wires listeners and chart formatting; no request is sent here, so data appears once
     * onEvent delivers an instance list.
     */
    public final void initView() {
        timeOptions.add(getString(R.string.ddos_thirty_minute));
        timeOptions.add(getString(R.string.ddos_six_hour));
        timeOptions.add(getString(R.string.ddos_tween_four_hour));
        timeOptions.add(getString(R.string.ddos_custom));
        selectionView.setItem(timeOptions, 12, 0);
        selectionView.setSelectListener(new KHorizontalSelectionView.SelectionListener() {
            @Override
            public void selectItem(final int item, String text) {
                // For the custom item the window and selection change only inside the range
                // callback; cancelling leaves the previous selection and window untouched.
                if (item == ITEM_CUSTOM) {
                    // Despite its name, this calendar holds the date 30 days before now when it is
                    // handed to the dialog.
                    Calendar today = new GregorianCalendar();
                    today.add(Calendar.DATE, -30);
                    dateRangeDialog.showDialog(mActivity, today,
                            Calendar.getInstance(), Calendar.getInstance(), new DateRangeDialog.DateRangeListener() {
                                @Override
                                public void range(Calendar start, Calendar end) {
                                    selectionView.setItemText(ITEM_CUSTOM,
                                            DateUtil.format2FullYear(start.getTimeInMillis()) + " - " + DateUtil.format2FullYear(end.getTimeInMillis()));
                                    // The picked days are rebuilt so the window covers whole days,
                                    // from 00:00:00 on the start day to 23:59:59 on the end day.
                                    // Picking the same day for both gives about 86,399 seconds,
                                    // just under the 24-hour threshold, so the axis keeps HH:mm
                                    // labels.
                                    int y1, M1, d1, y2, M2, d2;
                                    y1 = start.get(Calendar.YEAR);
                                    M1 = start.get(Calendar.MONTH);
                                    d1 = start.get(Calendar.DAY_OF_MONTH);
                                    y2 = end.get(Calendar.YEAR);
                                    M2 = end.get(Calendar.MONTH);
                                    d2 = end.get(Calendar.DAY_OF_MONTH);
                                    Calendar calendarS = Calendar.getInstance();
                                    calendarS.set(y1, M1, d1, 0, 0, 0);
                                    Calendar calendarE = Calendar.getInstance();
                                    calendarE.set(y2, M2, d2, 23, 59, 59);
                                    startMillis = calendarS.getTimeInMillis();
                                    endMillis = calendarE.getTimeInMillis();
                                    // Committed only after a range is confirmed, so the selector
                                    // moves to the custom item only on success.
                                    selectionView.commit(item);
                                    CCAttackMonitorFragment.this.refresh();
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                } else {
                    // A preset was chosen, so the custom item's label goes back from the last date
                    // range to its default text.
                    selectionView.setItemText(ITEM_CUSTOM, getString(R.string.ddos_custom));
                    // Preset windows always end at the current time, recomputed on every click, so
                    // choosing the same preset again moves the window forward.
                    endMillis = System.currentTimeMillis();
                    if (item == ITEM_30_MINUTES) {
                        startMillis = endMillis - 30 * 60 * 1000;
                    } else if (item == ITEM_6_HOURS) {
                        // 6 * 3600 * 1000 = 21,600,000 and 24 * 3600 * 1000 = 86,400,000, both
                        // within int range.
                        startMillis = endMillis - 6 * 3600 * 1000;
                    } else if (item == ITEM_24_HOURS) {
                        startMillis = endMillis - 24 * 3600 * 1000;
                    }
                    selectionView.commit(item);
                    CCAttackMonitorFragment.this.refresh();
                }
            }
        });

        // X values are millisecond offsets, so the label adds chartOrigin back to get a real time.
        // Windows wider than 24 hours (86,400,000 ms) get MM/dd labels and others get HH:mm. For
        // example, the 6-hour preset shows times, while a two-day custom range shows dates.
        ChartUtils.configChart(mActivity, chart, new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Both formats use the device's default time zone.
                SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
                SimpleDateFormat mmdd = new SimpleDateFormat("MM/dd");
                if (endMillis - startMillis > 24 * 3600 * 1000L) {
                    return mmdd.format(chartOrigin + Math.round(value));
                } else {
                    return hhmm.format(chartOrigin + Math.round(value));
                }
            }
        }, null);
        // Changing the instance does not refresh directly; loadDomainList resets the domain and
        // then calls refresh.
        instanceSwitcher.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<DDosInstanceFilterOption>() {
            @Override
            public void onFilterChanged(int i, DDosInstanceFilterOption option) {
                TrackUtils.count("DDOS_Con", "ChangeInstance_CC");
                instanceId = option.DdosBagId;
                loadDomainList(option.DdosBagId);
            }
        });
        // The "no data" placeholder option carries a null Domain, so selecting it makes refresh
        // show the empty state.
        domainSwitcher.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<DDosInstanceFilterOption>() {
            @Override
            public void onFilterChanged(int i, DDosInstanceFilterOption option) {
                TrackUtils.count("DDOS_Con", "ChangeInstance_CC");
                domain = option.Domain;
                refresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_cc_attack, container, false);
        // Fills the @BindView fields through the generated CCAttackMonitorFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cc_attack;
    }

    @Override
    public void onEvent(String name, Map<String, Object> data) {
        // "fillInstance" and "fillInstanceCache" are handled the same way, each reading the list
        // under "instanceList". For "showRegion", String.valueOf turns a missing value into the
        // text "null" before the instances are reloaded.
        switch (name) {
        case "fillInstance":
            setInstanceOptions((List<DDosInstance>) data.get("instanceList"));
            break;
        case "fillInstanceCache":
            setInstanceOptions((List<DDosInstance>) data.get("instanceList"));
            break;
        case "showRegion":
            regionId = String.valueOf(data.get("regionId"));
            loadInstances(true);
            break;
        default:
            break;
        }
    }

    /**
     * With a domain, the chart and count requests are sent independently and each updates its own
     * part of the view. Without one, the count area is hidden and the chart is cleared to a hint
     * text.
     */
    public final void refresh() {
        if (!TextUtils.isEmpty(domain)) {
            loadChartData();
            loadAttackCount();
        } else {
            attackCountArea.setVisibility(View.GONE);
            chart.setNoDataText(getString(R.string.ddos_pc_console_open));
            chart.setData(null);
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    /**
     * color is a resource id, resolved against mActivity; each line is drawn without fill, circles
     * or value labels.
     */
    public final void styleLine(LineDataSet lineDataSet, int color) {
        lineDataSet.setDrawFilled(false);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setHighLightColor(ContextCompat.getColor(mActivity, R.color.white));
        lineDataSet.setLineWidth(1f);
        lineDataSet.enableDashedHighlightLine(5, 2, 0);
        lineDataSet.setColors(new int[] { ContextCompat.getColor(mActivity, color) });
    }

    /**
     * A null or empty list is ignored, leaving the current options and selection as they are. Each
     * option shows the instance remark, or the bag id when the remark is empty. The first instance
     * becomes the selection, and its domains are loaded.
     */
    public final void setInstanceOptions(List<DDosInstance> instanceList) {
        if (CollectionUtils.isNotEmpty(instanceList)) {
            List<DDosInstanceFilterOption> filterOptions = new ArrayList<DDosInstanceFilterOption>() {
                {
                    for (final DDosInstance instance : instanceList) {
                        add(new DDosInstanceFilterOption() {
                            {
                                DdosBagId = instance.DdosBagId;
                                display = TextUtils.isEmpty(instance.DdosBagRemark) ? DdosBagId : instance.DdosBagRemark;
                            }
                        });
                    }
                }
            };
            if (CollectionUtils.isNotEmpty(filterOptions)) {
                instanceId = filterOptions.get(0).DdosBagId;
                instanceSwitcher.setOptions(filterOptions);
                instanceSwitcher.setDefaultSelectedOption(0);
                loadDomainList(filterOptions.get(0).DdosBagId);
            }
        }
    }

    /**
     * The parameter shadows the field and is only sent in the request; callers set the instanceId
     * field themselves beforehand. Only onSuccess is overridden here.
     */
    public final void loadDomainList(String instanceId) {
        DescribeDomainList request = new DescribeDomainList();
        request.InstanceId = instanceId;
        CommonOneConsoleRequest domainListRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(domainListRequest, new GenericsCallback<CommonOneConsoleResult<DescribeDomainListResult>>() {
            @Override
            public void onSuccess(final CommonOneConsoleResult<DescribeDomainListResult> response) {
                super.onSuccess(response);
                List<DDosInstanceFilterOption> filterOptions = null;
                // Each level of the response may be null; any gap leaves filterOptions null and
                // falls through to the placeholder branch.
                if (response != null && response.data != null && response.data.domainList != null && response.data.domainList.domain != null) {
                    filterOptions = new ArrayList<DDosInstanceFilterOption>() {
                        {
                            for (String domainName: response.data.domainList.domain) {
                                add(new DDosInstanceFilterOption() {
                                    {
                                        Domain = domainName;
                                        display = domainName;
                                    }
                                });
                            }
                        }
                    };
                }
                if (CollectionUtils.isNotEmpty(filterOptions)) {
                    domain = filterOptions.get(0).Domain;
                } else {
                    // With no domains, a single placeholder option labelled "no data" is shown,
                    // and domain becomes null so refresh shows the empty state.
                    filterOptions = new ArrayList<DDosInstanceFilterOption>() {
                        {
                            add(new DDosInstanceFilterOption() {
                                {
                                    Domain = null;
                                    display = getString(R.string.monitor_no_data);
                                }
                            });
                        }
                    };
                    domain = null;
                }
                // The dropdown is rebuilt before refresh so the chart and count match the domain
                // now shown as selected.
                domainSwitcher.setOptions(filterOptions);
                domainSwitcher.setDefaultSelectedOption(0);
                CCAttackMonitorFragment.this.refresh();
            }
        });
    }

    /**
     * mActivity must be a DDosHomeActivity, because the instance list is also stored on it.
     * fetchData both returns a value and calls back later. When fromRegion is true, the returned
     * value, if usable, is stored at once and setInstanceOptions runs from the stored list, which
     * may still be the previous one. The callback later stores and applies its own list again.
     */
    public final void loadInstances(boolean fromRegion) {
        DescribeSimpleInstanceList request;
        request = new DescribeSimpleInstanceList();
        CommonOneConsoleRequest requestDDos = new CommonOneConsoleRequest(request.product(), request.apiName(), null, null);
        CommonOneConsoleResult<DescribeSimpleInstanceListResult> results =
                Mercury.getInstance().fetchData(requestDDos, new GenericsCallback<CommonOneConsoleResult<DescribeSimpleInstanceListResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeSimpleInstanceListResult> result) {
                        if (result != null && result.data!=null && result.data.simpleInstanceList!=null) {
                            ((DDosHomeActivity)mActivity).mInstantceList = result.data.simpleInstanceList.simpleInstance;
                            setInstanceOptions(result.data.simpleInstanceList.simpleInstance);
                        }
                    }
                });
        if (fromRegion) {
            if (results != null && results.data != null && results.data.simpleInstanceList != null) {
                ((DDosHomeActivity)mActivity).mInstantceList = results.data.simpleInstanceList.simpleInstance;
            }
            setInstanceOptions(((DDosHomeActivity)mActivity).mInstantceList);
        }
    }

    /**
     * Only pageInfo.total of the first page is used, as the attack count; the page size does not
     * limit that number.
     */
    public final void loadAttackCount() {
        DescribeCcEvents events = new DescribeCcEvents();
        events.InstanceId = instanceId;
        events.Domain = domain;
        events.StartDateMillis = startMillis;
        events.EndDateMillis = endMillis;
        events.Page = 1;
        events.PageSize = 10;

        CommonOneConsoleRequest countRequest = new CommonOneConsoleRequest(events.product(),
                events.apiName(), null, events.buildJsonParams());
        Mercury.getInstance().fetchData(countRequest, new GenericsCallback<CommonOneConsoleResult<DescribeCcEventsResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeCcEventsResult> result) {
                // Shown on every response, even a zero count, because refresh hides this area when
                // there is no domain.
                attackCountArea.setVisibility(View.VISIBLE);
                if (result != null && result.data != null && result.data.pageInfo != null && result.data.pageInfo.total > 0) {
                    attackCount.setText(result.data.pageInfo.total + "");
                    if (result.data.pageInfo.total > 0) {
                        rightArrow.setVisibility(View.VISIBLE);
                        // The click reads domain, instanceId and the window fields when it
                        // happens, not as they were when the request was sent.
                        attackCountArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackUtils.count("DDOS_Con", "AttackCount_CC");
                                AttackSumActivity.startForCC(mActivity, domain, instanceId, startMillis, endMillis, regionId);
                            }
                        });
                    }
                } else {
                    attackCount.setText("");
                    // INVISIBLE keeps the arrow's space in the layout. The empty listener replaces
                    // any earlier one, so a click left over from a previous count does nothing.
                    rightArrow.setVisibility(View.INVISIBLE);
                    attackCountArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
    }

    /**
     * The response is parsed into CCFlowTable. The reply's start time becomes chartOrigin, and
     * each point's x value is i * interval * 1000. With interval 300, point 3 sits at 900,000 ms,
     * which the formatter shows as origin plus 15 minutes.
     */
    public final void loadChartData() {
        DescribeCcFlow flows = new DescribeCcFlow();
        flows.Domain = domain;
        flows.InstanceId = instanceId;
        flows.StartDateMillis = startMillis;
        flows.EndDateMillis = endMillis;
        CommonOneConsoleRequest flowRequest = new CommonOneConsoleRequest(flows.product(),
                flows.apiName(), null, flows.buildJsonParams());
        Mercury.getInstance().fetchData(flowRequest, new GenericsCallback<CommonOneConsoleResult<CCFlowTable>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<CCFlowTable> result) {
                if (result != null && result.data != null) {
                    // The catch also covers null TimeScope, Attacks or Total, and a total list
                    // shorter than the attack list; in each case the chart shows the fetch-failure
                    // text.
                    try {
                        List<Entry> totalEntries = new ArrayList<>();
                        List<Entry> attackEntries = new ArrayList<>();
                        long start = result.data.TimeScope.Start;
                        long interval = result.data.TimeScope.interval;
                        List<Float> attacks = result.data.Attacks.AttacksItem;
                        List<Float> total = result.data.Total.TotalItem;
                        // At least two attack points are needed to draw a line; zero or one point
                        // shows the fetch-failure text.
                        if (attacks != null && attacks.size() > 1) {
                            // Set only when a chart will actually be drawn, just before the
                            // entries that the formatter pairs it with.
                            chartOrigin = start;
                            for (int i = 0; i < attacks.size(); i++) {
                                Float val = attacks.get(i);
                                Entry entry = new Entry(i * interval * 1000, val);
                                attackEntries.add(entry);

                                // Total values are read by the same index as attack values, so
                                // both series share x positions.
                                Entry entry2 = new Entry(i * interval * 1000, total.get(i));
                                totalEntries.add(entry2);
                            }
                            LineDataSet totalFlow = new LineDataSet(totalEntries, getString(R.string.ddos_total_flow));
                            LineDataSet attackFlow = new LineDataSet(attackEntries, getString(R.string.ddos_attack_flow));
                            styleLine(totalFlow, R.color.V2);
                            styleLine(attackFlow, R.color.V4);
                            List<ILineDataSet> sets = new ArrayList<>();
                            // The total series is added before the attack series.
                            sets.add(totalFlow);
                            sets.add(attackFlow);
                            LineData dataSet = new LineData(sets);
                            dataSet.setDrawValues(false);
                            chart.setData(dataSet);
                            chart.invalidate();
                        } else {
                            chart.setData(null);
                            chart.setNoDataText(getString(R.string.ddos_canot_fetch_data));
                            chart.invalidate();
                        }
                    } catch (Exception e) {
                        chart.setData(null);
                        chart.setNoDataText(getString(R.string.ddos_canot_fetch_data));
                        chart.invalidate();
                    }
                } else {
                    chart.setData(null);
                    chart.setNoDataText(getString(R.string.ddos_canot_fetch_data));
                    chart.invalidate();
                }
            }
        });
    }
}
