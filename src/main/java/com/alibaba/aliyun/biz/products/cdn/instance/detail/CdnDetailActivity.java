/*
 * Shows nine monitor charts for one CDN instance and lets the user choose the date range they
 * cover. startActivity packs the product id, instance id and name into the intent. onCreate either
 * sends a logged-out user to login with those extras, or binds the views, sets the default range
 * from today's local midnight to now, and fills the adapter. Picking a range takes two date
 * dialogs in turn, through startTimePicker and onDatePicked. The second dialog writes the new
 * range into every monitor entity, clears its data, and hands the list back to the adapter.
 * Scrolling the list swaps the header and footer for the date cursor and the quick-back button.
 */
package com.alibaba.aliyun.biz.products.cdn.instance.detail;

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
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CdnDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.backClickArea)
    RelativeLayout backClickArea;
    @Bind(R.id.timepicker)
    ImageView timepicker;
    @Bind(R.id.detailListContent)
    ListView detailListContent;//详细监控列表
    /**
     * Created only on the logged-in path of onCreate; onDatePicked reuses it after a range change.
     */
    private MonitorAdapter detailMonitorAdapter;
    @Bind(R.id.header)
    RelativeLayout header;
    @Bind(R.id.quick_back)
    FloatingActionButton quickBack;
    @Bind(R.id.footer)
    RelativeLayout footer;
    @Bind(R.id.dateCursor)
    TextView dateCursor;
    @Bind(R.id.alertRule)
    TextView alertRule;
    @Bind(R.id.instanceName)
    TextView instanceNameTitle;

    /**
     * Shared by the adapter and onDatePicked; it stays null when onCreate takes the login path.
     */
    private List<MonitorEntity> monitorEntityList;
    /**
     * Holds only the instance and plugin ids set in initView. It is a separate object from the
     * nine entries in monitorEntityList.
     */
    private MonitorEntity monitorEntity = new MonitorEntity();

    String currentInstanceId;//当前实例ID
    String currentPluginId;//当前插件ID
    /**
     * Epoch milliseconds. The default is today's local midnight, and a range picked in
     * onDatePicked replaces it.
     */
    long startTime;//开始时间
    long stopTime; //结束时间

    /**
     * The first visible list position from the previous scroll callback, compared to tell whether
     * the list moved down or up.
     */
    int mPreviousVisibleItem = 0;
    /**
     * Two-digit month and day with a dash, used for both ends of the range text in dateCursor.
     */
    private SimpleDateFormat mm_dd = new SimpleDateFormat("MM-dd");
    private String instanceName;

    //活动入口
    public static void startActivity(Activity activity, String productId, String instanceId, String instanceName) {
        // These extra keys must match the ones initView reads back.
        Intent intent = new Intent(activity, CdnDetailActivity.class);
        intent.putExtra("pluginId_", productId);
        intent.putExtra("instanceId_", instanceId);
        intent.putExtra("instanceName_", instanceName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isLogin()) {
            // On this path no layout is set and the bound fields stay null.
            Bundle data = getIntent().getExtras();
            data.putString("tab_", "aliyun");
            AppContext.login(this, new CdnDetailLoginCallback(this, data));
        } else {
            setContentView(R.layout.plugin_detail);
            ButterKnife.bind(this);
            //初始化开始时间和结束时间
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startTime = calendar.getTimeInMillis();
            stopTime = System.currentTimeMillis();
            // Must follow bind and the time setup, because initView uses the bound views and
            // formats startTime and stopTime.
            initView();

            //初始化详细监控列表
            monitorEntityList = new ArrayList<MonitorEntity>() {{
                add(new CdnMonitorItem1(CdnDetailActivity.this));
                add(new CdnMonitorItem2(CdnDetailActivity.this));
                add(new CdnMonitorItem3(CdnDetailActivity.this));
                add(new CdnMonitorItem4(CdnDetailActivity.this));
                add(new CdnMonitorItem5(CdnDetailActivity.this));
                add(new CdnMonitorItem6(CdnDetailActivity.this));
                add(new CdnMonitorItem7(CdnDetailActivity.this));
                add(new CdnMonitorItem8(CdnDetailActivity.this));
                add(new CdnMonitorItem9(CdnDetailActivity.this));
            }};

            detailMonitorAdapter = new MonitorAdapter(this);
            detailListContent.setAdapter(detailMonitorAdapter);
            // The adapter is attached to the list first, then given the items.
            detailMonitorAdapter.setList(monitorEntityList);
            detailListContent.setClickable(false);
            TrackUtils.count("Home", "CDNDetail"); //负责实例监控详情的统计
        }
    }

    private void initView() {
        // With no extras, nothing below runs: no title, no listeners and no scroll handling.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentInstanceId = extras.getString("instanceId_");
            monitorEntity.instanceId = currentInstanceId;
            currentPluginId = extras.getString("pluginId_");
            monitorEntity.pluginId = currentPluginId;
            instanceName = extras.getString("instanceName_");
            // An empty or missing name falls back to the instance id as the title.
            instanceNameTitle.setText(TextUtils.isEmpty(instanceName) ? currentInstanceId : instanceName);
            // Starts hidden without animation; scrolling down shows it.
            quickBack.hide(false);
            quickBack.setOnClickListener(this);

            alertRule.setVisibility(View.VISIBLE);
            // The cursor stays hidden while the header is shown, but its text is set now so it is
            // ready when it appears.
            dateCursor.setVisibility(View.GONE);
            dateCursor.setText(String.format(getResources().getString(R.string.date_cursor_format),
                    mm_dd.format(startTime), mm_dd.format(stopTime)));
            backClickArea.setOnClickListener(this);
            timepicker.setOnClickListener(this);
            alertRule.setOnClickListener(this);

            //添加空白头部占位
            detailListContent.addHeaderView(getLayoutInflater().inflate(R.layout.header_empty_listview, null));
            detailListContent.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: a move from position 0 to 2 counts as scrolling down and hides the
                    // header and footer. A move back to 1 counts as up and restores them.
                    if (firstVisibleItem > mPreviousVisibleItem) {
                        // The visibility check makes the hide animation run once per change, not
                        // on every scroll callback.
                        if (footer.getVisibility() == View.VISIBLE) {
                            footer.startAnimation(AnimationUtils.loadAnimation(CdnDetailActivity.this, R.anim.fab_down));//fab 消失动画
                            header.startAnimation(AnimationUtils.loadAnimation(CdnDetailActivity.this, R.anim.header_up));//header 消失动画
                            dateCursor.startAnimation(AnimationUtils.loadAnimation(CdnDetailActivity.this, R.anim.cursor_right));//光标 移入动画
                            footer.setVisibility(View.INVISIBLE);
                            dateCursor.setVisibility(View.VISIBLE);
                            header.setVisibility(View.GONE);
                        }
                        // The quick-back button is shown on every downward step, even when the
                        // footer is already hidden.
                        quickBack.show(true);
                    } else if (firstVisibleItem < mPreviousVisibleItem) {
                        if (footer.getVisibility() == View.INVISIBLE) {
                            footer.startAnimation(AnimationUtils.loadAnimation(CdnDetailActivity.this, R.anim.fab_up));//fab 出现动画
                            header.startAnimation(AnimationUtils.loadAnimation(CdnDetailActivity.this, R.anim.header_down));//header 出现动画
                            dateCursor.startAnimation(AnimationUtils.loadAnimation(CdnDetailActivity.this, R.anim.cursor_left));//光标 移出动画
                            footer.setVisibility(View.VISIBLE);
                            dateCursor.setVisibility(View.GONE);
                            header.setVisibility(View.VISIBLE);
                        }
                        quickBack.hide(true);
                    }
                    // Updated on every callback, including ones with no position change, where
                    // neither branch runs.
                    mPreviousVisibleItem = firstVisibleItem;

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backClickArea:
                finish();
                break;
            case R.id.timepicker:
                // This local Calendar shadows the startTime field; the field is not changed here.
                Calendar startTime = Calendar.getInstance();
                startTime.add(Calendar.DAY_OF_YEAR, -29); //最早可选日期为29天前
                // Passing true marks this as the first of the two pickers.
                startTimePicker(startTime, getString(R.string.data_picker_start), true);
                break;
            case R.id.quick_back:
                TrackUtils.count("CDN_Con", "InstanceBack");
                finish();
                break;
            case R.id.alertRule:
                TrackUtils.count("CDN_Con", "InstanceAlarmRule");
                AlarmRuleActivity.launch(this, currentPluginId, currentInstanceId);
                break;
        }
    }

    /**
     * @param minDate     可选的最早日期
     * @param title       标题
     * @param isStartDate true 代表显示开始时间 false代表显示结束时间
     */
    private void startTimePicker(Calendar minDate, String title, boolean isStartDate) {
        // Counted each time a picker opens, so twice for a full range selection.
        TrackUtils.count("CDN_Con", "ChangeTimeline");
        try {
            // The lambda captures isStartDate, so one callback method serves both the start and
            // stop dialogs.
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    (view, year, monthOfYear, dayOfMonth) -> onDatePicked(isStartDate, view, year, monthOfYear, dayOfMonth),
                    minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
            dpd.setSwitcherVisiable(View.GONE);//切换器不可见
            dpd.setHeaderTextSize(18);
            dpd.setAccentColor(getResources().getColor(R.color.app_main_color));
            dpd.setMinDate(minDate);
            // No picker allows a day after today.
            dpd.setMaxDate(Calendar.getInstance());
            dpd.vibrate(false);
            dpd.dismissOnPause(true);
            dpd.setTitle(title);
            // Both pickers use the same fragment tag.
            dpd.show(getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }

    /**
     * 选中日期的回调
     */
    final void onDatePicked(boolean isStartDate, DatePickerDialog dialog, int year, int month, int day) {
        // Selection takes two steps. Picking a start date opens the stop picker, whose earliest
        // day is that same day. Picking the 10th makes the 10th the first stop date.
        if (isStartDate) {
            Calendar minDate = Calendar.getInstance();
            // Sets the chosen start day at midnight. This becomes the stop dialog's earliest day
            // and, later, the new start time.
            minDate.set(year, month, day, 0, 0, 0);
            minDate.set(Calendar.MILLISECOND, 0);
            startTimePicker(minDate, getString(R.string.data_picker_stop), false);
        } else {
            //弹出确认提示
            ToastUtils.showToast(getString(R.string.data_picker_confirm));
            Calendar maxDate = Calendar.getInstance();
            // Sets the end of the chosen stop day.
            maxDate.set(year, month, day, 23, 59, 59);

            // The start comes back from the stop dialog's minimum date, set at midnight of the
            // start day. Example: start on the 10th and stop on the 12th gives the 10th at
            // 00:00:00 through the 12th at 23:59:59, which is three days.
            this.startTime = dialog.getMinDate().getTimeInMillis();
            this.stopTime = maxDate.getTimeInMillis();
            dateCursor.setText(String.format(getResources().getString(R.string.date_cursor_format),
                    mm_dd.format(startTime), mm_dd.format(stopTime)));
            //全量覆盖请求数据
            for (MonitorEntity monitorEntity : monitorEntityList) {
                monitorEntity.monitorStartTime = startTime;
                monitorEntity.monitorStopTime = stopTime;
                // Clearing data means no entry keeps values from the old range.
                monitorEntity.data = null;
            }
            // The same list object is handed back, with every entry now carrying the new range.
            detailMonitorAdapter.setList(monitorEntityList);
        }
    }

}
