/*
 * Starts Weex the way the app's init does, then checks what a page depends on. That covers module
 * and element names, a slider with its indicator and change events, image loading through the
 * registered loader, and cookie handling when a failed image is fetched again from a local HTTP
 * server. It also covers the navigation bar adapter on the Weex screen and a list's refresh
 * header. setUp sets up ARouter, the toolkit and then the engine. Each test gets a fresh page
 * whose listener writes every event into events as "ref:type:data".
 */
package com.alibaba.aliyun.weex;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.WXError;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.component.ALYWXImage;
import com.alibaba.aliyun.weex.component.ALYWXIndicator;
import com.alibaba.aliyun.weex.component.chart.ALYWXLineChart;
import com.alibaba.aliyun.weex.module.ALYWXUserInfoModule;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Part web: the Weex engine as the app's init starts it, and the elements and adapters it registers. */
@RunWith(RobolectricTestRunner.class)
public class WeexEngineTest {
    private FragmentActivity host;
    private WXSDKInstance page;
    /**
     * The data is a map, so an event reads like "s1:change:{index=2}".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // The init's first steps (InitServiceImpl.initSdkLibraries): the toolkit, then the Weex engine.
        com.alibaba.aliyun.uikit.toolkit.ResUtils.init("com.alibaba.aliyun");
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        AppBaseModuleInit.getInstance(app).initWeex();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new WXSDKInstance(host);
        page.addEventListener((ref, type, data) -> events.add(ref + ":" + type + ":" + data));
    }

    @Test
    public void aPageReachesTheAppsModulesAndElementsByTheirNames() throws Throwable {
        assertEquals(ALYWXUserInfoModule.class, WXSDKEngine.getModuleClass("ALYUser"));
        assertEquals(ALYWXLineChart.class, WXSDKEngine.getComponentClass("aliyun-chart"));
        assertEquals(ALYWXSlider.class, WXSDKEngine.getComponentClass("cycleslider"));
        assertEquals(ALYWXImage.class, WXSDKEngine.getComponentClass("img"));
        // The cast needs the "user" name to lead to the same module class as "ALYUser". The
        // engine's binding is done by hand, since no page created this module.
        ALYWXUserInfoModule user = (ALYWXUserInfoModule) WXSDKEngine.getModuleClass("user").newInstance();
        ((WXModule) user).mWXSDKInstance = page;
        // The system info text, returned for callback id s1, has to mention Android.
        assertTrue(user.getSysInfo("s1"), user.getSysInfo("s1").contains("Android"));
    }

    @Test
    public void aSliderShowsThePageItIsSetToAndTellsThePageAndKeepsAnIndexOutOfRange() throws Exception {
        // Built through its Creator as the engine would, with no parent and ref "s1".
        ALYWXSlider slider = (ALYWXSlider) new ALYWXSlider.Creator().createInstance(page, null,
                new BasicComponentData("s1", "slider", null));
        // Putting the host view into the activity attaches it, so pages and indicator get laid
        // out.
        host.setContentView(slider.getHostView());
        for (int i = 0; i < 3; i++) {
            // Index -1 appends, giving three text pages 0 to 2.
            slider.addChild(text("page " + i), -1);
        }
        ALYWXIndicator dots = new ALYWXIndicator(page, slider, new BasicComponentData("d1", "indicator", null));
        slider.addIndicator(dots);
        // Registering "change" makes the slider report page changes to the page listener.
        slider.addEvent("change");
        ShadowLooper.idleMainLooper();

        // The index arrives as the text "2". The pager and the indicator both move to 2, and the
        // page hears a change with index 2.
        slider.updateProperties(java.util.Collections.singletonMap("index", (Object) "2"));
        assertEquals(2, slider.mViewPager.getCurrentItem());
        assertEquals(2, dots.getHostView().getRealCurrentItem());
        assertTrue(events.toString(), events.contains("s1:change:{index=2}"));

        events.clear();
        // Index 5 is past the last of three pages, so the pager stays on 2 and no change event is
        // sent.
        slider.setIndex(5);
        assertEquals(2, slider.mViewPager.getCurrentItem());
        assertTrue(events.toString(), events.isEmpty());

        // The text "false" hides the indicator.
        slider.setShowIndicators("false");
        assertEquals(View.GONE, dots.getHostView().getVisibility());
    }

    @Test
    public void anImageElementLoadsItsPictureThroughTheRegisteredLoaderAndTellsThePage() throws Exception {
        // The creator's name is used as it stands.
        ALYWXImage image = (ALYWXImage) new ALYWXImage.Ceator().createInstance(page, null,
                new BasicComponentData("i1", "image", null));
        host.setContentView(image.getHostView());
        image.addEvent("load");
        image.setSrc("res://" + android.R.drawable.ic_delete);
        ShadowLooper.idleMainLooper();
        assertNotNull(image.getHostView().getDrawable());
        // The first event must be the load event with success=true.
        assertTrue(events.toString(), events.get(0).startsWith("i1:load:") && events.get(0).contains("success=true"));
    }

    @Test
    public void anImageRefetchedAfterFailingSendsTheSignInCookiesToNoOtherHost() throws Exception {
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(host.getApplication(),
                new com.alibaba.aliyun.component.DataSourceProvider(host.getApplication()));
        // Mercury is set up only when the container has nothing under that request key yet.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(host.getApplication()).initMercury();
        }
        // A copy-on-write list, because the server's thread adds to it while the test thread reads
        // it.
        List<String> cookies = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port.
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf records "null" when a request carries no Cookie header.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            // 404 with length -1 sends no body, so the fetch fails again.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // The cookie belongs to a host other than localhost.
        android.webkit.CookieManager.getInstance().setCookie("https://aliyun.com", "login_aliyunid_ticket=t1");
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/logo.png";
            android.widget.ImageView view = new android.widget.ImageView(host);
            // The listener for failed loads is asked to fetch with cookies directly, against the
            // local server's address.
            new com.alibaba.aliyun.weex.adapter.PhenixImageAdapter.FailPhenixListener(null, null, view, url).fetchWithCookies(url, view);
            // Waits up to 200 times 20 ms, four seconds, for the first request to arrive.
            for (int i = 0; i < 200 && cookies.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Exactly one request came in, and it had no Cookie header, so the other host's cookie
            // was not sent.
            assertEquals("[null]", cookies.toString());
        } finally {
            server.stop(0);
            // Clears the cookie so later tests start without it.
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        }
    }

    @Test
    public void thePagesNavigationBarHidesAndShowsOnTheWeexScreenAndFailsWithoutOne() {
        // The Weex screen is opened with a url_ extra whose query carries wh_weex=true.
        Intent intent = new Intent(host, WXPageActivity.class).putExtra("url_", "https://h5.example.com/a.js?wh_weex=true");
        WXPageActivity screen = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        View header = screen.findViewById(R.id.header_layout);
        int height = screen.getContainerHeight();
        // A page created on the screen itself, so the adapter can reach the screen's header
        // through it.
        WXSDKInstance onScreen = new WXSDKInstance(screen);
        com.alibaba.aliweex.adapter.INavigationBarModuleAdapter bar =
                AliWeex.getInstance().getConfig().getNavigationBarModuleAdapter();

        // Hiding returns null, hides the header and gives the freed space to the container.
        // Showing restores both the header and the first height.
        assertEquals(null, bar.hide(onScreen, null));
        assertEquals(View.GONE, header.getVisibility());
        assertTrue(screen.getContainerHeight() > height);
        bar.show(onScreen, null);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(height, screen.getContainerHeight());

        // A page outside the Weex screen is left alone.
        assertEquals(null, bar.hide(page, null));
    }

    @Test
    public void aListsRefreshHeaderShowsTheLoadingImageItIsGivenAndTurnsItWithThePull() {
        com.alibaba.aliyun.weex.component.list.ALYWXRefreshView header =
                new com.alibaba.aliyun.weex.component.list.ALYWXRefreshView(host);
        com.alibaba.aliyun.weex.component.list.RotateLodingImage logo =
                new com.alibaba.aliyun.weex.component.list.RotateLodingImage(host);
        // The header's first child is the group the refresh image is put into.
        android.view.ViewGroup content = (android.view.ViewGroup) header.getChildAt(0);
        host.setContentView(header);
        header.setRefreshView(logo);
        // Runs the work posted by setRefreshView before the image's place is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(logo, content.getChildAt(0));
        // A pull of 0.25 turns the image by 0.25 times 360, which is 90 degrees.
        header.setProgressRotation(0.25f);
        assertEquals(90f, logo.getRotation(), 0.01f);
    }

    /**
     * Makes a minimal text element whose ref and shown text are both s, used as a slider page.
     */
    private WXComponent text(String s) {
        return new WXComponent<TextView>(page, null, new BasicComponentData(s, "text", null)) {
            @Override
            protected TextView initComponentHostView(android.content.Context context) {
                TextView view = new TextView(context);
                view.setText(s);
                return view;
            }
        };
    }
}
