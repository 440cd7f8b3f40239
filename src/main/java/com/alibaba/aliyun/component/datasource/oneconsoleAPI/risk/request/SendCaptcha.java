/*
 * Request parameters for sending a captcha. The constructor puts the request id, channel type,
 * mtee code and code type into a map and converts it with fastjson into param. The string form of
 * param also goes into the id, and the request asks for encoding and P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class SendCaptcha extends MtopParamSet {
    public Object param;

    public SendCaptcha(String requestId, String channelType, String mteeCode, String codeType) {
        Map map = new HashMap<>();
        map.put("requestId", requestId);
        map.put("channelType", channelType);
        map.put("mteeCode", mteeCode);
        map.put("codeType", codeType);
        param = JSON.toJSON(map);
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.risk.sendCaptcha";
    }

    @Override
    public String getId() {
        // param is appended by its string form, so the id changes with any of the four captured
        // values.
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
