// Stand-in for the transport SDK's H5 HTTP response: status line, headers and body.
package com.alipay.mobile.common.transport.h5;

import com.alipay.mobile.common.transport.http.HttpUrlHeader;

import org.apache.http.StatusLine;

public class H5HttpUrlResponse {
    private final StatusLine statusLine;
    private final HttpUrlHeader header;
    private final byte[] resData;

    public H5HttpUrlResponse(StatusLine statusLine, HttpUrlHeader header, byte[] resData) {
        this.statusLine = statusLine;
        this.header = header;
        this.resData = resData;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public HttpUrlHeader getHeader() {
        return header;
    }

    public byte[] getResData() {
        return resData;
    }
}
