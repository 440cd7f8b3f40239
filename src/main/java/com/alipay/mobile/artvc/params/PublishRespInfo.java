/*
 * Server answer to a publish: result, stream id, ice server text, configuration string and tag.
 */
package com.alipay.mobile.artvc.params;

public class PublishRespInfo {
    public BaseResponseInfo baseResponseInfo;

    /**
     * 此次推流对应的流id
     */
    public String streamId;

    /**
     * ice服务器信息
     */
    public String iceServers;

    /**
     * 通话配置信息
     */
    public String config;

    /**
     * 此次推流的id
     */
    public String tag;

    /**
     * toString leaves out config and tag.
     */
    @Override
    public String toString() {
        return "PublishRespInfo{" +
                "baseResponseInfo=" + baseResponseInfo +
                ", streamId='" + streamId + '\'' +
                ", iceServers='" + iceServers + '\'' +
                '}';
    }
}
