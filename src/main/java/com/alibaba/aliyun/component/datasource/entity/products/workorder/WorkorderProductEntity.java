/*
 * Holds one work-order product as an id, a name and a flag for the online service button.
 */
package com.alibaba.aliyun.component.datasource.entity.products.workorder;

public class WorkorderProductEntity {
    public int id;
    public String name;

    /**
     * 在线客服按钮
     */
    public boolean inService;
}
