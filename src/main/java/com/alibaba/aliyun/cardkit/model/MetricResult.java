/*
 * Metric query result with a code, period, sum and data points. Datapoints starts as an empty
 * list, not null.
 */
package com.alibaba.aliyun.cardkit.model;

import java.util.ArrayList;
import java.util.List;

public final class MetricResult {
    public String Code;
    public List<DataP> Datapoints = new ArrayList<>();
    public String Period;
    public float Sum;
}
