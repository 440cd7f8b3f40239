/*
 * Describes one page of the domain search API by keyword, page number and page size. It does not
 * override needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SearchDomainRequest extends MtopParamSet {

    /**
     *域名或者关键字
     */
    public String keyword;
    /**
     *第几页
     */
    public int pageNum;
    /**
     *每页多少条
     */
    public Long pageSize;
    public SearchDomainRequest(String keyword, int pageNum, Long pageSize) {
        this.keyword = keyword;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.searchDomain";
    }

    @Override
    public String getId() {
        // Joins the user id, API name, keyword, page number and page size with no separators; a
        // null pageSize appears as null.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+keyword+pageNum+pageSize;
    }
}
