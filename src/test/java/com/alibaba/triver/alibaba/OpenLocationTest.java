/*
 * Robolectric tests of openLocation. setUp grants location, storage and phone-state permissions.
 * deviceAt plants a GPS last-known fix in the shadow location manager. openLocation calls the
 * extension for one fixed place and then drains the main looper. With a real fix, the map screen
 * starts with both the asked coordinates and the device's coordinates, and is then built to check
 * its layout; with a fix at 0,0 nothing starts and a toast shows instead.
 */
package com.alibaba.triver.alibaba;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationActivity;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationBridgeExtension;
import com.amap.api.maps.TextureMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app openLocation JS API: a fix of the device first, then the map screen at the place asked for. */
@RunWith(RobolectricTestRunner.class)
public class OpenLocationTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The grants are made on the application's shadow before any call, so the location path
        // does not meet a denied permission.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    private void deviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void openLocation() {
        // A minimal App that overrides only id, active page and app context; the context lambda
        // hands back the application, so any start made from the extension is recorded on the
        // application's shadow.
        App app = new App() {
            @Override public String getAppId() { return "3000000002"; }
            @Override public Page getActivePage() { return null; }
            @Override public com.alibaba.ariver.app.api.AppContext getAppContext() { return () -> context; }
        };
        // The second and third strings are the longitude and the latitude, which the latitude
        // extra of 30.13 below bears out.
        new AlibabaOpenLocationBridgeExtension().openLocation("Yunqi Town", "120.08", "30.13", "Xihu, Hangzhou", "16", app);
        // Idling runs whatever the call posted to the main looper, so the started intent or the
        // toast exists before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheMapScreenAtThePlaceWithTheDevicesFix() {
        deviceAt(30.27, 120.15);
        openLocation();

        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(AlibabaOpenLocationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("30.13", started.getStringExtra("latitude"));
        // The current coordinates come from the planted fix (30.27, 120.15), not from the asked
        // place, and they travel as strings.
        assertEquals("30.27", started.getStringExtra("currentLatitude"));
        assertEquals("120.15", started.getStringExtra("currentLongitude"));

        // The started intent itself is fed back to build the screen, so the screen reads the same
        // extras.
        AlibabaOpenLocationActivity screen = Robolectric.buildActivity(AlibabaOpenLocationActivity.class, started).setup().get();
        assertEquals("位置", screen.getSupportActionBar().getTitle().toString());
        FrameLayout container = screen.findViewById(com.alibaba.aliyun.R.id.open_location_map_layout);
        // The map sits under the my-location button, which is raised over it.
        assertTrue(container.getChildAt(0) instanceof TextureMapView);
        assertEquals(com.alibaba.aliyun.R.id.triver_open_location_mylocation, container.getChildAt(1).getId());
    }

    @Test
    public void aFixAtZeroIsAFailureAndOpensNothing() {
        // A fix at 0,0 counts as no fix, so the test expects no started activity and the failure
        // toast.
        deviceAt(0, 0);
        openLocation();

        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }
}
