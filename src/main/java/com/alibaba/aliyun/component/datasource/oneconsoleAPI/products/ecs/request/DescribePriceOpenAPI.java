/*
 * Parameters for a DescribePrice call on the "ecs" product, pricing a resource type, instance type
 * or existing instance for a period and price unit.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribePriceOpenAPI extends CommonOneConsoleInterface {


    public String resourceType;

    /**
     * region id
     */
    public String regionId;
    public String priceUnit;
    public int period;
    public String instanceType;
    public String instanceId;

    @Override
    public String apiName() {
        // Shares the api name with DescribePrice, but product() returns "ecs" instead of
        // "ecs20160314", so the two reach different product endpoints.
        return "DescribePrice";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
