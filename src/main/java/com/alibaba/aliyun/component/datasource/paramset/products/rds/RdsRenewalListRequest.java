/*
 * Asks for one page of renewal candidates in a region. Paging is kept as Integer, so either value
 * may be null. getId joins the user id, API name and region, then pageSize and then pageNum.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.rds;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RdsRenewalListRequest extends MtopParamSet{
    public String regionId;
    public Integer pageSize;
    public Integer pageNum;

    public RdsRenewalListRequest(String regionId, Integer pageSize, Integer pageNo){
        this.regionId = regionId;
        this.pageSize = pageSize;
        this.pageNum = pageNo;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.rds.listrenew";
    }

    @Override
    public String getId() {
        // Page size comes before page number here, the reverse of RdsBackupHistory. A size of 20
        // and page 2 give "202", and a null value appends "null".
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + regionId + pageSize + pageNum;
    }
}
