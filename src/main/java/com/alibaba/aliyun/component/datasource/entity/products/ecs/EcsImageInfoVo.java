package com.alibaba.aliyun.component.datasource.entity.products.ecs;

/**
 * Image line in a renewal, with its renewal price and saving.
 */
public class EcsImageInfoVo {
    public String imageProductCode; // 类似于iOS g9
    public String imageName; // 类似于14.04.1 CentOS 6.3 64位
    public double saveMoney; // 节省的钱
    public double money; // 续费价格
}
