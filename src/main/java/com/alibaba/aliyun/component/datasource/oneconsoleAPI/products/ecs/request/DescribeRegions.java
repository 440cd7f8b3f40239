/*
 * Parameterless request for the ecs DescribeRegions call; only the api name and product are
 * supplied.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeRegions extends CommonOneConsoleInterface {


    @Override
    public String apiName() {
        return "DescribeRegions";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
