/*
 * Query body. toString returns only locationId, which QueryAd puts into request ids.
 */
package com.alibaba.aliyun.biz.ad.entity;

public final class QueryAdParam {

    public String locationId;

    /// 屏幕尺寸
    public String screenSize;

    @Override
    public final String toString() {
        return locationId;
    }

}
