/*
 * Names the request that forwards a plugin call and derives its id from every field.
 */
package com.alibaba.aliyun.hybrid.api.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class MiniAppCall extends MtopParamSet {
    public String product;
    public String action;
    public String region;
    public String params;
    public String appCode;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.plugin.call";
    }

    @Override
    public String getId() {

        // Fields are joined with no separator, and a null field appears as the text "null".
        return getApiName() + product+action+region+params+appCode;
    }
}
