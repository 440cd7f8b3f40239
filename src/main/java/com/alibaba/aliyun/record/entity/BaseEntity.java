/*
 * Server reply to an upload, holding a status code, a message and the image ids under data.
 */
package com.alibaba.aliyun.record.entity;

/**
 * 提交出去后，服务器返回的JSON字符串封装对象
 */
public class BaseEntity {
    public String code;
    public String message;
    public UploadResponseEntity data;
}
