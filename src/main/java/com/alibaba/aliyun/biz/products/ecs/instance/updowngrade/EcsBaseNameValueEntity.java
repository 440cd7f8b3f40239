/*
 * Serializable name/value pair whose equality compares values only when either side lacks a name.
 * Its hash depends on the value alone, so equal pairs always share a hash. For example, ("1 core",
 * "1") equals (null, "1"), and both hash to "1".hashCode(). toString prefers the name, then the
 * value, then an empty string.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.updowngrade;

import android.text.TextUtils;

import java.io.Serializable;

public class EcsBaseNameValueEntity implements Serializable {
    public String name;
    public String value;

    public EcsBaseNameValueEntity() {
    }

    public void clear() {
        this.name = null;
        this.value = null;
    }

    @Override
    public EcsBaseNameValueEntity clone() {
        return new EcsBaseNameValueEntity(name, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof EcsBaseNameValueEntity)) {
            return false;
        }

        EcsBaseNameValueEntity comparer = (EcsBaseNameValueEntity) obj;
        //若有一个没有名称则只匹配value值
        if (name == null || comparer.name == null) {
            // Both values null also counts as equal here, e.g. (null, null) equals ("a", null).
            return TextUtils.equals(value, comparer.value);
        }

        if (TextUtils.equals(value, comparer.value) && TextUtils.equals(name, comparer.name)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = 0;

        if (!TextUtils.isEmpty(value)) {
            hashCode = value.hashCode();
        }

        return hashCode;
    }

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return "";
    }

    public EcsBaseNameValueEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
