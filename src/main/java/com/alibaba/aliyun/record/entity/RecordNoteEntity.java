/*
 * Plain holder for the note texts, icon and link shown when creating or adding to a record order.
 */
package com.alibaba.aliyun.record.entity;

/**
 * 记录备案单创建与补增功能注意事项的数据对象
 */
public class RecordNoteEntity {
    
    public String title;
    public String description;
    public String detail;
    public String icon;
    public String descriptionUrl;

    /**
     * 无订单时，新增备案单的提示语
     */
    public String detailForNoOrder;

}
