package com.alipay.mobile.artvc.params;

import com.alibaba.fastjson.JSONObject;

public class CreateRoomParams {
    public String uid;
    public String bizName;

    public String subBiz;
    /**
     * Defaults to TYPE_RTC (2), and TYPE_LIVE is 3. Both are compile-time constants, so they can
     * be used above their declarations.
     */
    public int type = TYPE_RTC;
    public static final int TYPE_RTC = 2;
    public static final int TYPE_LIVE = 3;
    public String signature;
    public JSONObject extraInfo;

    public int timeout = 60; // second

    @Override
    public String toString() {
        return "CreateRoomParams{" +
                "uid='" + uid + '\'' +
                ", bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", type=" + type +
                ", signature='" + signature + '\'' +
                ", extraInfo=" + extraInfo +
                ", timeout=" + timeout +
                '}';
    }
}
