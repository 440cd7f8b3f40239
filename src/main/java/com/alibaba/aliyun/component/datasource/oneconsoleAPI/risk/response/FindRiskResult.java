/*
 * Holds the fields of a risk lookup response as public members with no logic, so callers read and
 * set them directly.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.response;

public class FindRiskResult {
    public String requestId;
    public boolean noRisk;
    public String channelType;
    public String mteeCode;
    public String receiver;
    public String codeType;
    public int sendInterval;
    public String booleanValue;

}
