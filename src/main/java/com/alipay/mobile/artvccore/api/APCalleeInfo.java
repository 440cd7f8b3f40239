/*
 * Holds the callee side of a call: isCaller returns false, and the constructor sets callType from
 * CALL_TYPE_STOCK_CALLEE. It adds remoteUserId, roomId and rtoken, and toString leaves rtoken out
 * and appends super.toString().
 */
package com.alipay.mobile.artvccore.api;

import com.alipay.mobile.artvccore.api.enums.APCallType;

/**
 * this is the class for APCalleeInfo
 */
public class APCalleeInfo extends BaseCallInfo {

    /**
     * 主叫用户的userid
     */
    public String remoteUserId;

    /**
     * 通话的房间id
     */
    public String roomId;

    /**
     * access roomid
     */
    public String rtoken;


    @Override
    public boolean isCaller() {
        return false;
    }

    public APCalleeInfo(){
        this.callType = APCallType.CALL_TYPE_STOCK_CALLEE.getType();
    }

    @Override
    public String toString() {
        return "APCallerInfo{" +
                "remoteUserId='" + remoteUserId + '\'' +
                ", roomId='" + roomId + '\'' +
                '}'+super.toString();
    }
}
