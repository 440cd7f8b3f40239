/*
 * Shows the paged list of alarm rules for one cloud instance. onActivityCreated reads the plugin
 * and instance ids from the arguments, and initView wires the two callbacks and starts a refresh.
 * requestRefreshData fetches page 1 and requestData fetches the next page. Both map the plugin id
 * to a metric namespace and send a SearchAlert through Mercury, and the callbacks push the
 * returned data points into the adapter through adapterOf. cacheAlarmRules stores rules in a
 * namespace keyed by plugin id plus instance id.
 */
package com.alibaba.aliyun.biz.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.dao.GeneralDao;
import com.alibaba.aliyun.base.component.dao.entity.GeneralEntity;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmEscalationsEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.request.SearchAlert;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.response.SearchAlertResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;

import java.util.ArrayList;
import java.util.List;

@SPM(value = "a2c3c.10426945")
public class AlarmRuleFragment extends AliyunListFragment<AlarmRuleAdapter> {

    /**
     * Comes from the "pluginId_" argument and is parsed with Integer.valueOf in both request
     * methods, so a non-numeric value throws NumberFormatException there; it also forms part of
     * every cache key.
     */
    private String pluginId;
    /**
     * Comes from the "instanceId_" argument and goes into both the filter JSON and the cache keys;
     * string concatenation turns a null id into the text "null".
     */
    private String instanceId;

    /**
     * Static accessor that lets the callback classes in their own files reach the private adapter;
     * it returns null until getAdapter has created it.
     */
    public static AlarmRuleAdapter adapterOf(AlarmRuleFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Both callbacks are assigned before doRefresh, so they are set when the request methods pass
     * them to fetchData.
     */
    private void initView() {

        refreshCallback = new AlarmRuleRefreshCallback(this);
        getMoreCallback = new AlarmRuleGetMoreCallback(this);

        listView.setDividerHeight(0);

        doRefresh();

        setNoResultsText("您还未添加报警规则");
        setNoResultsDescText("请前往云监控PC端控制台创建");
    }

    @Override
    public void onContentItemClick(AdapterView<?> adapterView, View view, int i) {
    }

    @Override
    public void initData() {

    }

    /**
     * Used only by requestData, for next-page loads.
     */
    private AliyunListFragment<AlarmRuleAdapter>.GetMoreCallback<CommonOneConsoleResult<SearchAlertResult>> getMoreCallback;

    /**
     * Used only by requestRefreshData, for first-page loads.
     */
    private AliyunListFragment<AlarmRuleAdapter>.RefreshCallback<CommonOneConsoleResult<SearchAlertResult>> refreshCallback;

    private AlarmRuleAdapter adapter;

    @Override
    public AlarmRuleAdapter getAdapter() {
        // The adapter is created lazily once and then reused; it needs getActivity, so it must be
        // called while the fragment is attached.
        if (adapter == null) {
            adapter = new AlarmRuleAdapter(getActivity());
            adapter.setListView(listView);
        }
        return adapter;
    }

    // 缓存报警规则，非追加时先清空该实例的缓存
    public final void cacheAlarmRules(final List<AlarmEscalationsEntity> alarmRules, final boolean append) {
        // The delete and merge steps run inside one MercuryTask, so the clear always comes before
        // the writes for a given call.
        MercuryTask cacheTask = new MercuryTask(new Runnable() {
            @Override
            public void run() {
                // With append false and a null or empty list, the call only clears this instance's
                // cached rules.
                if (!append) {
                    GeneralDao.deleteAllByNameSpace("instance.alarm.rule.list"
                            + pluginId + instanceId);
                }
                if (alarmRules != null && alarmRules.size() > 0) {
                    List<GeneralEntity> alarmRuleEntities = new ArrayList<GeneralEntity>();
                    for (AlarmEscalationsEntity alarmRule : alarmRules) {
                        GeneralEntity entity = new GeneralEntity();
                        // Example: pluginId "7" and instanceId "i-1" give namespace
                        // "instance.alarm.rule.list7i-1" and moduleId "7i-1" plus the rule key, so
                        // two rules with the same key share one moduleId.
                        entity.moduleId = pluginId + instanceId + alarmRule.getAlarmRuleEntityKey();
                        // Each rule is stored in its base64-encoded form, not as raw fields.
                        entity.moduleData = AlarmEscalationsEntity.base64Encoder(alarmRule);
                        entity.nameSpace = "instance.alarm.rule.list" + pluginId + instanceId;
                        alarmRuleEntities.add(entity);
                    }
                    GeneralDao.mergeAllConsideringNameSpace(alarmRuleEntities);
                }
            }
        });

        cacheTask.submit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm_rule;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the method returns before initView, so no callbacks are set, no
        // refresh starts and both ids stay null.
        if (bundle == null) {
            return;
        }
        pluginId = bundle.getString("pluginId_");
        instanceId = bundle.getString("instanceId_");

        initView();
    }

    /**
     * Requests the page after the current one: if the current page is 2, it asks for page 3 of
     * pageSize rules.
     */
    @Override
    public void requestData() {
        if (TextUtils.isEmpty(pluginId)) {
            return;
        }
        int platformId = Integer.valueOf(pluginId);

        // OSS is the only product that filters by BucketName instead of instanceId, e.g.
        // instanceId "b1" gives {'BucketName':'b1'}.
        if (platformId == Products.OSS.getId()) {
            SearchAlert searchAlert = new SearchAlert("acs_oss_dashboard", "{\'BucketName\':\'" + instanceId + "\'}", page.getCurrentPage() + 1, pageSize);
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(searchAlert.product(), searchAlert.apiName(), null, searchAlert.buildJsonParams());
            Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false), getMoreCallback);
        } else {
            String metricName = null;
            if (platformId == Products.ECS.getId()) {
                metricName = "acs_ecs_dashboard";
            } else if (platformId == Products.OCS.getId()) {
                metricName = "acs_ocs";
            } else if (platformId == Products.CDN.getId()) {
                metricName = "acs_cdn";
            } else if (platformId == Products.RDS.getId()) {
                metricName = "acs_rds_dashboard";
            } else if (platformId == Products.SLB.getId()) {
                metricName = "acs_slb_dashboard";
            } else {
                // For a product not listed here no request is sent, so neither callback runs.
                return;
            }
            SearchAlert searchAlert = new SearchAlert(metricName, "{\'instanceId\':\'" + instanceId + "\'}", page.getCurrentPage() + 1, pageSize);
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(searchAlert.product(), searchAlert.apiName(), null, searchAlert.buildJsonParams());
            Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false), getMoreCallback);
        }
    }

    @Override
    public void requestRefreshData() {
        if (TextUtils.isEmpty(pluginId)) {
            return;
        }
        int platformId = Integer.valueOf(pluginId);

        if (platformId == Products.OSS.getId()) {
            SearchAlert searchAlert = new SearchAlert("acs_oss_dashboard", "{\'BucketName\':\'" + instanceId + "\'}", 1, pageSize);
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(searchAlert.product(), searchAlert.apiName(), null, searchAlert.buildJsonParams());
            Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false), refreshCallback);
        } else {
            String metricName = null;
            if (platformId == Products.ECS.getId()) {
                metricName = "acs_ecs_dashboard";
            } else if (platformId == Products.OCS.getId()) {
                metricName = "acs_ocs";
            } else if (platformId == Products.CDN.getId()) {
                metricName = "acs_cdn";
            } else if (platformId == Products.RDS.getId()) {
                metricName = "acs_rds_dashboard";
            } else if (platformId == Products.SLB.getId()) {
                metricName = "acs_slb_dashboard";
            } else {
                return;
            }
            SearchAlert searchAlert = new SearchAlert(metricName, "{\'instanceId\':\'" + instanceId + "\'}", 1, pageSize);
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(searchAlert.product(), searchAlert.apiName(), null, searchAlert.buildJsonParams());
            Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(false, false, false), refreshCallback);
        }
    }
}
