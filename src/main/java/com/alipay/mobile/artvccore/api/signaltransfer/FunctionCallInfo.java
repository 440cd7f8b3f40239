/*
 * Plain holder given to both SignalReceiver.recvFunctionCallInfo and recvExitFunctionCallInfo, so
 * one type serves both kinds of notice.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class FunctionCallInfo {
    public String roomId;
    public String sessionId;
    public String peerId;
    public FunctionBaseInfo.FunctionType functionType;
}
