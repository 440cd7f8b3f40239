/*
 * Registration reply with an integer code, a message, a token string and an integer
 * heartbeatInterval; toString prints all four fields in declaration order.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class DeviceRegisterResp {
    public int code;
    public String msg;
    public String token;
    public int heartbeatInterval;

    @Override
    public String toString() {
        return "DeviceRegisterResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", token='" + token + '\'' +
                ", heartbeatInterval=" + heartbeatInterval +
                '}';
    }
}
