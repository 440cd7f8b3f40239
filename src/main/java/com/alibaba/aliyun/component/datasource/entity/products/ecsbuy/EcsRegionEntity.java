/*
 * A region value whose text form is its name and whose equality and hash both use id and name.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import android.text.TextUtils;

import com.taobao.verify.Verifier;

/**
 * 区域信息entity;
 */
public class EcsRegionEntity {
    
    public String id;
    public String name;

    public EcsRegionEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public String toString() {
        return name;
    }
    
    @Override
    public boolean equals(Object other) {
        // TextUtils.equals treats two nulls as equal, so two regions with null id and name compare
        // equal.
        return other != null &&
                other instanceof EcsRegionEntity &&
                TextUtils.equals(this.id, ((EcsRegionEntity)other).id) &&
                TextUtils.equals(this.name, ((EcsRegionEntity)other).name);
    } 
    
    @Override
    public int hashCode() {
        int hashcode = 0;
        // Null or empty fields add 0, so an empty id hashes like a null one.
        hashcode += TextUtils.isEmpty(id) ? 0 : id.hashCode();
        hashcode += TextUtils.isEmpty(name) ? 0 : name.hashCode();
        return hashcode;
    }
}
