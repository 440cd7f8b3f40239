/*
 * Describes one advertisement with its id, display window, duration, cover image address and click
 * target.
 */
package com.alibaba.aliyun.component.datasource.entity.welcome;

public class AdsEntity {
    /**
     * 广告id
     */
    public Integer id;
    /**
     * 广告开始时间
     */
    public long startTime;
    /**
     * 广告结束时间
     */
    public long endTime;
    /**
     * 广告时长
     */
    public long period;
    /**
     * 广告封面图片地址
     */
    public String cover;

    /**
     * 点击跳转地址
     */
    public String target;
}
