/*
 * Holds the storage endpoint and bucket for uploading real-name files.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

public class UploadConfigEntity {
    public String domainAuditOssEndPoint;//域名实名资料接收节点
    public String domainAuditOssEndBucket;//域名实名资料接收Bucket
}
