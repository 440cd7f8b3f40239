/*
 * Plain holder with code, message, success flag and a list of SumEvaluateBizType entries.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;

import java.util.List;

public class SumEvaluateByBizTypeResult {

    public String code;
    public String message;
    public boolean success;
    public List<SumEvaluateBizType> data;

}
