/*
 * Callback that receives a raw configuration string, which ConfigManager parses as JSON.
 */
package com.alipay.mobile.artvc.config;

public interface ConfigInterface {
    void updateConfig(String config);
}
