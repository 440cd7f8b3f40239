/*
 * Server answer to a join: a code-and-message result, the session id, a configuration string and
 * extra text, all printed by toString.
 */
package com.alipay.mobile.artvc.params;

public class JoinRoomRespInfo {
    public BaseResponseInfo baseResponseInfo;

    /**
     * sessionId
     */
    public String sessionId;

    /**
     * 通话配置信息
     */
    public String config;

    /**
     * 扩展
     */
    public String extraInfo;

    @Override
    public String toString() {
        return "JoinRoomRespInfo{" +
                "baseResponseInfo=" + baseResponseInfo +
                ", sessionId='" + sessionId + '\'' +
                ", config='" + config + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
