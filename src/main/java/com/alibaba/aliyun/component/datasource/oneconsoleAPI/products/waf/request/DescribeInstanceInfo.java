/*
 * Names the DescribeInstanceInfo call of product waf20190910; its one field, InstanceSource,
 * starts as "waf-cloud", so a caller need not set it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeInstanceInfo extends CommonOneConsoleInterface {
    public String InstanceSource = "waf-cloud";


    @Override
    public String apiName() {
        return "DescribeInstanceInfo";
    }


    @Override
    public String product() {
        return "waf20190910";
    }
}
