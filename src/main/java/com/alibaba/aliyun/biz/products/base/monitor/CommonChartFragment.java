/*
 * Shows monitoring charts for one cloud resource, chosen by a time window. onActivityCreated reads
 * the arguments, binds either the preset time buttons or an alarm-time dropdown, and sets the
 * first startTime/endTime. It then loads node status (only for product id 1) before fetching the
 * metric definitions. Fetched metrics become YunMonitorEntity rows in the shared entities list,
 * and updateChart hands that list and the current window to the adapter. The range buttons, the
 * alarm dropdown and the date picker all write startTime and endTime, and updateChart needs the
 * adapter that initView creates.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.profile.AlarmTimes;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MetricEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.NodeStatusResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.NodeStatus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.QueryMetrics;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@SPM(value = "a2c3c.10426944")
public class CommonChartFragment extends AliyunBaseFragment implements View.OnClickListener {
    /**
     * Argument key for the tracking module name, which goes to TrackUtils and to the adapter.
     */
    public static final String PARAM_MODULE = "param_module";

    /**
     * Argument key for a string list of show types; buildInstanceEntities uses it to filter ECS
     * metrics.
     */
    public static final String PARAM_ECS_SHOWTYPE = "param_showtype";
    public static final String PARAM_PRUPOSE = "param_purpose";
    /**
     * Purpose values sent with QueryMetrics; readArguments picks the EIP one when an eipId
     * argument is present.
     */
    public static final String PRUPOSE_INSTANCE = "instance";
    public static final String PRUPOSE_EIP = "instance-eip";

    //监控项
    public List<YunMonitorEntity> entities = new ArrayList<YunMonitorEntity>();
    //列表控件
    public ListView listView;
    //区域id
    public String regionId;
    //云产品id
    public String productId;
    //实例id
    public String instanceId;
    //云监控用途
    public String purpose;

    //时间筛选器
    public TextView sixHourButton;
    public TextView oneDayButton;
    public TextView sevenDayButton;
    public TextView selfDefineButton;
    public LinearLayout timeLayout;
    public DropdownFilterView alarmFilterView;

    /**
     * Window bounds in epoch milliseconds, overwritten by the range buttons, the alarm option and
     * the date picker.
     */
    public long startTime;
    public long endTime;
    public YunMonitorAdapter adapter;
    /**
     * Stays null until the NodeStatus call succeeds; while null, or when autoInstall is not true,
     * ECS and disk rows get "install_faild".
     */
    public NodeStatusResult nodeStatus;
    /**
     * Month-day pattern for the custom range label on the fourth button.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    public String eipId;
    /**
     * When non-null, initView shows the alarm-time dropdown instead of the preset time buttons.
     */
    public List<AlarmTimes> alarmTimes;
    /**
     * Alert time from the arguments or intent, defaulting to 0 when absent; initView selects the
     * dropdown option that matches it.
     */
    public Long alertTime;
    public String module;
    public List<String> showTypes;

    /**
     * Dropdown option that carries the alarm's alert and last time alongside its display text.
     */
    public static class AlarmTimeOption extends ListPopDownDialog.FilterOption {
        public long alertTime;
        public long lastTime;
    }

    /**
     * SELFDEFINE only changes which button is highlighted; its window comes from the date picker.
     */
    public enum Time {
        SIXHOUR,
        ONEDAY,
        SEVENDAY,
        SELFDEFINE
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_chart;
    }

    /**
     * readArguments must run before initView, which reads alarmTimes, alertTime and module.
     * initView must run before loadNodeStatus, because the metric callback calls updateChart, and
     * that needs the adapter.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        readArguments(getArguments());

        timeLayout = (LinearLayout) rootView.findViewById(R.id.time_linearLayout);
        sixHourButton = (TextView) rootView.findViewById(R.id.time1_textView);
        oneDayButton = (TextView) rootView.findViewById(R.id.time2_textView);
        sevenDayButton = (TextView) rootView.findViewById(R.id.time3_textView);
        selfDefineButton = (TextView) rootView.findViewById(R.id.time4_textView);
        listView = (ListView) rootView.findViewById(R.id.chart_listView);
        alarmFilterView = (DropdownFilterView) rootView.findViewById(R.id.timesSwitcher);

        sixHourButton.setOnClickListener(this);
        oneDayButton.setOnClickListener(this);
        sevenDayButton.setOnClickListener(this);
        selfDefineButton.setOnClickListener(this);

        initView();
        loadNodeStatus();
    }


    /**
     * The three preset buttons recompute the window and refresh. The fourth opens a start-date
     * picker whose earliest day is one month back plus one day.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.time1_textView) {
            selectTimeRange(Time.SIXHOUR, true);
            TrackUtils.count(module, "TimeFilter");// 点击时间筛选
        } else if (id == R.id.time2_textView) {
            selectTimeRange(Time.ONEDAY, true);
            TrackUtils.count(module, "TimeFilter");// 点击时间筛选
        } else if (id == R.id.time3_textView) {
            selectTimeRange(Time.SEVENDAY, true);
            TrackUtils.count(module, "TimeFilter");// 点击时间筛选
        } else if (id == R.id.time4_textView) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            showDatePicker(calendar, getString(R.string.data_picker_start), true);
            // ChangeTimeline is counted only when a module is set; TimeFilter is counted in every
            // case.
            if (!TextUtils.isEmpty(module)) {
                TrackUtils.count(module, "ChangeTimeline");// 点击自定义时间
            }
            TrackUtils.count(module, "TimeFilter");// 点击时间筛选
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Highlights exactly one button. For the preset types it also recomputes the window and
     * refreshes when isUpdate is true. initView passes false because no rows have loaded yet.
     */
    public final void selectTimeRange(Time type, boolean isUpdate) {
        switch (type) {
            case SIXHOUR:
                setTimeButtonState(sixHourButton, true);
                setTimeButtonState(oneDayButton, false);
                setTimeButtonState(sevenDayButton, false);
                setTimeButtonState(selfDefineButton, false);
                applyTimeRange(type);
                if (isUpdate) {
                    updateChart(startTime, endTime);
                }
                break;
            case ONEDAY:
                setTimeButtonState(sixHourButton, false);
                setTimeButtonState(oneDayButton, true);
                setTimeButtonState(sevenDayButton, false);
                setTimeButtonState(selfDefineButton, false);
                applyTimeRange(type);
                if (isUpdate) {
                    updateChart(startTime, endTime);
                }
                break;
            case SEVENDAY:
                setTimeButtonState(sixHourButton, false);
                setTimeButtonState(oneDayButton, false);
                setTimeButtonState(sevenDayButton, true);
                setTimeButtonState(selfDefineButton, false);
                applyTimeRange(type);
                if (isUpdate) {
                    updateChart(startTime, endTime);
                }
                break;
            case SELFDEFINE:
                setTimeButtonState(sixHourButton, false);
                setTimeButtonState(oneDayButton, false);
                setTimeButtonState(sevenDayButton, false);
                setTimeButtonState(selfDefineButton, true);
                break;
            default:
                break;
        }
    }

    /**
     * Window ends now and starts the chosen span earlier on the calendar, for example six hours
     * back for SIXHOUR. SELFDEFINE leaves both bounds unchanged.
     */
    public final void applyTimeRange(Time days) {
        Calendar calendar;
        switch (days) {
            case SIXHOUR:
                calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, -6);
                startTime = calendar.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            case ONEDAY:
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                startTime = calendar.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            case SEVENDAY:
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                startTime = calendar.getTimeInMillis();
                endTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    /**
     * Centres a window on the alert, 3 hours (10,800,000 ms) on each side. If the end would fall
     * in the future, the start moves earlier by that excess. Example: an alert 1 hour ago gives
     * lastTime = now + 2h and suffix = 2h, so start = alert - 5h and end = alert + 3h, a window 8
     * hours wide.
     */
    public final void applyAlarmTime(AlarmTimes alarmTimes, boolean isUpdate) {
        if (alarmTimes == null) {
            return;
        }

        final long preOffset = 3 * 60 * 60 * 1000;
        final long sufOffset = 3 * 60 * 60 * 1000;

        long lastTime = alarmTimes.alertTime + sufOffset;
        final long currentTime = System.currentTimeMillis();
        long suffix = 0;
        if (lastTime > currentTime) {
            suffix = lastTime - currentTime;
        }

        startTime = alarmTimes.alertTime - preOffset - suffix;
        endTime = lastTime;

        if (isUpdate) {
            updateChart(startTime, endTime);
        }
    }

    /**
     * Active means white text on the rounded blue background. Inactive means subtle text on a
     * transparent background.
     */
    public final void setTimeButtonState(TextView button, boolean isActive) {
        if (isActive) {
            button.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_always_white));
            button.setBackgroundResource(R.drawable.bg_blue_600_full_round_16);
        } else {
            button.setTextColor(ContextCompat.getColor(hostActivity, R.color.text_subtle));
            button.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.transparent));
        }
    }

    /**
     * Appends one row per metric, keyed by instanceId, without clearing the list first;
     * rebuildEntities clears it. Long.parseLong throws if productId is null or not numeric.
     */
    public final void buildDiskEntities(List<MetricEntity> metricEntities) {
        long productId = Long.parseLong(this.productId);
        for (Iterator<?> iterator = metricEntities.iterator(); iterator.hasNext(); ) {
            MetricEntity entity2 = (MetricEntity) iterator.next();
            YunMonitorEntity entity = new YunMonitorEntity(productId);
            entity.regionId = regionId;
            entity.metricEntity = entity2;
            entity.NodeInstallStatus = "running";
            entity.dimensions.put("instanceId", instanceId);
            // The "running" set above is always replaced here: by the fetched status when
            // auto-install is on, otherwise by "install_faild".
            if (nodeStatus != null && nodeStatus.autoInstall != null && nodeStatus.autoInstall) {
                entity.NodeInstallStatus = nodeStatus.status;
            } else {
                entity.NodeInstallStatus = "install_faild";
            }
            entity.type = 0;
            entities.add(entity);
        }
    }


    /**
     * The dimension key depends on the product: BucketName for OSS, instanceId otherwise. Only ECS
     * rows get the node-status rule and the show-type filter, so other products keep "running".
     */
    public final void buildInstanceEntities(List<MetricEntity> metricEntities) {
        long currentProduct = Long.parseLong(this.productId);
        for (Iterator<?> iterator = metricEntities.iterator(); iterator.hasNext(); ) {
            MetricEntity entity2 = (MetricEntity) iterator.next();
            YunMonitorEntity entity = new YunMonitorEntity(currentProduct);
            entity.regionId = regionId;
            entity.metricEntity = entity2;
            entity.NodeInstallStatus = "running";

            if (Products.OSS.getId() == currentProduct) {
                entity.dimensions.put("BucketName", instanceId);
            } else if (Products.ECS.getId() == currentProduct) {
                entity.dimensions.put("instanceId", instanceId);
                if (nodeStatus != null && nodeStatus.autoInstall != null && nodeStatus.autoInstall) {
                    entity.NodeInstallStatus = nodeStatus.status;
                } else {
                    entity.NodeInstallStatus = "install_faild";
                }

                //对于带有showType属性的指标进行筛选
                if (!TextUtils.isEmpty(entity2.showType) && !"all".equals(entity2.showType)) {
                    // Metrics with an empty or "all" show type are always kept. Others are kept
                    // when showTypes is null or empty, or contains their type. Example: with
                    // showTypes ["eip"], a "disk" metric is skipped, while an "eip" metric is kept
                    // and queried by eipId instead of instanceId.
                    boolean shouldSkip = true;
                    if (showTypes == null || showTypes.size() == 0) {
                        shouldSkip = false;
                    } else {
                        for (String showType : showTypes) {
                            if (entity2.showType.equals(showType)) {
                                shouldSkip = false;
                            }
                        }
                    }
                    if (shouldSkip) {
                        continue;
                    }

                    if ("eip".equals(entity2.showType)) {
                        entity.dimensions.put("instanceId", eipId);
                    }
                }
            } else {
                entity.dimensions.put("instanceId", instanceId);
            }

            entity.type = 0;
            entities.add(entity);
        }
    }

    /**
     * Replaces all rows, then refreshes with the window already set. The diskId in the fragment's
     * own arguments selects the builder.
     */
    public final void rebuildEntities(List<MetricEntity> metricEntities) {
        this.entities.clear();

        String diskId = getArguments().getString("diskId_");

        if (TextUtils.isEmpty(diskId)) {
            buildInstanceEntities(metricEntities);
        } else {
            buildDiskEntities(metricEntities);
        }
        updateChart(startTime, endTime);
    }

    /**
     * Asynchronous. The rows are rebuilt only when a non-null result arrives, and in every other
     * case the list stays unchanged.
     */
    public final void fetchMetrics() {
        QueryMetrics params = new QueryMetrics(Long.parseLong(productId), purpose);
        Mercury.getInstance().fetchData(params, new GenericsCallback<CommonMobileResult<List<MetricEntity>>>() {
            @Override
            public void onSuccess(CommonMobileResult<List<MetricEntity>> response) {
                super.onSuccess(response);
                if (response != null && response.result != null) {
                    rebuildEntities(response.result);
                }
            }
        });
    }

    /**
     * A null bundle leaves every field as it was. showTypes, eipId and diskId decide which metrics
     * are requested and kept.
     */
    public final void readArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        this.productId = arguments.getString("pluginId_");
        this.instanceId = arguments.getString("instanceId_");
        this.eipId = arguments.getString("eipId_");
        this.regionId = arguments.getString("regionId");
        //用来按showType过滤指标
        this.showTypes = arguments.getStringArrayList(PARAM_ECS_SHOWTYPE);

        this.alarmTimes = arguments.getParcelableArrayList("alert_times_");
        this.alertTime = arguments.getLong("alert_time_");

        // Falls back to the host activity's intent for alarm data. When that happens, alertTime is
        // also taken from the intent, defaulting to 0.
        if (this.alarmTimes == null) {
            //尝试通过Intent来读取要用到的参数
            Intent intent = hostActivity.getIntent();
            if (intent != null) {
                this.alarmTimes = intent.getParcelableArrayListExtra("alert_times_");
                this.alertTime = intent.getLongExtra("alert_time_", 0);
            }
        }

        this.module = arguments.getString(PARAM_MODULE);

        // Purpose is chosen from the fragment's own arguments, not from the bundle passed in:
        // "disk" when a diskId is set, otherwise instance or instance-eip.
        String diskId = getArguments().getString("diskId_");

        if (TextUtils.isEmpty(diskId)) {
            //如果不是磁盘，都先重置成instance
            this.purpose = PRUPOSE_INSTANCE;

            if (!TextUtils.isEmpty(eipId)) {
                //如果是eip-instance，特别设置
                this.purpose = PRUPOSE_EIP;
            }
        } else {
            //如果带了diskId参数，则说明要查磁盘的监控，特殊设置
            this.purpose = "disk";
        }
    }

    /**
     * With no productId, nothing loads. For product id 1, metrics are fetched only after node
     * status arrives while the fragment is still added; otherwise they are fetched at once. Any
     * exception, such as a non-numeric id, ends the load with no rows shown.
     */
    private void loadNodeStatus() {
        try {
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            //产品id为1时先查询节点状态，再拉取指标
            if (1L == Long.parseLong(productId)) {
                NodeStatus params = new NodeStatus(regionId, instanceId);
                CommonOneConsoleRequest request = new CommonOneConsoleRequest(params.product(), params.apiName(), params.RegionId, params.buildJsonParams());
                Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<NodeStatusResult>>() {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<NodeStatusResult> response) {
                        if (isAdded() && response != null && response.data != null) {
                            nodeStatus = response.data;
                            fetchMetrics();
                        }
                    }
                });
            } else {
                fetchMetrics();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the adapter and picks the time control. With alarm data, it builds one dropdown
     * option per alarm and sets the window from the default one. Otherwise, it shows the preset
     * buttons starting at six hours.
     */
    private void initView() {
        this.adapter = new YunMonitorAdapter(getActivity(), module, true);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        listView.setClickable(false);

        if (alarmTimes != null) {
            timeLayout.setVisibility(View.GONE);
            alarmFilterView.setVisibility(View.VISIBLE);

            List<AlarmTimeOption> options = new ArrayList<AlarmTimeOption>();

            // defaultIndex stays 0 when no alarm matches alertTime; when several match, the last
            // one wins.
            int index = 0;
            int defaultIndex = 0;
            for (final AlarmTimes alarmTime : alarmTimes) {
                options.add(new AlarmTimeOption() {{
                    display = "报警时间 " + DateUtil.formatAsY4m2d2(alarmTime.alertTime);
                    alertTime = alarmTime.alertTime;
                    lastTime = alarmTime.lastTime;
                }});

                if (alarmTime.alertTime == alertTime.longValue()) {
                    defaultIndex = index;
                }
                index++;
            }

            alarmFilterView.setOptions(options);
            alarmFilterView.setDefaultSelectedOption(defaultIndex);
            alarmFilterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener() {
                @Override
                public void onFilterChanged(int index, ListPopDownDialog.FilterOption selectedItem) {
                    // Options were added in alarmTimes order, so the dropdown index maps straight
                    // back to the list.
                    AlarmTimes alarmTime = alarmTimes.get(index);
                    if (alarmTime != null) {
                        applyAlarmTime(alarmTime, true);
                    }
                    // 点击报警时间点
                    TrackUtils.count("ECS_Con", "ChangeAlarmTime");
                }
            });

            // With a single option there is nothing to switch to, so the dropdown is disabled.
            if (options.size() > 1) {
                alarmFilterView.setEnabled(true);
            } else {
                alarmFilterView.setEnabled(false);
            }

            // Sets the window without refreshing, since the rows arrive later through
            // fetchMetrics.
            applyAlarmTime(alarmTimes.get(defaultIndex), false);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            alarmFilterView.setVisibility(View.GONE);
            selectTimeRange(Time.SIXHOUR, false); //初始化时间筛选区域
        }
    }

    /**
     * 显示日期选择器，先选开始日期，再选结束日期.
     */
    private void showDatePicker(final Calendar calendar, String message, final boolean isStart) {
        // Two steps, each a call to this method. Picking a start date reopens the picker with that
        // day at 00:00:00 as its minimum. Picking an end date then reads the start back from the
        // picker's minimum date and ends at 23:59:59. Today is the latest day either picker
        // allows.
        try {
            DatePickerDialog startTimePicker = DatePickerDialog.newInstance(new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    if (isStart) {
                        final Calendar calendarEnd = Calendar.getInstance();
                        calendarEnd.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        showDatePicker(calendarEnd, hostActivity.getString(R.string.data_picker_stop), false);
                    } else {
                        final Calendar calendarEnd = Calendar.getInstance();
                        calendarEnd.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                        startTime = view.getMinDate().getTimeInMillis();
                        endTime = calendarEnd.getTimeInMillis();
                        // Labels the custom button with both ends in month-day form.
                        selfDefineButton.setText(String.format(getActivity().getResources().getString(R.string.date_cursor_format), dateFormat.format(startTime), dateFormat.format(endTime)));

                        // 自定义时间
                        selectTimeRange(Time.SELFDEFINE, true);
                        // Needed because selectTimeRange with SELFDEFINE only highlights the
                        // button and never refreshes.
                        updateChart(startTime, endTime);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            startTimePicker.setSwitcherVisiable(View.GONE);
            startTimePicker.setHeaderTextSize(18);
            startTimePicker.setAccentColor(ContextCompat.getColor(hostActivity, R.color.bg_primary));
            startTimePicker.setMinDate(calendar);
            startTimePicker.setMaxDate(Calendar.getInstance());
            startTimePicker.vibrate(false);
            startTimePicker.dismissOnPause(true);
            startTimePicker.setTitle(message);
            startTimePicker.show(hostActivity.getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }

    /**
     * 更新图表数据.
     */
    public final void updateChart(long startTime, long endTime) {
        //重置数据
        for (YunMonitorEntity entity : entities) {
            // Clears each row's cached data so the adapter loads it again for the new window. It
            // relies on initView having created the adapter.
            entity.data = null;
        }

        //update adapter data
        adapter.setMonitorTime(startTime, endTime);
        adapter.setList(entities);
        // Scrolls back to the first chart after the list is replaced.
        listView.setSelection(0);
    }

    /**
     * Re-reads the arguments and reloads the metrics but keeps the current window. The rows are
     * rebuilt against that window when the fetch returns.
     */
    public void updateView(Bundle args) {
        readArguments(args);
        loadNodeStatus();
    }
}
