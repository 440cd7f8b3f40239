/*
 * Wraps a list of failure records under data.failRecord; each record has a verification status, a
 * failure reason and a date string.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class QueryFailReasonForDomainRealNameVerificationResult {

    public String requestId;
    public Data data;

    public static class Data {
        public List<FailRecord> failRecord;
    }

    public static class FailRecord {
        public String DomainNameVerificationStatus;
        public String failReason;
        public String Date;
    }

}
