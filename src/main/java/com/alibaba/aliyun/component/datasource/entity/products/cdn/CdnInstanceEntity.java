package com.alibaba.aliyun.component.datasource.entity.products.cdn;

import com.alibaba.aliyun.component.datasource.entity.products.CommonInstanceEntity;

/**
 * 表格需要的 字段
 */
public class CdnInstanceEntity extends CommonInstanceEntity{
    /**
     * 域名
     */
    public String domainName;
    /**
     * 域名CNAME
     */
    public String cname;
    /**
     * 加速服务Type web小文件/download大文件/video流媒体/liveVideo直播
     */
    public String cdnType;
    /**
     * 状态 配置中/已部署/停用中已停用/审核中  这里暂用string，动态语言没有枚举
     */
    public String domainStatus;
    /**
     * 已部署才有
     */
    public Long openingTime;
}
