package com.taobao.message.kit.provider;

/**
 * The type of def also fixes T, so the returned value is used as that type.
 */
public interface ConfigurableInfoProvider {
    /**
     *
     * @param group 配置组
     * @param key 配置key
     * @param def 默认值
     * @return 配置值
     */
    <T> T getConfig(String group, String key, T def);
}
