/*
 * Request for DescribeResourceAggregations under product GlobalSearch; defaults aggregate Instance
 * resources of Ecs by RegionId, globally, from cn-hangzhou, with an empty resource group id.
 */
package com.alibaba.aliyun.ssh.org.connectbot.paramset;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeResourceAggregations extends CommonOneConsoleInterface {

    public String regionId = "cn-hangzhou";
    public String Aggregators = "RegionId";
    public boolean global = true;
    public String ResourceType = "Instance";
    public String ResourceGroupId = "";
    /**
     * Field Product and method product() are separate members carrying different values.
     */
    public String Product = "Ecs";

    @Override
    public String product() {
        return "GlobalSearch";
    }

    @Override
    public String apiName() {
        return "DescribeResourceAggregations";
    }
}
