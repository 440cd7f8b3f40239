/*
 * Shows OSS renewal packages in a list and opens a package's renewal page in a web view when it is
 * tapped. onCreate reads the "type_" extra, wires the header, builds the refresh callback and then
 * calls doRefresh. getRefreshResultList queries QueryRenewalFlowPackage with pageNum, a page size
 * of 50, the type and the fixed status "renewals". The callback stores the page number the
 * response reports and replaces the adapter's list. Loading more requests nothing, so the list
 * holds only what a refresh returns.
 */
package com.alibaba.aliyun.biz.products.oss.resource;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.QueryRenewalFlowPackage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.PackageInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.PackageInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.mercury.client.MercuryClient;

@Route(path = "/oss/renew")
@Deprecated
public class OssPackageRenewalActivity extends AliyunListActivity<OssPackageRenewalAdapter> {
    OssPackageRenewalAdapter mAdapter;
    private KAliyunHeader mHeader;
    private PackageInfo selectedEntity;
    /**
     * Sent as the page to query; it starts at 1 and is replaced by the page number each bound
     * response reports.
     */
    long pageNum = 1;
    private String type = null;
    /**
     * Fixed filter sent with every query.
     */
    private String status = "renewals";
    private RefreshCallback<ApiResponse<PackageInfoResult>> doRefreshCallback;

    @Override
    public void setTitle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        }
        type = getIntent().getStringExtra("type_");
        initHeader();
        initViews();
        doRefresh();
    }

    private void initHeader() {
        mHeader = (KAliyunHeader) findViewById(R.id.my_ht_header_jump);
        mHeader.setTitle(getString(R.string.oss_emergency_renewalse));
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setLeftEnable(true);
    }

    private void initViews() {
        // Set before any query runs, since both the request and isLastPage read it.
        pageSize = 50;
        doRefreshCallback = new RefreshCallback<ApiResponse<PackageInfoResult>>() {
            @Override
            public void bindAdapterData(ApiResponse<PackageInfoResult> result) {
                if (result != null && result.result != null) {
                    pageNum = result.result.pageNum;
                    mAdapter.setList(result.result.flowPackageInfoList);
                }
            }

            @Override
            public boolean isLastPage(ApiResponse<PackageInfoResult> result) {
                // A page counts as full only when it holds at least pageSize items: 50 items means
                // more may follow, while 49 items, a null result or a null list mark the last
                // page.
                return !(result != null && result.result != null && result.result.flowPackageInfoList != null && result.result.flowPackageInfoList.size() >= pageSize);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_list_common_ly;
    }

    @Override
    public void getRefreshResultList() {
        ApiResponse response = MercuryClient.getInstance().fetchData(new QueryRenewalFlowPackage(pageNum, Long.valueOf(pageSize), type, status), doRefreshCallback);
        // On the first load, a response that fetchData returns directly with a list is shown at
        // once through showCacheResult; the callback still binds whatever it delivers.
        if (isFirstIn() && response != null && response.result != null && ((PackageInfoResult) response.result).flowPackageInfoList != null) {
            mAdapter.setList(((PackageInfoResult) response.result).flowPackageInfoList);
            showCacheResult();
        }
    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public OssPackageRenewalAdapter getAdapter() {
        // Created once and bound to the list view; later calls return the same adapter.
        if (mAdapter == null) {
            mAdapter = new OssPackageRenewalAdapter(this);
            mAdapter.setListView(mContentListView);
        }
        return mAdapter;

    }

    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {
        selectedEntity = (PackageInfo) parent.getItemAtPosition(position);
        if (selectedEntity == null) {
            return;
        }
        // Packages without a renewal URL do nothing when tapped.
        if (!TextUtils.isEmpty(selectedEntity.renewalH5Url)) {
            WindvaneActivity.launch(this, selectedEntity.renewalH5Url);
        }
    }

}
