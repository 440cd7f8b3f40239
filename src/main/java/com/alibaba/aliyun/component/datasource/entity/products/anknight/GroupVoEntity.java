/*
 * Plain holder for a group's id, name and index.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

public class GroupVoEntity {
    public int groupId;  // 组ID
    public String groupName; // 组名
    public int groupIndex;

}
