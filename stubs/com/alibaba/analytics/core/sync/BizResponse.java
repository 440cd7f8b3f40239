// Stand-in for the analytics SDK's upload answer: the server's result code, its data and the request's time.
package com.alibaba.analytics.core.sync;

public class BizResponse {
    public int errCode = -1;
    public Object data;
    public long rt;
}
