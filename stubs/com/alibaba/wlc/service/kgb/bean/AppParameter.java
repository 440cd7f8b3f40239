// Stand-in for the virus-service SDK's description of one app in a scan or uninstall report.
package com.alibaba.wlc.service.kgb.bean;

import com.alibaba.wlc.service.app.bean.a_2;

public class AppParameter {
    public a_2.c_2 type;
    public String data;
    public long size;
    public String id;
    public String pkgName;
    public String installTime;
    public String uninstallTime;
    public String version;
    public String certMd5;
    public String appName;
    public String extraData;
}
