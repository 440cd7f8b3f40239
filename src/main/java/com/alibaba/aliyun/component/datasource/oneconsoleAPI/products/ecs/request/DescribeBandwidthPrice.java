/*
 * Parameters for the DescribeBandwidthPrice call, with price unit, a verbose flag and region
 * fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeBandwidthPrice extends CommonOneConsoleInterface {
    public String region;
    public String priceUnit;
    public Boolean verbose;
    public String regionId;

    @Override
    public String apiName() {
        return "DescribeBandwidthPrice";
    }

    @Override
    public String product() {
        // The product code here is "ecs20160314" rather than the plain "ecs" most requests in this
        // package return.
        return "ecs20160314";
    }
}
