/*
 * Holds a leaving user's room, session, peer and call type; its fields are package-private, so
 * only classes in this package can set or read them.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import com.alipay.mobile.artvccore.api.FunctionBaseInfo;

public class ExitAVCallInfo {
    /**
     * rtc 房间号
     */
    String roomId;
    /**
     * 会话号
     */
    String sessionId;


    /**
     * 离开用户ID
     */
    String peerId;

    /**
     * 呼叫类型
     */
    FunctionBaseInfo.FunctionType functionType;
}
