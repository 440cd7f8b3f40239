/*
 * Holds an attack total together with a page number and page size.
 */
package com.alibaba.aliyun.biz.products.ddos.ddos_monitor;

public class AttackCount {

    //被攻击次数
    public long Total;
    //第几页
    public long CurrentPage;
    //每页的大小
    public long PageSize;

}
