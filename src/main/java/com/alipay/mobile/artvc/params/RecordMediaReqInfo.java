/*
 * Recording request: room identity, session, an SDP string, a cipher suite with send and receive
 * key material, a token and a server.
 */
package com.alipay.mobile.artvc.params;

public class RecordMediaReqInfo {

    public String uid;

    public String roomId;

    public String bizName;

    public String subBiz;

    public String sessionId;

    public String sdp;

    public String cipherSuite;

    public String sendMasterKey;

    public String sendSaltKey;

    public String recvMasterKey;

    public String recvSaltKey;

    public String token;

    public String server;
}
