package com.alibaba.aliyun.common;

/**
 * The cache-policy flags and value look-ups of {@link Consts}, under the name its callers use.
 */
public class CacheMode extends Consts {
    /** The sign-in callback a logout leaves for the sign-in that follows it (the older settings page sets it). */
    public static com.alibaba.aliyun.launcher.AppContext.OnLoadListener loginCallback;
}
