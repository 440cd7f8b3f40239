// Stand-in for the map core's integer point (projected map coordinates).
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;
}
