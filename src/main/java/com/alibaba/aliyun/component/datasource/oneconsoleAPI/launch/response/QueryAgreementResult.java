/*
 * Wraps a single agreement entry in its model field.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.response;

/**
 * 查询协议内容
 *
 */

public class QueryAgreementResult {
    public AgreementInfo model;
}
