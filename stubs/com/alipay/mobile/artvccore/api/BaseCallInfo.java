// Stand-in for the RTC SDK's call description base: who calls whom, in which room, for which business.
package com.alipay.mobile.artvccore.api;

import java.util.Map;

public class BaseCallInfo {

    /** The kind of room; its wire value counts from 1 (a two-party room is 2). */
    public enum RoomType {
        Single, Double, Multi;

        public int getVal() {
            return ordinal() + 1;
        }
    }

    /** The calling app; its wire value is its position. */
    public enum AppType {
        Alipay, Other;

        public int getVal() {
            return ordinal();
        }
    }

    public String roomId;
    public String peerId;
    public String sessionId;
    public String token;
    public String rtoken;
    public String uid;
    public String localUserId;
    public String bizName;
    public String subBiz;
    public Map<String, String> extInfos;
    public RoomType roomType;
    public AppType appType;
    public int callType;

    public boolean isCaller() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{roomId=" + roomId + ", peerId=" + peerId + ", sessionId=" + sessionId
                + ", biz=" + bizName + "/" + subBiz + ", roomType=" + roomType + ", callType=" + callType + "}";
    }
}
