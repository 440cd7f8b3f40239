package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * Request parameters for listing VPCs in a region, paged by pageNumber and pageSize. product()
 * returns "vpc" and apiName() returns the same name as the action field.
 */
public class DescribeVpcs extends CommonOneConsoleInterface {

    public String region;
    // 地域ID
    public String regionId;

    public String action = "DescribeVpcs";

    // 默认值：1
    public int pageNumber = 1;

    // 默认值：10
    public int pageSize = 10;

    @Override
    public String product() {
        return "vpc";
    }

    @Override
    public String apiName() {
        return "DescribeVpcs";
    }
}
