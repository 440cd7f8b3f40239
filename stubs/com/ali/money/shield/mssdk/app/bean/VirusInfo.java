// Stand-in for the device-security SDK's verdict on one app.
package com.ali.money.shield.mssdk.app.bean;

public class VirusInfo {
    public String desc;
    public int level;
    public String name;
    public int type;
    public boolean isCTU;
    public String genuinePkgName;
}
