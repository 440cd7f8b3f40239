// Stand-in for the hot-patch SDK's dispatch result: whether a patch handled the call, and its result.
package com.alipay.instantrun;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
