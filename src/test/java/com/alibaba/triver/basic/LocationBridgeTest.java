/*
 * A Robolectric test of getCurrentLocation, run with permissions granted and asked three times
 * through ask: with no last-known fix, with a GPS fix planted, and again with request type 3.
 * pageIn wraps an activity in a Page whose context returns it and whose render is null. ask builds
 * a fresh activity, calls the extension, idles the main looper and returns the JSON the callback
 * received.
 */
package com.alibaba.triver.basic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.api.LocationBridgeExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app getCurrentLocation JS API: a page asks for the device's fix, as the container calls the extension. */
@RunWith(RobolectricTestRunner.class)
public class LocationBridgeTest {

    /**
     * Only JSON answers are kept; a bridge response is dropped, so a call that answered that way
     * would leave json null.
     */
    private static final class Answer implements BridgeCallback {
        JSONObject json;

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            json = response;
        }
    }

    private static Page pageIn(Activity activity) {
        PageContext context = () -> activity;
        return new Page() {
            @Override
            public Render getRender() {
                return null;
            }

            @Override
            public PageContext getPageContext() {
                return context;
            }
        };
    }

    private static JSONObject ask(int requestType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer answer = new Answer();
        // The values 30 and 10 stay the same for every ask, and only requestType varies.
        new LocationBridgeExtension().getCurrentLocation(30, requestType, 10, null, pageIn(activity), answer);
        // Idling the main looper lets the location answer reach the callback before json is read;
        // if nothing arrives, ask returns null and the caller's getIntValue would throw
        // NullPointerException.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return answer.json;
    }

    @Test
    public void answersTheDeviceFixOrALocationError() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);

        // No provider has a fix yet: the location error (13) with the SDK's failure code.
        JSONObject failed = ask(0);
        assertEquals(13, failed.getIntValue("error"));
        assertEquals("fail to location, errCode=[12]", failed.getString("errorMessage"));

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // An accuracy of 25f is expected back as the string 25.0, the float's text form.
        fix.setAccuracy(25f);
        fix.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a fix; the earlier failed ask shows the error result when no
        // provider has one.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Coordinates only: latitude, longitude and the accuracy as text.
        JSONObject located = ask(0);
        assertEquals(30.27, located.getDoubleValue("latitude"), 1e-9);
        assertEquals(120.15, located.getDoubleValue("longitude"), 1e-9);
        assertEquals("25.0", located.getString("accuracy"));
        // On success the answer carries no error key.
        assertNull(located.get("error"));

        // Nearby places asked for (3): the one answer comes from the search, which finds none here, so no "pois".
        JSONObject withPois = ask(3);
        assertEquals(30.27, withPois.getDoubleValue("latitude"), 1e-9);
        assertNull(withPois.get("pois"));
    }
}
