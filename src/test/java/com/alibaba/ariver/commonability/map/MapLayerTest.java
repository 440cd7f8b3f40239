/*
 * Tests the getMapInfo bridge call and the RVMapView constructor against map SDK factories
 * registered through RVProxy. Each factory is a dynamic proxy built by factory(). After each test
 * the registrations are removed from RVProxy, and the matching cached fields of the MapSDKManager
 * singleton are cleared by reflection, so the next test starts with no factory.
 */
package com.alibaba.ariver.commonability.map;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.commonability.map.jsapi.GetMapInfoBridgeExtension;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapView;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.MapViewImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.MapsInitializerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.IGoogleSDKFactory;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The mini-app map layer: the getMapInfo JS API as the container calls it, and the map view made by the registered SDK factory. */
@RunWith(RobolectricTestRunner.class)
public class MapLayerTest {

    /**
     * Bridge callback that keeps the last response of each kind; getMapInfo is read through the
     * json field.
     */
    private static final class Answer implements BridgeCallback {
        JSONObject json;
        BridgeResponse response;

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            this.response = response;
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            this.json = response;
        }
    }

    /** A map SDK factory registered as a plug-in would be: only the calls the test needs answer. */
    @SuppressWarnings("unchecked")
    private static <T> T factory(Class<T> type, IMapsInitializer initializer) {
        // Only staticMapsInitializer and newMapView get real answers, and newMapView treats its
        // first argument as the Context. Every other call returns null; for a method with a
        // primitive return type, that null makes the proxy throw NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "staticMapsInitializer":
                    return initializer;
                case "newMapView":
                    return new MapViewImpl((Context) args[0]);
                default:
                    return null;
            }
        });
    }

    @After
    public void forgetFactories() throws Exception {
        RVProxy.set(IGoogleSDKFactory.class, null);
        RVProxy.set(IAMap3DSDKFactory.class, null);
        // MapSDKManager.INSTANCE keeps its own reference to each factory, so clearing RVProxy
        // alone is not enough to reset it.
        for (String name : new String[]{"mGoogleSDKFactory", "mAMap3DSDKFactory"}) {
            Field field = MapSDKManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(MapSDKManager.INSTANCE, null);
        }
    }

    @Test
    public void getMapInfoNamesTheBundledSdkAndAGoogleSdkOnceOneIsRegistered() {
        // With no Google factory registered, the answer describes the bundled amap SDK: 3D with
        // animation, an empty version string, and neither style v7 nor overseas support.
        Answer answer = new Answer();
        new GetMapInfoBridgeExtension().getMapInfo(answer);
        assertNotNull(answer.json);
        assertEquals("amap", answer.json.getString("sdkName"));
        assertTrue(answer.json.getBooleanValue("is3d"));
        assertTrue(answer.json.getBooleanValue("isSupportAnim"));
        assertEquals("", answer.json.getString("sdkVersion"));
        assertFalse(answer.json.getBooleanValue("needStyleV7"));
        assertFalse(answer.json.getBooleanValue("isSupportOversea"));

        // Initializer proxy that returns "7.1.2" from getVersion and null from every other method;
        // the Google factory below hands it out as its staticMapsInitializer.
        IMapsInitializer v7 = (IMapsInitializer) Proxy.newProxyInstance(IMapsInitializer.class.getClassLoader(),
                new Class<?>[]{IMapsInitializer.class}, (p, m, a) -> "getVersion".equals(m.getName()) ? "7.1.2" : null);
        RVProxy.set(IGoogleSDKFactory.class, factory(IGoogleSDKFactory.class, v7));
        Answer google = new Answer();
        new GetMapInfoBridgeExtension().getMapInfo(google);
        // Once a Google factory is registered it wins: sdkName becomes "google", is3d is false,
        // and the version comes from the initializer above, which also sets needStyleV7.
        assertEquals("google", google.json.getString("sdkName"));
        assertFalse(google.json.getBooleanValue("is3d"));
        assertEquals("7.1.2", google.json.getString("sdkVersion"));
        assertTrue(google.json.getBooleanValue("needStyleV7"));
    }

    @Test
    public void aMapViewHoldsTheSdkViewOfTheRegisteredFactoryAndFailsWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // With no 3D factory registered, construction throws NullPointerException with the
            // message "map view is null".
            new RVMapView(context);
            fail("a map view without a map SDK factory");
        } catch (NullPointerException expected) {
            assertEquals("map view is null", expected.getMessage());
        }

        // A real MapsInitializerImpl plus the proxy's newMapView, which returns a MapViewImpl,
        // lets the constructor succeed.
        RVProxy.set(IAMap3DSDKFactory.class, factory(IAMap3DSDKFactory.class, new MapsInitializerImpl()));
        RVMapView mapView = new RVMapView(context);
        assertTrue(mapView.is3dMapSdk());
        assertEquals(1, mapView.getChildCount());
        View child = mapView.getChildAt(0);
        // The single child is the amap MapView created through MapViewImpl.
        assertTrue(child instanceof MapView);
        assertNotNull(mapView.getSDKNode().getMap());
    }
}
