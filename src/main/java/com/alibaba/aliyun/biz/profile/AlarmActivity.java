/*
 * Shows the current user's alarm notifications as a paged list. On create it first fills the
 * adapter from rows cached in the "alarm.list" namespace, then requests page 1 of alarms in state
 * "ALARM". Each page's AlarmEntity list is expanded into escalation rows. A refresh deletes the
 * cached rows before storing new ones, while "get more" merges into them. Both go through a
 * submitted MercuryTask that also stores a row count in preferences and posts an
 * "update_alarm_notification" bus message. Tapping a row opens the alarm history for that rule.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.dao.GeneralDao;
import com.alibaba.aliyun.base.component.dao.entity.GeneralEntity;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmEntity;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmEscalationsEntity;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmListEntity;
import com.alibaba.aliyun.component.datasource.paramset.alarm.GetAlarmByStateRequest;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@SPM(value = "a2c3c.10416243")
@Route(path = "/console/alarm", extras = -2147483647)
public class AlarmActivity extends AliyunListActivity<AlarmAdapter> {

    private AliyunHeader mHeader;

    private InstanceRegionTable irTable;

    private GetMoreCallback<AlarmListEntity> doGetMoreCallback;

    private RefreshCallback<AlarmListEntity> doRefreshCallback;

    private AlarmAdapter alarmAdapter;

    public static void launch(Activity c) {
        ARouter.getInstance().build("/console/alarm").navigation(c);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentListView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.divider)));
        mContentListView.setDividerHeight(1);
        mContentListView.setBackgroundColor(Color.TRANSPARENT);
        // Both callbacks are assigned before getLocalCache and doRefresh, so they exist when the
        // first fetch is issued.
        doGetMoreCallback = new GetMoreCallback<AlarmListEntity>() {
            @Override
            public void bindAdapterData(AlarmListEntity result) {
                // A null response or an empty alarm list leaves both the adapter and the cache
                // untouched.
                if (result != null && CollectionUtils.isNotEmpty(result.alarmEntityList)) {
                    List<AlarmEscalationsEntity> allData = new ArrayList();
                    List<AlarmEscalationsEntity> pageData = new ArrayList<AlarmEscalationsEntity>();
                    if (result.alarmEntityList.size() > 0) {
                        for (AlarmEntity a : result.alarmEntityList) {
                            // One AlarmEntity can expand into several escalation rows, so the row
                            // count can exceed the alarm count.
                            pageData.addAll(a.convertToEscalationList());
                        }
                    }
                    allData.addAll(pageData);
                    // isMoreData is true here, so the task merges this page into the cache without
                    // deleting earlier pages.
                    persistedData(allData, true);
                    // AlarmAdapter hands the list straight to setList, so the flag has no effect
                    // there.
                    alarmAdapter.setListAndAddSections(pageData, true);
                }
            }

            @Override
            public boolean isLastPage(AlarmListEntity result) {
                // Paging stops once the server reports no next page.
                return !result.hasNext;
            }
        };
        doRefreshCallback = new RefreshCallback<AlarmListEntity>() {
            @Override
            public void bindAdapterData(AlarmListEntity result) {
                if (result != null && CollectionUtils.isNotEmpty(result.alarmEntityList)) {
                    List<AlarmEscalationsEntity> pageData = new ArrayList<AlarmEscalationsEntity>();
                    if (result.alarmEntityList.size() > 0) {
                        for (AlarmEntity a : result.alarmEntityList) {
                            pageData.addAll(a.convertToEscalationList());
                        }
                    }
                    List<AlarmEscalationsEntity> allData = new ArrayList();
                    allData.addAll(pageData);
                    // isMoreData is false here, so the task first deletes every cached
                    // "alarm.list" row and then stores this page.
                    persistedData(allData, false);
                    alarmAdapter.setListAndAddSections(pageData, false);
                }
            }

            @Override
            public boolean isLastPage(AlarmListEntity result) {
                return !result.hasNext;
            }
        };
        // The cache is shown before the network refresh starts, so the list has content while the
        // request runs.
        getLocalCache();
        doRefresh();
        setNoResultText(getResources().getString(R.string.alarm_none_result_title));
    }

    private void getLocalCache() {
        // 读取本地缓存
        List<AlarmEscalationsEntity> allData = new ArrayList<>();
        // Each cached entity holds one base64-encoded escalation. Entries that decode to null are
        // skipped.
        List<GeneralEntity> entitys = GeneralDao.queryAllByNameSpace("alarm.list");
        if (entitys != null) {
            for (GeneralEntity e : entitys) {
                AlarmEscalationsEntity alarmEsc = AlarmEscalationsEntity.base64Decoder(e.moduleData);
                if (alarmEsc != null) {
                    allData.add(alarmEsc);
                }
            }

        }
        // Uses the alarmAdapter field directly, so getAdapter must already have run. This call
        // happens even when the cache is empty, so the adapter may receive an empty list.
        alarmAdapter.setListAndAddSections(allData, false);
        showCacheResult();
    }

    @Override
    public void getRefreshResultList() {
        // A refresh always asks for page 1 with the base class's pageSize.
        Mercury.getInstance().fetchData(new GetAlarmByStateRequest("ALARM", 1, pageSize), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, doRefreshCallback);
    }

    @Override
    public void getMoreResultList() {
        // Asks for the page after the current one, for example page 3 when the current page is 2.
        Mercury.getInstance().fetchData(new GetAlarmByStateRequest("ALARM", mPage.getCurrentPage() + 1, pageSize), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, doGetMoreCallback);
    }

    private void persistedData(final List<AlarmEscalationsEntity> result, final boolean isMoreData) {
        MercuryTask persistedData = new MercuryTask(new Runnable() {
            @Override
            public void run() {

                //非加载更多是需要删除之前数据
                if (!isMoreData) {
                    GeneralDao.deleteAllByNameSpace("alarm.list");
                }
                if (result != null && result.size() > 0) {
                    List<GeneralEntity> list = new ArrayList<GeneralEntity>();
                    for (AlarmEscalationsEntity e : result) {
                        GeneralEntity entity = new GeneralEntity();
                        // Each row's alarm key becomes its moduleId, and the merge uses it
                        // together with the namespace.
                        entity.moduleId = e.getAlarmEntityKey();
                        entity.moduleData = AlarmEscalationsEntity.base64Encoder(e);
                        entity.nameSpace = "alarm.list";
                        list.add(entity);
                    }
                    GeneralDao.mergeAllConsideringNameSpace(list);
                }

                //-----更新红点---
                int countAll = result == null ? 0 : result.size();
                if (isMoreData) {
                    //计算分页的增量
                    String oldCount = CacheUtils.user.getString("alarm.countOld", "");
                    if (!TextUtils.isEmpty(oldCount)) {//有旧数据
                        countAll = countAll + Integer.parseInt(oldCount);
                    }
                }

                //刷新sp中的统计数
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                if (accountService != null) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this);
                    // The total is written to the default SharedPreferences under the current uid
                    // followed by "alarm.countOld". This is skipped when no AccountService is
                    // available.
                    sharedPreferences.edit().putString(accountService.getCurrentUid() + "alarm.countOld",
                            String.valueOf(countAll)).apply();
                }
                //发送更新红点通知
                Bus.getInstance().send(AlarmActivity.this, new Message("update_alarm_notification", new HashMap<String, Object>() {{
                    // The message carries only this call's row count, not the accumulated
                    // countAll.
                    put("alarm.countOld", result == null ? 0 : result.size());
                }}));
            }
        });
        persistedData.submit();
    }

    @Override
    public AlarmAdapter getAdapter() {
        // Created on first call and bound to mContentListView. Every later call returns the same
        // instance.
        if (alarmAdapter == null) {
            alarmAdapter = new AlarmAdapter(AlarmActivity.this);
            alarmAdapter.setListView(mContentListView);
        }
        return alarmAdapter;
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapter,
                                         View view, int position) {
        TrackUtils.count("Alarm", "AlarmDetail");
        // The adapter index is one less than the list position, while getItemAtPosition takes the
        // raw ListView position, which counts header rows.
        int adapterPosition = position - 1;
        if (getAdapter().isItemSeparator(adapterPosition)) return;
        AlarmEscalationsEntity escalationsEntity = (AlarmEscalationsEntity) adapter.getItemAtPosition(position);
        if (escalationsEntity == null) {
            return;
        }
        // Rows without an alarmEntity are ignored. The rule tracking event is counted only when
        // history is actually launched.
        if (escalationsEntity.alarmEntity != null) {
            AlarmHistoryActivity.launch(this, escalationsEntity.alarmEntity.pluginId, escalationsEntity.alarmEntity.alertName);
            TrackUtils.count("Alarm", "RuleActivity");
        }
    }

    @Override
    public void setTitle() {
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlarmActivity.this.finish();
            }
        });
        mHeader.setTitle(getString(R.string.alarm_notification));
        mHeader.setRightViewRes(R.drawable.menu_icon);
        // The menu icon is set and then hidden, so the header shows only the back button and the
        // title.
        mHeader.hideRight();
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_notification;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
