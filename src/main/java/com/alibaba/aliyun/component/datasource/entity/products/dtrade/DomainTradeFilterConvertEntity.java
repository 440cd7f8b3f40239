/*
 * Config for translating filter keys: map2ConditionResult maps filter-state keys to request
 * fields, and condition2MapResult does the reverse; each entry marks range and multi-select
 * fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import java.io.Serializable;
import java.util.Map;

public class DomainTradeFilterConvertEntity implements Serializable {
    public Map<String, DomainItemConvertEntity> map2ConditionResult;
    public Map<String, DomainItemConvertEntity> condition2MapResult;//key is the filed in condition

    public static class DomainItemConvertEntity implements Serializable {
        public String key;
        public boolean isRange;//区间情况，用在补全filed条件的关键位
        public boolean multiSelect;
    }

}
