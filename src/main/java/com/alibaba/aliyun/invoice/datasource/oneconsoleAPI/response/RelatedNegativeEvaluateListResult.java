/*
 * Plain holder with capitalized fields: a request id, a total count kept as text, and
 * SumEvaluateBizType entries.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;

import java.util.List;

public class RelatedNegativeEvaluateListResult {

    public String RequestId;
    public String TotalCount;
    public List<SumEvaluateBizType> Data;

}
