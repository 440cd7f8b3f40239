/*
 * Holds a VPC with its security groups, labels it by name or id, and compares VPCs by id and name.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import android.text.TextUtils;

import java.util.List;

public class VpcEntity {
    public String id;
    public String name;
    public boolean isDefault;
    public List<SecurityGroupEntity> securityGroups;

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null && obj instanceof VpcEntity) {
            VpcEntity entity = (VpcEntity) obj;
            // isDefault and the security group list play no part in equality.
            equals = TextUtils.equals(id, entity.id)
                    && TextUtils.equals(name, entity.name);
        }
        return equals;
    }
}
