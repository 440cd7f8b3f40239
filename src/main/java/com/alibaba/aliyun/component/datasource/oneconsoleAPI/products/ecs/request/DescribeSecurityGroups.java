/*
 * Parameters for the ecs DescribeSecurityGroups call, a paged listing filtered by VPC and region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeSecurityGroups extends CommonOneConsoleInterface {

    public int pageSize;
    public int pageNumber;

    public String vpcId;
    public String regionId;

    /**
     * Defaults to page 1 with 10 groups per page.
     */
    public DescribeSecurityGroups() {
        pageNumber = 1;
        pageSize = 10;
    }

    @Override
    public String apiName() {
        return "DescribeSecurityGroups";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
