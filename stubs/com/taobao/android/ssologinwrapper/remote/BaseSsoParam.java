// Stand-in for the SSO wrapper's holder of the common request parameters, set by the caller.
package com.taobao.android.ssologinwrapper.remote;

public class BaseSsoParam implements ISsoRemoteRequestParam {
    public String ttid;
    public String imei;
    public String imsi;
    public String serverTime;
    public String deviceId;
    public String appKey;
    public String umidToken;
    public String apdid;

    @Override public String getTtid() { return ttid; }
    @Override public String getImei() { return imei; }
    @Override public String getImsi() { return imsi; }
    @Override public String getServerTime() { return serverTime; }
    @Override public String getDeviceId() { return deviceId; }
    @Override public String getAppKey() { return appKey; }
    @Override public String getUmidToken() { return umidToken; }
    @Override public String getApdid() { return apdid; }
}
