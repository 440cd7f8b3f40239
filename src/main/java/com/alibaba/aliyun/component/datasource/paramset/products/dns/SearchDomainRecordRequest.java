/*
 * Describes one page of a record search within a domain for the searchDomainRecord API, with an
 * optional searchType. Its id is built from the user id, the API name and all five fields.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SearchDomainRecordRequest extends MtopParamSet{
    /**
     *域名、subdomain或者关键字
     */
    public String valueKeyword;
    /**
     *域名
     */
    public String domainName;
    /**
     *第几页
     */
    public int pageNum;
    /**
     *每页多少条
     */
    public Long pageSize;

    /**
     * Set only by the five-argument constructor; the four-argument constructor leaves it null.
     */
    public String searchType;

    public SearchDomainRecordRequest(String keyword,String domainName,int pageNum,Long pageSize,String searchType){
        this.valueKeyword = keyword;
        this.domainName = domainName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.searchType = searchType;
    }
    public SearchDomainRecordRequest(String keyword,String domainName,int pageNum,Long pageSize){
        this.valueKeyword = keyword;
        this.domainName = domainName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }



    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.searchDomainRecord";
    }

    @Override
    public String getId() {
        // When the four-argument constructor was used, searchType is null and the id ends in the
        // text null.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+valueKeyword+pageNum+pageSize+domainName+searchType;
    }
}
