/*
 * Request fields for joining a room: identity, business names, signature, rtoken, extra JSON, and
 * a numeric environment type.
 */
package com.alipay.mobile.artvc.params;

import com.alibaba.fastjson.JSONObject;

public class JoinRoomReqInfo {

    public String roomId;

    /**
     * 标识环境
     */
    public int envType;

    /**
     * 用户信息
     */
    public String uid;

    /**
     * 业务参数
     */
    public String signature;
    /**
     * 业务标识
     */
    public String bizName;

    /**
     * 子业务标识
     */
    public String subBiz;

    public JSONObject extraInfo;

    public String rtoken;
}
