/*
 * Holds an uploaded file's key and its size.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

public class ImageUploadEntity {
    public String fileKey;
    public long size;
}
