/*
 * Publish-stream request identified only by its session id.
 */
package com.alipay.mobile.artvc.params;

public class PublishStreamReqInfo {

    public String sessionId;

}
