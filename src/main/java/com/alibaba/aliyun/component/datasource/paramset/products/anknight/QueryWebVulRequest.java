/*
 * Requests one page of queryWebVul results for a uuid. needEcode reports true, and the uuid and
 * page number are appended to the user id and the API name to form the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryWebVulRequest extends MtopParamSet {
    public String uuid;
    public int pageNumber;

    public QueryWebVulRequest(String uuid, int pageNumber) {
        this.uuid = uuid;
        this.pageNumber = pageNumber;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.queryWebVul";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The page number goes in as decimal digits, so uuid "u" with page 10 ends the id in
        // "u10".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + pageNumber;
    }
}
