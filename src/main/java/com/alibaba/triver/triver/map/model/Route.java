/*
 * Carries one route as parsed from JSON by fastjson: start and end as separate latitude and
 * longitude doubles, the color and search type as strings, and waypoints as Point objects.
 * toAmapRoute converts it into an AmapRoute. During that step it turns coordinates into map SDK
 * points, parses the color and maps the search type to an enum. The JSONField names on fields and
 * accessors pin each JSON key to the Java property name.
 */
package com.alibaba.triver.triver.map.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.triver.triver.map.ColorParser;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Serializable {

    /**
     * 终点纬度
     */
    @JSONField(name = "endLat")
    private double endLat;
    /**
     * 终点经度
     */
    @JSONField(name = "endLng")
    private double endLng;
    /**
     * Read and written through JSON but not copied by toAmapRoute.
     */
    @JSONField(name = "iconPath")
    private String iconPath;
    @JSONField(name = "iconWidth")
    private int iconWidth;
    /**
     * 起点纬度
     */
    @JSONField(name = "startLat")
    private double startLat;
    /**
     * 起点经度
     */
    @JSONField(name = "startLng")
    private double startLng;
    /**
     * Read and written through JSON but not copied by toAmapRoute.
     */
    @JSONField(name = "zIndex")
    private int zIndex;
    /**
     * 线的颜色
     */
    @JSONField(name = "routeColor")
    private String routeColor;
    /**
     * 线的宽度
     */
    @JSONField(name = "routeWidth")
    private float routeWidth;
    /**
     * 途经坐标点
     */
    @JSONField(name = "throughPoints")
    private List<Point> throughPoints;
    /**
     * 搜索类型，公交:"bus",驾车:"drive",骑行:"ride"，其余为步行
     */
    @JSONField(name = "searchType")
    private String searchType;
    /**
     * 线的样式
     */
    @JSONField(name = "mode")
    private int mode;
    /**
     * 城市名称
     */
    @JSONField(name = "city")
    private String city;

    /**
     * Builds a new Point on each call from the two doubles, so edits to it don't change this
     * route; absent JSON keys leave the doubles at 0.0.
     */
    public Point getRouteStart() {
        Point point = new Point();
        point.setLatitude(startLat);
        point.setLongitude(startLng);
        return point;
    }

    public Point getRouteEnd() {
        Point point = new Point();
        point.setLatitude(endLat);
        point.setLongitude(endLng);
        return point;
    }

    @JSONField(name = "endLat")
    public double getEndLat() {
        return endLat;
    }

    @JSONField(name = "endLat")
    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    @JSONField(name = "endLng")
    public double getEndLng() {
        return endLng;
    }

    @JSONField(name = "endLng")
    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    @JSONField(name = "iconPath")
    public String getIconPath() {
        return iconPath;
    }

    @JSONField(name = "iconPath")
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @JSONField(name = "iconWidth")
    public int getIconWidth() {
        return iconWidth;
    }

    @JSONField(name = "iconWidth")
    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    @JSONField(name = "startLat")
    public double getStartLat() {
        return startLat;
    }

    @JSONField(name = "startLat")
    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    @JSONField(name = "startLng")
    public double getStartLng() {
        return startLng;
    }

    @JSONField(name = "startLng")
    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    /**
     * The explicit name fixes the key as "zIndex" for both reading and writing, whatever name bean
     * rules would derive from getZIndex.
     */
    @JSONField(name = "zIndex")
    public int getZIndex() {
        return zIndex;
    }

    @JSONField(name = "zIndex")
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @JSONField(name = "routeColor")
    public String getRouteColor() {
        return routeColor;
    }

    /**
     * Stored as the raw string; it is turned into an int color only in toAmapRoute.
     */
    @JSONField(name = "routeColor")
    public void setRouteColor(String color) {
        this.routeColor = color;
    }

    @JSONField(name = "routeWidth")
    public float getRouteWidth() {
        return routeWidth;
    }

    @JSONField(name = "routeWidth")
    public void setRouteWidth(float width) {
        this.routeWidth = width;
    }

    @JSONField(name = "throughPoints")
    public List<Point> getThroughPoints() {
        return throughPoints;
    }

    @JSONField(name = "throughPoints")
    public void setThroughPoints(List<Point> throughPoints) {
        this.throughPoints = throughPoints;
    }

    @JSONField(name = "searchType")
    public String getSearchType() {
        return searchType;
    }

    @JSONField(name = "searchType")
    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @JSONField(name = "mode")
    public int getMode() {
        return mode;
    }

    @JSONField(name = "mode")
    public void setMode(int mode) {
        this.mode = mode;
    }

    @JSONField(name = "city")
    public String getCity() {
        return city;
    }

    @JSONField(name = "city")
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Copies this route into a new AmapRoute. The only fields that change form are the
     * coordinates, the color and the search type; iconPath, iconWidth and zIndex are not carried
     * over.
     */
    public AmapRoute toAmapRoute() {
        AmapRoute amapRoute = new AmapRoute();
        amapRoute.setCity(city);
        // getRouteStart always returns a new Point, so start and end are always set; a route with
        // no start keys yields a point at latitude 0.0, longitude 0.0.
        Point routeStart = getRouteStart();
        if (routeStart != null) {
            amapRoute.setStart(routeStart.toLatLng());
        }
        Point routeEnd = getRouteEnd();
        if (routeEnd != null) {
            amapRoute.setEnd(routeEnd.toLatLng());
        }
        amapRoute.setWidth(routeWidth);
        // Whatever ColorParser.parse returns for this string, including a null one, becomes the
        // line color.
        amapRoute.setColor(ColorParser.parse(routeColor));
        // For example, searchType "drive" gives DRIVE, and a missing searchType gives WALK.
        amapRoute.setType(AmapRoute.Type.fromString(searchType));
        // A null list becomes an empty list and null entries are skipped, so [p1, null, p2] yields
        // two points and the result is never null.
        List<LatLonPoint> latLonPoints = new ArrayList<>();
        if (throughPoints != null) {
            for (Point point : throughPoints) {
                if (point != null) {
                    latLonPoints.add(point.toLatlonPoint());
                }
            }
        }
        amapRoute.setThroughPoints(latLonPoints);
        // The mode int is passed through unchanged, with no range check.
        amapRoute.setMode(mode);
        return amapRoute;
    }

}
