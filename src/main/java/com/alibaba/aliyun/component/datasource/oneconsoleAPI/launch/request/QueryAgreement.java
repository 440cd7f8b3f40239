/*
 * Request description whose appName and action both return fixed strings; the only per-request
 * value is agreementLink.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

/**
 * 查询协议
 *
 */
public class QueryAgreement extends CommonContainerInterface {
    //协议唯一ID
    public String agreementLink;

    @Override
    public String appName() {
        return "one-console-app-mobile";
    }

    @Override
    public String action() {
        return "QueryAgreement";
    }
}
