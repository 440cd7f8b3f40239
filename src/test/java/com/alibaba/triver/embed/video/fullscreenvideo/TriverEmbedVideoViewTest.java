/*
 * Renders TriverEmbedVideoView through the steps a page takes: bind, onCreate with the url,
 * getView, then onReceivedRender with src, autoplay and object-fit. A local path is expected to
 * reach player state 4 with that URL and answer success. An https source is expected to stay at
 * state 0 and answer nothing while the Wi-Fi prompt waits. Answers from both send paths go into
 * one list, which tests clear before the part they check.
 */
package com.alibaba.triver.embed.video.fullscreenvideo;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part sdk-alibaba: the kit's video embed, rendered by its page, plays its source and answers; a remote one off Wi-Fi asks first. */
@RunWith(RobolectricTestRunner.class)
public class TriverEmbedVideoViewTest {
    /**
     * JUnit makes one instance per test method, so each test gets its own activity and answer
     * list.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<JSONObject> answers = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        // Bridge responses are unwrapped to JSON, so the list holds only JSONObjects.
        @Override public void sendBridgeResponse(BridgeResponse response) { answers.add(response.get()); }
        @Override public void sendJSONResponse(JSONObject response) { answers.add(response); }
    };

    private TriverEmbedVideoView rendered(String src) {
        // A render that drops every event stands in, so the page never returns a null render.
        final Render render = new Render() {
            @Override public void sendToRender(String event, JSONObject data, SendToWorkerCallback cb) { }
        };
        Page page = new Page() {
            @Override public Render getRender() { return render; }
            @Override public PageContext getPageContext() { return () -> screen; }
        };
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        TriverEmbedVideoView video = new TriverEmbedVideoView();
        // The app is null here; the tag is bound with the page and id only.
        video.bind(null, page, "video-1");
        Map<String, String> params = new HashMap<>();
        params.put("url", src);
        video.onCreate(params);
        video.getView(0, 0, "video-1", "video", params);
        JSONObject options = new JSONObject();
        options.put("src", src);
        options.put("autoplay", true);
        options.put("object-fit", "cover");
        video.onReceivedRender(options, callback);
        return video;
    }

    @Test
    public void aRenderedVideoPlaysItsSourceAndAnswers() {
        TriverEmbedVideoView video = rendered("/sdcard/clip.mp4");
        assertEquals(4, video.videoPlayer.currentState);
        assertEquals("/sdcard/clip.mp4", video.videoPlayer.TBMiniAppDataSource.getCurrentUrl());
        // The value 2 is read after rendering with object-fit cover; the field is static, so it is
        // shared across every view and test.
        assertEquals(2, TBMiniAppVideo.videoImageDisplayType);
        assertEquals("true", answers.get(0).getString("success"));
    }

    @Test
    public void aRemoteVideoOffWifiWaitsForTheUser() {
        TriverEmbedVideoView video = rendered("https://cdn.example.com/clip.mp4");
        // State 0 against 4 in the local case shows playback did not start without the user's
        // answer.
        assertEquals(0, video.videoPlayer.currentState);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aPlayMessageIsAnsweredOnceAndNotWhileTheWifiPromptWaits() {
        TriverEmbedVideoView local = rendered("/sdcard/clip.mp4");
        // The player is stopped first and the stop's answers are cleared, so only the play
        // message's answers are counted.
        local.onReceivedMessage("stop", new JSONObject(), callback);
        answers.clear();
        local.onReceivedMessage("play", new JSONObject(), callback);
        assertEquals(1, answers.size());
        assertEquals("true", answers.get(0).getString("success"));

        TriverEmbedVideoView remote = rendered("https://cdn.example.com/clip.mp4");
        answers.clear();
        // The remote video still waits on its prompt, so play is expected to answer nothing.
        remote.onReceivedMessage("play", new JSONObject(), callback);
        assertTrue(answers.isEmpty());
    }
}
