// Stand-in for the virus-service SDK's risk of one app: its virus type and level.
package com.alibaba.wlc.service.judge.bean;

public class SoftRisk {
    public int type;
    public int level;
}
