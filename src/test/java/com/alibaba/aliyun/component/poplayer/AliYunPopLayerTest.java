/*
 * Configures one pop layer through the remote config, with uuid welcome, for plain Activity pages
 * and at most one showing, then runs the app's init to set the layer up. The first test opens a
 * page with a data URI and checks the layer's web page URL, its hidden start, its penetrate alpha
 * and its hidden close button. It then drives the layer page's plugin calls to display and close
 * the layer, and opens a second page to see that the layer does not come back. The other test
 * checks that openConsole hands the whole debug address to the started screen.
 */
package com.alibaba.aliyun.component.poplayer;

import android.app.Activity;
import android.app.Application;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

import com.alibaba.aliyun.launcher.InitServiceImpl;
import com.alibaba.poplayer.R;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;
import com.taobao.orange.OrangeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's pop layer, set up by the app's init: a layer configured (through the remote config) for a page shows over it when the page opens,
 * with the configured page and the page's parameter; the layer page shows and closes it; a layer limited to one
 * showing does not come back.
 */
@RunWith(RobolectricTestRunner.class)
public class AliYunPopLayerTest {

    @Before
    public void configureOneLayer() {
        Application app = RuntimeEnvironment.getApplication();
        // The poplayer_config key names the layer ids; each id's own key then holds that layer's
        // JSON.
        OrangeConfig.getInstance().putConfig("app_poplayer_config", "poplayer_config", "welcome");
        OrangeConfig.getInstance().putConfig("app_poplayer_config", "welcome",
                "{\"uuid\":\"welcome\",\"uri\":\"android.app.Activity\",\"url\":\"https://h5.example/pop.html\","
                        + "\"appear\":true,\"times\":1,\"modalThreshold\":0.5,\"showCloseBtn\":false}");
        // Clears this preferences file before init, so state left by an earlier test cannot keep
        // the layer from showing.
        app.getSharedPreferences("sp_poplayer_xxx_yyy_zzz", 0).edit().clear().commit();
        new InitServiceImpl().init(app); // the app's init sets the pop layer up on the application
        ShadowLooper.idleMainLooper();
    }

    private static PenetrateWebViewContainer layerOf(Activity page) {
        return page.getWindow().findViewById(R.id.poplayer_penetrate_webview_container_id);
    }

    @Test
    public void configuredLayerPopsOverItsPageOnce() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class,
                new android.content.Intent().setData(android.net.Uri.parse("aliyun://home?from=push"))).setup();
        // Idles 100 ms of main-looper time so that delayed posts also run before the layer is
        // looked up.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        PenetrateWebViewContainer layer = layerOf(first.get());
        WVUCWebView page = (WVUCWebView) layer.getWebView();
        // The page's URI is percent-encoded whole and added to the configured URL as the param
        // query parameter.
        assertEquals("https://h5.example/pop.html?param=aliyun%3A%2F%2Fhome%3Ffrom%3Dpush", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, layer.getVisibility());
        // With modalThreshold 0.5 the expected alpha is 127, which is half of 255 with the
        // fraction dropped.
        assertEquals(127, layer.getPenetrateAlpha());
        assertEquals(View.GONE, layer.findViewById(R.id.btn_close).getVisibility());

        // The layer stays invisible until its page calls display; after that the show count for
        // the uuid is 1.
        page.callPlugin("WVPopLayer", "display", "{}", "1");
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(1, AliYunPopLayer.getInstance().getPopCountsOfUuid("welcome", 0));

        // The close call removes the container from the window, so the lookup finds nothing.
        page.callPlugin("WVPopLayer", "close", "{}", "2");
        assertNull(layerOf(first.get()));
        first.pause().stop().destroy();

        // times 1 has been reached, so a new page of the same type gets no layer.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(layerOf(second.get()));
        second.pause().stop().destroy();
    }

    @Test
    public void debugConsoleOpensWithTheWholeRemoteDebugAddress() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The address contains a query with & in it; the test checks it arrives whole as the
        // windvane parameter and is not cut at the &.
        new WVUCWebView(page).callPlugin("WVPopLayerManager", "openConsole", "{\"windvane\":\"http://debug.example/ws?id=1&t=2\"}", "1");
        android.content.Intent console = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://debug.example/ws?id=1&t=2", console.getData().getQueryParameter("windvane"));
    }
}
