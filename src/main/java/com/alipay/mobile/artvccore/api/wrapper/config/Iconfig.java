/*
 * Exposes string configuration lookup by key and registration of a callback run when configuration
 * updates.
 */
package com.alipay.mobile.artvccore.api.wrapper.config;

public interface Iconfig {
    String getConfig(String key);
    interface Callback {
        void configUpdate();
    }
    void setUpdateCallback(Callback callback);
}
