/*
 * Describes a paged event query for one instance and domain over a time window. Callers fill the
 * public fields before use, and the two overrides return fixed product and API names.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeCcEvents extends CommonOneConsoleInterface {

    public String InstanceId; //required

    public String Domain; //required

    public Long StartDateMillis; //long，时间戳；required

    public Long EndDateMillis; //long，当前时间戳；required


    /**
     * Page and PageSize are primitives, so an unset request sends 0 for both, while the Long
     * bounds stay null until set.
     */
    public int Page; //require 从 0 开始

    public int PageSize; //require

    @Override
    public String product() {
        return "HighDDos";
    }

    @Override
    public String apiName() {
        return "DescribeCcEvents";
    }

}
