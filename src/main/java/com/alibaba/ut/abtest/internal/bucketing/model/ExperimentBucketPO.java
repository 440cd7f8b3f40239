/*
 * Persisted form of one bucket, filled and written by fastjson using the @JSONField names.
 */
package com.alibaba.ut.abtest.internal.bucketing.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

/**
 * 试验的桶信息（持久存储对象）
 */
public class ExperimentBucketPO implements Serializable {

    private static final long serialVersionUID = 1909318430038951986L;

    @JSONField(name = "id")
    public long id;

    /**
     * The JSON key is "ratioRanges" while the field is ratioRange, so renaming either side breaks
     * the mapping.
     */
    @JSONField(name = "ratioRanges")
    public int[][] ratioRange;

    @JSONField(name = "variations")
    public Map<String, Object> variations;

}
