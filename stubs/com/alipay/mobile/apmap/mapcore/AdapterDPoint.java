// Stand-in for the map adapter's double-precision point (longitude x, latitude y).
package com.alipay.mobile.apmap.mapcore;

public class AdapterDPoint {
    public double x;
    public double y;
}
