/*
 * Four int counters for account, health, trojan and patch, with no instance identity.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

public class StatisticVoEntity {
    public int account;
    public int health;
    public int trojan;
    public int patch;
}
