/*
 * Holds chart data as lists of Point values keyed by string, together with an integer period.
 */
package com.alibaba.aliyun.component.datasource.entity.products.yunmonitor;

import com.alibaba.aliyun.cache.bean.Point;

import java.util.List;
import java.util.Map;

public class ChartDataEntity {
    public Map<String, List<Point>> data;
    public int period;
}
