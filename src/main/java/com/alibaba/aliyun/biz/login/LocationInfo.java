/*
 * Pairs an index value with the list of materials held under it.
 */
package com.alibaba.aliyun.biz.login;

import java.util.List;

public class LocationInfo {
    public List<MaterialInfo> materials;
    public int index;
}
