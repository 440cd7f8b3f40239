/*
 * Describes the one-console domain call that submits real-name verification for a registrant
 * profile. It carries the profile id and the identity credential number, type and content.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 实名制提交接口
 */

public class RegistrantProfileRealNameVerification extends CommonOneConsoleInterface {

    public String Lang = "zh";
    /**
     * This is a primitive long, so it is 0 if never set.
     */
    public long RegistrantProfileID;
    public String IdentityCredentialNo;
    public String IdentityCredentialType;
    public String IdentityCredential;


    @Override
    public String apiName() {
        return "RegistrantProfileRealNameVerification";
    }

    @Override
    public String product() {
        return "domain";
    }

}
