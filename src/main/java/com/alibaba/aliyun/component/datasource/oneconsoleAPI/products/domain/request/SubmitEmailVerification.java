/*
 * Describes a request for the domain product's SubmitEmailVerification call: one Email field plus
 * Lang, preset to "zh", with both names given through the two overrides.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SubmitEmailVerification extends CommonOneConsoleInterface {
    public String Email;
    public String Lang="zh";
    @Override
    public String apiName() {
        return "SubmitEmailVerification";
    }

    @Override
    public String product() {
        return "domain";
    }
}
