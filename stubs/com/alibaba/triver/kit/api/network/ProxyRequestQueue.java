// Stand-in for the mini-app kit's request outcome: success with its parsed data, or the error code, message and parsed error data.
package com.alibaba.triver.kit.api.network;

public class ProxyRequestQueue<S, F> {
    public boolean success;
    public S successData;
    public String errorCode;
    public String errorMsg;
    public F errorData;
}
