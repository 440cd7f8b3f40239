/*
 * Serializable holder for chart data: a sampling period and a map from string keys to lists of
 * Point samples.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor;

import com.alibaba.aliyun.cache.bean.Point;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChartDataEntity implements Serializable {
    private static final long serialVersionUID = 4533465424850L;
    public int            period;
    public Map<String, List<Point>> data;
}
