/*
 * Builds a captcha-sending request. The constructor packs four strings into a map and converts it
 * with fastjson into a JSON object held in param. getId then appends that object's text to the
 * user id and API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.validate;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class SendCaptchaInstance extends MtopParamSet {
    public SendCaptchaInstance(String requestId, String channelType, String mteeCode, String codeType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("requestId", requestId);
        map.put("channelType", channelType);
        map.put("mteeCode", mteeCode);
        map.put("codeType", codeType);

        param = JSON.toJSON(map);
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + param;
    }

    @Override
    public String getApiName() {
        return "com.alibaba.aliyun.mobile.risk.sendCaptcha";
    }

    @Override
    public boolean needEcode(){
        // Overrides the base answer so this request is flagged as needing ecode.
        return true;
    }

    public Object param;
}
