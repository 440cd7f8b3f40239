/*
 * Builds the mtop paged transition-list request from a region id, a status and page values that
 * are all fixed at construction.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryTransitionList extends MtopParamSet {

    
    public String regionId;

    
    public String status;

    
    public int pageNum;

    
    public int pageSize;


    public QueryTransitionList(String regionId,String status,int pageNum,int pageSize){
        this.regionId = regionId;
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
    @Override
    public String getId() {
        // The parts are joined with no separator. For example, regionId "r", status "s", pageNum 1
        // and pageSize 20 append "rs120", and a null regionId or status appears as "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + status +pageNum+pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.querytransitionlist";
    }
}
