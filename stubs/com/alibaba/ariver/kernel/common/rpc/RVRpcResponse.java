// Stand-in for the mini-app kernel's RPC answer: the response headers, the body and its result code text.
package com.alibaba.ariver.kernel.common.rpc;

import java.util.Map;

public class RVRpcResponse {
    private final Map<String, String> headers;
    private final String response;
    private final String resultCode;

    public RVRpcResponse(Map<String, String> headers, String response, String resultCode) {
        this.headers = headers;
        this.response = response;
        this.resultCode = resultCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getResponse() {
        return response;
    }

    public String getResultCode() {
        return resultCode;
    }
}
