/*
 * Request fields for creating a room: user and business ids, a numeric room type, a signature and
 * an extension JSON object.
 */
package com.alipay.mobile.artvc.params;

import com.alibaba.fastjson.JSONObject;

public class CreateRoomReqInfo {

    /**
     * 用户标识
     */
    public String uid;

    /**
     * 业务标识
     */
    public String bizName;

    /**
     * 子业务标识
     */
    public String subBiz;

    /**
     * 房间类型(2:RTC；3：直播)
     */
    public int roomType;

    /**
     * 签名
     */
    public String signature;

    /**
     * 扩展信息
     */
    public JSONObject extra;

}
