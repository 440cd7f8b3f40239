/*
 * Request object for the GetNewAgreementRecord API of product BssOpenAPI-V3, built on the common
 * console interface. It carries the user id and a fixed signed-source value in public fields.
 */
package com.alibaba.aliyun.biz.home.video;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * 获取最新的协议记录
 */
public class AgreementRecordNative extends CommonOneConsoleInterface {
    public String userId;
    public String signedSource;

    public AgreementRecordNative(String userId) {
        this.userId = userId;
        signedSource="ALIYUN_ANDROID_APP_LOGIN";
    }

    @Override
    public String apiName() {
        return "GetNewAgreementRecord";
    }

    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }
}
