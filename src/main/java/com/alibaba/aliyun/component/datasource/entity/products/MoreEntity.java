/*
 * Plain holder of an icon, a name and a target string.
 */
package com.alibaba.aliyun.component.datasource.entity.products;

public class MoreEntity {
    public String icon;
    public String name;
    public String target;
}
