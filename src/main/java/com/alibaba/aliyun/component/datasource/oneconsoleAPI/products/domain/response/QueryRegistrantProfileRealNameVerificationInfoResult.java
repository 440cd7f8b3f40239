/*
 * Holds a registrant profile's verification record: the numeric profile id plus the credential
 * text, type, number and URL, and the modification and submission dates.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class QueryRegistrantProfileRealNameVerificationInfoResult {

    public String requestId;
    public long registrantProfileId;
    public String identityCredential;
    public String identityCredentialType;
    public String modificationDate;
    public String submissionDate;
    public String identityCredentialUrl;
    public String identityCredentialNo;
}
