/*
 * Names the DescribeResponseCodeStatisticsInfo call of product waf20190910; Type starts as "waf",
 * while InstanceId, the two string timestamps and Interval are left for the caller to fill.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeResponseCodeStatisticsInfo extends CommonOneConsoleInterface {
    public String InstanceId;
    public String Type = "waf";
    public String StartTimestamp;
    public String EndTimestamp;
    public int Interval;


    @Override
    public String apiName() {
        return "DescribeResponseCodeStatisticsInfo";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
