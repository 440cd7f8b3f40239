package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import android.text.TextUtils;

/**
 * A virtual switch of a VPC, as the switch list answer gives it; shown by its name, else its id.
 */
public class SwitchEntity {
    public String id;
    public String name;
    public boolean isDefault;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean getIsDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }

    @Override
    public String toString() {
        return TextUtils.isEmpty(name) ? (id == null ? "" : id) : name;
    }
}
