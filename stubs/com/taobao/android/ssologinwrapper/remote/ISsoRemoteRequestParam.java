// Stand-in for the SSO wrapper's common request parameters (device and app identifiers sent with every call).
package com.taobao.android.ssologinwrapper.remote;

public interface ISsoRemoteRequestParam {
    String getTtid();
    String getImei();
    String getImsi();
    String getServerTime();
    String getDeviceId();
    String getAppKey();
    String getUmidToken();
    String getApdid();
}
