// Stand-in for the 2D map SDK's map object (no map engine here).
package com.amap.api.maps2d;

public class AMap {
}
