/*
 * Describes a paged event query keyed by IP rather than by instance and domain. Callers set the
 * public fields, and the overrides return fixed names.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeDdosEvents extends CommonOneConsoleInterface {

    public String Ip; //required

    public Long StartDateMillis; //long，时间戳；required

    public Long EndDateMillis; //long，当前时间戳；required

    /**
     * An unset Page or PageSize defaults to 0.
     */
    public int Page; //require 0 开始

    public int PageSize; //require

    @Override
    public String product() {
        return "HighDDos";
    }

    @Override
    public String apiName() {
        return "DescribeDdosEvents";
    }

}
