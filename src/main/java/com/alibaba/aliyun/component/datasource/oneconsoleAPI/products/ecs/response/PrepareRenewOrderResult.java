/*
 * Holds renewal preparation data. dels pairs order ids with instance ids, oks carries per-instance
 * renewal details such as price, period and specs, and periods lists selectable renewal periods.
 * Only Period has behavior: it can be cleared, copied from another Period and checked for
 * validity.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;

import java.util.ArrayList;
import java.util.List;

public class PrepareRenewOrderResult {
    public static class Del {
        public String orderId;
        public String instanceId;
    }

    public static class Ok {
        public ArrayList<EcsCommonConst.EcsImageInfoVo> ecsImageInfoVoList;
        public String instanceName;
        public String regionId;
        public Integer cpuCoreCount;
        public String instanceId;
        public String osName;
        public String interBandwidthOut;
        public String periodType;
        public String diskCount;
        public Integer period;
        public float money;
        public String rule;
        public float saveMoney;
        public Float memorySize;
        public DescribePriceMultiInstance.PriceWarning priceWarning;

    }

    public static class Period{
        public String type;
        public Integer value;
        public String name;

        /**
         * Sets value to 0 rather than null, so a later isValid() unboxes without error and returns
         * false.
         */
        public void clear(){
            type = null;
            value = 0;
            name = null;
        }

        /**
         * A null source leaves this Period unchanged, not cleared. value copies the Integer
         * reference, which is harmless because Integer is immutable.
         */
        public void copyFrom(Period src){
            if(src != null){
                type = src.type;
                value = src.value;
                name = src.name;
            }
        }

        /**
         * Valid only when type and name are non-empty and value is positive. For example, value 0
         * after clear() gives false. value must be non-null here because the comparison unboxes
         * it.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(type)
                    && !TextUtils.isEmpty(name)
                    && value > 0 ;
        }
    }
    public List<Del> dels;
    public List<Ok> oks;
    public List<Period> periods;
}
