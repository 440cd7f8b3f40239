/*
 * Unpublish request naming a session and the stream within it.
 */
package com.alipay.mobile.artvc.params;

public class UnpublishReqInfo {
    public String sessionId;

    public String streamId;
}
