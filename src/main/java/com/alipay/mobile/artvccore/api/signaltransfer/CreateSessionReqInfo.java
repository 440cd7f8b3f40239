/*
 * Plain holder passed to SignalSender.createSession; roomType and clientType are raw ints, and
 * functionIds is a list of integer codes.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import java.util.List;

public class CreateSessionReqInfo {
    public String bizName;
    public String subBiz;
    public String uid;
    public int    roomType;
    public int    clientType;
    public List<Integer> functionIds;
    public String signature;
}
