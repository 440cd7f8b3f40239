/*
 * Names the DescribeFlowStatisticsInfo call of product waf20190910, holding instance, domain, a
 * start and end timestamp kept as strings, and an int Interval that is 0 until set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeFlowStatisticsInfo extends CommonOneConsoleInterface {
    public String InstanceId;
    public String Domain;
    public String StartTimestamp;
    public String EndTimestamp;
    public int Interval;


    @Override
    public String apiName() {
        return "DescribeFlowStatisticsInfo";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
