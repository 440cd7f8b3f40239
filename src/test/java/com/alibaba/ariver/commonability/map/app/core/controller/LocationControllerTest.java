/*
 * Checks that turning on show-location places the user-position marker at the device's last known
 * GPS fix. The proxy IAMap stands in for the 3D engine: it keeps the location source the
 * controller installs and activates that source once the my-location layer is enabled. It hands
 * out a marker proxy that records every setPosition. The test registers an AMap3DSDKFactory
 * through RVProxy and seeds Robolectric's LocationManager with a fix. It then enables
 * show-location, renders, and idles the main looper so posted work runs. The @After method clears
 * both the proxy registration and the factory that MapSDKManager holds, so later tests start
 * without them.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.RVProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Part sdk-alibaba: the map's show-location puts the user-position marker where the location client finds the user. */
@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {
    /**
     * Captured from setLocationSource; setMyLocationEnabled(true) reads it, so it must have been
     * set first.
     */
    private RVLocationSource source;
    /**
     * The last position passed to the marker; it stays null if no marker was ever moved.
     */
    private ILatLng markedAt;

    /** A 3D SDK map as its engine acts: turning the my-location layer on activates the location source. */
    private IAMap engineMap() {
        // Every marker the map adds is this one proxy, so any setPosition call is recorded
        // whichever marker the controller moves.
        IMarker marker = (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class<?>[]{IMarker.class},
                (p, m, a) -> {
                    if (m.getName().equals("setPosition")) {
                        markedAt = (ILatLng) a[0];
                    }
                    // getMapSDK answers AMap3D so SDK-dependent code takes the 3D path; boolean
                    // and float methods answer false and 0f because null cannot be unboxed to a
                    // primitive.
                    return m.getName().equals("getMapSDK") ? MapSDKContext.MapSDK.AMap3D
                            : m.getReturnType() == boolean.class ? false : m.getReturnType() == float.class ? 0f : null;
                });
        return (IAMap) Proxy.newProxyInstance(IAMap.class.getClassLoader(), new Class<?>[]{IAMap.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getMapSDK": return MapSDKContext.MapSDK.AMap3D;
                case "addMarker": return marker;
                case "setLocationSource": source = (RVLocationSource) a[0]; return null;
                case "setMyLocationEnabled":
                    if ((Boolean) a[0]) {
                        // The listener passed here does nothing; the test observes the position
                        // only through the marker's setPosition.
                        source.activate(location -> { });
                    }
                    return null;
                default: return m.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    @After
    public void forget() throws Exception {
        RVProxy.set(IAMap3DSDKFactory.class, null);
        // The singleton's private factory field is set back to null by reflection, so
        // MapSDKManager no longer holds the factory registered in this test.
        Field field = MapSDKManager.class.getDeclaredField("mAMap3DSDKFactory");
        field.setAccessible(true);
        field.set(MapSDKManager.INSTANCE, null);
    }

    @Test
    public void showingTheLocationMarksTheUsersPosition() {
        RVProxy.set(IAMap3DSDKFactory.class, new AMap3DSDKFactory());
        Context context = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's shadow makes this fix the GPS provider's last known location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        H5MapContainer container = new H5MapContainer(context, new RVAMap(engineMap()));

        // Show-location is switched on before rendering, and the main looper is then idled so
        // anything the controller posted to the main thread runs before the checks.
        container.locationController.setShowLocation(true);
        container.locationController.onRender();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(markedAt);
        // The tolerance of 1e-9 checks that the fix's coordinates reach the marker exactly.
        assertEquals(30.27, markedAt.getLatitude(), 1e-9);
        assertEquals(120.15, markedAt.getLongitude(), 1e-9);
    }
}
