/*
 * Holds paging values for the current user's applied webinars, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MyLiveListRequest extends MtopParamSet {
    public int pageNum;
    public int pageSize;

    public MyLiveListRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.listAppliedWebinar";
    }

    @Override
    public String getId() {
        // Both numbers are appended with no separator; e.g. pageNum 1 and pageSize 20 add the text
        // 120 after the API name.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pageNum + pageSize;
    }
}
