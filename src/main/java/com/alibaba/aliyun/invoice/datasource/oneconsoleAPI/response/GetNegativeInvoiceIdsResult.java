/*
 * Plain holder pairing one bizType string with a list of Long evaluate ids.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import java.util.List;

public class GetNegativeInvoiceIdsResult {

    public String bizType;
    public List<Long> evaluateIds;

}
