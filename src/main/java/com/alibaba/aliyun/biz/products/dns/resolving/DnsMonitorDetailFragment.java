/*
 * Shows DNS monitoring detail results for one task as a list, filtered by a monitor type chosen
 * from a dropdown and by a time window chosen from four tabs. The task id comes from the fragment
 * arguments in onCreate. The dropdown sets monitorType, and the tabs or the two-step date picker
 * set startTime and stopTime; each change calls doRefresh. requestRefreshData then sends one
 * request built from taskId, monitorType and the window, and hands the whole result to the adapter
 * as a single page. Views are bound in onCreateView before init and the first switchTime, both of
 * which use them.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsSiteMonitorTrendEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dropdownlevel.DropdownLevelView;
import com.alibaba.aliyun.uikit.dropdownlevel.LevelItem;
import com.alibaba.aliyun.uikit.dropdownlevel.LevelPopDownDialog;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DnsMonitorDetailFragment extends AliyunListFragment<DnsMonitorDetailAdapter> implements View.OnClickListener{
    /**
     * Order matters: dropViewConfirmed maps index 0, 1 and 2 to NODE, PROVINCE and ISP, and init
     * shows index 0 as the first title, matching the default NODE in monitorType.
     */
    private static ArrayList<String> MONITOR_TYPE_STRINGS = new ArrayList<String>() {
        {
            add("监测点详情");
            add("地区详情");
            add("运营商详情");
        }
    };
    /**
     * Read from the "taskId_" argument and sent in every detail request; it stays null when the
     * fragment has no arguments.
     */
    private String taskId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskId = getArguments().getString("taskId_");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before init and switchTime, since both touch the bound tab views and
        // the dropdown.
        ButterKnife.bind(this, rootView);

        init();
        // Starts on the six-hour window and refreshes at once; onActivityCreated calls doRefresh
        // again afterwards.
        switchTime(DnsResolvingManager.Time.SIXHOUR, true);
        return rootView;
    }

    @BindView(R.id.switch_view)
    DropdownLevelView switchDLV;
    private void init() {
        time1TV.setOnClickListener(this);
        time2TV.setOnClickListener(this);
        time3TV.setOnClickListener(this);
        time4TV.setOnClickListener(this);

        switchDLV.setTitle(MONITOR_TYPE_STRINGS.get(0));
        switchDLV.setIcon(ContextCompat.getDrawable(mActivity, R.drawable.switch_small_44));

        // Only the confirm listener below acts on a choice; a plain selection does nothing here.
        switchDLV.setListener(new LevelPopDownDialog.SelectListener() {
            @Override
            public void onSelectedItem(LevelItem level1Item, LevelItem level2Item) {

            }
        });

        switchDLV.setConfirmListener(new LevelPopDownDialog.ConfirmListener() {
            @Override
            public void onConfirm(LevelItem level1Item, LevelItem level2Item) {
                //level1 click
                switchDLV.hide();
                // Shows the confirmed name as the title, and dropViewConfirmed turns that same
                // name back into a monitor type.
                if (level1Item != null) {
                    switchDLV.setTitle(level1Item.name);
                    dropViewConfirmed(level1Item.name);
                }
            }
        });


        // Builds a tree with an untitled root and one child per label, with no second level under
        // them.
        LevelItem itemRoot = new LevelItem();
        itemRoot.title = "";

        for (int i = 0; i < MONITOR_TYPE_STRINGS.size(); i++) {
            LevelItem item1 = new LevelItem();
            item1.name = MONITOR_TYPE_STRINGS.get(i);
            itemRoot.addItem(item1);
        }

        switchDLV.setData(itemRoot);
        // Preselects the first entry, matching the title set above and the default monitor type.
        switchDLV.setSelected(0, -1);
        switchDLV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        doRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dns_monitor_detail;
    }

    @Override
    public void requestRefreshData() {
        // One request per refresh: both the action and the parameters depend on monitorType, and
        // the parameters also carry taskId and the current startTime and stopTime in milliseconds.
        Mercury.getInstance().fetchData(new DnsCommonRequest(
                DnsResolvingManager.getMonitorAction(monitorType),
                DnsResolvingManager.getMonitorDetailParam(taskId, monitorType, startTime, stopTime)
                ), new RefreshCallback<DnsSiteMonitorTrendEntity>() {
            @Override
            public boolean isLastPage(DnsSiteMonitorTrendEntity o) {
                // The whole result comes in one response, so no further page is requested.
                return true;
            }

            @Override
            public void bindAdapterData(DnsSiteMonitorTrendEntity entity) {
                if (entity != null) {
                    // The adapter gets the monitor type along with the entity so it can lay out
                    // rows for that type; a null entity leaves the list unchanged.
                    detailAdapter.setList(entity, monitorType);
                }
            }
        });
    }

    @Override
    public void requestData() {
        // There is never a next page, so a load-more call just ends the load and hides the footer.
        onLoadComplete();
        hideFooter();
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int i) {

    }

    private DnsMonitorDetailAdapter detailAdapter = null;
    @Override
    public DnsMonitorDetailAdapter getAdapter() {
        // Created on the first call and reused afterwards, so bindAdapterData writes into the same
        // instance that getAdapter returns.
        if (detailAdapter == null) {
            detailAdapter = new DnsMonitorDetailAdapter(mActivity);
            detailAdapter.setListView(listView);
        }

        return detailAdapter;
    }

    @Override
    public void initData() {

    }

    /**
     * Window bounds in epoch milliseconds; setTime fills them for the fixed tabs and the date
     * picker fills them for the custom range.
     */
    private long startTime;
    private long stopTime;
    /**
     * Formats both ends of the custom range as month-day for the fourth tab's label.
     */
    private SimpleDateFormat mm_dd = new SimpleDateFormat("MM-dd");
    /**
     * Runs in two passes. With once true it picks the start day, then reopens itself with that day
     * as the minimum and once false to pick the end day. Example: picking day D and then day E
     * gives a startTime of D 00:00:00 and a stopTime of E 23:59:59.
     */
    private void startTimePicker(Calendar calStartTime, final String title,
                                 final boolean once){
        try {
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            if (once) {
                                Calendar tmpTime = Calendar.getInstance();
                                // The start day at midnight becomes the second dialog's minimum
                                // date, and startTime is later read back from that minimum.
                                tmpTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                startTimePicker(tmpTime, mActivity.getString(R.string.data_picker_stop), false);

                            } else {
                                Calendar tmpTime = Calendar.getInstance();
                                // Uses the end of the chosen day, so the whole last day falls
                                // inside the window.
                                tmpTime.set(year, monthOfYear, dayOfMonth, 23, 59, 59);

                                // startTime comes from the dialog's minimum date, which is the
                                // start day from the first pass, not from the day just picked.
                                startTime = view.getMinDate().getTimeInMillis();
                                stopTime = tmpTime.getTimeInMillis();

                                time4TV.setText(String.format(getActivity().getResources().getString(R.string.date_cursor_format),
                                        mm_dd.format(startTime), mm_dd.format(stopTime)));

                                // SELFDEFINE only highlights the fourth tab and keeps the times
                                // just set, so the refresh is done here instead.
                                switchTime(DnsResolvingManager.Time.SELFDEFINE, true);
                                doRefresh();
                            }
                        }
                    },
                    calStartTime.get(Calendar.YEAR),
                    calStartTime.get(Calendar.MONTH),
                    calStartTime.get(Calendar.DAY_OF_MONTH));
            dpd.setSwitcherVisiable(8);

            dpd.setHeaderTextSize(18);

            dpd.setAccentColor(getResources().getColor(R.color.app_main_color));
            dpd.setMinDate(calStartTime);
            // In both passes, no day after today can be picked.
            dpd.setMaxDate(Calendar.getInstance());
            dpd.vibrate(false);
            dpd.dismissOnPause(true);
            dpd.setTitle(title);
            dpd.show(mActivity.getFragmentManager(), "startTimePicker");
        } catch (Exception ex) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + ex);
        }
    }

    @BindView(R.id.time1_textView)
    TextView time1TV;
    @BindView(R.id.time2_textView)
    TextView time2TV;
    @BindView(R.id.time3_textView)
    TextView time3TV;
    @BindView(R.id.time4_textView)
    TextView time4TV;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time1_textView:
                switchTime(DnsResolvingManager.Time.SIXHOUR, true);
                break;
            case R.id.time2_textView:
                switchTime(DnsResolvingManager.Time.ONEDAY, true);
                break;
            case R.id.time3_textView:
                switchTime(DnsResolvingManager.Time.SEVENDAY, true);
                break;
            case R.id.time4_textView:
                // The start picker reaches back one month plus one day. For example, opening it on
                // the 15th allows any day from the 16th of the previous month up to today.
                Calendar curCal = Calendar.getInstance();
                curCal.add(Calendar.MONTH, -1);
                curCal.add(Calendar.DAY_OF_YEAR, 1);
                startTimePicker(curCal, getString(R.string.data_picker_start), true);
                break;
            default:
        }
    }

    private DnsMonitorDetailAdapter.MonitorType monitorType = DnsMonitorDetailAdapter.MonitorType.NODE;
    private DnsResolvingManager.Time time = DnsResolvingManager.Time.SIXHOUR;
    /**
     * Records the chosen window and highlights exactly one of the four tabs. For the three fixed
     * windows it also recomputes startTime and stopTime from now, and refreshes only when isFresh
     * is true.
     */
    private void switchTime(DnsResolvingManager.Time type, boolean isFresh) {
        time = type;
        switch (type) {
            case SIXHOUR:
                selectView(time1TV, true);
                selectView(time2TV, false);
                selectView(time3TV, false);
                selectView(time4TV, false);
                setTime(type);
                if (isFresh) {
                    doRefresh();
                }
                break;
            case ONEDAY:
                selectView(time1TV, false);
                selectView(time2TV, true);
                selectView(time3TV, false);
                selectView(time4TV, false);
                setTime(type);
                if (isFresh) {
                    doRefresh();
                }
                break;
            case SEVENDAY:
                selectView(time1TV, false);
                selectView(time2TV, false);
                selectView(time3TV, true);
                selectView(time4TV, false);
                setTime(type);
                if (isFresh) {
                    doRefresh();
                }
                break;
            case SELFDEFINE:
                selectView(time1TV, false);
                selectView(time2TV, false);
                selectView(time3TV, false);
                // No setTime or refresh here, because the date picker sets the custom range before
                // it calls this.
                selectView(time4TV, true);
                break;
            default:
        }
    }

    /**
     * Each fixed window ends now and starts that far back. For example, ONEDAY at 10:00 starts at
     * 10:00 the previous day, and Calendar.add handles month and year rollover. SELFDEFINE keeps
     * the picker's values.
     */
    private void setTime(DnsResolvingManager.Time time) {
        switch (time) {
            case SIXHOUR:
                Calendar curCal = Calendar.getInstance();
                curCal.add(Calendar.HOUR_OF_DAY, -6);
                startTime = curCal.getTimeInMillis();
                stopTime = System.currentTimeMillis();
                break;
            case ONEDAY:
                curCal = Calendar.getInstance();
                curCal.add(Calendar.DAY_OF_MONTH, -1);
                startTime = curCal.getTimeInMillis();
                stopTime = System.currentTimeMillis();
                break;
            case SEVENDAY:
                curCal = Calendar.getInstance();
                curCal.add(Calendar.DAY_OF_MONTH, -7);
                startTime = curCal.getTimeInMillis();
                stopTime = System.currentTimeMillis();
                break;
            case SELFDEFINE:
                break;
            default:
        }
    }

    /**
     * The selected tab gets white text on the rounded background; the others get dark text on a
     * transparent background.
     */
    private void selectView(TextView view, boolean isSelected) {
        if (isSelected) {
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            view.setBackgroundResource(R.drawable.bg_rectangle_v2_full_round_15);
        } else {
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
        }
    }

    private void dropViewConfirmed(String selectStr) {
        // A name that is not in the label list is ignored with no refresh. Otherwise the label's
        // position picks the type, and the list reloads with the current window.
        if (!TextUtils.isEmpty(selectStr) && MONITOR_TYPE_STRINGS.contains(selectStr)) {
            int index = MONITOR_TYPE_STRINGS.indexOf(selectStr);

            switch (index) {
                case 0:
                    monitorType = DnsMonitorDetailAdapter.MonitorType.NODE;
                    break;
                case 1:
                    monitorType = DnsMonitorDetailAdapter.MonitorType.PROVINCE;
                    break;
                case 2:
                    monitorType = DnsMonitorDetailAdapter.MonitorType.ISP;
                    break;
                default:
            }

            doRefresh();
        }
    }
}
