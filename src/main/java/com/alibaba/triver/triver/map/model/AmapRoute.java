/*
 * Holds a route to draw, in the map SDK's own types: start and end as LatLng, waypoints as
 * LatLonPoint, plus line width, color, mode, city and route kind. Route.toAmapRoute fills it, and
 * the nested Type maps search-type strings to a route kind.
 */
package com.alibaba.triver.triver.map.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class AmapRoute {

    /**
     * These strings are the accepted values of Route's searchType and are matched by
     * Type.fromString.
     */
    public static final String SEARCH_TYPE_BUS = "bus";
    public static final String SEARCH_TYPE_DRIVE = "drive";
    public static final String SEARCH_TYPE_RIDE = "ride";

    private float width;
    /**
     * Packed color int, as returned by ColorParser.parse in Route.toAmapRoute.
     */
    private int color;
    private LatLng start;
    private LatLng end;
    private List<LatLonPoint> throughPoints;
    private Type type;
    private int mode;
    private String city;

    public LatLng getStart() {
        return start;
    }

    public void setStart(LatLng start) {
        this.start = start;
    }

    public LatLng getEnd() {
        return end;
    }

    public void setEnd(LatLng end) {
        this.end = end;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public List<LatLonPoint> getThroughPoints() {
        return throughPoints;
    }

    public void setThroughPoints(List<LatLonPoint> throughPoints) {
        this.throughPoints = throughPoints;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public enum Type {
        WALK,
        BUS,
        DRIVE,
        RIDE;

        /**
         * Matching is exact and case-sensitive: "bus" gives BUS, but "Bus", "walk", null or any
         * unknown string all give WALK.
         */
        public static Type fromString(String s) {
            if (SEARCH_TYPE_BUS.equals(s)) {
                return BUS;
            }
            if (SEARCH_TYPE_DRIVE.equals(s)) {
                return DRIVE;
            }
            if (SEARCH_TYPE_RIDE.equals(s)) {
                return RIDE;
            }
            return WALK;
        }
    }
}
