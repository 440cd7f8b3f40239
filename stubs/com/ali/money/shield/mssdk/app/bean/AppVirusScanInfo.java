// Stand-in for the device-security SDK's scan record of one installed app: the app, its file and signature digests, and the verdict.
package com.ali.money.shield.mssdk.app.bean;

public class AppVirusScanInfo {
    public String appName;
    public String pkgName;
    public String sourceDir;
    public int verCode;
    public String verName;
    public long firstInstallTime;
    public long latestUpdateTime;
    public String fileMD5String;
    public String sigMD5String;
    public String fileSHA1String;
    public long fileSize;
    public boolean isVirus;
    public int virusType;
    public int virusLevel;
    public String virusName;
    public String genuinePkgName;
    public String virusDesc;
    public long checkTime;
    public boolean isCtu;
    public int uid;
    /** Whether the record is new or changed since the last scan. */
    public boolean needUpdate;
}
