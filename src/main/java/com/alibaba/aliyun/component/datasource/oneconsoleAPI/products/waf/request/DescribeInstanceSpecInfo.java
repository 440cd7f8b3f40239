/*
 * Names the DescribeInstanceSpecInfo call of product waf20190910 and carries a lowercase
 * instanceId as its only field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeInstanceSpecInfo extends CommonOneConsoleInterface {
    public String instanceId;


    @Override
    public String apiName() {
        return "DescribeInstanceSpecInfo";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
