/*
 * Fragment form of the backup history list for one RDS instance. The id comes from the arguments.
 * It loads the same seven-day window through Mercury and fills an RdsBackupListAdapter. Both the
 * cached return value and the fresh callback result end in onLoadComplete. There is no paging or
 * item handling.
 */
package com.alibaba.aliyun.biz.products.rds.instance.backup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceBackupEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsBackupHistory;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

/**
 * 实例备份历史列表
 */
public class RdsBackupListFragment extends AliyunListFragment<RdsBackupListAdapter> {
    private String instanceId;
    private RdsBackupListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Whoever creates the fragment must set arguments holding instanceId_; with no arguments,
        // getArguments returns null.
        instanceId = getArguments().getString("instanceId_");
        initView();
        doRefresh();
    }

    private void initView() {
    }

    @Override
    public void requestRefreshData() {
        // Same window as the activity: 604,800,000 ms before now up to now.
        List<RdsInstanceBackupEntity> entitys = Mercury.getInstance().fetchData(new RdsBackupHistory(instanceId,
                System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, System.currentTimeMillis()),
                new RefreshCallback<List<RdsInstanceBackupEntity>>() {

                    @Override
                    public void bindAdapterData(List<RdsInstanceBackupEntity> o) {
                        List<RdsInstanceBackupEntity> result = o;
                        // A null or empty fresh result leaves the list unchanged and does not call
                        // onLoadComplete.
                        if (result != null && result.size() > 0) {
                            adapter.setList(result);
                            onLoadComplete();
                        }
                    }
                });

        // Cached data is used only on the first load, and only when it has items.
        if (isFirstIn() && null != entitys && entitys.size() > 0) {
            adapter.setList(entitys);
            onLoadComplete();
        }

    }

    @Override
    public void requestData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rds_backuplist;
    }

    @Override
    public RdsBackupListAdapter getAdapter() {
        // The adapter is built once from mActivity and tied to listView.
        if (adapter == null) {
            adapter = new RdsBackupListAdapter(mActivity);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void onContentItemClick(AdapterView parent, View view, int position) {
    }

    @Override
    public void initData() {
    }

}
