/*
 * Holds the id, name, available instance amount and creation time of one security group.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import com.alibaba.cdk.mem.CCStringBuilderHolder;

public class SecurityGroupEntity {
    public String id;
    public String name;
    public String availableInstanceAmount;
    public long createTime;

    @Override
    public String toString() {
        // Joins id and name with a bar, so "sg1" and "web" give "sg1|web".
        return CCStringBuilderHolder.getCCStringBuilder()
                .append(id).append("|").append(name).toString();
    }
}
