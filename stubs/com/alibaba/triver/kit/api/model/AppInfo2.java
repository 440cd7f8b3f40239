// Stand-in for the mini-app kit's app description shown while an app loads.
package com.alibaba.triver.kit.api.model;

public class AppInfo2 {
    public String appName;
    public String appLogo;
    public String frameType;
    public String desc;
    public int loadingType;
}
