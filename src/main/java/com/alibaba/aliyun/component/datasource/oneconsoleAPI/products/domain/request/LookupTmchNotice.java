/*
 * Describes the one-console domain call LookupTmchNotice. Callers set ClaimKey directly, since no
 * constructor takes it, and Lang starts as zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class LookupTmchNotice extends CommonOneConsoleInterface {
    public String Lang = "zh";

    public String ClaimKey;

    @Override
    public String product() {
        return "domain";
    }

    @Override
    public String apiName() {
        return "LookupTmchNotice";
    }
}
