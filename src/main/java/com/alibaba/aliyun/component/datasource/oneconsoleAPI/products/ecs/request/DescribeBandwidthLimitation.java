/*
 * Parameters for the ecs DescribeBandwidthLimitation call: instance type, operation type, resource
 * id and charge type, with region and regionId held as separate fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeBandwidthLimitation extends CommonOneConsoleInterface {

    public String instanceType;
    public String operationType;
    public String region;
    public String resourceId;
    public String instanceChargeType;
    public String regionId;

    @Override
    public String apiName() {
        return "DescribeBandwidthLimitation";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
