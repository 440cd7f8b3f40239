/*
 * Heartbeat request body carrying business name, sub-business, device uid and token as public
 * strings; toString prints all four fields in order.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class DeviceHeartbeatReq {
    public String bizName;
    public String subBiz;
    public String uid;
    public String token;

    @Override
    public String toString() {
        return "DeviceHeartbeatReq{" +
                "bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
