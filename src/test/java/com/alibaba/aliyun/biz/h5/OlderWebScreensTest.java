/*
 * Opens the older web screens from a plain host activity, as the launch helpers and Navigator
 * reach them, and checks what each one loads or shows in its header. Page events are raised by
 * running the WindVane bridge against a chosen web view, which shows that an event only affects
 * the screen that owns that view. Header text is read by walking the view tree and collecting the
 * text of shown TextViews.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.bridge.Navigator;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.cchannel.webview.CloudWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part web: the older web screens, opened as the program reaches them, and the page events their web view takes. */
@RunWith(RobolectricTestRunner.class)
public class OlderWebScreensTest {
    /**
     * Signs in as "web-user" for each test.
     */
    @Rule
    public SignedIn signedIn = new SignedIn("web-user");

    private Activity host;

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        // Every launch under test starts from this activity, so open reads the next intent from
        // its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the intent the host started last and checks which activity it resolves to. The package
     * manager is asked, not the intent's component, so an intent naming only an action or data is
     * checked too. The intent is then bound to that class so Robolectric can build it.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(started, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, started.setClass(host, screen)).setup().get();
    }

    /** The page raises an event through its WindVane plugin, as its script's call does. */
    private static void pageCalls(AliyunWVWebview page, String action, String params) {
        // A new bridge bound to the given page, so the event belongs to that page's context, not
        // to any open screen.
        WindVaneJsBridge bridge = new WindVaneJsBridge();
        bridge.initialize(page.getContext(), page);
        bridge.execute(action, params, new WVCallBackContext(page));
        // One idle lets the event's effect on the UI run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theWindVanePageLoadsItsAddressAndItsRightItemComesFromThePage() {
        // Launches with an address and a title; the screen's webview must load that address.
        WindvaneActivity.launch(host, "https://h5.example.test/help.html", "Help");
        WindvaneActivity screen = open(WindvaneActivity.class);
        assertEquals("https://h5.example.test/help.html", shadowOf(screen.webview).getLastLoadedUrl());

        // The right item is added to the header; autoReset set to "true" ties it to the current
        // address.
        pageCalls(screen.webview, "setNaviBarRightItem", "{\"title\":\"Feedback\",\"autoReset\":\"true\"}");
        assertTrue(texts(screen.findViewById(R.id.common_header)).contains("Feedback"));
        // autoReset: the page going on to another address takes it away.
        new AliyunWVWebViewClient(screen).shouldOverrideUrlLoading(screen.webview, "https://h5.example.test/next.html");
        // After the page moves on, no shown header text reads "Feedback" any more.
        assertFalse(texts(screen.findViewById(R.id.common_header)).contains("Feedback"));
    }

    @Test
    public void anEventRaisedByAnotherPageIsNotThisPagesButItsOwnCloseWindowClosesIt() {
        WindvaneActivity.launch(host, "https://h5.example.test/a.html");
        WindvaneActivity screen = open(WindvaneActivity.class);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // closeWindow raised from a web view of another activity leaves this screen open.
        pageCalls(new AliyunWVWebview(other), "closeWindow", "{}");
        assertFalse(screen.isFinishing());

        // The same event from this screen's own web view finishes it.
        pageCalls(screen.webview, "closeWindow", "{}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aConsolePageOpensANetworkPageThroughTheNavigatorAndItLoadsIt() {
        // An https address sends Navigator to the network page, which loads it and shows "ECS" in
        // its header.
        new Navigator(host).openURL("https://console.example.test/ecs.html", "ECS", "{\"id\":1}", "w1", "false");
        NetworkWebviewActivity screen = open(NetworkWebviewActivity.class);
        assertEquals("https://console.example.test/ecs.html", shadowOf(screen.mCloudWebview).getLastLoadedUrl());
        assertTrue(texts(screen.findViewById(R.id.common_header)).contains("ECS"));
    }

    @Test
    public void aConsolePageOpensAPluginPageThroughTheNavigatorAndItLoadsItFromTheAssets() {
        // A relative path sends Navigator to the plugin page instead.
        new Navigator(host).openURL("workorder/list.html", "Tickets", null, "w1", "false");
        CommonWebviewActivity screen = open(CommonWebviewActivity.class);
        assertEquals("file:///android_asset/Resources/Plugins/workorder/list.html",
                shadowOf((CloudWebView) screen.mCloudWebview).getLastLoadedUrl());
        assertTrue(texts(screen.findViewById(R.id.common_header)).contains("Tickets"));
    }

    @Test
    public void aPluginPageWhoseTitleEndsInALineBreakOpens() {
        new Navigator(host).openURL("workorder/list.html", "Tickets\n", null, "w1", "false");
        CommonWebviewActivity screen = open(CommonWebviewActivity.class);
        // texts must hold exactly "Tickets", so the header shows the title without its trailing
        // line break.
        assertTrue(texts(screen.findViewById(R.id.common_header)).contains("Tickets"));
    }

    @Test
    public void aPageOpenedWithoutReloadEndsItsPullDownRefresh() {
        com.alibaba.aliyun.widget.CommonWebviewActivity.launch(host, "https://h5.example.test/list.html", "List");
        com.alibaba.aliyun.widget.CommonWebviewActivity screen = open(com.alibaba.aliyun.widget.CommonWebviewActivity.class);
        // On a page opened without reload, starting a pull-down refresh ends it at once, so
        // isRefreshing is already false.
        screen.refreshView.setRefreshing();
        assertFalse(screen.refreshView.isRefreshing());
    }

    @Test
    public void theOlderCommonPageLoadsItsAddress() {
        Intent intent = new Intent(host, com.alibaba.aliyun.deprecated.CommonWebviewActivity.class)
                .putExtra("url", "https://h5.example.test/list.html");
        com.alibaba.aliyun.deprecated.CommonWebviewActivity screen =
                Robolectric.buildActivity(com.alibaba.aliyun.deprecated.CommonWebviewActivity.class, intent).setup().get();
        // The older page's web view is the refreshable view of the PullToRefreshWebView under
        // webview_content.
        assertEquals("https://h5.example.test/list.html", shadowOf((android.webkit.WebView) ((com.alibaba.aliyun.widget.PullToRefreshWebView<?>)
                screen.findViewById(R.id.webview_content)).getRefreshableView()).getLastLoadedUrl());
    }

    @Test
    public void aConsoleLinkNamingAWebAddressIsNotLoadedInThePluginPage() {
        // A plugin path in the url extra, but the data is a console link that names a web address.
        Intent intent = new Intent(host, CommonWebviewActivity.class).putExtra("url", "workorder/list.html")
                .setData(android.net.Uri.parse("aliyun://console/https://h5.example.test/list.html"));
        CommonWebviewActivity screen = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup().get();
        // That screen finishes during setup instead of loading.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aConsoleLinkNamingAWebAddressIsNotLoadedInTheOlderCommonPage() {
        Intent intent = new Intent(host, com.alibaba.aliyun.deprecated.CommonWebviewActivity.class).putExtra("url", "workorder/list.html")
                .setData(android.net.Uri.parse("aliyun://console/https://h5.example.test/list.html"));
        // The older common page handles the same link the same way.
        assertTrue(Robolectric.buildActivity(com.alibaba.aliyun.deprecated.CommonWebviewActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void theSignInPagesCallbackOpensWithItsEncodedQueryValueIntact() throws Exception {
        WindvaneActivity.launch(host, "https://h5.example.test/a.html");
        WindvaneActivity screen = open(WindvaneActivity.class);
        String callback = "https://ecs.console.aliyun.com/list?name=web%20server";
        // The login address carries the callback URL-encoded, so its "%20" travels as "%2520".
        new AliyunWVWebViewClient(screen).shouldOverrideUrlLoading(screen.webview,
                "https://account.aliyun.com/login/login.htm?oauth_callback=" + java.net.URLEncoder.encode(callback, "UTF-8"));
        ShadowLooper.idleMainLooper();
        // Decoded exactly once, the callback keeps "web%20server", and aliyunapp_auto_login=true
        // is appended to its existing query with "&".
        assertEquals(callback + "&aliyunapp_auto_login=true", shadowOf(screen.webview).getLastLoadedUrl());
    }

    /**
     * Collects the text of every shown TextView under the view, depth first; hidden views are
     * skipped, so a header item that was taken away by being hidden is not counted.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
