/*
 * Names the DescribeRegions call with no fields; product returns "waf", not the "waf20190910" used
 * by the other request classes here.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeRegions extends CommonOneConsoleInterface {


    @Override
    public String apiName() {
        return "DescribeRegions";
    }


    @Override
    public String product() {
        return "waf";
    }
}
