/*
 * Room-code reply with code, message and roomCode; expired defaults to 0 when no value is set, and
 * toString prints all four fields.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

public class RoomCodeResp {
    public int code;
    public String msg;
    public String roomCode;
    public int expired = 0;

    @Override
    public String toString() {
        return "RoomCodeResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", roomCode='" + roomCode + '\'' +
                ", expired=" + expired +
                '}';
    }
}
