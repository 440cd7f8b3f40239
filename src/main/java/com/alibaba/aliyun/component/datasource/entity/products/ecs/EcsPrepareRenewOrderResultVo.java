/*
 * Result of a pre-renewal check. It holds rejected instance and order pairs, renewable instances
 * with their specs, prices and image details, and the renewal periods on offer. Period also
 * carries small helpers to reset, copy and validate a chosen period.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 续费检查 Vo
 */
public class EcsPrepareRenewOrderResultVo {
    // 错误的续费检查
    public List<Del> dels;
    //可以续费的实例
    public List<Ok> oks;
    // 可续费时长
    public List<Period> periods;

    public static class Period {
        public static final String MONTH = "Monthly";
        public static final String YEAR = "Yearly";
        public String type;
        public Integer value;
        public String name;

        /**
         * Resets value to 0 instead of null, so a cleared period fails isValid without risking an
         * unboxing error.
         */
        public void clear() {
            type = null;
            value = 0;
            name = null;
        }

        /**
         * A null source is ignored, leaving the current values unchanged.
         */
        public void copyFrom(Period another) {
            if (another != null) {
                type = another.type;
                value = another.value;
                name = another.name;
            }
        }

        /**
         * Requires a non-empty type and name and a positive value. For example, type Monthly with
         * a non-empty name and value 3 is valid, while value 0 is not. Because the checks
         * short-circuit, a null value only throws NullPointerException when both strings are
         * non-empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(name) && value > 0;
        }
    }

    public static class Del {
        public String instanceId; // 错误的 instanceId
        public String orderId; // 错误的 orderId
    }

    public static class Ok {
        public String instanceName;
        public String diskCount; // 磁盘数量

        /**
         * Boxed numbers, so missing specs stay null, while money and saveMoney below default to 0.
         */
        public Integer cpuCoreCount; // cpu个数
        public Float memorySize; // 内存大小
        public String interBandwidthOut; // 带宽大小
        public String osName;
        public ArrayList<EcsImageInfoVo> ecsImageInfoVoList; // 本次需要续费的实例的镜像信息

        public String instanceId; // 某个实例 ID（可以是一台或多台实例）
        public String periodType; // 续费周期类型 Monthly Yearly
        public Integer period; // 续费时长
        public float money; // 续费原价
        public float saveMoney; // 预计优惠价格

        public String rule;
        public String regionId;
    }
}
