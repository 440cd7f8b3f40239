/*
 * One name/value pair from a config response, holding the value as a raw string.
 */
package com.alibaba.android.utils.viper.response;

public class ViperConfig {
    public String name;
    public String value;
}
