/*
 * Requests one page of querySystemVul results for a uuid. needEcode reports true, and the id is
 * built from the user id, the API name, the uuid and the page.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QuerySystemVulRequest extends MtopParamSet {
    public String uuid;
    public int pageNumber;

    public QuerySystemVulRequest(String uuid, int pageNumber) {
        this.uuid = uuid;
        this.pageNumber = pageNumber;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.querySystemVul";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // A null uuid appears as "null", so page 4 with no uuid ends the id in "null4".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + pageNumber;
    }

}
