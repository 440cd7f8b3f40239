/*
 * Groups image details under a system name, which toString shows and equality compares.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import android.text.TextUtils;

import java.util.List;

public class ImageSystemEntity {
    public String name;
    public List<ImageDetailEntity> imageDetails;

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageSystemEntity)) {
            return false;
        }
        ImageSystemEntity other = (ImageSystemEntity) obj;
        // True only when this name is non-empty and exactly matches the other object's name.
        return other != null
                && !TextUtils.isEmpty(name)
                && name.equals(other.name);
    }
}
