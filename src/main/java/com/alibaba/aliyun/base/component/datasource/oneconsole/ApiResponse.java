package com.alibaba.aliyun.base.component.datasource.oneconsole;

/**
 * Response envelope of the console's mobile APIs: the request id and the typed result.
 */
public class ApiResponse<T> extends CommonMobileResult<T> {
}
