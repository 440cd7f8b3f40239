/*
 * Room-code request carrying business name, sub-business, uid, a roomId and a token as public
 * strings; toString prints all five fields in declaration order.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class RoomCodeReq {
    public String bizName;
    public String subBiz;
    public String uid;
    public String roomId;
    public String token;

    @Override
    public String toString() {
        return "RoomCodeReq{" +
                "bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", uid='" + uid + '\'' +
                ", roomId='" + roomId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
