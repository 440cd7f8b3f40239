/*
 * Lets the user pick a limited number of monitored instances for one plugin and metric, then
 * subscribes to them. startActivity routes here with the metric, the plugin id and an optional
 * maximum as extras. onCreate reads these in initView before paging starts, because both list
 * requests parse pluginId. ListInstances pages fill the adapter: a refresh replaces the rows and
 * load-more adds to them. Item clicks are checked against the limit and tracked in a counter that
 * drives the confirm button. Confirm turns the checked positions into one AddSubscribe request,
 * and a true result closes the screen.
 */
package com.alibaba.aliyun.biz.products.base.instance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MonitorInstance;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.AddSubscribe;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.ListInstances;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.client.MercuryClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实例选择界面
 */
@SPM("a2c3c.10426941")
@Route(path = "/plugin/instance/select")
public class InstanceSelectActivity extends AliyunListActivity<MonitorInstanceSelectListAdapter> implements View.OnClickListener {

    private static final String METRIC = "METRIC";
    private static final String MAXCOUNT = "MAXCOUNT";
    /**
     * Static, so every instance of this activity shares it; each initView reassigns it, and the
     * value from the most recently created screen applies to all of them.
     */
    private static int maxSelectInstanceCount = 1;
    private static final String PLUGINID = "PLUGINID";

    KAliyunHeader2 commonHeader;

    Button confirm;

    /**
     * Set to 4 in initView and used as the limit for metrics that are not found in the blacklist
     * value.
     */
    private int mutiStatCount;

    MonitorInstanceSelectListAdapter instanceSelectListAdapter;

    private String metric;
    private String pluginId;
    /**
     * Kept in step with the list view's checks by updateSeletedCount, one step per accepted click;
     * it is never recomputed from the list.
     */
    private int currentSelectInstanceCount = 0;

    @Override
    public void setTitle() {
    }

    /**
     * MAXCOUNT is only sent when maxCount is positive; for 0 or a negative value, initView keeps
     * its blacklist-based default of 1 or 4.
     */
    public static void startActivity(Activity context, String metric,String pluginId,int maxCount){
        if (maxCount > 0){
            ARouter.getInstance().build("/plugin/instance/select").withString(METRIC,metric).withString(PLUGINID,pluginId).withInt(MAXCOUNT,maxCount).navigation(context);

        }else {
            ARouter.getInstance().build("/plugin/instance/select").withString(METRIC,metric).withString(PLUGINID,pluginId).navigation(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        confirm = (Button) findViewById(R.id.instance_select_confirm_bt);
        // initView has to run before the first refresh, because it sets pluginId, which
        // getRefreshResultList parses with Long.parseLong.
        initView();
        doRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_instance_select_older;
    }

    @Override
    public void getRefreshResultList() {
        // The refresh always asks for page 1 with the base class's pageSize, passing null for the
        // second argument.
        MercuryClient.getInstance().fetchData(new ListInstances(Long.parseLong(pluginId),null,1,pageSize), new RefreshCallback<ApiResponse<List<MonitorInstance>>>() {
            @Override
            public void bindAdapterData(ApiResponse<List<MonitorInstance>> o) {
                replaceListData(o);
            }

            @Override
            public boolean isLastPage(ApiResponse<List<MonitorInstance>> o) {
                return isLastPageResult(o);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // Ends the pull-to-refresh indicator after an error.
                mPullContentListView.onRefreshComplete();
            }

            public void replaceListData(ApiResponse<List<MonitorInstance>> result) {
                // A null refresh result leaves the previous list in the adapter untouched; an
                // empty one clears it.
                if (result != null && result.result != null) {
                    instanceSelectListAdapter.setList(result.result);
                }
            }

            public boolean isLastPageResult(ApiResponse<List<MonitorInstance>> result) {
                // The list counts as finished when the result is null or shorter than pageSize;
                // with pageSize 20, a full page of 20 is not last, so load-more asks again and
                // stops on an empty or partial page.
                return result == null || result.result == null || result.result.size() < pageSize;
            }
        });
    }


    @Override
    public void getMoreResultList() {
        // Load-more asks for the page after mPage's current one.
        MercuryClient.getInstance().fetchData(new ListInstances(Long.parseLong(pluginId),null, mPage.getCurrentPage()+1,pageSize), new GetMoreCallback<ApiResponse<List<MonitorInstance>>>() {
            @Override
            public void bindAdapterData(ApiResponse<List<MonitorInstance>> o) {
                appendMoreData(o);
            }

            @Override
            public boolean isLastPage(ApiResponse<List<MonitorInstance>> o) {
                return isLastPageResult(o);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                mPullContentListView.onRefreshComplete();
            }

            public void appendMoreData(ApiResponse<List<MonitorInstance>> result) {
                if (result != null && result.result != null) {
                    // A null page or null list adds nothing.
                    instanceSelectListAdapter.setMoreList(result.result);
                }
            }

            public boolean isLastPageResult(ApiResponse<List<MonitorInstance>> result) {
                return result == null || result.result == null || result.result.size() < pageSize;
            }
        });

    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // In multiple-choice mode the list view has already toggled the item before this runs.
        // With a limit of 1 and one row checked, checking a second makes the count 2 > 1, so the
        // check is undone and the counter stays the same.
        if (mContentListView.getCheckedItemCount() > maxSelectInstanceCount) {
            mContentListView.setItemChecked(position, false);
        } else {
            // Otherwise the change is accepted: the rows are redrawn and the counter moves one up
            // or down to match the item's new state.
            instanceSelectListAdapter.notifyDataSetChanged();
            if (mContentListView.isItemChecked(position)) {
                updateSeletedCount(true);
            } else {
                updateSeletedCount(false);
            }
        }
    }

    @Override
    public MonitorInstanceSelectListAdapter getAdapter() {
        // Created once and tied to mContentListView, so the list view must already exist the first
        // time this is called.
        if (instanceSelectListAdapter == null) {
            instanceSelectListAdapter = new MonitorInstanceSelectListAdapter(this);
            instanceSelectListAdapter.setListView(mContentListView);
        }
        return instanceSelectListAdapter;
    }

    private void initView() {
        Intent i = getIntent();

        metric = i.getStringExtra("METRIC");
        pluginId = i.getStringExtra("PLUGINID");
        // Metrics found in the blacklist value allow only one instance, and all other metrics
        // allow mutiStatCount. A MAXCOUNT extra overrides both; for example, a metric not on the
        // list with MAXCOUNT 2 ends with a limit of 2.
        String blackValue = Consts.getValeByPrefix("stat","blacklist");
        mutiStatCount = 4;
        maxSelectInstanceCount = blackValue.contains(metric) ? 1 : mutiStatCount;
        maxSelectInstanceCount = i.getIntExtra("MAXCOUNT",maxSelectInstanceCount);
        // Confirm starts disabled, with the label showing 0 of the limit.
        confirm.setEnabled(false);
        confirm.setOnClickListener(this);
        confirm.setText(String.format(getString(R.string.instance_select_count), 0, maxSelectInstanceCount));
        commonHeader.setTitle(Consts.getNormalValue(metric));
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Multiple-choice mode makes the list view keep the checked positions that
        // listItemClickListener and onClick read.
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Rewrites the label as count of limit. Confirm is enabled and blue only while the count is
     * nonzero; at zero it turns grey and disabled.
     */
    private void updateSeletedCount(boolean add) {
        if (add) {
            currentSelectInstanceCount++;
            confirm.setText(String.format(getString(R.string.instance_select_count), currentSelectInstanceCount, maxSelectInstanceCount));
        } else {
            currentSelectInstanceCount--;
            confirm.setText(String.format(getString(R.string.instance_select_count), currentSelectInstanceCount, maxSelectInstanceCount));
        }

        if (currentSelectInstanceCount != 0) {
            confirm.setTextColor(ContextCompat.getColor(this,R.color.aliyun_blue));
            confirm.setEnabled(true);
        } else {
            confirm.setTextColor(ContextCompat.getColor(this, R.color.grey));
            confirm.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.instance_select_confirm_bt:
                List<MonitorInstance> items = new ArrayList<MonitorInstance>();
                // The returned array can keep a false entry for a row that was unchecked, so each
                // entry is tested with valueAt.
                SparseBooleanArray sba = mContentListView.getCheckedItemPositions();
                List<String> regionIds = new ArrayList<>();
                List<String> instanceNames = new ArrayList<>();
                List<Map<String, String>> labelLists = new ArrayList<>();
                for (int i = 0; i < sba.size(); i++) {
                    if (sba.valueAt(i)) {
                        // keyAt gives the row position, which is looked up through the list view's
                        // adapter.
                        MonitorInstance item = (MonitorInstance) mContentListView.getAdapter().getItem(sba.keyAt(i));

                        regionIds.add(item.getRegionId());
                        instanceNames.add(item.getInstanceName());
                        Map<String, String> labels = new HashMap<>();
                        // The OSS plugin labels the instance id as BucketName and every other
                        // plugin as instanceId. There is one label map per checked item, so
                        // regionIds, instanceNames and labelLists stay parallel.
                        if (Products.OSS.getIdStr().equals(pluginId)){
                            labels.put("BucketName",item.getInstanceId());
                        }else{
                            labels.put("instanceId",item.getInstanceId());
                        }

                        labelLists.add(labels);
                        items.add(item);
                    }
                }
                AddSubscribe addSubscribe = new AddSubscribe(Long.parseLong(pluginId),regionIds,instanceNames,metric,labelLists);
                MercuryClient.getInstance().fetchData(addSubscribe,new DefaultCallback<ApiResponse<RechargeResult>>(this,"",getString(R.string.ecs_monitor_adding)){
                    @Override
                    public void onSuccess(ApiResponse<RechargeResult> data) {
                        handleAddResult(data);
                    }

                    public void handleAddResult(ApiResponse<RechargeResult> result){
                        // Success needs a non-null result whose booleanValue is true. Anything
                        // else shows the failure toast and keeps the screen open with its checks.
                        if(null != result && null != result.result && result.result.booleanValue){
                            ToastUtils.showToast(getString(R.string.instance_add_success));
                            // Sends a payload-free add_follow_table message on the event bus
                            // before the screen closes.
                            EventBus.getInstance().send(InstanceSelectActivity.this, new BusMessage("add_follow_table", null));
                            finish();
                        }else{
                            ToastUtils.showToast(getString(R.string.instance_add_fail));
                        }
                    }
                });




                break;
        }
    }

}
