/*
 * Request for GetNegativeInvoiceIds. It extends CommonContainerInterface, so it names its target
 * through appName and action rather than product and apiName, and it carries a biz type filter
 * plus begin and end times.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

import java.util.List;

public class GetNegativeInvoiceIds extends CommonContainerInterface {
    public String parentBizType;
    public String endTime;
    public List<String> bizTypes;
    public String beginTime;


    @Override
    public String appName() {
        return "one-console-app-your-account";
    }

    @Override
    public String action() {
        return "GetNegativeInvoiceIds";
    }
}
