/*
 * Plain holder passed to SignalSender.reportRecordMedia, carrying caller identifiers and a token,
 * plus send and receive salt and master keys, an SDP string, a server and a cipher suite.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class RecordMediaReqInfo {

    public String bizName;
    public String subBiz;
    public String roomId;
    public String sessionId;
    public String uid;
    public String token;


    public String sendSaltKey;
    public String sendMasterKey;
    public String recvSaltKey;
    public String recvMasterKey;
    public String sdp;
    public String server;
    public String cipherSuite;
}
