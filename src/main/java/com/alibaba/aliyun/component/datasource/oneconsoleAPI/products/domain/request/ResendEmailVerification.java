/*
 * Describes the one-console domain call that triggers email verification again for the address in
 * Email, with Lang defaulting to zh.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 重新触发邮箱验证
 */

public class ResendEmailVerification extends CommonOneConsoleInterface {

    public String Lang = "zh";
    public String Email;

    @Override
    public String apiName() {
        return "ResendEmailVerification";
    }

    @Override
    public String product() {
        return "domain";
    }

}
