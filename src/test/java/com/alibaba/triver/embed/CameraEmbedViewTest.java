/*
 * Sets up the camera tag as the runtime would: CameraInitPoint.onAppStart registers it,
 * WVEmbedViewProvider makes it by the "camera" name, then bind, onCreate and getView run in that
 * order. The page's params from getView, and later onReceivedRender data, are expected to set the
 * CameraView's facing and flash. Messages get an answer only once the view exists. Camera and
 * storage permissions are granted before anything runs.
 */
package com.alibaba.triver.embed;

import android.Manifest;
import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.CameraInitPoint;
import com.alibaba.triver.embed.camera.EmbedUniversalCameraView;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app camera tag: registered at app start, made by the embed-view provider, set up from the page's params. */
@RunWith(RobolectricTestRunner.class)
public class CameraEmbedViewTest {

    /**
     * Keeps only JSON answers; bridge responses are dropped, so json stays null unless
     * sendJSONResponse is called.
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

    @Test
    public void theCameraTagTakesThePagesFacingAndFlashAndAnswersItsMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PageContext pageContext = () -> activity;
        Page page = new Page() {
            @Override public Render getRender() { return null; }
            @Override public PageContext getPageContext() { return pageContext; }
        };
        App app = new App() {
            @Override public String getAppId() { return "3000000002"; }
            @Override public Page getActivePage() { return page; }
            @Override public com.alibaba.ariver.app.api.AppContext getAppContext() { return () -> activity; }
        };

        // Registration runs before createEmbedView, which must then find the camera by its tag
        // name.
        new CameraInitPoint().onAppStart(app);
        EmbedUniversalCameraView camera = (EmbedUniversalCameraView) new WVEmbedViewProvider().createEmbedView("camera");
        camera.bind(app, page, "embed-1");
        camera.onCreate(new HashMap<>());

        // Before its view exists the tag answers no message.
        Answer early = new Answer();
        camera.onReceivedMessage("frameListenerStop", null, early);
        // Because only JSON answers are recorded, null here means no JSON answer came before the
        // view existed.
        assertNull(early.json);

        Map<String, String> params = new HashMap<>();
        params.put("id", "camera1");
        params.put("devicePosition", "front");
        params.put("flash", "on");
        // getView gets width 3 and height 4; the returned frame holds the CameraView as its first
        // child.
        FrameLayout view = (FrameLayout) camera.getView(3, 4, "camera1", "camera", params);
        CameraView cameraView = (CameraView) view.getChildAt(0);
        assertEquals(CameraView.FACING_FRONT, cameraView.getFacing());
        assertEquals(CameraView.FLASH_ON, cameraView.getFlash());
        // The aspect ratio's x is 4, the height passed to getView, not the width 3.
        assertEquals(4, cameraView.getAspectRatio().getX());

        // The page's render data switches the flash off and the back camera on.
        JSONObject render = new JSONObject();
        render.put("flash", "off");
        render.put("devicePosition", "back");
        // The answer here is thrown away; only the view's changed state is checked.
        camera.onReceivedRender(render, new Answer());
        assertEquals(CameraView.FLASH_OFF, cameraView.getFlash());
        assertEquals(CameraView.FACING_BACK, cameraView.getFacing());

        Answer stopped = new Answer();
        camera.onReceivedMessage("frameListenerStop", null, stopped);
        // fastjson's getString turns a boolean true or the string "true" into the same text, so
        // either form passes.
        assertEquals("true", stopped.json.getString("success"));
        camera.onDestroy();
    }
}
