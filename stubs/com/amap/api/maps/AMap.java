// Stand-in for the 3D map SDK's map object (no map engine here).
package com.amap.api.maps;

public class AMap {
}
