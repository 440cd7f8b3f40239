// Stand-in for the virus-service SDK's scan request: the apps and whether they are all the installed ones.
package com.alibaba.wlc.service.kgb.bean;

import java.util.List;

public class KgbRequest {
    public List<AppParameter> apps;
    public boolean fullScan;
}
