/*
 * Server answer to a room creation: a code-and-message result, the room and session ids, an
 * rtoken, a configuration string and extra text, all printed by toString.
 */
package com.alipay.mobile.artvc.params;

public class CreateRoomRespInfo {
    public BaseResponseInfo baseResponseInfo;
    /**
     * 服务器判定需要加入的房间ID
     */
    public String roomId;

    /**
     * sessionId
     */
    public String sessionId;
    /**
     * rtc token
     */
    public String rtoken;

    /**
     * 通话配置信息
     */
    public String config;

    /**
     * Extra data kept as a raw string, unlike the JSON object used on the request side.
     */
    public String extraInfo;

    @Override
    public String toString() {
        return "CreateRoomRespInfo{" +
                "baseResponseInfo=" + baseResponseInfo +
                ", roomId='" + roomId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", rtoken='" + rtoken + '\'' +
                ", config='" + config + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
