package com.alibaba.aliyun.component.datasource.entity.products.oss;

import java.util.List;

/**
 * Boxed counterpart of ReplicationRuleEntity, so each field may be null when not set. isOpened and
 * isSupport correspond to opened and support there.
 */
public class BucketReplicationRuleEntity {
    /**
     * 复制操作产生的实时的增量同步的进度情况
     */
    public Long newObjectProgress;

    /**
     * 	“NOTSTART” 表示复制规则创建后不满足增量复制的启动要求
     * “COMPLETE” 表示达到了同步完成的状态，在该状态下没有增量同步的情况。
     */
    public String historicalObjectProgress;


    /**
     * 复制的状态
     * String 目前只出现 “COMPLETE”，预留其它创建态、删除态的值。
     */
    public String replicationStatus;

    /**
     * 复制规则是否开启
     * false（未开启）or true （已开启）
     */
    public Boolean isOpened;

    /**
     * 	复制的目标 Bucket 所在的数据中心
     *
     */
    public String targetBucketLocation;

    /**
     * 复制的目标Bucket的名称
     */
    public String targetBucketName;


    /**
     * 	日志中记录的复制规则 ID 号
     */
    public String replicationRuleID;

    /**
     *  是否是支持跨区域复制
     */
    public Boolean isSupport;


    /**
     *  开启存量复制
     */
    public Boolean enableHistoricalObjectReplication;

    /**
     * 复制的操作列表
     */
    public List<String> replicationActionList;
}
