/*
 * Holds a domain's real-name verification record: the credential text, type, number and URL and
 * the submission date, all as strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class QueryDomainRealNameVerificationInfoResult {

    public String requestId;
    public String domainName;
    public String instanceId;
    public String identityCredential;
    public String identityCredentialType;
    public String submissionDate;
    public String identityCredentialUrl;
    public String identityCredentialNo;
}
