// Stand-in for the config-switch SDK's gateway token (com.taobao.wswitch.model.ConfigToken).
package com.taobao.wswitch.model;

public class ConfigToken {
    public String token;
}
