/*
 * Groups counts of due instances for renewal reminders. Hosts, ECS, RDS and OSS are split by
 * region or type, and domains by status. Each nested class pairs a count with the key it was
 * grouped by. All fields are boxed, so any of them may be null.
 */
package com.alibaba.aliyun.component.datasource.entity.products.renew;

import java.util.List;

//到期实例数据统计结果
public class PayDueResultVo {
    public Integer count;
    public List<HostPayDueVo> hostList;
    public List<DomainVo> domainList;
    /**
     * These two products have only a total count and no breakdown list.
     */
    public Integer highDdosPayDueCount;
    public Integer wafPayDueCount;

    public List<EcsVo> ecsList;
    public List<RdsVo> rdsList;
    public List<OssVo> ossList;

    public static class HostPayDueVo {
        public Integer count;
        public String regionId;//Region所在地
    }

    public static class DomainVo {
        public Integer count;
        public String status;//Domain状态
    }

    public static class EcsVo {
        public Integer count;
        public String regionId;//Region所在地
    }

    public static class OssVo {
        public Integer count;
        public String type;//Oss类型
    }

    public static class RdsVo {
        public Integer count;
        public String regionId;//Region所在地
    }
}
