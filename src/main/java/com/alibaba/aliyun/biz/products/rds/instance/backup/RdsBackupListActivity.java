/*
 * Lists one RDS instance's backups from the last seven days. openActivity starts it with the
 * instance id as an extra. onCreate finds the header, reads the id in initView and then calls
 * doRefresh. getRefreshResultList asks Mercury for the history. Its return value is shown as
 * cached data, and the callback's fresh result is shown as the final result. There is no paging
 * and no item click handling.
 */
package com.alibaba.aliyun.biz.products.rds.instance.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceBackupEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsBackupHistory;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

/**
 * 实例备份历史列表
 */
public class RdsBackupListActivity extends AliyunListActivity<RdsBackupListAdapter> {
    AliyunHeader commonHeader;
    /**
     * Extra key for the instance id; openActivity writes the same value as a literal.
     */
    private static final String DB_INSTANCEID = "dbi";
    private String dnInstanceId;
    private RdsBackupListAdapter adapter;

    public static void openActivity(Activity from, String dbInstanceId) {
        Intent intent = new Intent(from, RdsBackupListActivity.class);
        intent.putExtra("dbi", dbInstanceId);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        initView();
        // initView has already read the instance id, so the refresh request carries it.
        doRefresh();
    }

    private void initView() {
        dnInstanceId = getIntent().getStringExtra(DB_INSTANCEID);
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonHeader.setTitle("备份列表");
    }

    @Override
    public void getRefreshResultList() {
        // The window runs from 604,800,000 ms, seven days, before now up to now.
        List<RdsInstanceBackupEntity> entitys = Mercury.getInstance().fetchData(new RdsBackupHistory(dnInstanceId,
                System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, System.currentTimeMillis()),
                new RefreshCallback<List<RdsInstanceBackupEntity>>() {

                    @Override
                    public void bindAdapterData(List<RdsInstanceBackupEntity> o) {
                        List<RdsInstanceBackupEntity> result = o;
                        // A null or empty fresh result leaves the adapter's list as it was and
                        // skips showResult.
                        if (result != null && result.size() > 0) {
                            adapter.setList(result);
                            showResult();
                        }
                    }
                });

        // The returned list is shown as cache only on the first load, and only when it has items.
        if (isFirstIn() && null != entitys && entitys.size() > 0) {
            adapter.setList(entitys);
            showCacheResult();
        }

    }

    @Override
    public void getMoreResultList() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rds_backuplist;
    }

    @Override
    public RdsBackupListAdapter getAdapter() {
        // Built once from this activity and tied to mContentListView; the callbacks write into the
        // same field.
        if (adapter == null) {
            adapter = new RdsBackupListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {
    }

    @Override
    public void setTitle() {
    }

}
