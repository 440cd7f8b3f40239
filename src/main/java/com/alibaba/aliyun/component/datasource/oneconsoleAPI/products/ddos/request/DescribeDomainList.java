/*
 * Describes a lookup keyed only by InstanceId. Its overrides return the fixed product and API
 * names for this request.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDomainList extends CommonOneConsoleInterface {

    public String InstanceId; //required

    @Override
    public String product() {
        return "HighDDos";
    }

    @Override
    public String apiName() {
        return "DescribeDomainList";
    }

}
