/*
 * Holds a period and time-stamped request count points.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import java.util.Collection;

public class RequestCountResult {
    public Collection<Point> dataPoints;
    public int period;

    public static class Point {
        /**
         * Primitive, so it reads 0 when unset, while the Double counts can be null.
         */
        public long time;
        public Double total;
        public Double serverError;
        public Double clientError;
    }
}
