/*
 * Request object for the AcceptNewAgreementRecord API on BssOpenAPI-V3. It carries a user id, a
 * fixed signed source, and the agreements to accept, serialized as one JSON string.
 */
package com.alibaba.aliyun.biz.home.video;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.biz.home.AgreementRecordBean;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 同意上带的协议
 */
public class EnableAgreementNative extends CommonOneConsoleInterface {
    public String UserId;
    public String AgreementListParam;
    public String SignedSource;

    public EnableAgreementNative(String userId) {
        UserId = userId;
        SignedSource="ALIYUN_ANDROID_APP_LOGIN";
    }

    @Override
    public String apiName() {
        return "AcceptNewAgreementRecord";
    }

    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }

    /**
     * When the list is null or empty, AgreementListParam is left as it was, which is null if it
     * was never set. Otherwise it is replaced with the fastjson array text of the beans.
     */
    public void setAgreementUrlList(List<AgreementRecordBean.AgreementBean> agreementDetailUrls) {
        if(agreementDetailUrls!=null&&agreementDetailUrls.size()>0) {
            AgreementListParam = JSON.toJSONString(agreementDetailUrls);
        }
    }
}
