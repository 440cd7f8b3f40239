package com.alibaba.aliyun.common;

/**
 * The cache-policy flags and value look-ups of {@link Consts}, under the name its callers use.
 */
public class DataCachePolicy extends Consts {
}
