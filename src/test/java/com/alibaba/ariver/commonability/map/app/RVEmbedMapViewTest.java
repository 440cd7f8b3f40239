/*
 * Checks that RVEmbedMapView builds its view once, in the activity that the page's render reports,
 * and that a later getView for the same id returns that view with its layout size updated to the
 * new width and height. The page and render are anonymous stubs that answer only what the embed
 * view uses.
 */
package com.alibaba.ariver.commonability.map.app;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Part sdk-alibaba: a page's map embed view is made once in the page's screen and kept at each new size asked. */
@RunWith(RobolectricTestRunner.class)
public class RVEmbedMapViewTest {
    @Test
    public void theMapViewIsMadeOnceAndRestoredAtTheNewSize() {
        // A Robolectric activity that has gone through setup, so views can be created in it.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The render does nothing with events; it only supplies the activity.
        final Render render = new Render() {
            @Override
            public void sendToRender(String event, JSONObject data, SendToWorkerCallback callback) {
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        Page page = new Page() {
            @Override
            public Render getRender() {
                return render;
            }

            @Override
            public App getApp() {
                return null;
            }
        };
        RVEmbedMapView map = new RVEmbedMapView();
        // Bound with a null first argument, the stub page, and the view id "map1".
        map.bind(null, page, "map1");
        map.onCreate(new HashMap<String, String>());

        View first = map.getView(300, 200, "map1", "map", new HashMap<String, String>());
        // Same id, new size 400 by 100: the same view should come back, not a new one.
        View again = map.getView(400, 100, "map1", "map", new HashMap<String, String>());

        assertSame(first, again);
        assertSame(activity, first.getContext());
        // The layout params carry the size from the second call, not 300 by 200.
        assertEquals(400, again.getLayoutParams().width);
        assertEquals(100, again.getLayoutParams().height);
        assertEquals("map", map.getType());
    }
}
