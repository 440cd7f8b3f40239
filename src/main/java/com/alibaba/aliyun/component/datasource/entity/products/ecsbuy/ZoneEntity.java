package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import android.text.TextUtils;

import com.taobao.verify.Verifier;

import java.util.List;

public class ZoneEntity {
    public String id;
    public String name;
    public List<ResourceEntity> resouces;

    public ZoneEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A zone always equals itself. Otherwise, besides id and name, both resouces lists must be
     * non-null and the same size. Their elements
     * are not compared.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null &&
                other instanceof ZoneEntity &&
                TextUtils.equals(this.id, ((ZoneEntity)other).id) &&
                TextUtils.equals(this.name, ((ZoneEntity)other).name) &&
                resouces != null && ((ZoneEntity)other).resouces != null
                && resouces.size() == ((ZoneEntity)other).resouces.size();
    }

    /**
     * Uses only id and name, so any two zones that are equal under equals share a hash.
     */
    @Override
    public int hashCode() {
        int hashcode = 0;
        hashcode += TextUtils.isEmpty(id) ? 0 : id.hashCode();
        hashcode += TextUtils.isEmpty(name) ? 0 : name.hashCode();
        return hashcode;
    }
}
