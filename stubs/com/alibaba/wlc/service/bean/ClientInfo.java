// Stand-in for the virus-service SDK's client description (sent as JSON).
package com.alibaba.wlc.service.bean;

public class ClientInfo {
    public String userId;
    public String userNick;
    public String umid;
    public String utdid;
    public String pkgName;
    public String osVersion;
    public String model;
}
