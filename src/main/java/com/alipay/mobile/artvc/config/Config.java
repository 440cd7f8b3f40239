/*
 * Abstract configuration source; ConfigManager registers itself here through setListener.
 */
package com.alipay.mobile.artvc.config;

public abstract class Config {
    public abstract void setListener(ConfigInterface configListener);
}
