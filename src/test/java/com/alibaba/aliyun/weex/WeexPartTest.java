/*
 * Drives the native side of a Weex page: the route to the Weex screen and its sign-in redirect,
 * the WindVane module that calls container plugins, the user info module, the page fragment, the
 * image adapter, the HTTP manager, the dialog and the notification module. setUp starts Weex, sets
 * up the WindVane bridge and switches it on. It then gives each test a fresh page whose listener
 * writes every answer into answers as "callbackId:data", where data is the answer map's "data"
 * entry. Tests compare answers in the order they were given.
 */
package com.alibaba.aliyun.weex;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.weex.activity.WXPageFragment;
import com.alibaba.aliyun.weex.module.ALYWXUserInfoModule;
import com.alibaba.aliyun.weex.module.ALYWXWindVaneModule;
import com.taobao.weex.WXSDKInstance;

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
import static org.junit.Assert.assertTrue;

/** Part web: the native modules a native-rendered page calls, and the page fragment. */
@RunWith(RobolectricTestRunner.class)
public class WeexPartTest {
    private FragmentActivity host;
    private WXSDKInstance page;
    /**
     * A new list for every test, because JUnit builds a new test object each time.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        AppBaseModuleInit init = AppBaseModuleInit.getInstance(app);
        init.initWeex();
        init.initJsBridge();
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new WXSDKInstance(host);
        // The listener's second argument is used as the callback id, so answers read like
        // "cb1:...".
        page.addEventListener((ref, callbackId, data) -> answers.add(callbackId + ":" + data.get("data")));
    }

    @Test
    public void theWeexRouteOpensThePageAndOneAskingForSignInGoesToSignInFirst() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // Navigating from the application records the start on the application's shadow.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/weex/activity")
                .withString("url_", "https://h5.example.com/list.js?wh_weex=true").navigation(app);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.weex.activity.WXPageActivity.class.getName(), started.getComponent().getClassName());
        // The address reaches the screen unchanged.
        assertEquals("https://h5.example.com/list.js?wh_weex=true", started.getStringExtra("url_"));

        // The aly_app_need_login=true parameter sends the route to the sign-in screen instead of
        // the Weex screen.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/weex/activity")
                .withString("url_", "https://h5.example.com/bill.js?wh_weex=true&aly_app_need_login=true").navigation(app);
        started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(com.ali.user.mobile.login.ui.UserLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pageCallsAContainerPluginThroughTheWindVaneModule() {
        ALYWXWindVaneModule module = new ALYWXWindVaneModule();
        // Binding the module to the page sends its answers to the page's listener.
        module.mWXSDKInstance = page;
        // The call is JSON naming the plugin class and method; its data is itself JSON text, and
        // cb1 is the callback id.
        module.call("{\"class\":\"Aliyun\",\"method\":\"queryColorScheme\",\"data\":\"{}\"}", "cb1");
        // A plugin no one registered fails to the same callback.
        module.call("{\"class\":\"NoSuchPlugin\",\"method\":\"x\",\"data\":\"{}\"}", "cb2");
        // Runs the posted bridge answers before they are counted.
        ShadowLooper.idleMainLooper();
        // Both calls get exactly one answer each: cb1 with the light scheme, and cb2 with
        // HY_NO_HANDLER because no plugin has that name.
        assertEquals(answers.toString(), 2, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("cb1:") && answers.get(0).contains("light"));
        assertTrue(answers.get(1), answers.get(1).startsWith("cb2:") && answers.get(1).contains("HY_NO_HANDLER"));
    }

    @Test
    public void pageAsksForSystemInfoAndLogsOutWhileSignedOut() throws Throwable {
        com.alibaba.android.arouter.launcher.ARouter.init((Application) RuntimeEnvironment.getApplication());
        ALYWXUserInfoModule module = new ALYWXUserInfoModule();
        module.mWXSDKInstance = page;
        // getSysInfo returns JSON text whose "result" object holds osType.
        com.alibaba.fastjson.JSONObject info = com.alibaba.fastjson.JSON.parseObject(module.getSysInfo("s1"))
                .getJSONObject("result");
        assertEquals("Android", info.getString("osType"));
        // Signed out, logout answers s2 with status false. It is the second answer, because
        // getSysInfo already answered s1 through the listener.
        module.logout("s2");
        assertTrue(answers.toString(), answers.get(1).startsWith("s2:") && answers.get(1).contains("\"status\":false"));
    }

    @Test
    public void pageFragmentRendersAWeexAddressAndShowsTheErrorViewForAnyOther() {
        // An address with wh_weex=true is rendered: the error view stays hidden and the container
        // holds one child.
        WXPageFragment weex = open("https://h5.example.com/home.js?wh_weex=true");
        assertEquals(View.GONE, weex.errorView.getVisibility());
        assertEquals(1, weex.container.getChildCount());
        // An ordinary HTML address is not rendered, so the error view shows.
        WXPageFragment plain = open("https://h5.example.com/home.html");
        assertEquals(View.VISIBLE, plain.errorView.getVisibility());
    }

    @Test
    public void theOldImageAdapterShowsAnInlinePictureClearsForNoAddressAndSkipsAZeroSizedView() {
        android.widget.ImageView shown = new android.widget.ImageView(host);
        shown.setLayoutParams(new android.view.ViewGroup.LayoutParams(40, 40));
        android.widget.ImageView cleared = new android.widget.ImageView(host);
        cleared.setLayoutParams(new android.view.ViewGroup.LayoutParams(40, 40));
        // This view starts with a picture, so the test can see the empty address clear it.
        cleared.setImageResource(android.R.drawable.ic_delete);
        android.widget.ImageView hidden = new android.widget.ImageView(host);
        // Zero width, so the adapter leaves this view alone.
        hidden.setLayoutParams(new android.view.ViewGroup.LayoutParams(0, 40));
        com.alibaba.aliyun.weex.adapter.FrescoImageAdapter adapter = new com.alibaba.aliyun.weex.adapter.FrescoImageAdapter();
        // An inline PNG given as a data address, which needs no network.
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        adapter.setImage(png, shown, null, null);
        // An empty address leaves a BitmapDrawable with no bitmap, which clears the old picture.
        adapter.setImage("", cleared, null, null);
        adapter.setImage(png, hidden, null, null);
        // Runs the posted image work before the three views are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap() != null);
        assertEquals(null, ((android.graphics.drawable.BitmapDrawable) cleared.getDrawable()).getBitmap());
        // Nothing was ever set on the zero-width view.
        assertEquals(null, hidden.getDrawable());
    }

    private WXPageFragment open(String url) {
        WXPageFragment fragment = new WXPageFragment();
        Bundle args = new Bundle();
        args.putString(WXPageFragment.EXTRA_PARAM_URL, url);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, and the idle after it runs the posted rendering
        // before the caller checks the views.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void aPageFetchedOverHttpReachesItsListenerAndAMissingOneFails() throws Exception {
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        // Answers /page.js with 200 and any other path with 404, both with the same small JSON
        // body.
        server.createContext("/", exchange -> {
            byte[] body = "{\"page\":1}".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page.js") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            List<String> heard = new ArrayList<>();
            com.alibaba.aliyun.weex.https.WXRequestListener listener = new com.alibaba.aliyun.weex.https.WXRequestListener() {
                public void onSuccess(com.alibaba.aliyun.weex.https.WXHttpTask task) {
                    heard.add("ok " + new String(task.response.data));
                }
                public void onError(com.alibaba.aliyun.weex.https.WXHttpTask task) {
                    heard.add("error " + task.response.code);
                }
            };
            // Two tasks are sent back to back, and the assertion expects their answers in the
            // order they were sent.
            for (String path : new String[]{"/page.js", "/gone.js"}) {
                com.alibaba.aliyun.weex.https.WXHttpTask task = new com.alibaba.aliyun.weex.https.WXHttpTask();
                task.url = base + path;
                task.requestListener = listener;
                com.alibaba.aliyun.weex.https.WXHttpManager.getInstance().sendRequest(task);
            }
            // Waits up to four seconds for both answers.
            for (int i = 0; i < 200 && heard.size() < 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // A success hands over the body bytes, and a failure hands over the status code 404.
            assertEquals("[ok {\"page\":1}, error 404]", heard.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTaskWithoutAUsableAddressFailsToItsListenerAndTheNextStillRuns() throws Exception {
        List<String> heard = new ArrayList<>();
        // A null address and a relative one cannot be fetched; the second task is sent after the
        // first one is queued.
        for (String url : new String[]{null, "page.js"}) {
            com.alibaba.aliyun.weex.https.WXHttpTask task = new com.alibaba.aliyun.weex.https.WXHttpTask();
            task.url = url;
            task.requestListener = new com.alibaba.aliyun.weex.https.WXRequestListener() {
                public void onSuccess(com.alibaba.aliyun.weex.https.WXHttpTask done) {
                    heard.add("ok " + url);
                }
                public void onError(com.alibaba.aliyun.weex.https.WXHttpTask done) {
                    heard.add("error " + url);
                }
            };
            com.alibaba.aliyun.weex.https.WXHttpManager.getInstance().sendRequest(task);
        }
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Both fail to their own listener, in the order sent, so a failed task does not stop the
        // next.
        assertEquals("[error null, error page.js]", heard.toString());
    }

    @Test
    public void aWeexAddressShowsInTheDialogAndOneWithoutParametersClosesIt() {
        com.alibaba.aliyun.weex.activity.WXDialog dialog = new com.alibaba.aliyun.weex.activity.WXDialog(host);
        // The dialog is shown before loading, so closing it later can be seen through isShowing.
        dialog.show();
        // The real page is named by the _wx_tpl parameter next to tab=2, and it renders as one
        // child of the container.
        dialog.loadUrl("http://localhost/frame.js?_wx_tpl=http://localhost/page.js&tab=2");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((android.view.ViewGroup) dialog.findViewById(R.id.container)).getChildCount());

        com.alibaba.aliyun.weex.activity.WXDialog bare = new com.alibaba.aliyun.weex.activity.WXDialog(host);
        bare.show();
        // An address with no parameters names no page, and the dialog closes.
        bare.loadUrl("http://localhost/page.js");
        assertTrue(!bare.isShowing());
    }

    @Test
    public void aOneShotNotificationLeavesThePagesOtherObserversInPlace() {
        com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule module =
                new com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule();
        module.mWXSDKInstance = page;
        // Observers answer through the page listener with their own callback as the id and the
        // posted data as data.
        module.addObserver("orderSaved", "always");
        module.addObserverForOnce("orderClosed", "once");
        // The one-shot observer answers once, and the kept observer of another name still answers
        // afterwards.
        module.postNotification("orderClosed", "c1");
        module.postNotification("orderSaved", "s1");
        assertEquals("[once:c1, always:s1]", answers.toString());
    }

    @Test
    public void aKeptObserverHearsEveryPostOfItsNotification() {
        com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule module =
                new com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule();
        module.mWXSDKInstance = page;
        // A kept observer answers every post, in order.
        module.addObserver("priceChanged", "always");
        module.postNotification("priceChanged", "p1");
        module.postNotification("priceChanged", "p2");
        assertEquals("[always:p1, always:p2]", answers.toString());
    }

    @Test
    public void closingOnePageKeepsTheNotificationOfAnotherPageWithTheSameName() {
        WXSDKInstance closing = new WXSDKInstance(host);
        com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule first =
                new com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule();
        first.mWXSDKInstance = closing;
        first.addObserver("listRefreshed", "first");
        com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule second =
                new com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule();
        second.mWXSDKInstance = page;
        second.addObserver("listRefreshed", "second");
        // Releasing the closing page must leave the second page's observer of the same name
        // registered.
        com.alibaba.aliyun.weex.module.notification.WXEventCenter.getInstance().release(closing);
        second.postNotification("listRefreshed", "r1");
        assertEquals("[second:r1]", answers.toString());
    }
}
