/*
 * Asks the querywebshell API for one page for a given uuid. needEcode reports true, and the id is
 * keyed on the uuid and the page number.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetWebShellListRequest extends MtopParamSet {
    public String uuid;
    public int pageNumber;

    public GetWebShellListRequest(String uuid, int pageNumber) {
        this.uuid = uuid;
        this.pageNumber = pageNumber;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.querywebshell";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The page number is appended in decimal, so uuid "u" with page 3 gives an id ending
        // "querywebshellu3".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + pageNumber;
    }

}
