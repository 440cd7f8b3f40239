/*
 * Wraps a single string value, used by the property and default-choice holders.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

public class EcsBaseValueEntity {
    public String value;
}
