/*
 * Holds the result of checking a set of domain names, with one status entry per domain plus
 * free-text notes that go with the whole check. The STATUS_ constants are the values that each
 * entry's validateStatus is compared against.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class ValidateDomainResult {
    /**
     * Statuses are strings, not numbers, so a caller must compare them to validateStatus with
     * equals rather than ==.
     */
    public static final String STATUS_NORMAL = "0";
    public static final String STATUS_BLACKLIST = "1";
    public static final String STATUS_PERSENTED = "2";

    public List<ValidateResult> validateResults;
    public String                   submitOrderConfirmNote;
    public String                   unregistrableNote;
    public String                   filingNumberExistNote;


    public static class ValidateResult {
        public String domainName;

        // 0：正常，可以提交注册；1：域名黑名单；2：已被注册；
        public String validateStatus;
    }

}
