package com.alibaba.aliyun.base.component.datasource.oneconsole;

/**
 * Result of an operation (delete, cancel, mark read): its boolean or string value.
 */
public class OperationResult extends CommonMobilePlainResult {
}
