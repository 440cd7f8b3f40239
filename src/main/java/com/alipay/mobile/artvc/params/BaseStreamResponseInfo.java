/*
 * Wraps a code-and-message response together with a stream id; toString embeds the inner
 * response's own toString, and prints null when info is unset.
 */
package com.alipay.mobile.artvc.params;

/**
 * base response info
 */
public class BaseStreamResponseInfo {

    public BaseResponseInfo info;
    public String streamId;

    @Override
    public String toString() {
        return "BaseStreamResponseInfo{" +
                "info=" + info +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}
