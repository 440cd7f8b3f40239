/*
 * Builds a captcha-verification request from five caller strings plus the umid token from AppInfo,
 * stored as a fastjson JSON object in param. The key appends that object to the user id and API
 * name, and needEcode flags the call.
 */
package com.alibaba.aliyun.component.datasource.paramset.validate;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class VerifyCaptchaInstance extends MtopParamSet {
    public VerifyCaptchaInstance(String requestId, String captcha, String channelType, String mteeCode, String codeType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("requestId", requestId);
        map.put("captcha", captcha);
        map.put("channelType", channelType);
        map.put("mteeCode", mteeCode);
        map.put("codeType", codeType);
        // The token is read once, at construction, so a later token change is not reflected in
        // this instance or its key.
        map.put("umidToken", AppInfo.getInstance().getUmidToken());
        param = JSON.toJSON(map);
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + param;
    }

    @Override
    public String getApiName() {
        return "com.alibaba.aliyun.mobile.risk.verifyCaptcha";
    }

    @Override
    public boolean needEcode(){
        return true;
    }

    public Object param;
}
