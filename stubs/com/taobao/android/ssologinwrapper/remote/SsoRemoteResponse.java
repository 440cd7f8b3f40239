// Stand-in for the SSO wrapper's response base: the HTTP code, the outcome and a parser of the body.
package com.taobao.android.ssologinwrapper.remote;

public abstract class SsoRemoteResponse {
    public int httpCode;
    public boolean mIsSuccess;
    public String mRetCode;
    public String mRetInfo;

    public abstract Object parse(byte[] data);
}
