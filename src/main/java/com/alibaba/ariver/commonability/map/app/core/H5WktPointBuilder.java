package com.alibaba.ariver.commonability.map.app.core;

import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.utils.WKT;

/** Makes the page's map points from WKT coordinates (x the longitude, y the latitude). */
public final class H5WktPointBuilder implements WKT.PointBuilder<Point> {
    public static final H5WktPointBuilder INSTANCE = new H5WktPointBuilder();

    private H5WktPointBuilder() {
    }

    @Override
    public Point build(double x, double y) {
        return new Point(y, x);
    }
}
