/*
 * Shared string constants: opaque result codes for pattern setup, authentication and final
 * failure, plus the "Security" tracking label.
 */
package com.alibaba.aliyun.module.security;

public class SecurityConsts {

    public static final String PATTERN_SET_FAIL = "ahfh3489a";
    public static final String PATTERN_SET_SUCCESS = "fha324kadfj";
    public static final String AUTH_FAIL = "jfk34nssd";
    public static final String AUTH_SUCCESS = "5zs4hdjk3";
    public static final String FINAL_FAIL = "3h4jfkhddrk";
    public static final String TRACK_SECURITY = "Security";
}
