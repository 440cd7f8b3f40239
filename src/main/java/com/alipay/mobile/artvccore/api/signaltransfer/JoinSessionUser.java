/*
 * Plain holder given to SignalReceiver.recvJoinSessionUser, pairing a user id with its room.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class JoinSessionUser {
    public String userId;
    public String roomId;
}
