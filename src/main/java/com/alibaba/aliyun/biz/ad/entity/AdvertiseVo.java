/*
 * Common ad data returned by the query. expireTime is compared against System.currentTimeMillis,
 * so it is in milliseconds.
 */
package com.alibaba.aliyun.biz.ad.entity;

import com.alibaba.aliyun.biz.ad.showrule.ShowRule;

public class AdvertiseVo {

    /// 广告ID
    public long id;

    /// 广告位
    public String locationId;

    /// 广告类型
    public String type;

    /// traceId
    public String traceId;

    /// 广告过期时间
    public long expireTime;

    /// 展示规则
    public ShowRule showRule;

}
