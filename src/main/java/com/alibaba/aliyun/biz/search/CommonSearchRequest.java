/*
 * Parameters for one search call: key, page size, page number and search type are passed in once,
 * kept as strings, and paired with a fixed API name.
 */
package com.alibaba.aliyun.biz.search;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class CommonSearchRequest extends MtopParamSet {

    public String searchKey;
    public String pageSize;
    public String pageNum;
    public String searchType;

    public CommonSearchRequest(String searchKey, String pageSize, String pageNum, String searchType) {
        this.searchKey = searchKey;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.searchType = searchType;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.CommonSearch";
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    /**
     * The id is the API name alone, so two searches with different keys or pages get the same id.
     */
    @Override
    public String getId() {
        return getApiName();
    }
}
