package com.alibaba.aliyun.base.service;

import androidx.annotation.NonNull;

/**
 * App参数配置服务接口.
 *
 */
public interface ConfigService {
    /**
     * 获取图片类型参数值.
     *
     * @param key 配置参数KEY
     */
    String getImgValue(@NonNull String key);

    /**
     * 配置参数value的普通值.
     *
     * @param key 配置参数KEY
     */
    String getNormalValue(@NonNull String key);

    /**
     * 获取配置的颜色.
     *
     * @param key 配置的key
     */
    String getColorValue(@NonNull String key);

    /**
     * 获取以该前缀开头的参数.
     *
     * @param prefix 前缀
     * @param key    key
     */
    String getValeByPrefix(@NonNull String prefix, @NonNull String key);

    /**
     * Colour lookup under a key prefix, returned as text; getColor takes the same arguments but
     * returns an Integer.
     */
    String getColorValueWithPrefix(@NonNull String prefix, @NonNull String key);

    /**
     * 获取颜色.
     */
    Integer getColor(@NonNull String prefix, @NonNull String key);
}
