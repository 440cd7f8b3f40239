/*
 * Describes the one-console domain call that looks up one domain by its name. Lang defaults to zh,
 * and callers set DomainName directly.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 根据域名名称拿域名中的信息- Domain
 */

public class QueryDomainByDomainName extends CommonOneConsoleInterface  {

    public String Lang = "zh";
    public String DomainName;

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String apiName() {
        return "QueryDomainByDomainName";
    }

}
