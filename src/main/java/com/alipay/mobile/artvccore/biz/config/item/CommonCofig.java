/*
 * Groups the log settings and the session settings under one refresh-timed config.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import com.alibaba.fastjson.annotation.JSONField;

public class CommonCofig extends BaseConfig {
    @JSONField(name = "log")
    public LogConfig log = new LogConfig();
    @JSONField(name = "artvc")
    public ARTVCConfig artvcConfig = new ARTVCConfig();
}
