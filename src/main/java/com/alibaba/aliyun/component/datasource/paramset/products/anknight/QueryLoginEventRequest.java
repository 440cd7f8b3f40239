/*
 * Requests one page of queryLoginEvent results for a uuid. needEcode reports true, and the id adds
 * the uuid and the page number to the user id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryLoginEventRequest extends MtopParamSet {
    public String uuid;
    public int pageNumber;

    public QueryLoginEventRequest(String uuid, int pageNumber) {
        this.uuid = uuid;
        this.pageNumber = pageNumber;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.queryLoginEvent";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Each page therefore gets its own id. For example, pages 1 and 2 for uuid "u" end in "u1"
        // and "u2".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + pageNumber;
    }
}
