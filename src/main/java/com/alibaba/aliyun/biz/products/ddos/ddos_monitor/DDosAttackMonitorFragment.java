/*
 * Shows traffic for one chosen instance and IP: a line chart of total versus dropped bandwidth,
 * and a tappable attack count, both for a selectable time window. The instance switcher, IP
 * switcher and time selector each update the shared fields instanceId, selectedVip,
 * startTimeMillis and endTimeMillis, then call refresh. refresh starts two independent requests,
 * loadFlowData and loadAttackCount, whose callbacks write straight into the bound views. The
 * instance list lives on the host DDosHomeActivity and reaches fillInstances either from initView
 * or from onEvent messages. Views are bound in onCreateView and initView runs in
 * onActivityCreated, so every listener relies on that lifecycle order.
 */
package com.alibaba.aliyun.biz.products.ddos.ddos_monitor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ddos.ChartUtils;
import com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity;
import com.alibaba.aliyun.biz.products.ddos.attack.AttackSumActivity;
import com.alibaba.aliyun.biz.products.ddos.instance.DDosInstance;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeDdosEvents;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeDdosFlow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request.DescribeSimpleInstanceList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeDdosEventsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeSimpleInstanceListResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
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

/**
 * Acts as a tab of its host through TabEventListener. It casts mActivity to DDosHomeActivity in
 * many places, so it cannot run inside any other activity without a ClassCastException.
 */
public class DDosAttackMonitorFragment extends AliyunBaseFragment implements TabEventListener {
    @BindView(R.id.instanceSwitch)
    DropdownFilterView<DDosInstanceFilterOption> instanceSwitcher;
    @BindView(R.id.ipSwitch)
    DropdownFilterView<DDosInstanceFilterOption> ipSwitcher;
    @BindView(R.id.attackCount)
    TextView attackCount;
    /**
     * Clickable container around the attack count. refresh hides it when there is no IP, and
     * loadAttackCount shows it again.
     */
    @BindView(R.id.attackCountArea)
    RelativeLayout attackCountArea;

    @BindView(R.id.total)
    LineChart total;///总量流量
    @BindView(R.id.rightArrow)
    ImageView rightArrow;

    @BindView(R.id.time_selection)
    KHorizontalSelectionView selectionView;

    /**
     * Set by the instance switcher and by the changeInstance event.
     */
    public String instanceId;
    /**
     * IP that both requests load data for. Null means the chosen instance has no usable IP, and
     * refresh then shows the empty state instead of sending requests.
     */
    public String selectedVip;
    /**
     * Query window in epoch milliseconds, read by both requests, the axis formatter and the
     * attack-count click. Only the time selector and the initializer write it.
     */
    public long endTimeMillis;
    public long startTimeMillis;
    // Time in milliseconds that chart x values are measured from; x values are offsets from it.
    private long chartOrigin;
    /**
     * Labels are added in initView in the same order as the RANGE_ constants, because selectItem
     * compares the clicked position against those constants.
     */
    public List<String> timeRangeLabels = new ArrayList<>();
    public DateRangeDialog dateRangeDialog = new DateRangeDialog();
    public String regionId = "cn-hangzhou";
    /**
     * Positions of the time selector items, which must match the order of timeRangeLabels.
     */
    public static final int RANGE_THIRTY_MINUTES = 0;
    public static final int RANGE_SIX_HOURS = 1;
    public static final int RANGE_ONE_DAY = 2;
    public static final int RANGE_CUSTOM = 3;

    {
        // The default window is the 30 minutes before construction, matching the first selector
        // item.
        endTimeMillis = System.currentTimeMillis();
        startTimeMillis = endTimeMillis - 30 * 60 * 1000;//默认半小时
    }

    public final void initView() {
        instanceSwitcher.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<DDosInstanceFilterOption>() {
            @Override
            public void onFilterChanged(int position, DDosInstanceFilterOption option) {
                TrackUtils.count("DDOS_Con", "ChangeInstance_DDoS");
                instanceId = option.DdosBagId;
                // The position indexes the activity's instance list, so the switcher's options
                // must be in the same order as that list.
                applyFirstVip(((DDosHomeActivity)mActivity).mInstantceList.get(position).VipList.get("VipInfo"));
            }
        });
        ipSwitcher.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<DDosInstanceFilterOption>() {
            @Override
            public void onFilterChanged(int position, DDosInstanceFilterOption option) {
                TrackUtils.count("DDOS_Con", "ChangeInstance_DDoS");
                selectedVip = option.Vip;
                refresh();
            }
        });
        // The formatter turns an x offset back into a wall-clock time by adding chartOrigin.
        ChartUtils.configChart(mActivity, total, new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 对时间进行格式化操作，传进来的是毫秒数，需要格式化
                SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm");
                SimpleDateFormat daySdf = new SimpleDateFormat("MM/dd");
                // Switches to day labels only when the window is longer than 24 hours. The 24-hour
                // preset is exactly 86,400,000 ms, so it keeps HH:mm. A custom range of one day
                // runs from 00:00:00 to 23:59:59, which is 86,399,000 ms and also keeps HH:mm. A
                // custom range of two days gets MM/dd.
                if (endTimeMillis  - startTimeMillis > 24 * 60 * 60 * 1000) {
                    return daySdf.format(chartOrigin + Math.round(value));
                }
                return hourSdf.format(chartOrigin + Math.round(value));
            }
        }, null);
        timeRangeLabels.add(getString(R.string.ddos_thirty_minute));
        timeRangeLabels.add(getString(R.string.ddos_six_hour));
        timeRangeLabels.add(getString(R.string.ddos_tween_four_hour));
        timeRangeLabels.add(getString(R.string.ddos_custom));
        // The item list must stay in RANGE_ order.
        selectionView.setItem(timeRangeLabels, 12, 0);
        selectionView.setSelectListener(new KHorizontalSelectionView.SelectionListener() {
            @Override
            public void selectItem(int position, String value) {
                // The custom item opens a date dialog. Time fields, the commit and the reload
                // change only inside its range callback.
                if (position == RANGE_CUSTOM) {
                    Calendar calendar = new GregorianCalendar();
                    calendar.add(Calendar.DATE, -30);

                    dateRangeDialog.showDialog(DDosAttackMonitorFragment.this.mActivity, calendar,Calendar.getInstance(),Calendar.getInstance(), new DateRangeDialog.DateRangeListener() {

                        @Override public void range(Calendar startDate, Calendar endDate) {
                            // The custom item's label is replaced with the chosen dates. The
                            // preset branch restores the label later.
                            selectionView.setItemText(position, DateUtil.format2FullYear(startDate.getTimeInMillis()) + " - " + DateUtil.format2FullYear(endDate.getTimeInMillis()));
                            Calendar startTimeCale = Calendar.getInstance();
                            // Start is clamped to midnight and end to 23:59:59 of the chosen days,
                            // so the last selected day is included in full.
                            startTimeCale.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0,0,0);

                            Calendar endTimeCale = Calendar.getInstance();
                            endTimeCale.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH), 23,59,59);
                            startTimeMillis = startTimeCale.getTimeInMillis();
                            endTimeMillis = endTimeCale.getTimeInMillis();
                            selectionView.commit(position);
                            refresh();
                        }

                        // Cancelling changes no time field and triggers no reload.
                        @Override public void cancel() {
                        }
                    });
                } else {
                    // Undoes the date text that a previous custom choice wrote onto the custom
                    // item.
                    selectionView.setItemText(RANGE_CUSTOM, getString(R.string.ddos_custom));
                    endTimeMillis = System.currentTimeMillis();
                    // Every preset ends at the current time. A position outside these three leaves
                    // startTimeMillis unchanged.
                    if (position == RANGE_THIRTY_MINUTES) {
                        startTimeMillis = endTimeMillis - 30 * 60 * 1000L;
                    } else if (position == RANGE_SIX_HOURS) {
                        startTimeMillis = endTimeMillis - 6 * 60 * 60 * 1000L;
                    } else if (position == RANGE_ONE_DAY) {
                        startTimeMillis = endTimeMillis - 24 * 60 * 60 * 1000L;
                    }
                    selectionView.commit(position);
                    refresh();
                }
            }
        });
        fillInstances(((DDosHomeActivity) mActivity).mInstantceList);
    }

    /**
     * Picks the first IP that is left after filtering in setVipOptions.
     */
    public final void applyFirstVip(List<DDosInstance.DDosVip> vipList) {
        setVipOptions(vipList, 0);
    }

    /**
     * The int parameter selectedVip is an index into the filtered list and shadows the String
     * field, which is reached through this.selectedVip. It must be less than the count of non-"0"
     * entries.
     */
    public final void setVipOptions(final List<DDosInstance.DDosVip> vipList, int selectedVip) {
        List<DDosInstanceFilterOption> optionList = new ArrayList<DDosInstanceFilterOption>() {
            {
                for (final DDosInstance.DDosVip vip : vipList) {
                    // Entries whose Vip is "0" are left out, so option positions can differ from
                    // raw list positions.
                    if (!"0".equals(vip.Vip)) {
                        add(new DDosInstanceFilterOption() {
                            {
                                // The IP string is used both as the option's value and as its
                                // visible text.
                                this.Vip = display = vip.Vip;
                            }
                        });
                    }
                }
            }
        };
        if (CollectionUtils.isNotEmpty(optionList)) {
            this.selectedVip = optionList.get(selectedVip).Vip;
        } else {
            // With no usable IP, a single placeholder option with a null Vip and a no-data label
            // is shown, and the field is set to null so that refresh takes the empty path.
            optionList = new ArrayList<DDosInstanceFilterOption>() {
                {
                    add(new DDosInstanceFilterOption(){
                        {
                            this.Vip = null;
                            display = DDosAttackMonitorFragment.this.getString(R.string.monitor_no_data);
                        }
                    });
                }
            };
            this.selectedVip = null;
        }
        ipSwitcher.setOptions(optionList);
        // Index 0 is used in the placeholder case, because the placeholder list holds one item.
        ipSwitcher.setDefaultSelectedOption(selectedVip);
        refresh();
    }

    public final void refresh() {
        // The two loads run independently, so either view can update before the other.
        if (selectedVip != null) {
            loadFlowData();
            loadAttackCount();
        } else {
            // Clears the chart and hides the count, so no data from a previous IP stays visible.
            attackCountArea.setVisibility(View.GONE);
            total.setNoDataText(getString(R.string.ddos_pc_console_open));
            total.setData(null);
            total.notifyDataSetChanged();
            total.invalidate();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has bound the views, which initView dereferences.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public final void loadFlowData() {
        DescribeDdosFlow request = new DescribeDdosFlow();
        request.Ip = selectedVip;
        // This request takes the times as decimal strings. The events request takes them as longs.
        request.StartDateMillis = startTimeMillis + "";
        request.EndDateMillis = endTimeMillis + "";

        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null,
            request.buildJsonParams());

        Mercury.getInstance().fetchData(commonOneConsoleRequest, new GenericsCallback<CommonOneConsoleResult<DDosFlowTable>>() {
            @Override public void onSuccess(CommonOneConsoleResult<DDosFlowTable> commonConsoleResult) {
                // A null result or null data shows the cannot-fetch text instead of a chart.
                if (commonConsoleResult == null || commonConsoleResult.data == null) {
                    total.setData(null);
                    total.setNoDataText(getString(R.string.ddos_canot_fetch_data));
                    total.invalidate();
                    return;
                }
                try {
                    List<Entry> attackEntries = new ArrayList<Entry>();
                    List<Entry> totalEntries = new ArrayList<Entry>();
                    long start = commonConsoleResult.data.TimeScope.Start;
                    long interval =  commonConsoleResult.data.TimeScope.interval;
                    List<Float> bpsDrop =  commonConsoleResult.data.BpsDrop.BpsDropItem;
                    List<Float> bpsTotal =  commonConsoleResult.data.BpsTotal.BpsTotalItem;
                    // Fewer than two samples, or none at all, are treated as no data.
                    if (bpsDrop == null || bpsDrop.size() <= 1) {
                        total.setData(null);
                        total.setNoDataText(getString(R.string.ddos_canot_fetch_data));
                        total.invalidate();
                        return;
                    }
                    // bpsDrop sets the point count; a shorter bpsTotal throws and falls into the
                    // catch. Point i sits at start + i * interval, e.g. start 1000 and interval
                    // 60000 give 1000, 61000, 121000; x holds the offset from start.
                    chartOrigin = start;
                    for (int index = 0; index < bpsDrop.size(); index++) {
                        attackEntries.add(new Entry(index * interval, bpsDrop.get(index)));
                        totalEntries.add(new Entry(index * interval, bpsTotal.get(index)));
                    }

                    // The legend labels come from string resources. Total flow uses colour V2 and
                    // attack flow uses colour V4.
                    LineDataSet totalDataSet = new LineDataSet(totalEntries, getString(R.string.ddos_total_flow));
                    LineDataSet attackDataSet = new LineDataSet(attackEntries, getString(R.string.ddos_attach_flow));

                    ChartUtils.configLineData(mActivity, totalDataSet, R.color.V2);
                    ChartUtils.configLineData(mActivity, attackDataSet, R.color.V4);
                    List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(totalDataSet);
                    dataSets.add(attackDataSet);
                    LineData lineData = new LineData(dataSets);
                    // Hides the per-point numbers and draws only the lines.
                    lineData.setDrawValues(false);
                    total.setData(lineData);
                    total.invalidate();
                } catch (Exception e) {
                    total.setData(null);
                    total.setNoDataText(getString(R.string.ddos_canot_fetch_data));
                    total.invalidate();
                }
            }
        });
    }

    /**
     * Must name the same layout that onCreateView inflates.
     */
    @Override public int getLayoutId() {
        return R.layout.fragment_ddos_attack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_ddos_attack, container, false);
        // Binds the @BindView fields. The returned unbinder is not kept.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * Events are matched by exact name, and unknown names are ignored.
     */
    @Override public void onEvent(String event, Map<String, Object> param) {
        switch (event) {
        case "fillInstance": {
            // String.valueOf turns a missing regionId into the text "null".
            regionId = String.valueOf( param.get("regionId"));
            List<DDosInstance> instanceList = (List<DDosInstance>) param.get("instanceList");
            fillInstances(instanceList);
            break;
        }
        case "fillInstanceCache": {
            // Fills from a supplied list and leaves regionId unchanged.
            List<DDosInstance> instanceList = (List<DDosInstance>) param.get("instanceList");
            fillInstances(instanceList);
            break;
        }
        case "showRegion": {
            regionId = String.valueOf( param.get("regionId"));
            // Passing false means only the request callback repopulates the switchers.
            loadInstances(false);
            break;
        }
        case "changeInstance": {
            // Both keys must be present, because toString on a missing value throws.
            String instanceId = param.get("EVENT_PARAM_INSTANCE_ID").toString();
            String selectedVip = param.get("EVENT_PARAM_VIP").toString();
            this.instanceId = instanceId;
            this.selectedVip = selectedVip;
            List<DDosInstance> instanceList = ((DDosHomeActivity)mActivity).mInstantceList;
            // indexOf with a probe built from the id relies on DDosInstance equality. A missing id
            // gives -1, and the get below then throws.
            int index = instanceList.indexOf(new DDosInstance(instanceId));
            instanceSwitcher.setDefaultSelectedOption(index);
            List<DDosInstance.DDosVip> vipList = instanceList.get(index).VipList.get("VipInfo");
            int vipPos = vipList.indexOf(new DDosInstance.DDosVip(selectedVip));
            // Converts a raw list position to a filtered one by subtracting each "0" entry before
            // it. For example, in [A, "0", B] choosing B gives raw position 2, one skipped entry,
            // and index 1, which matches B's place among the options.
            int vipIndex = vipPos;
            for (int i = 0; i < vipPos; i++) {
                if ("0".equals(vipList.get(i).Vip)) {
                    vipIndex--;
                }
            }
            setVipOptions(vipList,vipIndex);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Instance options fill DdosBagId and IP options fill Vip. The text shown comes from the
     * inherited display field.
     */
    public static class DDosInstanceFilterOption extends ListPopDownDialog.FilterOption {
        public String DdosBagId;
        public String Domain;
        public String Vip;
    }

    public final void fillInstances(List<DDosInstance> instanceList) {
        // A null or empty list leaves both switchers and the data untouched.
        if (CollectionUtils.isNotEmpty(instanceList)) {
            final List<DDosInstance> finalInstanceList = instanceList;
            List<DDosInstanceFilterOption> optionList = new ArrayList<DDosInstanceFilterOption>() {
                {
                    for (final DDosInstance instance : finalInstanceList) {
                        add(new DDosInstanceFilterOption() {
                            {
                                this.DdosBagId = instance.DdosBagId;
                                // Shows the remark when it is present, and falls back to the
                                // instance id.
                                this.display = TextUtils.isEmpty(instance.DdosBagRemark) ? DdosBagId : instance.DdosBagRemark;
                            }
                        });
                    }
                }
            };
            if (CollectionUtils.isNotEmpty(optionList)) {
                instanceSwitcher.setOptions(optionList);
                instanceSwitcher.setDefaultSelectedOption(0);
                // Reads the activity's list rather than the parameter, so both must start with the
                // same instance.
                applyFirstVip(((DDosHomeActivity)mActivity).mInstantceList.get(0).VipList.get("VipInfo"));
            }
        }
    }

    /**
     * fetchData takes a callback and also returns a result. With forceReload true, a returned
     * result that has a list replaces the activity's list, and the switchers are filled at once.
     * With forceReload false, only the callback fills them.
     */
    public final void loadInstances(final boolean forceReload) {
        DescribeSimpleInstanceList request = new DescribeSimpleInstanceList();
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, null);
        CommonOneConsoleResult<DescribeSimpleInstanceListResult> simpleInstanceList = Mercury.getInstance().fetchData(commonOneConsoleRequest, new GenericsCallback<CommonOneConsoleResult<DescribeSimpleInstanceListResult>>() {
            @Override public void onSuccess(CommonOneConsoleResult<DescribeSimpleInstanceListResult> commonConsoleResult) {
                if (commonConsoleResult != null && commonConsoleResult.data != null && commonConsoleResult.data.simpleInstanceList != null) {
                    ((DDosHomeActivity)mActivity).mInstantceList = commonConsoleResult.data.simpleInstanceList.simpleInstance;
                    fillInstances(commonConsoleResult.data.simpleInstanceList.simpleInstance);
                }
            }
        });
        if (forceReload) {
            if (simpleInstanceList != null && simpleInstanceList.data != null && simpleInstanceList.data.simpleInstanceList != null) {
                ((DDosHomeActivity)mActivity).mInstantceList = simpleInstanceList.data.simpleInstanceList.simpleInstance;
            }
            // This runs even when the returned result is empty, so the current activity list is
            // refilled.
            fillInstances(((DDosHomeActivity)mActivity).mInstantceList);
        }
    }

    /**
     * Requests only the first page, with 10 items per page. Only pageInfo.total is shown, so the
     * page size does not limit the count.
     */
    public final void loadAttackCount() {
        DescribeDdosEvents request = new DescribeDdosEvents();
        request.Ip = selectedVip;
        request.StartDateMillis = startTimeMillis;
        request.EndDateMillis = endTimeMillis;
        request.Page = 1;

        //一页显示几条
        request.PageSize = 10;
        
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null,
            request.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest, new GenericsCallback<CommonOneConsoleResult<DescribeDdosEventsResult>>() {
            @Override public void onSuccess(CommonOneConsoleResult<DescribeDdosEventsResult> commonConsoleResult) {
                // The area is shown on every success, which undoes the hiding done by refresh.
                attackCountArea.setVisibility(View.VISIBLE);
                if (commonConsoleResult == null || commonConsoleResult.data == null || commonConsoleResult.data.pageInfo == null) {
                    attackCount.setText("");
                    // INVISIBLE keeps the arrow's space, so the layout does not shift.
                    rightArrow.setVisibility(View.INVISIBLE);
                    // A no-op listener replaces any earlier one, so tapping after a failed load
                    // opens nothing stale.
                    attackCountArea.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                        }
                    });
                } else {
                    attackCount.setText(commonConsoleResult.data.pageInfo.total + "");
                    rightArrow.setVisibility(View.VISIBLE);
                    attackCountArea.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            TrackUtils.count("DDOS_Con", "AttackCount_DDoS");
                            // The IP and times are read when the view is tapped, not when the
                            // count was loaded.
                            AttackSumActivity.startForDDos(mActivity, selectedVip, startTimeMillis, endTimeMillis, regionId);
                        }
                    });
                }
            }
        });
    }
}
