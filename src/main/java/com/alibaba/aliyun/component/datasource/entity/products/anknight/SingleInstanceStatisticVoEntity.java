/*
 * Per-instance counters for account, health, patch and trojan items, plus an online flag.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

public class SingleInstanceStatisticVoEntity {
    public String uuid;
    public boolean online;
    public int account;
    public int health;
    public int patch;
    public int trojan;
}
