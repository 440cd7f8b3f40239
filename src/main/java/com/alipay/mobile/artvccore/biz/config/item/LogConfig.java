/*
 * Holds the log level, which defaults to 2 and is bound to the JSON key "lv".
 */
package com.alipay.mobile.artvccore.biz.config.item;

import com.alibaba.fastjson.annotation.JSONField;

public class LogConfig {
    @JSONField(name = "lv")
    public int level = 2;
}
