/*
 * Measures a polyline, given either as a lat/lng point list or as a WKT line string, and for each
 * requested target distance finds the point that lies that far along it, optionally together with
 * the path from the start up to that point. The request JSON is mapped to CalculateDistance. The
 * work runs on an urgent non-main executor unless "async" is false. Segment lengths are summed in
 * order while the sorted targets are consumed from the front, and targets the walk never reaches
 * are pinned to the last point. Either the result or an error goes back through the callback.
 */
package com.alibaba.ariver.commonability.map.app.api;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.core.H5WktPointBuilder;
import com.alibaba.ariver.commonability.map.app.data.CalculateDistance;
import com.alibaba.ariver.commonability.map.app.data.ExportPoint;
import com.alibaba.ariver.commonability.map.app.data.ExportPolyline;
import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.ComparableIndex;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.app.utils.WKT;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 点坐标可以用经纬度数组，也可以用 wkt 形式的 linestring 字符串表示。
 */
public class CalculateDistanceAPI extends H5MapAPI {
    /**
     * Value of requestType or responseType that selects WKT text; a non-empty wktPoints also
     * selects WKT whatever these fields say.
     */
    private static final int DATA_TYPE_WKT = 1;
    private static final int DATA_TYPE_OBJECT = 0;
    @Override
    public void call(final H5MapContainer mapContainer, final JSONObject data, final H5JsCallback callback) {
        // Defaults to true, so the work runs on a background executor unless the caller passes
        // async false.
        final boolean async = JSONUtils.getBoolean(data, "async", true);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    RVLogger.d("RVEmbedMapView", "calculateDistance begin");
                    CalculateDistance calculateDistance = JSON.toJavaObject(data, CalculateDistance.class);
                    List<Point> points;
                    // WKT input is chosen when requestType asks for it, and also whenever
                    // wktPoints is non-empty, even if requestType is 0.
                    if (calculateDistance.requestType == DATA_TYPE_WKT || !TextUtils.isEmpty(calculateDistance.wktPoints)) {
                        points = WKT.fromLineString(calculateDistance.wktPoints, H5WktPointBuilder.INSTANCE);
                    } else {
                        points = calculateDistance.points;
                    }

                    JSONObject result = new JSONObject();
                    if (mapContainer.debuggable) {
                        result.put("mapApiStart", System.currentTimeMillis());
                    }
                    result.put("success", true);
                    int pointSize = points != null ? points.size() : 0;
                    // With no points the reply is success, plus a distance of 0 if one was asked
                    // for, but it has no targetPoints even when target distances were sent.
                    if (pointSize == 0) {
                        if (calculateDistance.exportTotalDistance) {
                            result.put("distance", 0);
                        }
                        callback.sendBridgeResult(result);
                        RVLogger.d("RVEmbedMapView", "calculateDistance end");
                        return;
                    }

                    List<ExportPoint> targetPoints = new ArrayList<>();
                    List<ExportPolyline> targetPolylines = new ArrayList<>();
                    List<ComparableIndex> targetDistances;
                    if (calculateDistance.targetDistances != null) {
                        // Each sorted entry carries its request index and its value, and both are
                        // copied into the exported point and polyline.
                        targetDistances = ComparableIndex.sort(calculateDistance.targetDistances);
                    } else {
                        targetDistances = new ArrayList<>();
                    }
                    double totalDistance = 0;
                    // Built once and reused for every getLatLng conversion in the loop.
                    RVMapSDKContext mapSDKContext = new RVMapSDKContext(RVMapSDKUtils.is2dMapSdk());
                    for (int i = 0; i < pointSize; i++) {
                        // When no total distance is wanted, the loop stops as soon as every target
                        // has a point; otherwise every segment is measured.
                        if (!calculateDistance.exportTotalDistance && targetPoints.size() >= targetDistances.size()) {
                            //跳出for循环，开始处理目标距离越界的情况
                            break;
                        }
                        // The last point starts no segment, so pointSize - 1 segments are
                        // measured.
                        if (i == pointSize - 1) {
                            //越界，直接开始处理越界的目标距离
                            break;
                        }
                        Point fromPoint = points.get(i);
                        Point toPoint = points.get(i + 1);
                        double distance = RVAMapUtils.calculateLineDistance(fromPoint.getLatLng(mapSDKContext), toPoint.getLatLng(mapSDKContext));
                        totalDistance += distance;
                        // The loop starts at the first target that has no point yet, because
                        // targetPoints grows in step with the consumed front of targetDistances.
                        for (int j = targetPoints.size(); j < targetDistances.size(); j++) {
                            ComparableIndex comparableIndex = targetDistances.get(j);
                            double value = (Double) comparableIndex.value;
                            // A target strictly below the running total lies on this segment.
                            // Example: segments of 100 and 50 with target 120 give a total of 100
                            // after segment 0, which does not reach it, then 150 after segment 1,
                            // so cloneDistance is 30 and is measured from toPoint, the first
                            // argument. A target equal to the total is taken on a later segment or
                            // by the overflow step.
                            if (value < totalDistance) {
                                double cloneDistance = totalDistance - value;
                                RVLatLng pointOnLine = H5MapUtils.getPointOnLine(toPoint.getLatLng(mapSDKContext), fromPoint.getLatLng(mapSDKContext), cloneDistance);

                                ExportPoint exportPoint = new ExportPoint();
                                exportPoint.targetDistance = value;
                                exportPoint.index = comparableIndex.index;
                                exportPoint.targetLineIndex = i;
                                exportPoint.latitude = pointOnLine.getLatitude();
                                exportPoint.longitude = pointOnLine.getLongitude();
                                targetPoints.add(exportPoint);

                                //添加polyline
                                if (calculateDistance.exportPolylines) {
                                    // The path is made of points 0..i, which end at this segment's
                                    // start, followed by the target point itself.
                                    List<Point> newPoints = new ArrayList<>(points.subList(0, exportPoint.targetLineIndex + 1));
                                    newPoints.add(new Point(exportPoint.latitude, exportPoint.longitude));
                                    ExportPolyline exportPolyline = new ExportPolyline();
                                    exportPolyline.index = comparableIndex.index;
                                    exportPolyline.targetDistance = value;
                                    // The output is WKT when responseType asks for it, or when the
                                    // input arrived as WKT.
                                    if (calculateDistance.responseType == DATA_TYPE_WKT || !TextUtils.isEmpty(calculateDistance.wktPoints)) {
                                        exportPolyline.wktPoints = WKT.toLineString(newPoints);
                                    } else {
                                        exportPolyline.points = newPoints;
                                    }
                                    targetPolylines.add(exportPolyline);
                                }
                            }
                        }
                    }

                    /*处理超出长度的点*/
                    if (targetPoints.size() != targetDistances.size() && pointSize != 0) {
                        for (int j = targetPoints.size(); j < targetDistances.size(); j++) {
                            ComparableIndex comparableIndex = targetDistances.get(j);
                            double value = (Double) comparableIndex.value;

                            ExportPoint exportPoint = new ExportPoint();
                            exportPoint.targetDistance = value;
                            exportPoint.index = comparableIndex.index;
                            exportPoint.targetLineIndex = pointSize - 1;
                            exportPoint.latitude = points.get(exportPoint.targetLineIndex).latitude;
                            exportPoint.longitude = points.get(exportPoint.targetLineIndex).longitude;
                            targetPoints.add(exportPoint);

                            //添加polyline
                            if (calculateDistance.exportPolylines) {
                                // In this case the path is the whole point list with the last
                                // point repeated at the end.
                                List<Point> newPoints = new ArrayList<>(points.subList(0, exportPoint.targetLineIndex + 1));
                                newPoints.add(new Point(exportPoint.latitude, exportPoint.longitude));
                                ExportPolyline exportPolyline = new ExportPolyline();
                                exportPolyline.index = comparableIndex.index;
                                exportPolyline.targetDistance = value;
                                if (calculateDistance.responseType == DATA_TYPE_WKT || !TextUtils.isEmpty(calculateDistance.wktPoints)) {
                                    exportPolyline.wktPoints = WKT.toLineString(newPoints);
                                } else {
                                    exportPolyline.points = newPoints;
                                }
                                targetPolylines.add(exportPolyline);
                            }
                        }
                    }

                    if (calculateDistance.exportTotalDistance) {
                        result.put("distance", totalDistance);
                    }

                    // targetPoints, and targetPolylines when polylines were requested, appear only
                    // if targetDistances was sent, even when it is an empty list.
                    if (calculateDistance.targetDistances != null) {
                        result.put("targetPoints", targetPoints);
                        if (calculateDistance.exportPolylines) {
                            result.put("targetPolylines", targetPolylines);
                        }
                    }

                    if (mapContainer.debuggable) {
                        result.put("mapApiEnd", System.currentTimeMillis());
                    }

                    callback.sendBridgeResult(result);
                    RVLogger.d("RVEmbedMapView", "calculateDistance success");
                } catch (Throwable e) {
                    // Any exception or error thrown while parsing or computing is answered with
                    // error code 3 and reported to the container's report controller.
                    callback.sendError(3, "unknown");
                    RVLogger.e("RVEmbedMapView", e);
                    mapContainer.reportController.reportJsApiError("calculateDistance", -1, e.getMessage());
                }
            }
        };

        if (async) {
            ExecutorUtils.runNotOnMain(ExecutorType.URGENT,runnable);
        } else {
            // In synchronous mode the work runs on the caller's thread, and the callback fires
            // before call returns.
            runnable.run();
        }
    }
}
