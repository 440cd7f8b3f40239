/*
 * Describes one page of a record log search for the searchDomainRecordLog API, narrowed by a
 * domain name and a keyword, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SearchDomainRecordLogRequest extends MtopParamSet {
    /**
     *域名、subdomain或者关键字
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

    /***
     * 域名
     */
    public String domainName;

    /**
     * The arguments come in a different order from the fields: keyword first, then domainName,
     * then the page number and the page size.
     */
    public SearchDomainRecordLogRequest(String keyword,String domainName,int pageNum,Long pageSize){
        this.keyword = keyword;
        this.domainName = domainName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
    @Override
    public String getId() {
        // domainName is appended last, after the page number and size, even though it is the
        // second constructor argument.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+keyword+pageNum+pageSize+domainName;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.searchDomainRecordLog";
    }
}
