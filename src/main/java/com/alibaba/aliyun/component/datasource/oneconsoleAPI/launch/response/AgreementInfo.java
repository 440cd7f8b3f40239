/*
 * Plain holder with only String fields, so flag-like values (isNeedRemind, isHis, isNeedTax and
 * the like) and times such as planPublishTime arrive as text, and any parsing or comparison is
 * left to the code that reads them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.response;

public class AgreementInfo {
    public String version;
    public String planPublishTime;
    public String type;
    public String remindContent;
    public String modifyDescription;
    public String code;
    public String committer;
    public String status;
    public String modifyType;
    public String isNeedRemind;
    public String link;
    public String agreementId;
    public String attention;
    public String isDataShare;
    public String publishLink;
    public String owner;
    public String businessBelong;
    public String isNeedFinance;
    public String bizId;
    public String downloadLink;
    public String name;
    public String isHis;
    public String isNeedTax;
    public String businessOwner;
    public String applicationScenario;
    public String planInvalidTime;
    public String applicantTime;
    public String content;
}
