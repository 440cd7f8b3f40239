package com.alibaba.aliyun.base.env;

/**
 * The cache-policy flags of {@link Config}, under the name the older account and referral screens use.
 */
public class CacheMode extends Config {
}
