package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import android.text.TextUtils;

public class DnsRecommendVo {

    public String type;

    /**
     * version: dns version
     */
    public String version;

    /**
     * show or not
     */
    public boolean show;

    /**
     * icon: img url
     */
    public String icon;

    /**
     * title: title
     */
    public String title;

    /**
     * message: desc message
     */
    public String message;

    /**
     * price and originPrice are boxed Doubles and may be null.
     */
    public Double price;

    public Double originPrice;

    /**
     * unit: price unit
     */
    public String unit;

    public int period;

    /**
     * True only when version is non-empty and show is set. A null version counts as empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(version) && show;
    }
}
