/*
 * Holds failure records under data.failRecord; each ReasonItem has a data string and a failReason,
 * but no status field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class QueryFailReasonForRegistrantProfileRealNameVerificationResult {

    public String requestId;
    public ReasonData data;

    public static class ReasonData {

        public List<ReasonItem> failRecord;
    }

    public static class ReasonItem {

        public String data;
        public String failReason;
    }
}
