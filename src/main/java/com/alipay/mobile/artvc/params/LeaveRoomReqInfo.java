/*
 * Leave request identified solely by its session id.
 */
package com.alipay.mobile.artvc.params;

public class LeaveRoomReqInfo {

    public String sessionId;

}
