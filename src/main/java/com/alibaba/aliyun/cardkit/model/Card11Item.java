/*
 * Holds an image URL and a list of materials.
 */
package com.alibaba.aliyun.cardkit.model;

import java.util.List;

public final class Card11Item {
    public String imgURL;

    public List<MaterialInfo> materials;
}
