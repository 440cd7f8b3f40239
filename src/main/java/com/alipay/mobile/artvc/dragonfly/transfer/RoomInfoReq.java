/*
 * Room-info request that carries a roomCode alongside business name, sub-business, uid and token;
 * toString prints every field in declaration order.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class RoomInfoReq {
    public String bizName;
    public String subBiz;
    public String uid;
    public String token;
    public String roomCode;

    @Override
    public String toString() {
        return "RoomInfoReq{" +
                "bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", roomCode='" + roomCode + '\'' +
                '}';
    }
}
