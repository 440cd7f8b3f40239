package com.alibaba.aliyun.component.datasource.entity.products.rds;

/**
 * Every field is boxed or a string, so each is null when not set.
 */
public class RdsInstanceBackupEntity {

    /**
     * 备份方式
     * physical 物理备份
     * logical 逻辑备份
     */
    public String backupMethod;

    /**
     * 目前实例正在备份状态
     */
    public Boolean isInBackup;

    /**
     * 可用备份的截止时间
     */
    public Long backupEndTime;

    /**
     * 可用备份集的状态
     */
    public String backupStatus;

    /**
     * 备份ID
     */
    public String backupId;

    /**
     * 实例ID
     */
    public String dbInstanceId;
}
