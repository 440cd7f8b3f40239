/*
 * Holds one item's target, title, icon and code as public strings.
 */
package com.alibaba.aliyun.component.datasource.entity.mine;

public class MineItemEntity {
    public String target;
    public String title;
    public String icon;
    public String code;
}
