// Stand-in for the device-security SDK's summary of a device check.
package com.ali.money.shield.mssdk.app.api;

public class ResultInfo {
    public int result;
    public boolean isSafe;
    public boolean isCTU;
    public int msVersion;
    public boolean isMSInstalled;
}
