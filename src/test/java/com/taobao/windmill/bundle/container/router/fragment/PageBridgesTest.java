/*
 * Calls NavigatorPluginBridge and Tabbar the way a web page would. call registers the bridge under
 * a module name, wraps it in WVPluginWrapper on a new web view inside the container, and returns
 * the callback's last answer. Each test swaps the container's PageRouter before calling, so the
 * bridges see the chosen current fragment and tab-bar state. Assertions look for substrings in the
 * answer, so they depend on the exact error texts.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.windmill.FakeMiniAppContainer;
import com.taobao.windmill.bundle.container.jsbridge.NavigatorPluginBridge;
import com.taobao.windmill.bundle.container.jsbridge.Tabbar;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.web.module.compat.WVPluginWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The container's back-event and tab-bar bridges (part sdk-taobao), called as a page calls them through the plugin wrapper. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgesTest {
    /**
     * A new container for each test instance, built with create() only, so the activity is created
     * but not started or resumed.
     */
    private final FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).create().get();

    private String call(String module, Class<? extends JSBridge> bridge, String action, String params) {
        // Registered again on every call, so the module name always maps to the bridge class
        // passed here.
        WMLModuleManager.registerModule(module, bridge, false);
        WVUCWebView page = new WVUCWebView(container);
        WVPluginWrapper plugin = new WVPluginWrapper();
        plugin.initialize(container, page, null, module);
        WVCallBackContext callback = new WVCallBackContext(page);
        // true only means the action reached a bridge method; success or failure shows only in the
        // answer text.
        assertTrue(plugin.execute(action, params, callback));
        return callback.getLastAnswer();
    }

    @Test
    public void backEventGoesToTheCurrentPageAndNeedsAnEvent() {
        final WMLPageFragment current = new WMLPageFragment();
        container.router = new PageRouter() {
            @Override public Fragment getCurrentFragment() { return current; }
        };
        String answer = call("WMLNavigatorPlugin", NavigatorPluginBridge.class, "setBackEvent", "{\"event\":\"onBackTap\"}");
        assertTrue(answer, answer.contains("SUCCESS"));
        // setBackEvent stores the event name on the router's current fragment.
        assertEquals("onBackTap", current.mBackEvent);

        String empty = call("WMLNavigatorPlugin", NavigatorPluginBridge.class, "setBackEvent", "{}");
        // Without an event key the call is answered with PARAM_ERR.
        assertTrue(empty, empty.contains("PARAM_ERR"));
    }

    @Test
    public void aTabCanOnlyBeAddedWhereThePageHasARoomyTabBar() {
        // The container's own router is still in place here, and the answer is not a success and
        // names TabBar.
        String noBar = call("WMLTabbar", Tabbar.class, "addTabBarItem", "{\"text\":\"New\",\"event\":\"onNew\"}");
        assertFalse(noBar, noBar.contains("SUCCESS"));
        assertTrue(noBar, noBar.contains("TabBar"));

        final List<Integer> added = new ArrayList<>();
        // An array so the test can change the tab count the router reports between calls.
        final int[] tabs = {5};
        container.router = new PageRouter() {
            @Override public boolean hasTabbar() { return true; }
            @Override public int getTabbarCount() { return tabs[0]; }
            @Override public void addTabbarPage(int index) { added.add(index); }
        };
        // With five tabs the add is refused.
        String full = call("WMLTabbar", Tabbar.class, "addTabBarItem", "{\"text\":\"New\",\"event\":\"onNew\"}");
        assertFalse(full, full.contains("SUCCESS"));

        tabs[0] = 2; // room, but the page on top is no tab page
        String notTabPage = call("WMLTabbar", Tabbar.class, "addTabBarItem",
                "{\"text\":\"New\",\"event\":\"onNew\",\"icon\":\"a.png\",\"activeIcon\":\"b.png\"}");
        assertTrue(notTabPage, notTabPage.contains("tabBar"));
        // None of the refused calls reached addTabbarPage.
        assertTrue(added.isEmpty());
    }

    @Test
    public void aTabPageWithoutABarRefusesTabBarCalls() {
        // The current fragment is a WMLTabFragment, while the router reports a tab bar of three
        // tabs.
        final WMLTabFragment current = new WMLTabFragment();
        container.router = new PageRouter() {
            @Override public boolean hasTabbar() { return true; }
            @Override public int getTabbarCount() { return 3; }
            @Override public Fragment getCurrentFragment() { return current; }
        };
        // Index 2 lies within those three tabs, yet the call is refused with an answer naming
        // tabBar.
        String remove = call("WMLTabbar", Tabbar.class, "removeTabBarItem", "{\"index\":2}");
        assertTrue(remove, remove.contains("tabBar"));

        String style = call("WMLTabbar", Tabbar.class, "setTabBarStyle", "{\"color\":\"#000000\"}");
        assertTrue(style, style.contains("INVALID_OPERATION"));
    }
}
