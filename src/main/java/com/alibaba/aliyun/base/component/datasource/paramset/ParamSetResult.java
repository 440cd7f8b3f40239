package com.alibaba.aliyun.base.component.datasource.paramset;

/**
 * The result of a param-set request under the name its callers use: the one value in {@link PlainResult}'s
 * typed fields.
 */
public class ParamSetResult extends PlainResult {
}
