/*
 * Parameters for the ecs DescribeAvailableResource call. Both region and regionId are carried as
 * separate fields, alongside the destination resource and charge type to query.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeAvailableResource extends CommonOneConsoleInterface {

    public String region;
    public String destinationResource;
    public String instanceChargeType;
    public String regionId;


    @Override
    public String apiName() {
        return "DescribeAvailableResource";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
