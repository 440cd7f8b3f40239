/*
 * Plain data row that both renew converters fill and the adapter displays.
 */
package com.alibaba.aliyun.biz.products.renew;

public final class CommonRenewItem {
    public String name;
    public String content;
    public boolean isEnable;
    public long time;
    public String url;
    public Object other;
}
