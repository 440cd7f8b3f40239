/*
 * Request for the DescribeRegions API, reusing DescribeInstances.productCode() so both requests
 * name ecs; it adds no parameters.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 列出ECS支持的的所有region
 */
public class DescribeRegions extends CommonOneConsoleInterface {

    @Override
    public String product() {
        return DescribeInstances.productCode();
    }

    @Override
    public String apiName() {
        return "DescribeRegions";
    }
}
