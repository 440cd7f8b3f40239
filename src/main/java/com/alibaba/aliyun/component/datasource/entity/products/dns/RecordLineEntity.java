/*
 * One record line described by its code, name and display name.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

public class RecordLineEntity {
    public String lineName;
    public String lineDisplayName;
    public String lineCode;

}
