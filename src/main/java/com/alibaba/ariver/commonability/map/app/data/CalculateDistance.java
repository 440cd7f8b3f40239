package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * The page's calculateDistance request: the line as points or a WKT linestring (requestType 1), the distances along
 * it to place points at, whether to answer the total length and the partial lines, and the answer's form
 * (responseType 1: WKT).
 */
public class CalculateDistance implements Serializable {
    public int requestType;
    public int responseType;
    public String wktPoints;
    public List<Point> points;
    public List<Double> targetDistances;
    public boolean exportTotalDistance;
    public boolean exportPolylines;
}
