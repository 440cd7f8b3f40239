/*
 * Parameters for the DescribeEipPrice call: outbound bandwidth, internet charge type and order
 * type for a region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeEipPrice extends CommonOneConsoleInterface {
    public String region;
    public int internetMaxBandwidthOut;
    public String internetChargeType;
    public String orderType;
    public String regionId;

    @Override
    public String product() {

        // Uses the "ecs-inner" product code, unlike the "ecs" code of most sibling requests.
        return "ecs-inner";
    }

    @Override
    public String apiName() {
        return "DescribeEipPrice";
    }
}
