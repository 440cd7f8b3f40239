/*
 * Holds a request id, a claim key and a result string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class CheckDomainSunriseClaimResult {
    public String requestId;
    public String claimKey;
    public String result;
}
