package com.alipay.mobile.common.netsdkextdependapi.deviceinfo;

/**
 * The network SDK's device-info manager as its extension layer overrides it:
 * with no extension a fact is not known, "" for a text, -1 for a number, false for a flag.
 */
public class DeviceInfoManagerAdapter {
    public String getDeviceId() { return ""; }
    public String getClientId() { return ""; }
    public String getLatitude() { return ""; }
    public String getLongitude() { return ""; }
    public String getVmType() { return ""; }
    public boolean reInitDeviceInfo() { return false; }
    public String getSystemVersion() { return ""; }
    public String getUserAgent() { return ""; }
    public int getScreenWidth() { return -1; }
    public int getScreenHeight() { return -1; }
    public String getMobileBrand() { return ""; }
    public String getMobileModel() { return ""; }
    public String getAccessPoint() { return ""; }
    public String getImei() { return ""; }
    public String getImsi() { return ""; }
    public boolean isRooted() { return false; }
    public String getCellInfo() { return ""; }
    public String getRomVersion() { return ""; }
}
