/*
 * Paged request that lists hosts, carrying a status string plus page number and size, at P0
 * priority with needEcode set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class ListHosts extends MtopParamSet {
    public String status;
    public long pageNum;
    public long pageSize;

    public ListHosts(String status, long pageNum, long pageSize) {
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.host.listHosts";
    }

    /**
     * The fields are appended with no separator: status "run", pageNum 2 and pageSize 20 give the
     * suffix "run220", so each page of a status gets its own id per user.
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + status + pageNum + pageSize;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
