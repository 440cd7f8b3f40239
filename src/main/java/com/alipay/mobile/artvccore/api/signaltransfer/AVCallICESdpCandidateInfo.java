/*
 * Plain holder given to SignalReceiver.recvAVCallConnectionInfo, with room, session, ICE message
 * and peer strings.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class AVCallICESdpCandidateInfo {

    public String roomId;
    public String sessionId;
    public String iceMsg;
    public String peerId;

}
