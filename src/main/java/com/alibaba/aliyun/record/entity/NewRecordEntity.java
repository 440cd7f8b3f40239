/*
 * One entry in the record-order list, parsed with fastjson.
 */
package com.alibaba.aliyun.record.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 备案单列表条目
 */
public class NewRecordEntity {
    public int index;
    @JSONField(name = "organizersName")
    public String subjectName;
    @JSONField(name = "orderStatusDsc")
    public String statusDesc;
    public String colorValue;
    @JSONField(name = "canUpload")
    public boolean canEdit;
    @JSONField(name = "baOrderId")
    public String orderId;
    public String url;
    public String orderCode;
}
