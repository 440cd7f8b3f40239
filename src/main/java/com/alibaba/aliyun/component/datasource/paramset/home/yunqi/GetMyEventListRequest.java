/*
 * Requests one page of the current user's applied meetings; the page number and size are kept as
 * public fields, and the id joins the user id, the API name and both numbers.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetMyEventListRequest extends MtopParamSet {
    public int pageNum;
    public int pageSize;

    public GetMyEventListRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getId() {
        // The left operand is already a String, so the ints are appended as digits, not summed:
        // user u, page 2, size 10 gives u, then the API name, then 210.
        return DataSourceLauncher.mProvider.getUserId() + getApiName()+ pageNum+ pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.listAppliedYqMeeting";
    }
}
