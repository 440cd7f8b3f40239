/*
 * Checks the live-pusher H5 component without a real camera. A page proxy supplies a bridge that
 * records every sendToWeb call, and a video service hands out a camera view that only captures its
 * record listener. setUp grants the camera and audio permissions, creates the worker on the page
 * and asks it for the view of element p1, which must be a push view. The tests then render a
 * config and read the recorded events from the end of the list, where an error shows as an onError
 * event followed by one more event that carries a code. A separate test asks the container-facing
 * view twice and expects the pusher inside a frame layout.
 */
package com.alipay.mobile.beehive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoRecordRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoRecordParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.mobile.beehive.live.h5.BeeLivePushViewWorker;
import com.alipay.mobile.beehive.live.h5.H5BeeLivePushView;
import com.alipay.mobile.beehive.live.view.BeeLivePushView;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A page renders the live-pusher component: its settings reach the push view, and the camera's errors reach the page. */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {

    /**
     * Each entry is an event name and its data joined by one space, in the order the bridge
     * received them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set when the push view hands its record listener to the fake camera view; the first test
     * expects this to have happened by the end of a render.
     */
    private SightCameraView.OnRecordListener camera;
    private Activity activity;
    private BeeLivePushViewWorker worker;
    private H5Page page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // The service is written as a lambda, so MultimediaVideoService has a single abstract
        // method here; every camera view it makes is a RecordingCameraView.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(MultimediaVideoService.class.getName(),
                (MultimediaVideoService) (owner, context, params) -> new RecordingCameraView(context));
        H5Bridge bridge = (H5Bridge) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Bridge.class},
                (proxy, method, args) -> {
                    // Only sendToWeb is recorded, as the first argument and the second joined by a
                    // space; every call returns null.
                    if (method.getName().equals("sendToWeb")) {
                        events.add(args[0] + " " + args[1]);
                    }
                    return null;
                });
        // The page proxy answers only getBridge, with the recording bridge, and returns null for
        // every other method.
        page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (proxy, method, args) -> method.getName().equals("getBridge") ? bridge : null);
        worker = new BeeLivePushViewWorker();
        worker.onCreate(activity, page);
        // The id p1 given here comes back later as the element in the error data.
        assertTrue(worker.getView(320, 240, "v1", "live-pusher", Collections.singletonMap("id", "p1")) instanceof BeeLivePushView);
    }

    private void render(JSONObject config) {
        // The second argument is passed as null, so the render gets no bridge context.
        worker.onReceivedRender(config, null);
    }

    @Test
    public void pushUrlFromThePageStartsThePreviewAndPushErrorsReachThePage() {
        JSONObject config = new JSONObject();
        // With a url set, the render must create the camera view and hand it the record listener.
        config.put("url", "rtmp://127.0.0.1/live/1");
        render(config);
        assertNotNull("the camera view was made", camera);

        APVideoRecordRsp rsp = new APVideoRecordRsp();
        rsp.mRspCode = 100;
        // A record error with response code 100 is raised straight through the captured listener,
        // as the camera would report it.
        camera.onError(rsp);
        // The error event is second to last. Its text after the first space is JSON whose data
        // object must name error -1500 and element p1.
        String last = events.get(events.size() - 2);
        assertTrue(last, last.startsWith("nbcomponent.live-pusher.onError"));
        JSONObject data = JSONObject.parseObject(last.substring(last.indexOf(' ') + 1)).getJSONObject("data");
        assertEquals(-1500, data.getIntValue("error"));
        assertEquals("p1", data.getString("element"));
        // The event after the error must carry code 1005.
        assertTrue(events.get(events.size() - 1).contains("\"code\":1005"));
    }

    @Test
    public void theContainerAskingForTheViewAgainStillGetsThePusher() {
        H5BeeLivePushView view = new H5BeeLivePushView();
        view.onCreate(activity, page);
        // The first call makes the view; the second is the repeated request whose result is
        // checked.
        view.getView(320, 240, "v1", "live-pusher", Collections.singletonMap("id", "p1"));
        // On the repeated request the view comes wrapped in a frame layout, and its first child
        // must still be the pusher.
        FrameLayout wrapper = (FrameLayout) view.getView(320, 240, "v1", "live-pusher", Collections.singletonMap("id", "p1"));
        assertTrue(wrapper.getChildAt(0) instanceof BeeLivePushView);
    }

    @Test
    public void renderWithoutUrlIsAnInvalidParameter() {
        render(new JSONObject());
        // Without a url, the second-to-last event must be an onError that carries -1000.
        String last = events.get(events.size() - 2);
        assertTrue(last, last.startsWith("nbcomponent.live-pusher.onError") && last.contains("-1000"));
    }

    /**
     * A camera view whose only job is to store the record listener in the test's camera field, so
     * tests can raise record events by hand; every other override is empty or returns a fixed
     * value.
     */
    private class RecordingCameraView extends SightCameraView {
        RecordingCameraView(Context context) {
            super(context);
        }

        @Override public void setOnRecordListener(OnRecordListener listener) { camera = listener; }
        @Override public void setRecordParamas(VideoRecordParams params) { }
        @Override public void setRetryParam(long intervalMs, int times) { }
        @Override public void setBeautyValue(int value) { }
        @Override public boolean isSupportLiveBeauty() { return false; }
        @Override public int getCameraId() { return 0; }
        @Override public Camera switchCamera() { return null; }
        @Override public void switchMute() { }
        @Override public void setLive(String streamId, String pushUrl) { }
        @Override public void startRecord() { }
        @Override public void stopRecord() { }
        @Override public void pauseLiveRecord() { }
        @Override public void retryLiveRecord() { }
    }
}
