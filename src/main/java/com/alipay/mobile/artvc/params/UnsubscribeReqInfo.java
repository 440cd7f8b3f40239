/*
 * Unsubscribe request naming a session and its stream id.
 */
package com.alipay.mobile.artvc.params;

public class UnsubscribeReqInfo {

    public String sessionId;

    public String streamId;
}
