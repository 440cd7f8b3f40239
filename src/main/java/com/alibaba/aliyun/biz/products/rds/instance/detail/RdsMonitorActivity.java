/*
 * Shows monitoring charts for one RDS instance. Launch extras supply the instance, plugin and
 * region ids, and five metric entries (disk, CPU, memory, connection and IOPS usage) covering
 * today's local midnight to now are handed to a MonitorAdapter in a ListView. Scrolling down swaps
 * the header and footer for a date-range label and a floating back button, and scrolling up swaps
 * them back. A two-step date picker chooses a new range, which is written into every entry before
 * the list is handed to the adapter again. A "more" menu sends confirmed reboot or backup
 * requests, and other buttons open the alarm-rule, backup-list and instance-detail screens.
 */
package com.alibaba.aliyun.biz.products.rds.instance.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.biz.products.rds.instance.backup.RdsBackupListActivity;
import com.alibaba.aliyun.biz.profile.AlarmRuleActivity;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsBackupRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsRebootRequest;
import com.alibaba.aliyun.uikit.actionbar.ActionViewBase;
import com.alibaba.aliyun.uikit.actionbar.ActionViewImpl;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.data.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Handles every button click itself through onClick, which dispatches on the clicked view's id.
 */
public class RdsMonitorActivity extends AliyunBaseActivity implements View.OnClickListener {
    ImageView refresh;
    ImageView backup;
    ImageView more;
    TextView dateCursor;
    RelativeLayout footer;
    RelativeLayout backClickArea;
    TextView alertRule;
    TextView instanceDetail;
    TextView blank1;
    TextView blank2;
    TextView backUpList;
    RelativeLayout header;
    ListView detailListContent;
    private MonitorAdapter rdsDetailMonitorAdapter;

    FloatingActionButton quickBack;
    TextView instanceNameTitle;
    ImageView timepicker;


    /**
     * Gets only its instanceId and pluginId, copied in initView from the launch extras.
     */
    private MonitorEntity monitorEntity = new MonitorEntity();

    private String currentInstanceId;
    private String currentPluginId;
    private String regionId;
    private String instanceName;

    /**
     * Start of the range shared by all five metric entries, in epoch milliseconds. onCreate sets
     * it to local midnight today, and the stop picker later replaces it with midnight of the
     * chosen start day.
     */
    private long startTime;
    /**
     * End of the shared range: the launch moment at first, then 23:59:59 of the chosen stop day
     * after a new range is picked.
     */
    private long stopTime;
    private List<MonitorEntity> monitorEntityList;

    /**
     * First visible list position seen by the previous onScroll call. Comparing the new position
     * with it tells the scroll direction.
     */
    private int mPreviousVisibleItem = 0;
    private ActionViewImpl headerMoreMenu;
    /**
     * Turns epoch milliseconds into month-day text such as 03-10 for the date-range label. It uses
     * the device's default locale and time zone.
     */
    private SimpleDateFormat mm_dd = new SimpleDateFormat("MM-dd");
    /**
     * Extra key written by startActivity and read back by initView. Both sides must use the same
     * key.
     */
    private static final String INSTANCE_NAME = "instance_name";

    /**
     * Navigates by ARouter path rather than an explicit Intent. The extra keys used here, with
     * their trailing underscores, must match the ones initView reads.
     */
    public static void startActivity(Activity context, String pluginId, String instanceId,
                                     String instanceName, String regionId) {
        ARouter.getInstance().build("/rds/monitor", "rds")
                .withString("pluginId_", pluginId)
                .withString("regionId_", regionId)
                .withString("instanceId_", instanceId)
                .withString(INSTANCE_NAME, instanceName)
                .navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_detail);

        backClickArea = (RelativeLayout) findViewById(R.id.backClickArea);
        timepicker = (ImageView) findViewById(R.id.timepicker);
        detailListContent = (ListView) findViewById(R.id.detailListContent);
        header = (RelativeLayout) findViewById(R.id.header);
        quickBack = (FloatingActionButton) findViewById(R.id.quick_back);
        dateCursor = (TextView) findViewById(R.id.dateCursor);
        footer = (RelativeLayout) findViewById(R.id.footer);
        alertRule = (TextView) findViewById(R.id.alertRule);
        instanceNameTitle = (TextView) findViewById(R.id.instanceName);
        blank2 = (TextView) findViewById(R.id.blank2);
        backUpList = (TextView) findViewById(R.id.backUpList);
        blank1 = (TextView) findViewById(R.id.blank1);
        instanceDetail = (TextView) findViewById(R.id.instanceDetail);
        refresh = (ImageView) findViewById(R.id.refresh);
        backup = (ImageView) findViewById(R.id.backup);
        more = (ImageView) findViewById(R.id.more);


        // Clears the time-of-day fields so that startTime is local midnight. For example,
        // launching at 14:35 on 03-10 gives a range from 03-10 00:00:00.000 to 03-10 14:35.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.MILLISECOND, 0);
        startTime = instance.getTimeInMillis(); //系统当天0点时间
        stopTime = System.currentTimeMillis(); //系统当前系统时间

        // Has to run before the entry list is built, because each entry's initializer copies
        // currentInstanceId and currentPluginId. If it ran later, all five entries would hold null
        // ids.
        initView();

        initHeaderMoreMenu();

        // Each entry is an anonymous MonitorEntity subclass whose initializer copies the
        // activity's field values at the moment it is built. Later changes to the ids do not reach
        // the entries, so the date callback writes new times into them explicitly.
        monitorEntityList = new ArrayList<MonitorEntity>() {
            {
                add(new MonitorEntity() {
                    {
                        instanceId = currentInstanceId;
                        pluginId = currentPluginId;
                        monitorStartTime = startTime;
                        monitorStopTime = stopTime;
                        metric = "DiskUsage";
                    }
                });
                add(new MonitorEntity() {
                    {
                        instanceId = currentInstanceId;
                        pluginId = currentPluginId;
                        monitorStartTime = startTime;
                        monitorStopTime = stopTime;
                        metric = "CpuUsage";
                    }
                });
                add(new MonitorEntity() {
                    {
                        instanceId = currentInstanceId;
                        pluginId = currentPluginId;
                        monitorStartTime = startTime;
                        monitorStopTime = stopTime;
                        metric = "MemoryUsage";
                    }
                });
                add(new MonitorEntity() {{
                    instanceId = currentInstanceId;
                    pluginId = currentPluginId;
                    monitorStartTime = startTime;
                    monitorStopTime = stopTime;
                    metric = "ConnectionUsage";
                }});
                add(new MonitorEntity(){{
                    instanceId = currentInstanceId;
                    pluginId = currentPluginId;
                    monitorStartTime = startTime;
                    monitorStopTime = stopTime;
                    metric = "IOPSUsage";
                }});
            }
        };
        rdsDetailMonitorAdapter = new MonitorAdapter(this);
        detailListContent.setAdapter(rdsDetailMonitorAdapter);
        // The adapter gets this same list object. The date callback later changes the objects
        // inside it and passes the list in again.
        rdsDetailMonitorAdapter.setList(monitorEntityList);
        detailListContent.setClickable(false);
    }

    /**
     * Reads the launch extras and wires up the views. If the Intent has no extras, the ids stay
     * null, the title stays empty, and no click or scroll listener is attached, so none of the
     * buttons respond.
     */
    private void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentInstanceId = extras.getString("instanceId_");
            monitorEntity.instanceId = currentInstanceId;
            currentPluginId = extras.getString("pluginId_");
            monitorEntity.pluginId = currentPluginId;
            regionId = extras.getString("regionId_");
            instanceName = extras.getString(INSTANCE_NAME);
            // Shows the instance id instead when the name extra is null or empty.
            instanceNameTitle.setText(TextUtils.isEmpty(instanceName) ? currentInstanceId : instanceName);
            // Hidden without animation at first. It appears only after the list scrolls down past
            // the first item.
            quickBack.hide(false);
            dateCursor.setVisibility(View.GONE);
            // The label is filled in now even though it stays hidden until the first downward
            // scroll. The start and stop dates are passed as the two arguments of the format
            // string.
            dateCursor.setText(String.format(getResources().getString(R.string.date_cursor_format),
                    mm_dd.format(startTime), mm_dd.format(stopTime)));

            quickBack.setOnClickListener(this);
            alertRule.setOnClickListener(this);
            backClickArea.setOnClickListener(this);
            timepicker.setOnClickListener(this);
            instanceDetail.setOnClickListener(this);
            backUpList.setOnClickListener(this);
            more.setOnClickListener(this);


            more.setVisibility(View.VISIBLE);
            alertRule.setVisibility(View.VISIBLE);
            instanceDetail.setVisibility(View.VISIBLE);
            blank1.setVisibility(View.VISIBLE);
            blank2.setVisibility(View.VISIBLE);
            backUpList.setVisibility(View.VISIBLE);

            // The empty header takes list position 0, so the first metric row is at position 1. It
            // is added here, before onCreate calls setAdapter, which older ListView versions
            // require for header views.
            detailListContent.addHeaderView(getLayoutInflater().inflate(R.layout.header_empty_listview, null));
            detailListContent.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // Only a change in the first visible position counts. Scrolling inside one
                    // item leaves things as they are. Moving from position 0 to 1 hides the
                    // header, and moving from 2 to 1 shows it again.
                    if (firstVisibleItem > mPreviousVisibleItem) {
                        // The visibility check makes the hide animations run once per direction
                        // change, not on every scroll event in the same direction.
                        if (header.getVisibility() == View.VISIBLE) {
                            footer.startAnimation(AnimationUtils.loadAnimation(RdsMonitorActivity.this, R.anim.fab_down));
                            header.startAnimation(AnimationUtils.loadAnimation(RdsMonitorActivity.this, R.anim.header_up));
                            dateCursor.startAnimation(AnimationUtils.loadAnimation(RdsMonitorActivity.this, R.anim.cursor_right));
                            dateCursor.setVisibility(View.VISIBLE);
                            // INVISIBLE keeps the footer's layout space, while GONE removes the
                            // header's space so the list can use it.
                            footer.setVisibility(View.INVISIBLE);
                            header.setVisibility(View.GONE);
                        }
                        quickBack.show(true);

                    } else if (firstVisibleItem < mPreviousVisibleItem) {
                        // This mirrors the downward branch, and the GONE check stops the show
                        // animations from replaying while the header is already visible.
                        if (header.getVisibility() == View.GONE) {
                            footer.startAnimation(AnimationUtils.loadAnimation(RdsMonitorActivity.this, R.anim.fab_up));
                            footer.setVisibility(View.VISIBLE);
                            header.startAnimation(AnimationUtils.loadAnimation(RdsMonitorActivity.this, R.anim.header_down));
                            dateCursor.startAnimation(AnimationUtils.loadAnimation(RdsMonitorActivity.this, R.anim.cursor_left));
                            dateCursor.setVisibility(View.GONE);
                            header.setVisibility(View.VISIBLE);
                        }
                        quickBack.hide(true);
                    }
                    // Updated on every callback, even when the position has not changed, so the
                    // next comparison always uses the latest value.
                    mPreviousVisibleItem = firstVisibleItem;
                }
            });
        }

    }

    /**
     * Builds the popup menu only once, guarded by the null check. Its item ids, 0 for reboot and 1
     * for backup, are the actionId values that the click listener branches on.
     */
    private void initHeaderMoreMenu() {
        if (headerMoreMenu == null) {
            headerMoreMenu = new ActionViewImpl(this, false, 2, -10, 0, 2);
            headerMoreMenu.setRootViewBackground(getResources().getDrawable(
                    R.drawable.actionbar_right_bg));
            headerMoreMenu.addActionItem(
                    new com.alibaba.aliyun.uikit.actionbar.ActionItem(0, "重启",
                            getResources().getDrawable(R.drawable.ic_refresh_white)));
            headerMoreMenu.addActionItem(
                    new com.alibaba.aliyun.uikit.actionbar.ActionItem(1, "备份",
                            getResources().getDrawable(R.drawable.ic_backup_white_24dp)));
            headerMoreMenu.setOnActionItemClickListener(new ActionViewBase.OnActionItemClickListener() {
                @Override
                public void onItemClick(ActionViewBase source, int pos, int actionId) {
                    // Counted for every menu tap, before the branch on which item was chosen.
                    TrackUtils.count("RDS_Con", "Function");
                    if (actionId == 0) {
                        // Asks for confirmation in an action sheet with a single item. The click
                        // listener ignores which item it gets, so any item tap sends the reboot
                        // request.
                        ToastUtils.makeActionSheet(RdsMonitorActivity.this, "确定要重启当前实例?",
                                Collections.singletonList("确定重启"),
                                new UIActionSheet.MenuItemClickListener() {
                                    @Override
                                    public void onItemClick(int which) {
                                        TrackUtils.count("RDS_Con", "RestartInstance");
                                        // The request uses the region and instance ids from the
                                        // launch extras and is fetched with
                                        // DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY. Only
                                        // onSuccess is overridden here.
                                        DataFetcher.getInstance().fetchData(new RdsRebootRequest(regionId,
                                                        currentInstanceId),
                                                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {
                                                    @Override
                                                    public void onSuccess(ParamSetResult result) {
                                                        handleResult(result);
                                                    }

                                                    // Shows a toast only when the result is non-null and
                                                    // its booleanValue is true. A null or false result
                                                    // leaves the screen unchanged.
                                                    public void handleResult(ParamSetResult result) {
                                                        if (result != null) {
                                                            if (result.booleanValue) {
                                                                ToastUtils.showToast("开始重启，稍后请刷新查看");
                                                            }
                                                        }
                                                    }
                                                });

                                    }
                                }).showMenu();
                    } else if (1 == actionId) {
                        // Follows the same confirm-then-request path as the reboot item, but sends
                        // a backup request for the same region and instance.
                        ToastUtils.makeActionSheet(RdsMonitorActivity.this, "确定要对当前实例进行物理备份?",
                                Collections.singletonList("开始备份"),
                                new UIActionSheet.MenuItemClickListener() {
                                    @Override
                                    public void onItemClick(int which) {
                                        TrackUtils.count("RDS_Con", "BackupInstance");
                                        DataFetcher.getInstance().fetchData(new RdsBackupRequest(regionId,
                                                        currentInstanceId),
                                                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {
                                                    @Override
                                                    public void onSuccess(ParamSetResult result) {
                                                        handleResult(result);
                                                    }

                                                    // As with reboot, the user is told only on a
                                                    // non-null result whose booleanValue is true. The
                                                    // toast points to the backup list for progress.
                                                    public void handleResult(ParamSetResult result) {
                                                        if (result != null) {
                                                            if (result.booleanValue) {
                                                                ToastUtils.showToast("开始备份，备份列表中可以查看状态");
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }).showMenu();
                    }
                }
            });
        }
    }

    /**
     * Clicks on ids that no case matches fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backClickArea:
                finish();
                break;
            case R.id.timepicker:
                // Starts the picker at 29 days before now, and startTimePicker uses that as the
                // minimum date. On 03-31, for example, the earliest start that can be picked is
                // 03-02.
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.DAY_OF_YEAR, -29);
                startTimePicker(instance, getString(R.string.data_picker_start), true);
                TrackUtils.count("RDS_Con", "ChangeTimeline");
                break;
            case R.id.quick_back:
                TrackUtils.count("RDS_Con", "InstanceBack");
                finish();
                break;
            case R.id.alertRule:
                // Opens the alarm rules for this plugin and instance.
                AlarmRuleActivity.launch(this, currentPluginId, currentInstanceId);
                TrackUtils.count("RDS_Con", "InstanceAlarmRule");
                break;
            case R.id.backUpList:
                RdsBackupListActivity.openActivity(this, currentInstanceId);
                TrackUtils.count("RDS_Con", "BackupList");
                break;
            case R.id.instanceDetail:
                // RdsDetailActivity takes regionId before instanceId, which is the reverse of this
                // class's startActivity; this page does not know the instance type, so none is given.
                RdsDetailActivity.startActivity(this, currentPluginId, regionId, currentInstanceId, TextUtils.isEmpty(instanceName) ? currentInstanceId : instanceName, null);
                break;
            case R.id.more:
                // The null check guards the case where the menu was never built. After onCreate
                // has run, it has been built, and it pops up anchored to the header.
                if (headerMoreMenu != null) {
                    headerMoreMenu.show(header);
                }
                break;
        }
    }

    /**
     * Opens one step of a two-step date picker. With isStart true, the chosen day opens a second
     * dialog with isStart false, and that second dialog's choice applies the new range. Any
     * exception while building or showing a dialog is logged at debug level and swallowed, so no
     * dialog appears.
     */
    private void startTimePicker(Calendar calendar, String title, final boolean isStart) {
        try {
            DatePickerDialog datePickerDialog =
                    DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                            if (isStart) {
                                Calendar instance = Calendar.getInstance();
                                // The stop picker opens with its minimum on the chosen start day,
                                // so the stop date can never be before the start day.
                                instance.set(year, monthOfYear, dayOfMonth, 0, 0 ,0);
                                startTimePicker(instance, getString(R.string.data_picker_stop), false);
                            } else {
                                // The toast appears before the new range is applied.
                                ToastUtils.showToast(getString(R.string.data_picker_confirm));

                                Calendar instance = Calendar.getInstance();
                                instance.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                                // The start of the range is read back from this dialog's minimum
                                // date, which is the calendar this stop picker was opened with.
                                // For example, picking 03-10 as start opens the stop picker at
                                // 03-10 00:00:00, and that becomes startTime.
                                startTime = datePickerDialog.getMinDate().getTimeInMillis();
                                // set() leaves the millisecond field as Calendar.getInstance()
                                // read it from the clock. So stopTime is 23:59:59 of the chosen
                                // day plus those milliseconds.
                                stopTime = instance.getTimeInMillis();

                                // Refreshes the label with the new range, for example 03-10 and
                                // 03-12.
                                dateCursor.setText(
                                        String.format(getResources().getString(R.string.date_cursor_format),
                                                mm_dd.format(startTime), mm_dd.format(stopTime)));

                                // Each entry gets the new range and has its data cleared, so the
                                // adapter is not left with values from the old range before the
                                // list is passed to it again.
                                for (MonitorEntity rdsDetailMonitorItem : monitorEntityList) {
                                    rdsDetailMonitorItem.monitorStartTime = startTime;
                                    rdsDetailMonitorItem.monitorStopTime = stopTime;
                                    rdsDetailMonitorItem.data = null;
                                }
                                rdsDetailMonitorAdapter.setList(monitorEntityList);
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setSwitcherVisiable(View.GONE);
            datePickerDialog.setHeaderTextSize(18);
            datePickerDialog.setAccentColor(getResources().getColor(R.color.app_main_color));
            // Each step's minimum date is the calendar it was given: 29 days ago for start, and
            // the chosen start day for stop.
            datePickerDialog.setMinDate(calendar);
            // The upper limit is the current moment, so neither step can choose a date after
            // today.
            datePickerDialog.setMaxDate(Calendar.getInstance());
            datePickerDialog.vibrate(false);
            // The dialog closes when the activity pauses. If the user leaves between the start and
            // stop steps, the unfinished choice is dropped and the range stays as it was.
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.setTitle(title);
            // Both steps show their dialog under the same fragment tag.
            datePickerDialog.show(getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            // Failures are only logged at debug level. The user sees no message, and the current
            // range stays as it was.
            AppLogger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }

}
