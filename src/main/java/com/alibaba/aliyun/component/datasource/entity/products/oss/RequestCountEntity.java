/*
 * Total request counts for a period; each Point holds total, client-error and server-error counts
 * with a long time.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import java.util.Collection;

/**
 * 总请求数
 */
public class RequestCountEntity {
    public int period;
    public Collection<Point> dataPoints;

    public static class Point {
        public Double total;
        public Double clientError;
        public Double serverError;
        public long time;
    }
}
