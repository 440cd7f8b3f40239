/*
 * data part of an upload reply: ids of the main image, a second image and a blurred image.
 */
package com.alibaba.aliyun.record.entity;

/**
 * 提交出去后，服务器返回的JSON数据中，代表data字段的内容
 */
public class UploadResponseEntity {
    public String imgId;
    public String imgId2;
    public String blurImgId;
}
