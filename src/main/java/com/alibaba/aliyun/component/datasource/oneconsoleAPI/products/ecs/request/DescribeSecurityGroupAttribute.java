/*
 * Parameters for the ecs DescribeSecurityGroupAttribute call: one group's rules, narrowed by
 * direction, NIC type and region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeSecurityGroupAttribute extends CommonOneConsoleInterface {

    public String direction;
    public String securityGroupId;
    public String nicType;
    public String regionId;

    @Override
    public String apiName() {
        return "DescribeSecurityGroupAttribute";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
