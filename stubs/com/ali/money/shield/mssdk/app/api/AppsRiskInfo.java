// Stand-in for the device-security SDK's risk entry of one installed app.
package com.ali.money.shield.mssdk.app.api;

public class AppsRiskInfo {
    public String appName;
    public String pkgName;
    public String virusName;
    public int virusType;
    public int virusLevel;
    public String virusDesc;
    public String genuinePkgName;
    public boolean isCTU;
}
