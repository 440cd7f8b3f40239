package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

/** The part of a line up to a placed point, as points or as a WKT linestring. */
public class ExportPolyline implements Serializable {
    public int index;
    public double targetDistance;
    public String wktPoints;
    public List<Point> points;
}
