/*
 * Answer holding a result, the assigned stream id and ice server text.
 */
package com.alipay.mobile.artvc.params;

public class PublishStreamRespInfo {
    public BaseResponseInfo baseResponseInfo;

    /**
     * 此次推流对应的流id
     */
    public String streamId;

    /**
     * ice服务器信息
     */
    public String iceServers;
}
