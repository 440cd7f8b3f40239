// Stand-in for the device-security SDK's description of one app sent for a cloud scan.
package com.ali.money.shield.mssdk.app.bean;

public class AppInfo {
    public String apkmd5;
    public String pkgname;
    public String appname;
    public String certmd5;
    public long size;
    public String installtime;
    public String vername;
    public String extra;
}
