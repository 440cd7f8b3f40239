/*
 * Describes a paged query for one database instance's backups within a start and end time window.
 * getApiName names the API, and getId joins the current user id with the API name and every field.
 * The constructor fixes paging at the first page of 30 entries, and callers can reassign the
 * public pageNum and pageSize afterwards.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsBackupHistory extends MtopParamSet{
    public String dbInstanceId;
    public Long startTime;
    public Long endTime;
    public Long pageSize;
    public Long pageNum;

    public RdsBackupHistory(String dbInstanceId, Long startTime, Long endTime){
        this.dbInstanceId = dbInstanceId;
        this.startTime = startTime;
        this.endTime = endTime;
        // With these defaults, getId for a new request ends with "130" followed by the start and
        // end times, because pageNum 1 and then pageSize 30 are appended as text.
        this.pageSize = 30L;
        this.pageNum = 1L;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.listInstanceBackups";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + dbInstanceId + pageNum + pageSize + startTime + endTime;
    }
}
