/*
 * Single agenda date string plus a flag marking whether it is the current one.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

public class AgendaDateEntity{
    public String date;
    public boolean current;
}
