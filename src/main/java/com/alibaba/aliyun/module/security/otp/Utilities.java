package com.alibaba.aliyun.module.security.otp;

/**
 * Conversions between milliseconds and seconds for the TOTP clock.
 */
public class Utilities {

    public static long millisToSeconds(long timeMillis) {
        return timeMillis / 1000;
    }

    public static long secondsToMillis(long timeSeconds) {
        return timeSeconds * 1000;
    }
}
