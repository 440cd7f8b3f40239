/*
 * Describes a flow query for one instance and domain over a time window. Fields are set directly,
 * and the overrides return fixed product and API names.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeCcFlow extends CommonOneConsoleInterface {

    public String InstanceId; //required

    public String Domain; //required

    /**
     * Both bounds are boxed Longs, so an unset bound stays null rather than 0.
     */
    public Long StartDateMillis; //long，时间戳；required

    public Long EndDateMillis; //long，当前时间戳；required

    @Override
    public String product() {
        return "HighDDos";
    }

    @Override
    public String apiName() {
        return "DescribeCcFlow";
    }
}
