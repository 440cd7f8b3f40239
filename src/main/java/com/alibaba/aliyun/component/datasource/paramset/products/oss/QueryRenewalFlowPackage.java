/*
 * Pages through renewable OSS flow packages filtered by type and status, and builds the request id
 * from every paging and filter value.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 可续费OSS流量包列表
 *
 */
public class QueryRenewalFlowPackage extends MtopParamSet {

    public Long pageNum;
    public Long pageSize;
    public String type;
    public String status;

    /**
     * All four arguments are object types and may be null.
     */
    public QueryRenewalFlowPackage(Long pageNum, Long pageSize, String type, String status) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.type = type;
        this.status = status;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.oss.queryrenewalflowpackage";
    }

    /**
     * The values are joined with no separator and no user id. For example, page 1, size 20 and
     * null type and status give the API name followed by "120nullnull".
     */
    @Override
    public String getId() {
        return getApiName() + pageNum + pageSize + type + status;
    }

}
