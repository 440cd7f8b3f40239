/*
 * Shows the alarm rules for one instance of one product. It is opened through the ARouter path
 * with pluginId and instanceId strings. onCreate first shows rows cached in GeneralDao under a
 * namespace built from both ids, then refreshes from the network. Each response's rules are
 * flattened into escalation rows and written to that cache in a MercuryTask: a refresh replaces
 * the namespace and load-more merges into it. The rows are then converted to AlertPoint objects
 * for the adapter. Both fetches request the page after mPage's current page.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.dao.GeneralDao;
import com.alibaba.aliyun.base.component.dao.entity.GeneralEntity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmEscalationsEntity;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmRuleEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.AlertPoint;
import com.alibaba.aliyun.component.datasource.paramset.alarm.GetAlarmByInstance;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 报警规则列表
 */
@Route(path = "/console/alarm/rule", name = "报警规则页")
public class AlarmRuleActivity extends AliyunListActivity<AlarmRuleAdapter> {
    /**
     * Extra keys shared by launch and the intent reads in onCreate.
     */
    private static final String PLUGIN_ID = "pluginId";
    private static final String INSTANCE_ID = "instanceId";

    private long pluginId;
    private String instanceId;

    private AlarmRuleAdapter alarmRuleAdapter;

    /**
     * Created in onCreate before doRefresh runs, so every fetch has a callback to report to.
     */
    private AliyunListActivity<AlarmRuleAdapter>.RefreshCallback<List<AlarmRuleEntity>> doRefreshCallback;
    private AliyunListActivity<AlarmRuleAdapter>.GetMoreCallback<List<AlarmRuleEntity>> doGetMoreCallback;
    private AliyunHeader mHeader;

    public static void launch(Activity context, String pluginId, String instanceId) {
        ARouter.getInstance().build("/console/alarm/rule").withString(PLUGIN_ID, pluginId).withString(INSTANCE_ID, instanceId).navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoResultText("您还未添加报警规则");
        setNoResultDescText("请前往云监控PC端控制台创建");

        doRefreshCallback = new AliyunListActivity<AlarmRuleAdapter>.RefreshCallback<List<AlarmRuleEntity>>() {
            @Override
            public void bindAdapterData(List<AlarmRuleEntity> result) {
                // One rule can expand into several escalation rows. A null or empty result gives
                // an empty list, which on refresh clears both the cache and the adapter.
                List<AlarmEscalationsEntity> alarmEscalationsEntities = new ArrayList<>();
                if (result != null && result.size() > 0) {
                    for (AlarmRuleEntity alarmRuleEntity : result) {
                        alarmEscalationsEntities.addAll(alarmRuleEntity.convertToEscalationList());
                    }
                }

                // false makes persistedData delete the old cache namespace before writing this
                // first page.
                persistedData(alarmEscalationsEntities, false);
                alarmRuleAdapter.setList(toAlertPoints(alarmEscalationsEntities));
            }
        };

        doGetMoreCallback = new AliyunListActivity<AlarmRuleAdapter>.GetMoreCallback<List<AlarmRuleEntity>>() {
            @Override
            public void bindAdapterData(List<AlarmRuleEntity> result) {
                List<AlarmEscalationsEntity> alarmEscalationsEntities = new ArrayList<>();
                if (result != null && result.size() > 0) {
                    for (AlarmRuleEntity alarmRuleEntity : result) {
                        alarmEscalationsEntities.addAll(alarmRuleEntity.convertToEscalationList());
                    }
                }

                // true keeps the cached rows and merges this page into them.
                persistedData(alarmEscalationsEntities, true);
                alarmRuleAdapter.setMoreList(toAlertPoints(alarmEscalationsEntities));
            }
        };

        Intent intent = this.getIntent();

        // The pluginId extra must be a numeric string; Long.parseLong throws on null or
        // non-numeric text.
        pluginId = Long.parseLong(intent.getStringExtra(PLUGIN_ID));
        instanceId = intent.getStringExtra(INSTANCE_ID);

        mContentListView.setDividerHeight(0);

        //本地缓存
        getLocalCache();

        // Cached rows are shown before the network refresh replaces them.
        doRefresh();
    }

    private void getLocalCache() {
        List<AlarmEscalationsEntity> cacheList = new ArrayList<>();
        // The namespace is the fixed prefix followed by pluginId and instanceId. For example, 12
        // and "abc" give "instance.alarm.rule.list12abc". Entries that fail to decode come back
        // null and are skipped.
        List<GeneralEntity> listEntities = GeneralDao.queryAllByNameSpace("instance.alarm.rule.list" + pluginId + instanceId);
        if (listEntities != null) {
            for (GeneralEntity item : listEntities) {
                AlarmEscalationsEntity entity = AlarmEscalationsEntity.base64Decoder(item.moduleData);
                if (entity != null)
                    cacheList.add(entity);
            }
        }
        alarmRuleAdapter.setList(toAlertPoints(cacheList));
        showCacheResult();
    }

    @Override
    public void getRefreshResultList() {
        // The instance filter is sent as a single-quoted JSON-like string holding instanceId.
        GetAlarmByInstance alarmRequest = new GetAlarmByInstance(pluginId, "{'instanceId':'" + instanceId + "'}", mPage.getCurrentPage() + 1, pageSize);
        Mercury.getInstance().fetchData(alarmRequest, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, doRefreshCallback);
    }

    @Override
    public void getMoreResultList() {
        GetAlarmByInstance alarmRequest = new GetAlarmByInstance(pluginId, "{'instanceId':'" + instanceId + "'}", mPage.getCurrentPage() + 1, pageSize);
        Mercury.getInstance().fetchData(alarmRequest, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, doGetMoreCallback);
    }

    /**
     * Rows do nothing when tapped.
     */
    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int position) {

    }

    /**
     * 数据持久化
     *
     * @param result       服务端数据
     * @param isMoreOperate 是否更多操作
     */
    private void persistedData(final List<AlarmEscalationsEntity> result, final boolean isMoreOperate) {
        // Delete and merge run in one runnable, so a refresh's writes always follow its own
        // delete.
        new MercuryTask(new Runnable() {
            @Override
            public void run() {
                if (!isMoreOperate) {
                    GeneralDao.deleteAllByNameSpace("instance.alarm.rule.list" + pluginId + instanceId);
                }
                if (result != null && result.size() > 0) {
                    List<GeneralEntity> list = new ArrayList<>();
                    for (AlarmEscalationsEntity item : result) {
                        GeneralEntity entity = new GeneralEntity();
                        // moduleId combines pluginId, instanceId and the rule key, and nameSpace
                        // uses the same key as getLocalCache so those reads find these rows.
                        entity.moduleId = pluginId + instanceId + item.getAlarmRuleEntityKey();
                        entity.moduleData = AlarmEscalationsEntity.base64Encoder(item);
                        entity.nameSpace = "instance.alarm.rule.list" + pluginId + instanceId;
                        list.add(entity);
                    }
                    GeneralDao.mergeAllConsideringNameSpace(list);
                }
            }
        }).submit();
    }

    /**
     * The adapter lists the console API's rules; each escalation row of an older rule becomes one
     * of them (its rule's state, metric, interval and contacts, with this row's expression and times).
     */
    private static List<AlertPoint> toAlertPoints(List<AlarmEscalationsEntity> rows) {
        // Each AlertPoint carries exactly one escalation, taken from the row, while the other
        // fields come from the row's parent rule.
        List<AlertPoint> points = new ArrayList<>();
        for (AlarmEscalationsEntity row : rows) {
            AlarmRuleEntity rule = row.alarmRuleEntity;
            AlertPoint point = new AlertPoint();
            point.entry = new AlertPoint.AlertEntry();
            // Boolean.valueOf yields true only for the text "true", ignoring case.
            point.entry.enable = Boolean.valueOf(rule.enable);
            point.entry.alertState = rule.alertState;
            // rule.interval must parse as a long, and rule.condition must be non-null, or the
            // conversion throws.
            point.entry.interval = Long.parseLong(rule.interval);
            point.entry.condition = new AlertPoint.Condition();
            point.entry.condition.metricName = rule.condition.metricName;
            AlertPoint.Escalation escalation = new AlertPoint.Escalation();
            escalation.expression = row.expression;
            escalation.times = row.times;
            point.entry.escalations = Collections.singletonList(escalation);
            point.entry.actions = new AlertPoint.Action();
            point.entry.actions.alertActions = new ArrayList<>();
            // A rule without alertActions gets an empty action list rather than null. Null contact
            // groups stay null.
            if (rule.alertActions != null) {
                for (AlarmRuleEntity.AlertActions action : rule.alertActions) {
                    AlertPoint.AlertAction alertAction = new AlertPoint.AlertAction();
                    alertAction.level = action.level;
                    alertAction.contactGroups = action.contactGroups == null ? null : Arrays.asList(action.contactGroups);
                    point.entry.actions.alertActions.add(alertAction);
                }
            }
            points.add(point);
        }
        return points;
    }

    @Override
    public AlarmRuleAdapter getAdapter() {
        // Created once and bound to the list view on first request.
        if (alarmRuleAdapter == null) {
            alarmRuleAdapter = new AlarmRuleAdapter(this);
            alarmRuleAdapter.setListView(mContentListView);
        }
        return alarmRuleAdapter;
    }

    @Override
    public void setTitle() {
        // Sets up the header: the back button finishes the activity, and the menu icon is assigned
        // but kept hidden.
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setTitle(getString(R.string.alertRule));
        mHeader.setRightViewRes(R.drawable.menu_icon);
        mHeader.hideRight();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_rule;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
