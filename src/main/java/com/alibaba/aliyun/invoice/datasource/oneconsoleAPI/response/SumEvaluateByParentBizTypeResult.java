/*
 * Plain holder with code, message, success flag and a single SumEvaluate as data.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.SumEvaluate;

public class SumEvaluateByParentBizTypeResult {

    public String code;
    public SumEvaluate data;
    public String message;
    public boolean success;

}
