/*
 * Starts an activity and builds an H5 page whose bridge records messages sent to the web side. It
 * creates the component on that page, requests its view, then sends a render with a source and
 * auto-play and polls the recorded messages.
 */
package com.alipay.mobile.beehive.video.h5;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A page renders the live-player component: it is told it can render, and the stream it names plays (state 2004 reaches the page). */
@RunWith(RobolectricTestRunner.class)
public class H5BeeLivePlayerViewTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void theStreamThePageNamesPlays() throws InterruptedException {
        String url = "https://media.example/live.m3u8";
        // The stream is registered with a duration of -1 and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(-1, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only sendToWeb is recorded, as its first two arguments joined by a space; every bridge
        // call returns null.
        H5Bridge bridge = (H5Bridge) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Bridge.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendToWeb")) {
                        events.add(args[0] + " " + args[1]);
                    }
                    return null;
                });
        // The bridge is the page's only non-null answer, so anything else the component asks of
        // the page gets null.
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (proxy, method, args) -> method.getName().equals("getBridge") ? bridge : null);
        H5BeeLivePlayerView view = new H5BeeLivePlayerView();
        view.onCreate(activity, page);
        // Requesting a 320 by 240 view with the id p1 is what sends the canrender message checked
        // next.
        view.getView(320, 240, "v1", "live-player", Collections.singletonMap("id", "p1"));
        assertTrue(events.toString(), events.toString().contains("nbcomponent.canrender"));

        JSONObject render = new JSONObject();
        render.put("src", url);
        render.put("autoplay", true);
        // The render carries the address as src and autoplay as true; the second argument is null.
        view.onReceivedRender(render, null);
        // Polls up to 300 times, sleeping 10 ms and advancing the main looper 50 ms so timed
        // messages fire, until 2004 shows up.
        for (int i = 0; i < 300 && !events.toString().contains("2004"); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(events.toString(), events.toString().contains("nbcomponent.live-player.onChangeState {\"data\":{\"element\":"));
        assertTrue(events.toString(), events.toString().contains("\"code\":2004"));
    }
}
