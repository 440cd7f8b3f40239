/*
 * Verification data: channel, risk flag, request id, code type, receiver, extra data, mteeCode and
 * send interval.
 */
package com.alibaba.aliyun.component.datasource.entity.risk;

public class VerificationEntity {
    public String channelType;
    public Boolean noRisk;
    public String requestId;
    public String codeType;
    public String receiver;
    public Object dataEx;
    public String mteeCode;
    public Integer sendInterval;
}
