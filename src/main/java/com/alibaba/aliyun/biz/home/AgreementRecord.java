/*
 * Describes one remote call for CommonOneConsoleInterface: product() and apiName() name the
 * service and operation, while the public fields hold a user id and a fixed source tag.
 */
package com.alibaba.aliyun.biz.home;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class AgreementRecord extends CommonOneConsoleInterface {
    public String userId;
    public String signedSource;

    public AgreementRecord(String userId) {
        this.userId = userId;
        this.signedSource = "ALIYUN_APP_LOGIN";
    }

    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }

    @Override
    public String apiName() {
        return "GetNewAgreementRecord";
    }
}
