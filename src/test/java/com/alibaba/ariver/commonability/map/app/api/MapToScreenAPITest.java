/*
 * Tests MapToScreenAPI by calling it with an H5MapContainer whose map is built from dynamic
 * proxies, so the projection answers a fixed pixel point whatever coordinates it gets. A callback
 * wrapper records the result in one of two fields: a JSON answer goes to json, and a bare bridge
 * response goes to response. The class runs under the xhdpi qualifier, where density is 2.0, so
 * the expected dp values are the pixel values halved. A missing longitude must produce the
 * invalid-parameter response and no JSON.
 */
package com.alibaba.ariver.commonability.map.app.api;

import android.content.Context;
import android.graphics.Point;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** mapToScreen as the map view calls it: the map SDK's screen pixels of a point, answered in dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MapToScreenAPITest {
    /**
     * Set only through sendJSONResponse; JUnit builds a new test instance per test, so it starts
     * null in each test.
     */
    private JSONObject json;
    private BridgeResponse response;
    /**
     * Each test instance has its own wrapper, so answers from one test never reach another test's
     * fields.
     */
    private final H5JsCallback callback = new H5JsCallback(new BridgeCallback() {
        @Override
        public void sendBridgeResponse(BridgeResponse r) {
            response = r;
        }

        @Override
        public void sendJSONResponse(JSONObject r) {
            json = r;
        }
    });

    /** The SDK map's projection as a map engine answers it: here every point at (200, 400) px. */
    private static RVAMap mapAnswering(Point point) {
        // The projection answers toScreenLocation with the given point and ignores its arguments;
        // every other method answers null.
        IProjection projection = (IProjection) Proxy.newProxyInstance(IProjection.class.getClassLoader(),
                new Class<?>[]{IProjection.class}, (p, m, a) -> m.getName().equals("toScreenLocation") ? point : null);
        // Methods returning boolean answer false, because a null cannot be unboxed to a primitive;
        // all other methods answer null, except getProjection.
        IAMap map = (IAMap) Proxy.newProxyInstance(IAMap.class.getClassLoader(), new Class<?>[]{IAMap.class},
                (p, m, a) -> m.getName().equals("getProjection") ? projection
                        : m.getReturnType() == boolean.class ? false : null);
        return new RVAMap(map);
    }

    @Test
    public void answersThePointsScreenPlaceInDp() {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject data = new JSONObject();
        data.put("latitude", 30.27);
        data.put("longitude", 120.15);

        // The coordinates are never used, because the proxy projection answers (200, 400) px for
        // any point.
        new MapToScreenAPI().call(new H5MapContainer(context, mapAnswering(new Point(200, 400))), data, callback);

        // At xhdpi density 2.0, 200 px / 2 = 100 dp and 400 px / 2 = 200 dp.
        assertEquals(100, json.getIntValue("x"));
        assertEquals(200, json.getIntValue("y"));
    }

    @Test
    public void aMissingLongitudeIsAnInvalidParameter() {
        JSONObject data = new JSONObject();
        data.put("latitude", 30.27);

        // The projection's point does not matter here, since the call is expected to stop at the
        // parameter check.
        new MapToScreenAPI().call(new H5MapContainer(RuntimeEnvironment.getApplication(), mapAnswering(new Point(1, 1))), data, callback);

        // The check uses identity, so it holds only if the shared INVALID_PARAM instance is sent.
        assertSame(BridgeResponse.INVALID_PARAM, response);
        assertNull(json);
    }
}
