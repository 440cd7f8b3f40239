/*
 * Parameters for the ecs DescribeZones call, carrying both region and regionId fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeZones extends CommonOneConsoleInterface {

    public String region;
    public String regionId;

    @Override
    public String apiName() {
        return "DescribeZones";
    }


    @Override
    public String product() {
        return "ecs";
    }
}
