/*
 * Plain holder given to SignalReceiver.recvCreateSessionReply, carrying room id, rtoken, token and
 * config.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class CreateSessionRespInfo {
    public String roomId;
    public String rtoken;
    public String token;
    public String config;
}
