/*
 * Collects two kinds of bandwidth upgrade requests for one ECS order: temporary instance bandwidth
 * raises within a time window, and permanent EIP bandwidth raises. Both lists start out empty
 * rather than null, so callers can add to them directly.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Esc 订单参数
 */
public class EcsOrderParam {
    public List<TempBwUp4Inst> tempBwUp4InstList = new ArrayList<>();
    public List<BwUp4Eip> bwUp4EipList = new ArrayList<>();

    public static class TempBwUp4Inst {
        /**
         * Boxed millisecond times, which stay null when unset, unlike the int bandwidth that
         * defaults to 0.
         */
        public Long endTime;//结束时间(毫秒)
        public int inetMaxBwOut; // 接口最大带宽
        public String instanceId;//资源 id
        public String regionId;
        public Long startTime;//开始时间(毫秒)
    }

    public static class BwUp4Eip {
        public String eipAddress;
        public int inetMaxBwOut; // 接口最大带宽
        public String regionId;
    }
}
