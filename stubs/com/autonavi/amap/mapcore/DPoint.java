// Stand-in for the map core's double-precision point (longitude x, latitude y).
package com.autonavi.amap.mapcore;

public class DPoint {
    public double x;
    public double y;
}
