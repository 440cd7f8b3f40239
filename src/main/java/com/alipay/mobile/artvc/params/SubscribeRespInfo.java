/*
 * Server answer to a subscribe: result, feed id, subscription stream id, ice server text and
 * configuration.
 */
package com.alipay.mobile.artvc.params;

public class SubscribeRespInfo {
    public BaseResponseInfo baseResponseInfo;

    public String feedId;

    /**
     * 订阅流ID
     */
    public String streamId;

    /**
     * 被订阅端对应的ice服务器信息
     */
    public String iceServers;

    /**
     * 通话配置信息
     */
    public String config;

    /**
     * toString labels the feed id as feedInfo and leaves out config.
     */
    @Override
    public String toString() {
        return "SubscribeRespInfo{" +
                "baseResponseInfo=" + baseResponseInfo +
                ", feedInfo='" + feedId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", iceServers='" + iceServers + '\'' +
                '}';
    }
}
