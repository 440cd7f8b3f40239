/*
 * Instance type with its description, family and family description, all kept as strings.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy;

public class EcsInstanceType {
    
    public String instanceType;
    public String instanceTypeDesc;
    public String instanceTypeFamily;
    public String instanceTypeFamilyDesc;
}
