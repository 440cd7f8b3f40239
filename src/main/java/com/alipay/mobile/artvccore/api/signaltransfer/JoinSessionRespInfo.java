/*
 * Plain holder given to SignalReceiver.recvJoinSessionReply, with token, config and a list of
 * other ids.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import java.util.List;

public class JoinSessionRespInfo {
    public String token;
    public String config;
    public List<String> otherIds;
}
