/*
 * Embeds the mini-app camera view as a web page would, with a stub IWVWebView that records every
 * event the embed fires. When the camera permission is granted, the camera starts and, with no
 * camera on the host, the page gets a stop event. When it is denied, no event is fired until a
 * permission-result broadcast arrives, which then produces an error event and hides the view.
 */
package com.taobao.android.minicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.extension.EmbedViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-app camera embed (part sdk-taobao), as a page embeds a "wmlCamera": with the camera permission the camera view
 * starts, and with no camera on this host the page hears a stop event; a refused permission is an error event.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppEmbedCameraViewTest {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each fired event's data, parsed from JSON, in the order it was fired.
     */
    private final List<JSONObject> events = new ArrayList<>();

    /**
     * Creates and initialises an embed under the id "cam-1", obtains its view, and idles the main
     * looper so posted start-up work runs before the test looks at events.
     */
    private View embed() {
        IWVWebView page = new IWVWebView() {
            public Context getContext() { return screen; }
            public String getUrl() { return "https://page.example/index.html"; }
            public void loadUrl(String url) {}
            public Object getJsObject(String name) { return null; }
            public void clearCache() {}
            public void evaluateJavascript(String script) {}
            public String getUserAgentString() { return ""; }
            // Every event is expected under the single name "embedviewevent"; its type and data
            // travel in the JSON body.
            @Override public void fireEvent(String name, String data) {
                assertEquals("embedviewevent", name);
                events.add(JSON.parseObject(data));
            }
        };
        MiniAppEmbedCameraView view = new MiniAppEmbedCameraView();
        // init must accept the "wmlCamera" type and report success.
        assertTrue(view.init("cam-1", "wmlCamera", page, new EmbedViewConfig()));
        View camera = view.getView();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    @Test
    public void withThePermissionTheCameraStartsAndWithoutADeviceThePageHearsAStop() {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        embed();
        // At least one event is required, since only the first one is checked.
        assertTrue(events.size() >= 1);
        assertEquals("cam-1", events.get(0).getString("bridgeId"));
        // Opening fails on a host without a camera, and that is reported as a stop event carrying
        // OPEN_CAMERA_FAILURE.
        assertEquals("stop", events.get(0).getString("eventType"));
        assertEquals("OPEN_CAMERA_FAILURE", events.get(0).getString("data"));
    }

    @Test
    public void aRefusedPermissionIsAnErrorEventAndHidesTheCamera() {
        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        View camera = embed();
        // With the permission denied, nothing is fired before the result comes back.
        assertTrue(events.isEmpty());
        // sendBroadcastSync delivers straight away, so the event can be checked without idling;
        // the test relies on the embed reacting to request code 0x21.
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(new Intent("actionRequestPermissionsResult")
                .putExtra("requestCode", 0x21)
                .putExtra("permissions", new String[] {Manifest.permission.CAMERA})
                .putExtra("grantResults", new int[] {PackageManager.PERMISSION_DENIED}));
        assertEquals(1, events.size());
        assertEquals("error", events.get(0).getString("eventType"));
        assertEquals("USER_DENYED", events.get(0).getString("data"));
        // After the refusal the camera view is set INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, camera.getVisibility());
    }
}
