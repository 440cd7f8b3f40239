// Stand-in for the map core's projection: spherical (web) Mercator onto a square world of 2^28 units a side, origin
// at the north-west corner, and back.
package com.autonavi.amap.mapcore;

public class MapProjection {
    public static final int WORLD_SIZE = 1 << 28;
    private static final double MAX_LATITUDE = 85.0511287798;

    public static void lonlat2Geo(double longitude, double latitude, IPoint out) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double x = (longitude + 180.0) / 360.0;
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        out.x = (int) Math.round(x * WORLD_SIZE);
        out.y = (int) Math.round(y * WORLD_SIZE);
    }

    public static void geo2LonLat(int x, int y, DPoint out) {
        out.x = (double) x / WORLD_SIZE * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / WORLD_SIZE;
        out.y = Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
