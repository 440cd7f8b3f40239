package com.alibaba.aliyun.base.component.datasource.oneconsole;

/**
 * Response envelope of the one-console APIs: the request id and the typed result.
 */
public class OneConsoleResponse<T> extends CommonMobileResult<T> {
}
