/*
 * Shows monitoring charts for one SLB instance over a chosen time range and dimension.
 * onActivityCreated reads the ids and address from the arguments, plus optional alarm times taken
 * from the arguments or else the host intent, and binds the views. initView then sets up the
 * dimension switcher, the adapter and the first time range, and initData starts the port query.
 * The port result builds the instance/port switcher and triggers a metrics query, and each
 * returned metric becomes a YunMonitorEntity in monitorEntityList, a list shared with the adapter.
 * Time buttons, the date picker, the alarm-time filter and the switcher all change startTime,
 * stopTime or port, then push them through setDuration.
 */
package com.alibaba.aliyun.biz.products.slb.instance.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.monitor.YunMonitorAdapter;
import com.alibaba.aliyun.biz.products.base.monitor.YunMonitorEntity;
import com.alibaba.aliyun.biz.profile.AlarmTimes;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MetricEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor.QueryMetricsRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor.QuerySlbPortsRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownlevel.DropdownLevelView;
import com.alibaba.aliyun.uikit.dropdownlevel.LevelItem;
import com.alibaba.aliyun.uikit.dropdownlevel.LevelPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * SLB实例图表
 */
public class SlbInstanceChartFragment extends AliyunBaseFragment implements View.OnClickListener {

    /**
     * The four buttons stand for six hours, one day, seven days and a custom range, in that order,
     * as handled in onClick.
     */
    private TextView time1TV;
    private TextView time2TV;
    private TextView time3TV;
    private TextView time4TV;
    private ListView detailListContent;
    private LinearLayout timeContainer;
    private DropdownLevelView switchDLV;
    /**
     * The same list object is handed to the adapter in initView. initMonitorItem appends entries
     * to it later, and setDuration rewrites their dimensions.
     */
    private List<YunMonitorEntity> monitorEntityList = new ArrayList<>();
    private YunMonitorAdapter detailMonitorAdapter;
    private String pluginId;
    private String instanceId;
    private String regionId;
    /**
     * Load balancer address, sent as the "vip" dimension whenever a port is selected.
     */
    private String vip;
    /**
     * Null or empty means the instance dimension; otherwise it holds the selected port name, which
     * setDuration writes into each entity.
     */
    private String port;
    /**
     * Start and stop of the range in epoch milliseconds, passed to the adapter by setDuration.
     */
    private long startTime;
    private long stopTime;
    private SimpleDateFormat mm_dd = new SimpleDateFormat("MM-dd");
    private DropdownFilterView filterView;
    private List<AlarmTimes> alertTimes;
    /**
     * Alarm time to preselect in the filter; getLong and getLongExtra give 0 when the key is
     * absent.
     */
    private Long alertTime;

    private enum Time {
        SIXHOUR,
        ONEDAY,
        SEVENDAY,
        SELFDEFINE
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pluginId = arguments.getString("pluginId_");
            instanceId = arguments.getString("instanceId_");
            regionId = arguments.getString("regionId_");
            vip = arguments.getString(SlbDetailActivity.PARAM_ADDRESS);
            alertTimes = arguments.getParcelableArrayList("alert_times_");
            alertTime = arguments.getLong("alert_time_");
            // The fallback runs only when the arguments lack the list; then both the list and the
            // preselected time come from the host activity's intent.
            if (alertTimes == null) {
                Intent intent = mActivity.getIntent();
                if (intent != null) {
                    alertTimes = intent.getParcelableArrayListExtra("alert_times_");
                    alertTime = intent.getLongExtra("alert_time_", 0);
                }
            }

            time1TV = (TextView) mView.findViewById(R.id.time1_textView);
            time2TV = (TextView) mView.findViewById(R.id.time2_textView);
            time3TV = (TextView) mView.findViewById(R.id.time3_textView);
            time4TV = (TextView) mView.findViewById(R.id.time4_textView);
            detailListContent = (ListView) mView.findViewById(R.id.chart_listView);
            timeContainer = (LinearLayout) mView.findViewById(R.id.time_linearLayout);
            switchDLV = (DropdownLevelView) mView.findViewById(R.id.switch_view);
            filterView = (DropdownFilterView) mView.findViewById(R.id.timesSwitcher);
            time1TV.setOnClickListener(this);
            time2TV.setOnClickListener(this);
            time3TV.setOnClickListener(this);
            time4TV.setOnClickListener(this);

            // initView must come before initData: it creates the adapter and sets the time range
            // that setDuration uses once the metrics arrive.
            initView();
            initData();
        }
    }

    /**
     * Sets a range that ends now. For example, SIXHOUR at 14:00 gives 08:00 to 14:00. SELFDEFINE
     * leaves both fields unchanged, because the date picker sets them.
     */
    private void setTime(Time item) {
        switch (item) {
            case SIXHOUR: {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, -6);
                startTime = calendar.getTimeInMillis();
                stopTime = System.currentTimeMillis();
                break;
            }
            case ONEDAY: {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                startTime = calendar.getTimeInMillis();
                stopTime = System.currentTimeMillis();
                break;
            }
            case SEVENDAY: {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -7);
                startTime = calendar.getTimeInMillis();
                stopTime = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * Fetches the listener ports of the instance; on success, initPort builds the switcher and
     * goes on to load the metrics.
     */
    private void initData() {
        Mercury.getInstance().fetchData(new QuerySlbPortsRequest(regionId, instanceId), new GenericsCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> response) {
                super.onSuccess(response);
                initPort(response);
            }

            // On failure the error is shown. initPort does not run, so no metric entries are
            // created and the list stays empty.
            @Override
            public void onException(HandlerException handlerException) {
                AliyunUI.showToast(handlerException.getMessage());
            }
        });
    }

    /**
     * Long.parseLong throws if pluginId is null or not numeric. Entities are appended, never
     * cleared, and the closing setDuration applies the current port and range to every entity in
     * the list.
     */
    private void initMonitorItem(List<MetricEntity> metrics, final boolean hasError, final String errorMsg) {
        long pluginId = Long.parseLong(this.pluginId);
        for (MetricEntity metric : metrics) {
            YunMonitorEntity entity = new YunMonitorEntity(pluginId);
            entity.regionId = regionId;
            entity.metricEntity = metric;
            entity.dimensions.put("instanceId", instanceId);
            entity.error = hasError;
            entity.errorMessage = errorMsg;
            monitorEntityList.add(entity);
        }
        setDuration(startTime, stopTime);
    }

    /**
     * With null or no ports, the switcher is hidden and every new entity is marked with the error
     * flag and message. The metrics request runs in both cases.
     */
    private void initPort(List<String> ports) {
        // Declared final so that the anonymous callback below can read it.
        final boolean hasError;

        if (ports == null || ports.size() == 0) {
            hasError = true;
            switchDLV.setVisibility(View.GONE);
        } else {
            hasError = false;
            // Builds a two-level tree whose root holds an instance item and a listener item, and
            // the listener item has one child per port.
            LevelItem root = new LevelItem();
            root.title = "监控维度:";

            LevelItem instanceLevelItem = new LevelItem();
            instanceLevelItem.name = "实例";
            root.addItem(instanceLevelItem);

            LevelItem portsLevelItem = new LevelItem();
            portsLevelItem.name = "监听";
            portsLevelItem.title = "选择端口:";
            root.addItem(portsLevelItem);

            for (String port : ports) {
                LevelItem levelItem = new LevelItem();
                levelItem.name = port;
                portsLevelItem.addItem(levelItem);
            }

            switchDLV.setData(root);
            // Preselects the first level-1 item (the instance) with no level-2 item.
            switchDLV.setSelected(0, -1);
            switchDLV.setVisibility(View.VISIBLE);
        }
        // 加载监控项信息
        Mercury.getInstance().fetchData(new QueryMetricsRequest(Long.parseLong(pluginId), "instance"), new GenericsCallback<List<MetricEntity>>() {
            @Override
            public void onSuccess(List<MetricEntity> response) {
                super.onSuccess(response);
                initMonitorItem(response, hasError, "未配置监听，暂无监控数据");
            }
        });
    }

    private void initView() {
        switchDLV.setTitle("维度切换");
        switchDLV.setIcon(ContextCompat.getDrawable(mActivity, R.drawable.switch_small_44));
        switchDLV.setListener(new LevelPopDownDialog.SelectListener() {
            @Override
            public void onSelectedItem(LevelItem level1Item, LevelItem level2Item) {
                // Choosing the instance clears the port and choosing a port sets it. Choosing the
                // listener item without a port leaves the port as it was, yet setDuration still
                // reloads.
                if (level1Item.name.equals("实例")) {
                    port = "";
                    switchDLV.hide();
                } else if (level2Item != null) {
                    port = level2Item.name;
                    switchDLV.hide();
                }
                setDuration(startTime, stopTime);
                TrackUtils.count("SLB_Con", "SwitchDimension");
            }
        });
        // The adapter holds monitorEntityList before any entries exist; they appear once the
        // metrics query returns.
        detailMonitorAdapter = new YunMonitorAdapter(getActivity(), "SLB_Con", true);
        detailListContent.setAdapter(detailMonitorAdapter);
        detailMonitorAdapter.setList(monitorEntityList);
        detailMonitorAdapter.setListView(detailListContent);
        detailListContent.setClickable(false);
        // With alarm times, a filter of those times replaces the time buttons. Without them, the
        // default is a six-hour window, chosen without a refresh because no entities exist yet.
        if (alertTimes != null) {
            timeContainer.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
            int defaultPosition = 0;
            int position = 0;
            List<TimerFilterOption> options = new ArrayList<>();
            for (final AlarmTimes alarmTime : alertTimes) {
                options.add(new TimerFilterOption() {
                    {
                        // Inside this initializer, alertTime and lastTime name the option's own
                        // fields, not the fragment's.
                        display = "报警时间 " + DateUtil.formatAsY4m2d2(alarmTime.alertTime);
                        alertTime = alarmTime.alertTime;
                        lastTime = alarmTime.lastTime;
                    }
                });
                // Preselects the option whose time equals alertTime; if none match, the first
                // option stays selected.
                if (alarmTime.alertTime == this.alertTime) {
                    defaultPosition = position;
                }
                position++;
            }
            filterView.setOptions(options);
            filterView.setDefaultSelectedOption(defaultPosition);
            filterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener() {
                @Override
                public void onFilterChanged(int index, ListPopDownDialog.FilterOption option) {
                    // The index maps straight into alertTimes because the options were built in
                    // the same order.
                    AlarmTimes alarmTime = alertTimes.get(index);
                    if (alarmTime != null) {
                        showAlarmTime(alarmTime, true);
                    }
                    TrackUtils.count("SLB_Con", "ChangeAlarmTime");
                }
            });
            // With a single option there is nothing to switch to, so the filter is disabled.
            if (options.size() > 1) {
                filterView.setEnabled(true);
            } else {
                filterView.setEnabled(false);
            }
            showAlarmTime(alertTimes.get(defaultPosition), false);
        } else {
            timeContainer.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.GONE);
            switchTime(Time.SIXHOUR, false);
        }
    }

    /**
     * Centres a six-hour window on the alarm time. If the end lies in the future, the start moves
     * back by that same amount while the end stays put. For example, with an alert at 10:00 and
     * now at 11:00: stop is 13:00, span is 2h, and start is 05:00.
     */
    private void showAlarmTime(AlarmTimes alarmTime, boolean refresh) {
        if (alarmTime != null) {
            long stopTime = alarmTime.alertTime + 3 * 3600 * 1000;
            long span = 0;
            long current = System.currentTimeMillis();
            if (stopTime > current) {
                span = stopTime - current;
            }
            long startTime = alarmTime.alertTime - 3 * 3600 * 1000 - span;
            this.startTime = startTime;
            this.stopTime = stopTime;
            // Passed false on the first display: the fields are set now and applied when
            // initMonitorItem calls setDuration.
            if (refresh) {
                setDuration(this.startTime, this.stopTime);
            }
        }
    }

    /**
     * Each case highlights its button and clears the others. SELFDEFINE only highlights, because
     * its caller sets the times and reloads.
     */
    private void switchTime(Time type, boolean isRefresh) {
        switch (type) {
            case SIXHOUR:
                selectView(time1TV, true);
                selectView(time2TV, false);
                selectView(time3TV, false);
                selectView(time4TV, false);
                setTime(type);
                if (isRefresh) {
                    setDuration(startTime, stopTime);
                }
                break;
            case ONEDAY:
                selectView(time1TV, false);
                selectView(time2TV, true);
                selectView(time3TV, false);
                selectView(time4TV, false);
                setTime(type);
                if (isRefresh) {
                    setDuration(startTime, stopTime);
                }
                break;
            case SEVENDAY:
                selectView(time1TV, false);
                selectView(time2TV, false);
                selectView(time3TV, true);
                selectView(time4TV, false);
                setTime(type);
                if (isRefresh) {
                    setDuration(startTime, stopTime);
                }
                break;
            case SELFDEFINE:
                selectView(time1TV, false);
                selectView(time2TV, false);
                selectView(time3TV, false);
                selectView(time4TV, true);
                break;
        }
    }

    /**
     * Selected buttons get white text on a rounded background; unselected ones get dark text on a
     * transparent background.
     */
    private void selectView(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            textView.setBackgroundResource(R.drawable.bg_rectangle_v2_full_round_15);
        } else {
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            textView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
        }
    }

    /**
     * @param calendar 代表默认的时间
     * @param title    title 代表标题
     */
    private void startTimePicker(final Calendar calendar, String title, final boolean isFirst) {
        // A two-step pick. The first dialog (isFirst) picks the start day, then reopens with that
        // day as its default and minimum so the end day can be picked.
        try {
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                            if (isFirst) {
                                Calendar startCalender = Calendar.getInstance();
                                startCalender.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                startTimePicker(startCalender, mActivity.getString(R.string.data_picker_stop), false);
                            } else {
                                AliyunUI.showToast(mActivity.getString(R.string.data_picker_confirm));
                                Calendar stopCalender = Calendar.getInstance();
                                stopCalender.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                                // The start comes from the second dialog's minimum date, which is
                                // the first pick at 00:00:00; the end is the picked day at
                                // 23:59:59. For example, picking 03-05 and then 03-07 gives the
                                // label and range 03-05 to 03-07.
                                startTime = (datePickerDialog.getMinDate().getTimeInMillis());
                                stopTime = (stopCalender.getTimeInMillis());
                                time4TV.setText(String.format(getActivity().getResources().getString(R.string.date_cursor_format),
                                        mm_dd.format(startTime), mm_dd.format(stopTime)));
                                // switchTime with SELFDEFINE only highlights the button, so the
                                // setDuration that follows does the reload.
                                switchTime(Time.SELFDEFINE, true);
                                setDuration(startTime, stopTime);
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );

            dpd.setSwitcherVisiable(View.GONE);
            dpd.setHeaderTextSize(18);
            dpd.setAccentColor(getResources().getColor(R.color.app_main_color));
            dpd.setMinDate(calendar);
            // The maximum is today, so no future day can be picked.
            dpd.setMaxDate(Calendar.getInstance());
            dpd.vibrate(false);
            dpd.dismissOnPause(true);
            dpd.setTitle(title);

            dpd.show(mActivity.getFragmentManager(), "startTimePicker");
        } catch (Exception ex) {
            // Any failure while building or showing the dialog is only logged.
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + ex);
        }
    }

    private void setDuration(long startTime, long stopTime) {
        // Clearing data on each entity makes the adapter fetch again. port and vip are always
        // added together or removed together. The parameters shadow the fields of the same name.
        for (YunMonitorEntity entity : monitorEntityList) {
            entity.data = null;
            if (!TextUtils.isEmpty(port)) {
                entity.dimensions.put("port", port);
                entity.dimensions.put("vip", vip);
            } else {
                entity.dimensions.remove("port");
                entity.dimensions.remove("vip");
            }
        }
        detailMonitorAdapter.setList(monitorEntityList);
        detailMonitorAdapter.setMonitorTime(startTime, stopTime);
        // Scrolls the list back to the top after each change.
        detailListContent.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time1_textView:
                switchTime(Time.SIXHOUR, true);
                TrackUtils.count("SLB_Con", "TimeFilter");
                break;
            case R.id.time2_textView:
                switchTime(Time.ONEDAY, true);
                TrackUtils.count("SLB_Con", "TimeFilter");
                break;
            case R.id.time3_textView:
                switchTime(Time.SEVENDAY, true);
                TrackUtils.count("SLB_Con", "TimeFilter");
                break;
            case R.id.time4_textView:
                // The default start is one month back plus one day; for example, on the 15th of
                // April it is the 16th of March. This also becomes the minimum date, so a range
                // spans about one month at most.
                Calendar now = Calendar.getInstance();
                now.add(Calendar.MONTH, -1);
                now.add(Calendar.DATE, 1);
                startTimePicker(now, getString(R.string.data_picker_start), true);
                // The custom range is counted under both the ECS and the SLB event keys.
                TrackUtils.count("ECS_Con", "ChangeTimeline");
                TrackUtils.count("SLB_Con", "TimeFilter");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_slb_detail_chart;
    }

    /**
     * Filter option that carries the alarm and last times. Selection handling looks the times up
     * by index in alertTimes rather than reading these fields.
     */
    private static class TimerFilterOption extends ListPopDownDialog.FilterOption {
        public long alertTime;
        public long lastTime;
    }

}
