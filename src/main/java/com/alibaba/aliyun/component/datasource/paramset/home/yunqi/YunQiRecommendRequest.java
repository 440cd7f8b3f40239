/*
 * Requests one page of recommendations at version 2.0, with an id that covers the user, the API
 * name, the version and the paging values.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class YunQiRecommendRequest extends MtopParamSet{
    private int pageNum;
    private int pageSize;
    public YunQiRecommendRequest(int pageNumber, int pageSize){
        pageNum = pageNumber;
        this.pageSize = pageSize;
        // Assigned after the implicit super() call, so it overrides whatever the parent set in
        // VERSION.
        VERSION ="2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.listRecommendV2";
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getId() {
        // Including VERSION keeps these ids apart from ones built with another version: user u,
        // page 1, size 20 gives u, the API name, 2.0, then 120.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + VERSION + pageNum + pageSize;
    }
}
