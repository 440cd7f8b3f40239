/*
 * Plain parameter holders for bandwidth changes, one list for temporary instance bandwidth
 * upgrades and one for elastic IP bandwidth upgrades; both lists start empty, so callers can add
 * without null checks.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import java.util.ArrayList;
import java.util.List;

public class OrderParam {

    public List<TempBwUp4Inst> tempBwUp4InstList = new ArrayList<TempBwUp4Inst>();
    public List<BwUp4Eip> bwUp4EipList = new ArrayList<BwUp4Eip>();

    public static class TempBwUp4Inst {
        public String region;
        public String regionId;
        public String instanceId;
        //新带宽
        public Integer inetMaxBwOut;
        /**
         * Kept as Long; CreateOrder.setBandWidthUpgradeCommodity formats startTime and endTime
         * through TimeUtils.parseLongToTimeHHMMSS.
         */
        public Long startTime;
        public Long endTime;
    }

    public static class BwUp4Eip {
        public String region;
        public String regionId;
        public String eipAddress;
        //新带宽
        public int inetMaxBwOut;
    }
}
