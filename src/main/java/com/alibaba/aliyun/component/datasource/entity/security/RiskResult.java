/*
 * Holds the outcome of a risk check: a no-risk flag, a code with its receiver and channel, a send
 * interval and a request id.
 */
package com.alibaba.aliyun.component.datasource.entity.security;

public class RiskResult {

    public boolean noRisk;
    public String mteeCode;
    public String receiver;
    public String codeType;
    public String channelType;
    public int sendInterval;
    public String requestId;

}
