/*
 * Room-info reply holding an integer result code plus message, roomId and rtoken strings; toString
 * prints all four fields.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class RoomInfoResp {
    public int code;
    public String msg;
    public String roomId;
    public String rtoken;

    @Override
    public String toString() {
        return "RoomInfoResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", roomId='" + roomId + '\'' +
                ", rtoken='" + rtoken + '\'' +
                '}';
    }
}
