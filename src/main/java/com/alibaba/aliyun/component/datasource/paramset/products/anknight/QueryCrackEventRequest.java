/*
 * Requests one page of queryCrackEvent results for a uuid. needEcode reports true, and the id
 * combines the user id, the API name, the uuid and the page number.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryCrackEventRequest extends MtopParamSet {
    public String uuid;
    public int pageNumber;

    public QueryCrackEventRequest(String uuid, int pageNumber) {
        this.uuid = uuid;
        this.pageNumber = pageNumber;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.queryCrackEvent";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The page is joined in decimal, so uuid "u" with page 2 ends the id in
        // "queryCrackEventu2".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + pageNumber;
    }

}
