/*
 * Holds regex lists for allowed http URLs and for other schemes, plus a nested rule of the same
 * shape whose matches are refused.
 */
package com.alipay.mobile.aompservice.navigator.h5plugin;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class NavigatePageRule {
    @JSONField
    public List<String> url;
    @JSONField
    public List<String> schema;
    @JSONField
    public NavigatePageRule blacklist;
}
