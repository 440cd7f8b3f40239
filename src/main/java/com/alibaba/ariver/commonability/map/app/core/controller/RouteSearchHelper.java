/*
 * Plans a walk, ride, drive or bus route between two points read from a JSON input. It draws the
 * route on an RVAMap as polylines and markers and sends distance and duration back through a JS
 * callback. setEnv stores the map, context, input and callback and derives the start and end
 * points; showRoute then starts an asynchronous RouteSearch whose listener clears the old route
 * and hands the result to one of the four *RouteSearched methods. Each of those turns the first
 * returned path into Polyline data, draws it through the container's polylineController, and keeps
 * both the drawn objects and the data. restoreRoute uses the kept data to redraw the route, and
 * clearRoute removes what was drawn and resets the shared route state.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.ariver.commonability.map.R;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.data.Polyline;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on mMapContainer, inherited from H5MapController, for its polylineController, which draws
 * Polyline data, and its configController, which switches the stale-result check and the dashed
 * start and end segments on or off.
 */
public class RouteSearchHelper extends H5MapController {
    /** 路线默认宽度 */
    protected static final float ROUTE_WIDTH = 8.f;

    /**
     * Replaced only by a non-null argument to setEnv. Every drawing method uses it without a null
     * check, so setEnv must have supplied a map before a search result or restoreRoute arrives.
     */
    protected RVAMap mAMap;
    protected Context mContext;
    /**
     * Holds the caller's options: search type, colors, widths, markers, through points and more.
     * showRoute, initPolyline and getThroughPoints read it directly, so it must be set by setEnv
     * before any of them runs.
     */
    protected JSONObject mInputData;
    /**
     * Recomputed with mEndPoint every time setEnv receives input data. It is null only before the
     * first such call, which is the case the null checks in zoomToSpan and addStartAndEndMarker
     * guard against.
     */
    protected LatLonPoint mStartPoint;
    protected LatLonPoint mEndPoint;
    /**
     * Only busRouteSearched sets this and mLastDownPoint, and clearRoute resets both to null. So
     * after a walk, ride or drive search, addUpAndDownMarker finds them null and draws nothing.
     */
    protected LatLonPoint mFirstUpPoint; // 第一个上车点
    protected LatLonPoint mLastDownPoint; // 最后一个下车点

    /**
     * The map objects currently drawn. clearRoute removes them from the map, and zoomToSpan reads
     * their points to compute the camera bounds.
     */
    protected List<RVPolyline> mSavedPolylines = new ArrayList<RVPolyline>(1); // 保存路线
    /**
     * The Polyline descriptions behind mSavedPolylines. Each search result replaces their
     * contents, and restoreRoute draws them again.
     */
    protected List<Polyline> mSavedPolylinesData = new ArrayList<>(1); // 保存路线数据
    /**
     * Transfer points gathered while walking the bus steps. The list can hold the same location
     * more than once, and addSwitchPointMarker draws one marker per entry.
     */
    protected List<LatLonPoint> mSavedSwitchPointData = new ArrayList<>(1); // 保存路线的换乘点
    /**
     * Lookups match on LatLonPoint equals and hashCode. A marker gets a title only when its point
     * equals a stored key exactly; otherwise the marker methods fall back to default labels.
     */
    protected Map<LatLonPoint, Pair<String, String>> mSavedSwitchPointDataMap = new HashMap<>(1); // 保存换乘点对应的标题和描述
    /**
     * showRoute compares this field with the callback captured when the search started. If a later
     * setEnv replaced the callback, the results of the older search can be discarded.
     */
    protected H5JsCallback mJsCallback;
    protected RVMarker mUpMarker;
    protected RVMarker mDownMarker;
    protected RVMarker mStartMarker;
    protected RVMarker mEndMarker;
    /**
     * Filled only by addThroughPointMarker, with one marker per through point given in the input.
     */
    protected List<RVMarker> mThroughPointMarkerList = new ArrayList<>();
    protected List<RVMarker> mSwitchPointMarkerList = new ArrayList<>(); // 换乘点marker列表

    public RouteSearchHelper(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Markers are shown unless the input explicitly sets showMarkers. For example, no input or no
     * key gives true, and {"showMarkers": false} gives false. Every marker-adding method checks
     * this first.
     */
    public boolean isShowMarkers() {
        return mInputData != null && mInputData.containsKey("showMarkers") ? mInputData.getBooleanValue("showMarkers") : true;
    }

    /**
     * Each argument is applied only when non-null, so a caller can update some fields and keep the
     * rest. New input data also recomputes the start and end points, which must happen before
     * showRoute builds its FromAndTo.
     */
    public void setEnv(Context context, RVAMap aMap, JSONObject inputData, H5JsCallback jsCallback) {
        if (aMap != null) {
            mAMap = aMap;
        }

        if (inputData != null) {
            mInputData = inputData;
            mStartPoint = getStartPoint(inputData);
            mEndPoint = getEndPoint(inputData);
        }

        if (context != null) {
            mContext = context;
        }

        if (jsCallback != null) {
            mJsCallback = jsCallback;
        }
    }

    /**
     * Removes every drawn polyline and marker, then empties the saved lists and the boarding and
     * alighting points. The saved Polyline data is cleared too, so restoreRoute afterwards redraws
     * no polylines. The input, start, end and callback are kept, so restoreRoute can still add the
     * start and end markers.
     */
    public void clearRoute() {
        RVLogger.d("RVEmbedMapView", "clearRoute size = " + mSavedPolylines.size());
        for (RVPolyline rvPolyline : mSavedPolylines) {
            rvPolyline.remove();
        }
        mSavedPolylines.clear();
        mSavedSwitchPointData.clear();
        mSavedSwitchPointDataMap.clear();
        mSavedPolylinesData.clear();
        mFirstUpPoint = null;
        mLastDownPoint = null;

        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
        if (mUpMarker != null) {
            mUpMarker.remove();
            mUpMarker = null;
        }
        if (mDownMarker != null) {
            mDownMarker.remove();
            mDownMarker = null;
        }

        for (RVMarker marker : mThroughPointMarkerList) {
            marker.remove();
        }
        mThroughPointMarkerList.clear();

        for (RVMarker marker : mSwitchPointMarkerList) {
            marker.remove();
        }
        mSwitchPointMarkerList.clear();
    }

    /**
     * Redraws the saved Polyline data and re-creates markers from the current fields. Start and
     * end markers come from the input points, up and down markers from the saved boarding points,
     * through markers from the input again, and transfer markers from mSavedSwitchPointData.
     */
    public void restoreRoute() {
        RVLogger.d("RVEmbedMapView", "restoreRoute size = " + mSavedPolylinesData.size());

        if (!mSavedPolylinesData.isEmpty()) {
            // The list is emptied before adding so that it refers only to the objects just drawn.
            // Those are the objects a later clearRoute will remove.
            mSavedPolylines.clear();
            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                    mMapContainer.polylineController.addPolyline(mAMap, mSavedPolylinesData, true)));
        }

        addStartAndEndMarker();
        addUpAndDownMarker();
        addThroughPointMarker();
        addSwitchPointMarker();
    }

    /**
     * Requires mInputData to be set, because searchType is read from it without a null check. The
     * callback is captured at call time so the listener can tell whether a newer request has
     * replaced it.
     */
    public void showRoute() {
        final H5JsCallback currentCallback = mJsCallback;
        String type = mInputData.getString("searchType");

        if (TextUtils.isEmpty(type)) {
            type = "walk"; // 检索路线方式(只能取 walk， ride， drive, bus)
        }
        RVLogger.d("RVEmbedMapView", "showRoute type = " + type);

        // A new RouteSearch and listener are made on every call. Earlier searches still in flight
        // can still deliver results, and the callback check below filters them.
        RouteSearch routeSearch = new RouteSearch(mContext);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);

        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                // The result is applied only when the callback is still the one from when this
                // search began, or when configController.isShowRouteWithCheck() is false, which
                // turns the check off. clearRoute runs first so the new route replaces the
                // previous one.
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    busRouteSearched(busRouteResult, errorCode);
                }
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    driveRouteSearched(driveRouteResult, errorCode);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    walkRouteSearched(walkRouteResult, errorCode);
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    rideRouteSearched(rideRouteResult, errorCode);
                }
            }
        });

        // Any value other than ride, drive or bus, for example "train", falls to the default
        // branch and gives a walking search, the same as an empty type.
        switch (type) {
            case "ride":
                routeSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(fromAndTo));
                break;
            case "drive":
                // Only the drive query takes through points. The same list is parsed again by
                // addThroughPointMarker when the drive result is drawn.
                routeSearch.calculateDriveRouteAsyn(
                        new RouteSearch.DriveRouteQuery(fromAndTo, getMode(mInputData), getThroughPoints(mInputData), null, ""));
                break;
            case "bus":
                routeSearch.calculateBusRouteAsyn(
                        new RouteSearch.BusRouteQuery(fromAndTo, getMode(mInputData), getCityCode(mInputData), getIsIncludeNightBus(mInputData)));// 参数依次为起终点、换乘模式、城市、是否计算夜班车
                break;
            default:
                routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
                break;
        }
    }

    /**
     * Always returns a new point built from startLat and startLng. How a missing key is read is
     * left to H5MapUtils.getDoubleValue.
     */
    protected LatLonPoint getStartPoint(JSONObject inputData) {
        double startLat = H5MapUtils.getDoubleValue(inputData, "startLat");
        double startLng = H5MapUtils.getDoubleValue(inputData, "startLng");
        LatLonPoint startPoint = new LatLonPoint(startLat, startLng);

        return startPoint;
    }

    protected LatLonPoint getEndPoint(JSONObject inputData) {
        double endLat = H5MapUtils.getDoubleValue(inputData, "endLat");
        double endLng = H5MapUtils.getDoubleValue(inputData, "endLng");
        LatLonPoint endPoint = new LatLonPoint(endLat, endLng);

        return endPoint;
    }

    /**
     * The same integer is passed to both the drive and the bus query, so its meaning depends on
     * which query receives it.
     */
    protected int getMode(JSONObject inputData) {
        return H5MapUtils.getIntValue(inputData, "mode");
    }

    /**
     * Passed unchanged as the city argument of the bus query. It may be null when the input has no
     * city key.
     */
    protected String getCityCode(JSONObject inputData) {
        return inputData.getString("city");
    }

    /**
     * Read as an integer and passed as the last argument of the bus query.
     */
    protected int getIsIncludeNightBus(JSONObject inputData) {
        return H5MapUtils.getIntValue(inputData, "nightBus");
    }

    /**
     * Never returns null: a missing or empty throughPoints array gives an empty list. Each array
     * element is read as an object with lat and lng, and one point is added per element in array
     * order.
     */
    protected List<LatLonPoint> getThroughPoints(JSONObject inputData) {
        JSONArray jsonArray = inputData.getJSONArray("throughPoints");
        List<LatLonPoint> throughPoints = new ArrayList<LatLonPoint>();

        if (jsonArray != null && jsonArray.size() > 0) {

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double lat = H5MapUtils.getDoubleValue(jsonObject, "lat");
                double lng = H5MapUtils.getDoubleValue(jsonObject, "lng");
                LatLonPoint point = new LatLonPoint(lat, lng);
                throughPoints.add(point);
            }
        }

        return throughPoints;
    }

    /**
     * Maps the traffic status text of a TMC segment to a hex color. Any other text, for example an
     * empty status, falls back to getBlueColor. The status must not be null, because equals is
     * called on it.
     */
    protected String getcolor(String status) {
        if (status.equals("畅通")) {
            return "#00FF00";
        } else if (status.equals("缓行")) {
            return "#FFFF00";
        } else if (status.equals("拥堵")) {
            return "#FF0000";
        } else if (status.equals("严重拥堵")) {
            return "#990033";
        } else {
            return getBlueColor();
        }
    }

    /**
     * Keeps latitude first, then longitude, matching the argument order of LatLonPoint.
     */
    protected Point converToPoint(LatLonPoint latLonPoint) {
        return new Point(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * A null source list adds nothing, so steps without geometry are skipped instead of failing.
     */
    protected void addPointsToPolyline(List<Point> toPoints, List<LatLonPoint> fromPoints) {
        if (fromPoints != null) {
            for (LatLonPoint fromPoint : fromPoints) {
                toPoints.add(converToPoint(fromPoint));
            }
        }
    }

    /**
     * Adds the previous step's last point and the next step's first point to the shared list when
     * they differ, so the line runs through both ends of the gap. On the first step preStep is
     * null and nothing is added. A step with no polyline also makes the check a no-op.
     */
    protected void checkDistanceToNextStep(List<Point> points, WalkStep preStep, WalkStep nextStep) {
        if (preStep != null && nextStep != null) {
            LatLonPoint lastWalkPoint = getLastWalkPoint(preStep);
            LatLonPoint firstWalkPoint = getFirstWalkPoint(nextStep);

            if (lastWalkPoint != null && firstWalkPoint != null
                    && !lastWalkPoint.equals(firstWalkPoint)) {
                // 添加连接线段
                points.add(converToPoint(lastWalkPoint));
                points.add(converToPoint(firstWalkPoint));
            }
        }

    }

    /**
     * Returns null for a step with a null or empty polyline, which checkDistanceToNextStep treats
     * as nothing to connect.
     */
    protected LatLonPoint getLastWalkPoint(WalkStep walkStep) {
        List<LatLonPoint> stepPoints = walkStep.getPolyline();

        if (stepPoints != null && stepPoints.size() > 0) {
            return stepPoints.get(stepPoints.size() - 1);
        }

        return null;
    }

    /**
     * Same null handling as getLastWalkPoint, but returns the first point of the step.
     */
    protected LatLonPoint getFirstWalkPoint(WalkStep walkStep) {
        List<LatLonPoint> stepPoints = walkStep.getPolyline();

        if (stepPoints != null && stepPoints.size() > 0) {
            return stepPoints.get(0);
        }

        return null;
    }

    /**
     * Every segment drawn in this class starts here, so input styling applies to all of them. An
     * empty or missing routeColor becomes getBlueColor, and zIndex is -1 when the key is absent.
     * Both widths are read with ROUTE_WIDTH as the default value. Fresh points and colorList lists
     * are made on each call, so no two polylines share a list.
     */
    protected Polyline initPolyline() {
        Polyline polyline = new Polyline();
        polyline.color = mInputData.getString("routeColor");
        polyline.color = TextUtils.isEmpty(polyline.color) ? getBlueColor() : polyline.color;
        polyline.zIndex = mInputData.containsKey("zIndex") ? H5MapUtils.getIntValue(mInputData, "zIndex") : -1;
        polyline.width = H5MapUtils.getFloatValue(mInputData, "routeWidth", ROUTE_WIDTH);
        polyline.iconWidth = H5MapUtils.getFloatValue(mInputData, "iconWidth", ROUTE_WIDTH);
        polyline.iconPath = mInputData.getString("iconPath");
        polyline.points = new ArrayList<Point>();
        polyline.colorList = new ArrayList<String>();

        return polyline;
    }

    /**
     * The bounds cover the start, the end and every point of every drawn polyline, so a route that
     * curves outside the start-end box stays in view. The padding makes one side, 150, larger than
     * the other three at 50. Any error during building or animating is logged and the camera is
     * left where it was.
     */
    protected void zoomToSpan() {
        if (mStartPoint == null || mEndPoint == null || mAMap == null) {
            return;
        }

        try {
            RVLatLngBounds.Builder builder = new RVLatLngBounds.Builder(mAMap);
            builder.include(new RVLatLng(mAMap, mStartPoint.getLatitude(), mStartPoint.getLongitude()));
            builder.include(new RVLatLng(mAMap, mEndPoint.getLatitude(), mEndPoint.getLongitude()));

            for (RVPolyline polyline : mSavedPolylines) {
                List<RVLatLng> latLngList = polyline.getPoints();

                for (RVLatLng latlng : latLngList) {
                    builder.include(latlng);
                }
            }
            RVLatLngBounds bounds = builder.build();
            mAMap.animateCamera(RVCameraUpdateFactory.newLatLngBoundsRect(bounds, 50, 50, 150, 50));
        } catch (Throwable e) {
            RVLogger.e("RVEmbedMapView", e);
        }
    }

    /**
     * Needs both points; if either is null it only logs. The marker fields are overwritten without
     * removing earlier markers, so clearRoute must run before a new result is drawn.
     */
    protected void addStartAndEndMarker() {
        if (!isShowMarkers()) {
            RVLogger.d("RVEmbedMapView", "showMarkers is false for addStartAndEndMarker");
            return;
        }
        RVLogger.d("RVEmbedMapView", "addStartAndEndMarker");

        if (mStartPoint != null && mEndPoint != null) {
            /** 设置起点的图层 */
            mStartMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                    .position(new RVLatLng(mAMap, mStartPoint.getLatitude(), mStartPoint.getLongitude()))
                    .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_start)));

            /** 设置终点的图层 */
            mEndMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                    .position(new RVLatLng(mAMap, mEndPoint.getLatitude(), mEndPoint.getLongitude()))
                    .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_end)));
        } else {
            RVLogger.d("RVEmbedMapView", "addStartAndEndMarker 起点或终点为null");
        }
    }

    /**
     * Reparses the through points from the input instead of keeping them from the search, so they
     * follow the current mInputData. Null entries are skipped, and the list is reset before one
     * marker per point is added.
     */
    protected void addThroughPointMarker() {
        if (!isShowMarkers()) {
            RVLogger.d("RVEmbedMapView", "showMarkers is false for addThroughPointMarker");
            return;
        }
        List<LatLonPoint> throughPoints = getThroughPoints(mInputData);

        if (throughPoints != null && throughPoints.size() > 0) {
            mThroughPointMarkerList.clear();

            for (int i = 0; i < throughPoints.size(); i++) {
                LatLonPoint point = throughPoints.get(i);

                if (point != null) {
                    RVMarker throughPointMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                            .position(new RVLatLng(mAMap, point.getLatitude(), point.getLongitude()))
                            .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_through)));

                    mThroughPointMarkerList.add(throughPointMarker);
                }
            }
        }
    }

    /**
     * Reads the transfer points gathered by busRouteSearched. A point found in
     * mSavedSwitchPointDataMap uses its stored title and snippet; any other point gets the default
     * title 换乘点 and an empty snippet. Duplicate entries in the list produce stacked markers.
     */
    protected void addSwitchPointMarker() {
        if (!isShowMarkers()) {
            RVLogger.d("RVEmbedMapView", "showMarkers is false for addSwitchPointMarker");
            return;
        }
        List<LatLonPoint> switchPoints = mSavedSwitchPointData;

        if (switchPoints != null && switchPoints.size() > 0) {
            mSwitchPointMarkerList.clear();

            for (int i = 0; i < switchPoints.size(); i++) {
                LatLonPoint point = switchPoints.get(i);

                if (point != null) {
                    boolean isContain = mSavedSwitchPointDataMap.containsKey(point);
                    String title = isContain ? mSavedSwitchPointDataMap.get(point).first : "换乘点";
                    String snippet = isContain ? mSavedSwitchPointDataMap.get(point).second : "";
                    RVMarker switchPointMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                            .position(new RVLatLng(mAMap, point.getLatitude(), point.getLongitude()))
                            .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_switch))
                            .title(title)
                            .snippet(snippet));

                    mSwitchPointMarkerList.add(switchPointMarker);
                }
            }
        }
    }

    /**
     * Needs both boarding points, which only a bus result sets. Each label is looked up in the map
     * the same way as for transfer markers, with 上车点 and 下车点 as the default titles.
     */
    protected void addUpAndDownMarker() {
        if (!isShowMarkers()) {
            RVLogger.d("RVEmbedMapView", "showMarkers is false for addUpAndDownMarker");
            return;
        }
        RVLogger.d("RVEmbedMapView", "addUpAndDownMarker");

        if (mFirstUpPoint != null && mLastDownPoint != null) {
            boolean isContains = mSavedSwitchPointDataMap.containsKey(mFirstUpPoint);
            boolean isContains2 = mSavedSwitchPointDataMap.containsKey(mLastDownPoint);
            String title = isContains ? mSavedSwitchPointDataMap.get(mFirstUpPoint).first : "上车点";
            String snippet = isContains ? mSavedSwitchPointDataMap.get(mFirstUpPoint).second : "";
            String title2 = isContains2 ? mSavedSwitchPointDataMap.get(mLastDownPoint).first : "下车点";
            String snippet2 = isContains2 ? mSavedSwitchPointDataMap.get(mLastDownPoint).second : "";

            /** 设置上车点 */
            mUpMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                    .position(new RVLatLng(mAMap, mFirstUpPoint.getLatitude(), mFirstUpPoint.getLongitude()))
                    .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_up))
                    .title(title)
                    .snippet(snippet));

            /** 设置下车点 */
            mDownMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                    .position(new RVLatLng(mAMap, mLastDownPoint.getLatitude(), mLastDownPoint.getLongitude()))
                    .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_down))
                    .title(title2)
                    .snippet(snippet2));
        } else {
            RVLogger.d("RVEmbedMapView", "addUpAndDownMarker 上下车位置null");
        }
    }

    /**
     * Returns the last point of the last walk step of a bus step. It assumes the walk part is
     * present with at least one step whose polyline is non-empty; an exception is caught by the
     * try block in busRouteSearched.
     */
    protected LatLonPoint getLastWalkPoint(BusStep busStep) {
        List<WalkStep> walkSteps = busStep.getWalk().getSteps();
        List<LatLonPoint> stepPoints = walkSteps.get(walkSteps.size() - 1).getPolyline();

        return stepPoints.get(stepPoints.size() - 1);
    }

    /**
     * Assumes the step has a bus line with at least one polyline point.
     */
    protected LatLonPoint getFirstBuslinePoint(BusStep busStep) {
        RouteBusLineItem busLine = busStep.getBusLine();

        return busLine.getPolyline().get(0);
    }

    /**
     * Gives a dashed connector from where the walk ends to where the bus line starts, or null when
     * the two points are equal, so no zero-length segment is added.
     */
    protected Polyline checkWalkToBusline(BusStep busStep) {
        RVLogger.d("RVEmbedMapView", "checkWalkToBusline");
        LatLonPoint lastWalkPoint = getLastWalkPoint(busStep);
        LatLonPoint firstBuslinePoint = getFirstBuslinePoint(busStep);

        if (!lastWalkPoint.equals(firstBuslinePoint)) {
            RVLogger.d("RVEmbedMapView", "checkWalkToBusline connect");
            return addWalkPolyLineByLatLonPoints(lastWalkPoint, firstBuslinePoint);
        } else {
            return null;
        }
    }

    /**
     * A dashed two-point segment. Walking connectors use it, and so does the straight start-to-end
     * line drawn when a step has no route data.
     */
    protected Polyline addWalkPolyLineByLatLonPoints(LatLonPoint from, LatLonPoint to) {
        RVLogger.d("RVEmbedMapView", "addWalkPolyLineByLatLonPoints");
        Polyline polyline = initPolyline();
        polyline.points.add(converToPoint(from));
        polyline.points.add(converToPoint(to));
        polyline.dottedLine = true;

        return polyline;
    }

    /**
     * Produces one dashed polyline per walk step instead of one joined line. Gaps between steps
     * are therefore not bridged here. Each step's polyline is read without a null check.
     */
    protected List<Polyline> addWalkPolyLinesByWalkSteps(List<WalkStep> walkSteps) {
        RVLogger.d("RVEmbedMapView", "addWalkPolyLinesByWalkSteps");
        List<Polyline> polylines = new ArrayList<>();

        for (WalkStep walkStep : walkSteps) {
            List<LatLonPoint> points = walkStep.getPolyline();
            Polyline polyline = initPolyline();
            polyline.dottedLine = true;

            for (LatLonPoint point : points) {
                polyline.points.add(converToPoint(point));
            }
            polylines.add(polyline);
        }

        return polylines;
    }

    /**
     * A solid two-point segment. The bus-to-bus connector and the taxi leg use it; the other
     * connectors are dashed.
     */
    protected Polyline addBusPolyLineByLatLonPoints(LatLonPoint pointFrom, LatLonPoint pointTo) {
        RVLogger.d("RVEmbedMapView", "addBusPolyLineByLatLonPoints pointFrom = "
                + pointFrom.getLatitude() + "," + pointFrom.getLongitude()
                + " pointTo:" + pointTo.getLatitude() + "," + pointTo.getLongitude());
        Polyline polyline = initPolyline();
        polyline.points.add(converToPoint(pointFrom));
        polyline.points.add(converToPoint(pointTo));

        return polyline;
    }

    /**
     * A null list gives a styled polyline with no points instead of failing. Consecutive points,
     * such as railway stations, are joined by straight segments.
     */
    protected Polyline addBusPolyLineByLatLonPoints(List<LatLonPoint> latLonPoints) {
        RVLogger.d("RVEmbedMapView", "addBusPolyLineByLatLonPoints list");
        Polyline polyline = initPolyline();

        if (latLonPoints != null) {
            for (LatLonPoint latLonPoint : latLonPoints) {
                polyline.points.add(converToPoint(latLonPoint));
            }
        }

        return polyline;
    }

    /**
     * Dashed connector from the bus line's last point to the first walk point of the next step, or
     * null when they are equal. The next step must have a walk part with at least one step and
     * point.
     */
    protected Polyline checkBusLineToNextWalk(BusStep busStep, BusStep nextBusStep) {
        RVLogger.d("RVEmbedMapView", "checkBusLineToNextWalk");
        LatLonPoint lastBuslinePoint = getLastBuslinePoint(busStep);
        LatLonPoint firstWalkPoint = getFirstWalkPoint(nextBusStep);

        if (!lastBuslinePoint.equals(firstWalkPoint)) {
            RVLogger.d("RVEmbedMapView", "checkBusLineToNextWalk connect");
            return addWalkPolyLineByLatLonPoints(lastBuslinePoint, firstWalkPoint);
        }

        return null;
    }

    /**
     * Assumes a bus line whose polyline has at least one point.
     */
    protected LatLonPoint getLastBuslinePoint(BusStep busStep) {
        RouteBusLineItem lineItem = busStep.getBusLine();
        List<LatLonPoint> list = lineItem.getPolyline();

        return list.get(list.size() - 1);
    }

    /**
     * Assumes the walk part has at least one step whose polyline has at least one point.
     */
    protected LatLonPoint getFirstWalkPoint(BusStep busStep) {
        List<WalkStep> walkSteps = busStep.getWalk().getSteps();
        List<LatLonPoint> stepPoints = walkSteps.get(0).getPolyline();

        return stepPoints.get(0);
    }

    /**
     * The connector between two consecutive bus lines is solid, unlike the walking connectors,
     * because it is built with addBusPolyLineByLatLonPoints.
     */
    protected Polyline checkBusEndToNextBusStart(BusStep busStep, BusStep nextBusStep) {
        RVLogger.d("RVEmbedMapView", "checkBusEndToNextBusStart");
        LatLonPoint lastBuslinePoint = getLastBuslinePoint(busStep);
        LatLonPoint firstBuslinePoint = getFirstBuslinePoint(nextBusStep);

        if (!lastBuslinePoint.equals(firstBuslinePoint)) {
            RVLogger.d("RVEmbedMapView", "checkBusEndToNextBusStart connect");
            return addBusPolyLineByLatLonPoints(lastBuslinePoint, firstBuslinePoint);
        }

        return null;
    }

    /**
     * Dashed connector from the bus line's end to the departure station of the next railway step,
     * or null when they are equal.
     */
    protected Polyline checkBusLineToNextRailway(BusStep busStep, BusStep nextBusStep) {
        RVLogger.d("RVEmbedMapView", "checkBusLineToNextRailway");
        LatLonPoint lastBuslinePoint = getLastBuslinePoint(busStep);
        LatLonPoint departureLatLonPoint = nextBusStep.getRailway().getDeparturestop().getLocation();

        if (!lastBuslinePoint.equals(departureLatLonPoint)) {
            RVLogger.d("RVEmbedMapView", "checkBusLineToNextRailway connect");
            return addWalkPolyLineByLatLonPoints(lastBuslinePoint, departureLatLonPoint);
        }

        return null;
    }

    /**
     * Lets the check* methods, which return null when no gap exists, be appended without a null
     * test at each call site.
     */
    protected void addToPolylinesIfNotNull(List<Polyline> polylines, Polyline polylineSingle) {
        if (polylineSingle != null) {
            polylines.add(polylineSingle);
        }
    }

    /**
     * Dashed connector from the railway arrival station to the next step's first walk point, or
     * null when they are equal.
     */
    protected Polyline checkRailwayToNextWalk(BusStep busStep, BusStep nextBusStep) {
        RVLogger.d("RVEmbedMapView", "checkRailwayToNextWalk");
        LatLonPoint arriveLatLonPoint =
                busStep.getRailway().getArrivalstop().getLocation();
        LatLonPoint firstWalkPoint = getFirstWalkPoint(nextBusStep);

        if (!arriveLatLonPoint.equals(firstWalkPoint)) {
            RVLogger.d("RVEmbedMapView", "checkRailwayToNextWalk connect");
            return addWalkPolyLineByLatLonPoints(arriveLatLonPoint, firstWalkPoint);
        }

        return null;
    }

    /**
     * Dashed connector between the arrival station of one railway step and the departure station
     * of the next.
     */
    protected Polyline checkRailwayToNextRailway(BusStep busStep, BusStep nextBusStep) {
        RVLogger.d("RVEmbedMapView", "checkRailwayToNextRailway");
        LatLonPoint arriveLatLonPoint = busStep.getRailway().getArrivalstop()
                .getLocation();
        LatLonPoint departureLatLonPoints = nextBusStep.getRailway()
                .getDeparturestop().getLocation();

        if (!arriveLatLonPoint.equals(departureLatLonPoints)) {
            RVLogger.d("RVEmbedMapView", "checkRailwayToNextRailway connect");
            return addWalkPolyLineByLatLonPoints(arriveLatLonPoint, departureLatLonPoints);
        }

        return null;
    }

    /**
     * Dashed connector from the railway arrival station to the start of the next step's taxi leg.
     */
    protected Polyline checkRailwayToNextTaxi(BusStep busStep, BusStep nextBusStep) {
        RVLogger.d("RVEmbedMapView", "checkRailwayToNextTaxi");
        LatLonPoint arriveLatLonPoint =
                busStep.getRailway().getArrivalstop().getLocation();
        LatLonPoint startLatLonPoint = nextBusStep.getTaxi().getOrigin();

        if (!arriveLatLonPoint.equals(startLatLonPoint)) {
            RVLogger.d("RVEmbedMapView", "checkRailwayToNextTaxi connect");
            return addWalkPolyLineByLatLonPoints(arriveLatLonPoint, startLatLonPoint);
        }

        return null;
    }

    /**
     * Builds the railway leg as straight segments through station locations: departure, then each
     * via stop in order, then arrival. For example, one via stop gives three points and two
     * segments. The via stop list is added without a null check.
     */
    protected Polyline addRailwayStep(RouteRailwayItem railway) {
        final List<RailwayStationItem> pointList = new ArrayList<RailwayStationItem>();
        pointList.add(railway.getDeparturestop());
        pointList.addAll(railway.getViastops());
        pointList.add(railway.getArrivalstop());

        List<LatLonPoint> list = new ArrayList<LatLonPoint>();
        for (RailwayStationItem item : pointList) {
            list.add(item.getLocation());
        }

        return addBusPolyLineByLatLonPoints(list);
    }

    /**
     * Builds the bridge reply. Success gives {"success": true, "distance": 1200.0, "duration":
     * 900.0}, and failure gives {"success": false, "errorCode": n}. With no callback set, the
     * result is dropped.
     */
    protected void reportResult(boolean isOK, float distance, float duration, int errorCode) {
        JSONObject result = new JSONObject();

        if (isOK) {
            result.put("success", true);
            result.put("distance", distance);
            result.put("duration", duration);
            RVLogger.d("RVEmbedMapView", "distance = " + distance + " duration" + duration);
        } else {
            result.put("success", false);
            result.put("errorCode", errorCode);
        }

        if (mJsCallback != null) {
            mJsCallback.sendBridgeResult(result);
        }
    }

    /**
     * The stop count adds one to getPassStationNum. For example, departure A, arrival B and 3
     * passed stations give "(A-->B) 经过4站".
     */
    protected String getBusSnippet(RouteBusLineItem busline) {
        return "(" + busline.getDepartureBusStation().getBusStationName()
                + "-->" + busline.getArrivalBusStation().getBusStationName()
                + ") 经过" + (busline.getPassStationNum() + 1) + "站";
    }

    /**
     * 公交线路搜索结果回调。
     */
    protected void busRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // Only the first path is used. Its distance and duration are reported even when drawing
        // later throws, because isOK is set before any drawing. Transfer points and labels are
        // added to the shared collections, which showRoute's clearRoute has emptied just before
        // this call.
        RVLogger.d("RVEmbedMapView", "busRouteSearched errorCode = " + errorCode);

        boolean isOK = false;
        float distance = 0.f;
        float duration = 0.f;

        // 1000 表示检索成功
        if (errorCode == 1000 && busRouteResult != null) {
            try {
                if (busRouteResult.getPaths() != null) {

                    if (busRouteResult.getPaths().size() > 0) {
                        // Any further paths in the result are ignored, both for drawing and for
                        // the reported totals.
                        BusPath busPath = busRouteResult.getPaths().get(0);

                        if (busPath != null) {
                            // 拿到路线即视为成功，后续绘制出错不改变结果
                            isOK = true;
                            // The totals come straight from the path and are not summed from its
                            // steps, unlike the walk search.
                            distance += busPath.getDistance();
                            duration += busPath.getDuration();
                            final List<Polyline> polylines = new ArrayList<>(1);
                            List<BusStep> steps = busPath.getSteps();
                            // Becomes true once mFirstUpPoint has been taken from the first bus or
                            // railway step. Later vehicle steps then only move mLastDownPoint.
                            boolean isFirst = false;

                            // For every step except the last, the step is compared with the next
                            // one to bridge gaps and record transfer points. The step's own walk,
                            // bus, railway and taxi parts are drawn afterwards. Several of the
                            // checks below can match the same pair of steps, and each adds its own
                            // connector and points.
                            for (int i = 0; i < steps.size(); i++) {
                                final BusStep data = steps.get(i);
                                BusStep nextBusStep;

                                if (i < steps.size() - 1) {
                                    nextBusStep = steps.get(i + 1);

                                    // A step holding both a walk and a bus line walks to its
                                    // boarding stop. The connector closes any gap between them,
                                    // and the boarding point becomes a transfer point.
                                    if (data.getWalk() != null && data.getBusLine() != null) {
                                        addToPolylinesIfNotNull(polylines, checkWalkToBusline(data));
                                        mSavedSwitchPointData.add(getFirstBuslinePoint(data));
                                    }

                                    // The next step must have at least one walk step, because
                                    // checkBusLineToNextWalk reads its first walk point.
                                    if (data.getBusLine() != null && nextBusStep.getWalk() != null
                                            && nextBusStep.getWalk().getSteps().size() > 0) {
                                        addToPolylinesIfNotNull(polylines, checkBusLineToNextWalk(data, nextBusStep));
                                        mSavedSwitchPointData.add(getLastBuslinePoint(data));
                                    }

                                    // A bus directly followed by another bus, with no walk
                                    // between, records both the alighting and the boarding point,
                                    // and the two are joined with a solid line.
                                    if (data.getBusLine() != null && nextBusStep.getWalk() == null
                                            && nextBusStep.getBusLine() != null) {
                                        addToPolylinesIfNotNull(polylines, checkBusEndToNextBusStart(data, nextBusStep));
                                        mSavedSwitchPointData.add(getLastBuslinePoint(data));
                                        mSavedSwitchPointData.add(getFirstBuslinePoint(nextBusStep));
                                    }

                                    if (data.getBusLine() != null && nextBusStep.getRailway() != null) {
                                        addToPolylinesIfNotNull(polylines, checkBusLineToNextRailway(data, nextBusStep));
                                        mSavedSwitchPointData.add(getLastBuslinePoint(data));
                                        mSavedSwitchPointData.add(nextBusStep.getRailway().getDeparturestop().getLocation());
                                    }

                                    // A railway leg followed by walking records its arrival
                                    // station as a transfer point.
                                    if (nextBusStep.getWalk() != null
                                            && nextBusStep.getWalk().getSteps().size() > 0 && data.getRailway() != null) {
                                        addToPolylinesIfNotNull(polylines, checkRailwayToNextWalk(data, nextBusStep));
                                        mSavedSwitchPointData.add(data.getRailway().getArrivalstop().getLocation());
                                    }

                                    if (nextBusStep.getRailway() != null && data.getRailway() != null) {
                                        addToPolylinesIfNotNull(polylines, checkRailwayToNextRailway(data, nextBusStep));
                                        mSavedSwitchPointData.add(data.getRailway().getArrivalstop().getLocation());
                                        mSavedSwitchPointData.add(nextBusStep.getRailway().getDeparturestop().getLocation());
                                    }

                                    // A railway leg followed by a taxi records both the arrival
                                    // station and the taxi origin.
                                    if (data.getRailway() != null && nextBusStep.getTaxi() != null) {
                                        addToPolylinesIfNotNull(polylines, checkRailwayToNextTaxi(data, nextBusStep));
                                        mSavedSwitchPointData.add(data.getRailway().getArrivalstop().getLocation());
                                        mSavedSwitchPointData.add(nextBusStep.getTaxi().getOrigin());
                                    }
                                } else if (data.getWalk() != null && data.getBusLine() != null) {
                                    addToPolylinesIfNotNull(polylines, checkWalkToBusline(data));
                                    mSavedSwitchPointData.add(getFirstBuslinePoint(data));
                                }

                                // A step with walk steps gets one dashed line per walk step. A
                                // step with no walk, bus, railway or taxi gets a straight dashed
                                // line from the route start to the route end; each such step adds
                                // another copy of that line.
                                if (data.getWalk() != null && data.getWalk().getSteps().size() > 0) {
                                    polylines.addAll(addWalkPolyLinesByWalkSteps(data.getWalk().getSteps()));
                                } else if (data.getBusLine() == null && data.getRailway() == null && data.getTaxi() == null) {
                                    RVLogger.d("RVEmbedMapView", "无规划信息，直接连接起点和终点");
                                    addToPolylinesIfNotNull(polylines, addWalkPolyLineByLatLonPoints(mStartPoint, mEndPoint));
                                }

                                if (data.getBusLine() != null) {
                                    RouteBusLineItem busline = data.getBusLine();

                                    // Only a bus line with at least one point can set the first
                                    // boarding point; otherwise a later bus or railway step may
                                    // set it.
                                    if (!isFirst) {
                                        List<LatLonPoint> list = busline.getPolyline();
                                        if (list != null && list.size() > 0) {
                                            mFirstUpPoint = list.get(0);
                                            isFirst = true;
                                        }
                                    }

                                    // Overwritten at every bus or railway step, so it ends as the
                                    // alighting point of the last vehicle leg in the path.
                                    mLastDownPoint = getLastBuslinePoint(data);
                                    addToPolylinesIfNotNull(polylines, addBusPolyLineByLatLonPoints(busline.getPolyline()));

                                    // When the final step is a bus leg, a dashed line runs from
                                    // its last point to the route's end point.
                                    if (i == steps.size() - 1) {
                                        addToPolylinesIfNotNull(polylines, addWalkPolyLineByLatLonPoints(getLastBuslinePoint(data), mEndPoint));
                                    }

                                    // 公交线路marker，只有一条起点的marker
                                    BusStationItem station = busline.getDepartureBusStation();
                                    // The label is stored under the departure station's location,
                                    // not the first polyline point. It appears on a marker only
                                    // when some marker's point equals that location.
                                    mSavedSwitchPointDataMap.put(station.getLatLonPoint(), new Pair<>(busline.getBusLineName(), getBusSnippet(busline)));
                                }

                                if (data.getRailway() != null) {
                                    // 将该动车线路添加为marker点
                                    RouteRailwayItem railway = data.getRailway();

                                    // A railway leg can also be the first boarding point when no
                                    // bus line came before it.
                                    if (!isFirst) {
                                        mFirstUpPoint = railway.getDeparturestop().getLocation();
                                        isFirst = true;
                                    }

                                    mLastDownPoint = railway.getArrivalstop().getLocation();
                                    addToPolylinesIfNotNull(polylines, addRailwayStep(data.getRailway()));

                                    if (i == steps.size() - 1) {
                                        addToPolylinesIfNotNull(polylines, addWalkPolyLineByLatLonPoints(railway.getArrivalstop().getLocation(), mEndPoint));
                                    }
                                    // Both stations of a railway leg get labels: station name plus
                                    // 上车 or 下车 as title, and the train name as snippet.
                                    mSavedSwitchPointDataMap.put(railway.getDeparturestop().getLocation(), new Pair<>(railway.getDeparturestop().getName() + "上车", railway.getName()));
                                    mSavedSwitchPointDataMap.put(railway.getArrivalstop().getLocation(), new Pair<>(railway.getArrivalstop().getName() + "下车", railway.getName()));
                                }

                                // A taxi leg is a solid straight line from its origin to its
                                // destination. Its origin is labeled with the name from getmSname
                                // followed by 打车, and the snippet 到终点.
                                if (data.getTaxi() != null) {
                                    addToPolylinesIfNotNull(polylines, addBusPolyLineByLatLonPoints(data.getTaxi().getOrigin(),
                                            data.getTaxi().getDestination()));
                                    mSavedSwitchPointDataMap.put(data.getTaxi().getOrigin(), new Pair<>(
                                            data.getTaxi().getmSname() + "打车", "到终点"));
                                }
                            }
                            // Draws all segments in one call. mSavedPolylines was emptied by
                            // clearRoute just before this method ran, so it now holds only this
                            // route.
                            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                                    mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                            // Replaces the saved data so that restoreRoute redraws exactly this
                            // route.
                            mSavedPolylinesData.clear();
                            mSavedPolylinesData.addAll(polylines);

                            // The up and down markers are added before the two points are removed
                            // from the list. This order does not matter for them, since
                            // addUpAndDownMarker reads the map rather than the list.
                            addStartAndEndMarker();
                            addUpAndDownMarker();
                            // 去掉上下车点
                            mSavedSwitchPointData.remove(mFirstUpPoint);
                            // List.remove drops only the first matching entry, so a boarding or
                            // alighting point recorded twice still gets one transfer marker. The
                            // removal must come before addSwitchPointMarker so that these points
                            // do not get a second marker.
                            mSavedSwitchPointData.remove(mLastDownPoint);
                            addSwitchPointMarker();
                            zoomToSpan();
                        }
                    }
                }
            } catch (Throwable e) {
                // Drawing errors are only logged. The reply still reports success if a path had
                // been found.
                RVLogger.e("RVEmbedMapView", e);
            }
        }

        // Runs on every path, including a failed search code or a null result, so the caller
        // always gets a reply.
        reportResult(isOK, distance, duration, errorCode);
    }

    /**
     * Draws the first path as one solid line: start point, then every step point in order, then
     * the end point. Distance and duration come from the path.
     */
    protected void rideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        RVLogger.d("RVEmbedMapView", "rideRouteSearched errorCode = " + errorCode);

        boolean isOK = false;
        float distance = 0.f;
        float duration = 0.f;

        // 1000 表示检索成功
        if (errorCode == 1000 && rideRouteResult != null) {
            try {
                if (rideRouteResult.getPaths() != null) {

                    if (rideRouteResult.getPaths().size() > 0) {
                        RidePath ridePath = rideRouteResult.getPaths().get(0);

                        if (ridePath != null) {
                            // 拿到路线即视为成功，后续绘制出错不改变结果
                            isOK = true;
                            distance += ridePath.getDistance();
                            duration += ridePath.getDuration();
                            List<Polyline> polylines = new ArrayList<>(1);
                            // A single polyline is used for the whole ride, so there are no dashed
                            // connectors and no transfer markers.
                            Polyline polyline = initPolyline();
                            polylines.add(polyline);
                            List<Point> points = new ArrayList<Point>();
                            // The start point goes in first, so the line reaches the requested
                            // origin even if the first step begins elsewhere.
                            points.add(converToPoint(mStartPoint));
                            List<RideStep> steps = ridePath.getSteps();

                            if (steps != null) {

                                for (RideStep rideStep : steps) {
                                    addPointsToPolyline(points, rideStep.getPolyline());
                                }
                                // The end point is appended only when steps is non-null. With null
                                // steps, the polyline is drawn with no points.
                                points.add(converToPoint(mEndPoint));
                                polyline.points.addAll(points);
                            }
                            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                                    mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                            mSavedPolylinesData.clear();
                            mSavedPolylinesData.addAll(polylines);

                            // Ride results add only start and end markers. There are no through
                            // points or boarding points to show.
                            addStartAndEndMarker();
                            zoomToSpan();
                        }
                    }
                }
            } catch (Throwable e) {
                RVLogger.e("RVEmbedMapView", e);
            }
        }

        reportResult(isOK, distance, duration, errorCode);
    }

    /**
     * 驾车结果回调
     */
    protected void driveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // Draws the first drive path and colors it by traffic condition. When
        // configController.isShowRouteWithDash() is true, the legs from the requested start to the
        // road and from the road to the requested end become separate dashed polylines. Otherwise
        // those legs are folded into the main polyline.
        RVLogger.d("RVEmbedMapView", "driveRouteSearched errorCode = " + errorCode);

        boolean isOK = false;
        float distance = 0.f;
        float duration = 0.f;

        // 1000 表示检索成功
        if (errorCode == 1000 && driveRouteResult != null) {
            try {
                if (driveRouteResult.getPaths() != null) {

                    if (driveRouteResult.getPaths().size() > 0) {
                        DrivePath drivePath = driveRouteResult.getPaths().get(0);

                        if (drivePath != null) {
                            // 拿到路线即视为成功，后续绘制出错不改变结果
                            isOK = true;
                            distance += drivePath.getDistance();
                            duration += drivePath.getDuration();
                            List<Polyline> polylines = new ArrayList<>(1);
                            boolean isShowRouteWithDash = mMapContainer.configController.isShowRouteWithDash();
                            // In dash mode these two polylines are added to the list before the
                            // main one. In normal mode both stay null.
                            Polyline polylineStart = isShowRouteWithDash ? initPolyline() : null;
                            Polyline polylineEnd = isShowRouteWithDash ? initPolyline() : null;
                            if (polylineStart != null) {
                                polylineStart.dottedLine = true;
                                polylines.add(polylineStart);
                            }
                            if (polylineEnd != null) {
                                polylineEnd.dottedLine = true;
                                polylines.add(polylineEnd);
                            }
                            Polyline polyline = initPolyline();
                            polylines.add(polyline);
                            List<Point> points = new ArrayList<Point>();
                            List<DriveStep> drivePaths = drivePath.getSteps();
                            List<LatLonPoint> latLonPoints = new ArrayList<LatLonPoint>();
                            // Traffic segments from all steps are gathered in order. When present,
                            // they decide the points and colors of the main line instead of the
                            // raw step geometry.
                            List<TMC> tmcs = new ArrayList<TMC>();

                            if (drivePaths != null) {

                                for (DriveStep driveStep : drivePaths) {
                                    latLonPoints.addAll(driveStep.getPolyline());
                                    tmcs.addAll(driveStep.getTMCs());
                                }

                                // 虚线模式时单独处理起点、终点的连接线
                                if (!tmcs.isEmpty()) {

                                    // Dash mode: the start connector runs from the requested start
                                    // to the first point of the first traffic segment, and the
                                    // main line begins at that point. The first segment's polyline
                                    // must not be empty.
                                    if (polylineStart != null) {
                                        polylineStart.points.add(converToPoint(mStartPoint));
                                        polylineStart.points.add(converToPoint(tmcs.get(0).getPolyline().get(0)));

                                        points.add(converToPoint(tmcs.get(0).getPolyline().get(0)));
                                    } else {
                                        // Normal mode: the main line starts at the requested
                                        // start, and its first segment, to the road, gets the
                                        // default blue. colorList holds one color per segment, so
                                        // it always has one entry fewer than the points list.
                                        points.add(converToPoint(mStartPoint));
                                        points.add(converToPoint(tmcs.get(0).getPolyline().get(0)));
                                        polyline.colorList.add(getBlueColor());
                                    }

                                    // Tracks the last point added from the traffic segments so
                                    // that the dashed end connector can start there.
                                    Point lastPoint = null;

                                    for (int i = 0; i < tmcs.size(); i++) {
                                        TMC tmc = tmcs.get(i);
                                        final String color = getcolor(tmc.getStatus());
                                        final List<LatLonPoint> mPolyline = tmc.getPolyline();

                                        // Index 0 of each traffic segment is skipped, and every
                                        // point added gets that segment's color. For example, in
                                        // normal mode one 缓行 segment with points p0, p1, p2 gives
                                        // points start, p0, p1, p2, end and colors blue, yellow,
                                        // yellow, blue. In dash mode the same segment gives points
                                        // p0, p1, p2 and colors yellow, yellow.
                                        for (int j = 1; j < mPolyline.size(); j++) {
                                            Point point = converToPoint(mPolyline.get(j));
                                            lastPoint = point;
                                            points.add(point);
                                            polyline.colorList.add(color);
                                        }
                                    }

                                    if (polylineEnd != null) {
                                        // If no segment had more than one point, lastPoint is null
                                        // and the end connector holds only the end point.
                                        if (lastPoint != null) {
                                            polylineEnd.points.add(lastPoint);
                                        }
                                        polylineEnd.points.add(converToPoint(mEndPoint));
                                    } else {
                                        points.add(converToPoint(mEndPoint));
                                        polyline.colorList.add(getBlueColor());
                                    }
                                } else {
                                    // 处理单独的起终点连接线
                                    if (polylineStart != null) {
                                        // Without traffic data, the raw step points are used. In
                                        // dash mode this needs at least one step point, because
                                        // latLonPoints.get(0) is read.
                                        polylineStart.points.add(converToPoint(mStartPoint));
                                        polylineStart.points.add(converToPoint(latLonPoints.get(0)));
                                    } else {
                                        points.add(converToPoint(mStartPoint));
                                    }
                                    // colorList stays empty in this branch, so the main line
                                    // carries no per-segment colors, only the color set by
                                    // initPolyline.
                                    addPointsToPolyline(points, latLonPoints);

                                    if (polylineEnd != null) {
                                        polylineEnd.points.add(converToPoint(latLonPoints.get(latLonPoints.size() - 1)));
                                        polylineEnd.points.add(converToPoint(mEndPoint));
                                    } else {
                                        points.add(converToPoint(mEndPoint));
                                    }
                                }

                                // Points are copied into the main polyline only when the path has
                                // steps. With null steps, the main line is drawn with no points.
                                polyline.points.addAll(points);
                            }
                            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                                    mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                            mSavedPolylinesData.clear();
                            mSavedPolylinesData.addAll(polylines);

                            addStartAndEndMarker();
                            // Only drive results show through points, matching the only query that
                            // receives them.
                            addThroughPointMarker();
                            zoomToSpan();
                        }
                    }
                }
            } catch (Throwable e) {
                RVLogger.e("RVEmbedMapView", e);
            }
        }

        reportResult(isOK, distance, duration, errorCode);
    }

    /**
     * 步行结果回调
     */
    protected void walkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        // Unlike the other modes, walking totals are summed from the steps of the first path
        // instead of read from the path. The reply is built here with extra fields. Both the start
        // and target positions in the result must be non-null for the route to count as found.
        RVLogger.d("RVEmbedMapView", "walkRouteSearched errorCode = " + errorCode);

        boolean isOK = false;
        int pathCount = 0;
        float walkDistance = 0.f;
        int walkDuration = 0;

        // 1000 表示检索成功
        if (errorCode == 1000 && walkRouteResult != null) {
            try {
                if (walkRouteResult.getPaths() != null
                        && walkRouteResult.getPaths().size() > 0
                        && walkRouteResult.getStartPos() != null
                        && walkRouteResult.getTargetPos() != null) {
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    // 拿到路线即视为成功，后续绘制出错不改变结果
                    isOK = true;
                    // Counts every returned path, though only the first is drawn and measured.
                    pathCount = walkRouteResult.getPaths().size();
                    List<WalkStep> steps = walkPath.getSteps();

                    if (steps != null && steps.size() > 0) {

                        // Example: steps of 120 m / 90 s and 80 m / 60 s give walkDistance 200.0
                        // and walkDuration 150. The duration total is kept as an int.
                        for (WalkStep walkStep : steps) {
                            walkDistance += walkStep.getDistance();
                            walkDuration += walkStep.getDuration();
                        }
                    }
                    List<Polyline> polylines = new ArrayList<>(1);
                    Polyline polyline = initPolyline();
                    polylines.add(polyline);
                    List<Point> points = new ArrayList<Point>();
                    List<WalkStep> walkPaths = walkPath.getSteps();

                    if (walkPaths != null && walkPaths.size() > 0) {
                        WalkStep lastWalkStep = null;
                        // The line begins at the requested start. checkDistanceToNextStep does
                        // nothing on the first step because lastWalkStep is still null.
                        points.add(converToPoint(mStartPoint));

                        for (WalkStep walkStep : walkPaths) {
                            checkDistanceToNextStep(points, lastWalkStep, walkStep);
                            lastWalkStep = walkStep;
                            addPointsToPolyline(points, walkStep.getPolyline());
                        }
                        // The requested end is appended after the last step, so the line always
                        // reaches the end marker.
                        points.add(converToPoint(mEndPoint));
                        polyline.points.addAll(points);
                    }
                    mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                            mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                    mSavedPolylinesData.clear();
                    mSavedPolylinesData.addAll(polylines);

                    addStartAndEndMarker();
                    zoomToSpan();
                }
            } catch (Throwable e) {
                RVLogger.e("RVEmbedMapView", e);
            }
        }
        // walkDistance and walkDuration are sent twice, under their own names and under distance
        // and duration, so callers can read the same keys as for the other modes.
        JSONObject result = new JSONObject();

        if (isOK) {
            result.put("success", true);
            result.put("pathCount", pathCount);
            result.put("walkDistance", walkDistance);
            result.put("walkDuration", walkDuration);
            result.put("distance", walkDistance);
            result.put("duration", walkDuration);
            RVLogger.d("RVEmbedMapView", "walkDistance = " + walkDistance + " walkDuration" + walkDuration + " pathCount =" + pathCount);
        } else {
            result.put("success", false);
            result.put("errorCode", errorCode);
        }

        if (mJsCallback != null) {
            mJsCallback.sendBridgeResult(result);
        }
    }

    /**
     * The default route color. initPolyline uses it when routeColor is empty, getcolor uses it for
     * an unknown traffic status, and the drive route uses it for the start and end legs in normal
     * mode.
     */
    protected String getBlueColor() {
        return "#537edc";
    }
}
