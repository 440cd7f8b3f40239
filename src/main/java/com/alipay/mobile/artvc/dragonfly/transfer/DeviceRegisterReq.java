/*
 * Device registration request carrying business name, sub-business, uid and a sign string as
 * public fields; toString prints each of the four.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class DeviceRegisterReq {
    public String bizName;
    public String subBiz;
    public String uid;
    public String sign;

    @Override
    public String toString() {
        return "DeviceRegisterReq{" +
                "bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", uid='" + uid + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
