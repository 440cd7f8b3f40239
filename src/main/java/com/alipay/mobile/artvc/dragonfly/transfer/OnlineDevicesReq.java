/*
 * Online-device query request with business name, sub-business, uid and token strings; toString
 * prints each of them, the token included.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class OnlineDevicesReq {
    public String bizName;
    public String subBiz;
    public String uid;
    public String token;

    @Override
    public String toString() {
        return "OnlineDevicesReq{" +
                "bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
