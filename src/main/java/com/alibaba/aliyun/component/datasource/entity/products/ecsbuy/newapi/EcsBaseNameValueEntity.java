/*
 * Serializable name/value pair whose display text, equality and hash all rest mainly on the value.
 * The name serves as a label, and equality checks it only when both sides have one.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import android.text.TextUtils;

import java.io.Serializable;

public class EcsBaseNameValueEntity implements Serializable {

    public String name;
    public String value;

    public EcsBaseNameValueEntity() {
    }

    public EcsBaseNameValueEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        // Shows the name first, then falls back to the value, then to an empty string, so the
        // result is never null.
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o instanceof EcsBaseNameValueEntity) {
            EcsBaseNameValueEntity toCompare = (EcsBaseNameValueEntity) o;
            // Names are compared only when both are non-null; otherwise equal values are enough,
            // e.g. (null, "a") equals ("x", "a").
            if (name != null && toCompare.name != null) {
                equals = TextUtils.equals(value, toCompare.value) && TextUtils.equals(this.name, toCompare.name);
            } else {
                equals = TextUtils.equals(value, toCompare.value);
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Only the value counts, as entries with the same value can be equal whatever their names.
        return TextUtils.isEmpty(value) ? 0 : value.hashCode();
    }

    public void clear() {
        name = null;
        value = null;
    }

    @Override
    public EcsBaseNameValueEntity clone() {
        // Builds a new entry over the same two string references.
        return new EcsBaseNameValueEntity(name, value);
    }
}
