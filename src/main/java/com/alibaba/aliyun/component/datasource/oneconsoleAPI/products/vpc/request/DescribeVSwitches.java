/*
 * Request parameters for listing VSwitches, with the call named through product() and apiName();
 * the action field repeats the API name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeVSwitches extends CommonOneConsoleInterface {
    public String action = "DescribeVSwitches";

    public String regionId;
    public String vpcId; //vpc的ID
    /**
     * By default the request asks for page 1 with 10 entries per page.
     */
    public int pageNumber = 1;// 页码，从1开始
    public int pageSize = 10;// 每个页面大小
    public String zoneId;//可用区

    @Override
    public String product() {
        return "vpc";
    }

    @Override
    public String apiName() {
        return "DescribeVSwitches";
    }
}
