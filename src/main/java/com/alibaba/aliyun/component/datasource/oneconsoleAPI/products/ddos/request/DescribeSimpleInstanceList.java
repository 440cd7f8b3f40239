/*
 * Describes an instance listing scoped by regionId, the only request here whose field is in lower
 * camel case. Its overrides return fixed names.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeSimpleInstanceList extends CommonOneConsoleInterface{

    public String regionId; //require

    @Override
    public String product() {
        return "HighDDos";
    }

    @Override
    public String apiName() {
        return "DescribeSimpleInstanceList";
    }

}
