/*
 * Drives AriverEmbedVideoView the way the mini-app render does and records everything it sends
 * back. A Render double collects the names of the events the view sends to the page into toPage,
 * and the bridge callback collects its answers into answers. embedded() builds, binds and creates
 * one view per test. Each test then makes one or more render or message calls and checks the
 * player's state fields together with the recorded events and answers.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mini-app video embed (part sdk-taobao), called as the page's render calls it: a rendered video starts playing, tells
 * the page its state and answers success; a pause pauses without an answer; an unknown or empty call answers failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AriverEmbedVideoViewTest {
    /**
     * One started activity acts as the page context's screen; JUnit makes a new test instance per
     * test, so each test gets its own.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Event names the view sends through the render, in the order they were sent.
     */
    private final List<String> toPage = new ArrayList<>();
    private final List<BridgeResponse> answers = new ArrayList<>();
    /**
     * Both response paths land in answers, so a test sees one list whether the view answers with a
     * BridgeResponse or with raw JSON.
     */
    private final BridgeCallback callback = new BridgeCallback() {
        @Override public void sendBridgeResponse(BridgeResponse response) { answers.add(response); }
        @Override public void sendJSONResponse(JSONObject response) { answers.add(new BridgeResponse(response)); }
    };

    /**
     * Builds a view that is ready for render and message calls: page double, storage permissions,
     * bind, onCreate with the clip url and controls, then getView, which must return a view.
     */
    private AriverEmbedVideoView embedded() {
        final Render render = new Render() {
            @Override public void sendToRender(String event, JSONObject data, SendToWorkerCallback cb) { toPage.add(event); }
        };
        Page page = new Page() {
            @Override public Render getRender() { return render; }
            @Override public PageContext getPageContext() { return () -> screen; }
        };
        // Both storage permissions are granted before the view is created and before the local
        // clip path is set on it.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AriverEmbedVideoView video = new AriverEmbedVideoView();
        // Binds to the page under the same id that getView is later given; the first argument is
        // null.
        video.bind(null, page, "video-1");
        Map<String, String> params = new HashMap<>();
        params.put("url", "/sdcard/clip.mp4");
        params.put("controls", "true");
        video.onCreate(params);
        // getView is given zero width and height; the test only needs it to return a view.
        assertNotNull(video.getView(0, 0, "video-1", "video", params));
        return video;
    }

    @Test
    public void aRenderedVideoPlaysAndTellsThePageItsState() {
        AriverEmbedVideoView video = embedded();
        JSONObject render = new JSONObject();
        render.put("src", "/sdcard/clip.mp4");
        render.put("objectFit", "cover");
        // The render data repeats the clip src and asks for cover fit.
        video.onReceivedRender(render, callback);
        assertEquals("nbcomponent.video.onChangeState", toPage.get(0)); // before and while it starts to play
        // After the render call the player is in state 4; the pause test below expects 5 instead.
        assertEquals(4, video.videoView.currentState);
        assertEquals("/sdcard/clip.mp4", video.videoView.TBMiniAppDataSource.getCurrentUrl());
        // The objectFit value cover ends up as display type 2.
        assertEquals(2, video.videoView.videoImageDisplayType);
        // The answer to the render is the shared SUCCESS instance, compared by identity.
        assertSame(BridgeResponse.SUCCESS, answers.get(0));
    }

    @Test
    public void aPauseIsNotAnsweredAndAnUnknownOrEmptyCallFails() {
        AriverEmbedVideoView video = embedded();
        // A pause with empty data moves the state to 5 and sends nothing to the callback.
        video.onReceivedMessage("pause", new JSONObject(), callback);
        assertEquals(5, video.videoView.currentState);
        assertTrue(answers.isEmpty());
        // seekTo is not handled and answers UNKNOWN_ERROR; a pause with null data then gives the
        // second failure.
        video.onReceivedMessage("seekTo", new JSONObject(), callback);
        video.onReceivedMessage("pause", null, callback);
        // There are exactly two answers, one for each failing call and none for the earlier pause.
        assertEquals(2, answers.size());
        assertSame(BridgeResponse.UNKNOWN_ERROR, answers.get(0));
        assertSame(BridgeResponse.UNKNOWN_ERROR, answers.get(1));
    }
}
