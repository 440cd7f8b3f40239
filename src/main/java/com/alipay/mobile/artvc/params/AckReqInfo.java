/*
 * Plain holder pairing a session id with a numeric ack request id.
 */
package com.alipay.mobile.artvc.params;

public class AckReqInfo {
    public String sessionId;
    public long ackRequestId;
}
