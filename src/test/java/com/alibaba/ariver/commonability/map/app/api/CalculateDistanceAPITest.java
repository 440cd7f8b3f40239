/*
 * Runs CalculateDistanceAPI synchronously on a three-point WKT line and checks the total distance,
 * the points placed at each target distance, and the WKT of the line up to each point. Map points
 * come from proxy 2D and 3D factories registered in RVProxy before each test. After each test they
 * are removed there and from MapSDKManager's cached fields. The response is captured from
 * whichever callback method the API uses.
 */
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.data.ExportPoint;
import com.alibaba.ariver.commonability.map.app.data.ExportPolyline;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.IAMap2DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Part sdk-alibaba: the map's calculateDistance places points at distances along a line, and the lines up to them. */
@RunWith(RobolectricTestRunner.class)
public class CalculateDistanceAPITest {
    /**
     * One proxy serves as either factory type; only newLatLng returns anything, and it builds a
     * point from the boxed coordinates.
     */
    private static Object sdk(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> "newLatLng".equals(m.getName()) ? point((Double) a[0], (Double) a[1]) : null);
    }

    private static ILatLng point(double lat, double lng) {
        // hashCode and equals are answered by identity in the handler, since a null return for
        // them would make the proxy throw.
        return (ILatLng) Proxy.newProxyInstance(ILatLng.class.getClassLoader(), new Class<?>[]{ILatLng.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getLatitude": return lat;
                case "getLongitude": return lng;
                case "getMapSDK": return MapSDKContext.MapSDK.AMap2D;
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == a[0];
                default: return null;
            }
        });
    }

    @Before
    public void registerTheMapSdk() {
        // Both the 2D and the 3D factory are registered, so the API finds a factory whichever SDK
        // kind it asks for.
        RVProxy.set(IAMap2DSDKFactory.class, (IAMap2DSDKFactory) sdk(IAMap2DSDKFactory.class));
        RVProxy.set(IAMap3DSDKFactory.class, (IAMap3DSDKFactory) sdk(IAMap3DSDKFactory.class));
    }

    @After
    public void forget() throws Exception {
        RVProxy.set(IAMap2DSDKFactory.class, null);
        RVProxy.set(IAMap3DSDKFactory.class, null);
        for (String name : new String[]{"mAMap2DSDKFactory", "mAMap3DSDKFactory"}) {
            Field field = MapSDKManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(MapSDKManager.INSTANCE, null);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pointsArePlacedAlongTheLineAndBeyondItsEndAtTheLastPoint() {
        JSONObject data = new JSONObject();
        data.put("async", false);
        data.put("requestType", 1);
        // In WKT, x comes first, so these are longitudes 0, 0.001 and 0.002 on the equator: two
        // edges of about 111.2 m, about 222.4 m in all.
        data.put("wktPoints", "LINESTRING (0 0, 0.001 0, 0.002 0)");
        // The targets are deliberately unsorted, and the last one lies past the end of the line.
        data.put("targetDistances", Arrays.asList(150, 50, 500));
        data.put("exportTotalDistance", true);
        data.put("exportPolylines", true);
        final JSONObject[] answer = new JSONObject[1];

        // The container is built from nulls; this request type only needs the data and the
        // callback.
        new CalculateDistanceAPI().call(new H5MapContainer(null, null), data, new H5JsCallback(new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answer[0] = response.get();
            }

            @Override
            public void sendJSONResponse(JSONObject response) {
                answer[0] = response;
            }
        }));

        assertEquals(222.4, answer[0].getDoubleValue("distance"), 0.1);
        List<ExportPoint> placed = (List<ExportPoint>) answer[0].get("targetPoints");
        // The points come back ordered by distance, 50, 150 and 500, and each keeps its position
        // in targetDistances as index: 1, 0, 2.
        assertEquals(Arrays.asList(1, 0, 2), Arrays.asList(placed.get(0).index, placed.get(1).index, placed.get(2).index));
        // 150 m lies past the first edge of 111.2 m, so the point is on the edge starting at
        // vertex 1.
        assertEquals(1, placed.get(1).targetLineIndex);
        // Longitude grows linearly along the equator: 150 / 222.4 * 0.002 is about 0.001349.
        assertEquals(150.0 / 222.4 * 0.002, placed.get(1).longitude, 0.000001);
        // 500 m exceeds the 222.4 m line, so the point is pinned to the last vertex.
        assertEquals(0.002, placed.get(2).longitude, 0);
        List<ExportPolyline> lines = (List<ExportPolyline>) answer[0].get("targetPolylines");
        // The line to the 150 m point holds both whole vertices it passes, then the placed point,
        // with coordinates written as doubles.
        assertEquals("LINESTRING (0.0 0.0, 0.001 0.0, " + placed.get(1).longitude + " 0.0)", lines.get(1).wktPoints);
    }
}
