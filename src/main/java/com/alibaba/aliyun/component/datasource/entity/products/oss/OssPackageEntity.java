/*
 * Data holder for one flow package: startTime and endTime are millisecond times, and
 * packageTimeOut counts valid days. The template field carries the used amount and unit price as
 * untyped map values that callers must cast.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import java.util.Map;

public class OssPackageEntity {
    /**
     * packageCapacity总量
     */
    public Long initCapacity;

    /**
     * 流量包失效时间，毫秒
     */
    public Long endTime;
    /**
     * 流量包激活时间，毫秒
     */
    public Long startTime;
    /**
     * 流量包有效天数
     */
    public Integer packageTimeOut;
    /**
     * resourceType:1、按量付费oss存储；2、购买到期提醒；3、流量包；4、HDFS计算能力；5、OSS带宽
     */
    public String resourceType;
    /**
     * 已用量和单位资费
     */
    public Map<String, Object> template;
    /**
     * 续费地址
     */
    public String renewalH5Url;
    /**
     * 流量包管理地址
     */
    public String updateH5Url;
}
