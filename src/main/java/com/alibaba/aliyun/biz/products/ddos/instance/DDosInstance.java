/*
 * Plain data holder for one DDoS protection bag and its protected addresses, grouped by key in
 * VipList. Both it and the nested DDosVip base equality on a single identifier field (the bag ID
 * or the address), and every field is public and set directly.
 */
package com.alibaba.aliyun.biz.products.ddos.instance;

import java.util.List;
import java.util.Map;

public class DDosInstance {
    public String DdosBagId;
    public String BookType;
    public String DdosBagRemark;
    public Map<String, List<DDosVip>> VipList;
    public long ExpireDate;
    public long BookDate;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DDosInstance instance = (DDosInstance)o;
        // Equality uses only the bag ID. Two records with the same ID but different remarks or
        // dates are equal, and so are two records whose IDs are both null.
        return DdosBagId != null ? DdosBagId.equals(instance.DdosBagId) : instance.DdosBagId == null;
    }

    public DDosInstance () {

    }

    public DDosInstance (String ddosBagId) {
        this.DdosBagId = ddosBagId;
    }

    public static class DDosVip {

        public String Vip;                // IP地址
        public String Remark;              //IP备注
        public String Line;                //如：CUT CT BGP
        public String SecurityStatus;      //ddos_guard, ddos_hole, ddos_clean
        public long Bandwidth;             //带宽
        public long ElasticBandWidth;      //弹性带宽

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DDosVip vip = (DDosVip) o;
            return Vip != null ? Vip.equals(vip.Vip) : vip.Vip == null;
        }

        public DDosVip () {

        }

        public DDosVip (String vip) {
            this.Vip = vip;
        }

    }
}
