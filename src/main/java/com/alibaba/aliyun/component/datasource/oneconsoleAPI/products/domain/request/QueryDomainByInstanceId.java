/*
 * Describes the one-console domain call that looks up a domain by instance id. Callers assign
 * InstanceId, and Lang starts as zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 根据实例id查询拿域名信息
 */

public class QueryDomainByInstanceId extends CommonOneConsoleInterface  {
    public String Lang = "zh";
    public String InstanceId;

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String apiName() {
        return "QueryDomainByInstanceId";
    }

}
