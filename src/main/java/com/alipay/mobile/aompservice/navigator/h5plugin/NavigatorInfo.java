/*
 * Describes the launch target for one app code: the app to start, which caller params may pass
 * through, regex checks on those params, and fixed params to add.
 */
package com.alipay.mobile.aompservice.navigator.h5plugin;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class NavigatorInfo {

    @JSONField
    public String appId;
    @JSONField
    public List<String> dynamicParamKeys;
    @JSONField
    public JSONObject dynamicParams;
    @JSONField
    public JSONObject staticParams;

}
