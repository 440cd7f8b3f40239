/*
 * Holds one navigation item's name, URL, tip and code as strings.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

public class YunQiNavigationEntity {
    public String name;
    public String url;
    public String tip;
    public String code;
}
