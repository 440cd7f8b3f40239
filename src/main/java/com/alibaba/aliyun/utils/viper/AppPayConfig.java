/*
 * Holds the parsed app_pay_2 config: the H5 pay base URL and the native-pay product types.
 */
package com.alibaba.aliyun.utils.viper;

import java.util.List;

/**
 * 云产品支付扩展配置;viper:app_pay_2
 */
public class AppPayConfig {

    public String h5PayUrl;

    public List<String> nativePayProduct;

    public AppPayConfig() {
    }
}
