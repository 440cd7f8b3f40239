/*
 * Heartbeat reply holding an integer result code and a message, both of which toString prints.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class DeviceHeartbeatResp {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "DeviceHeartbeatResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
