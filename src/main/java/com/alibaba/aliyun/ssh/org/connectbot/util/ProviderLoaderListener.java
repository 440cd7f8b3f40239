package com.alibaba.aliyun.ssh.org.connectbot.util;

/**
 * Told whether the security provider could be installed.
 */
public interface ProviderLoaderListener {
    void onProviderLoaderSuccess();

    void onProviderLoaderError();
}
