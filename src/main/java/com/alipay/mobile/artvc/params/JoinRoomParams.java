/*
 * Caller settings for joining an existing room: identity, business names, room id, signature,
 * rtoken, extra JSON, an environment type defaulting to ENV_TYPE_ALIPAY (0) and a timeout in
 * seconds.
 */
package com.alipay.mobile.artvc.params;

import com.alibaba.fastjson.JSONObject;

public class JoinRoomParams {

    /**
     * alipay环境 群组RTC
     */
    public static final int ENV_TYPE_ALIPAY = 0;
    /**
     * 阿里云环境 C2C RTC
     */
    public static final int EVN_TYPE_ALIYUN = 1;

    public String uid;
    public String bizName;
    public String subBiz;
    public String roomId;
    public String signature;
    public String rtoken;
    public JSONObject extraInfo;

    public int envType = ENV_TYPE_ALIPAY;

    public int timeout = 60; // second

}
