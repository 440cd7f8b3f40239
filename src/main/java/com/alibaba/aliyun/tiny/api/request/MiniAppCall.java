/*
 * Carries a plugin call request whose identity string is the API name followed by every request
 * field.
 */
package com.alibaba.aliyun.tiny.api.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class MiniAppCall extends MtopParamSet {

    public String product;
    public String action;
    public String region;
    public String params;
    public String appCode;

    @Override
    public String getId() {
        String uuid = "";
        // Fields are joined without separators, and a null field appends the text "null".
        uuid += getApiName();
        uuid += product;
        uuid += action;
        uuid += region;
        uuid += params;
        uuid += appCode;
        return uuid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.plugin.call";
    }
}
