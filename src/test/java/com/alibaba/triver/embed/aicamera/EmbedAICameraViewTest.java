/*
 * Builds EmbedAICameraView by hand with a page, an app and the camera permission, then sends it
 * messages and reads the last answer. Where no camera opens, takePhoto is expected to answer with
 * error 1. FaceDetect video recognition without its engine is expected to answer success false.
 */
package com.alibaba.triver.embed.aicamera;

import android.Manifest;
import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Part sdk-alibaba: the kit's AI camera tag answers a photo with the camera's error when no camera opens; face detection without its engine answers that it did not start. */
@RunWith(RobolectricTestRunner.class)
public class EmbedAICameraViewTest {
    @Test
    public void aPhotoWithoutACameraAnswersItsError() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final PageContext pageContext = () -> activity;
        final Page page = new Page() {
            @Override public Render getRender() { return null; }
            @Override public PageContext getPageContext() { return pageContext; }
        };
        App app = new App() {
            @Override public String getAppId() { return "3000000002"; }
            @Override public Page getActivePage() { return page; }
            @Override public com.alibaba.ariver.app.api.AppContext getAppContext() { return () -> activity; }
        };
        // A one-slot array lets the anonymous callback store the answer; each message overwrites
        // it, so each assertion reads only the latest.
        final JSONObject[] answer = new JSONObject[1];
        BridgeCallback cb = new BridgeCallback() {
            // A BridgeResponse is unwrapped to its JSON with get(), so both send paths leave a
            // JSONObject to inspect.
            @Override public void sendBridgeResponse(BridgeResponse response) { answer[0] = response.get(); }
            @Override public void sendJSONResponse(JSONObject response) { answer[0] = response; }
        };
        EmbedAICameraView camera = new EmbedAICameraView();
        camera.bind(app, page, "ai-camera-1");
        camera.onCreate(new HashMap<String, String>());
        // getView runs before any message so the tag has built its view; the size passed is 300 by
        // 400.
        camera.getView(300, 400, "3000000002", "index", new HashMap<String, String>());

        JSONObject faces = new JSONObject();
        faces.put("bizType", "FaceDetect");
        camera.onReceivedMessage("startVideoRecognize", faces, cb);
        // getBoolean returns a Boolean, so a missing success key gives null and fails this compare
        // rather than passing.
        assertEquals(Boolean.FALSE, answer[0].getBoolean("success"));

        camera.onReceivedMessage("takePhoto", new JSONObject(), cb);
        // getIntValue gives 0 for a missing key, so expecting 1 requires the error field to be
        // present.
        assertEquals(1, answer[0].getIntValue("error"));
    }
}
