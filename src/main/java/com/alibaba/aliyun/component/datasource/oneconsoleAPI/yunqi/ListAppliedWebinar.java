/*
 * Request parameters for the MTOP call that lists the webinars the current user applied for, one
 * page at a time. getId concatenates the user id, API name, page number and page size.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListAppliedWebinar extends MtopParamSet {
    public int pageNum;
    public int pageSize;

    public ListAppliedWebinar(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.activity.listAppliedWebinar";
    }

    @Override
    public String getId() {
        // The numbers are joined with no separator, so page 1 with size 20 adds the text "120".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pageNum + pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
