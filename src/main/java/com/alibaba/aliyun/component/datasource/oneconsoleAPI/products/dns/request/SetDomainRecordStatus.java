/*
 * Sets the status of one resolution record through the Alidns SetDomainRecordStatus call; Status
 * is a free String, and nothing here checks it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SetDomainRecordStatus extends CommonOneConsoleInterface {
    //解析记录ID
    public String RecordId;
    //解析记录状态
    public String Status;
    public String product() {
        return "Alidns";
    }

    public String apiName() {
        return "SetDomainRecordStatus";
    }
    public String Lang = "zh";
}
