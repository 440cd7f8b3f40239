/*
 * Parameters for the transition-list call: the stored region, status and paging values, an API
 * name, and an id string built from them.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryTransitionListRequest extends MtopParamSet {

    public String regionId;
    public String status;
    public int pageNum;
    public int pageSize;

    public QueryTransitionListRequest(String regionId, String status, int pageNum, int pageSize) {
        this.regionId = regionId;
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.querytransitionlist";
    }

    @Override
    public String getId() {
        // No separators are used, and a null status is appended as "null": region "r1", null
        // status, page 1 and size 20 end in "r1null120".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + status + pageNum + pageSize;
    }
}
