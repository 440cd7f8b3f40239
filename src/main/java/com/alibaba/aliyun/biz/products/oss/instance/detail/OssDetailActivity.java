/*
 * Shows the monitor entries of one OSS instance and lets the user narrow them to a date range.
 * onCreate either sends a logged-out user to login, handing over the intent extras, or does the
 * full setup. That setup inflates the layout, binds views, sets a default range from today's
 * midnight to now, and puts a list of eight monitor entities into the adapter. A scroll listener
 * swaps the header, footer, date cursor and quick-back button by scroll direction. Choosing a
 * range takes two chained pickers: the first pick opens a second one, and the second pick writes
 * startTime and stopTime into every entity before the list goes back to the adapter.
 */
package com.alibaba.aliyun.biz.products.oss.instance.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.biz.profile.AlarmRuleActivity;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OssDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.backClickArea)
    RelativeLayout backClickArea;

    @Bind(R.id.instanceName)
    TextView instanceNameTitle;

    @Bind(R.id.timepicker)
    ImageView timepicker;

    @Bind(R.id.detailListContent)
    ListView detailListContent;

    @Bind(R.id.alertRule)
    TextView alertRule;

    @Bind(R.id.header)
    RelativeLayout header;
    @Bind(R.id.quick_back)
    FloatingActionButton quickBack;
    @Bind(R.id.footer)
    RelativeLayout footer;
    @Bind(R.id.dateCursor)
    TextView dateCursor;

    /**
     * Adapter for detailListContent. It gets monitorEntityList in onCreate and again after each
     * chosen range.
     */
    private MonitorAdapter detailMonitorAdapter;
    /**
     * The fixed set of entities, shared by the adapter and onDatePicked, which changes their time
     * range in place.
     */
    private List<MonitorEntity> monitorEntityList;

    /**
     * Receives the instance and plugin ids read in initView.
     */
    private MonitorEntity monitorEntity = new MonitorEntity();

    /**
     * Range bounds in epoch milliseconds. By default they run from today's midnight to the moment
     * onCreate runs. After a pick they run from the chosen start to the midnight after the chosen
     * stop.
     */
    long startTime;
    long stopTime;

    /**
     * Read from the launch extras and passed to AlarmRuleActivity when the alert rule is tapped.
     */
    String currentPluginId;
    String currentInstanceId;

    private String instanceName;

    /**
     * Extra key shared by startActivity and initView. The other two keys are repeated as literals
     * in both places, so each pair must be changed together.
     */
    private static final String INSTANCE_NAME = "instance_name";

    /**
     * Launch helper that puts the three values under the keys initView reads back.
     */
    public static void startActivity(Activity activity, String pluginId,
                                     String instanceId, String instanceName) {
        Intent intent = new Intent(activity, OssDetailActivity.class);
        intent.putExtra("pluginId_", pluginId);
        intent.putExtra(INSTANCE_NAME, instanceName);
        intent.putExtra("instanceId_", instanceId);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When logged out, no layout is set and no views are bound. The extras, plus a tab value,
        // go to LoginCallback instead.
        if (!isLogin()) {
            Bundle bundle = getIntent().getExtras();
            bundle.putString("tab_", "aliyun");
            AppContext.login(this, new LoginCallback(this, bundle));
        } else {
            // setContentView must come before ButterKnife.bind, and bind before initView, which
            // uses the bound views.
            setContentView(R.layout.plugin_detail);
            ButterKnife.bind(this);
            // Clearing hour, minute, second and millisecond turns now into today's midnight; for
            // example, 14:35 becomes 00:00 of the same day for startTime.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startTime = calendar.getTimeInMillis();
            stopTime = System.currentTimeMillis();

            initView();
            // An anonymous ArrayList subclass whose initializer adds the eight entities in this
            // order, each given this activity.
            monitorEntityList = new ArrayList<MonitorEntity>() {
                {
                    add(new OssMonitorEntityOne(OssDetailActivity.this));
                    add(new OssMonitorEntityTwo(OssDetailActivity.this));
                    add(new OssMonitorEntityThree(OssDetailActivity.this));
                    add(new OssMonitorEntityFour(OssDetailActivity.this));
                    add(new OssMonitorEntityFive(OssDetailActivity.this));
                    add(new OssMonitorEntitySix(OssDetailActivity.this));
                    add(new OssMonitorEntitySeven(OssDetailActivity.this));
                    add(new OssMonitorEntityEight(OssDetailActivity.this));
                }
            };

            detailMonitorAdapter = new MonitorAdapter(OssDetailActivity.this);
            // initView has already added the header view; on older Android versions addHeaderView
            // must be called before setAdapter.
            detailListContent.setAdapter(detailMonitorAdapter);

            detailMonitorAdapter.setList(monitorEntityList);
            detailListContent.setClickable(false);
        }
    }

    /**
     * Reads the launch extras and wires the listeners. With no extras nothing here runs, so the
     * title, click listeners and scroll listener stay unset.
     */
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentInstanceId = bundle.getString("instanceId_");
            monitorEntity.instanceId = currentInstanceId;
            currentPluginId = bundle.getString("pluginId_");
            monitorEntity.pluginId = currentPluginId;
            instanceName = bundle.getString(INSTANCE_NAME);
            // Falls back to the instance id when the name is null or empty.
            instanceNameTitle.setText(TextUtils.isEmpty(instanceName) ? currentInstanceId : instanceName);
            // Quick-back starts hidden, without animation; onScroll shows it once the list moves
            // down.
            quickBack.hide(false);
            quickBack.setOnClickListener(this);

            // The cursor starts hidden but already holds the default range text. mm_dd works here
            // because field initializers run before onCreate.
            dateCursor.setVisibility(View.GONE);
            dateCursor.setText(String.format(getResources().getString(R.string.date_cursor_format), mm_dd.format(startTime),
                    mm_dd.format(stopTime)));

            backClickArea.setOnClickListener(this);
            timepicker.setOnClickListener(this);
            alertRule.setOnClickListener(this);

            footer.setVisibility(View.GONE);
            // The empty header view takes position 0, so firstVisibleItem counts it.
            detailListContent.addHeaderView(getLayoutInflater().inflate(R.layout.header_empty_listview, null));
            detailListContent.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Compares with the first visible position from the last callback. Going from
                    // 2 to 3 is scrolling down: the cursor slides in, the header and footer slide
                    // away, and quick-back appears. Going from 3 to 2 undoes this, and equal
                    // positions change nothing.
                    if (firstVisibleItem > mPreviousVisibleItem) {
                        if (dateCursor.getVisibility() == View.GONE) {
                            dateCursor.startAnimation(AnimationUtils.loadAnimation(OssDetailActivity.this, R.anim.cursor_right));
                            dateCursor.setVisibility(View.VISIBLE);
                        }
                        // These visibility checks stop the animations from replaying on each
                        // callback while scrolling keeps one direction.
                        if (header.getVisibility() == View.VISIBLE) {
                            footer.startAnimation(AnimationUtils.loadAnimation(OssDetailActivity.this, R.anim.fab_down));
                            header.startAnimation(AnimationUtils.loadAnimation(OssDetailActivity.this, R.anim.header_up));
                            footer.setVisibility(View.INVISIBLE);
                            header.setVisibility(View.GONE);
                        }
                        quickBack.show(true);
                    } else if (firstVisibleItem < mPreviousVisibleItem) {
                        if (dateCursor.getVisibility() == View.VISIBLE) {
                            dateCursor.startAnimation(AnimationUtils.loadAnimation(OssDetailActivity.this, R.anim.cursor_left));
                            dateCursor.setVisibility(View.GONE);
                        }

                        if (header.getVisibility() == View.GONE) {
                            footer.startAnimation(AnimationUtils.loadAnimation(OssDetailActivity.this, R.anim.fab_up));
                            header.startAnimation(AnimationUtils.loadAnimation(OssDetailActivity.this, R.anim.header_down));
                            footer.setVisibility(View.VISIBLE);
                            header.setVisibility(View.VISIBLE);
                        }
                        quickBack.hide(true);
                    }
                    // Saved after both branches so the next callback compares with this one.
                    mPreviousVisibleItem = firstVisibleItem;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.backClickArea: {
                finish();
                break;
            }

            case R.id.timepicker: {
                TrackUtils.count("OSS_Con", "ChangeTimeline");
                // Going back 29 days gives a 30-day window that counts today. This date is both
                // where the start picker opens and its earliest allowed day; today is the latest.
                Calendar thirty_days_ago = Calendar.getInstance();
                thirty_days_ago.add(Calendar.DAY_OF_YEAR, -29);
                startTimePicker(thirty_days_ago, getString(R.string.data_picker_start), true);
                break;
            }
            case R.id.quick_back: {
                TrackUtils.count("OSS_Con", "Click_InstanceBack");
                finish();
                break;
            }
            case R.id.alertRule: {
                TrackUtils.count("OSS_Con", "InstanceAlarmRule");
                AlarmRuleActivity.launch(this, currentPluginId, currentInstanceId);
                break;
            }
        }
    }

    /**
     * Shows one picker. The listener captures isStartDate so onDatePicked knows which step
     * finished. A failure to build or show the dialog is only logged.
     */
    private void startTimePicker(Calendar thirty_days_ago, String titleText, boolean isStartDate) {
        try {
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    (view, year, monthOfYear, dayOfMonth) -> onDatePicked(isStartDate, view, year, monthOfYear, dayOfMonth),
                    thirty_days_ago.get(Calendar.YEAR),
                    thirty_days_ago.get(Calendar.MONTH),
                    thirty_days_ago.get(Calendar.DAY_OF_MONTH));
            dpd.setSwitcherVisiable(View.GONE);
            dpd.setHeaderTextSize(18);
            dpd.setAccentColor(getResources().getColor(R.color.app_main_color));
            dpd.setMinDate(thirty_days_ago);
            dpd.setMaxDate(Calendar.getInstance());
            dpd.vibrate(false);
            // A pick in progress is dropped if the activity pauses.
            dpd.dismissOnPause(true);
            dpd.setTitle(titleText);
            dpd.show(getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }

    /**
     * First visible list position from the last onScroll call; starts at 0.
     */
    int mPreviousVisibleItem = 0;

    private SimpleDateFormat mm_dd = new SimpleDateFormat("MM-dd");

    // First pick opens the end-date picker; the second pick applies the chosen range to all monitors.
    final void onDatePicked(boolean isStartDate, DatePickerDialog dpd,int year,int monthOfYear,int dayOfMonth) {
        if (isStartDate) {
            final Calendar minDate = Calendar.getInstance();
            minDate.set(year, monthOfYear, dayOfMonth);
            // The stop picker opens on the chosen start, so the stop date cannot be earlier than
            // the start.
            startTimePicker(minDate, getString(R.string.data_picker_stop), false);
        } else {
            AliyunUI.showToast(getString(R.string.data_picker_confirm));
            final Calendar maxDate = Calendar.getInstance();
            maxDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            maxDate.set(Calendar.MILLISECOND, 0);
            // The stop dialog got the chosen start as its min date, so the start is read back from
            // dpd instead of a field.
            startTime = dpd.getMinDate().getTimeInMillis();
            // Adding one day moves the end past the chosen stop day. A stop of day D gives a
            // stopTime at midnight of D+1, so all of day D is inside the range.
            stopTime = maxDate.getTimeInMillis() + 24 * 60 * 60 * 1000;
            // The cursor shows the chosen stop day itself, not stopTime, which would show the next
            // day.
            dateCursor.setText(String.format(getResources().getString(R.string.date_cursor_format), mm_dd.format(startTime),
                    mm_dd.format(maxDate.getTimeInMillis())));
            // Every entity gets the same range, and its data is set to null so no values from the
            // old range stay. setList then gives the updated list back to the adapter.
            for (MonitorEntity entity : monitorEntityList) {
                entity.monitorStartTime = startTime;
                entity.monitorStopTime = stopTime;
                entity.data = null;
            }
            detailMonitorAdapter.setList(monitorEntityList);
        }

    }
}
