/*
 * Lists the instances that raised one named alarm within a chosen time window, and opens a product
 * page for a tapped instance. launch passes a plugin id and alert name as extras, and onCreate
 * maps the plugin id to a product name. Each choice on the time selector stores startTime and
 * endTime as epoch-millisecond strings, then sets the list refreshing. A refresh fetches page one
 * and rebuilds alertTimes, which groups alert and duration times per instance. A row tap routes to
 * that product's detail or monitor page with the instance's grouped times attached.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.profile.AlarmHistoryItemEntity;
import com.alibaba.aliyun.component.datasource.entity.profile.AlarmHistoryItems;
import com.alibaba.aliyun.component.datasource.paramset.profile.ListInstanceByAlarmNameRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.timepicker.DateRangeDialog;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.HorizontalSelectionView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmHistoryActivity extends AliyunListActivity<AlarmHistoryAdapter> {
    /**
     * Indices of the time selector items; they must match the order of the labels added in
     * initData.
     */
    private static final int TIME_TYPE_SIXHOUR = 0;
    private static final int TIME_TYPE_TODAY = 1;
    private static final int TIME_TYPE_SEVEN = 2;
    private static final int TIME_TYPE_DEFINE = 3;

    /**
     * Intent extra keys written by launch and read back in onCreate.
     */
    private static final String PARAM_PLUGIN_ID = "plugin_id_";
    private static final String PARAM_ALERT_NAME = "alert_name_";

    private String pluginId;
    private String pluginName;
    private String alertName;
    /**
     * startTime and endTime are epoch milliseconds as decimal strings, passed unchanged into each
     * request.
     */
    private String startTime;
    private String endTime;

    private AliyunHeader header;
    private HorizontalSelectionView selectionView;
    private List<String> times = new ArrayList<>();
    private AlarmHistoryAdapter adapter;

    private DateRangeDialog dateRangeDialog = new DateRangeDialog();
    private CommonDialog tipDialog = null;

    /**
     * Keyed by bucketName when the plugin is OSS, otherwise by instanceId. Only refresh rebuilds
     * it, so rows added by getMoreResultList get no entry.
     */
    private Map<String, List<AlarmTimes>> alertTimes = new HashMap<>();

    public List<AlarmHistoryItemEntity> nullList = new ArrayList<AlarmHistoryItemEntity>();

    public static void launch(Activity activity, String pluginId, String alertName) {
        Intent intent = new Intent(activity, AlarmHistoryActivity.class);
        intent.putExtra(PARAM_PLUGIN_ID, pluginId);
        intent.putExtra(PARAM_ALERT_NAME, alertName);
        activity.startActivity(intent);
    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_history;
    }

    @Override
    public AlarmHistoryAdapter getAdapter() {
        // Built lazily and reused. pluginId is read in onCreate before super.onCreate, so it is
        // already set if the base class asks for the adapter during its own onCreate.
        if (adapter == null) {
            adapter = new AlarmHistoryAdapter(this, pluginId);
            adapter.setListView(this.mContentListView);
        }
        return adapter;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // With no plugin id, or no product name mapped for it, there is no page to route to, so a
        // notice is shown instead. Passing the previous tipDialog to create lets the dialog be
        // reused.
        if (TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(pluginName)) {
            tipDialog = CommonDialog.create(this, tipDialog, null, "该产品控制台尚未接入移动端，请到PC端查看！", null, "知道了", null, null);
            tipDialog.show();
            return;
        }
        // The route group is the lower-cased product name. For example, pluginName "Foo" gives
        // "/foo/detail", or "/foo/monitor" for the CDN plugin.
        String path = "/" + pluginName.toLowerCase() + "/detail";
        if (pluginId.equals(Products.CDN.getIdStr()))
            path = "/" + pluginName.toLowerCase() + "/monitor";

        // The adapter list is indexed with position - 1, one less than the clicked list position.
        AlarmHistoryItemEntity item = adapter.getList().get(position - 1);
        String instanceId;
        // OSS rows are identified by bucket name. A row with an empty bucket name goes to the OSS
        // home page instead of a bucket page.
        if (pluginId.equals(String.valueOf(Products.OSS.getId()))) {
            instanceId = item.bucketName;
            if (TextUtils.isEmpty(instanceId)) {
                ARouter.getInstance().build("/oss/home").navigation();
            } else {
                // Opens the monitor tab for this bucket. It passes this row's region and alert
                // time, plus every alert/duration pair grouped under the same bucket name.
                ARouter.getInstance().build(path, pluginName.toLowerCase())
                        .withString("tab_", "monitor")
                        .withString("pluginId_", pluginId)
                        .withString("instanceId_", instanceId)
                        .withString("regionId_", item.regionId)
                        .withParcelableArrayList("alert_times_", (ArrayList) alertTimes.get(item.bucketName))
                        .withLong("alert_time_", item.alertTime)
                        .navigation(this);
            }

        } else {
            instanceId = adapter.getList().get(position - 1).instanceId;
            ARouter.getInstance().build(path, pluginName.toLowerCase())
                    .withString("tab_", "monitor")
                    .withString("pluginId_", pluginId)
                    .withString("instanceId_", instanceId)
                    .withString("regionId_", item.regionId)
                    .withParcelableArrayList("alert_times_", (ArrayList) alertTimes.get(item.instanceId))
                    .withLong("alert_time_", item.alertTime)
                    .navigation(this);
        }
        // Counted after either navigation branch, but not when the notice dialog returned early.
        TrackUtils.count("Alarm", "InstanceActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            pluginId = intent.getStringExtra(PARAM_PLUGIN_ID);
            if (!TextUtils.isEmpty(pluginId)) {
                pluginName = Consts.getValeByPrefix("product", pluginId);
            }
            alertName = intent.getStringExtra(PARAM_ALERT_NAME);
        }

        // Intent extras are read before super.onCreate so pluginId and pluginName are ready for
        // whatever the base class sets up.
        super.onCreate(savedInstanceState);
        header = (AliyunHeader) findViewById(R.id.header);
        selectionView = (HorizontalSelectionView) findViewById(R.id.time_selection);

        // A 1px divider on a transparent list background.
        mContentListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.divider)));
        mContentListView.setDividerHeight(1);
        mContentListView.setBackgroundColor(Color.TRANSPARENT);

        initData();
        header.setTitle("报警历史");
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectionView.setSelectListener(new HorizontalSelectionView.SelectionListener() {
            @Override
            public void selectItem(int position, String item) {
                // For a custom range, the dialog opens with today as both dates. The selection is
                // committed only when the user confirms; cancel leaves the previous window and
                // selection in place.
                if (position == TIME_TYPE_DEFINE) {
                    dateRangeDialog.showDialog(AlarmHistoryActivity.this, null, Calendar.getInstance(), Calendar.getInstance(), new DateRangeDialog.DateRangeListener() {
                        @Override
                        public void range(Calendar startDate, Calendar endDate) {
                            // The custom item's label is replaced by the chosen range text.
                            selectionView.setItemText(TIME_TYPE_DEFINE, DateUtil.format2FullYear(startDate.getTimeInMillis()) + " - " + DateUtil.format2FullYear(endDate.getTimeInMillis()));
                            int startYear = startDate.get(Calendar.YEAR);
                            int startMonth = startDate.get(Calendar.MONTH);
                            int startDay = startDate.get(Calendar.DAY_OF_MONTH);
                            int endYear = endDate.get(Calendar.YEAR);
                            int endMonth = endDate.get(Calendar.MONTH);
                            int endDay = endDate.get(Calendar.DAY_OF_MONTH);

                            // The range is widened to whole days: start of the first day at
                            // 00:00:00 and end of the last day at 23:59:59. For example, a range
                            // from the 3rd to the 5th covers the 3rd 00:00:00 through the 5th
                            // 23:59:59.
                            Calendar tempStart = Calendar.getInstance();
                            tempStart.set(startYear, startMonth, startDay, 0, 0, 0);
                            Calendar endStart = Calendar.getInstance();
                            endStart.set(endYear, endMonth, endDay, 23, 59, 59);

                            startTime = String.valueOf(tempStart.getTimeInMillis());
                            endTime = String.valueOf(endStart.getTimeInMillis());
                            mPullContentListView.setRefreshing(true);
                            selectionView.commit(position);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // A preset puts back the custom item's default label, undoing any range text
                    // left by an earlier custom choice.
                    selectionView.setItemText(TIME_TYPE_DEFINE, "自定义");
                    long now = System.currentTimeMillis();
                    endTime = String.valueOf(now);
                    // Every preset window ends now. Six hours is 21,600,000 ms, the "1天" item is
                    // the last 24 hours (86,400,000 ms), and seven days is 604,800,000 ms. The
                    // trailing l makes each product a long.
                    if (position == TIME_TYPE_SIXHOUR) {
                        startTime = String.valueOf(now - 6 * 60 * 60 * 1000l);
                    } else if (position == TIME_TYPE_TODAY) {
                        startTime = String.valueOf(now - 24 * 60 * 60 * 1000l);
                    } else if (position == TIME_TYPE_SEVEN) {
                        startTime = String.valueOf(now - 7 * 24 * 60 * 60 * 1000l);
                    }
                    // The new bounds are stored before refreshing starts, so the refresh request
                    // built in getRefreshResultList reads them.
                    mPullContentListView.setRefreshing(true);
                    selectionView.commit(position);
                }
            }
        });
        // Starting window is the last six hours, matching TIME_TYPE_SIXHOUR as the first selector
        // item.
        long now = System.currentTimeMillis();
        endTime = String.valueOf(now);
        startTime = String.valueOf(now - 6 * 60 * 60 * 1000l);
        mPullContentListView.setRefreshing(true);
    }

    /**
     * Label order here defines the TIME_TYPE_* indices used in the select listener.
     */
    private void initData() {
        times.add("6小时");
        times.add("1天");
        times.add("7天");
        times.add("自定义");
        selectionView.setItem(times, 12, 0);
    }

    /**
     * Groups every non-null row's alertTime and lastTime under its key, keeping response order.
     * For example, two rows with the same instanceId yield one list of two AlarmTimes. Clearing
     * first drops keys from earlier windows.
     */
    private void buildInstanceTimes(List<AlarmHistoryItemEntity> resultList) {
        alertTimes.clear();
        List<AlarmTimes> times;
        String tempKey;
        for (AlarmHistoryItemEntity item : resultList) {
            if (item != null) {
                if (Products.OSS.getIdStr().equals(pluginId)) {
                    tempKey = item.bucketName;
                    times = alertTimes.get(item.bucketName);
                } else {
                    tempKey = item.instanceId;
                    times = alertTimes.get(item.instanceId);
                }
                if (times == null) {
                    times = new ArrayList<>();
                    alertTimes.put(tempKey, times);
                }
                AlarmTimes tempTime = new AlarmTimes();
                tempTime.alertTime = item.alertTime;
                tempTime.lastTime = item.lastTime;

                times.add(tempTime);
            }
        }
    }

    @Override
    public void getRefreshResultList() {
        // A refresh always asks for page "1" with no page size, and isLastPage reports every
        // refresh result as the last page.
        ListInstanceByAlarmNameRequest request = new ListInstanceByAlarmNameRequest(alertName, startTime, endTime, "1", null);
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<AlarmHistoryItems>() {
            @Override
            public boolean isLastPage(AlarmHistoryItems resultList) {
                return true;
            }

            @Override
            public void bindAdapterData(AlarmHistoryItems resultList) {
                // A null response or null list binds an empty list and empties alertTimes, so
                // stale rows and times from the previous window do not remain.
                if (resultList == null || resultList.alertInstanceItemVoList == null) {
                    List<AlarmHistoryItemEntity> list = new ArrayList<AlarmHistoryItemEntity>();
                    adapter.setList(list);
                    showResult();
                    buildInstanceTimes(list);
                } else {
                    adapter.setList(resultList.alertInstanceItemVoList);
                    showResult();
                    buildInstanceTimes(resultList.alertInstanceItemVoList);
                }
            }
        });
    }

    @Override
    public void getMoreResultList() {
        // Requests the page after the current one using pageSize.
        ListInstanceByAlarmNameRequest request = new ListInstanceByAlarmNameRequest(alertName, startTime, endTime, String.valueOf(mPage.getCurrentPage() + 1), String.valueOf(pageSize));
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GetMoreCallback<AlarmHistoryItems>() {
            @Override
            public boolean isLastPage(AlarmHistoryItems resultList) {
                // A page with fewer than pageSize rows is the last. For example, with pageSize 20,
                // a page of 13 rows stops paging. A null response is not treated as the last page.
                return (resultList != null && resultList.alertInstanceItemVoList != null && resultList.alertInstanceItemVoList.size() < pageSize);
            }

            @Override
            public void bindAdapterData(AlarmHistoryItems resultList) {
                // A null response leaves the adapter as it was; appended rows are not added to
                // alertTimes.
                if (resultList != null && resultList.alertInstanceItemVoList != null) {
                    adapter.setMoreList(resultList.alertInstanceItemVoList);
                    showResult();
                }
            }
        });
    }
}
