/*
 * Plain holder given to SignalReceiver.recvUserExitSessionInfo; type is a raw int with no enum
 * defined for it here.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class UserExitSessionMessage {

    public String uid;           // 用户ID
    public String roomId;        // session标识
    public int type;
}
