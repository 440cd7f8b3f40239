/*
 * Requests the ocs product's DescribeRegions API; it takes no parameters, and only product() and
 * apiName() identify the call.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeRegions extends CommonOneConsoleInterface {
    @Override
    public String product() {
        return "ocs";
    }

    @Override
    public String apiName() {
        return "DescribeRegions";
    }

}
