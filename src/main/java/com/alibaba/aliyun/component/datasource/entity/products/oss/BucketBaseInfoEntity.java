package com.alibaba.aliyun.component.datasource.entity.products.oss;

import java.util.List;

/**
 * acl and storageClass are plain strings, so the enumerated values below are not checked here.
 * targetBucket and targetPrefix may be empty when no logging bucket is set.
 */
public class BucketBaseInfoEntity {
    /**
     * List 	存储空间的关联关系 	无 	对应Owner 的关联关系
     */
    public List<String> buckets;

    /**
     * String 	存储空间的ACL 	枚举	值：1：public-read-write（OSS312）
     * 2：public-read（OSS313）
     * 4：private（OSS314）
     */
    public String acl;

    /**
     * Long 	Bucket 的创建时间 	无 	-
     */
    public Long createTime;

    /**
     * BucketCors 	跨源资源共享（CORS）规则的容器 	无 	BucketCors 是用户每次配置的 CORSRule 的列表。
     */
    public List<CORSRuleEntity> bucketCors;

    /**
     * STRING 	Bucket 存储类型 	取值：1.STANDARD 标准存储。
     * 2.IA 低频访问存储。
     * 3.Archive 归档存储。
     */
    public String storageClass;

    /**
     * 防盗链规则：是否允许空 Referer
     */
    public Boolean allowEmptyReferer;

    /**
     * String 	日志存储空间 	无 	（可能为空，即没有日志存储）
     * -
     */
    public String targetBucket;

    /**
     * 日志存储空间文件前缀 	无 	（可能为空）
     */
    public String targetPrefix;

    /**
     * 存储空间基础内容
     * 无 	目前包含region
     */
    public String region;

    /**
     * 防盗链列表
     */
    public List<String> refererList;

    /**
     *
     * storage
     * 无 	空间使用量
     */
    public String storage;



}
