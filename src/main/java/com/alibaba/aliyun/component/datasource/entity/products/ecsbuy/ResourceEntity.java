/*
 * Lists the options a zone offers as plain string lists, such as instance type families,
 * generations, types, network types and disk categories, plus whether I/O optimization applies.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import com.taobao.verify.Verifier;

import java.util.List;

public class ResourceEntity {
    public List<String> instanceTypeFamilies;
    public List<String> instanceGenerations;
    public List<String> instanceTypes;
    public List<String> networkTypes;
    public List<String> systemDiskCategories;
    public List<String> dataDiskCategories;
    public boolean ioOptimized;

    public ResourceEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
