/*
 * Plain holder for one event: message, time, source IP, uuid and status.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

public class CrackEventVoEntity {
    public String message; // 用户登录失败
    public Long time;
    public String sourceIp;
    public String uuid;
    public Integer status;
}
