/*
 * Request parameters for checking a captcha the user entered. It is built like the send request,
 * but with the captcha text and a umid token added to the fastjson param, and it asks for encoding
 * and P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.request;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class VerifyCaptcha extends MtopParamSet {
    public Object param;

    public VerifyCaptcha(String requestId, String captcha, String channelType, String mteeCode, String codeType) {
        Map map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("captcha", captcha);
        map.put("channelType", channelType);
        map.put("mteeCode", mteeCode);
        map.put("codeType", codeType);
        // Read from the AppInfo singleton when the request is built, so param holds the token
        // current at construction.
        map.put("umidToken", AppInfo.getInstance().getUmidToken());
        param = JSON.toJSON(map);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.risk.verifyCaptcha";
    }

    @Override
    public String getId() {
        // The umid token is part of param, so it also takes part in the id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + param;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

}
